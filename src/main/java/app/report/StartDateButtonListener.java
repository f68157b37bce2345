/*
 * Opens a value picker for one row's start field in RangeSettingsDialog2 and writes the answer
 * into that field. It mirrors EndDateButtonListener, except that the picker is placed from this
 * button alone. Date and time formats use DateTimeDialog; other formats use QuickSelect with the
 * row's key.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class StartDateButtonListener extends SelectionAdapter {

	private RangeSettingsDialog2 dialog;
	private final String format;
	private final Button button;
	private final int row;
	/**
	 * Passed unchanged to QuickSelect as its second argument; RangeSettingsDialog2 gives every row
	 * the same value.
	 */
	private final String lineKey;

	StartDateButtonListener(final RangeSettingsDialog2 dialog, final String format, final Button button, final int row, final String lineKey) {
		super();
		this.dialog = dialog;
		this.format = format;
		this.button = button;
		this.row = row;
		this.lineKey = lineKey;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// The same nine format names as in EndDateButtonListener select DateTimeDialog; any other
		// format, including an empty one, goes to QuickSelect.
		if (format.equals("date") || format.equals("Date") || format.equals("time") || format.equals("Time") || format.equals("date_tw") || format.equals("date_time") || format.equals("shift") || format.equals("month") || format.equals("month_tw")) {
			// The picker opens 250 pixels right of this button's position.
			final Point p = new Point(button.getBounds().x, button.getBounds().y);
			(new Thread((new DateTimeDialog(dialog.shell, p.x + 250, p.y, format, dialog.startTexts[row].getText())))).start();

			// The result is read right after the picker thread is started, from
			// Bootstrap.queryResults.selectedLabel.
			String picked = Bootstrap.queryResults.selectedLabel;
			// Separators are removed for "Date" and "Time" so that the value matches the defaults
			// without separators that those formats get in RangeSettingsDialog2.
			if (format.equals("Date")) {
				picked = picked.replace("/", "");
			}
			if (format.equals("Time")) {
				picked = picked.replace(":", "");
			}
			// The text "null" clears the field; every other answer, even an empty one, is written
			// as it is.
			if (picked.equals("null")) {
				dialog.startTexts[row].setText("");
			} else {
				dialog.startTexts[row].setText(picked);
			}
		} else {
			(new Thread((new QuickSelect(dialog.shell, lineKey, format, dialog.startTexts[row].getText())))).start();
			final Vector items = Bootstrap.queryResults.items;
			// No element, or an empty first element, leaves the field's text as it was.
			if (items.size() > 0) {
				final String choice = (String) items.get(0);
				if (choice.equals("null")) {
					dialog.startTexts[row].setText("");
				} else if (choice.length() > 0) {
					dialog.startTexts[row].setText(choice);
				}
			}
		}
		// Resizes the field to fit its new text.
		dialog.startTexts[row].pack();
	}
}
