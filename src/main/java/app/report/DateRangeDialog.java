/*
 * Blocking SWT dialog for choosing a start and end date that does all its work inside the
 * constructor. It seeds both text fields from Bootstrap.queryResults, lays out widgets at fixed
 * positions, wires the listeners and then runs the event loop until the shell is disposed. The
 * picker, key, verify, Cancel and Confirm listeners reach back into its package-visible fields.
 * Cancel and Confirm write the result into queryResults.type and unit and close the shell, which
 * ends the loop and lets the constructor return.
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
 *  日期對話框
 */
public final class DateRangeDialog extends Thread implements Runnable {
	private Display display;
	Shell shell;
	private Cursor cursor;
	// 開始日期
	Text startText;
	// 結束日期
	Text endText;
	// 開始日曆
	Button startButton;
	// 結束日曆
	Button endButton;
	// 按鈕
	Button cancel;
	Button okButton;

	public DateRangeDialog(String title) {
		// 先行判斷是否有設定日期,若無則帶系統日期
		String sDate = Bootstrap.queryResults.type.length() == 0 ? DataUtil.getDate() : Bootstrap.queryResults.type;
		String eDate = Bootstrap.queryResults.unit.length() == 0 ? sDate : Bootstrap.queryResults.unit;
		try {
			/** Widget */
			display = Display.getDefault();
			// 對話框
			shell = new Shell(SWT.ON_TOP | SWT.BORDER | SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			// 讀取螢幕資訊
			Monitor[] monitors = display.getMonitors();
			// 對話框尺寸
			shell.setSize(400, 230);
			// 設定對話框位置
	    	int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 400) / 2);
	    	int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 230) / 2);
	    	shell.setBounds(x, y, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText(title);
			
			Font font = new org.eclipse.swt.graphics.Font(display, "Arial", 14, SWT.BOLD);
			// 起始日期
			Label startLabel = new Label(shell, SWT.CENTER);
			startLabel.setText("起始日期");
			startLabel.setBounds(10, 20, 140, 30);
			startLabel.setFont(font);
			startLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			startLabel.setBackground(shell.getBackground());
			// 日期
			startText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			startText.setBounds(170, 20, 140, 30);
			// Ten characters is exactly the slash-separated length that ConfirmDatesListener and
			// DateFieldKeyListener accept.
			startText.setTextLimit(10);
			startText.setFont(font);
			startText.setText(sDate);
			startButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			startButton.setBounds(330, 20, 30, 30);
			startButton.setFont(Bootstrap.userSession.getFont(24));
			startButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			startButton.setCursor(cursor);
			startButton.addSelectionListener(new StartDatePickerListener(this));
			// 結束日期
			Label endLabel = new Label(shell, SWT.CENTER);
			endLabel.setText("結束日期");
			endLabel.setBounds(10, 80, 140, 30);
			endLabel.setFont(font);
			endLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			endLabel.setBackground(shell.getBackground());
			// 日期
			endText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			endText.setBounds(170, 80, 140, 30);
			endText.setTextLimit(10);
			endText.setFont(font);
			endText.setText(eDate);
			endButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			endButton.setBounds(330, 80, 30, 30);
			endButton.setFont(Bootstrap.userSession.getFont(24));
			endButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			endButton.setCursor(cursor);
			endButton.addSelectionListener(new EndDatePickerListener(this));
			// TAB
			DateFieldKeyListener dfk = new DateFieldKeyListener(this);
	        // VERIFY
			DigitsOnlyVerifyListener dov = new DigitsOnlyVerifyListener(this);
	        // verify
			startText.addVerifyListener(dov);
			// Both fields share one verify listener and one key listener, and the key listener
			// tells them apart by comparing the event widget.
			endText.addVerifyListener(dov);
			// key
			startText.addKeyListener(dfk);
			endText.addKeyListener(dfk);
			// 取消按鈕
			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消") ;
		    cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
		    cancel.setCursor(cursor);
		    cancel.addSelectionListener(new ClearDatesListener(this));
			// 確認按鈕
			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認") ;
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);
			okButton.addSelectionListener(new ConfirmDatesListener(this));
			// 開啟視窗
			shell.setActive();
			shell.open();
			// 開啟對話框
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Any failure during setup or the loop closes the shell. The inner catch also swallows
			// a failure of close itself, for example when the shell was never created.
			try{
				shell.close();
			}catch(Exception ex){}
		}
	}
}
