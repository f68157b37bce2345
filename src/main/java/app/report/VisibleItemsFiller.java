/*
 * Fills table rows with text from the window's dateList, starting at the event's index. It fills
 * up to visibleRows rows, stopping sooner at the table's item count. For example, index 40,
 * visibleRows 20 and 50 items fill rows 40 to 49.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

final class VisibleItemsFiller implements Listener {
	private WashRecordWindow owner;
	
	VisibleItemsFiller(WashRecordWindow owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(Event e) {
		Widget item = e.item;
		// A negative index is clamped to 0, so filling starts at the first row.
		int nidx = Math.max(0, e.index);
		int maxc = Math.min(nidx + owner.visibleRows, owner.table.getItemCount());
		for(int i = nidx; i < maxc; i ++) {
			TableItem row = owner.table.getItem(i);
			row.setText((String[]) owner.dateList.get(i));
		}
	}	//handleEvent()
}
