/*
 * Calendar-button handler for the end date. It disables Cancel and OK, starts a DateTimeDialog
 * thread with the button's x plus 250, its y and the current end text, then applies
 * Bootstrap.dataCache.dateValue to the end field and re-enables the buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class EndDatePickerListener extends SelectionAdapter {
	private DateRangeDialog owner;

	EndDatePickerListener(DateRangeDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e) {
		// 停用對話框按鈕
		owner.cancel.setEnabled(false);
		owner.okButton.setEnabled(false);
		Point location = new Point(owner.endButton.getBounds().x, owner.endButton.getBounds().y);
		// 開啟對話框
		Thread thread = new Thread(new DateTimeDialog(location.x + 250, location.y, "date", owner.endText.getText()));
		thread.start();
		// 取得選取的日期
		FormatValues fv = Bootstrap.dataCache;
		// A ten-character value replaces the field, the literal string "null" empties it, and any
		// other value leaves the field untouched.
		if(fv.dateValue.length()==10)
			owner.endText.setText(fv.dateValue);
		else if(fv.dateValue.equals("null"))
			owner.endText.setText("");
		// 恢復對話框按鈕
		owner.cancel.setEnabled(true);
		owner.okButton.setEnabled(true);
	}
}
