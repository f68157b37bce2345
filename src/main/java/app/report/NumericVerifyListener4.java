/*
 * Filters text typed into the cell editor. Inserted text passes only when it appears as a run
 * inside the allowed string, so deletions (empty text) and "12" pass but "21" or "1a" is rejected.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener4
implements VerifyListener {
    NumericVerifyListener4(DetailTableListener2 detailTableListener2) {
    }

    public final void verifyText(VerifyEvent event) {
        String allowed = "0123456789.-";
        if (allowed.indexOf(event.text) < 0) {
            event.doit = false;
        }
    }
}
