package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Cancels Escape traversal so only the exit tool closes the editor.
 */
final class ShellResizeListener
implements Listener
{
	private RecordEditorThread form;

	ShellResizeListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		// 2 is SWT.TRAVERSE_ESCAPE.
		if (event.detail == SWT.TRAVERSE_ESCAPE)
		{
			// Setting detail to 0 and doit to false together cancel the traversal, so Escape does
			// not close the shell.
			event.detail = 0;
			event.doit = false;
		}
	}
}
