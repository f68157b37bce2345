/*
 * Unchecks every row of the owner's table when its control is selected, and leaves row selection
 * and cell contents unchanged.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearAllDetailListener extends SelectionAdapter
  {
    private InvoiceEditorWindow owner;
    
    ClearAllDetailListener(InvoiceEditorWindow parent)
    {
      super();
      owner = parent;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      for(int i=0; i<owner.table.getItemCount(); i++)
      {
        // When the table has no rows, the loop body never runs and nothing changes.
        owner.table.getItems()[i].setChecked(false);
      }        
    }
  }
