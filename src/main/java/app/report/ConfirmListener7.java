/*
 * Checks the two dialog fields when Confirm is pressed and, on a match, hands the id and the
 * looked-up name to the attendance window through its pending values, then closes the dialog.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ConfirmListener7 extends SelectionAdapter {
	private IdInputDialog dialog;

	ConfirmListener7(IdInputDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		String id = dialog.inputs[0].getText();
		String birthDate = dialog.inputs[1].getText();

		// Both lengths must be exact, 10 characters for the id and 4 for the month-day such as
		// "0307"; anything else shows an error box and leaves the dialog open.
		if ((id.length() != 10) || (birthDate.length() != 4)) {
			MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setMessage("輸入資料長度錯誤");
			mb.setText("");
			mb.open();
		}
		else
		{
			String code = IdInputDialog.lookupEmployeeName(id, birthDate);
			// An empty result means no row, a birthday mismatch or a query error, and in each case
			// the dialog stays open.
			if (code.length() > 0)
			{
				AttendanceWindow.setPendingId(id);
				AttendanceWindow.setPendingCode(code);
				dialog.shell.close();
			}
			else
			{
				MessageBox mb = new MessageBox(dialog.shell, SWT.ICON_ERROR | SWT.OK);
				mb.setMessage("資料錯誤");
				mb.setText("");
				mb.open();
			}
		}
	}
}
