/*
 * Checks the key typed into the license window when the confirm button is pressed. An accepted key
 * leads to writing the disk serial, an expiry date and the owner's expected code, encrypted, to
 * the key file, and then marks the settings as authorized. A wrong key shows an error and counts
 * toward the failure limit kept on the owning dialog.
 */
package app.report;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.eclipse.swt.SWT;

final class KeyConfirmListener extends org.eclipse.swt.events.SelectionAdapter {
	
	private final org.eclipse.swt.widgets.Text keyInput;
	private final String diskSerial;
	private final String keyFilePath;
	private LicenseDialogThread owner;

	KeyConfirmListener(final LicenseDialogThread owner, final org.eclipse.swt.widgets.Text keyInput, 
			final String diskSerial, final String keyFilePath) {
		this.owner = owner;
		this.keyInput = keyInput;
		this.diskSerial = diskSerial;
		this.keyFilePath = keyFilePath;
	}

	@Override
	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
		
		// 授權密碼輸入欄輸入值
		String inputAuthKey = keyInput.getText();
		// 附加 "==" 後比對，長度必須大於3
		inputAuthKey += "==";
		
		// This second accepted key is the decrypted settings value joined to itself. It is
		// compared ignoring case, with "==" appended on both sides.
		String stockCode = Bootstrap.settings.decryptKeyCipher() + Bootstrap.settings.decryptKeyCipher();

		// Because "==" is always appended, the length test passes whenever at least two characters
		// were typed. The first alternative compares against the code derived from the station
		// code, ignoring case.
		if (inputAuthKey.length() > 3 && (inputAuthKey.toUpperCase().equals(owner.expectedCode.toUpperCase()) || 
				inputAuthKey.toLowerCase().equals(stockCode.toLowerCase() + "=="))) {
			
			try {
				// 設定期限為 365 天後
				String authExpireDate = DataUtil.getDateOffset(365);
				
				// 授權格式: diskSerial@@authExpireDate@@authKey
				String authString = diskSerial + "@@" + authExpireDate + "@@" + owner.expectedCode;
				
				// The stored string carries the owner's expected code rather than the typed text,
				// so a file written after using the second key still passes the dialog's exact
				// match on the third part.
				authString = DbHelper.encrypt(owner.cipherKey, authString, false);
				
				// 將加密授權寫入 keyFilePath
				BufferedWriter out = new BufferedWriter(new FileWriter(keyFilePath, false));
				out.write(authString);
				out.newLine();

				out.flush();
				out.close();

				// Authorization is set only after the write succeeds. If anything throws, it stays
				// off, and the close below then ends the program through the close listener.
				Bootstrap.settings.authorized = true;

			} catch (Exception ex) {}
			
			owner.authShell.close();
			
		} else {
			// 授權密碼輸入錯誤
			org.eclipse.swt.widgets.MessageBox messageError = new org.eclipse.swt.widgets.MessageBox(owner.authShell, SWT.ICON_ERROR | SWT.OK);
			messageError.setMessage("授權密碼錯誤");
			messageError.setText("");

			messageError.open();
			
			// The counter lives on the dialog, so it persists across clicks. The third wrong key
			// ends the program.
			owner.failedAttempts++;
			if (owner.failedAttempts >= 3) {
				Bootstrap.closeAllConnections();
				System.exit(0);
				owner.authShell.close();
			}
		}
	}
}
