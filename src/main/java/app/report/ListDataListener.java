package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Data virtualization for the entry summary table.
 */
final class ListDataListener implements Listener {
  private EntryWindow editor;

  ListDataListener(EntryWindow editor) {
    this.editor = editor;
  }

  /**
   * Fills one page of summary rows from the requested index, clamped to the item count. Example:
   * 10 + 15 with 20 items stops at 19.
   */
  public final void handleEvent(Event event) {
    Widget item = event.item;
    int start = Math.max(0, event.index);
    int endPage = Math.min(start + editor.summaryVisibleRows,
                           editor.summaryTable.getItemCount());
    if (editor.summaryRows.size() > 0) {
      for (int index = start; index < endPage; index++) {
        TableItem row = editor.summaryTable.getItem(index);
        row.setText((String[])editor.summaryRows.get(index));
      }
    }
  }
}
