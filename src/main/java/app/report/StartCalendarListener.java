/*
 * Handles the calendar button for the start field of DateRangeDialog3. It disables cancel and
 * confirm, then starts a DateTimeDialog in "month_tw" mode on a new thread, seeded with the start
 * text and placed 250 pixels right of the button. Finally it applies
 * Bootstrap.dataCache.monthTwValue and re-enables both buttons.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

/**
 * 呼叫日曆
 */
final class StartCalendarListener extends SelectionAdapter {
	
	private DateRangeDialog3 owner;

	StartCalendarListener(DateRangeDialog3 owner) {
		super();
		this.owner=owner;
	}
	public final void widgetSelected(SelectionEvent event){
		// 暫停按鈕
		owner.cancelButton.setEnabled(false);
		owner.confirmButton.setEnabled(false);

		Point point=new Point(owner.startCalendarButton.getBounds().x, owner.startCalendarButton.getBounds().y);
		Thread dateDialog=new Thread(new DateTimeDialog(point.x+250, point.y, "month_tw", owner.startText.getText()));
		dateDialog.start();

		FormatValues dataCache=Bootstrap.dataCache;
		String value=dataCache.monthTwValue;
		// A 5-character value replaces the start text, the string "0" empties it, and any other
		// value leaves it unchanged.
		if(value.length()==5) owner.startText.setText(value);
		else if(value.equals("0")) owner.startText.setText("");

		// 啟動按鈕
		owner.cancelButton.setEnabled(true);
		owner.confirmButton.setEnabled(true);
	}

}
