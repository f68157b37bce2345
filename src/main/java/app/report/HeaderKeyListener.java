/*
 * Moves keyboard focus inside the header dialog, working directly on the owner's package-visible
 * widgets.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class HeaderKeyListener implements KeyListener {
  private InvoiceHeaderDialog owner;
  
  HeaderKeyListener(InvoiceHeaderDialog dialog) {
    this.owner = dialog;
  }
  
  public final void keyReleased(KeyEvent event) {}
  
  /**
   * Enter or down arrow in the name field jumps to the confirm button, up arrow returns to the
   * name field, and Escape only focuses the cancel button without pressing it; key releases are
   * ignored.
   */
  public final void keyPressed(KeyEvent event) {
    Text text = (Text)event.widget;
    if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN || event.keyCode == SWT.CR || event.keyCode == SWT.CR) {
      if (text == this.owner.nameText)
        this.owner.confirmButton.setFocus(); 
    } else if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP) {
      this.owner.nameText.setFocus();
    } else if (event.keyCode == SWT.ESC) {
      this.owner.cancelButton.setFocus();
    } 
  }
}
