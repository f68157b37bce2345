/*
 * Keeps the detail view in step with the summary table. On a selection other than a check-box
 * toggle, the first selected row's columns 0 to 3 become the host's key fields, and the detail
 * rows are queried and redrawn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionSyncListener implements Listener {
  private MonthReportWindow host;
  
  SelectionSyncListener(MonthReportWindow host) {
    this.host = host;
  }
  
  public final void handleEvent(Event event) {
    if (event.detail != SWT.CHECK) {
      TableItem[] selection = this.host.table.getSelection();
      // An empty selection leaves the key fields and the detail view as they are.
      if (selection.length > 0) {
        this.host.shift = selection[0].getText(0);
        this.host.island = selection[0].getText(1);
        this.host.gunNo = selection[0].getText(2);
        this.host.tranTime = selection[0].getText(3);
        this.host.detailRows = this.host.queryDetailRows();
        this.host.refreshDetail();
      } 
    } 
  }
}
