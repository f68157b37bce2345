/*
 * Modal dialog for editing one from/to range for each entry of the ranges vector, where each entry
 * is a String array holding a label, a maximum length and a format tag. All the work happens in
 * the constructor. It disables the parent and builds a checkbox, a label, a from text, a from
 * picker, a to text and a to picker for each range. It then runs an event loop until the shell is
 * disposed, and re-enables the parent. A line takes its starting values from the shared
 * queryResults.rows when the row count equals the range count, and from defaultValue for its tag
 * otherwise. ConfirmRangeListener writes the rows back from the package-visible arrays, and
 * CancelRangeListener clears rowsSelected.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.graphics.SwtImageBuffer;

public final class RangeSettingsDialog extends Thread implements
		Runnable
{
	/** field */
	private Display display;
	/**
	 * Package-visible so listeners can close, pack or disable the dialog, and so
	 * GradientPaintListener can draw through the painter buffer.
	 */
	Shell shell;
	private Cursor cursor;
	SwtImageBuffer painter;
	private Group group;
	private Group buttonBar;
	/**
	 * checkBoxes, fromTexts and toTexts are parallel arrays indexed by range position; the confirm
	 * and picker listeners depend on that shared index.
	 */
	Button[] checkBoxes;
	Text[] fromTexts;
	Text[] toTexts;

	/** buttons */
	private Button cancelButton;
	private Button okButton;

	/** constructor */
	public RangeSettingsDialog
	(
		Shell parent,
		String name,
		Vector ranges
	)
	{
		/** constructor helpers */

		// instantiate paint buffer
		painter = new SwtImageBuffer();
		
		// check ranges size
		if (ranges.size()==0)
		{
			// An empty ranges vector returns before the parent is disabled, so no shell is ever
			// created and shell stays null.
			return;
		}

		// disable parent
		parent.setEnabled(false);

		try
		{
			/** instantiate display */
			display = Display.getDefault();

			/** instantiate main dialog */
			shell = new Shell (parent, SWT.CLOSE);

			/** cursor for button object */
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			/** screen size */
			final Monitor[] monitors = display.getMonitors();

			/** set main dialog size */
			int height = 290+ranges.size()*28;
			// The height starts at 290 and adds 28 pixels per range, so three ranges give 374;
			// pack after open later replaces this size.
			shell.setLayout(new GridLayout(1,false));
			shell.setSize (700,height);

			/** set main dialog location */
			int xposition =
				monitors[0].getBounds().x
				+
				java.lang.Math.max(0, (monitors[0].getBounds().width-700)/2);
			// Centred vertically and then raised by half the dialog height, with a floor of 10; on
			// a 1080-high monitor with height 374 this gives 353 - 187 = 166.
			int yposition =
				monitors[0].getBounds().y
				+
				java.lang.Math.max(0, (monitors[0].getBounds().height-height)/2) - height/2; // 上移半個視窗高度
			if (yposition<10) yposition = 10;

			shell.setBounds(xposition, yposition, 700, height);

			/** set main dialog color */
			shell.setBackground(new Color(display, new RGB(255, 128,  64)));

			/** set title */
			shell.setText("範圍設定視窗");

			/** outer composite */
			final Composite outer = new Composite (shell,SWT.NONE);
			outer.setLayoutData(new GridData(GridData.FILL_BOTH));
			outer.setLayout(new GridLayout(1,false));
			final GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			outer.setLayout(layout);

			/** layout group */
			group = new Group (outer, SWT.NONE);
			// Six columns match the six widgets added for each range, so every range fills exactly
			// one grid row.
			group.setLayout(new GridLayout(6,false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			group.setText("");
			// GridLayout's own paint is covered on each paint by GradientPaintListener, which
			// fills the group with a vertical yellow-to-white gradient through the painter buffer.
			group.setBackground(new Color(display, new RGB(255, 255, 208)));

			/** add paint listener */
			group.addPaintListener (new GradientPaintListener(this));

			/** checkboxes set */
			checkBoxes = new Button[ranges.size()];
			fromTexts = new Text[ranges.size()];
			toTexts = new Text[ranges.size()];

			// Each entry must be a String array of at least three elements whose second element
			// parses as an integer; a failed cast or parse jumps to the catch and skips the rest
			// of setup.
			for (int i = 0; i < ranges.size(); i++)
			{
				// check box label
				String dataName = ((String[])ranges.get(i))[0];
				dataName = dataName + " 區間";

				// max-length
				int textMax = Integer.valueOf(((String[])ranges.get(i))[1]);

				// field format tag
				String tagName = ((String[])ranges.get(i))[2];

				// get allowed chars
				String allowChars = "";
				// Any tag not listed here, including date_tw and the empty tag, leaves allowChars
				// empty, which AllowedCharsVerifyListener treats as no limit.
				if (tagName.equals("uid"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("pid"))
				{
					// Only upper-case letters are listed, so a lower-case letter typed on its own
					// is rejected.
					allowChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				}
				else if (tagName.equals("numeric"))
				{
					allowChars = "0123456789.";
				}
				else if (tagName.equals("date"))
				{
					allowChars = "0123456789/";
				}
				else if (tagName.equals("time"))
				{
					allowChars = "0123456789:";
				}
				else if (tagName.equals("date_time"))
				{
					// The space is allowed so a date and a time can be typed in one field.
					allowChars = "0123456789/: ";
				}
				else if (tagName.equals("shift"))
				{
					allowChars = "0123456789_";
				}
				else if (tagName.equals("month"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("month_tw"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("int"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("alp"))
				{
					allowChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
				}
				else if (tagName.equals("month"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("island"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("gun_no"))
				{
					allowChars = "0123456789";
				}
				else if (tagName.equals("tank"))
				{
					allowChars = "0123456789";
				}


				// check selected
				boolean selected =
					(
						Bootstrap.queryResults.rows.size() == ranges.size()
						?
						Bootstrap.queryResults.rows.get(i)[0].equals("Y")
						:
						false
					);

				// beginning text
				String beginText =
					(
						Bootstrap.queryResults.rows.size() == ranges.size()
						?
						Bootstrap.queryResults.rows.get(i)[1]
						:
						defaultValue(tagName)
					);

				// ending text
				String endingText =
					(
						Bootstrap.queryResults.rows.size() == ranges.size()
						?
						Bootstrap.queryResults.rows.get(i)[2]
						:
						defaultValue(tagName)
					);

				// checkbox set
				this.checkBoxes[i] = new Button(group, SWT.CHECK);
				this.checkBoxes[i].setLayoutData(
					new GridData(
						SWT.LEFT,
						SWT.CENTER,
						true,
						false,
						1,
						1));
				this.checkBoxes[i].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				// Saved rows are reused only when their count equals the range count; otherwise
				// every checkbox starts unchecked and both texts take the tag's default value.
				this.checkBoxes[i].setSelection(selected);
				this.checkBoxes[i].setCursor(this.cursor);

				/** 標題 */
				final Label dataNameLabel = new Label(group, SWT.RIGHT);
				dataNameLabel.setText(dataName);
				dataNameLabel.setFont(Bootstrap.userSession.getFont(12));
				dataNameLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				dataNameLabel.setLayoutData(new GridData(SWT.LEFT,
						SWT.CENTER,
						true,
						false,
						1,
						1));

				/** 起始欄位(from field) */
				this.fromTexts[i] = new Text(group, SWT.BORDER|SWT.SINGLE);
				this.fromTexts[i].setLayoutData(new GridData(SWT.FILL,
						SWT.CENTER,
						true,
						false,
						1,
						1));
				this.fromTexts[i].setFont(Bootstrap.userSession.getFont(12));
				this.fromTexts[i].setEnabled(true);
				// The from and to fields share the same maximum length, taken from the second
				// element of the range entry.
				this.fromTexts[i].setTextLimit (textMax);

				// 起始時間格式處理
				if (beginText.length()==0 && tagName.equals("date_time"))
				{
					// Only a restored empty value reaches this branch, since defaultValue already
					// fills date_time with the current date-time.
					beginText = DataUtil.getDateTime();
				}
				this.fromTexts[i].setText (beginText);

				// 起始(from)選單
				final Button fromButton = new Button(group, SWT.PUSH | SWT.BORDER | SWT.DRAG);
				fromButton.setFont(Bootstrap.userSession.getFont(10));
				fromButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
				fromButton.setCursor(new Cursor(display, SWT.CURSOR_HELP));
				fromButton.setLayoutData(new GridData(SWT.CENTER,
						SWT.CENTER,
						true,
						false,
						1,
						1));

				// add listener
				fromButton.addSelectionListener (
					new FieldPickerListener(this,
					tagName,
					fromButton,
					i,
					name));

				/** 末尾欄位(to field) */
				this.toTexts[i] = new Text(group, SWT.BORDER|SWT.SINGLE);
				this.toTexts[i].setLayoutData(new GridData(SWT.FILL,
						SWT.CENTER,
						true,
						false,
						1,
						1));
				this.toTexts[i].setFont(Bootstrap.userSession.getFont(12));
				this.toTexts[i].setEnabled(true);
				this.toTexts[i].setTextLimit (textMax);

				// 末尾時間格式處理
				if (endingText.length()==0 && tagName.equals("date_time"))
				{
					endingText = DataUtil.getDateTime();
				}
				this.toTexts[i].setText (endingText);

				// 選單
				final Button Button2 = new Button(group,SWT.PUSH | SWT.BORDER | SWT.DRAG);
				Button2.setFont(Bootstrap.userSession.getFont(10));
				Button2.setImage(Bootstrap.displayState.imageByName("Calendar"));
				Button2.setCursor(new Cursor(display, SWT.CURSOR_HELP));
				// The to button is passed to RangePickerListener first and the from button second,
				// matching its aButton and bButton order.
				Button2.setLayoutData(
						new GridData(
								SWT.CENTER,
								SWT.CENTER,
								true,
								false,
								1,
								1));

				/** selection listener */
				Button2.addSelectionListener (
						new RangePickerListener(
								this,
								tagName,
								Button2,    // 末尾選單
								fromButton, // 起始選單
								i,
								name));

				/** 沒有選單 */
				if (tagName.length()==0)
				{
					// An empty tag hides both picker buttons, but hidden widgets still take their
					// grid cells, so the columns stay aligned.
					fromButton.setVisible(false); // 起始選單
					Button2.setVisible(false);     // 末尾選單
				}

				/** add Listeners */
				final AllowedCharsVerifyListener numberVerify = new AllowedCharsVerifyListener(this, allowChars);
				// One listener instance serves both fields of the line, since it holds only the
				// allowed-character string.
				this.fromTexts[i].addVerifyListener(numberVerify);
				this.toTexts[i].addVerifyListener(numberVerify);
			}

			/** button bar */
			this.buttonBar = new Group (shell, SWT.NONE);
			// Three columns place the pack, cancel and confirm buttons side by side, and the bar
			// keeps its preferred height beneath the range group.
			this.buttonBar.setLayout(new GridLayout(3,false));
			this.buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			this.buttonBar.setBackground(new Color(display, new RGB(0, 116, 168)));

			/** 整理畫面 button */
			final Button packButton = new Button (buttonBar, SWT.PUSH);
			packButton.setFont(Bootstrap.userSession.getFont(11));
			packButton.setText("整理畫面");
			packButton.setCursor(cursor);
			packButton.setLayoutData
			(
				new GridData
				(
					SWT.FILL,
					SWT.CENTER,
					true,
					false
				)
			);

			// add listener
			packButton.addSelectionListener (new PackListener(this));

			/** cancel button set */
			this.cancelButton = new Button (buttonBar, SWT.PUSH);
			this.cancelButton.setFont(Bootstrap.userSession.getFont(11));
			this.cancelButton.setText("取消");
			this.cancelButton.setCursor(cursor);
			this.cancelButton.setLayoutData
			(
				new GridData
				(
					SWT.FILL,
					SWT.CENTER,
					true,
					false
				)
			);

			// add listener
			this.cancelButton.addSelectionListener (new CancelRangeListener(this));

			/** 確認 button set */
			this.okButton = new Button (buttonBar, SWT.PUSH);
			this.okButton.setFont(Bootstrap.userSession.getFont(11));
			this.okButton.setText("確認");
			this.okButton.setCursor(cursor);
			this.okButton.setLayoutData
			(
				new GridData
				(
					SWT.FILL,
					SWT.CENTER,
					true,
					false
				)
			);

			// add listener
			this.okButton.addSelectionListener (new ConfirmRangeListener(this));

			/** set active */
			shell.setActive();

			/** open main dialog */
			shell.open ();

			/** set to fit */
			shell.pack();

			/** display loop */
			while (!shell.isDisposed ())
			{
				// Events are dispatched until a listener closes the shell, so the constructor
				// returns only after the dialog ends.
				if (!display.readAndDispatch ())
				{
					display.sleep ();
				}
			}
		}
		catch (Exception e)
		{
			// Errors are only printed; execution continues and re-enables the parent.
			System.err.println(e);
		}

		// enable parent
		parent.setEnabled(true);
	}

	// 處理預設值
	private static String defaultValue(String tagName)
	{
		// Any tag without a default, such as uid, numeric or an empty tag, returns an empty
		// string.
		String theValue = "";

		/** 今天日期預設值 */
		if (tagName.equals("date"))
		{
			theValue = DataUtil.getDate();
		}
		// 民國日期
		else if (tagName.equals("date_tw"))
		{
			theValue = DataUtil.getRocDate();
		}

		/** 時間預設值 */
		else if (tagName.equals("time"))
		{
			theValue = DataUtil.getTime();
		}

		/** 日期時間預設值 */
		else if (tagName.equals("date_time"))
		{
			theValue = DataUtil.getDateTime();
		}

		/** 西元年+月份預設值 */
		else if (tagName.equals("month"))
		{
			// Strips the slashes from DataUtil.getDate and keeps six characters; with a
			// year/month/day form and a four-digit year, this is the year followed by the
			// two-digit month.
			theValue = DataUtil.getDate().replace("/","").substring(0,6);
		}

		/** 民國年+月份預設值(民國year_month) */
		else if (tagName.equals("month_tw"))
		{
			theValue = DataUtil.getCurrentRocYearMonth();
		}

		/** shift = 民國日期 + "_1" */
		else if (tagName.equals("shift"))
		{
			// The _1 suffix uses the underscore, which is among the characters allowed for shift.
			theValue = DataUtil.getRocDate() + "_1";
		}

		return theValue;
	}
}
