package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Types the key at this index from the number row or, in phonetic mode, from the first phonetic
 * row.
 */
final class NumberKeyListener extends SelectionAdapter {
	private final int index; private final String[] keys; private final Text[] texts;
	NumberKeyListener(int index, String[] keys, Text[] texts) {
		this.index = index;
		this.keys = keys;
		this.texts = texts;
	}
	public final void widgetSelected(SelectionEvent e) {
		String key = !VirtualKeyboard.zhuyinMode ? VirtualKeyboard.numberKeys[index] : VirtualKeyboard.zhuyinKeys[index];
		VirtualKeyboard.set(keys[VirtualKeyboard.focusIndex], key);
		// textOld equals the inputText text after set, so this is the same write-back the other row
		// listeners do.
		texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.textOld);
		VirtualKeyboard.inputText.setFocus();
	}
}
