package app.dialog;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets into the keyboard's input only the characters that the edited field's type allows; an empty
 * type allows any, and deletions always pass.
 */
final class InputVerifyListener implements VerifyListener {
	private final String[] typeArray;
	private final Text[] textArray;

	InputVerifyListener(String[] typeArray, Text[] textArray) {
		this.typeArray = typeArray;
		this.textArray = textArray;
	}

	@Override
	public void verifyText(VerifyEvent e) {
		String type = typeArray[VirtualKeyboard.focusIndex];
		if (type == null || type.length() == 0) {
			return;
		}
		// The type string is the set of allowed characters; each inserted character must appear in
		// it.
		for (int i = 0; i < e.text.length(); i++) {
			if (type.indexOf(e.text.charAt(i)) < 0) {
				e.doit = false;
				return;
			}
		}
		// Length after the edit is current length minus the replaced range plus the new text, e.g.
		// 5 - 2 + 3 = 6.
		if (VirtualKeyboard.inputText.getText().length() - (e.end - e.start) + e.text.length()
				> textArray[VirtualKeyboard.focusIndex].getTextLimit()) {
			e.doit = false;
		}
	}
}
