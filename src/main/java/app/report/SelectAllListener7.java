/*
 * Puts a check mark on every row of the record picker dialog's table when its control is selected;
 * when the table has no rows, nothing changes.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllListener7 extends SelectionAdapter
  {
    SelectAllListener7(RecordPickerDialog parent)
    {
      super();
      owner = parent;
    }

    public final void widgetSelected(SelectionEvent event)
    {
      for(int i=0; i<owner.table.getItemCount(); i++)
      {
        owner.table.getItems()[i].setChecked(true);
      }        
    }
    
    private RecordPickerDialog owner;
  }
