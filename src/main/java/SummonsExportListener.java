/*
 * Runs one station-dependent action when an SWT control is selected. For station code SSE74 it
 * builds an .xlsx export from the 7-character text in Bootstrap.queryResults and offers to open
 * the file. With the network flag set it runs the P04 station setup, and otherwise it starts an
 * AttendanceWindow thread. The owner panel's busy flag is set on entry and cleared on every
 * return, and setLastUser is stamped with the current date-time before and after the work.
 */
import app.report.AttendanceWindow;
import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.DateEntryDialog;
import app.report.DbHelper;
import app.report.ReportExporter;

import java.io.File;
import java.io.FileWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SummonsExportListener extends SelectionAdapter {
	/**
	 * Panel whose busy flag this handler raises while it works.
	 */
	private StationStatusPanel owner;

	SummonsExportListener(StationStatusPanel panel) {
		super();
		owner = panel;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.busy = true;
		Bootstrap.settings.setLastUser(DataUtil.getDateTime());
		if (Bootstrap.settings.getStationCode().equals("SSE74")) {
			new Thread(new DateEntryDialog(MainFrame.shell)).start();
			String dateText;
			// The text is read right after the dialog thread is started. Any length other than 7
			// ends the action, with busy cleared first.
			if ((dateText = Bootstrap.queryResults.getCategory()).length() != 7) {
				owner.busy = false;
				return;
			}
			// The first five characters choose the table, so a text such as 1130501 requires
			// d_tran_11305 to exist in the report database.
			if (!DbUtil.tableExists(Bootstrap.getReportConnection(), "d_tran_" + dateText.substring(0, 5))) {
				MessageBox box;
				(box = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
				box.setMessage("無 " + dateText.substring(0, 5) + " 資料!!");
				box.open();
				owner.busy = false;
				return;
			}
			// No separator is added after the documents directory, giving for example
			// <dir>SSE74_summons_1130501.xlsx.
			String filePath = Bootstrap.settings.getDocumentsDir() + Bootstrap.settings.getStationCode()
					+ "_summons_" + dateText + ".xlsx";
			String[] dates = { dateText };
			new Thread(new ReportExporter(MainFrame.shell, filePath, dates)).start();
			// Whether the export worked is judged only by the target file existing when this check
			// runs.
			if (new File(filePath).getAbsoluteFile().exists()) {
				MessageBox box;
				(box = new MessageBox(MainFrame.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO))
						.setMessage("檔案 " + filePath + "\n\n是否要開啟檔案 ?\n");
				box.setText("我的文件" + Bootstrap.settings.getDocumentsDir());
				if (box.open() == SWT.YES) {
					String url = filePath;
					try {
						Thread.sleep(300L);
						String folderPath = new File(url).getParent();
						// Splitting on every dot keeps the text after the last one. For
						// C:/docs/SSE74_summons_1130501.xlsx the extension is xlsx, and the
						// shortcut is SSE74_summons_1130501.url in the same folder.
						String[] parts = url.replace(".", "@@").split("@@");
						String extension = "";
						if (parts.length >= 2) {
							extension = parts[parts.length - 1];
						}
						// Open the file through an Internet shortcut written next to it
						String shortcutName = new File(url).getName().replace(extension, "url");
						String shortcutPath = (folderPath + "/" + shortcutName).replace("/", File.separator);
						FileWriter writer;
						(writer = new FileWriter(shortcutPath)).write("[InternetShortcut]\n");
						writer.write("URL=" + url + "\n");
						writer.flush();
						writer.close();
						Thread.sleep(300L);
						// Running the .url file through cmd lets Windows open the URL with its
						// associated handler.
						Runtime runtime;
						(runtime = Runtime.getRuntime()).exec("cmd /c \"" + shortcutPath + '"');
					} catch (Exception e) {
						// Write or launch failures are only logged, naming this class through
						// DbUtil and the current method from stack frame 1.
						System.err.println(DbUtil.getClassName() + "." + Thread.currentThread()
								.getStackTrace()[1].getMethodName() + "  : " + e);
					}
				}
			} else {
				MessageBox box;
				(box = new MessageBox(MainFrame.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
				box.setMessage("無法產生EXCEL檔");
				box.open();
			}
		} else if (Bootstrap.settings.isNetworkFlag()) {
			DbHelper.runStationSetup(MainFrame.shell, "P04", "資料編輯軌跡記錄查詢表");
		} else {
			new Thread(new AttendanceWindow(MainFrame.shell)).start();
		}
		owner.busy = false;
		Bootstrap.settings.setLastUser(DataUtil.getDateTime());
	}
}
