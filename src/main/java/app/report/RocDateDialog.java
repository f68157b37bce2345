/*
 * Builds a fixed-layout window with a date field, a calendar button and cancel and confirm
 * buttons, and keeps the parent shell disabled until the dialog's shell is disposed. The
 * constructor therefore returns only after the user has closed the dialog. The field starts with
 * the last value in Bootstrap.queryResults.category, or with DataUtil.getRocDate when that is
 * empty. The listeners do the work: DigitsOnlyVerifyListener3 filters typing, EnterKeyListener2
 * moves focus and RocCalendarListener fills the field from a picker. CancelListener5 empties the
 * result and ConfirmListener6 stores a valid entry, and both then close the shell.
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

/**
 * Modal ROC-date entry dialog run in the constructor with its own event loop; the result is left
 * in Bootstrap.queryResults.category.
 */
public final class RocDateDialog extends Thread implements Runnable {

	private Display display;
	/*package*/ Shell shell;
	private Cursor cursor;

	/*package*/ Text dateText;
	/*package*/ Button calendarButton;
	/*package*/ Button cancel;
	/*package*/ Button confirmButton;

	public RocDateDialog(final Shell parentShell, final String title) {
		super();

		// Because the shared result is reused, the dialog reopens with the previously confirmed
		// value; after a cancel the result is empty, so today's date is shown.
		String defaultDate = Bootstrap.queryResults.category;
		if (defaultDate.length() == 0) {
			defaultDate = DataUtil.getRocDate();
		}

		parentShell.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parentShell, SWT.ON_TOP | SWT.BORDER | SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			final Monitor[] m = display.getMonitors();
			int shellW = 600;
			int shellH = 230;
			shell.setSize(shellW, shellH);
			// Centred on the first monitor: with a monitor 1920 pixels wide, x = (1920 - 600) / 2
			// = 660 plus the monitor's left edge, and the max call keeps the offset non-negative
			// on smaller screens.
			int shellX = m[0].getBounds().x + Math.max(0, (m[0].getBounds().width - shellW) / 2);
			int shellY = m[0].getBounds().y + Math.max(0, (m[0].getBounds().height - shellH) / 2);
			shell.setBounds(shellX, shellY, shellW, shellH);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText(title);
			final Font mfont = new Font(display, "Arial", 14, SWT.BOLD);

			final Label label = new Label(shell, SWT.CENTER);
			label.setText("民國日期(7碼)或月份(五碼)");
			label.setBounds(10, 20, 300, 30);
			label.setFont(mfont);
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(shell.getBackground());

			dateText = new Text(shell, SWT.SINGLE | SWT.BORDER);
			dateText.setBounds(370, 20, 140, 30);
			// Seven is the longest entry that ConfirmListener6 accepts.
			dateText.setTextLimit(7);
			dateText.setFont(mfont);
			dateText.setText(defaultDate);

			calendarButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(530, 20, 30, 30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
			calendarButton.addSelectionListener(new RocCalendarListener(this));

			final EnterKeyListener2 searchKeyListener = new EnterKeyListener2(this);
			final DigitsOnlyVerifyListener3 dateTextVerifyListener = new DigitsOnlyVerifyListener3(this);
			dateText.addVerifyListener(dateTextVerifyListener);
			dateText.addKeyListener(searchKeyListener);

			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(130, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new CancelListener5(this));

			confirmButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			confirmButton.setBounds(410, 150, 100, 30);
			confirmButton.setFont(Bootstrap.userSession.getFont(14));
			confirmButton.setText("確認");
			confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			confirmButton.setCursor(cursor);
			confirmButton.addSelectionListener(new ConfirmListener6(this));

			shell.setActive();
			shell.open();

			// Runs until CancelListener5 or ConfirmListener6 closes the shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// On any failure the shell is closed if possible, and any error from that close is
			// ignored so that the parent is still re-enabled.
			try {
				shell.close();
			} catch (Exception ex) {
			}
		}
		parentShell.setEnabled(true);
	}
}
