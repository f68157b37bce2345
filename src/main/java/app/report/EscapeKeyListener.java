/*
 * Handles traverse events: an Escape traversal gets its detail set to none and doit cleared, so
 * Escape does not close the shell.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 忽略Escape鍵（忽略Esc鍵摧毀介面功能）
 */
final class EscapeKeyListener implements Listener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 */
	EscapeKeyListener(TransactionReport owner) {
	}
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void handleEvent(Event e) {
		switch(e.detail) {
		case SWT.TRAVERSE_ESCAPE:
			e.detail = SWT.TRAVERSE_NONE;
			e.doit = false;
			break;			
		}
	}
}
