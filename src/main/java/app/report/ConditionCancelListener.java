/*
 * Cancel-button handler for ConditionInputDialog: it clears the shared labelsSelected flag, so no
 * labels count as chosen, then closes the dialog's shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 條件欄取消
 */

final class ConditionCancelListener extends SelectionAdapter {

	private ConditionInputDialog owner;

	ConditionCancelListener(ConditionInputDialog parent) {
		this.owner = parent;
	}

	public final void widgetSelected(SelectionEvent se) {
		Bootstrap.queryResults.labelsSelected = false;
		owner.shell.close();
	}

}
