/*
 * On selection, hands the first-column text of the first selected row to
 * MessageBox2.setSelectedText and closes the dialog. A row labelled 合計 is ignored and the dialog
 * stays open; with no selection nothing happens.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class ItemPickAdapter extends SelectionAdapter {
	private final Table table;

	ItemPickAdapter(Table table) {
		this.table = table;
	}

	@Override
	public final void widgetSelected(SelectionEvent _ae) {
		TableItem[] currentItem = table.getSelection();

		if (currentItem.length > 0) {
			String selectedName = currentItem[0].getText(0);
			if (!selectedName.equals("合計")) {
				MessageBox2.setSelectedText(selectedName);
				MessageBox2.dialogShell.close();
			}
		}
	}
}
