/*
 * Handles presses on the first letter row: picks the English or phonetic label by zhuyinMode,
 * hands it to VirtualKeyboard.set with the focused field's type string, then writes inputText back
 * to that field and refocuses inputText.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class TopRowKeyListener extends SelectionAdapter {
	private final int index; private final String[] keys; private final Text[] texts;
	TopRowKeyListener(int index, String[] keys, Text[] texts) {
		this.index = index;
		this.keys = keys;
		this.texts = texts;
	}
	public final void widgetSelected(SelectionEvent e) {
		String key = !VirtualKeyboard.zhuyinMode ? VirtualKeyboard.rowKeys_1[index]
			: VirtualKeyboard.zhuyinKeys_1[index];
		VirtualKeyboard.set(keys[VirtualKeyboard.focusIndex], key);
		texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
		VirtualKeyboard.inputText.setFocus();
	}
}
