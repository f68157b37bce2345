/*
 * Handles a button that shows the upgrade log when the network flag is set and launches a local
 * program otherwise. In network mode it opens the main database and passes the connection to a
 * TableEditorThread over the s_upgrade table. In local mode it starts the program at url by
 * writing an Internet shortcut beside it and running that through cmd. The busy flag and the
 * last-user timestamp bracket both paths.
 */
import app.dbview.TableEditorThread;
import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.DataUtil;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UpgradeOrShortcutListener extends SelectionAdapter {
	private StationStatusPanel owner;
	/**
	 * Program path, used only in local mode.
	 */
	private final String url;

	UpgradeOrShortcutListener(StationStatusPanel panel, String link) {
		super();
		owner = panel;
		url = link;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.busy = true;
		Bootstrap.settings.setLastUser(DataUtil.getDateTime());
		if (Bootstrap.settings.isNetworkFlag()) {
			Connection connection;
			// A null connection means the database is unreachable, so the user is told and busy is
			// cleared before returning.
			if ((connection = Bootstrap.openMainDatabase()) == null) {
				MessageBox2.showMessage(MainFrame.shell, "雲端資料庫無法連線", true);
				owner.busy = false;
				return;
			}
			String tableName = "s_upgrade";
			boolean addButtonEnabled = false;
			boolean updateButtonEnabled = false;
			boolean deleteButtonEnabled = false;
			// Add, update and delete stay disabled unless a station is configured and the user
			// name equals one hard-coded name.
			if (Bootstrap.settings.hasAnyStation() && Bootstrap.settings.getUserName().equals("阿明")) {
				addButtonEnabled = true;
				updateButtonEnabled = true;
				deleteButtonEnabled = true;
			}
			new Thread(new TableEditorThread(MainFrame.shell, "站務系統更版記錄", connection, tableName, 0.8,
					0.75, 0.55, addButtonEnabled, updateButtonEnabled, deleteButtonEnabled, true, 12))
					.start();
			Bootstrap.closeConnection(connection);
		} else {
			// Exceptions in this branch are swallowed without any message.
			try {
				// Launch the program through an Internet shortcut written next to it
				String folderPath = new File(url).getParent();
				// For C:/app/tool.exe this writes C:\app\tool.url on Windows, containing
				// URL=C:/app/tool.exe.
				String shortcutName = new File(url).getName().replace(".exe", ".url");
				String shortcutPath = (folderPath + "/" + shortcutName).replace("/", File.separator);
				FileWriter writer;
				(writer = new FileWriter(shortcutPath)).write("[InternetShortcut]\n");
				writer.write("URL=" + url + "\n");
				writer.flush();
				writer.close();
				Thread.sleep(300L);
				Runtime runtime;
				(runtime = Runtime.getRuntime()).exec("cmd /c \"" + shortcutPath + '"');
			} catch (Exception exception) {
			}
		}
		owner.busy = false;
		Bootstrap.settings.setLastUser(DataUtil.getDateTime());
	}
}
