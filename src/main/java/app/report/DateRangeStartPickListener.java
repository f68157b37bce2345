/*
 * Calendar button handler for the range dialog's start date. It locks cancel and confirm, then
 * starts a DateTimeDialog thread placed 250 pixels right of the start button, passing "date_tw"
 * and the current start text. It then copies Bootstrap.dataCache.dateTwValue into the start field
 * when that value has seven characters, clears the field when the value is the string "null", and
 * otherwise leaves the field alone. The buttons are unlocked at the end.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class DateRangeStartPickListener extends SelectionAdapter {

    private DateRangeDialog2 rd;

    DateRangeStartPickListener(DateRangeDialog2 rd) {
        this.rd = rd;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {

        rd.cancel.setEnabled(false);
        rd.confirmButton.setEnabled(false);
        Point dp = new Point(rd.startButton.getBounds().x, rd.startButton.getBounds().y);
        Thread dt = new Thread(new DateTimeDialog(dp.x + 250, dp.y,
                "date_tw", rd.startText.getText()));
        dt.start();
        String dateTemp = Bootstrap.dataCache.dateTwValue;
        if (dateTemp.length() == 7) {
            rd.startText.setText(dateTemp);
        } else if (dateTemp.equals("null")) {
            rd.startText.setText("");
        }

        rd.cancel.setEnabled(true);
        rd.confirmButton.setEnabled(true);

    }
}
