/*
 * Button handler in DateRangeDialog2 that starts a DateTimeDialog on a new thread, 250 pixels
 * right of the end button and seeded with the end field's text, then applies the cached result to
 * the end field.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class DateFetchListener extends SelectionAdapter {
	private DateRangeDialog2 owner;
	
    DateFetchListener(DateRangeDialog2 mainWindow) {
        owner = mainWindow;
    }

    public final void widgetSelected(SelectionEvent se)
    {
	    // Both buttons stay disabled until the cached value has been read.
	    owner.cancel.setEnabled(false);
	    owner.confirmButton.setEnabled(false);
        Point point = new Point(owner.endButton.getBounds().x,owner.endButton.getBounds().y);
   	    Thread thread = new Thread(new DateTimeDialog(point.x+250, point.y, "date_tw",owner.endText.getText()));
   	    thread.start();
   	    String dateValue = Bootstrap.dataCache.dateTwValue;
   	   	// A 7-character value replaces the field text, the string "null" clears it, and any other
   	   	// value leaves it as it was.
   	   	if (dateValue.length()==7) {
   	   		owner.endText.setText(dateValue);
   	   	}
   	   	else if (dateValue.equals("null")) {
   	   		owner.endText.setText("");
   	   	}
   	    owner.cancel.setEnabled(true);
        owner.confirmButton.setEnabled(true);
    }
}
