package app.dialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Timer task that reschedules itself every 200 ms while all linked widgets are alive, and closes
 * the keyboard once any of them is disposed.
 */
final class PositionTimerTask implements Runnable {
	private final Shell ownerShell;
	private final Shell toolbarShell;
	private final Text[] textArray;

	PositionTimerTask(Shell ownerShell, Shell toolbarShell, Text[] textArray) {
		this.ownerShell = ownerShell;
		this.toolbarShell = toolbarShell;
		this.textArray = textArray;
	}

	@Override
	public final void run() {
		boolean alive = !ownerShell.isDisposed() && !toolbarShell.isDisposed();
		// Stops checking at the first disposed field.
		for (int i = 0; alive && i < textArray.length; i++) {
			alive = !textArray[i].isDisposed();
		}
		// If the keyboard shell is already disposed, nothing more is done.
		if (alive && !VirtualKeyboard.shell.isDisposed()) {
			// Reschedules itself each time; once any widget is gone it closes the keyboard and is
			// not scheduled again.
			VirtualKeyboard.display.timerExec(200, this);
		} else if (!VirtualKeyboard.shell.isDisposed()) {
			VirtualKeyboard.shell.close();
		}
	}
}
