/*
 * Disposes the tooltip shell when the mouse leaves its label; other event types, such as the
 * mouse-down also routed here, do nothing.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class TooltipCloseListener implements Listener {
	TooltipCloseListener(DataEntryWindow g) {
	}
	public final void handleEvent(Event event) {
		Label label = (Label) event.widget;
		Shell shell = label.getShell();
		switch (event.type) {
			case SWT.MouseExit:
				shell.dispose();
				break;
		}
	}
}
