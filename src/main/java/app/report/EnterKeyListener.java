package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Enter only moves focus and never confirms, so the OK button still needs its own activation.
 */
final class EnterKeyListener implements KeyListener
{
	/** owner */
	private MonthInputDialog owner;

	/** constructor */
	EnterKeyListener(MonthInputDialog owner)
	{
		/** stamp owner */
		this.owner = owner;
	}

	/** key press listener */
	public final void keyPressed(KeyEvent e)
	{
		// gain widget reference
		Text text = (Text)e.widget;

		// check for Enter key
		if
		(
			e.keyCode == SWT.CR
			||
			e.keyCode == SWT.KEYPAD_CR
		)
		{
			// check text input length
			if (text == this.owner.monthText && text.getText().length() != 6)
			{
				// keep focus on month text until 6 digits are entered
				this.owner.monthText.setFocus();
			}
			else
			{
				// Enter key shifts focus to 確認
				this.owner.okButton.setFocus();
			}
		}
	}

	/** keyReleased */
	public final void keyReleased(KeyEvent e)
	{
	}
}
