/*
 * Fills edit-table rows with their text from view.editRows, one page at a time, starting at the
 * row index carried by the event.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class EditTableListener implements Listener
{
	private RecordEditor view;

	EditTableListener(RecordEditor form)
	{
		view = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		// A negative index is clamped to 0, and the page end is cut at the item count: index 40,
		// page size 20 and 50 items fill rows 40 to 49.
		int prev = Math.max(0, event.index), next = prev + view.editPageSize;
		int max = Math.min(next, view.editTable.getItemCount());
		for (int i = prev; i < max; i++)
		{
			TableItem row = view.editTable.getItem(i);
			row.setText(view.editRows.get(i));
		}
	}
}
