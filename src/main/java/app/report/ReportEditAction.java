/*
 * Opens the shift report editor on a new thread for the form's selected shift; currentPos starts
 * at 0 and maxPos at 9, in one-element arrays the editor can change in place.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// ReportEditListener
final class ReportEditAction extends SelectionAdapter {
  private MonthlyReportWindow form;

  ReportEditAction(MonthlyReportWindow form) {
    this.form = form;
  }

  public final void widgetSelected(SelectionEvent event) {
    int[] currentPos = new int[1];
    int[] maxPos = new int[1];
    maxPos[0] = 9;

    Thread shiftReportEdit = new Thread(new ShiftReportWindow2(form.shell, "班報編輯", currentPos, maxPos, form.selectedShift));
    shiftReportEdit.start();
  }
}
