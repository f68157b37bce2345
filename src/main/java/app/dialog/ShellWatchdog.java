/*
 * Polls on the UI thread every 200 ms and reschedules itself while the owner, the dialog, the
 * field and the keypad shell all remain undisposed. Once any of the first three is disposed it
 * closes the keypad. Once the keypad is disposed, polling stops.
 */
package app.dialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class ShellWatchdog implements Runnable {
	private final Shell ownerShell;
	private final Shell dialogShell;
	private final Text textField;

	ShellWatchdog(Shell ownerShell, Shell dialogShell, Text textField) {
		this.ownerShell = ownerShell;
		this.dialogShell = dialogShell;
		this.textField = textField;
	}

	@Override
	public final void run() {
		if (!ownerShell.isDisposed() && !dialogShell.isDisposed() && !textField.isDisposed()
				&& !KeypadDialog.shell.isDisposed()) {
			KeypadDialog.display.timerExec(200, this);
		} else if (!KeypadDialog.shell.isDisposed()) {
			KeypadDialog.shell.close();
		}
	}
}
