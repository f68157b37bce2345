/*
 * After the user confirms, downloads a new executable from the configured file server into an
 * Update folder under the app directory. Any existing executable there is copied to a backup
 * first. On success the backup is deleted and the user may restart, which clears the host IP,
 * closes all connections and exits with status 3. On failure the backup is copied back over the
 * executable and a failure message is shown.
 */
import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpdateAssistantListener extends SelectionAdapter {
	private StationStatusPanel owner;

	UpdateAssistantListener(StationStatusPanel panel) {
		owner = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		owner.busy = true;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		if (MessageBox2.confirm(MainFrame.shell, "是否要從Google Cloud 更新執行檔嗎 ?")) {
			String cFileServer = Bootstrap.settings.getFileServer();
			String cFtpUserID = "ns_user";
			String cFtpUserPassword = "<FTP_PASSWORD>";
			String cDownloadPath = "/home/ns_user/download/assistWeb_Match/";
			String cTargetPath = Bootstrap.settings.getAppDir() + "Update" + File.separator;
			// Creates the Update folder with its parents, so the backup and the download have a
			// target.
			if (!(new File(cTargetPath)).exists())
				(new File(cTargetPath)).mkdirs();
			String[] cAllFileNames = { "assistWeb.exe", "postgresql-9.4-1201.jdbc41.jar", "mssql-jdbc-9.2.1.jre8.jar" };
			String[] cAssistFileNames = { "assistWeb.exe" };
			String cExePath = Bootstrap.settings.getAppDir() + "Update" + File.separator + "assistWeb.exe";
			String cExeBakPath = Bootstrap.settings.getAppDir() + "Update" + File.separator + "assistWebx.exe";
			// keep a backup so a failed download can be rolled back
			if ((new File(cExePath)).getAbsoluteFile().exists())
				DataUtil.copyFile(new File(cExePath), new File(cExeBakPath));
			boolean result;
			// Only cAssistFileNames is passed, so a single file is fetched into cTargetPath.
			if (result = DbHelper.downloadFiles(cFileServer, cFtpUserID, cFtpUserPassword, cTargetPath, cDownloadPath, cAssistFileNames, true)) {
				(new File(cExeBakPath)).delete();
				// Declining the restart leaves the new file in place and the program running.
				if (MessageBox2.confirm(MainFrame.shell, "確認更新執行檔結果 : 完成" + "\n\n是否要重啟程式")) {
					Bootstrap.settings.setHostIp("");
					Bootstrap.closeAllConnections();
					System.exit(3);
				}
			} else {
				if ((new File(cExeBakPath)).getAbsoluteFile().exists())
					DataUtil.copyFile(new File(cExeBakPath), new File(cExePath));
				// In this branch result is false, so the message reads as a failure and the last
				// argument is true.
				MessageBox2.showMessage(MainFrame.shell, "確認更新執行檔結果 : " + (result ? "完成" + "\n\n請重新啟動程式" : "失敗"), (result == false));
			}
		}
		owner.busy = false;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
	}
}
