/*
 * Opens a value picker for one row's end field in RangeSettingsDialog2 and copies the picked value
 * back into that field. Date and time formats go to DateTimeDialog, whose answer is read from
 * Bootstrap.queryResults.selectedLabel. Any other format goes to QuickSelect, whose answer is the
 * first element of Bootstrap.queryResults.items.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class EndDateButtonListener extends SelectionAdapter {

	private RangeSettingsDialog2 dialog;
	private final String format;
	private final Button button;
	private final Button startButton;
	private final int row;
	/**
	 * Passed unchanged to QuickSelect as its second argument.
	 */
	private final String s;

	EndDateButtonListener(final RangeSettingsDialog2 dialog, final String format, final Button button, final Button startButton, final int row, final String s) {
		super();
		this.dialog = dialog;
		this.format = format;
		this.button = button;
		this.startButton = startButton;
		this.row = row;
		this.s = s;
	}

	public final void widgetSelected(final SelectionEvent event) {

		// These nine format names get DateTimeDialog; all others, including the empty format whose
		// buttons the dialog hides, get QuickSelect.
		if (format.equals("date") || format.equals("Date") || format.equals("time") || format.equals("Time") || format.equals("date_tw") || format.equals("date_time") || format.equals("shift") || format.equals("month") || format.equals("month_tw")) {
			// Built from this button's x and the row's start button's y; the picker opens 250
			// pixels right of that point.
			final Point p = new Point(button.getBounds().x, startButton.getBounds().y);
			(new Thread((new DateTimeDialog(dialog.shell, p.x + 250, p.y, format, dialog.endTexts[row].getText())))).start();

			String temp = Bootstrap.queryResults.selectedLabel;
			// "Date" and "Time" fields hold values without separators, matching
			// RangeSettingsDialog2's defaults, so the picker's slashes or colons are removed.
			if (format.equals("Date")) {
				temp = temp.replace("/", "");
			}
			if (format.equals("Time")) {
				temp = temp.replace(":", "");
			}
			// The literal text "null" clears the field; any other value, even an empty one,
			// replaces it.
			if (temp.equals("null")) {
				dialog.endTexts[row].setText("");
			} else {
				dialog.endTexts[row].setText(temp);
			}
		} else {
			(new Thread((new QuickSelect(dialog.shell, s, format, dialog.endTexts[row].getText())))).start();
			final Vector items = Bootstrap.queryResults.items;
			// An empty vector, or an empty first element, leaves the field unchanged.
			if (items.size() > 0) {
				final String tmpVal = (String) items.get(0);
				if (tmpVal.equals("null")) {
					dialog.endTexts[row].setText("");
				} else if (tmpVal.length() > 0) {
					dialog.endTexts[row].setText(tmpVal);
				}
			}
		}
		// Resizes the field to fit its new text.
		dialog.endTexts[row].pack();
	}
}
