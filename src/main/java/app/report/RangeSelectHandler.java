/*
 * Same parsing as the confirm handler, but fired by choosing a line in the list itself, so a
 * single selection applies the range and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RangeSelectHandler extends SelectionAdapter {
  private InvoiceRangeDialog4 owner;
  
  RangeSelectHandler(InvoiceRangeDialog4 dialog) {
    this.owner = dialog;
  }
  
  public final void widgetSelected(SelectionEvent event) {
    String text = this.owner.rangeList.getSelection()[0];
    String range = text;
    if (text.indexOf("=") >= 0)
      try {
        range = text.split("=")[1];
      } catch (Exception e) {} 
    // Text after '=' shorter than 21 characters is not applied, yet the dialog still closes.
    if (range.length() >= 21) {
      InvoiceEditorWindow.setShopCode(range.substring(0, 10));
      InvoiceEditorWindow.setMachineCode(range.substring(11, 21));
    } 
    this.owner.dialogShell.close();
  }
}
