/*
 * Limits keystrokes in cell editors to digits for the money1 and money2 field types; every other
 * field type accepts any input.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericInputVerifier implements VerifyListener {
    private final String fieldType;

    NumericInputVerifier(final CellEditorStarter cellEditorStarter, final String fieldType) {
        this.fieldType = fieldType;
    }

    public final void verifyText(final VerifyEvent verifyEvent) {
        // Only one-character inserts are checked, so multi-character pastes and deletions (empty
        // text) pass. For example, "7" is found in the digit string and kept, while "." gives -1
        // and is rejected.
        if (verifyEvent.text.length() == 1) {
            if (this.fieldType.equals("money1")) {
                if ("0123456789".indexOf(verifyEvent.text) < 0) {
                    verifyEvent.doit = false;
                }
            }
            else if (this.fieldType.equals("money2")) {
                if ("0123456789".indexOf(verifyEvent.text) < 0) {
                    verifyEvent.doit = false;
                }
            }
        }
    }
}
