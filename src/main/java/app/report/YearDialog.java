/*
 * Builds and runs the whole dialog inside its constructor. The parent shell is disabled, the
 * label, year field and three buttons are placed at fixed pixel positions, and a local event loop
 * runs until OK or Cancel closes the shell, after which the parent is enabled again. The starting
 * year comes from Bootstrap.queryResults. The attached listeners read the package-private widgets,
 * and the OK listener writes the accepted year back.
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

// Small dialog for entering a three-digit ROC year
public final class YearDialog extends Thread implements Runnable {

	private Display display;
	/**
	 * Package-private so the year listeners can read the field, disable the buttons while the
	 * picker runs and close the shell.
	 */
	Shell shell;
	private Cursor cursor;
	Text yearText;
	Button calendarButton;
	Button cancel;
	Button okButton;
	
	public YearDialog(final Shell parentShell, final String title) {
		// An empty saved year falls back to DataUtil.getRocYear(), so later openings show the last
		// accepted year.
		final String initYearText = Bootstrap.queryResults.yearValue.length() == 0 ? 
				DataUtil.getRocYear() : Bootstrap.queryResults.yearValue;
		parentShell.setEnabled(false);
		try {
			this.display = Display.getDefault();
			shell = new Shell(parentShell,SWT.ON_TOP|SWT.BORDER|SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			final int HEIGHT = 230;
			final int WIDTH = 400;
			shell.setSize(WIDTH, HEIGHT);
			// Centers the shell on the first monitor; Math.max keeps the offset at 0 when the
			// monitor is smaller than 400 by 230.
			int x = monitors[0].getBounds().x + Math.max(0,(monitors[0].getBounds().width-WIDTH)/2);
			int y = monitors[0].getBounds().y + Math.max(0,(monitors[0].getBounds().height-HEIGHT)/2);
			shell.setBounds(x,y,WIDTH,HEIGHT);
			shell.setBackground(new Color(display, new RGB(255,128,0)));
			shell.setText(title.length() > 0 ? title : "民國年(三碼)");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label yearLabel = new Label(shell, SWT.CENTER);
			yearLabel.setText("民國年");
			yearLabel.setBounds(10, 20, 140, 30);
			yearLabel.setFont(font);
			yearLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			yearLabel.setBackground(shell.getBackground());
			yearText = new Text(shell, SWT.SINGLE|SWT.BORDER);
			yearText.setBounds(170, 20, 140, 30);
			// The field takes up to five characters, while Enter and OK accept exactly three.
			yearText.setTextLimit(5);
			yearText.setFont(font);
			yearText.setText(initYearText);
			calendarButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(330, 20, 30, 30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
			calendarButton.addSelectionListener(new YearPickListener(this));
			YearKeyListener2 keyListener = new YearKeyListener2(this);
			YearVerifyListener2 verifyListener = new YearVerifyListener2(this);
			yearText.addVerifyListener(verifyListener);
			yearText.addKeyListener(keyListener);
			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new YearCancelListener2(this));
			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);
			okButton.addSelectionListener(new YearOkListener(this));			
			shell.setActive();
			shell.open();			
			// Blocks the constructor until the shell is disposed, dispatching display events in
			// the meantime.
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		} catch (Exception e) {
			// A failure while building or running the dialog is swallowed after an attempt to
			// close the shell, so the parent is still enabled below.
			try {
				shell.close();
			} catch (Exception ee) {}
		}
		parentShell.setEnabled(true);
	}
}
