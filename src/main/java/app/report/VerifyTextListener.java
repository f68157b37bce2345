/*
 * Hands every verify event on a cell to the view's filterInput, together with the message fixed at
 * construction; the listener itself filters nothing.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class VerifyTextListener implements VerifyListener {

    private RowEditorBuilder owner;

    private final String message;

    VerifyTextListener(RowEditorBuilder parent, String msg) {
      owner = parent;
      message = msg;
    }

    public final void verifyText(VerifyEvent evt) {
      owner.view.filterInput(evt, message);
    }
  }
