/*
 * Verify filter shared by both DateRangeDialog3 fields: a single inserted character is rejected
 * unless it is a digit. Deletions and multi-character inserts are not checked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 篩選按鍵
 */
final class RangeVerifyListener implements VerifyListener{
	RangeVerifyListener(DateRangeDialog3 owner) {
	}

	public final void verifyText(final VerifyEvent event){
		String allowedChars="0123456789";
		if(event.text.length()==1){
			if(allowedChars.indexOf(event.text)<0){
				event.doit=false;
				return;
			}
		}
	}
}
