package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextInputVerifier implements VerifyListener {
	
	private final String formatCode;
	
	TextInputVerifier(CellClickListener2 textListener,final String filter) {
		formatCode = filter;
	}
	
	public final void verifyText (VerifyEvent event) {
		// Only edits of exactly one character are checked, so deletions and multi-character pastes
		// pass unfiltered. With code "i", typing "7" is kept and "a" is dropped.
		if (event.text.length() == 1) {
			if (formatCode.equals("u")) {
				event.text = event.text.toUpperCase();
			} else if (formatCode.equals("l")) {
				event.text = event.text.toLowerCase();
			} else if (formatCode.equals("i")) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (formatCode.equals("d")) {
				if ("0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (formatCode.equals("I")) {
				if ("-0123456789".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (formatCode.equals("D")) {
				if ("-0123456789.".indexOf(event.text) < 0) {
					event.doit = false;
				}
			} else if (formatCode.equals("t")) {
				if ("0123456789:".indexOf(event.text) < 0) {
					event.doit = false;
				}
			}
 		}		
	}
}
