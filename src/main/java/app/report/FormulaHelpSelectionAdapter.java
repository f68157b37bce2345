/*
 * Shows an information box with an empty title, parented to the static FixReportWindow.window,
 * that states the two issue formulas: amount and quantity each equal this shift's locked value
 * plus the correction minus the previous shift's locked value.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class FormulaHelpSelectionAdapter extends SelectionAdapter
{
    FormulaHelpSelectionAdapter(final FixReportWindow window)
    {
    }

    @Override
	public final void widgetSelected(final SelectionEvent event)
    {
        MessageBox m;
        (m = new MessageBox(FixReportWindow.window, SWT.ICON_INFORMATION | SWT.OK)).setText("");
        m.setMessage("發出金額=本班金額鎖+補正金額-前班金額鎖" + "\n\n" + "發出數量=本班數量鎖+補正數量-前班數量鎖");
        m.open();
    }
}
