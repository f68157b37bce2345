package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Data virtualization for the master row table.
 */
final class ListRowDataListener implements Listener {
  private EntryWindow editor;

  ListRowDataListener(EntryWindow editor) {
    this.editor = editor;
  }

  /**
   * Fills one page of master rows from the requested index, clamped to the item count. Nothing is
   * filled when masterRows is empty.
   */
  public final void handleEvent(Event event) {
    Widget item = event.item;
    int start = Math.max(0, event.index);
    int endPage = Math.min(start + editor.masterVisibleRows,
                           editor.masterTable.getItemCount());
    if (editor.masterRows.size() > 0) {
      for (int index = start; index < endPage; index++) {
        TableItem row = editor.masterTable.getItem(index);
        row.setText((String[])editor.masterRows.get(index));
      }
    }
  }
}
