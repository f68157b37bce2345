/*
 * Shows a blocking, always-on-top dialog for entering one date of up to 10 characters. The
 * constructor disables the parent shell, lays out a label, the text field, a calendar button and
 * cancel/confirm buttons, and seeds the field from Bootstrap.queryResults.type. It then pumps the
 * SWT event loop until a listener closes the shell, and re-enables the parent. The attached
 * listeners filter typed characters, move focus on Enter, open the calendar, and clear or confirm
 * the value through the shared query state. All work happens inside the constructor, so creating
 * the object shows the dialog and returns only after it closes.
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

// 西元日期
public final class DateInputDialog extends Thread implements Runnable {

	private Display display; // 畫面宣告
	Shell shell; // 畫面類別名稱
	private Cursor cursor; // 指標型態
	Text dateText; // 西元日期
	Button calendarButton; // 元件案鈕
	Button cancelButton; // 取消鈕
	Button confirmButton; // 確認鈕

	/**
	 * 西元日期
	 */
	public DateInputDialog(Shell parentShell, String title) {
		// Holds the date left by an earlier use of the dialog. DateCancelListener empties it,
		// which selects the fallback below.
		QueryState queryState = Bootstrap.queryResults;
		// An empty stored value falls back to DataUtil.getDateOffset(-1).
		String dateValue = queryState.type.length() == 0 ? DataUtil.getDateOffset(-1) : queryState.type;

		// The parent stays disabled for the whole event loop. It is re-enabled after the try
		// block, which also happens after an exception, since the catch swallows it.
		parentShell.setEnabled(false);
		try {
			// 畫面開啟
			this.display = Display.getDefault();
			this.shell = new Shell(parentShell, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			Monitor[] monitors = display.getMonitors();
			this.shell.setSize(400, 150);
			// Centres the 400x150 window on the first monitor. On a 1920x1080 monitor at origin
			// 0,0 this gives x = (1920 - 400) / 2 = 760 and y = (1080 - 150) / 2 = 465. Math.max
			// keeps a monitor smaller than the window from pushing it above or left of the
			// monitor's origin.
			int _x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 400) / 2);
			int _y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 150) / 2);
			this.shell.setBounds(_x, _y, 400, 150);

			this.shell.setBackground(new Color(this.display, new RGB(255, 128, 0)));
			this.shell.setText("");
			Font font14B = new Font(this.display, "Arial", 14, SWT.BOLD);

			// 西元日期
			Label dateLabel = new Label(this.shell, SWT.CENTER);
			dateLabel.setText(title.length() > 0 ? title : "西元日期");
			dateLabel.setBounds(10, 20, 140, 30);
			dateLabel.setFont(font14B);
			dateLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			dateLabel.setBackground(this.shell.getBackground());
			this.dateText = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
			this.dateText.setBounds(170, 20, 140, 30);
			// Ten characters is the complete length that DateKeyListener and
			// CalendarButtonListener check for.
			this.dateText.setTextLimit(10);
			this.dateText.setFont(font14B);
			this.dateText.setText(dateValue);

			// 日曆
			this.calendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.calendarButton.setBounds(330, 20, 30, 30);
			this.calendarButton.setFont(Bootstrap.userSession.getFont(24));
			this.calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			this.calendarButton.setCursor(cursor);
			this.calendarButton.addSelectionListener(new CalendarButtonListener(this));

			// 按鍵監聽
			DateKeyListener keyListener = new DateKeyListener(this);
			// DigitsVerifyListener limits typed characters to digits and '/'. DateKeyListener only
			// lets Enter move focus to confirm once the text has 10 characters.
			DigitsVerifyListener digitsListener = new DigitsVerifyListener(this);
			this.dateText.addVerifyListener(digitsListener);
			this.dateText.addKeyListener(keyListener);

			// 取消
			this.cancelButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.cancelButton.setBounds(30, 70, 100, 30);
			this.cancelButton.setFont(Bootstrap.userSession.getFont(14));
			this.cancelButton.setText("取消");
			this.cancelButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			this.cancelButton.setCursor(cursor);
			this.cancelButton.addSelectionListener(new DateCancelListener(this));

			// 確認鈕
			this.confirmButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.confirmButton.setBounds(260, 70, 100, 30);
			this.confirmButton.setFont(Bootstrap.userSession.getFont(14));
			this.confirmButton.setText("確認");
			this.confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			this.confirmButton.setCursor(cursor);
			this.confirmButton.addSelectionListener(new StartDateConfirmListener(this));

			this.shell.setActive();
			this.shell.open();

			// 程序迴圈
			while (!this.shell.isDisposed()) {
				// Nested event loop: when idle it sleeps until the next event, and it exits once a
				// listener disposes the shell by closing it.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e1) {
			try {
				// Reached only when building or running the dialog threw. If the shell was never
				// created, the inner catch swallows that failure as well.
				this.shell.close();
			} catch (Exception e2) {
			} // 可能因程式異常而關閉, 故忽略例外訊息
		}
		parentShell.setEnabled(true);
	}
}
