/*
 * Decides during construction, on the calling thread, whether the station may run, and otherwise
 * shows a license-key window. The constructor loads the station code and name from the database.
 * It then stops for an empty code, or grants access for exempt stations, a settings check, or a
 * station list before a cut-off, before deriving the expected key by encrypting the station code.
 * A key file under the temp directory is tried next, and matching serial, expiry and key grant
 * access with no window. Otherwise the parent shell is disabled and a local event loop runs until
 * the window is disposed, while the three listeners either write the key file or exit.
 */
package app.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;

/**
 * The shell, expected code, cipher key and failure count are package-visible so the listener
 * classes can read or change them.
 */
public final class LicenseDialogThread extends Thread implements Runnable {
	
	private org.eclipse.swt.widgets.Button cancel;
	private org.eclipse.swt.widgets.Button confirmButton;
	private org.eclipse.swt.graphics.Cursor cursor;
	org.eclipse.swt.widgets.Shell authShell;
	private org.eclipse.swt.widgets.Display display;

	/**
	 * This stays empty if encryption fails, and then no typed key can match it, because the typed
	 * text always gains "==".
	 */
	String expectedCode = "";
	private String stationId = "";
	// 此 cipherKey 用於序號的加密/解密
	String cipherKey = "CIPHER_KEY_PLACEHOLDER";
	// 認證輸入失敗次數
	int failedAttempts = 0;

