/*
 * Builds and runs an always-on-top SWT window asking for a start month and an end month, each six
 * digits of Gregorian year then month. The constructor seeds both fields from
 * Bootstrap.queryResults.remark and extra, or from today's date when either is empty. It gives
 * each field a calendar button and shares one key listener and one verify listener between them,
 * plus Cancel and OK handlers. It then blocks in its own event loop until the shell is disposed:
 * after OK, remark and extra hold the two fields, and after Cancel both are empty.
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

public final class RangeMonthDialog extends Thread implements Runnable {
	private Display display;
	Shell shell;
	private Cursor cursor;
	Text startText;
	Button startCalendarButton;
	Text endText;
	Button endCalendarButton;
	Button cancel;
	Button okButton;

	/**
	 * All the work happens here, and the constructor returns only after the dialog shell is
	 * disposed.
	 */
	public RangeMonthDialog() {
		
		String startMonth="";
		String endMonth="";
		// Each bound is seeded on its own, so a saved start month with an empty extra still gets
		// today's month as the end. These substrings run before the try, so their failures are not
		// caught below.
		if (Bootstrap.queryResults.remark.length() == 0) {
			startMonth = DataUtil.getDate().replace("/","").substring(0, 6);
		} else {
			startMonth = Bootstrap.queryResults.remark;
		}
		if (Bootstrap.queryResults.extra.length() == 0) {
			endMonth = DataUtil.getDate().replace("/","").substring(0, 6);
		} else {
			endMonth = Bootstrap.queryResults.extra;
		}
		try {
			
			display = Display.getDefault();
			shell = new Shell(SWT.ON_TOP | SWT.BORDER
					| SWT.TITLE);
			cursor = new Cursor(display,SWT.CURSOR_HAND);
			Monitor [] monitors=display.getMonitors();
			shell.setSize(400, 230);
			// Centres the taller 400 by 230 window on the first monitor. A 1920 by 1080 monitor at
			// the origin gives x = 760 and y = (1080 - 230) / 2 = 425.
			int x = monitors[0].getBounds().x + Math.max(0,
					(monitors[0].getBounds().width - 400) / 2);
			int y = monitors[0].getBounds().y + Math.max(0,
					(monitors[0].getBounds().height -230) / 2);
			shell.setBounds(x, y, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText("查詢月份 (西元年+月)");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label label = new Label(shell, SWT.NULL | SWT.CENTER);
			label.setText("起始月份");
			label.setBounds(10, 20, 140, 30);
			label.setFont(font);
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(shell.getBackground());


		    startText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		    startText.setBounds(170,20,140,30);
		    // Six characters is the length the key and calendar listeners accept as a complete
		    // month.
		    startText.setTextLimit(6);
		    startText.setFont(font);
		    startText.setText(startMonth);

		    startCalendarButton=new Button(shell,SWT.PUSH | SWT.BORDER | SWT.DRAG);
		    startCalendarButton.setBounds(330, 20, 30, 30);
		    startCalendarButton.setFont(Bootstrap.userSession.getFont(24));
		    startCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
		    startCalendarButton.setCursor(cursor);

		    startCalendarButton.addSelectionListener(new RangeStartCalendarListener(this));

			label = new Label(shell, SWT.NULL | SWT.CENTER);
			label.setText("結束月份");
			label.setBounds(10, 80, 140, 30);
			label.setFont(font);
			label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			label.setBackground(shell.getBackground());


			endText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			endText.setBounds(170,80,140,30);
			endText.setTextLimit(6);
			endText.setFont(font);
			endText.setText(endMonth);

			endCalendarButton=new Button(shell,SWT.PUSH | SWT.BORDER | SWT.DRAG);
			endCalendarButton.setBounds(330, 80, 30, 30);
			endCalendarButton.setFont(Bootstrap.userSession.getFont(24));
			endCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			endCalendarButton.setCursor(cursor);

			endCalendarButton.addSelectionListener(new RangeEndCalendarListener(this));
		    // One key listener and one verify listener serve both fields. RangeKeyListener2 relies
		    // on the event widget being exactly startText or endText.
		    RangeKeyListener2 keyListener=new RangeKeyListener2(this);
		    RangeVerifyListener2 verifyListener=new RangeVerifyListener2(this);
		    startText.addVerifyListener(verifyListener);
		    endText.addVerifyListener(verifyListener);
			startText.addKeyListener(keyListener);
		    endText.addKeyListener(keyListener);

			/* 取消 */
			cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");/*Cancel*/
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);

			cancel.addSelectionListener(new RangeCancelListener(this));

			/* 確認 */
			okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");/*OK*/
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);

			okButton.addSelectionListener(new RangeConfirmListener(this));

			shell.setActive();
			shell.open();
			// Dispatches events until Cancel or OK closes the shell, keeping the constructor
			// blocked while the dialog is open.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception ex) {
			// 關閉
			try {
				// A failure during setup or the loop tries to close the shell and ignores any
				// second exception, such as when the shell was never created. In that case remark
				// and extra keep their earlier values.
				shell.close();
			} catch (Exception e) {
			}

		}
	}


}
