/*
 * Limits typing to the digits 0–9 in a cell editor whose column is 8. Any single inserted
 * character outside that set is rejected.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifyListener5 implements VerifyListener
{
    private final int col;
    
    @Override
    public final void verifyText(final VerifyEvent verifyEvent) {
        // Only inserts of exactly one character are tested. Pastes of several characters and
        // deletions, whose text is empty, always pass, and editors for any other column accept
        // everything.
        if (verifyEvent.text.length() == 1 && this.col == 8 && "0123456789".indexOf(verifyEvent.text) < 0) {
            verifyEvent.doit = false;
        }
    }
    
    DigitVerifyListener5(final TableClickListener4 tableClickListener, final int col) {
        this.col = col;
    }
}
