/*
 * Shows a blocking dialog with a start and an end field of at most five digits each, seeded from
 * Bootstrap.queryResults.beginValue and endValue. The constructor disables the parent shell, lays
 * out the two fields with their own calendar buttons plus cancel and confirm buttons, pumps the
 * SWT event loop until the shell is disposed, then re-enables the parent. One RangeVerifyListener
 * and one RangeKeyListener serve both fields; the key listener tells them apart by comparing the
 * event widget with startText and endText. The calendar, cancel and confirm buttons each get their
 * own listener, which reads or writes the public fields directly.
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

// 回傳民國年+月
public final class DateRangeDialog3 extends Thread implements Runnable {

	private Display display; // 畫面宣告
	Shell shell; // 畫面類別名稱
	private Cursor cursor; // 指標型態
	Text startText; // 起始年月
	Button startCalendarButton; // 元件案鈕
	Text endText; // 結束年月
	Button endCalendarButton; // 元件案鈕
	Button cancelButton; // 取消鈕
	Button confirmButton; // 確認鈕

	/**
	 * 回傳民國年+月
	 */
	public DateRangeDialog3(Shell parentShell, String title) {
		// Values stored by an earlier use are shown again. Each side falls back on its own, so a
		// stored begin with an empty end shows the stored begin next to the current value.
		QueryState queryState = Bootstrap.queryResults;
		String begin = queryState.beginValue;
		String end = queryState.endValue;

		// An empty stored value defaults to DataUtil.getCurrentRocYearMonth().
		String beginValue = begin.length() == 0 ? DataUtil.getCurrentRocYearMonth() : begin;
		String endValue = end.length() == 0 ? DataUtil.getCurrentRocYearMonth() : end;

		// The parent stays disabled while the event loop runs. It is re-enabled after the try
		// block even when an exception was swallowed.
		parentShell.setEnabled(false);
		try {
			// 畫面開啟
			this.display = Display.getDefault();
			this.shell = new Shell(parentShell, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			Monitor[] monitors = display.getMonitors();
			this.shell.setSize(400, 230);
			// Centres the 400x230 window on the first monitor. On 1920x1080 at origin 0,0, x =
			// (1920 - 400) / 2 = 760 and y = (1080 - 230) / 2 = 425. Math.max stops a small
			// monitor from producing a negative offset.
			int _x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 400) / 2);
			int _y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 230) / 2);
			this.shell.setBounds(_x, _y, 400, 230);

			this.shell.setBackground(new Color(this.display, new RGB(255, 128, 0)));
			this.shell.setText(title.length() > 0 ? title : "民國年+月");
			Font font14B = new Font(this.display, "Arial", 14, SWT.BOLD);

			// 起始年月
			Label startLabel = new Label(this.shell, SWT.CENTER);
			startLabel.setText("起始年月");
			startLabel.setBounds(10, 20, 140, 30);
			startLabel.setFont(font14B);
			startLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			startLabel.setBackground(this.shell.getBackground());
			this.startText = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
			this.startText.setBounds(170, 20, 140, 30);
			// Five characters is the complete length checked by RangeKeyListener and by both
			// calendar listeners.
			this.startText.setTextLimit(5);
			this.startText.setFont(font14B);
			this.startText.setText(beginValue);

			// 日曆
			this.startCalendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			// Each calendar button sits on its field's row (y 20 here, y 80 for the end field).
			// Its listener places the picker 250 pixels right of the button.
			this.startCalendarButton.setBounds(330, 20, 30, 30);
			this.startCalendarButton.setFont(Bootstrap.userSession.getFont(24));
			this.startCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			this.startCalendarButton.setCursor(cursor);
			this.startCalendarButton.addSelectionListener(new StartCalendarListener(this));

			// 結束年月
			Label endLabel = new Label(this.shell, SWT.CENTER);
			endLabel.setText("結束年月");
			endLabel.setBounds(10, 80, 140, 30);
			endLabel.setFont(font14B);
			endLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			endLabel.setBackground(this.shell.getBackground());
			this.endText = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
			this.endText.setBounds(170, 80, 140, 30);
			this.endText.setTextLimit(5);
			this.endText.setFont(font14B);
			this.endText.setText(endValue);

			// 日曆
			this.endCalendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.endCalendarButton.setBounds(330, 80, 30, 30);
			this.endCalendarButton.setFont(Bootstrap.userSession.getFont(24));
			this.endCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			this.endCalendarButton.setCursor(cursor);
			this.endCalendarButton.addSelectionListener(new EndCalendarListener(this));

			// 按鍵監聽
			RangeKeyListener keyListener = new RangeKeyListener(this);
			// A single instance of each listener is registered on both fields, so neither keeps
			// per-field state.
			RangeVerifyListener digitsListener = new RangeVerifyListener(this);
			this.startText.addVerifyListener(digitsListener);
			this.endText.addVerifyListener(digitsListener);
			this.startText.addKeyListener(keyListener);
			this.endText.addKeyListener(keyListener);

			// 取消
			this.cancelButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.cancelButton.setBounds(30, 150, 100, 30);
			this.cancelButton.setFont(Bootstrap.userSession.getFont(14));
			this.cancelButton.setText("取消");
			this.cancelButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			this.cancelButton.setCursor(cursor);
			this.cancelButton.addSelectionListener(new ClearRangeListener(this));

			// 確認鈕
			this.confirmButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.confirmButton.setBounds(260, 150, 100, 30);
			this.confirmButton.setFont(Bootstrap.userSession.getFont(14));
			this.confirmButton.setText("確認");
			this.confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			this.confirmButton.setCursor(cursor);
			this.confirmButton.addSelectionListener(new RangeOkListener(this));

			this.shell.setActive();
			this.shell.open();

			// 程序迴圈
			while (!this.shell.isDisposed()) {
				// Blocks the constructor until a listener closes the shell, sleeping whenever no
				// event is waiting.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e1) {
			try {
				// Runs only after a failure. A failure that happened before the shell existed is
				// swallowed by the inner catch.
				this.shell.close();
			} catch (Exception e2) {
			} // 可能因程式異常而關閉, 故忽略例外訊息
		}
		parentShell.setEnabled(true);
	}
}
