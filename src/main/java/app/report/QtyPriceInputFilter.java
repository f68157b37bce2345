/*
 * Filters single-character input in the item editor. Quantity accepts digits, '.' and '-'. Price
 * accepts digits and '.', plus '-' only when the row's class code has exactly three characters and
 * starts with "13". For example, class "131" allows a negative price while "201" does not. Other
 * fields and multi-character inserts pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class QtyPriceInputFilter
implements VerifyListener {
    private final String fieldKey;
    private final String codeValue;

    /**
     * Only the field key and the class code are kept.
     */
    QtyPriceInputFilter(CellClickListener6 listener0, String fieldKey0, String codeValue0) {
        this.fieldKey = fieldKey0;
        this.codeValue = codeValue0;
    }

    @Override
    public final void verifyText(VerifyEvent event) {
        if (event.text.length() == 1) {
            if (this.fieldKey.equals("qty")) {
                if ("-0123456789.".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if (this.fieldKey.equals("price")) {
                if (this.codeValue.length() == 3 && this.codeValue.substring(0, 2).equals("13")) {
                    if ("-0123456789.".indexOf(event.text) < 0) {
                        event.doit = false;
                        return;
                    }
                } else if ("0123456789.".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            }
        }
    }
}
