/*
 * Filters keystrokes in the inline cell editor by a one-letter rule: u and l change the case, and
 * i, d, I, D and t reject any character outside their allowed set.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class EditInputFilter implements VerifyListener {
	
	/**
	 * Rule letter taken from element 6 of the cardFields row.
	 */
	private final String rule;
	
	EditInputFilter(CellEditor cellEditor, String rule) {
		this.rule=rule;
	}
	
    public final void verifyText(VerifyEvent event) {
        // Only single-character insertions are checked, so pastes, deletions and any unlisted rule
        // pass unchanged.
        if(event.text.length()==1) {
	        	if(rule.equals("u")) {//Upper
	        		event.text=event.text.toUpperCase();
	        	}
	        	else if(rule.equals("l")) {//Lower
	        	 	event.text=event.text.toLowerCase();
	        	} 
	        	else if(rule.equals("i")) {//Integer
	        		String charList="0123456789";
	        		// With rule i, typing "a" gives indexOf -1, so doit becomes false and the
	        		// keystroke is dropped, while "7" is kept.
	        		if (charList.indexOf(event.text)<0) { 
	        			event.doit = false;
	        			return; 
	        		}
	        	}
	        	else if(rule.equals("d")) {//Float
	        		String charList="0123456789.";
	        		if (charList.indexOf(event.text)<0) { 
	        			event.doit = false;
	        			return; 
	        		}
	        	}
	        	else if(rule.equals("I")) {//Signed Integer
	        		String charList="-0123456789";
	        		if (charList.indexOf(event.text)<0) { 
	        			event.doit = false;
	        			return; 
	        		}
	        	}
	        	else if(rule.equals("D")) {//Signed Float
	        		String charList="-0123456789.";
	        		if (charList.indexOf(event.text)<0) { 
	        			event.doit = false;
	        			return; 
	        		}
	        	}
	        	else if(rule.equals("t")) {//Time
	        		String charList="0123456789:";
	        		if (charList.indexOf(event.text)<0) { 
	        			event.doit = false;
	        			return; 
	        		}
	        	}
        }
    }
}
