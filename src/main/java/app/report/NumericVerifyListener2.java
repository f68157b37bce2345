/*
 * Filters text typed into the cell editor by column. Columns 2 and 3 take digits, 5 and 6 take
 * digits and a dot, 8 takes digits and a minus, and 9 takes digits, dot and minus. Any other
 * column is not filtered.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener2 implements VerifyListener {
    private final int column;

    NumericVerifyListener2(TableCellClickListener5 owner, int column) {
        this.column = column;
    }

    public final void verifyText(VerifyEvent event) {
        // indexOf tests the whole inserted string, so a paste passes only if it is a substring of
        // the allowed set: "123" passes but "19" does not. An empty insertion, such as a deletion,
        // returns index 0 and passes.
        if((this.column != 2 && this.column != 3 || "0123456789".indexOf(event.text) >= 0) && (this.column != 5 && this.column != 6 || "0123456789.".indexOf(event.text) >= 0)) {
            if(this.column == 8) {
                if("0123456789-".indexOf(event.text) < 0) {
                    event.doit = false;
                    return;
                }
            } else if(this.column == 9 && "0123456789.-".indexOf(event.text) < 0) {
                event.doit = false;
                return;
            }

        } else {
            event.doit = false;
        }
    }
}
