/*
 * Worker thread that passes a TableLoadTask to display.syncExec. The row query runs on the UI
 * thread while this thread waits for it to complete.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class TableLoadThread extends Thread {
   /**
    * Package-visible so the task can store the loaded rows on this editor.
    */
   TableEditorThread owner;
   private final Display display;
   private final ProgressBar bar;
   private final Shell shell;

   TableLoadThread(TableEditorThread owner, Display d, ProgressBar bar, Shell shell) {
      this.owner= owner;
      this.display= d;
      this.bar= bar;
      this.shell= shell;
   }

   public void run() {
      display.syncExec(new TableLoadTask(this, bar, shell));
   }
}
