/*
 * Picker-button handler for a range line's from field in RangeSettingsDialog. It disables the
 * dialog shell and then starts a picker seeded with the current from text: DateTimeDialog for the
 * date, date_tw, date_time, shift, month and month_tw tags, and QuickSelect with the group and
 * field names for any other tag. It then copies the shared result (selectedLabel, or the first
 * entry of items) into fromTexts at the stored index and re-enables the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class FieldPickerListener extends SelectionAdapter
{
	/** construct parameters */
	private RangeSettingsDialog owner;
	private final String fieldName;
	private final Button button;
	private final int index;
	private final String groupName;

	/** construct */
	FieldPickerListener
	(
		RangeSettingsDialog owner,
		String fieldName,
		Button button,
		int index,
		String groupName
	)
	{
		super();

		this.owner = owner;
		this.fieldName = fieldName;
		this.button = button;
		this.index = index;
		this.groupName = groupName;
	}

	/** launch picker dialog */
	public final void widgetSelected(SelectionEvent e)
	{
		/** disable shell */
		this.owner.shell.setEnabled(false);

		/** date picker */
		if
		(
			this.fieldName.equals("date")
			||
			this.fieldName.equals("date_tw")
			||
			this.fieldName.equals("date_time")
			||
			this.fieldName.equals("shift")
			||
			this.fieldName.equals("month")
			||
			this.fieldName.equals("month_tw")
		)
		{
			// The picker is placed 250 pixels to the right of this button, using the button's
			// bounds within its parent.
			Point position = new Point(button.getBounds().x,button.getBounds().y);

			/** run date-time dialog in a new thread */
			new Thread(new DateTimeDialog(this.owner.shell, position.x+250, position.y, this.fieldName, this.owner.fromTexts[this.index].getText())).start();

			// The literal string "null" clears the field; any other label, even an empty one,
			// replaces the from text.
			if (Bootstrap.queryResults.selectedLabel.equals("null"))
			{
				this.owner.fromTexts[this.index].setText("");
			}
			else
			{
				this.owner.fromTexts[this.index].setText(Bootstrap.queryResults.selectedLabel);
			}
		}

		/** call quick select */
		else
		{
			new Thread(new QuickSelect(
				this.owner.shell,
				this.groupName,
				this.fieldName,
				this.owner.fromTexts[this.index].getText()))
			.start();

			/** set value selected */
			if (Bootstrap.queryResults.items.size()>0)
			{
				// Only the first item is used: "null" clears the field, and an empty string leaves
				// the current text unchanged.
				if (Bootstrap.queryResults.items.get(0).equals("null"))
				{
					this.owner.fromTexts[this.index].setText("");
				}
				else
				if (Bootstrap.queryResults.items.get(0).length()>0)
				{
					this.owner.fromTexts[this.index].setText(Bootstrap.queryResults.items.get(0));
				}
			}
		}

		/** enable shell */
		this.owner.shell.setEnabled(true);
	}
}
