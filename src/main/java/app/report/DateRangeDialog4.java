/*
 * Builds and runs the whole dialog inside its constructor. The parent shell is disabled, the
 * widgets are placed at fixed pixel positions, and a local event loop runs until the shell is
 * disposed, after which the parent is enabled again. The start date and week count come from
 * Bootstrap.queryResults. The attached listeners read these package-private widgets: the OK
 * listener writes the accepted values back, and the cancel listener clears the start date. A
 * caller therefore blocks in the constructor until OK or Cancel closes the shell.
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

// Prompt for an ROC start date and the number of weeks to look back
public final class DateRangeDialog4 extends Thread implements Runnable {

	private Display display;
	/**
	 * Package-private so the listeners built below can read the fields, toggle the buttons and
	 * close the shell.
	 */
	Shell shell;
	private Cursor cursor;
	Text startDateText;
	Text weekCountText;
	Button calendarButton;
	Button cancel;
	Button okButton;
	
	public DateRangeDialog4(final Shell parentShell, final String title) {
		// An empty saved start date falls back to DataUtil.getRocDate(), so the first opening
		// shows that value and later openings show the last accepted date.
		final String initStartDate = Bootstrap.queryResults.startDate.length() == 0 ? 
				DataUtil.getRocDate() : Bootstrap.queryResults.startDate;
		final int initWeekCount = Bootstrap.queryResults.weekCount;
		parentShell.setEnabled(false);
		try {
			this.display = Display.getDefault();
			shell = new Shell(parentShell,SWT.ON_TOP|SWT.BORDER|SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			final int height = 230;
			final int width = 400;
			shell.setSize(width, height);
			// Centers the 400 by 230 shell on the first monitor. A 1920-pixel-wide monitor at x 0
			// gives 0 + (1920 - 400) / 2 = 760, and Math.max keeps the offset at 0 on a monitor
			// narrower than the shell.
			int x = monitors[0].getBounds().x + Math.max(0,(monitors[0].getBounds().width-width)/2);
			int y = monitors[0].getBounds().y + Math.max(0,(monitors[0].getBounds().height-height)/2);
			shell.setBounds(x,y,width,height);
			shell.setBackground(new Color(display, new RGB(255,128,0)));
			shell.setText(title.length() > 0 ? title : "民國年+月");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);

			Label startDateLabel = new Label(shell, SWT.CENTER);
			startDateLabel.setText("起始日期");
			startDateLabel.setBounds(10, 20, 140, 30);
			startDateLabel.setFont(font);
			startDateLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			startDateLabel.setBackground(shell.getBackground());

			startDateText = new Text(shell, SWT.SINGLE|SWT.BORDER);
			startDateText.setBounds(170, 20, 140, 30);
			// Seven characters is the exact length that the OK listener and the Enter handling
			// require for a start date.
			startDateText.setTextLimit(7);
			startDateText.setFont(font);
			startDateText.setText(initStartDate);

			calendarButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(330, 20, 30, 30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
			calendarButton.addSelectionListener(new CalendarPickListener(this));

			Label weekCountLabel = new Label(shell, SWT.CENTER);
			weekCountLabel.setText("往前查週數");
			weekCountLabel.setBounds(10, 80, 140, 30);
			weekCountLabel.setFont(font);
			weekCountLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			weekCountLabel.setBackground(shell.getBackground());

			weekCountText = new Text(shell, SWT.SINGLE|SWT.BORDER);
			weekCountText.setBounds(170, 80, 140, 30);
			weekCountText.setTextLimit(7);
			weekCountText.setFont(font);
			weekCountText.setText(String.valueOf(initWeekCount));
			
			// Both text fields share one verify listener and one key listener; the key listener
			// tells the fields apart by comparing the event's widget.
			DateRangeKeyListener keyListener = new DateRangeKeyListener(this);
			DigitVerifyListener3 digitVerifyListener = new DigitVerifyListener3(this);
			startDateText.addVerifyListener(digitVerifyListener);
			weekCountText.addVerifyListener(digitVerifyListener);
			startDateText.addKeyListener(keyListener);
			weekCountText.addKeyListener(keyListener);

			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new DateRangeCancelListener(this));

			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);
			okButton.addSelectionListener(new DateRangeOkListener(this));
			
			shell.setActive();
			shell.open();
			
			// Blocks here until OK or Cancel closes the shell, dispatching events for the whole
			// display in the meantime.
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();	
		} catch (Exception e) {
			// Any exception while building or running the dialog is swallowed after an attempt to
			// close the shell, so the parent is still enabled below.
			try {
				shell.close();
			} catch (Exception ee) {}
		}
		parentShell.setEnabled(true);		
	}
}
