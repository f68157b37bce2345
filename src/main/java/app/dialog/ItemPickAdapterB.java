/*
 * Does the same pick as a plain event listener. It takes the first selected row's first-column
 * text, passes it to MessageBox2.setSelectedText and closes the dialog, unless the row is labelled
 * 合計 or nothing is selected.
 */
package app.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class ItemPickAdapterB implements Listener {
	private final Table table;

	ItemPickAdapterB(final Table table) {
		this.table = table;
	}

	@Override
	public final void handleEvent(final Event event) {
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
