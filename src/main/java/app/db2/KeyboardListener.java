/*
 * Opens the on-screen keyboard for whichever control has focus, but only when that control is a
 * Text; any other focus owner makes the button do nothing.
 */
package app.db2;

import app.dialog.VirtualKeyboard;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 輔助鍵盤: edits the focused field with the on-screen keyboard.
 */
final class KeyboardListener
extends SelectionAdapter
{
	private RecordEditorThread form;
	private final Shell parent;

	KeyboardListener(RecordEditorThread form, Shell parent)
	{
		this.form = form;
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(SelectionEvent event)
	{
		if (this.form.display.getFocusControl() instanceof Text)
		{
			Text text = (Text) this.form.display.getFocusControl();
			// The field is passed as a one-element array with a single empty string and index 0.
			VirtualKeyboard.show(this.form.mainShell, this.parent, new Text[] { text }, new String[] { "" }, 0, false);
			// Focus is put back on the edited field once the keyboard call returns.
			text.setFocus();
		}
	}
}
