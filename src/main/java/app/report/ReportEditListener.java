/*
 * Opens ShiftReportWindow2 on a new thread for the form's current shiftCode, titled shift report
 * edit, with a one-element position array and a size array holding 9.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportEditListener extends SelectionAdapter
{
    private TranReportWindow form = null;

    ReportEditListener(TranReportWindow form) {
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event) {
        int[] pos = new int[1];
        int[] size = new int[] { 9 };
        Runnable dialog = new ShiftReportWindow2(form.shell, "班報編輯", pos, size, form.shiftCode);
        Thread dlgRunner = new Thread(dialog);
        dlgRunner.start();
    }
}
