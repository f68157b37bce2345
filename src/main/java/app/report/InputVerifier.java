/*
 * Checks single typed characters in a text field against the rule string at allowedChars[index],
 * and rejects a character by setting doit to false.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputVerifier implements VerifyListener
{
    private final String[] allowedChars;
    private final int index;

    InputVerifier(DateRangeDialog5 dialog, String[] strings, int i)
    {
        this.allowedChars = strings;
        this.index = i;
    }

    public final void verifyText(VerifyEvent event)
    {
        // Only one-character inserts are checked, so pasted text and deletions, whose text is
        // empty, pass through unchanged.
        if (event.text.length() == 1)
        {
            // The "upper" rule turns the character into upper case and then accepts only digits,
            // A–Z, '-', '_' and '.'.
            if (this.allowedChars[this.index].equals("upper"))
            {
                event.text = event.text.toUpperCase();
                if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-_.".indexOf(event.text) < 0)
                {
                    event.doit = false;
                }
            }
            else if (this.allowedChars[this.index].length() > 0 && this.allowedChars[this.index].indexOf(event.text) < 0)
            {
                // Any other non-empty rule is itself the set of allowed characters, and an empty
                // rule accepts everything.
                event.doit = false;
            }
        }
    }
}
