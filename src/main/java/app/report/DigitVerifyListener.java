/*
 * Verify listener that rejects a change of exactly one character unless it is a digit 0-9; empty
 * changes such as deletions and multi-character pastes pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifyListener implements VerifyListener {
	
    DigitVerifyListener(DateRangeDialog2 mainWindow) {
    }

    public final void verifyText(VerifyEvent verifyevent)
    {
        int i = verifyevent.text.length();
        if(i == 1)
        {
            char c = verifyevent.text.charAt(0);
            if("0123456789".indexOf(c) < 0)
                verifyevent.doit = false;
        }
    }
}
