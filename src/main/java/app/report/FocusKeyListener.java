package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Focus navigation for one input field; index is that field's position in both fields and the
 * dialog's inputFields, so the two must stay in the same order.
 */
final class FocusKeyListener implements KeyListener
{
	private InputDialog form;

	private final int index;
	final private Vector fields;

	FocusKeyListener(InputDialog form, final int index, 
			final Vector textVector)
	{
		this.form = form;
		this.index = index;
		this.fields = textVector;
	}

	// Enter moves focus to the next field, arrow up to the previous one;
	// past either end the confirm button takes the focus.
	public final void keyPressed(KeyEvent event)
	{
		if ((event.keyCode == SWT.CR) || (event.keyCode == SWT.KEYPAD_CR))
		{
			// The last field hands focus to the confirm button instead of wrapping to the first
			// field.
			if (this.index < this.fields.size() - 1)
			{
				this.form.inputFields[this.index + 1].setFocus();
			}
			else
			{
				this.form.confirmButton.setFocus();
			}
		}
		else if (event.keyCode == SWT.ARROW_UP)
		{
			// Arrow up on the first field also goes to the confirm button.
			if (this.index > 0)
			{
				this.form.inputFields[this.index - 1].setFocus();
			}
			else
			{
				this.form.confirmButton.setFocus();
			}
			return;
		}
	}

	public final void keyReleased(KeyEvent event)
	{
	}
}
