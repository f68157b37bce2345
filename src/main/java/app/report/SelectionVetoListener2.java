/*
 * Handles ShiftReport's traversal events; clearing both detail and doit stops the Escape
 * traversal, while other traversals pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/* 取消 Escape 鍵關閉視窗 */
final class SelectionVetoListener2 implements Listener {
	SelectionVetoListener2(ShiftReport owner) {
	}

	public final void handleEvent(Event event) {
		if (event.detail == SWT.TRAVERSE_ESCAPE) {
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;
		}
	}
}
