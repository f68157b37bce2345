/*
 * Picker-button handler for a range line's to field, working like the from-field picker but
 * reading and writing toTexts at the stored index. It disables the dialog shell and starts a
 * picker seeded with the current to text: DateTimeDialog for the date, date_tw, date_time, shift,
 * month and month_tw tags, or QuickSelect with the group and tag names for any other tag. It then
 * copies the shared result into the to field and re-enables the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class RangePickerListener extends SelectionAdapter
{
	/** construct parameters */
	private RangeSettingsDialog owner;
	private final String fieldName;
	/**
	 * RangeSettingsDialog passes the to button as aButton and the from button as bButton; both sit
	 * in the same grid row, so the picker lands beside the to button at the line's height.
	 */
	private final Button aButton;
	private final Button bButton;
	private final int index;
	private final String groupName;

	/** construct */
	RangePickerListener(
		RangeSettingsDialog owner,
		String tagName,
		Button aButton,
		Button bButton,
		int index,
		String groupName)
	{
		super();

		this.owner = owner;
		this.fieldName = tagName;
		/** stamp buttons */
		this.aButton = aButton;
		this.bButton = bButton;
		this.index = index;
		this.groupName = groupName;
	}

	/** launch picker dialog */
	public final void widgetSelected(SelectionEvent e)
	{
		/** disable shell */
		this.owner.shell.setEnabled(false);

		/** delegate to date time widget */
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
			/** position from aButton's x and bButton's y */
			Point position =
				new Point
				(
					this.aButton.getBounds().x,
					this.bButton.getBounds().y
				);

			/** run date-time dialog in a new thread */
			new Thread(new DateTimeDialog(this.owner.shell, position.x+250, position.y, this.fieldName, this.owner.toTexts[this.index].getText())).start();

			// The literal "null" clears the to field; any other label replaces it.
			if (Bootstrap.queryResults.selectedLabel.equals("null"))
			{
				this.owner.toTexts[this.index].setText("");
			}
			else
			{
				this.owner.toTexts[this.index].setText(Bootstrap.queryResults.selectedLabel);
			}
		}

		/** call quick select */
		else
		{
			new Thread(new QuickSelect(
				this.owner.shell,
				this.groupName,
				this.fieldName,
				this.owner.toTexts[this.index].getText()))
				.start();

			/** set value selected */
			if (Bootstrap.queryResults.items.size()>0)
			{
				// Only the first item counts: "null" clears the field, and an empty string keeps
				// the existing text.
				if (Bootstrap.queryResults.items.get(0).equals("null"))
				{
					this.owner.toTexts[this.index].setText("");
				}
				else
				if (Bootstrap.queryResults.items.get(0).length()>0)
				{
					this.owner.toTexts[this.index].setText(Bootstrap.queryResults.items.get(0));
				}
			}
		}

		/** enable shell */
		this.owner.shell.setEnabled(true);
	}
}
