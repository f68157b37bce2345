/*
 * Opens the on-screen keyboard for whichever control has focus, but only when that control is a
 * text field; any other focus owner makes the button do nothing.
 */
package app.dbview;

import app.dialog.VirtualKeyboard;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 輔助鍵盤: edits the focused field with the on-screen keyboard.
 */
final class TableFocusListener extends SelectionAdapter {
	private TableEditorThread owner;
	private final Shell parent;

	TableFocusListener(TableEditorThread owner, Shell parent) {
		this.owner = owner;
		this.parent = parent;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (this.owner.display.getFocusControl() instanceof Text) {
			Text text = (Text) this.owner.display.getFocusControl();
			VirtualKeyboard.show(this.owner.shell, this.parent, new Text[] { text }, new String[] { "" }, 0, false);
			// Gives the focus back to the edited field once show returns.
			text.setFocus();
		}
	}
}
