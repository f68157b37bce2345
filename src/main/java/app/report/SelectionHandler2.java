/*
 * On a row selection in the date table, records the selected index and takes column 0 of the first
 * selected item as currentDate. It then reloads and redraws the item rows for that date. Checkbox
 * toggles and empty selections leave everything unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class SelectionHandler2 implements Listener {
	private WashRecordWindow owner;
	
	SelectionHandler2(WashRecordWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event e) {
		TableItem[] items;

		if(e.detail == SWT.CHECK) {
			//是checkbox的切換，不需要重新做
			return;
		} else if((items = owner.table.getSelection()).length <= 0) {
			//如果沒有選中任何項次...
			return;
		}
		owner.selectedIndex = owner.table.getSelectionIndex();
		owner.currentDate = items[0].getText(0);
		owner.itemRows = owner.queryItems();
		owner.refreshItems();
	}	//function handleEvent()
}	//class SelectionHandler
