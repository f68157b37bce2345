/*
 * Passes each verify event from a detail cell editor to the owner window's filterInput, along with
 * the pattern string from that column's settings.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellVerifyListener2 implements VerifyListener{
	
	private TableEditorBuilder2 builder;
	private final String pattern;
	
	CellVerifyListener2(TableEditorBuilder2 builder, String pattern){
		this.builder = builder;
		this.pattern = pattern;
	}
	public final void verifyText(VerifyEvent event){
		builder.owner.filterInput(event,pattern);		
	}
}
