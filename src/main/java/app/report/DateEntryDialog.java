/*
 * Modal dialog that asks for one seven-character date and hands the result back through
 * Bootstrap.queryResults.category. The constructor does all the work: it picks the starting date,
 * disables the parent, builds the widgets, attaches the calendar, digit-filter, Enter-key, cancel
 * and confirm listeners, and then runs the SWT event loop itself. The cancel and confirm listeners
 * close the shell, which ends that loop, and the constructor then re-enables the parent. A call to
 * new DateEntryDialog therefore returns only after the dialog is gone.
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

//資訊文字輸入介面
public final class DateEntryDialog extends Thread implements Runnable {

	private Display display;
	/**
	 * Package-private so that the listener classes can close the dialog and read or replace the
	 * date through their reference to this object.
	 */
	Shell shell;
	private Cursor cursor;
	Text dateText;
	Button dateButton;
	Button cancel;
	Button confirmButton;

	public DateEntryDialog(Shell parent) {

		// An empty category means there is no earlier choice, so the field starts from
		// DataUtil.getRocDateOffset(-1) with its dashes removed; otherwise the previously
		// confirmed date is shown again.
		String targetDate = Bootstrap.queryResults.category.length() == 0 ? DataUtil.getRocDateOffset(-1)
				.replace("-", "") : Bootstrap.queryResults.category;
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);

			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] ma = display.getMonitors();
			shell.setSize(400, 230);
			// Centers the 400x230 shell on the first monitor. On a 1920x1080 screen w = 760 and h
			// = 425. Math.max keeps an offset at zero when the screen is smaller than the dialog.
			final int w = Math.max(0, (ma[0].getBounds().width - 400) / 2);
			final int h = Math.max(0, (ma[0].getBounds().height - 230) / 2);
			shell.setBounds(ma[0].getBounds().x + w, ma[0].getBounds().y + h, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText("民國年+月+日");

			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label dateLabel = new Label(shell, SWT.CENTER);
			dateLabel.setText("日期");
			dateLabel.setBounds(10, 20, 140, 30);
			dateLabel.setFont(font);
			dateLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			dateLabel.setBackground(shell.getBackground());

			dateText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			dateText.setBounds(170, 20, 140, 30);
			// Seven characters is the exact length that the confirm and Enter-key listeners
			// require.
			dateText.setTextLimit(7);
			dateText.setFont(font);
			dateText.setText(targetDate);

			dateButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			dateButton.setBounds(330, 20, 30, 30);
			dateButton.setFont(Bootstrap.userSession.getFont(24));
			dateButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			dateButton.setCursor(cursor);
			dateButton.addSelectionListener(new DateEntryPickListener(DateEntryDialog.this));

			DateEntryKeyListener fkl = new DateEntryKeyListener(DateEntryDialog.this);
			DateEntryDigitVerifier fvl = new DateEntryDigitVerifier(DateEntryDialog.this);
			dateText.addVerifyListener(fvl);
			dateText.addKeyListener(fkl);

			cancel = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new DateEntryCancelListener(DateEntryDialog.this));

			confirmButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			confirmButton.setBounds(260, 150, 100, 30);
			confirmButton.setFont(Bootstrap.userSession.getFont(14));
			confirmButton.setText("確認");
			confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			confirmButton.setCursor(cursor);
			confirmButton.addSelectionListener(new DateEntryConfirmListener(DateEntryDialog.this));

			shell.setActive();
			shell.open();
			// Blocks on the calling thread. A listener's shell.close disposes the shell, which
			// ends the loop.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception e) {
			// A failure while building closes whatever shell exists. If the Shell itself was never
			// created, the close throws and that exception is swallowed, so the parent is still
			// re-enabled below.
			try {
				shell.close();
			} catch (Exception ne) {
			}
		}
		parent.setEnabled(true);
	}
}
