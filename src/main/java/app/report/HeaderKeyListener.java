package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Keyboard navigation for the header dialog: moving forward focuses Confirm, moving back focuses
 * the name field, and Escape focuses Cancel.
 */
final class HeaderKeyListener implements KeyListener {
  private InvoiceHeaderDialog owner;
  
  HeaderKeyListener(InvoiceHeaderDialog dialog) {
    this.owner = dialog;
  }
  
  public final void keyReleased(KeyEvent event) {}
  
  public final void keyPressed(KeyEvent event) {
    Text text = (Text)event.widget;
    // Moving focus does not press the button, so the user still has to activate it.
    if (event.keyCode == 16777218 || event.keyCode == 1024 || event.keyCode == 13 || event.keyCode == 13) {
      if (text == this.owner.nameText)
        this.owner.confirmButton.setFocus(); 
    } else if (event.keyCode == 16777217 || event.keyCode == 128) {
      this.owner.nameText.setFocus();
    } else if (event.keyCode == 27) {
      this.owner.cancelButton.setFocus();
    } 
  }
}
