/*
 * Filters keystrokes in a transaction-header editor by field key. Amount-like fields accept digits
 * only, point fields also accept a minus sign, and code fields are upper-cased and limited to
 * letters and digits. The car number also allows a hyphen, and the credit number allows digits,
 * '*' and space. Only single-character inserts are checked, so pastes and deletions pass, and keys
 * not listed accept any character.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class FieldInputFilter
implements VerifyListener {
    private final String fieldKey;

    /**
     * Only the field key is kept; the listener argument is not stored.
     */
    FieldInputFilter(TableClickListener3 listener, String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @Override
    public final void verifyText(VerifyEvent event) {
        // Deletions send empty text and pastes usually send several characters; both skip the
        // checks.
        if (event.text.length() == 1) {
            if (this.fieldKey.equals("tran_amt") || this.fieldKey.equals("discount131") || this.fieldKey.equals("discount") || this.fieldKey.equals("ticket_amt") || this.fieldKey.equals("notax") || this.fieldKey.equals("cust_miles") || this.fieldKey.equals("card_authorize")) {
                if ("0123456789".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("invoice_car_no")) {
                // Rewriting event.text changes what is inserted, so typing 'a' enters 'A'.
                event.text = event.text.toUpperCase();
                if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("invoice")) {
                event.text = event.text.toUpperCase();
                if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("credit_no")) {
                event.text = event.text.toUpperCase();
                if ("0123456789* ".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("card_no") || this.fieldKey.equals("vip_no")) {
                event.text = event.text.toUpperCase();
                if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("addpoints") || this.fieldKey.equals("exgpoints")) {
                if ("-0123456789".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if ((this.fieldKey.equals("self_cash") || this.fieldKey.equals("self_change") || this.fieldKey.equals("invoice_amt") || this.fieldKey.equals("invoice_tax") || this.fieldKey.equals("invoice_uid")) && "0123456789".indexOf(event.text) < 0) {
                event.doit = false;
                return;
            }
        }
    }
}
