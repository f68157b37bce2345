/*
 * Opens the shift picker beside the calendar button and copies the picked value into the date
 * field, with Cancel and OK disabled meanwhile.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class ShiftInputCalendarListener extends SelectionAdapter {
   private ShiftInputDialog dialog;

   ShiftInputCalendarListener(ShiftInputDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      this.dialog.cancel.setEnabled(false);
      this.dialog.okButton.setEnabled(false);
      // The picker is placed 250 pixels to the right of the button's position.
      Point location = new Point(this.dialog.calendarButton.getBounds().x, this.dialog.calendarButton.getBounds().y);
      (new Thread(new DateTimeDialog(location.x + 250, location.y, "shift", this.dialog.dateInput.getText()))).start();
      // The result is read back from the shared Bootstrap.dataCache: a 9-character value replaces
      // the field text, "0" clears it, and any other value leaves the field unchanged.
      FormatValues dataCache = Bootstrap.dataCache;
      String shift = dataCache.shiftValue;
      if(shift.length() == 9) {
         this.dialog.dateInput.setText(shift);
      } else if(shift.equals("0")) {
         this.dialog.dateInput.setText("");
      }

      this.dialog.cancel.setEnabled(true);
      this.dialog.okButton.setEnabled(true);
   }
}