	public LicenseDialogThread(final org.eclipse.swt.widgets.Shell parentShell) {
		
		// 從資料庫中讀取系統設定
		LicenseDialogThread.loadSystemSettings();
		
		// Settings must be loaded first, because every later check and the key-file path derive
		// from this code.
		stationId = Bootstrap.settings.stationCode;
		
		// 站代碼為空字串，結束系統
		if (stationId.length() == 0) {				
			// With no station code there is nothing to derive a key from, so the program stops
			// before any window is built.
			Bootstrap.closeAllConnections();				
			System.exit(0);
			return;	
			
		} else if (stationId.startsWith("CC") || "GGA57-TTD22-TTC37-SSA46-SSE63-SSE73-IIB81".contains(stationId) ||
				   Bootstrap.settings.stationName.contains("北基") || Bootstrap.settings.stationName.contains("英光") ||
				   Bootstrap.settings.stationName.contains("興中路") || Bootstrap.settings.assistIp.startsWith("10.97") || 
				   Bootstrap.settings.stationName.contains("中華太子") || stationId.startsWith("UUN")) {				
			
			// 指定的站代碼、站名或 IP，不須認證
			Bootstrap.settings.authorized = true;
			// Early returns leave every widget field null and the parent shell enabled.
			return;
			
		} else if (Bootstrap.settings.hasAnyStation()) {
			// Access is granted without a key whenever hasAnyStation returns true.
			Bootstrap.settings.authorized = true;
			return;	
			
		} else if (Bootstrap.settings.isInStationList() && DataUtil.getDate().compareTo("2026/12/31") <= 0) {
			// 期限內不須認證
			Bootstrap.settings.authorized = true;
			// The check is a lexical string comparison, so it depends on getDate using the same
			// zero-padded year/month/day layout as the literal.
			return;
		}
		
		// 密鑰由 cipherKey 加密站代碼產生
		// key 值不考慮大小寫，一律轉換為大寫
		try {
			// The confirm listener writes this upper-cased value into the key file, so the exact
			// equals check on the third part below matches it.
			expectedCode = DbHelper.encrypt(cipherKey, stationId, false).toUpperCase();
		} catch (Exception ex) {}
		
		// The separators are converted so the existence check uses the platform's own separator.
		String tempPath = "c:/javawork32/assistWeb/genkey/".replace("/", File.separator);

		File tempDirectory = new File(tempPath);
		// 僅開發環境，輸出站代碼與授權碼，以利協助客戶產出授權碼
		if (tempDirectory.getAbsoluteFile().exists()
				&& DataUtil.getOsName().contains("win")) {
			System.err.println(stationId + " " + expectedCode);
		}
		
		// 從 DOS cmd 讀取磁碟序號
		String diskSerial = LicenseDialogThread.readDiskSerial();
		
		// 創建暫存目錄 temp/站代碼，並於當目錄放置 assistWeb.key 加密檔
		if (!new File(Bootstrap.settings.tempDir + stationId).exists()) {
			// mkdirs also creates any missing parent folders.
			new File(Bootstrap.settings.tempDir + stationId).mkdirs();
		}
		// tempDir is concatenated directly, so it must already end with a separator.
		String keyFile = Bootstrap.settings.tempDir + stationId + File.separator + "assistWeb.key";
		System.err.println(keyFile);

		// 若已有 assistWeb.key 加密檔
		if (new File(keyFile).getAbsoluteFile().exists()) {
			// 讀出加密字串
			String encryptedCode = "";
			try {
				BufferedReader in = new BufferedReader(new FileReader(keyFile));
				String str;
				// Only the first line is read, which matches the listener writing the key followed
				// by one newline.
				if ((str = in.readLine()) != null) {
					encryptedCode = str.trim();
				}
				in.close();
			} catch (Exception ex) {}
			
			try {
				// Any exception from reading or decrypting falls through to showing the window.
				String decryptCode = DbHelper.decrypt(cipherKey, encryptedCode, false);
				// 驗證磁碟序號、到期日期與密鑰
				String[] sections = decryptCode.split("@@");
				// The file must hold exactly three @@-separated parts. The first must contain the
				// current disk serial, the second must not sort before today, and the third must
				// equal the expected code exactly. For example, a file written by the listener
				// holds serial@@(today plus 365 days)@@code and passes until that date.
				if (sections.length == 3 && sections[0].contains(diskSerial) &&
						sections[1].compareTo(DataUtil.getDate()) >= 0 && sections[2].equals(expectedCode)) {
					// 認證通過
					Bootstrap.settings.authorized = true;
					return;
				}
			} catch (Exception ex) {}
		}

		// Disabling the parent keeps the user in this window. It is re-enabled at the end whether
		// the loop finishes or an exception is caught.
		parentShell.setEnabled(false);

		try {
			display = org.eclipse.swt.widgets.Display.getDefault();
			authShell = new org.eclipse.swt.widgets.Shell(parentShell,
					SWT.BORDER | SWT.CLOSE);
			cursor = new org.eclipse.swt.graphics.Cursor(display, SWT.CURSOR_HAND);
			
	        org.eclipse.swt.widgets.Monitor[] monitors = display.getMonitors();
	        
			authShell.setSize(400, 250);
			
			// These lines centre the 400 by 250 window on the first monitor. On a 1920 by 1080
			// monitor at 0,0 this gives x = (1920-400)/2 = 760 and y = (1080-250)/2 = 415.
			// Math.max keeps the offset non-negative on screens smaller than the window.
			int width = Math.max(0, monitors[0].getBounds().width - 400);
			int x = monitors[0].getBounds().x + width / 2;
			int height = Math.max(0, monitors[0].getBounds().height - 250);
			int y = monitors[0].getBounds().y + height / 2;
			authShell.setBounds(x, y, 400, 250);
			
			authShell.setBackground(new org.eclipse.swt.graphics.Color(display, new org.eclipse.swt.graphics.RGB(255, 128, 128)));
			authShell.setText("產生授權key值");

			// 授權密碼 Label
			org.eclipse.swt.widgets.Label accessKeyInputLabel = new org.eclipse.swt.widgets.Label(authShell, SWT.CENTER);
			accessKeyInputLabel.setText("授權密碼");
			accessKeyInputLabel.setBounds(20, 50, 100, 30);
			accessKeyInputLabel.setFont(Bootstrap.userSession.getFont(14));
			
			accessKeyInputLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            accessKeyInputLabel.setBackground(authShell.getBackground());

			// 授權輸入欄
			final org.eclipse.swt.widgets.Text accessKeyInput = new org.eclipse.swt.widgets.Text(authShell, SWT.SINGLE | SWT.BORDER);
			accessKeyInput.setBounds(150, 50, 230, 30);
			// At most 25 characters can be typed, and each one is echoed as '*'.
			accessKeyInput.setTextLimit(25);
			accessKeyInput.setFont(Bootstrap.userSession.getFont(13));
			accessKeyInput.setEchoChar('*');

			cancel = new org.eclipse.swt.widgets.Button(authShell, SWT.PUSH | SWT.BORDER | 1);
			cancel.setBounds(30, 160, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new ExitSelectionListener(this));

			confirmButton = new org.eclipse.swt.widgets.Button(authShell, SWT.PUSH | SWT.BORDER | 1);
			confirmButton.setBounds(260, 160, 100, 30);
			confirmButton.setFont(Bootstrap.userSession.getFont(14));
			confirmButton.setText("確認");
			confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			confirmButton.setCursor(cursor);
			// The listener receives the serial and key path computed above, so an accepted key
			// lands in the same file this constructor reads on the next start.
			confirmButton.addSelectionListener(new KeyConfirmListener(this, accessKeyInput, diskSerial, keyFile));

			// Closing the window from its title bar exits unless a listener has already set
			// authorization.
			authShell.addShellListener(new ExitOnCloseListener(this));

			authShell.setActive();
			authShell.open();
			accessKeyInput.setFocus();

			// The loop blocks the constructor until the window is disposed, so the caller
			// continues only after the window has closed.
			while (!authShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception ex) {
			try {
				// Once the close listener is attached, closing here also ends the program unless
				// authorization was already set.
				authShell.close();
			} catch (Exception ex2) {}
		}
		
		parentShell.setEnabled(true);
	}

	/**
	 * Runs the Windows vol command and scans its output for the localized serial label, stripping
	 * the label and spaces from the first matching line. The fixed fallback is returned when no
	 * line matched or the command failed, and an empty string when one matched. Every string
	 * contains the empty string, so in that case the key-file check on the first part accepts any
	 * serial.
	 */
	private static String readDiskSerial() {
		String diskSerial = "";
		
		try {
			// 從 DOS cmd 讀取磁碟序號
			Process process = new ProcessBuilder("cmd", "/c", "vol").start();
			InputStream is = process.getInputStream();
			BufferedReader cmdReader = new BufferedReader(new InputStreamReader(is));
			
			String line;
			while ((line = cmdReader.readLine()) != null) {
				if (line.contains("磁碟區序號:")) {
					diskSerial = line.replace("磁碟區序號:", "").replace(" ", "").trim();
					break;
				}
			}
			
		} catch (Exception ex) {}

		// 讀不到磁碟序號時回傳預設值，讀到時回傳空字串
		if (diskSerial.length() == 0) {
			return "9758";
		}
		
		return "";
	}

	// 從資料庫讀出站代碼與公司名稱系統設定值
	private static void loadSystemSettings() {
		// The main connection takes precedence, and the temporary one is read only when the main
		// one is null. With neither, the settings keep their previous values.
		Statement stmt = null;

		try {
			// 從 set_system 讀取
			if (Bootstrap.getMainConnection() != null) {
				stmt = Bootstrap.getMainConnection().createStatement();
				String setId;
				// The legacy charset setting is passed to getStringByName to decode set_value.
				String setName = Bootstrap.settings.legacyCharset;
				String setValue;
				ResultSet rs = stmt.executeQuery("select * from set_system order by set_id");
				while (rs.next()) {
					// Rows are ordered by id, so when a key repeats, the later row overwrites the
					// earlier one.
					setId = rs.getString("set_id").trim();
					setValue = DbUtil.getStringByName(rs, "set_value", setName).trim();
					
					if (setId.equals("st_id")) {
						Bootstrap.settings.stationCode = setValue;
					} else if (setId.equals("st_name")) {
						Bootstrap.settings.stationName = setValue;
					}
				}
				rs.close();
			
			// 否則從 s_system 讀取
			} else if (Bootstrap.getTempConnection() != null) {
				stmt = Bootstrap.getTempConnection().createStatement();
				String setName;
				String setValue;
				ResultSet rs = stmt.executeQuery("select * from s_system order by id");
				while (rs.next()) {
					// Names are not trimmed on this path, so a padded name will not match either
					// label.
					setName = rs.getString("set_name");
					setValue = rs.getString("set_value");
					
					if (setName.equals("加油站代碼")) {
						Bootstrap.settings.stationCode = setValue;
					} else if (setName.equals("公司名稱")) {
						Bootstrap.settings.stationName = setValue;
					}
				}
				rs.close();
				
			}
			
		} catch (Exception ex) {
			// getStackTrace()[1] is this method's own frame, so the message names it.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
		} finally {
			// 關閉 statement
			try {					
				// stmt stays null when neither connection exists, and the resulting exception is
				// swallowed by the inner catch.
				stmt.close();

			} catch (Exception ex) {}
		}
	}
}
