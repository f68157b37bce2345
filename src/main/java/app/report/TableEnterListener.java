/*
 * Selection handler on ItemPickerDialog's table: picking a row stores its first-column text in
 * Bootstrap.queryResults.filterEnd and closes the dialog at once, the same result as the confirm
 * button.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 選取事件
 */
final class TableEnterListener implements Listener {
	
	private ItemPickerDialog owner;
	
	TableEnterListener(ItemPickerDialog owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(final Event event) {
		TableItem[] selection = owner.table.getSelection();
		if (selection.length > 0) {
			Bootstrap.queryResults.filterEnd = selection[0].getText(0);
			owner.shell.close();
		}
	}
}
