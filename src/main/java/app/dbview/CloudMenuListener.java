package app.dbview;

import app.dialog.MessageBox2;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 執行 編號|條碼 快選: selects the row whose number or barcode is the typed text.
 */
final class CloudMenuListener extends SelectionAdapter {
	private TableEditorThread owner;
	private final Text text;

	CloudMenuListener(TableEditorThread owner, Text text) {
		this.owner = owner;
		this.text = text;
	}

	public final void widgetSelected(SelectionEvent event) {
		String key = this.text.getText().trim();
		// Blank input returns at once, without the not-found message.
		if (key.length() == 0) {
			return;
		}
		// 編號 or 條碼: the first row holding the text in any column is selected and loaded
		for (int i = 0; i < this.owner.rows.size(); i++) {
			String[] row = (String[]) this.owner.rows.get(i);
			for (int j = 0; j < row.length; j++) {
				// The match is exact and case-sensitive; only the key is trimmed, not the cell
				// text.
				if (key.equals(row[j])) {
					this.owner.selectedIndex = i;
					this.owner.selectRow(i);
					return;
				}
			}
		}
		// Reached only when no cell of any row matched.
		MessageBox2.showMessage(this.owner.shell, "查無 " + key, false);
	}
}
