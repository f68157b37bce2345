/*
 * Closes the card window's shell when the button is pressed. This ends the window's event loop, so
 * its constructor then enables the parent again.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** closeButton */
final class CloseListener extends SelectionAdapter {
	private CardReaderWindow owner;

    CloseListener(CardReaderWindow owner) {
    	this.owner = owner;
    }
	
	@Override
    public final void widgetSelected(SelectionEvent e) {
      owner.shell.close();
    }
}
