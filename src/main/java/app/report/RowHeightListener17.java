/*
 * Sets the height of every event it receives to 20 pixels, fixing the table's row height. The
 * owner argument is unused.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// 監聽表格內的每一行填入時，調整列高
final class RowHeightListener17 implements Listener {
  RowHeightListener17(BankAccountWindow owner) {
  }

  public final void handleEvent(Event event) {
    event.height = 20;
  }
}
