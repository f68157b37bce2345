/*
 * Passes each verify event from an editor built by RowEditorBuilder2 to host.form.filterInput,
 * along with the pattern string given at construction.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class VerifyInputListener implements VerifyListener{
	
	private RowEditorBuilder2 host;
	private final String pattern;
	
	VerifyInputListener(RowEditorBuilder2 host, String pattern){
		this.host = host;
		this.pattern = pattern;
	}
	
	public final void verifyText(VerifyEvent event){
		host.form.filterInput(event,pattern);		
	}
}
