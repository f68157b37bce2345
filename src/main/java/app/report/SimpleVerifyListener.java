/*
 * Filters each keystroke in one parameter text box by its mode: u and l change case, i, d, I, D, t
 * and s each allow only a fixed character set, and any other mode lets everything through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 參數欄輸入限制
 */

final class SimpleVerifyListener implements VerifyListener {
	
	private final String mode;
	
	SimpleVerifyListener(SimpleInputDialog parent, String mode) {
		this.mode = mode;
	}
	
	public final void verifyText(VerifyEvent e) {
		
		// Only single-character inserts are checked, so pasted text and deletions pass, as does
		// all input when the mode is empty.
		if (e.text.length() == 1 && mode.length() > 0) {
			
			if (mode.length() > 0) {
				
				if (mode.equals("u")) // 轉為大寫
					e.text = e.text.toUpperCase();
				else if (mode.equals("l")) // 轉為小寫
					e.text = e.text.toLowerCase();
				else if (mode.equals("i")) { // 僅限正整數
					String charSpace = "0123456789";
					if (charSpace.indexOf(e.text) < 0)
						e.doit = false;
				} else if (mode.equals("d")) { // 僅限正實數
					String charSpace = "0123456789.";
					if (charSpace.indexOf(e.text) < 0)
						e.doit = false;
				} else if (mode.equals("I")) { // 僅限整數
					String charSpace = "-0123456789";
					if (charSpace.indexOf(e.text) < 0)
						e.doit = false;
				} else if (mode.equals("D")) { // 僅限實數
					String charSpace = "-0123456789.";
					if (charSpace.indexOf(e.text) < 0)
						e.doit = false;
				} else if (mode.equals("t")) { // 僅限數字及冒號
	                String charSpace = "0123456789:";
	                if (charSpace.indexOf(e.text) < 0)
	                    e.doit = false;
				} else if (mode.equals("s")) { // 僅限數字及底線
                    String charSpace = "0123456789_";
                    if (charSpace.indexOf(e.text) < 0)
                        e.doit = false;
				}
			}
		}
	}
}
