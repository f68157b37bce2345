/*
 * Fills table items on demand from host.summaryRows, up to one screenful starting at the requested
 * index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class LazyItemFiller implements Listener {
  private MonthReportWindow host;
  
  LazyItemFiller(MonthReportWindow host) {
    this.host = host;
  }
  
  public final void handleEvent(Event event) {
    int start = Math.max(0, event.index);
    // The end is capped by the item count: index 10, visibleRowCount 20 and 25 items fill rows 10
    // to 24. summaryRows must hold at least that many rows.
    int end = Math.min(start + this.host.visibleRowCount, this.host.table.getItemCount());
    for (int i = start; i < end; i++) {
      TableItem item = this.host.table.getItem(i);
      item.setText((String[])this.host.summaryRows.get(i));
    } 
  }
}
