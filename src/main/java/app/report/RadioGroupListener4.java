/*
 * Keeps a group of buttons mutually exclusive: when the button at index becomes selected, every
 * other button in the loop range is cleared.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class RadioGroupListener4 extends SelectionAdapter
{
  RadioGroupListener4(RecordWindow parent, Button[] options, int index, int[] indices)
  {
    super();
    this.options = options;
    this.index = index;
    this.indices = indices;
  }     
  
  public final void widgetSelected(SelectionEvent event)
  {
    // Deselecting a button leaves the others unchanged, so the group can end with no button
    // selected.
    if(options[index].getSelection())
    {
      // The loop runs to indices.length, so options must hold at least that many buttons.
      for(int i=0; i<indices.length; i++)
      {
        if(i != index)
          options[i].setSelection(false);
      }        
    }
  }
  
  private final Button[] options;
  private final int index;
  private final int[] indices;  
}
