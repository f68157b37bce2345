/*
 * Validates the customer number and the start and end month fields, then checks them against
 * StrdRepository. It either shows an error box or passes the three values back through
 * CustomerStrdWindow's session setters and closes the dialog.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SaveCustomerListener extends SelectionAdapter
{
    private DateRangeDialog5 form;

    SaveCustomerListener(DateRangeDialog5 form)
    {
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent event)
    {
        String CtmNo = form.textFields[0].getText();
        String YMS = form.textFields[1].getText();
        String YME = form.textFields[2].getText();

        // The customer number needs at least 2 characters and each month exactly 5, and the end
        // month must not sort before the start month as a string. For example, start "11201" with
        // end "11112" fails because compareTo is negative.
        if (CtmNo.length() >= 2 && YMS.length() == 5 && YME.length() == 5 && YME.compareTo(YMS) >= 0)
        {
            // An unknown customer number gets an error box naming it.
            if (!StrdRepository.customerExists(CtmNo))
            {
                MessageBox messageBox;

                (messageBox = new MessageBox(form.dialogShell, SWT.ICON_ERROR | SWT.OK)).setText("\u63d0\u793a\u8a0a\u606f");
                messageBox.setMessage("\u5ba2\u6236\u7de8\u865f " + CtmNo + "\n\n\u4e0d\u5b58\u5728!!\n");
                messageBox.open();
            }
            else if (!StrdRepository.strdExists(CtmNo, YMS, YME))
            {
                // The values are stored only when no existing record matches this customer and
                // range, and these are the setters that ClearAndCloseListener3 blanks.
                CustomerStrdWindow.setSessionUser(CtmNo);
                CustomerStrdWindow.setSessionRole(YMS);
                CustomerStrdWindow.setSessionBranch(YME);
                form.dialogShell.close();
            }
            else
            {
                // An existing record for the customer and range gets a separate error box naming
                // the customer.
                MessageBox messageBox;

                (messageBox = new MessageBox(form.dialogShell, SWT.ICON_ERROR | SWT.OK)).setText("\u63d0\u793a\u8a0a\u606f");
                messageBox.setMessage("\u5ba2\u6236\u7de8\u865f " + CtmNo + "\n\n\u5df2\u6709\u8a2d\u5b9a\u503c!!\n");
                messageBox.open();
            }
        }
        else
        {
            // Reached when the length or month-order check fails, before any repository lookup.
            MessageBox messageBox;

            (messageBox = new MessageBox(form.dialogShell, SWT.ICON_ERROR | SWT.OK)).setText("\u63d0\u793a\u8a0a\u606f");
            messageBox.setMessage("\u7de8\u865f\u9577\u5ea6\u9700\u22672\u6216\u5e74\u6708\u4efd\u4e0d\u6b63\u78ba");
            messageBox.open();
        }
    }
}
