package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/** verify:accept limited chars only */
final class AllowedCharsVerifyListener implements VerifyListener
{
	/** allowed chars; empty means no limit */
	private final String allowedChars;
	
	/** constructor */
	AllowedCharsVerifyListener(RangeSettingsDialog owner, String allowedChars)
	{
		this.allowedChars = allowedChars;
	}
	
	/** limit chars if set */
	public final void verifyText(VerifyEvent e)
	{
		// The check applies only when a limit is set and exactly one character is entered, so
		// pasted text bypasses it.
		if (e.text.length()==1 && allowedChars.length()>0)
		{
			if (allowedChars.indexOf(e.text) < 0)
			 {
				e.doit = false;
				return;
			 }
		}
	}
}
