/*
 * Rejects a typed single character unless it is a decimal digit; longer inserted text, such as a
 * paste, and deletions (empty text) pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitOnlyVerifyListener2 implements VerifyListener
{
	DigitOnlyVerifyListener2(CellClickListener14 spenttoc)
	{
	}

	public final void verifyText(VerifyEvent spttoverevent)
	{
		if (spttoverevent.text.length() == 1
				&& "0123456789".indexOf(spttoverevent.text) < 0)
			spttoverevent.doit = false;
	}
}
