/*
 * Vetoes any event whose detail is SWT.SELECTED by resetting detail and setting doit to false; the
 * frame argument is ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellCloseListener4 implements Listener {  
  ShellCloseListener4(TankTestFrame frame) {    
  }
  
  public final void handleEvent( Event event ) {
    switch (event.detail) {
      case SWT.SELECTED:
        event.detail = SWT.NONE;
        event.doit = false;
      break;
      default:    
    }
  }
}
