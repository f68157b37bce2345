/*
 * Background thread that only passes a SaveRunnable2 to display.syncExec, together with the
 * progress bar, shell and the bn flag. The work therefore runs on the UI thread while this thread
 * waits for it.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class RefreshThread3 extends Thread {
   
   /**
    * Package-visible so SaveRunnable2 can reach the RecordPickerDialog that started this thread.
    */
   RecordPickerDialog      owner;
   private final Display   display;
   private final ProgressBar progressBar;
   private final Shell     shell;
   private final boolean   bn;
   
   RefreshThread3(RecordPickerDialog listener, Display display,
         ProgressBar progressBar, Shell shell, boolean bn) {
      this.owner = listener;
      this.display = display;
      this.progressBar = progressBar;
      this.shell = shell;
      this.bn = bn;
   }
   
   public final void run() {
      this.display.syncExec(new SaveRunnable2(this, this.progressBar,
            this.shell, this.bn));
   }
}
