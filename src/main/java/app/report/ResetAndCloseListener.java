/*
 * On selection, blanks six static settings held by InvoiceEditorWindow (company and branch codes,
 * operator and terminal ids, device key and secret), then closes the InvoiceSwapDialog's shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetAndCloseListener extends SelectionAdapter {
	
	private InvoiceSwapDialog parent;

	ResetAndCloseListener(InvoiceSwapDialog parent) {
		this.parent = parent;
	}

	public final void widgetSelected(SelectionEvent event) {
		// 清空
		InvoiceEditorWindow.setCompanyCode("");
		InvoiceEditorWindow.setBranchCode("");
		InvoiceEditorWindow.setOperatorId("") ;
		InvoiceEditorWindow.setTerminalId("") ;
		InvoiceEditorWindow.setDeviceKey("") ;
		InvoiceEditorWindow.setDeviceSecret("");
		
		this.parent.shell.close();
	}
}
