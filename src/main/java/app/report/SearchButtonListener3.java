/*
 * Finds the first table row whose chosen column contains the search text, colours it red and
 * scrolls it to the top, or shows an error box. The indices, buttons and texts arrays run in
 * parallel: slot i pairs a column index with a selection button and its input field.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener3 extends SelectionAdapter {

	private final int[] indices;
	private final Button[] buttons;
	private final Text[] texts;
	private final Button resultButton;
	private DetailQueryWindow owner;

	SearchButtonListener3(DetailQueryWindow g, int[] indices, Button[] buttons, Text[] texts, Button resultButton) {
		this.owner = g;
		this.indices = indices;
		this.buttons = buttons;
		this.texts = texts;
		this.resultButton = resultButton;
	}

	public final void widgetSelected(SelectionEvent event) {
		String value = "";
		int index = -1;
		// Only the first selected button counts; e.g. if buttons[1] is selected and indices[1] is
		// 3, the text of texts[1] is searched for in column 3.
		for (int i = 0; i < indices.length; i++) {
			if (buttons[i].getSelection()) {
				value = texts[i].getText();
				index = indices[i];
				break;
			}
		}
		// No selected button or empty text ends the handler before the result button is shown.
		if (index == -1 || value.length() == 0) {
			return;
		}
		int r = 0;
		boolean match = false;
		for (; r < this.owner.table.getItemCount(); r++) {
			TableItem item = this.owner.table.getItem(r);
			String text = item.getText(index);
			// The match is a case-sensitive substring test, and the scan stops at the first hit.
			if (text.contains(value)) {
				match = true;
				break;
			}
		}
		if (match) {
			this.owner.table.getItems()[r].setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
			this.owner.table.setTopIndex(r);
		} else {
			MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("");
			messageBox.setMessage("沒有符合資料!!");
			messageBox.open();
		}
		// Reached on both a match and a miss.
		resultButton.setVisible(true);
	}
}
