/*
 * Accepts a selected row of InvoiceRangeDialog2 only if its start and end are both 10 characters
 * long and its remaining roll count (column 4) is positive. It then stores both numbers in
 * Bootstrap.queryResults.range and closes the shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class RangeRowSelectionListener implements Listener
{
	private InvoiceRangeDialog2 dialog;

	RangeRowSelectionListener(InvoiceRangeDialog2 owner)
	{
		dialog = owner;
	}

	public final void handleEvent(Event event)
	{
		TableItem selection[];
		if ((selection = dialog.table.getSelection()).length > 0)
		{
			String startNumber = selection[0].getText(0);
			String endNumber = selection[0].getText(1);
			int remaining = java.lang.Integer
					.valueOf(selection[0].getText(4));
			// Rows failing the length check are ignored silently; when remaining is 0 or less an
			// information box appears and the dialog stays open.
			if (startNumber.length() == 10 && endNumber.length() == 10)
				if (remaining > 0)
				{
					Bootstrap.queryResults.range[0] = startNumber;
					Bootstrap.queryResults.range[1] = endNumber;
					dialog.shell.close();
				} else
				{
					MessageBox messagebox;
					(messagebox = new MessageBox(dialog.shell, SWT.ICON_INFORMATION | SWT.OK))
							.setText("");
					messagebox.setMessage("\u5269\u9918\u6372\u6578\u70BA\u96F6!!");
					messagebox.open();
				}
		}
	}
}
