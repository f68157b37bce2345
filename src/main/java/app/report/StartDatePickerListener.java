/*
 * Calendar-button handler for the start date, working like the end-date picker. It disables Cancel
 * and OK, starts a DateTimeDialog thread with the button's x plus 250, its y and the current start
 * text, then applies Bootstrap.dataCache.dateValue and re-enables the buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class StartDatePickerListener extends SelectionAdapter {
	private DateRangeDialog owner;

	StartDatePickerListener(DateRangeDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent e) {
		// 停用對話框按鈕
		owner.cancel.setEnabled(false);
		owner.okButton.setEnabled(false);
		Point location = new Point(owner.startButton.getBounds().x, owner.startButton.getBounds().y);
		// 開啟對話框
		Thread thread = new Thread(new DateTimeDialog(location.x + 250, location.y, "date", owner.startText.getText()));
		thread.start();
		// 取得選取的日期
		FormatValues fv = Bootstrap.dataCache;
		// A ten-character value replaces the start field, the string "null" empties it, and any
		// other value leaves the field as it is.
		if(fv.dateValue.length()==10)
			owner.startText.setText(fv.dateValue);
		else if(fv.dateValue.equals("null"))
			owner.startText.setText("");
		// 恢復對話框按鈕
		owner.cancel.setEnabled(true);
		owner.okButton.setEnabled(true);
	}
}
