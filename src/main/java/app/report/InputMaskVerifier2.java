/*
 * Checks each single typed character against a column's input mask. Masks u and l change the
 * character's case. Masks i, d, I, D and t reject any character outside their allowed set. Any
 * other mask accepts the character unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/* 依輸入遮罩轉換或限制單一字元的輸入 */
final class InputMaskVerifier2 implements VerifyListener {
    private final String mode;

    InputMaskVerifier2(CellClickListener10 owner, String mode) {
        this.mode = mode;
    }

    public final void verifyText(VerifyEvent event) {
        // Only one-character edits are checked, so pasted text and deletions, which have empty
        // text, pass unchanged. For example, pasting "ab" under mask i is accepted.
        if (event.text.length() == 1) {
            if (mode.equals("u")) {
                /* 英文大寫 */
                event.text = event.text.toUpperCase();
            } else if (mode.equals("l")) {
                /* 英文小寫 */
                event.text = event.text.toLowerCase();
            } else if (mode.equals("i")) {
                /* 正整數 */
                String number = "0123456789";
                // Each character is tested alone, with no regard to position. So under I, d and D
                // the minus sign and the dot may be typed anywhere and more than once.
                if (number.indexOf(event.text) < 0)
                    event.doit = false;
            } else if (mode.equals("d")) {
                /* 正數 */
                String number = "0123456789.";
                if (number.indexOf(event.text) < 0)
                    event.doit = false;
            } else if (mode.equals("I")) {
                /* 整數 */
                String number = "-0123456789";
                if (number.indexOf(event.text) < 0)
                    event.doit = false;
            } else if (mode.equals("D")) {
                /* 數 */
                String number = "-0123456789.";
                if (number.indexOf(event.text) < 0)
                    event.doit = false;
            } else if (mode.equals("t")) {
                /* 時間 */
                String number = "0123456789:";
                if (number.indexOf(event.text) < 0)
                    event.doit = false;
            }
        }
    }
}
