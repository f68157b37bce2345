/*
 * Handles presses on the second letter row: takes the label for the current mode, applies it
 * through VirtualKeyboard.set with the focused field's type string, then copies inputText back
 * into that field and refocuses inputText.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class HomeRowKeyListener extends SelectionAdapter {
	private final int index; private final String[] keys; private final Text[] texts;
	HomeRowKeyListener(int index, String[] keys, Text[] texts) {
		this.index = index;
		this.keys = keys;
		this.texts = texts;
	}
	public final void widgetSelected(SelectionEvent e) {
		String key = !VirtualKeyboard.zhuyinMode ? VirtualKeyboard.rowKeys_2[index]
			: VirtualKeyboard.zhuyinKeys_2[index];
		VirtualKeyboard.set(keys[VirtualKeyboard.focusIndex], key);
		texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
		VirtualKeyboard.inputText.setFocus();
	}
}
