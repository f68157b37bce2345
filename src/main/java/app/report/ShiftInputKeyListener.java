/*
 * Handles Enter in the single-shift text field: an entry under 7 characters keeps focus in the
 * field, otherwise focus moves to OK without pressing it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class ShiftInputKeyListener implements KeyListener {
   private ShiftInputDialog dialog;

   ShiftInputKeyListener(ShiftInputDialog dialog) {
      this.dialog = dialog;
   }

   public final void keyPressed(KeyEvent event) {
      // ShiftInputDialog adds this listener to its dateInput field, so the widget is a Text.
      Text widget = (Text)event.widget;
      // Enter or keypad Enter
      if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
         if(widget == this.dialog.dateInput && widget.getText().length() < 7) {
            this.dialog.dateInput.setFocus();
         } else {
            this.dialog.okButton.setFocus();
         }
      }
   }

   public final void keyReleased(KeyEvent event) {
   }
}
