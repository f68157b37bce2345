/*
 * SetData handler for the editor's virtual detail table. For each request it fills a whole page of
 * items with text rows from detailRows, starting at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class TableFillListener implements Listener {
	private RecordEditor editor;

	TableFillListener(RecordEditor editor) {
		this.editor = editor;
	}

	public final void handleEvent(Event event) {
		Widget item = event.item;
		int index = Math.max(0, event.index);
		// The page is clamped to the table's item count. Example: index 40, page size 20 and 50
		// items fill rows 40 through 49.
		int end = Math.min(index + editor.detailPageSize, editor.detailTable.getItemCount());
		// When detailRows is empty nothing is filled, even if the table reports items.
		if (editor.detailRows.size() > 0) {
			for (int row = index; row < end; row++) {
				TableItem tableItem = editor.detailTable.getItem(row);
				tableItem.setText((String[]) editor.detailRows.get(row));
			}
		}
	}
}
