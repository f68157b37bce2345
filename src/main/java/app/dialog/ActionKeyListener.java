/*
 * Handles presses on the bottom action row, taking the label for the current zhuyinMode at press
 * time. Enter and 關閉 close the keyboard shell, 先生 and 小姐 append a title once, and any other label
 * goes through VirtualKeyboard.set before the focused field is refreshed.
 */
package app.dialog;

import java.awt.Robot;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ActionKeyListener extends SelectionAdapter {
	private final int index; private final Text[] texts; private final String[] keys;
	ActionKeyListener(int index, Text[] texts, String[] keys) {
		this.index = index;
		this.texts = texts;
		this.keys = keys;
	}
	public final void widgetSelected(SelectionEvent e) {
		String key = !VirtualKeyboard.zhuyinMode ? VirtualKeyboard.rowKeys_4[index]
			: VirtualKeyboard.zhuyinKeys_4[index];
			if (key.equals("Enter")) {
				texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
				texts[VirtualKeyboard.focusIndex].setFocus();
				// Copies the edited text into the focused field first, then sends key code 10
				// through java.awt.Robot; a Robot failure is only logged and the shell still
				// closes.
				Robot robot;
				try {
					robot = new Robot();
					robot.keyPress(10);
					robot.keyRelease(10);
				} catch (Exception e1) {
					System.err.println("robot : " + e1);
				}
				VirtualKeyboard.shell.close();
			} else if (key.equals("關閉")) {
				texts[VirtualKeyboard.focusIndex].setFocus();
				VirtualKeyboard.shell.close();
			} else if (key.equals("先生") || key.equals("小姐")) {
				// Skipped when the title is already present, so repeated presses add it once.
				if (!VirtualKeyboard.inputText.getText().contains(key)) {
					String s = VirtualKeyboard.inputText.getText() + key;
					VirtualKeyboard.inputText.setText(s);
					texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
					VirtualKeyboard.inputText.setFocus();
				}
			} else {
				VirtualKeyboard.set(keys[VirtualKeyboard.focusIndex], key);
				texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
				VirtualKeyboard.inputText.setFocus();
			}
	}
}
