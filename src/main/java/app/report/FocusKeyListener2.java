package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class FocusKeyListener2
  implements KeyListener
{
    private InvoiceRangeEditor dd4;
    FocusKeyListener2(InvoiceRangeEditor dd4)
    {
      this.dd4 = dd4;
    }

    public final void keyPressed(KeyEvent e)
    {
      Text textObj = (Text)e.widget;
      // Enter, keypad Enter and arrow down move focus to the next input, wrapping from the last to
      // the first.
      if (e.keyCode==13 || e.keyCode==0x1000050 || e.keyCode==0x1000002) {
        for (int n=0; n<this.dd4.rollInputs.length; n++) {
          if ((textObj == this.dd4.rollInputs[n]) && (n < this.dd4.rollInputs.length - 1)) {
        	  this.dd4.rollInputs[(n + 1)].setFocus();
          }
          else if ((textObj == this.dd4.rollInputs[n]) && (n == this.dd4.rollInputs.length - 1)) {
        	  this.dd4.rollInputs[0].setFocus();
          }
        }
      } else if (e.keyCode == 0x1000001) {
        for (int n=0; n<this.dd4.rollInputs.length; n++) {
          if ((textObj == this.dd4.rollInputs[n]) && (n > 0)) {
        	  this.dd4.rollInputs[(n - 1)].setFocus();
          }
          else if ((textObj == this.dd4.rollInputs[n]) && (n == 0)) {
        	  this.dd4.rollInputs[(this.dd4.rollInputs.length - 1)].setFocus();
          }
        }
      }
      // Counts are parsed again on every key press so totals follow each edit; an empty input
      // counts as zero.
      for(int n=0; n<this.dd4.rollInputs.length; n++) {
    	  if(this.dd4.rollInputs[n].getText().length() > 0) {
    		  this.dd4.rollInputs[n].getText(); 
    		  this.dd4.rollCounts[n] = Integer.valueOf(this.dd4.rollInputs[n].getText());
    	  }
    	  else this.dd4.rollCounts[n] = 0;
      }
      this.dd4.enteredTotal=0;  //已輸入卷數歸零
      for(int n=0; n<this.dd4.rollInputs.length; n++) { //計算各卷數合計
    	  if(this.dd4.rollInputs[n].getText().length() > 0) {
    		  this.dd4.enteredTotal = this.dd4.enteredTotal+
    		  Integer.valueOf(this.dd4.rollInputs[n].getText());    		 
    	  }
    	  
      }
      this.dd4.summaryLabels[3].setText(this.dd4.enteredTotal+"");  //合計
      this.dd4.summaryLabels[4].setText("差異捲數 "+(this.dd4.totalRolls-this.dd4.enteredTotal));  
      // checkTotals reparses the inputs and also refreshes the ranges and the save button, so the
      // totals above are computed a second time.
      this.dd4.checkTotals();	//重新計算差異狀態 	
    }
	public final void keyReleased(KeyEvent e)
    {     
    }
  }
