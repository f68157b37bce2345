/*
 * Opens the manual id dialog over the card window's shell with an empty id. The InputDialog
 * constructor runs its own event loop, so the thread is started only after the dialog closes.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** 輸入身份證號按鈕 */
final class OpenInputListener extends SelectionAdapter {
	
	private CardReaderWindow owner;
	
	OpenInputListener(CardReaderWindow owner) {
    	this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
      Thread t = new Thread(new InputDialog(owner.shell, ""));
      t.start();
    }
}
