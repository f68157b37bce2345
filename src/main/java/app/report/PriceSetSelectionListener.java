/*
 * Runs a product price change when its control is selected. It loads the products from the owner
 * window and asks for two changes, held as baseGasoline and baseDiesel, through a
 * ConditionInputDialog. A second dialog proposes a new price for each product, and the resulting
 * list is shown for a yes/no confirmation. On yes it sends product numbers with prices to
 * owner.updatePrices and reports the outcome. Values pass between the dialogs and this code only
 * through the shared Bootstrap.queryResults, which is cleared before each dialog.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class PriceSetSelectionListener extends SelectionAdapter{
    
    private PriceScheduleWindow owner;

    PriceSetSelectionListener( PriceScheduleWindow aOwner ){
        super();
        owner = aOwner;
    }
    
    public final void widgetSelected(SelectionEvent event){
   
        Vector aRows = owner.loadProducts();
        
        // With no products nothing happens and no dialog opens.
        if ( aRows.size() > 0 ){
            
            Bootstrap.queryResults.clearLabels();
            
            Vector bRows = new Vector();
            
            // Each dialog row is a five-string array: the prompt, "4", a string of digits with
            // minus and point, an empty string, and the starting value "0".
            bRows.addElement(new String[]{"汽油漲跌","4"  ,"-0123456789.",""  ,"0"});
            bRows.addElement(new String[]{"柴油漲跌","4"  ,"-0123456789.",""  ,"0"});
            
            new Thread(new ConditionInputDialog(owner.shell,"本次漲跌",bRows)).start();
                        
            boolean moveOn = false;
            
            double baseGasoline = 0;
            
            double baseDiesel = 0;
            
            // Both changes stay 0 unless labelsSelected is set and exactly two entries are
            // present. An empty entry counts as 0, and a non-numeric one makes Double.valueOf
            // throw NumberFormatException.
            if ( Bootstrap.queryResults.labelsSelected ){
                
                Vector controls = Bootstrap.queryResults.labels;
                
                if ( controls.size() == bRows.size() ){
             
                    String gasText = (String)controls.get(0);
                    
                    String dieselText = (String)controls.get(1);                   
                    
                    baseGasoline = ( gasText.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(gasText).doubleValue(),1));
                    
                    baseDiesel = ( dieselText.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(dieselText).doubleValue(),1));
                }
            }
            
            Bootstrap.queryResults.clearLabels();
            
            Vector cRows = new Vector();
            
            for ( int i = 0 ; i < aRows.size() ; i++ ){
                 
                // Each loaded row is a String[] with the product name at index 0 and the current
                // price text at index 1. The price is rounded to one decimal before the change is
                // applied.
                String productName = ((String[])aRows.get(i))[0];
                    
                double oldPrice = DataUtil.roundTo(Double.valueOf(((String[])aRows.get(i))[1]).doubleValue(),1); 
                    
                double newPrice = 0;
                    
                // Names containing 柴 take baseDiesel; every other product takes baseGasoline.
                if ( productName.contains("柴")){
                    newPrice = DataUtil.addRounded(oldPrice,baseDiesel,1);    
                }
                else{
                    newPrice = DataUtil.addRounded(oldPrice,baseGasoline,1);
                }
                    
                // A proposed price of 10 or below, for example 9.8 or 10.0, is replaced by the old
                // price rounded to one decimal.
                if ( newPrice <= 10 ){
                    newPrice = DataUtil.roundTo(Double.valueOf(((String[])aRows.get(i))[1]).doubleValue(),1);
                }
                
                // The second dialog starts each product's field at the proposed price; unlike the
                // first dialog, its character string has no minus sign.
                cRows.addElement(new String[]{((String[])aRows.get(i))[0],"4"  ,"0123456789."  , ""  ,String.valueOf(newPrice)});
            
            }
                    
            new Thread(new ConditionInputDialog(owner.shell,"",cRows)).start();
                    
            if ( Bootstrap.queryResults.labelsSelected ){
            
                Vector moreLabels = Bootstrap.queryResults.labels;
                
                // Confirmation appears only when there is exactly one entry per product. Entries
                // are matched to products by position.
                if ( moreLabels.size() == aRows.size() ){
                
                    String message = "設定油價如下 :\n\n";
                    
                    for ( int i = 0; i < aRows.size(); i ++ ){
                        message += ((String[])aRows.get(i))[0] + " " + (String)moreLabels.get(i) + "\n\n";
                    }//end for row
                    
                    MessageBox messageBox = new MessageBox(owner.shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                    
                    messageBox.setText("");
                    
                    messageBox.setMessage(message + "\n\n" + "是否執行要執行設定新油價 ?" + "\n\n");
                    
                    if ( messageBox.open() == SWT.YES ){
                        
                        Vector eRows = new Vector();
                        
                        for ( int i = 0 ; i < aRows.size() ; i++ ){
                         
                            // Only names that split into exactly two parts are used, and the
                            // product number is the first part, so "95(x)" gives "95". A name with
                            // neither "(" nor "@", or with "(" at its very end, gives one part and
                            // is skipped.
                            String[] result = ((String[])aRows.get(i))[0].replace("(","@").split("@");    
                            
                            if ( result.length == 2 ){
                                
                                String productNo = result[0];
                                
                                String changedPrice = (String)moreLabels.get(i);
                                
                                eRows.addElement(new String[]{productNo,changedPrice});                   
                            }                            
                        }                        
                        
                        moveOn = owner.updatePrices(eRows);
                                                
                        // The conditional binds looser than |, so on success the style is
                        // ICON_INFORMATION alone, and on failure it is ICON_ERROR together with
                        // OK.
                        messageBox = new MessageBox(owner.shell,( moveOn ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK ) );  
                        
                        messageBox.setText("");
                        
                        messageBox.setMessage("設定新油價  " + (moveOn ? "完成" : "失敗" )+"\n\n"+ "前台須重新啟動方可重設新油價");
                        
                        messageBox.open();                        
                    }//end if user execute
                }//end if numbers control correct
            }//end if user acception                                            
        }
    }
}
