package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

// TableMeasureListener
final class TableMeasureListener3 implements Listener {
  private MonthlyReportWindow form;

  TableMeasureListener3(MonthlyReportWindow form) {
    this.form = form;
  }

  /**
   * Fills the text of up to visibleRows items starting at event.index, clipped to the item count;
   * form.rows must hold at least that many entries.
   */
  public final void handleEvent(Event event) {
    Widget item = event.item;
    int startIndex = Math.max(0, event.index);
    int endIndex = Math.min(startIndex + form.visibleRows, form.table.getItemCount());
    for (int i = startIndex; i < endIndex; i++) {
      TableItem it = form.table.getItem(i);
      it.setText((String[]) form.rows.get(i));
    }
  }
};
