/*
 * Closes the InputDialog's shell when the attached widget is selected, without reading any of the
 * dialog's fields.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CloseShellListener extends SelectionAdapter
{
	private InputDialog form;

	CloseShellListener(InputDialog dialog)
	{
		this.form = dialog;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		this.form.shell.close();
	}
}
