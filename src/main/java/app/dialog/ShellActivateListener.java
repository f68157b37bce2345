package app.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Traverse handler that cancels Escape traversal so only the close key ends the keyboard.
 */
final class ShellActivateListener implements Listener {
  @Override
  public final void handleEvent(Event event) {
    // 2 is SWT.TRAVERSE_ESCAPE.
    if (event.detail == SWT.TRAVERSE_ESCAPE) {
      // Clearing both detail and doit keeps Escape from closing the keyboard.
      event.detail = 0;
      event.doit = false;
    }
  }
}
