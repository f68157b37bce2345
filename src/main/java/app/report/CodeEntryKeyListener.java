/*
 * Handles Enter in the invoice-code box. The code is cut to 21 characters and its length is
 * checked. Long codes are also checked for the period's year prefix. A valid code is then
 * confirmed and loaded into the window's table, and the box is cleared and refocused.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class CodeEntryKeyListener implements KeyListener 
{
  private final CancelInvoiceWindow window;
  
  CodeEntryKeyListener(CancelInvoiceWindow w)
  {
    window = w;
  }
  
  public final void keyReleased(final KeyEvent evt)
  {
  
  }
  
  public final void keyPressed(final KeyEvent evt)
  {
    Text invoiceList = (Text)evt.widget;
  	switch (evt.keyCode)
    {
      case SWT.CR:
      case SWT.KEYPAD_CR:
      {
        String code = invoiceList.getText();
        // Input longer than 21 characters is cut, so a 25-character scan is then checked as a
        // 21-character code.
        if (code.length()>=21) code = code.substring(0, 21);
        // Allowed lengths are 0, 10, 15, 19 and 21. An empty entry passes but only reaches the
        // clearing below, while a 12-character code gets the length error.
        if ((code.length()==0)||(code.length()==21)||(code.length()==19)||(code.length()==15)||(code.length()==10))
        {
          // Codes of 15 characters or more must contain the first three characters of
          // window.rocPeriod.
          if ((code.length()>=15)&&(code.contains(window.rocPeriod.substring(0, 3))==false))
          {        
	          MessageBox box = new MessageBox(window.shell, SWT.OK | SWT.ICON_ERROR);
	          box.setText("");
	          box.setMessage(code+"\n\n年度錯誤 必須有年度碼 "+window.rocPeriod.substring(0, 3));
	          box.open();                
          }
          else if (code.length()>0)
	        {
	        	boolean chk = window.confirmCancel(window.shell, code);
	        	// A true result returns at once, so the box keeps its text and focus.
	        	if (chk==true) return;
	  	      window.loadInvoice(code);
	          window.refreshTable();
	        }
        } 
        else
        {
          MessageBox box = new MessageBox(window.shell, SWT.OK | SWT.ICON_ERROR);
          box.setText("");
          box.setMessage("發票號碼 "+code+" 長度不正確");
          box.open();
        }
        window.invoiceInput.setText("");
        window.invoiceInput.setFocus();
        break;
      }
    }
  }
}
