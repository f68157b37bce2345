/*
 * Builds a signing-slip PDF for the currently selected transaction after the user confirms. A
 * yes/no prompt shows the owner's island, gun, time, customer, car and mileage. Slip lines are
 * then built from those values and the detail rows, and they are written twice: first tagged as
 * the station's stub copy, then as the customer copy. If the PDF file exists afterwards, a viewer
 * window opens; otherwise an error says no data was found.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SigningListListener extends SelectionAdapter {

	private CreditDetailWindow owner;

	SigningListListener(CreditDetailWindow owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		//簽帳明細資料
		String island = owner.island;
		String gunNo = owner.gunNo;
		String tranTime = owner.tranTime;
		String customerId = owner.customerId;
		String carNo = owner.carNo;
		String mileage = owner.mileage;

		MessageBox prompt = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		prompt.setText("");
		prompt.setMessage((
			"島別 : " + island + "\n\n" +
			"槍號 : " + gunNo + "\n\n" +
			"時間 : " + tranTime + "\n\n" +
			"代碼 : " + customerId + "\n\n" +
			"車號 : " + carNo + "\n\n" +
			"里程 : " + mileage + "\n\n" +
			"是否確認產生簽帳單表 ?\n"));
		// Any answer other than Yes cancels without building anything.
		if (prompt.open() != SWT.YES) return;

		String[] lines = CreditDetailWindow.buildSlipLines(island, gunNo, tranTime, customerId, mileage, carNo, owner.queryDetailRows());
		Vector rows = new Vector();
		// Only the first 60 slip lines are read, and null lines are skipped. Lines starting with
		// @@ get the 12 prefix with the marker removed; other lines get the 11 prefix.
		for (int j = 1; j <= 2; j++) {
			for (int i = 0; i < 60; i++) {
				if (lines[i] != null) {
					if (lines[i].startsWith("@@"))
						rows.addElement("paragraph@@L@@12@@1@@b@@" + lines[i].substring(2));
					else
						rows.addElement("paragraph@@L@@11@@1@@b@@" + lines[i]);
				}
			}
			if (j == 1) {
				rows.addElement("paragraph@@L@@12@@1@@b@@" + "【加油站存根聯】");
			}
			else {
				rows.addElement("paragraph@@L@@12@@1@@b@@" + "【客戶收執聯】");
			}
		}

		// Adding the current time in milliseconds gives each generated file a distinct name.
		String fileName = Bootstrap.settings.pdfDir + "signing" + System.currentTimeMillis() + ".pdf";
		PdfReportWriter.exportReportWithFormat(fileName, rows, null, 91, 99, "");
		if (new File(fileName).getAbsoluteFile().exists())
			PdfReportWriter.showProgressWindow(fileName);
		else {
			prompt = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
			prompt.setText("提示訊息");
			prompt.setMessage("無法產生簽帳單表\n\n查無資料");
			prompt.open();
		}
		
	}
}
