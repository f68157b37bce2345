/*
 * Makes a set of buttons act like radio buttons: when the button at index becomes selected, every
 * other button among the first indices.length is cleared, and deselecting does nothing.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioExclusiveListener extends SelectionAdapter
{

	private final int index;

	private final Button[] buttons;

	private final int[] indices;

	RadioExclusiveListener(DetailQueryWindow owner, Button[] buttons, int index, int[] indices)
	{
		this.buttons = buttons;
		this.index = index;
		this.indices = indices;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		boolean bChecked;
		if (!(bChecked = buttons[index].getSelection()))
			return;

		for (int i = 0; i < indices.length; i++)
		{
			if (i != index)
				buttons[i].setSelection(false);
		}
	}

}
