/*
 * Rejects a single inserted character unless it is a decimal digit; insertions of any other
 * length, such as pastes or deletions, pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitsOnlyVerifyListener2 implements VerifyListener
{
	DigitsOnlyVerifyListener2 (MonthInputDialog owner)
	{
	}
	
	public final void verifyText(VerifyEvent e)
	{
		if (e.text.length()==1)
		{
			if ("0123456789".indexOf(e.text) < 0)
			 {
				e.doit = false;
				return;
			 }
		}
	}
}
