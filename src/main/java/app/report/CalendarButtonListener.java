/*
 * Handles the calendar button of DateInputDialog. It disables cancel and confirm, starts a
 * DateTimeDialog in "date" mode on a new thread seeded with the current date text, copies
 * Bootstrap.dataCache.dateValue into the date field, and then re-enables the buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

/**
 * 呼叫日曆
 */
final class CalendarButtonListener extends SelectionAdapter {
	
	private DateInputDialog owner;

	CalendarButtonListener(DateInputDialog owner) {
		super();
		this.owner=owner;
	}

	public final void widgetSelected(SelectionEvent event){
		// 暫停按鈕
		owner.cancelButton.setEnabled(false);
		owner.confirmButton.setEnabled(false);

		Point point=new Point(owner.calendarButton.getBounds().x, owner.calendarButton.getBounds().y);
		// The picker is placed 250 pixels right of the button's position inside the dialog. A
		// button at x 330, y 20 gives 580, 20.
		Thread dateDialog=new Thread(new DateTimeDialog(point.x+250, point.y, "date", owner.dateText.getText()));
		dateDialog.start();

		FormatValues dataCache=Bootstrap.dataCache;
		String value=dataCache.dateValue;
		// A 10-character value replaces the field text, the literal string "null" empties it, and
		// any other value leaves the field unchanged.
		if(value.length()==10) owner.dateText.setText(value);
		else if(value.equals("null")) owner.dateText.setText("");

		// 啟動按鈕
		owner.cancelButton.setEnabled(true);
		owner.confirmButton.setEnabled(true);
	}

}
