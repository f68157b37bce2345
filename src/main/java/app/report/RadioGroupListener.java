/*
 * Makes a group of buttons behave as mutually exclusive: when the button at index becomes
 * selected, every other button in the group is deselected.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioGroupListener extends SelectionAdapter {
   private final Button[] buttons;
   private final int      index;
   private final int[]    indexes;
   
   RadioGroupListener(ReportWindow3 rpt, Button[] buttons, int index,
         int[] indexes) {
      this.buttons = buttons;
      this.index = index;
      this.indexes = indexes;
   }
   
   public final void widgetSelected(SelectionEvent event) {
      boolean selection = this.buttons[index].getSelection();
      // Deselecting a button leaves the others as they are.
      if (!selection) {
         return;
      }
      
      // The loop runs over the length of indexes, so buttons must have at least that many entries.
      // For example, with index 1 of three buttons, buttons 0 and 2 are cleared.
      for (int i = 0; i < indexes.length; i++) {
         if (i == index) {
            continue;
         }
         this.buttons[i].setSelection(false);
      }
   }
}
