package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 操作人員登錄對話窗 (operator sign-in). Station code, account and password are typed, or a card is
 * read (UserInfoUpdater polls the reader). Everything happens in the constructor, which runs its
 * own event loop and returns only after the shell is disposed, so a caller can test the result
 * right after {@code new Thread(new SyncTask(shell, isAdmin)).start()}: Bootstrap.settings.exportFieldB
 * holds the signed-in user, Bootstrap.settings.noteBuffer the operator who passed an admin prompt.
 */
public final class SyncTask extends Thread implements Runnable {
	Display display;

	Shell shell;

	private Cursor cursor;

	Text stationCodeField;

	Label idLabel;

	Label nameLabel;

	Label statusLabel;

	public SyncTask(Shell parent, boolean isAdmin) {
		// A sign-in that is still held (noteBuffer is cleared when a window opens) is not asked again.
		if (isAdmin && Bootstrap.settings.noteBuffer.length() > 0) return;
		if (!isAdmin && Bootstrap.settings.exportFieldB.length() > 0) return;
		// These are cleared on entry and again on exit, so each dialog starts and ends with
		// printState id and name empty.
		Bootstrap.printState.id = "";
		Bootstrap.printState.name = "";
		// 開啟後,停用caller Shell
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			int X = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 460) / 2);
			int Y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 420) / 2);
			shell.setBounds(X, Y, 460, 420);
			shell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));
			shell.setText(isAdmin ? "請輸入管理員通行碼 或 刷卡" : "操作人員登錄 請輸入通行碼 或 刷卡");
			// Closing the start-up sign-in without a user ends the program.
			if (!isAdmin) shell.addShellListener(new ExitShellListener(this));
			// input Group
			Group inputGroup = new Group(shell, SWT.NONE);
			inputGroup.setLayout(new GridLayout(2, false));
			inputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			inputGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree1"));
			Label stationLabel = new Label(inputGroup, SWT.RIGHT);
			stationLabel.setFont(Bootstrap.userSession.getFont(12));
			stationLabel.setText("加油站代號");
			stationCodeField = new Text(inputGroup, SWT.BORDER);
			stationCodeField.setFont(Bootstrap.userSession.getFont(12));
			// Allows at most 5 characters; storeCredentials compares the code case-insensitively
			// anyway.
			stationCodeField.setTextLimit(5);
			stationCodeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			stationCodeField.addVerifyListener(new UpperCaseVerifier(this));
			stationCodeField.setText(Bootstrap.settings.stationCode);
			Label accountLabel = new Label(inputGroup, SWT.RIGHT);
			accountLabel.setFont(Bootstrap.userSession.getFont(12));
			accountLabel.setText("帳號");
			Text accountText = new Text(inputGroup, SWT.BORDER);
			accountText.setFont(Bootstrap.userSession.getFont(12));
			accountText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Label passwordLabel = new Label(inputGroup, SWT.RIGHT);
			passwordLabel.setFont(Bootstrap.userSession.getFont(12));
			passwordLabel.setText("通行碼");
			Text passwordText = new Text(inputGroup, SWT.BORDER | SWT.PASSWORD);
			passwordText.setFont(Bootstrap.userSession.getFont(12));
			passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// card Group
			Group cardGroup = new Group(shell, SWT.NONE);
			cardGroup.setLayout(new GridLayout(2, false));
			cardGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			cardGroup.setText("刷卡登錄");
			cardGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Stone1"));
			statusLabel = new Label(cardGroup, SWT.CENTER);
			statusLabel.setFont(Bootstrap.userSession.getFont(13));
			statusLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
			statusLabel.setText(Bootstrap.printState.cardStatus);
			statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			idLabel = new Label(cardGroup, SWT.CENTER);
			idLabel.setFont(Bootstrap.userSession.getFont(13));
			idLabel.setText("");
			idLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
			nameLabel = new Label(cardGroup, SWT.CENTER);
			nameLabel.setFont(Bootstrap.userSession.getFont(13));
			nameLabel.setText("");
			nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
			// button Group
			Group buttonGroup = new Group(shell, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, true));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
			buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree2"));
			Button loginButton = new Button(buttonGroup, SWT.PUSH);
			loginButton.setFont(Bootstrap.userSession.getFont(11));
			loginButton.setText("登錄");
			loginButton.setCursor(cursor);
			loginButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			loginButton.addSelectionListener(new LoginButtonListener(this, accountText, passwordText, isAdmin));
			Button closeButton = new Button(buttonGroup, SWT.PUSH);
			closeButton.setFont(Bootstrap.userSession.getFont(11));
			closeButton.setText("離開");
			closeButton.setCursor(cursor);
			closeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			closeButton.addSelectionListener(new CloseButtonListener(this));
			// Pressing Enter in any field triggers the login button.
			shell.setDefaultButton(loginButton);
			// start card polling timer; UserInfoUpdater reschedules itself until the shell closes
			try {
				// The first poll runs after 1000 ms. If scheduling fails, the dialog still opens,
				// without card polling.
				display.timerExec(1000, new UserInfoUpdater(this, isAdmin));
			} catch (Exception e) {
			}
			shell.open();
			shell.setActive();
			// Focus is set after open. With a prefilled station code, the cursor starts in the
			// account field.
			if (stationCodeField.getText().length() > 0) accountText.setFocus();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + " : " + e);
			// shell is still null if the failure came before it was created; the resulting close
			// error is ignored.
			try { shell.close(); } catch (Exception e0) {}
		}
		try { cursor.dispose(); } catch (Exception e) {}
		// 關閉後,恢復caller Shell
		parent.setEnabled(true);
		Bootstrap.printState.id = "";
		Bootstrap.printState.name = "";
	}

	/**
	 * Checks the account against s_operator (the table OperatorTableWindow edits) and stores the
	 * result: for a sign-in the user's name goes to exportFieldB, the grade to exportFieldC and the
	 * "may edit data" flag to exportFieldD; for an admin prompt the operator id goes to noteBuffer,
	 * and only for an operator whose 是否可編輯資料 is 是. A failed check leaves the field empty. A
	 * station code other than this station's fails too.
	 */
	static void storeCredentials(String station, String id, String password, boolean isAdmin) {
		// Cleared first, so every early return below leaves the field empty, meaning a failed
		// check.
		if (isAdmin) Bootstrap.settings.noteBuffer = "";
		else Bootstrap.settings.exportFieldB = "";
		String stationCode = Bootstrap.settings.stationCode;
		// An empty configured code accepts any station; otherwise the match ignores case, so
		// "ab123" matches "AB123".
		if (stationCode.length() > 0 && !stationCode.equalsIgnoreCase(station)) return;
		Connection conn = Bootstrap.getReportConnection();
		if (conn == null) return;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("select name,grade,editor from s_operator where id=? and password=?");
			ps.setString(1, id);
			ps.setString(2, password);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is used.
			if (rs.next()) {
				String name = rs.getString("name") == null ? "" : rs.getString("name").trim();
				String grade = rs.getString("grade") == null ? "" : rs.getString("grade").trim();
				String editor = rs.getString("editor") == null ? "" : rs.getString("editor").trim();
				if (isAdmin) {
					// The admin prompt ignores grade; only 是 in editor passes.
					if (editor.equals("是")) Bootstrap.settings.noteBuffer = id;
				} else {
					// exportFieldC and exportFieldD are written only on success, so a failed
					// sign-in leaves their earlier values.
					Bootstrap.settings.exportFieldC = grade;
					Bootstrap.settings.exportFieldD = editor;
					// A blank name falls back to the id. A successful sign-in with a non-empty id
					// therefore leaves exportFieldB non-empty, which the length test in the
					// constructor reads as signed in.
					Bootstrap.settings.exportFieldB = name.length() > 0 ? name : id;
				}
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			// ps is null if prepareStatement failed; that error is swallowed.
			try { ps.close(); } catch (Exception e) {}
		}
	}
}
