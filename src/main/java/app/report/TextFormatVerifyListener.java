/*
 * Filters single-character edits in a text field using a format string fixed at construction; the
 * InputDialog argument is not stored.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextFormatVerifyListener implements VerifyListener
{
	private final String format;

	TextFormatVerifyListener(final InputDialog form, final String format)
	{
		this.format = format;
	}

	// "upper" / "lower" convert typed characters; any other format lists the allowed characters.
	public final void verifyText(VerifyEvent event)
	{
		// Only one-character inserts are checked, so pastes, deletions (which have empty text) and
		// any edit under an empty format all pass unchanged. For example, format "0123456789"
		// rejects a typed "a".
		if ((event.text.length() == 1) && (this.format.length() > 0))
		{
			if (this.format.equals("upper"))
			{
				event.text = event.text.toUpperCase();
			}
			else if (this.format.equals("lower"))
			{
				event.text = event.text.toLowerCase();
			}
			else if (!this.format.contains(event.text)) 
			{
				event.doit = false;
			}
		}
	}

}
