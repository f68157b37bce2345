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

	public final void widgetSelected(SelectionEvent selectionevent1) {
		// Labels are cleared first so a stale selection from an earlier dialog cannot be read as
		// this one's input.
		Bootstrap.queryResults.clearLabels();
		Vector vector = new Vector();
		(vector).addElement(new String[]{"起始號碼", "10", "u", "", panel.currentInvoice});
		(vector).addElement(new String[]{"檢查張數", "10", "0123456789", "", "250"});
		(new Thread((new ConditionInputDialog(panel.shell, "", vector)))).start();
		// Only a confirmed dialog continues; a cancelled one returns without any message.
		if (Bootstrap.queryResults.labelsSelected) {
			Vector vector1 = Bootstrap.queryResults.labels;
			String s1 = "";
			String s2 = "";
			if (vector1.size() == 2) {
				s1 = (String) vector1.get(0);
				s2 = (String) vector1.get(1);
			}
			// The start number must be 10 characters and the count a positive integer; a
			// non-numeric count makes Integer.valueOf throw.
			if (s1.length() == 10 && s2.length() > 0 && Integer.valueOf(s2).intValue() > 0) {
				String as[] = {panel.period, s1, s2};
				// A timestamp in the file name keeps each run's PDF distinct; its existence
				// afterwards is the only sign the report produced data.
				String s3 = Bootstrap.settings.pdfDir + "tmp" + System.currentTimeMillis() + ".pdf";
				new Thread(new ReportProgressDialog7(panel.shell, s3, 11, as)).start();
				if (new File(s3).getAbsoluteFile().exists()) {
					PdfReportWriter.showProgressWindow(s3);
					return;
				} else {
					MessageBox messagebox;
					(messagebox = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
					messagebox.setMessage("無法產生報表\n\n查無資料"); messagebox.open();
					return;
				}
			} else {
				MessageBox messagebox1;
				(messagebox1 = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
				messagebox1.setMessage("輸入資料不完整\n");
				messagebox1.open();
				return;
			}
		}
	}
}
