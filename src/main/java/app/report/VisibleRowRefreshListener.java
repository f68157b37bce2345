/*
 * Fills main-table rows from form.rows when the table asks for item data, writing one page of rows
 * that starts at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * 主表格數據填充監聽器
 * 在表格需要繪製行時，從緩存中填充可見行的文字內容
 */
final class VisibleRowRefreshListener implements Listener {
  private OrderPanel form;

  VisibleRowRefreshListener(OrderPanel form2) {
    this.form = form2;
  }

  public final void handleEvent(Event event) {
    Widget widget = event.item;
    int start;
    // The range starts at event.index, clamped to 0, and spans visibleRows rows, capped at the
    // item count. For example, index 95 with 20 visible rows and 100 items fills rows 95 to 99.
    int end = Math.min((start = Math.max(0, event.index)) + this.form.visibleRows,
        this.form.table.getItemCount());
    for (int i = start; i < end; i++) {
      this.form.table.getItem(i).setText(this.form.rows.get(i));
    }
  }
}
