/*
 * Upper-cases single-character edits in the invoice field, so typed letters are stored as
 * capitals. Pasted multi-character text is left unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class UpperCaseVerifyListener implements VerifyListener  {

	UpperCaseVerifyListener(CancelInvoiceWindow threadReport){
		
		;
	}

	public final void verifyText(VerifyEvent verifyevent)
	{
		if(verifyevent.text.length() == 1)
			verifyevent.text = verifyevent.text.toUpperCase();
	}
	
}
