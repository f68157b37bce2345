/*
 * Asks for a start number and a count through ConditionInputDialog and checks them. It then has
 * ReportProgressDialog7 produce report 11 into a timestamped PDF in the configured pdf directory.
 * If that file exists afterwards it is shown via PdfReportWriter.showProgressWindow; otherwise an
 * error box reports that there is no data.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ReportAction extends SelectionAdapter {
	private InvoiceEditorWindow panel;

	ReportAction(InvoiceEditorWindow panel) {
		this.panel = panel;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Labels are cleared first, so answers from an earlier prompt are not read again.
		Bootstrap.queryResults.clearLabels();
		// The prompt entries carry defaults: the panel's current invoice as the start number and
		// 250 as the count.
		Vector vector = new Vector();
		(vector).addElement(new String[]{"起始號碼", "10", "u", "", panel.currentInvoice});
		(vector).addElement(new String[]{"檢查張數", "10", "0123456789", "", "250"});
		(new Thread((new ConditionInputDialog(panel.shell, "", vector)))).start();
		if (Bootstrap.queryResults.labelsSelected) {
			Vector labels = Bootstrap.queryResults.labels;
			String startNumber = "";
			String count = "";
			// Any label count other than two leaves both strings empty, and the check below then
			// fails.
			if (labels.size() == 2) {
				startNumber = (String) labels.get(0);
				count = (String) labels.get(1);
			}
			// The start number must be 10 characters and the count positive. Integer.valueOf
			// throws NumberFormatException for non-numeric text.
			if (startNumber.length() == 10 && count.length() > 0 && Integer.valueOf(count).intValue() > 0) {
				String params[] = {panel.period, startNumber, count};
				// The millisecond timestamp gives each run its own file name.
				String pdfPath = Bootstrap.settings.pdfDir + "tmp" + System.currentTimeMillis() + ".pdf";
				new Thread(new ReportProgressDialog7(panel.shell, pdfPath, 11, params)).start();
				// Existence of the file is the only success test made here.
				if (new File(pdfPath).getAbsoluteFile().exists()) {
					PdfReportWriter.showProgressWindow(pdfPath);
					return;
				} else {
					MessageBox messagebox;
					(messagebox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
					messagebox.setMessage("無法產生報表\n\n查無資料"); messagebox.open();
					return;
				}
			} else {
				MessageBox messagebox;
				(messagebox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
				messagebox.setMessage("輸入資料不完整\n");
				messagebox.open();
				return;
			}
		}
	}
}
