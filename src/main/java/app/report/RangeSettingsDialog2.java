/*
 * Builds and runs a modal window for editing from/to ranges, one row per item in the given vector,
 * entirely inside the constructor. The constructor disables the parent, runs its own event loop
 * until the shell is disposed, then re-enables the parent. Each row has a checkbox, a label, a
 * start field with a picker button and an end field with a picker button. The listeners reach
 * these widgets and the shell through the package-visible arrays, indexed by row, and
 * GradientPainter uses the shared painter buffer for the row area's background.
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

public final class RangeSettingsDialog2 extends Thread implements Runnable {
	private Display display;
	/*package*/ Shell shell;
	private Cursor cursor;
	/*package*/ SwtImageBuffer painter = new SwtImageBuffer();
	private Group rowGroup, buttonGroup;
	/*package*/ Button[] checkboxes;
	/*package*/ Text[] startTexts;
	/*package*/ Text[] endTexts;
	private Button cancelButton, confirmButton;

	/**
	 * The caller's vector; each element is a String array describing one row.
	 */
	Vector items = new Vector();
	/**
	 * Font size for the row widgets, lowered for long lists so that the rows stay compact.
	 */
	private int font = 11;

	public RangeSettingsDialog2(final Shell parentShell, final String s, final Vector v) {
		items = v;
		// With no items the constructor returns before touching the parent, so no window appears
		// and the parent stays enabled.
		if (items.size() == 0) {
			return;
		}
		// Twenty or more rows use size 8, fifteen to nineteen rows use size 9, and fewer rows keep
		// size 11.
		if (items.size() >= 20) {
			font = 8;
		} else if (items.size() >= 15) {
			font = 9;
		}
		parentShell.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parentShell, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			final Monitor[] m = display.getMonitors();
			// 28 pixels per row plus fixed space for the group frame and the button bar; 10 items
			// give 10 * 28 + 290 = 570.
			final int h = items.size() * 28 + 290;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(700, h);
			// Centred on the first monitor, then moved up by half the height and kept at least 10
			// pixels down; on a monitor at y 0 that is 1080 pixels high, with h = 570, y = 255 -
			// 285 = -30, which is clamped to 10.
			int x = m[0].getBounds().x + Math.max(0, (m[0].getBounds().width - 700) / 2);
			int y = m[0].getBounds().y + Math.max(0, (m[0].getBounds().height - h) / 2);
			y -= (h / 2);
			if (y < 10)
				y = 10;
			shell.setBounds(x, y, 700, h);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("範圍設定視窗");

			final Composite composite3 = new Composite(shell, SWT.NONE);
			composite3.setLayoutData(new GridData(GridData.FILL_BOTH));
			final GridLayout gridLayout4 = new GridLayout();
			gridLayout4.horizontalSpacing = 0;
			gridLayout4.verticalSpacing = 0;
			gridLayout4.marginBottom = 0;
			gridLayout4.marginLeft = 0;
			gridLayout4.marginRight = 0;
			gridLayout4.marginTop = 0;
			gridLayout4.numColumns = 1;
			composite3.setLayout(gridLayout4);

			rowGroup = new Group(composite3, SWT.NONE);
			// The six columns match the six widgets created per row below, so the widgets must be
			// created in that order to line up.
			final GridLayout gridLayout22 = new GridLayout(6, false);
			rowGroup.setLayout(gridLayout22);
			final GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
			rowGroup.setLayoutData(gridData2);
			rowGroup.setText("");
			rowGroup.setBackground(new Color(display, new RGB(255, 255, 208)));
			rowGroup.addPaintListener(new GradientPainter(this));

			checkboxes = new Button[items.size()];
			startTexts = new Text[items.size()];
			endTexts = new Text[items.size()];
			for (int k = 0; k < items.size(); k++) {
				final int row = k;
				// Item layout: index 0 is the format, 2 the label text, 4 the maximum length, 6
				// the input mask, 7 "y" (any case) for checked, and 8 and 9 the initial start and
				// end. A non-numeric index 4 throws and ends construction in the catch block.
				final String[] item = (String[]) items.get(row);
				final String description = item[2] + " 區間";
				final String format = item[0];
				final int len = Integer.valueOf(item[4]);
				final String m_f = item[6];
				final boolean isActive = item[7].toLowerCase().equals("y");
				String start = item[8];
				String end = item[9];
				// An empty stored bound is replaced by a default that depends on the format,
				// usually the current date or time.
				if (start.length() == 0) {
					start = defaultValue(format);
				}
				if (end.length() == 0) {
					end = defaultValue(format);
				}

				checkboxes[row] = new Button(rowGroup, SWT.CHECK);
				checkboxes[row].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
				checkboxes[row].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				checkboxes[row].setSelection(isActive);
				checkboxes[row].setCursor(cursor);

				final Label startLabel = new Label(rowGroup, SWT.RIGHT);
				startLabel.setText(description);
				startLabel.setFont(Bootstrap.userSession.getFont(font));
				startLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				startLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

				startTexts[row] = new Text(rowGroup, SWT.SINGLE | SWT.BORDER);
				startTexts[row].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				startTexts[row].setFont(Bootstrap.userSession.getFont(font));
				startTexts[row].setEnabled(true);
				startTexts[row].setTextLimit(len);
				startTexts[row].setText(start);

				final Button startDate = new Button(rowGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
				startDate.setFont(Bootstrap.userSession.getFont(font));
				// Only rows with a format get the calendar icon; for an empty format both picker
				// buttons are hidden below.
				if (format.length() > 0) {
					startDate.setImage(Bootstrap.displayState.imageByName("Calendar"));
				}
				startDate.setCursor(new Cursor(display, SWT.CURSOR_HELP));
				startDate.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
				// The row index and the dialog let the listener write the picked value back into
				// startTexts[row].
				startDate.addSelectionListener(new StartDateButtonListener(this, format, startDate, row, s));

				endTexts[row] = new Text(rowGroup, SWT.SINGLE | SWT.BORDER);
				endTexts[row].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				endTexts[row].setFont(Bootstrap.userSession.getFont(font));
				endTexts[row].setEnabled(true);
				endTexts[row].setTextLimit(len);
				endTexts[row].setText(end);

				final Button endDate = new Button(rowGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
				endDate.setFont(Bootstrap.userSession.getFont(font));
				if (format.length() > 0) {
					endDate.setImage(Bootstrap.displayState.imageByName("Calendar"));
				}
				endDate.setCursor(new Cursor(display, SWT.CURSOR_HELP));
				endDate.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
				// The start button is also passed so that the end picker is placed level with the
				// row's start button.
				endDate.addSelectionListener(new EndDateButtonListener(this, format, endDate, startDate, row, s));

				if (format.length() == 0) {
					startDate.setVisible(false);
					endDate.setVisible(false);
				}
				// One verifier instance, built from the row's mask, serves both fields of the row.
				final FilterInputMaskVerifier digitsVerifyListener = new FilterInputMaskVerifier(this, m_f);
				startTexts[row].addVerifyListener(digitsVerifyListener);
				endTexts[row].addVerifyListener(digitsVerifyListener);
			}

			buttonGroup = new Group(shell, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(3, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));

			final Button packColumn = new Button(buttonGroup, SWT.PUSH);
			packColumn.setFont(Bootstrap.userSession.getFont(10));
			packColumn.setText("整理畫面");
			packColumn.setCursor(cursor);
			packColumn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			packColumn.addSelectionListener(new PackColumnsListener(this));

			cancelButton = new Button(buttonGroup, SWT.PUSH);
			cancelButton.setFont(Bootstrap.userSession.getFont(10));
			cancelButton.setText("取消");
			cancelButton.setCursor(cursor);
			cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancelButton.addSelectionListener(new CancelSearchListener(this));

			confirmButton = new Button(buttonGroup, SWT.PUSH);
			confirmButton.setFont(Bootstrap.userSession.getFont(10));
			confirmButton.setText("確認");
			confirmButton.setCursor(cursor);
			confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			confirmButton.addSelectionListener(new ConfirmSearchListener(this));

			shell.setActive();
			shell.open();
			// Calling pack after open resizes the shell to its preferred size, replacing the
			// 700-pixel width and the computed height; the earlier bounds still set its position.
			shell.pack();
			// Blocks here until a listener or the close box disposes the shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Any failure is printed, and the parent is still re-enabled below.
			System.err.println(e);
		}
		parentShell.setEnabled(true);
	}

	// Value prefilled into an empty range field, depending on the field's format.
	private static String defaultValue(final String format) {
		// Unrecognised formats, including the empty one, get an empty string.
		String today = "";
		if (format.equals("date")) {
			today = DataUtil.getDate();
		} else if (format.equals("Date")) {
			today = DataUtil.getDate().replace("/", "");
		} else if (format.equals("date_tw")) {
			today = DataUtil.getRocDate();
		} else if (format.equals("time")) {
			today = DataUtil.getTime();
		} else if (format.equals("Time")) {
			today = DataUtil.getTime().replace(":", "");
		} else if (format.equals("date_time")) {
			today = DataUtil.getDateTime();
		} else if (format.equals("month")) {
			// Keeps the first six characters of the current date with its slashes removed.
			today = DataUtil.getDate().replace("/", "").substring(0, 6);
		} else if (format.equals("month_tw")) {
			today = DataUtil.getCurrentRocYearMonth();
		} else if (format.equals("shift")) {
			// The shift format starts at "1".
			today = "1";
		}
		return today;
	}
}
