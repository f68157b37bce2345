/*
 * Moves focus between the editor's roll-count inputs on Enter, keypad Enter and the arrow keys,
 * wrapping at both ends. It then re-reads every input into the editor's rollCounts and
 * enteredTotal, which it writes directly as package-visible fields, and refreshes the summary
 * labels. Because key presses arrive before the typed character is in the text, keyReleased calls
 * the editor's checkTotals again, so the final figures reflect the new text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FocusKeyListener2
  implements KeyListener
{
    private InvoiceRangeEditor editor;
    FocusKeyListener2(InvoiceRangeEditor editor)
    {
      this.editor = editor;
    }

    public final void keyPressed(KeyEvent e)
    {
      // The cast holds because this listener is only registered on the editor's Text inputs.
      Text textObj = (Text)e.widget;
      if (e.keyCode==SWT.CR || e.keyCode==SWT.KEYPAD_CR || e.keyCode==SWT.ARROW_DOWN) {
        // Down: e.g. with 12 inputs, Enter in input 3 focuses input 4, and Enter in input 11 wraps
        // to input 0.
        for (int n=0; n<this.editor.rollInputs.length; n++) {
          if ((textObj == this.editor.rollInputs[n]) && (n < this.editor.rollInputs.length - 1)) {
        	  this.editor.rollInputs[(n + 1)].setFocus();
          }
          else if ((textObj == this.editor.rollInputs[n]) && (n == this.editor.rollInputs.length - 1)) {
        	  this.editor.rollInputs[0].setFocus();
          }
        }
      } else if (e.keyCode == SWT.ARROW_UP) {
        // Up: input 0 wraps to the last input, every other input moves to the one before it.
        for (int n=0; n<this.editor.rollInputs.length; n++) {
          if ((textObj == this.editor.rollInputs[n]) && (n > 0)) {
        	  this.editor.rollInputs[(n - 1)].setFocus();
          }
          else if ((textObj == this.editor.rollInputs[n]) && (n == 0)) {
        	  this.editor.rollInputs[(this.editor.rollInputs.length - 1)].setFocus();
          }
        }
      }
      // Counts are parsed again on every key press, before the key's character is in the text
      // (keyReleased counts again once it is); an empty input counts as zero.
      for(int n=0; n<this.editor.rollInputs.length; n++) {
    	  if(this.editor.rollInputs[n].getText().length() > 0) {
    		  this.editor.rollInputs[n].getText(); 
    		  this.editor.rollCounts[n] = Integer.valueOf(this.editor.rollInputs[n].getText());
    	  }
    	  else this.editor.rollCounts[n] = 0;
      }
      // This sum reads every input's text directly and skips no row, whereas checkTotals skips
      // rows whose island label is empty.
      this.editor.enteredTotal=0;  //已輸入卷數歸零
      for(int n=0; n<this.editor.rollInputs.length; n++) { //計算各卷數合計
    	  if(this.editor.rollInputs[n].getText().length() > 0) {
    		  this.editor.enteredTotal = this.editor.enteredTotal+
    		  Integer.valueOf(this.editor.rollInputs[n].getText());    		 
    	  }
    	  
      }
      this.editor.summaryLabels[3].setText(this.editor.enteredTotal+"");  //合計
      // Difference is original minus entered: e.g. 40 original and 35 entered shows 5; entering
      // more than the original shows a negative number.
      this.editor.summaryLabels[4].setText("差異捲數 "+(this.editor.totalRolls-this.editor.enteredTotal));  
      this.editor.checkTotals();	//重新計算差異狀態 	
    }
	public final void keyReleased(KeyEvent e)
    {     
      this.editor.checkTotals();
    }
  }
