/*
 * Vetoes events whose detail equals 2 by clearing detail and doit; all other detail values pass
 * through untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EditVetoListener implements Listener {
  EditVetoListener(EmployeeSelectionWindow window) {
  }
  
  public final void handleEvent(Event event) {
    switch (event.detail) {
      case 2:
        event.detail = SWT.NONE;
        event.doit = false;
        break;
    }
  }
}
