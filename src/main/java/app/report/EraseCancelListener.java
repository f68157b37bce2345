/*
 * Traverse filter on ItemPickerDialog's shell: for Escape it sets detail to TRAVERSE_NONE and doit
 * to false, so the shell stays open. Other traversals pass through untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 攔截 Esc 鍵, 避免關閉視窗
 */
final class EraseCancelListener implements Listener {
	
	EraseCancelListener(ItemPickerDialog owner) {
	}
	
	public final void handleEvent(final Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ESCAPE: {
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;
			break;
		}
		}
	}
}
