/*
 * Filters typed characters in three of the email dialog's text fields. Only single-character
 * inserts from a fixed set get through, and they are lowered to lowercase; events from other
 * widgets, and edits of any other length, pass untouched.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class AllowedCharFilter implements VerifyListener
{
    private final Text emailField;
    private final Text smtpField;
    private final Text recipientField;

    AllowedCharFilter(EmailSendDialog o, Text e1, Text e2, Text e3) {
        this.emailField=e1; this.smtpField=e2; this.recipientField=e3;
    }

    public final void verifyText(VerifyEvent e) {
        // Only filter when the event source is one of the email/smtp/recipient fields
        Text source = (Text) e.widget;
        if ((source != emailField) && (source != smtpField) && (source != recipientField))
        {
            return;
        }
        // Pastes of several characters and deletions, which carry empty text, skip the check
        // entirely.
        if (e.text.length() != 1)
        {
            return;
        }
        // Rewriting the event text makes a typed capital land in the field in lowercase, which
        // also lets the set below list lowercase letters only.
        e.text = e.text.toLowerCase();
        String allowed = "0123456789abcdefghijklmnopqrstuvwxyz@_-.()*&%#!~/':;[]{}><";
        if (allowed.indexOf(e.text) >= 0)
        {
            return;
        }
        e.doit = false; // 阻擋
    }
}
