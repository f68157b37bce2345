/*
 * Filters single-character input to a cell editor by mask code. "u" and "l" change the character's
 * case. "i", "d", "I", "D" and "t" reject any character outside their allowed set. Any other code
 * lets every character through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputMaskVerifier implements VerifyListener {

    private final String maskType;

    InputMaskVerifier(CellClickListener outer, String maskType) {
        this.maskType=maskType;
    }

    public final void verifyText(VerifyEvent event) {
        // Deletions arrive with empty text and pastes with longer text; neither is checked or
        // case-converted.
        if (event.text.length()==1) {
            if (maskType.equals("u")) {
                event.text=event.text.toUpperCase();
                return;
            } else if (maskType.equals("l")) {
                event.text=event.text.toLowerCase();
                return;
            } else if (maskType.equals("i")) {
                // Digits only; indexOf finds the one-character text anywhere in the allowed set.
                String numbers="0123456789";
                int index=numbers.indexOf(event.text);
                if (index<0) {
                    event.doit=false;
                    return;
                }
            } else if (maskType.equals("d")) {
                // "d" adds the decimal point, "I" the minus sign, "D" both, and "t" the colon;
                // each character is tested alone, so placement and count are not enforced.
                String numbers="0123456789.";
                int index=numbers.indexOf(event.text);
                if (index<0) {
                    event.doit=false;
                    return;
                }
            } else if (maskType.equals("I")) {
                String numbers="-0123456789";
                int index=numbers.indexOf(event.text);
                if (index<0) {
                    event.doit=false;
                    return;
                }
            } else if (maskType.equals("D")) {
                String numbers="-0123456789.";
                int index=numbers.indexOf(event.text);
                if (index<0) {
                    event.doit=false;
                    return;
                }
            } else if (maskType.equals("t")) {
                String numbers="0123456789:";
                int index=numbers.indexOf(event.text);
                if (index<0) {
                    event.doit=false;
                    return;
                }
            }
        }
        return;
    }
}
