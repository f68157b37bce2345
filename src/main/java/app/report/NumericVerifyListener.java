/*
 * Rejects a single typed character that is not a digit or '.', and only when the editor's column
 * index is 2; pasted multi-character text and deletions pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class NumericVerifyListener implements VerifyListener {
  private final int column;
  
  NumericVerifyListener(TableCellClickListener2 owner, int column) {
    this.column = column;
  }
  
  public final void verifyText(VerifyEvent event) {
    if(event.text.length() == 1) {
      if(this.column==2) {
        if("0123456789.".indexOf(event.text) < 0) {
          event.doit = false;  
        }
      }
    }
 
  }
}
