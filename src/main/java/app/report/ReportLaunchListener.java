/*
 * Opens a ShiftReportWindow2 over the host shell on a separate thread. It passes the host's
 * current shift value, a title and two one-element int arrays, one preset to 9.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportLaunchListener extends SelectionAdapter {
  private MonthReportWindow host;
  
  ReportLaunchListener(MonthReportWindow host) { this.host = host; }
  
  public final void widgetSelected(SelectionEvent event) {
    int[] holder = new int[1];
    int[] messageId = { 9 };
    ShiftReportWindow2 reportThread = new ShiftReportWindow2(this.host.shell, "\u73ed\u5831\u7de8\u8f2f", holder, messageId, this.host.shift);
    Thread thread = new Thread(reportThread);
    thread.start();
  }
}
