/*
 * Checks the two InputDialog fields when the submit widget is selected. The first field must be 10
 * characters and the second 4, and InputDialog.findEmployeeName must then return a non-empty
 * result. On success, the ID and that result go to CardReaderWindow and the dialog closes;
 * otherwise an error box appears and the dialog stays open.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SubmitListener2 extends SelectionAdapter
{
	private InputDialog form;

	SubmitListener2(InputDialog form)
	{
		this.form = form;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		String idNumber = this.form.inputFields[0].getText();
		String code = this.form.inputFields[1].getText();
		String name;
		// Lengths are checked first, so findEmployeeName only sees input of the expected lengths.
		// For example, a 9-character first field goes straight to the length error.
		if ((idNumber.length() == 10) && (code.length() == 4))
		{
			// An empty result counts as no match; a non-empty one is passed unchanged to
			// CardReaderWindow.setBirthday.
			if ((name = InputDialog.findEmployeeName(idNumber, code)).length() > 0)
			{
				CardReaderWindow.setIdNumber(idNumber);
				CardReaderWindow.setBirthday(name);
				this.form.shell.close();
			}
			else
			{
				MessageBox messageBox = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage("資料錯誤");
				messageBox.setText("");
				messageBox.open();
				return;
			}
		}
		else
		{
			MessageBox messageBox = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("輸入資料長度錯誤");
			messageBox.setText("");
			messageBox.open();
		}
	}
}
