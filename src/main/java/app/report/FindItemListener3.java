/*
 * Searches the owner's table for the first row whose text in a chosen column contains a typed key.
 * The options, texts and indices arrays are parallel: the first selected option supplies both the
 * search text and the column index. A match is coloured red and scrolled to the top, and no match
 * shows an error message box; in both cases the next button is then made visible.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class FindItemListener3 extends SelectionAdapter
  {
    FindItemListener3(RecordWindow parent, int[] indices, Button[] options, Text[] texts, Button nextButton)
    {
      super();
      owner = parent;
      this.indices = indices;
      this.options = options;
      this.texts = texts;
      this.nextButton = nextButton;        
    }
    
    public final void widgetSelected(SelectionEvent event)
    {
      String key = "";
      int index = -1;
      // Only the first selected option counts, and options and texts must be at least as long as
      // indices.
      for(int i=0; i<indices.length; i++)
      {        
        if(options[i].getSelection())
        {
          key = texts[i].getText();
          index = indices[i];
          break;
        }
      }        
      
      // Nothing happens when no option is selected or the key is empty.
      if(index != -1 && key.length() != 0)
      {
        boolean found = false;
        int i;
        for(i=0; i<owner.table.getItemCount(); i++)                              
        {
          TableItem ti = owner.table.getItem(i);
          // Matching is a case-sensitive substring test, so key "12" matches a cell reading
          // "A123".
          if(ti.getText(index).contains(key))
          {
            found = true;
            break;
          }
        }        
        
        if(found)
        {
          // i still points at the matching row because the loop broke there; the red colour stays
          // on that row after later searches.
          owner.table.getItems()[i].setForeground(owner.display.getSystemColor(SWT.COLOR_RED));
          owner.table.setTopIndex(i);
        }
        else
        {
          MessageBox messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
          messageBox.setText("");
          messageBox.setMessage("沒有符合資料!!");
          messageBox.open();                            
        }
            
        nextButton.setVisible(true);             
      }              
    } 
    
    private RecordWindow owner;
    private final int[] indices;
    private final Button[] options;
    private final Text[] texts;
    private final Button nextButton; 
  }
