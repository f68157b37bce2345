/*
 * Handles the six candidate buttons, whose labels come from VirtualKeyboard.wordIconNames. The
 * hand_right button starts a word lookup over the latest query result; the others append their
 * word to inputText, copy it to the focused field and empty the four phonetic slots.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import app.export.AppContext;

final class CandidateSelectListener extends SelectionAdapter {
	private final int index; private final Text[] texts;
	CandidateSelectListener(int index, Text[] texts) {
		this.index = index;
		this.texts = texts;
	}
	public final void widgetSelected(SelectionEvent se) {
		String s = VirtualKeyboard.wordIconNames[index];
		if (s.equals("hand_right")) {
			String text = VirtualKeyboard.inputText.getText();
			new Thread(new LookupRunnable(VirtualKeyboard.shell,
				VirtualKeyboard.inputText, VirtualKeyboard.zhuyinQueryResult, "word")).start();
			if (!text.equals(VirtualKeyboard.inputText.getText())) {
				for (int j = 0; j < 4; j++) {
					VirtualKeyboard.zhuyinKeys_4[j] = "word";
					VirtualKeyboard.btn_row4[j].setImage(AppContext.imageProvider
						.getImage(VirtualKeyboard.zhuyinKeys_4[j]));
				}
			}
			texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
			VirtualKeyboard.inputText.setFocus();
			return;
		}
		// An empty label means the query filled no word here, so the press does nothing.
		if (s.length() > 0) {
			s = VirtualKeyboard.inputText.getText() + s;
			VirtualKeyboard.inputText.setText(s);
			texts[VirtualKeyboard.focusIndex].setText(VirtualKeyboard.inputText.getText());
			VirtualKeyboard.inputText.setFocus();
			// Resetting each slot to bare "word" marks it empty, so the next phonetic key starts a
			// new query.
			for (int j = 0; j < 4; j++) {
				VirtualKeyboard.zhuyinKeys_4[j] = "word";
				VirtualKeyboard.btn_row4[j].setImage(AppContext.imageProvider
					.getImage(VirtualKeyboard.zhuyinKeys_4[j]));
			}
		}
	}
}
