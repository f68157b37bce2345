/*
 * Modal month entry dialog that does all its work in the constructor. It disables the parent,
 * builds a fixed 400 by 150 shell, runs its own event loop until a listener closes the shell, and
 * then re-enables the parent. The month field starts from the shared note, or from
 * DataUtil.roundToBimonth of the current year-month when note is empty. Listeners use the
 * package-visible shell, monthText, cancel and okButton fields: confirm writes the field into
 * note, and cancel empties it.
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

public final class MonthInputDialog extends Thread implements
		Runnable
{
	/** field */
	private Display display;
	Shell shell;
	private Cursor cursor;
	Text monthText;
	private Button calendarButton;

	/** buttons */
	Button cancel;
	Button okButton;

	/** constructor */
	public MonthInputDialog (Shell parent,String title)
	{
		/** constructor helpers */
		String defaultMonth;
		// 預設顯示月份
		if (Bootstrap.queryResults.note.length()==0)
		{
			// 由目前年月計算預設月份
			defaultMonth = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());	
		}
		else
		{
			// 接受之前的月份
			defaultMonth = Bootstrap.queryResults.note;
		}

		// disable parent
		parent.setEnabled(false);

		// Any exception during setup or in the loop ends up closing the shell, and the code still
		// falls through to re-enable the parent.
		try
		{
			/** instantiate display */
			display = Display.getDefault();

			/** instantiate main dialog */
			shell = new Shell (parent, SWT.TITLE | SWT.BORDER | SWT.ON_TOP);

			/** cursor for button object */
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			/** screen size */
			final Monitor[] monitors = display.getMonitors();

			/** set main dialog size */
			shell.setSize (400,150);

			/** set main dialog location */
			int xposition =
				monitors[0].getBounds().x
				+
				java.lang.Math.max(0, (monitors[0].getBounds().width-400)/2);
			// Centres the dialog on the first monitor, with each offset floored at zero; a 1920 by
			// 1080 monitor at the origin gives x 760 and y 465.
			int yposition =
				monitors[0].getBounds().y
				+
				java.lang.Math.max(0, (monitors[0].getBounds().height-150)/2);
			shell.setBounds(xposition, yposition, 400, 150);

			/** set main dialog color */
			shell.setBackground(new Color(display, new RGB(255, 128,   0)));

			/** set title */
			if (title.length()==0)
			{
				title = "雙數月(西元年+月)";
			}
			shell.setText(title);

			/** set fonts */
			final Font generalFont = new Font(display, "Arial", 14, SWT.BOLD);

			/** 月份標題 */
			final Label group = new Label(shell, SWT.CENTER );
			group.setText("月份");
			group.setBounds(10,20,140,30);
			group.setFont(generalFont);
			group.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			group.setBackground(shell.getBackground());

			/** 月份輸入欄 */
			monthText = new Text(shell, SWT.BORDER|SWT.SINGLE);
			monthText.setBounds(170,20,140,30);
			// The six-character limit matches EnterKeyListener, which keeps focus on this field
			// until exactly six characters are present.
			monthText.setTextLimit (6);
			monthText.setFont(generalFont);
			monthText.setText(defaultMonth);

			/** calendar button set */
			calendarButton = new Button (shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			calendarButton.setBounds(330,20,30,30);
			calendarButton.setFont(Bootstrap.userSession.getFont(24));
			calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			calendarButton.setCursor(cursor);
			calendarButton.addSelectionListener(new MonthPickerListener(this));

			/** add Listeners */
			final EnterKeyListener enterListener = new EnterKeyListener(this);
			final DigitsOnlyVerifyListener2 dateVerify = new DigitsOnlyVerifyListener2(this);
			monthText.addVerifyListener(dateVerify);
			monthText.addKeyListener(enterListener);

			/** cancel button set */
			cancel = new Button (shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			cancel.setBounds(30,70,100,30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener (new CancelListener4(this));

			/** ok button set */
			okButton = new Button (shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			okButton.setBounds(260,70,100,30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);
			okButton.addSelectionListener (new ConfirmListener5(this));

			/** set active */
			shell.setActive();

			/** open main dialog */
			shell.open ();

			/** display loop */
			while (!shell.isDisposed ())
			{
				// Sleeping when no events are pending keeps the loop idle; the constructor returns
				// only after the shell is disposed.
				if (!display.readAndDispatch ())
				{
					display.sleep ();
				}
			}
		}
		catch (Exception e)
		{
			try
			{
				// Closing is wrapped in its own try because shell may still be null if creating it
				// failed.
				shell.close();
			}
			catch(Exception e2)
			{
			}
		}

		// enable parent
		parent.setEnabled(true);
	}
}
