/*
 * Shows a mail form, pre-filled from a saved sender file and a recipient list merged from two
 * databases, and blocks in its constructor until the window closes. The constructor lays out the
 * form and reads the sender address and SMTP host through loadSenderSettings. It fills the
 * recipient list from queryRecipients and attaches shared key, verify and focus listeners, plus
 * one send listener for both buttons. saveSenderSettings writes the same two-line key=value file
 * that loadSenderSettings parses, so the two must keep one format. The parent shell is disabled
 * while the form is open and re-enabled after its event loop ends.
 */
package app.report;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * 傳送Email視窗
 * </p>
 * 
 */
public final class EmailSendDialog extends Thread implements Runnable {

	/**
	 * Display and shell stay null when the constructor returns early for an empty attachment name.
	 */
	Display display;
	Shell shell;
	private Cursor cursor;

	/**
	 * <p>
	 * Email預佈視窗
	 * </p>
	 * 
	 * @param targetParent
	 *            父視窗
	 * @param recipient
	 *            附加檔案
	 * @param mailBody
	 *            信件內容
	 */
	public EmailSendDialog(Shell targetParent, String recipient, String mailBody) {

		// With an empty attachment name no window is shown and the parent is never disabled.
		if (recipient.length() == 0) {
			return;
		}

		targetParent.setEnabled(false);
		display = Display.getDefault();
		shell = new Shell(targetParent, SWT.CLOSE | SWT.MIN | SWT.MAX);

		cursor = new Cursor(display, SWT.CURSOR_HAND);
		Monitor[] monitors = display.getMonitors();

		try {
			int width = 560;
			int height = 458;
			shell.setSize(width, height);
			// Centers the window on the first monitor; e.g. a 1920-wide screen gives x = 0 + (1920
			// - 560) / 2 = 680, and Math.max keeps the corner at the monitor origin when the
			// screen is smaller than the window.
			Rectangle p = new Rectangle(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2),
					monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - height) / 2), width, height);
			shell.setBounds(p);
			shell.setBackground(new Color(display, new RGB(255, 255, 128)));
			shell.setText("發送郵件");
			shell.setImage(Bootstrap.displayState.imageByName("Email")); // Email

			// Rows are 40 pixels apart from y=10, so the two blank captions reserve y=130 and
			// y=170 for the recipient list at y=120, and index 5 lines up with the attachment
			// label at y=210.
			String labels[] = new String[] { "您的Email", "郵件SMTP", "對方Email", "", "", "附加檔案", "內容" };
			for (int k = 0; k < labels.length; k++) {
				Label label = new Label(shell, SWT.RIGHT);
				label.setText(labels[k]);
				label.setBounds(1, 10 + k * 40, 100, 30);
				label.setBackground(shell.getBackground());
				label.setFont(Bootstrap.userSession.getFont(12));
				label.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
			}

			String settings[] = loadSenderSettings(); // from、smtp
			String mailFrom = settings[0];
			String mailSMTP = settings[1];

			String mailTo = "";

			if (mailSMTP.length() == 0 && mailFrom.indexOf("@") > 0) {
				String token[] = mailFrom.split("@");
				if (token.length >= 2) {
					mailSMTP = token[1];
				}
			}

			Text from = new Text(shell, SWT.SINGLE | SWT.BORDER);
			from.setBounds(110, 10, 420, 26);
			from.setTextLimit(60);
			from.setFont(Bootstrap.userSession.getFont(12));
			from.setText(mailFrom);

			Text smtp = new Text(shell, SWT.SINGLE | SWT.BORDER);
			smtp.setBounds(110, 50, 420, 26);
			smtp.setTextLimit(60);
			smtp.setFont(Bootstrap.userSession.getFont(12));
			smtp.setText(mailSMTP);

			Text to = new Text(shell, SWT.SINGLE | SWT.BORDER);
			to.setBounds(110, 90, 420, 26);
			to.setTextLimit(60);
			to.setFont(Bootstrap.userSession.getFont(12));
			to.setText(mailTo);

			final List targetList = new List(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
			targetList.setBounds(110, 120, 420, 80);
			targetList.setFont(Bootstrap.userSession.getFont(12));
			// Names come from both tables without duplicates; the first one also becomes the
			// default recipient while the field is still empty.
			Vector names = queryRecipients();
			for (int k = 0; k < names.size(); k++) {
				String mcallName = ((String[]) names.get(k))[0];
				targetList.add(mcallName);
				if (to.getText().length() == 0) {
					to.setText(mcallName);
				}
			}
			targetList.setSelection(0);
			// ListSelectionFiller gets both the list and the recipient field, so picking a name
			// can update that field.
			targetList.addSelectionListener(new ListSelectionFiller(this, targetList, to));

			/**
			 * 附加檔
			 **/
			Label file = new Label(shell, SWT.LEFT);
			file.setBounds(110, 210, 450, 26);
			// The constructor's recipient argument is shown here under the attachment caption and
			// is also passed on to SendMailListener.
			file.setText(recipient);
			file.setFont(Bootstrap.userSession.getFont(10));
			file.setBackground(shell.getBackground());
			file.setForeground(display.getSystemColor(SWT.COLOR_RED));

			Text body = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			body.setBounds(110, 250, 400, 110);
			body.setFont(Bootstrap.userSession.getFont(8));
			body.setEditable(true);
			body.setBackground(new Color(display, new RGB(255, 255, 255)));
			body.setText(mailBody); // 預佈內容

			// One instance of each listener is shared by the three single-line fields; the body
			// field gets none of them.
			AllowedCharFilter keyChecker = new AllowedCharFilter(this, from, smtp, to);
			FieldNavigationListener2 keyTracker = new FieldNavigationListener2(this, from, smtp, to, body);
			FocusHighlighter highlighter = new FocusHighlighter(this, from, smtp);
			from.addVerifyListener(keyChecker);
			from.addKeyListener(keyTracker);
			from.addFocusListener(highlighter);
			smtp.addVerifyListener(keyChecker);
			smtp.addKeyListener(keyTracker);
			smtp.addFocusListener(highlighter);
			to.addVerifyListener(keyChecker);
			to.addKeyListener(keyTracker);
			to.addFocusListener(highlighter);

			Button button1 = new Button(shell, SWT.CENTER | SWT.PUSH);
			button1.setBounds(100, 385, 150, 26);
			button1.setText("確認執行");
			button1.setCursor(cursor);
			button1.setFont(Bootstrap.userSession.getFont(12));

			Button button2 = new Button(shell, SWT.CENTER | SWT.PUSH);
			button2.setBounds(350, 385, 150, 26);
			button2.setText("離開");
			button2.setCursor(cursor);
			button2.setFont(Bootstrap.userSession.getFont(12));

			// Both buttons share this one listener, which receives every field, the attachment
			// name and both buttons.
			SendMailListener sendMail = new SendMailListener(this, button1, from, smtp, to, recipient, body, button2);

			button1.addListener(SWT.Selection, sendMail);
			button2.addListener(SWT.Selection, sendMail);

			shell.setActive();
			shell.setFocus();
			shell.open();

			// Runs a local event loop, so the constructor and its caller resume only after the
			// form is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception e1) {
			// Any failure while building the form closes the shell; the parent is still re-enabled
			// below.
			shell.close();
		}

		targetParent.setEnabled(true);
	}

	/**
	 * <p>
	 * 讀取發信人設定
	 * </p>
	 * 
	 * @return from=(發信者Email),smtp=(郵件SMTP)
	 */
	private static String[] loadSenderSettings() {
		SystemSettings settings = Bootstrap.settings;
		// The file lives in the configured mail directory with lines "from=..." and "smtp=..."; a
		// later line with the same key overrides an earlier one.
		String path = settings.mailDir + "from_smtp.txt";
		File settingsFile = new File(path);
		String result[] = new String[] { "", "" };
		if (settingsFile.getAbsoluteFile().exists()) {
			// A read error is swallowed, keeping whatever values were parsed before it.
			try {
				BufferedReader fileReader = new BufferedReader(new FileReader(settingsFile));
				String line;
				String token[];
				while ((line = fileReader.readLine()) != null) {
					if (line.startsWith("from=")) {
						// A line splits into exactly two parts only when its value is non-empty
						// and has no further '='; e.g. "smtp=host" is kept while "smtp=" or
						// "smtp=a=b" is skipped.
						token = line.trim().split("=");
						if (token.length == 2) {
							result[0] = token[1].trim();
						}
					} else if (line.startsWith("smtp=")) {
						token = line.trim().split("=");
						if (token.length == 2) {
							result[1] = token[1].trim();
						}
					}
				}
				fileReader.close();
			} catch (Exception e) {
			}
		}

		/**
		 * 取預設值
		 */
		if (result[0].length() == 0) {
			// Missing or empty values fall back to fixed defaults, so the caller always gets two
			// non-empty strings.
			result[0] = "sender@mail.example";
		}

		if (result[1].length() == 0) {
			result[1] = "msa.hinet.net";
		}

		return result;
	}

	/**
	 * <p>
	 * 儲存發信人設定
	 * </p>
	 * 
	 * @param from
	 *            發信人Email
	 * @param smtp
	 *            郵件SMTP
	 * 
	 */
	public static void saveSenderSettings(String from, String smtp) {

		try {

			from = "from=" + from;
			smtp = "smtp=" + smtp;

			SystemSettings settings = Bootstrap.settings;
			String filename = settings.mailDir + "from_smtp.txt";
			// Opening with append false replaces any earlier settings; write failures are ignored
			// silently.
			BufferedWriter o = new BufferedWriter(new FileWriter(filename, false));

			o.write(from);
			o.newLine();
			o.write(smtp);
			o.newLine();
			o.flush();
			o.close();
		} catch (Exception e) {
		}
	}

	/**
	 * <p>
	 * 查詢email發送人員
	 * </p>
	 * 
	 * @return Vector{String[0] : email}
	 */
	@SuppressWarnings("rawtypes")
	private static Vector queryRecipients() {
		@SuppressWarnings("unchecked")
		Vector items = new Vector();
		String selectQuery;
		Connection connect = null;
		Statement statement = null;
		Statement tempStatement = null;
		ResultSet rs;
		ResultSet tempRs;

		try {
			String value;

			// The two tables are read over different connections: d_email on the report connection
			// and s_email on the temp connection.
			connect = Bootstrap.getReportConnection();
			statement = connect.createStatement();
			tempStatement = Bootstrap.getTempConnection().createStatement();
			selectQuery = "SELECT objects " + "FROM d_email " + "where length(objects)>0 " + "group by objects "
					+ "order by objects";
			rs = statement.executeQuery(selectQuery);
			while (rs.next()) {
				// Each entry is a one-element String array, the shape the constructor reads at
				// index 0.
				items.addElement(new String[] { rs.getString(1) }); // objects
			}
			rs.close();

			selectQuery = "SELECT objects " + "FROM s_email " + "where length(objects)>0 " + "group by objects "
					+ "order by objects";
			tempRs = tempStatement.executeQuery(selectQuery);
			while (tempRs.next()) {
				value = tempRs.getString(1);
				// 檢查發重複
				boolean isNew = true;
				// A linear scan skips s_email values already taken from d_email, so sorted d_email
				// names come first, followed by new s_email names in their own sorted order.
				for (int m = 0; m < items.size(); m++) {
					if (((String[]) items.get(m))[0].equals(value)) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					items.addElement(new String[] { value });
				}
			}
			tempRs.close();

		} catch (Exception e) {
			// On any error the method logs and returns the entries gathered so far, possibly none.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
		} finally {
			try {
				statement.close();
			} catch (Exception e2) {
			}
		}

		return items;
	}
}
