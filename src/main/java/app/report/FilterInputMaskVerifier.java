/*
 * Applies the same one-letter input masks as the search dialog verifier to range settings text
 * fields: "u" and "l" change the case of the typed character, and the numeric, time and shift
 * masks reject any single typed character outside their allowed set.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class FilterInputMaskVerifier
implements VerifyListener {

    private final String mask;

    FilterInputMaskVerifier(RangeSettingsDialog2 dialog, String mask){
        this.mask=mask;
    }
    @Override
    public final void verifyText(VerifyEvent event){
        if(event.text.length()==1&&mask.length() > 0){
            if(mask.length() > 0)
                if(mask.equals("u")){
                    event.text=event.text.toUpperCase();
                    return;
                }else if(mask.equals("l")){
                    event.text=event.text.toLowerCase();
                    return;
                }else if(mask.equals("i")){
                    if("0123456789".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("d")){
                    if("0123456789.".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("I")){
                    if("-0123456789".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("D")){
                    // For "D" the allowed set is minus, digits and point, so typing "x" gives
                    // index -1 and doit false, while "." is accepted.
                    if("-0123456789.".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("t")){
                    if("0123456789:".indexOf(event.text) < 0){
                        event.doit=false;
                        return;
                    }
                }else if(mask.equals("s")&&"0123456789_".indexOf(event.text) < 0){
                    event.doit=false;
                    return;
                }
        }
    }
}
