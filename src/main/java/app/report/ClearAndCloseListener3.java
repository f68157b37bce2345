/*
 * On selection, sets the three CustomerStrdWindow session values to empty strings and closes the
 * dialog shell. SaveCustomerListener stores the entered customer number and months in those same
 * values.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearAndCloseListener3 extends SelectionAdapter
{
    private DateRangeDialog5 form;

    ClearAndCloseListener3(DateRangeDialog5 form)
    {
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event)
    {
        CustomerStrdWindow.setSessionUser("");
        CustomerStrdWindow.setSessionRole("");
        CustomerStrdWindow.setSessionBranch("");
        form.dialogShell.close();
    }
}
