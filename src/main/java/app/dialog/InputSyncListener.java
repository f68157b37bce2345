/*
 * Mirrors the keypad input text into the caller's field while the input has focus, and keeps the
 * caret at the end. Edits made while another control has focus are not copied here;
 * CityButtonAction copies its own change explicitly.
 */
package app.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

final class InputSyncListener implements ModifyListener {
	private final Text textField;

	InputSyncListener(Text textField) {
		this.textField = textField;
	}

	@Override
	public void modifyText(ModifyEvent _me) {
		if (KeypadDialog.inputText == Display.getCurrent().getFocusControl()) {
			KeypadDialog.inputText.setSelection(KeypadDialog.inputText.getText().length());
			textField.setText(KeypadDialog.inputText.getText());
		}
	}
}
