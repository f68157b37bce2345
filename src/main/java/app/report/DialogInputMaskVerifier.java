/*
 * Filters keystrokes in a search dialog text field by a one-letter mask: "u" and "l" change the
 * case of the typed character, while the numeric, time and shift masks reject any character
 * outside their allowed set by setting event.doit to false.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DialogInputMaskVerifier
implements VerifyListener {

    private final String mask;

    DialogInputMaskVerifier(SearchDialog dialog, String mask){
        this.mask=mask;
    }
    @Override
    public final void verifyText(VerifyEvent event){
        if(event.text.length()==1&&mask.length() > 0){
            if(mask.length() > 0)
                if(mask.equals("u")){   //輸入大寫
                    event.text=event.text.toUpperCase();
                    return;
                }else if(mask.equals("l")){  //輸入小寫
                    event.text=event.text.toLowerCase();
                    return;
                }else if(mask.equals("i")){  //輸入整數
                    // indexOf looks the typed character up in the allowed set: with mask "i",
                    // typing "a" gives -1 and the edit is rejected, while "7" gives 7 and is kept.
                    if("0123456789".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("d")){  //輸入浮點數
                    if("0123456789.".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("I")){  //輸入整數
                    // Upper-case masks add the minus sign, but its position is not checked, so a
                    // minus typed after digits is also accepted.
                    if("-0123456789".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("D")){  //輸入浮點數
                    if("-0123456789.".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("t")){  //輸入時間格式
                    if("0123456789:".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("s")){  //班別
                    if("0123456789_".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }
        }
    }
}
