/*
 * Fills main table items from editor.rows for a virtual table data request. It sets the text of up
 * to mainPageSize consecutive items, starting at the requested index, from the matching string
 * arrays.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Data virtualization for the main table.
 */
final class TableDataListener implements Listener {
  private RecordEditor editor;

  TableDataListener(RecordEditor editor) {
    this.editor = editor;
  }

  public final void handleEvent(Event event) {
    Widget item = event.item;
    // Negative request indices are clamped to 0, so a request with -1 fills the page starting at
    // the first row.
    int start = Math.max(0, event.index);
    // The end is capped by the item count: index 95, page size 20 and 100 items fill items 95 to
    // 99.
    int endPage = Math.min(start + editor.mainPageSize,
                           editor.mainTable.getItemCount());
    // Each row in editor.rows is cast to String[], and positions in rows must line up with table
    // item indices.
    if (editor.rows.size() > 0) {
      for (int index = start; index < endPage; index++) {
        TableItem row = editor.mainTable.getItem(index);
        row.setText((String[])editor.rows.get(index));
      }
    }
  }
}
