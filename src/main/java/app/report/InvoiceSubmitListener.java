/*
 * Checks the range dialog's input on submit; on success it stores six field values through static
 * setters on InvoiceEditorWindow and closes the dialog. Bad input shows an error box listing the
 * three numbers, and a range whose ends differ in their first two characters shows a separate one;
 * either way the dialog stays open.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class InvoiceSubmitListener extends SelectionAdapter {
	
	private InvoiceSwapDialog parent;

	InvoiceSubmitListener(InvoiceSwapDialog parent) {
		this.parent = parent;
	}

	public final void widgetSelected(SelectionEvent event) {
		boolean validPass = true ;
		
		String companyCode = this.parent.islandText.getText() ;
		String branchCode = this.parent.dateFromText.getText() ;
		String operatorId = this.parent.dateToText.getText() ;
		final String v_termCodeFrom = this.parent.codeFromText.getText() ;
		final String v_termCodeTo = this.parent.codeToText.getText() ;
		String v_areaCode = this.parent.targetStartText.getText() ;
		// A one-character code is left-padded, so "7" becomes "07"; other lengths pass unchanged.
		if (companyCode.length() == 1 ) {
			companyCode = "0" + companyCode ;
		}

		// Both ends need 10 characters and must pass DataUtil.isInvoiceNumber, the third value
		// must be empty or 10 characters, and the end must not sort before the start: "AB00000050"
		// to "AB00000001" fails.
		if (v_termCodeFrom.length() != 10  || v_termCodeTo.length() != 10  || 
				!(v_areaCode.length() == 0 || v_areaCode.length() == 10) ||
				!DataUtil.isInvoiceNumber(v_termCodeFrom) || 
				!DataUtil.isInvoiceNumber(v_termCodeTo) || 
				v_termCodeTo.compareTo(v_termCodeFrom) < 0 ) {
			validPass = false ;
		}
		
		if (validPass) {
			// Lengths were checked above, so substring(0,2) is in range.
			if (!v_termCodeFrom.substring(0,2).equals(v_termCodeTo.substring(0,2)) ) {
				final MessageBox messageBox = new MessageBox(this.parent.shell, SWT.OK | SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("來源發票字軌不相同 : " + v_termCodeFrom + " 與 " + v_termCodeTo ) ;
				messageBox.open();
				
				return ;
			}

			InvoiceEditorWindow.setCompanyCode(companyCode);
			InvoiceEditorWindow.setBranchCode(branchCode);
			InvoiceEditorWindow.setOperatorId(operatorId) ;
			InvoiceEditorWindow.setTerminalId(v_termCodeFrom) ;
			InvoiceEditorWindow.setDeviceKey(v_termCodeTo) ;
			InvoiceEditorWindow.setDeviceSecret(v_areaCode);
			
			this.parent.shell.close();
		} else {
			final MessageBox messageBox = new MessageBox(this.parent.shell, SWT.OK | SWT.ICON_ERROR);
			messageBox.setText("提示訊息");
			messageBox.setMessage("發票號碼有誤\n\n"+v_termCodeFrom + "\n\n" + v_termCodeTo + "\n\n" + v_areaCode ) ;
			messageBox.open();	
		}
	}

}
