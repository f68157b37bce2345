/*
 * Applies the selected range line to InvoiceEditorWindow and closes the range dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeConfirmHandler extends SelectionAdapter {
  private InvoiceRangeDialog4 owner;
  
  RangeConfirmHandler(InvoiceRangeDialog4 dialog) {
    this.owner = dialog;
  }
  
  public final void widgetSelected(SelectionEvent event) {
    String text = this.owner.rangeList.getSelection()[0];
    String range = text;
    if (text.indexOf("=") >= 0)
      try {
        range = text.split("=")[1];
      } catch (Exception e) {} 
    // The part after '=' reads start-end, e.g. AB12345678-AB12345699, so start is characters 0-9
    // and end 11-20; shorter text stores nothing but the dialog still closes.
    if (range.length() >= 21) {
      InvoiceEditorWindow.setShopCode(range.substring(0, 10));
      InvoiceEditorWindow.setMachineCode(range.substring(11, 21));
    } 
    this.owner.dialogShell.close();
  }
}
