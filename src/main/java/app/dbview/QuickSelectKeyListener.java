package app.dbview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Enter in the 編號|條碼 box runs the quick select, as its button does.
 */
final class QuickSelectKeyListener extends KeyAdapter {
	private final CloudMenuListener quickSelect;

	QuickSelectKeyListener(TableEditorThread owner, Text text) {
		this.quickSelect = new CloudMenuListener(owner, text);
	}

	public final void keyPressed(KeyEvent event) {
		// Both the main Enter key and the keypad Enter key count.
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// The event passed on is null, so the quick select must not read its event.
			this.quickSelect.widgetSelected(null);
		}
	}
}
