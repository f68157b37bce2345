package app.dbview;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 統一輸入方式的字元規範: filters a typed character by the field's format code (u upper case, l
 * lower case, i/d/I/D numbers, t time, T date time, s tax id, c date); pasted text passes.
 */
final class ExtraButtonListener implements VerifyListener {
	private final String format;

	ExtraButtonListener(TableEditorThread owner, String format) {
		this.format = format;
	}

	public final void verifyText(VerifyEvent event) {
		// Anything but a single character, such as a paste or a delete, passes unchanged, as does
		// every character when the format is empty.
		if (event.text.length() != 1 || format.length() == 0) {
			return;
		}
		if (format.equals("u")) {
			event.text = event.text.toUpperCase();
			return;
		}
		if (format.equals("l")) {
			event.text = event.text.toLowerCase();
			return;
		}
		// An unknown code gives null and lets any character through; e.g. "d" accepts digits and
		// "." but rejects "-".
		String allowed = format.equals("i") ? "0123456789" : format.equals("d") ? "0123456789." : format.equals("I") ? "-0123456789"
				: format.equals("D") ? "-0123456789." : format.equals("t") ? "0123456789:" : format.equals("T") ? "0123456789:/ "
				: format.equals("s") ? "0123456789_" : format.equals("c") ? "0123456789/" : null;
		if (allowed != null && allowed.indexOf(event.text) < 0) {
			event.doit = false; // 取消輸入
		}
	}
}
