/*
 * Opens the shift picker beside the end calendar button and copies the picked value into the end
 * field, with Cancel and OK disabled meanwhile.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;

final class ShiftRangeEndCalendarListener extends SelectionAdapter {
   private ShiftRangeDialog dialog;

   ShiftRangeEndCalendarListener(ShiftRangeDialog dialog) {
      this.dialog = dialog;
   }

   public final void widgetSelected(SelectionEvent event) {
      this.dialog.cancel.setEnabled(false);
      this.dialog.okButton.setEnabled(false);
      // The picker is placed 250 pixels to the right of the button's position.
      Point location = new Point(this.dialog.endCalendarButton.getBounds().x, this.dialog.endCalendarButton.getBounds().y);
      (new Thread(new DateTimeDialog(location.x + 250, location.y, "shift", this.dialog.endInput.getText()))).start();
      // The result is read from the shared Bootstrap.dataCache: a 9-character value replaces the
      // end text, "0" clears it, and any other value leaves it unchanged.
      FormatValues dataCache = Bootstrap.dataCache;
      String shift = dataCache.shiftValue;
      if(shift.length() == 9) {
         this.dialog.endInput.setText(shift);
      } else if(shift.equals("0")) {
         this.dialog.endInput.setText("");
      }

      this.dialog.cancel.setEnabled(true);
      this.dialog.okButton.setEnabled(true);
   }
}
