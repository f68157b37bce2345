/*
 * Handles presses on the third letter row. The 百家姓 key starts a name lookup on a background
 * thread, and every other label is passed to VirtualKeyboard.set before the focused field is
 * refreshed from inputText.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import app.report.DbHelper;

final class BottomRowKeyListener extends SelectionAdapter {
	private final int index; private final Text[] texts; private final String[] keys;
	BottomRowKeyListener(int index, Text[] texts, String[] keys) {
		this.index = index;
		this.texts = texts;
		this.keys = keys;
	}
	public final void widgetSelected(SelectionEvent e) {
		String key = !VirtualKeyboard.zhuyinMode ? VirtualKeyboard.rowKeys_3[index]
			: VirtualKeyboard.zhuyinKeys_3[index];
		if (key.equals("百家姓")) {
			// The name list is loaded from the database only while it is empty, so later presses
			// reuse it.
			if (VirtualKeyboard.nameList.size() == 0) {
				VirtualKeyboard.nameList = DbHelper.listNames();
			}
			new Thread(new LookupRunnable(VirtualKeyboard.shell,
				VirtualKeyboard.inputText, VirtualKeyboard.nameList, "name")).start();

			texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
			VirtualKeyboard.inputText.setFocus();
		} else {
			VirtualKeyboard.set(keys[VirtualKeyboard.focusIndex], key);
			texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
			VirtualKeyboard.inputText.setFocus();
		}
	}
}
