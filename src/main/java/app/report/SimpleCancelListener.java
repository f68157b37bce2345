/*
 * Cancel-button handler for SimpleInputDialog: it clears the shared resultReady flag, marking that
 * there is no result, and closes the dialog's shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 參數欄取消
 */

final class SimpleCancelListener extends SelectionAdapter {
	
	private SimpleInputDialog owner;
	
	SimpleCancelListener(SimpleInputDialog parent) {
		this.owner = parent;
	}
	
	public final void widgetSelected(SelectionEvent se) {
		Bootstrap.queryResults.resultReady = false;
		owner.shell.close();
	}
	
}
