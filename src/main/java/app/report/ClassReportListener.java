/*
 * Opens the shift-report editor for the owner's selected shift on a new thread when the button is
 * pressed, with the owner's window as parent.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//班報編輯按鈕：開啟所選交易班別的班報編輯視窗
final class ClassReportListener extends SelectionAdapter {
	private TransactionReportWindow owner;

	ClassReportListener(TransactionReportWindow owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		new Thread(new ShiftReportWindow2(owner.window, "班報編輯", new int[1], new int[] { 9 }, owner.shift)).start();
	}
}
