/*
 * Clears traversal detail 2 on the address list shell and sets doit to false, cancelling that
 * traversal; every other detail passes untouched.
 */
package app.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailSuppressListener implements Listener {
  DetailSuppressListener(AddressListDialog dialog) {}

  @Override
  public final void handleEvent(Event event) {
    // keep the Escape traversal from closing the dialog
    switch (event.detail) {
      case 2:
        event.detail = 0;
        event.doit = false;
        break;
    }
  }
}
