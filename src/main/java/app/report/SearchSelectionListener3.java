/*
 * Searches the frame's table for a row whose first column exactly equals the search field's text.
 * On a match, that row becomes the current shift and its detail records are reloaded; with no
 * match, an error box is shown.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchSelectionListener3 extends SelectionAdapter {
	private TankTestFrame owner;
	private final Text searchField;

	SearchSelectionListener3(TankTestFrame owner, Text text) {
		this.owner = owner;
		this.searchField = text;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.table.setFocus();
		final String shift = searchField.getText();
		int i = 0;
		boolean found = false;
		
		// The scan is linear from the top and the first match wins, so later rows holding the same
		// value are never reached.
		while (i < owner.table.getItemCount()) {
			TableItem undeterminedItem;
			if ((undeterminedItem = owner.table.getItem(i)).getText(0).equals(shift)) {
				found = true;
				break;
			}
			i++;
		}
		
		if (found) {
			// Detail records are loaded before the table is scrolled to and selects the row; an
			// empty table goes straight to the error box.
			owner.currentShift = owner.table.getItems()[i].getText(0);
			owner.detailRecords = owner.loadDetails();
			owner.reloadDetails();
			owner.table.setTopIndex(i);
			owner.table.setSelection(i);
		} else {
			final MessageBox dialog = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
			dialog.setText("");
			dialog.setMessage("沒有符合資料!!");
			dialog.open();
		}
	}

}
