/*
 * Closes the range dialog without storing anything, so the start and end values the dialog cleared
 * stay empty.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeCancelHandler extends SelectionAdapter {
  private InvoiceRangeDialog4 owner;
  
  RangeCancelHandler(InvoiceRangeDialog4 dialog) {
    this.owner = dialog;
  }
  
  public final void widgetSelected(SelectionEvent selectionEvent) {
    this.owner.dialogShell.close();
  }
}
