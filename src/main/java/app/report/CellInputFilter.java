/*
 * Filters single keystrokes typed into a cell editor by a one-letter mask. The masks u and l fold
 * the case, while i, d, I, D and t restrict which characters are accepted. Any other mask lets
 * input through unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellInputFilter implements VerifyListener
{    
	private final String mask;
    
    CellInputFilter(final TableCellClickListener4 owner,final String _mask) {
        super();
        this.mask = _mask;
    }
    
    @Override
	public final void verifyText(final VerifyEvent e) {
        final int len = e.text.length();
        // Only one-character inserts are checked, so deletions (empty text) and pasted text of two
        // or more characters pass through unfiltered.
        if (len == 1) {
            if (this.mask.equals("u")) {
                e.text = e.text.toUpperCase();
            }
            else if (this.mask.equals("l")) {
                e.text = e.text.toLowerCase();
            }
            else if (this.mask.equals("i")) {
                // indexOf finds "5" at position 5 but returns -1 for "a", and doit=false then
                // cancels that insert.
                if ("0123456789".indexOf(e.text) < 0) {
                	e.doit = false;
                }
            }
            else if (this.mask.equals("d")) {
                if ("0123456789.".indexOf(e.text) < 0) {
                	e.doit = false;
                }
            }
            else if (this.mask.equals("I")) {
                if ("-0123456789".indexOf(e.text) < 0) {
                	e.doit = false;
                }
            }
            else if (this.mask.equals("D")) {
                if ("-0123456789.".indexOf(e.text) < 0) {
                    e.doit = false;
                }
            }
            else if (this.mask.equals("t") &&
            		"0123456789:".indexOf(e.text) < 0) {
                e.doit = false;
            }
        }
    }
}
