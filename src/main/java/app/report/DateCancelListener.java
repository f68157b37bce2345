/*
 * Cancel button of DateInputDialog: it empties Bootstrap.queryResults.type and closes the shell.
 * Because of this, the next DateInputDialog opens with its fallback date instead of the previous
 * one.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 取消按鈕
 */
final class DateCancelListener extends SelectionAdapter {
	
	private DateInputDialog owner;
	DateCancelListener(DateInputDialog owner){
		super();
		this.owner=owner;
	}

	public final void widgetSelected(SelectionEvent event){
		// 清除日期
		QueryState queryState=Bootstrap.queryResults;
		queryState.type="";

		owner.shell.close();
	}

}
