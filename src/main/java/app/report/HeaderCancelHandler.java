/*
 * Handles the header dialog's cancel button by storing an empty header value and closing the
 * shell, which ends the dialog's event loop.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HeaderCancelHandler extends SelectionAdapter {
  private InvoiceHeaderDialog owner;
  
  HeaderCancelHandler(InvoiceHeaderDialog dialog) {
    this.owner = dialog;
  }
  
  public final void widgetSelected(SelectionEvent selectionEvent) {
    InvoiceEditorWindow.setInvoiceMonth("");
    this.owner.shell.close();
  }
}
