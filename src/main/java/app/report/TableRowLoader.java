/*
 * Fills the virtual table's items on demand: for each data request it copies string arrays from
 * the owner's shared rows vector into up to one page of items, starting at the requested index.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

  final class TableRowLoader implements Listener {

    private VoidWindow owner;

    TableRowLoader(VoidWindow owner) {

    this.owner = owner;

    }

    @Override
    public final void handleEvent(Event event) {

  		Widget item = event.item;
  		// A negative index is clamped to 0, and end is capped at the table's item count, so at
  		// most rowsPerPage items are filled.
  		int start = Math.max(0, event.index);
  		int end = Math.min(start + this.owner.rowsPerPage, this.owner.table.getItemCount());


  		if(this.owner.rows.size() >0 )
  		  for(int i=start;i<end;i++) {

          TableItem row = this.owner.table.getItem(i) ;

  			  row.setText((String[]) this.owner.rows.get(i));


  		}

    }


  }
