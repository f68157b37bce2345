package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The 反向選 button: every invoice row's check box is turned over.
 */
final class InverseSelectListener extends SelectionAdapter
{
  private InvoiceEditorWindow owner;
  
  InverseSelectListener(InvoiceEditorWindow parent)
  {
    super();
    owner = parent;
  }

  public final void widgetSelected(SelectionEvent event)
  {
    for(int i=0; i<owner.table.getItemCount(); i++)
    {
      // Each row flips on its own, so pressing twice restores the first state. An empty table does
      // nothing.
      owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());
    }        
  }  
}
