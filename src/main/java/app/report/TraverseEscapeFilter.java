/*
 * Stops Escape traversal by setting detail to TRAVERSE_NONE and doit to false; other traversal
 * kinds pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TraverseEscapeFilter implements Listener {

TraverseEscapeFilter(BankAccountWindow bankAccountWindow) {
}

public void handleEvent(Event e) {
switch (e.detail) {
case SWT.TRAVERSE_ESCAPE:
e.detail=SWT.TRAVERSE_NONE;
e.doit=false;
}
}
}
