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
	public final void verifyText(VerifyEvent paramVerifyEvent)
	{
		// Only single-character edits are checked, so pasted text and deletions pass unchanged; an
		// empty format accepts everything.
		if ((paramVerifyEvent.text.length() == 1) && (this.format.length() > 0))
		{
			if (this.format.equals("upper"))
			{
				paramVerifyEvent.text = paramVerifyEvent.text.toUpperCase();
			}
			else if (this.format.equals("lower"))
			{
				paramVerifyEvent.text = paramVerifyEvent.text.toLowerCase();
			}
			else if (!this.format.contains(paramVerifyEvent.text)) 
			{
				paramVerifyEvent.doit = false;
			}
		}
	}

}
