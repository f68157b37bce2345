/*
 * Disposes the tooltip shell that owns a label when the mouse exits that label. Other event types,
 * including the mouse down it is also registered for, are ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Closes the tooltip when the mouse leaves its label.
 */
final class TipCloseListener implements Listener {
  TipCloseListener(RecordEditor editor) {
  }

  public final void handleEvent(Event event) {
    // The cast requires this listener to be attached only to Label widgets, as TableTipListener
    // does.
    Label label = (Label) event.widget;
    Shell shell = label.getShell();
    switch (event.type) {
      case SWT.MouseExit:
        // Disposing the shell disposes the label with it, while the tip listener's field keeps the
        // reference until its next close event.
        shell.dispose();
        break;
      default:
        break;
    }
  }
}
