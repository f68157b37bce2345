/*
 * On a row selection, takes the first column of the first selected row as owner.selectedId, then
 * reloads and redraws the settings for it. Checkbox toggles and empty selections change nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableSelectionListener implements Listener {
	private StoredCardWindow owner;

	TableSelectionListener(StoredCardWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		if (event.detail == SWT.CHECK)
			return;
		TableItem selectedItems[] = owner.table.getSelection();
		if (selectedItems.length > 0) {
			owner.selectedId = selectedItems[0].getText(0);
			owner.settingValues = owner.loadSettings();
			owner.reloadSettings();
		}
	}
}
