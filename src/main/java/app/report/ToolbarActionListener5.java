/*
 * Handles clicks on the report viewer's toolbar, choosing the action by the clicked item's label:
 * printing on a TextPrintJob thread, changing the text font and colour, mailing the report through
 * EmailSendDialog on its own thread, copying the file elsewhere, or closing the window. All
 * toolbars are disabled while the action runs and re-enabled afterwards, except after closing.
 */
package app.report;

import java.io.File;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener5 extends SelectionAdapter {
	private ReportViewer viewer;

	private final ToolBar[] bars;
	private final String[] texts;
	private final ToolItem item;
	private final String fileName;

	ToolbarActionListener5(ReportViewer viewer, ToolBar[] bars,
			String[] texts, ToolItem item, String fileName) {
		this.viewer = viewer;
		this.bars = bars;
		this.texts = texts;
		this.item = item;
		this.fileName = fileName;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		// bars has null slots for empty labels, so texts[j] is checked before bars[j] is touched.
		for (int j = 0; j < bars.length; j++) {
			if (texts[j].length() > 0){
				bars[j].setEnabled(false);
			}
		}
		if (item.getText().equals("列印")) {
			// The two null arguments ask javax.print for every available service; an empty result
			// means no printer is set up, and only an error box is shown.
			PrintService[] ps = PrintServiceLookup.lookupPrintServices(
					null, null);
			if (ps.length > 0) {
				PrintDialog dialog = new PrintDialog(viewer.window, SWT.NONE);
				dialog.setText("Print");
				PrinterData data = dialog.open();
				// dialog.open() returns null when the user cancels, in which case nothing is
				// printed.
				if (data != null) {
					Printer prt = new Printer(data);
					TextPrintJob job = new TextPrintJob("Print Job", viewer.text,
							prt);
					// Printing runs on its own thread, so this handler re-enables the toolbars
					// before the job finishes.
					job.start();
				}
			} else {
				MessageBox mMessageBox = new MessageBox(viewer.window, SWT.OK
						| SWT.ICON_ERROR);
				mMessageBox.setMessage("沒有設定印表機");
				mMessageBox.setText("");
				mMessageBox.open();
			}
		} else if (item.getText().equals("字型")) {
			try {
				Shell shell = new Shell(viewer.window, SWT.NONE);
				FontDialog dialog = new FontDialog(shell, SWT.NONE);
				dialog.setFontList(viewer.text.getFont().getFontData());
				FontData data = dialog.open();
				if (data != null) {
					viewer.text.setFont(new Font(viewer.display, data));
					viewer.text.setForeground(new Color(viewer.display, dialog
							.getRGB()));
				}
			} catch (Exception ex) {
				System.err.println("font error :" + ex);
			}
		} else if (item.getText().equals("發送郵件")) {
			String sAttachment = fileName;
			String sVisitor = "";
			// Only a file named with the configured taxId plus ".txt" gets the zip offer and the
			// .rpt message body.
			if (fileName.endsWith(Bootstrap.settings.taxId + ".txt")) {
				// offer the compressed file instead when one exists
				File zip = new File(fileName.replace(".txt",".zip"));
				if (zip.getAbsoluteFile().exists()) {
					// The cast applies before the division, so sizes are whole kilobytes rounded
					// down: 5000 bytes shows as 4 Kb.
					int j = (int)new File(fileName).length()/1024;
					int k = (int)new File(fileName.replace(".txt",".zip")).length()/1024;
					MessageBox mMessageBox = new MessageBox(viewer.window,SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mMessageBox.setMessage("申報檔案 : " + fileName + " ("+j+" Kb)\n\n壓縮檔案 : " + fileName.replace(".txt",".zip") + " ("+k+" Kb)\n\n媒體申報檔案較大,是否傳送壓縮檔?");
					mMessageBox.setText("");
					int i = mMessageBox.open();
					if (i == SWT.YES) {
						sAttachment = fileName.replace(".txt", ".zip");
					}
				}
				// The body text is read from txtDir + taxId + ".rpt"; a missing file or a read
				// error leaves it empty.
				File file = new File(Bootstrap.settings.txtDir+Bootstrap.settings.taxId+".rpt");
				if (file.getAbsoluteFile().exists()) {
					char[] cbuf = new char[2048];
					java.io.Reader reader;
					try {
						java.io.FileInputStream fis = new java.io.FileInputStream(
								file.getPath());
						reader = new java.io.BufferedReader(
								new java.io.InputStreamReader(fis));
						StringBuffer sbHtml = new StringBuffer(
								(int) file.length());
						for (int j = -1; (j = reader.read(cbuf)) > 0;) {
							sbHtml.append(cbuf, 0, j);
						}
						sVisitor = sbHtml.toString();
						fis.close();
					} catch (Exception ioe) {
					}
				}
			}
			Thread send = new Thread(new EmailSendDialog(viewer.window,sAttachment,sVisitor));
			send.start();
		} else if (item.getText().equals("另存新檔")) {
			String sSrc = fileName;
			FileDialog dialog = new FileDialog(viewer.window, SWT.NONE);
			dialog.setText("另存新檔");
			dialog.setFilterPath(Bootstrap.settings.txtDir);
			String[] sExt = { "*.*" };
			// The dialog filter follows the source suffix: .csv and .txt files get their own
			// pattern, and anything else shows all files.
			if(fileName.endsWith(".csv")){
				sExt = new String[] { "*.csv" };
			}else if(fileName.endsWith(".txt")){
				sExt = new String[] { "*.txt" };
			}
			dialog.setFilterExtensions(sExt);
			String sTarget = dialog.open();
			if (sTarget != null) {
				// Saving onto the source path is refused; the comparison is made on the path
				// strings as the dialog returns them.
				if(!sTarget.equals(sSrc)){
					boolean fTask = DataUtil.copyFile(new java.io.File(sSrc), new java.io.File(sTarget));
					MessageBox mMessageBox = new MessageBox(viewer.window, SWT.OK
							| SWT.ICON_INFORMATION);
					mMessageBox.setMessage("另存新檔 " + sTarget + "\n\n執行任務 "+((fTask)?"成功":"失敗"));
					mMessageBox.open();
				}else{
					MessageBox mMessageBox = new MessageBox(viewer.window, SWT.OK
							| SWT.ICON_ERROR);
					mMessageBox.setMessage("路徑及檔名相同,無法複製!!");
					mMessageBox.open();
				}
			}
		} else if (item.getText().equals("離開")) {
			// Closing the window ends ReportViewer's event loop; the early return skips
			// re-enabling toolbars that no longer exist.
			viewer.window.close();
			return;
		}
		for (int j = 0; j < bars.length; j++) {
			if (texts[j].length() > 0){
				bars[j].setEnabled(true);
			}
		}
	}
}
