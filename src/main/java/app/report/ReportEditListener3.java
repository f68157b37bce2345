/*
 * On selection, starts a ShiftReportWindow2 on a new thread with the owner's shell as parent. The
 * remembered shift key is passed as the current choice.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportEditListener3 extends SelectionAdapter {
   private ReportView owner;

   ReportEditListener3(ReportView owner) {
      this.owner = owner;
   }

   public final void widgetSelected(SelectionEvent event) {
      // A one-element types array holding 9 and a zero-filled options array of the same length are
      // passed together.
      int[] types = new int[]{9};
      int[] options = new int[1];
      String selected = this.owner.shiftKey;
      (new Thread(new ShiftReportWindow2(this.owner.shell, "班報編輯", options, types, selected))).start();
   }
}
