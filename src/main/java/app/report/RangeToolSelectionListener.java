/*
 * Handles InvoiceRangeDialog2's two tool buttons by matching the item's label text: the first
 * label re-packs the table columns, and the second closes the shell and so ends the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

final class RangeToolSelectionListener extends SelectionAdapter
{
	private InvoiceRangeDialog2 dialog;
	private final ToolItem toolItem;

	RangeToolSelectionListener(InvoiceRangeDialog2 owner,
			ToolItem item)
	{
		dialog = owner;
		toolItem = item;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		if (toolItem.getText().equals("\u6574\u7406"))
		{
			dialog.packColumns(dialog.table);
		} else if (toolItem.getText().equals("\u96E2\u958B"))
			dialog.shell.close();
	}
}
