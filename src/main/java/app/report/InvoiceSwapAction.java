/*
 * Starts an InvoiceSwapDialog thread, then reads six codes from static InvoiceEditorWindow getters
 * and asks the user to confirm the swap. On YES it calls InvoiceSwapDialog.swapInvoices, and on
 * success it reloads and refills the invoice, detail and item tables in turn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

final class InvoiceSwapAction extends SelectionAdapter {
	private final String text;
	private InvoiceEditorWindow panel;

	InvoiceSwapAction(InvoiceEditorWindow panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	public final void widgetSelected(SelectionEvent se) {
		Shell shell = panel.shell;
		String currentInvoice = panel.currentInvoice;
		(new Thread(new InvoiceSwapDialog(shell))).start();
		String p_cocode = InvoiceEditorWindow.getCompanyCode();
		String p_itno = InvoiceEditorWindow.getBranchCode();
		String p_ivclas = InvoiceEditorWindow.getOperatorId();
		String p_bepno = InvoiceEditorWindow.getTerminalId();
		String p_eepno = InvoiceEditorWindow.getDeviceKey();
		String p_ivno = InvoiceEditorWindow.getDeviceSecret();
		// The swap is offered only when both range codes are exactly 10 characters. Otherwise the
		// handler returns without showing any message.
		if (p_bepno.length() == 10 && p_eepno.length() == 10) {
			MessageBox mb = new MessageBox(panel.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			mb.setText("異動");
			mb.setMessage("快速異動發票號碼\n\n島別 : " + p_cocode + " 槍號 : " + p_itno + " " +

			p_ivclas + "\n\n來源發票號碼 從 " + p_bepno + " 到 " + p_eepno + "\n\n目地發票號碼起號 " + p_ivno + "\n\n確認要執行嗎 ?\n");
			if (mb.open() == SWT.YES) {
				// The text given at construction is passed through together with the panel's
				// period and the six codes.
				boolean ok = InvoiceSwapDialog.swapInvoices(panel.shell, panel.period, text, p_cocode, p_itno, p_ivclas, p_bepno, p_eepno, p_ivno);
				if (ok) {
					// Each row field is reassigned before its matching fill call, so every table
					// is refilled from freshly loaded rows.
					panel.invoiceRows = panel.loadInvoices();
					panel.fillInvoiceTable();
					panel.detailRows = panel.queryDetails();
					panel.fillDetailTable();
					panel.itemRows = panel.queryItems();
					panel.fillItemTable();
				}
			}
		}
	}
}
