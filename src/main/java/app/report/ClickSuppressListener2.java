/*
 * Cancels any event whose detail is SWT.SELECTED by clearing the detail and setting doit to false;
 * other events pass unchanged, and the constructor ignores its window argument.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ClickSuppressListener2 implements Listener {

  ClickSuppressListener2(WashRecordWindow frame) {
  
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
