/*
 * Handles the header dialog's confirm button: it stores the typed name through
 * InvoiceEditorWindow.setInvoiceMonth, then closes the shell so the dialog's constructor can
 * return.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class HeaderConfirmHandler extends SelectionAdapter {
  private InvoiceHeaderDialog owner;
  
  HeaderConfirmHandler(InvoiceHeaderDialog dialog) {
    this.owner = dialog;
  }
  
  public final void widgetSelected(SelectionEvent selectionEvent) {
    String headerName = this.owner.nameText.getText();
    InvoiceEditorWindow.setInvoiceMonth(headerName);
    this.owner.shell.close();
  }
}
