/*
 * Handles a header click by running the date sort behind a small progress shell. It disables the
 * main shell and centres a 500 by 60 shell with a bordered bar on the first monitor. It then
 * starts SortProgressThread3 and dispatches events until that shell is disposed. Finally it
 * re-enables the main shell and refreshes the date table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortListener3 implements Listener {
	WashRecordWindow owner;
	private final int mode;	//傳給排序的欄位索引，固定為0
	
	SortListener3(WashRecordWindow owner, int mode) {
		this.owner = owner;
		this.mode = 0;
	}

	public final void handleEvent(Event event) {
		owner.mainShell.setEnabled(false);	//防止更新過程中，按下其他按鈕搞亂畫面
		final Display display = Display.getDefault();
		Shell sortingShell = new Shell(owner.mainShell, SWT.BORDER);
		Monitor mons[] = display.getMonitors();
		sortingShell.setSize(500, 60);
		// A 1920 by 1080 monitor at 0,0 gives x = (1920 - 500) / 2 = 710 and y = (1080 - 60) / 2 =
		// 510. Math.max pins the shell to the monitor's origin when the monitor is smaller than
		// the shell.
		sortingShell.setBounds(
				 mons[0].getBounds().x + Math.max(0, (mons[0].getBounds().width - 500) / 2),
				 mons[0].getBounds().y + Math.max(0, (mons[0].getBounds().height - 60) / 2),
				 500, 60);
		sortingShell.setBackground(new Color(display, new RGB(64, 128, 128)));
		sortingShell.addPaintListener(new ShellBorderPainter21(this, sortingShell, display));

		ProgressBar sortBar = new ProgressBar(sortingShell, SWT.HORIZONTAL);
		sortBar.setMinimum(0);
		sortBar.setMaximum(100);
		sortBar.setSelection(0);
		// A 6-pixel inset on every side leaves the painted border visible around a 488 by 48 bar.
		sortBar.setBounds(6, 6, 500 - 12, 60 - 12);
		sortBar.addPaintListener(new ProgressTextPainter49(this, sortBar, display));

		SortProgressThread3 thread = new SortProgressThread3(this, display, sortBar, sortingShell, event, mode);
		thread.start();

		sortingShell.setActive();
		sortingShell.open();
		// Dispatching events here is what lets the thread's syncExec run the sort, and the loop
		// ends once the runnable closes the shell.
		while(!sortingShell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}		
		owner.mainShell.setEnabled(true);

		owner.refreshDates();
	}	//function handEvent
}	//class SortListener
