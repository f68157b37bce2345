/*
 * Builds and runs an always-on-top SWT window, owned by a given parent shell, for a five-character
 * year-and-month value in the 民國年+月 form. The constructor disables the parent and seeds the field
 * from Bootstrap.queryResults.beginValue or DataUtil.getCurrentRocYearMonth(). It wires the
 * calendar, key, verify, Cancel and OK listeners, then blocks in its own event loop until the
 * shell is disposed. Afterwards it re-enables the parent, so the parent takes no input while the
 * dialog is open.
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

public final class YearMonthDialog extends Thread implements Runnable {
	private Display display;
	Shell shell;
	private Cursor cursor;
	Text yearMonthText;
	Button calendarButton;
	Button cancel;
	Button okButton;

	public YearMonthDialog(Shell parentShell,String title) {
		
		String inputMonth="";
		// An empty beginValue means there is no earlier answer, so the field starts at the current
		// value from DataUtil.getCurrentRocYearMonth().
		if (Bootstrap.queryResults.beginValue.length() == 0) {
			inputMonth = DataUtil.getCurrentRocYearMonth();
		} else {
			inputMonth = Bootstrap.queryResults.beginValue;
		}
		// The parent stays disabled while this dialog runs. It is re-enabled after the loop even
		// when setup fails, because the catch below swallows the exception.
		parentShell.setEnabled(false);
		try {
			
			display = Display.getDefault();
			// Passing parentShell makes this dialog a child of it, whereas the month and range
			// dialogs create shells with no parent.
			shell = new Shell(parentShell,SWT.ON_TOP | SWT.BORDER
					| SWT.TITLE);
			cursor = new Cursor(display,SWT.CURSOR_HAND);
			Monitor [] monitors=display.getMonitors();
			shell.setSize(400, 230);
			int x = monitors[0].getBounds().x + Math.max(0,
					(monitors[0].getBounds().width - 400) / 2);
			// Centres the 400 by 230 window on the first monitor: on a 1920 by 1080 monitor at the
			// origin, x = 760 and y = 425.
			int y = monitors[0].getBounds().y + Math.max(0,
					(monitors[0].getBounds().height -230) / 2);
			shell.setBounds(x, y, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			// An empty title falls back to the default 民國年+月 caption.
			shell.setText((title.length()>0)?title :"民國年+月");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label label = new Label(shell, SWT.NULL | SWT.CENTER);
			label.setText("年月份");
			label.setBounds(10, 20, 140, 30);
			label.setFont(font);
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(shell.getBackground());


		    yearMonthText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		    yearMonthText.setBounds(170,20,140,30);
		    // Five characters is the length YearKeyListener and YearCalendarListener treat as
		    // complete.
		    yearMonthText.setTextLimit(5);
		    yearMonthText.setFont(font);
		    yearMonthText.setText(inputMonth);

		    calendarButton=new Button(shell,SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(330, 20, 30, 30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
	
			calendarButton.addSelectionListener(new YearCalendarListener(this));
			
			YearKeyListener keyListener=new YearKeyListener(this);
			YearVerifyListener verifyListener=new YearVerifyListener(this);
			yearMonthText.addVerifyListener(verifyListener);
			yearMonthText.addKeyListener(keyListener);

			/* 取消 */
			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");/*Cancel*/
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);

			cancel.addSelectionListener(new YearCancelListener(this));

			/* 確認 */
			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");/*OK*/
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);

			okButton.addSelectionListener(new YearMonthConfirmListener(this));

			shell.setActive();
			shell.open();
			// Dispatches events until Cancel or OK closes the shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception ex) {
			// 關閉
			try {
				// Any failure tries to close the shell and ignores a second exception, so control
				// still reaches the parent re-enable below.
				shell.close();
			} catch (Exception e) {
			}

		}
		parentShell.setEnabled(true);
	} 
}
