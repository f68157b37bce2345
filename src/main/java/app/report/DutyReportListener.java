/*
 * Opens the shift-report editing window on a new thread when the button is pressed, passing the
 * owner's shell and current shift.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//班報編輯按鈕監聽
final class DutyReportListener extends SelectionAdapter {

	private CreditDetailWindow owner;

	DutyReportListener(CreditDetailWindow owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {

		int[] row = new int[1];
		
		// One-element arrays are passed so the window can read or write each value through the
		// shared array.
		int[] halfCharLen = new int[] {9};

		//開啟班報編輯視窗
		new Thread(new ShiftReportWindow2(owner.shell, "班報編輯", row, halfCharLen, owner.shift)).start();
	}
}
