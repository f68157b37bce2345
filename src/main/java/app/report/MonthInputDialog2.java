/*
 * Builds and runs an always-on-top SWT window where the user enters a month as six digits,
 * Gregorian year then month (西元年+月). The constructor seeds the field from
 * Bootstrap.queryResults.remark or from today's date, and wires the calendar, key, verify, Cancel
 * and OK listeners. It then blocks in its own event loop until the shell is disposed. The
 * listeners reach the package-private widget fields directly, and Cancel or OK writes remark
 * before closing, so callers read remark once the constructor returns.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class MonthInputDialog2 extends Thread implements Runnable {
	private Display display;
	Shell shell;
	private Cursor cursor;
	Text monthText;
	Button calendarButton;
	Button cancel;
	Button okButton;
	/**
	 * Uses an empty title, and the nested constructor does all the work: it shows the dialog and
	 * returns only after its shell closes.
	 */
	public MonthInputDialog2() {
		new MonthInputDialog2("").start();
	}
	public MonthInputDialog2(String title) {
		String inputMonth="";
		// An empty remark means there is no earlier answer, so the field starts at the first six
		// characters of DataUtil.getDate() once slashes are removed. This runs before the try, so
		// a failure here is not caught below.
		if (Bootstrap.queryResults.remark.length() == 0) {
			inputMonth = DataUtil.getDate().replace("/","").substring(0, 6);
		} else {
			inputMonth = Bootstrap.queryResults.remark;
		}
		try {
			
			display = Display.getDefault();
			shell = new Shell(SWT.ON_TOP | SWT.BORDER
					| SWT.TITLE);
			cursor = new Cursor(display,SWT.CURSOR_HAND);
			Monitor [] monitors=display.getMonitors();
			shell.setSize(400, 150);
			// Centres the 400 by 150 window on the first monitor. For a 1920 by 1080 monitor at
			// the origin, x = (1920 - 400) / 2 = 760 and y = (1080 - 150) / 2 = 465. Math.max
			// stops the offset going negative on a smaller screen.
			int x = monitors[0].getBounds().x + Math.max(0,
					(monitors[0].getBounds().width - 400) / 2);
			int y = monitors[0].getBounds().y + Math.max(0,
					(monitors[0].getBounds().height -150) / 2);
			shell.setBounds(x, y, 400, 150);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText(title+"(西元年+月)");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label label = new Label(shell, SWT.NULL | SWT.CENTER);
			label.setText("月份");
			label.setBounds(10, 20, 140, 30);
			label.setFont(font);
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(shell.getBackground());


		    monthText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		    monthText.setBounds(170,20,140,30);
		    // Six characters is the length the key listener and the calendar listener treat as a
		    // complete month.
		    monthText.setTextLimit(6);
		    monthText.setFont(font);
		    monthText.setText(inputMonth);

		    calendarButton=new Button(shell,SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(330, 20, 30, 30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
	
			calendarButton.addSelectionListener(new MonthCalendarListener(this));
			MonthKeyListener keyListener=new MonthKeyListener(this);
			MonthVerifyListener verifyListener=new MonthVerifyListener(this);
			monthText.addVerifyListener(verifyListener);
			monthText.addKeyListener(keyListener);

			/* 取消 */
			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 70, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");/*Cancel*/
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);

			cancel.addSelectionListener(new MonthCancelListener(this));

			/* 確認 */
			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 70, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");/*OK*/
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);

			okButton.addSelectionListener(new MonthConfirmListener(this));

			shell.setActive();
			shell.open();
			// Dispatches events until Cancel or OK closes the shell, so the constructor does not
			// return while the dialog is open.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception ex) {
			// 關閉
			try {
				// On any failure while building or running the dialog, this tries to close the
				// shell. A second failure, such as shell still being null, is ignored.
				shell.close();
			} catch (Exception e) {
			}

		}
	} 
}
