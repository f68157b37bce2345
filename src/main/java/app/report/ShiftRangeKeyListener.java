/*
 * Moves focus on Enter through the shift-range dialog. An incomplete field keeps focus, a complete
 * start field passes focus to the end field, and a complete end field passes it to OK without
 * pressing it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class ShiftRangeKeyListener implements KeyListener {
   private ShiftRangeDialog dialog;

   ShiftRangeKeyListener(ShiftRangeDialog dialog) {
      this.dialog = dialog;
   }

   public final void keyPressed(KeyEvent event) {
      Text widget = (Text)event.widget;
      // Enter or keypad Enter
      if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
         // Complete here means exactly 9 characters; the '_' at index 7 is checked only by the
         // confirm listener.
         if(widget == this.dialog.startInput && widget.getText().length() != 9) {
            this.dialog.startInput.setFocus();
         } else if(widget == this.dialog.startInput && widget.getText().length() == 9) {
            this.dialog.endInput.setFocus();
         } else if(widget == this.dialog.endInput && widget.getText().length() != 9) {
            this.dialog.endInput.setFocus();
         } else {
            this.dialog.okButton.setFocus();
         }
      }
   }

   public final void keyReleased(KeyEvent event) {
   }
}
