/*
 * Measure handler for ItemPickerDialog's table; it sets every measured row to 30 pixels and keeps
 * no reference to the owner.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 自訂高度
 */
final class RowHeightListener3 implements Listener {
	
	RowHeightListener3(ItemPickerDialog owner) {
	}

	public final void handleEvent(final Event event) {
		event.height = 30; // 所有列的高度
	}
}
