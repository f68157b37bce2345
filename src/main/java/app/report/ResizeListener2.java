/*
 * Handles traversal events: for an Escape traversal it sets detail to NONE and doit to false so
 * SWT skips the default action; every other detail passes untouched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Keeps the Escape key from closing the shell
final class ResizeListener2 implements Listener {
  ResizeListener2(MonthlyReportWindow form) {
  }

  public final void handleEvent(Event event) {
    switch (event.detail) {
      case SWT.TRAVERSE_ESCAPE:
        event.detail = SWT.NONE;
        event.doit = false;
        break;

      default:
        break;
    }
  }
};
