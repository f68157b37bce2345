package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Handles SetData for the virtual summary table by filling up to pageSize rows from the requested
 * index.
 */
final 
class
SummaryItemFiller implements Listener  
{
	private TransactionReport2 tr;

	SummaryItemFiller(TransactionReport2 tr) {
		this.tr = tr;
	}
 
	// fills one page of rows of the virtual summary table
	@SuppressWarnings("unchecked")
	public final
	void handleEvent(Event e)
	{		
		Widget item = e.item;		

		// The limit is clamped to the item count so the last page does not read past the table.
		int start = Math.max(0, e.index), limit = Math.min(start + tr.pageSize, tr.table.getItemCount());		 			

		for (int i = start; i < limit; i++) {
			TableItem rowItem = tr.table.getItem(i);
			rowItem.setText((String[]) tr.summaryRows.get(i));

		}				
	}
}
