/*
 * Rejects typed characters that are not ASCII digits in the text field it is attached to.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitOnlyVerifyListener implements VerifyListener
{
	DigitOnlyVerifyListener(ColumnEditActivator activator)
	{
	}

	public final void verifyText(VerifyEvent event)
	{
		// Only one-character inserts are checked: "a" is refused, while multi-character pastes
		// pass unchecked.
		if (event.text.length() == 1 && "0123456789".indexOf(event.text) < 0)
		{
			event.doit = false;
			return;
		}
	}
}
