package app.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Copies the keyboard's input into the field being edited, but only when the user is typing in the input.
 */
final class InputModifyListener implements ModifyListener {
	private final Text[] textArray;

	InputModifyListener(Text[] textArray) {
		this.textArray = textArray;
	}

	@Override
	public void modifyText(ModifyEvent _me) {
		// Only acts while the input has focus; changes made while focus is elsewhere are not
		// copied back.
		if (VirtualKeyboard.inputText == Display.getCurrent().getFocusControl()) {
			// Keeps the caret at the end so the next key appends.
			VirtualKeyboard.inputText.setSelection(VirtualKeyboard.inputText.getText().length());
			textArray[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
		}
	}
}
