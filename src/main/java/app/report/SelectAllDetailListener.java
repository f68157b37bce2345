/*
 * Checks every row of the invoice editor's table when its control is selected, leaving selection
 * and content unchanged; an empty table is left as it is.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectAllDetailListener extends SelectionAdapter
{
  private InvoiceEditorWindow owner;
  
  SelectAllDetailListener(InvoiceEditorWindow parent)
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
}
