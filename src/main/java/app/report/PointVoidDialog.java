/*
 * Window for voiding numbered points. The constructor builds the UI, disables the parent shell and
 * runs its own event loop until the window is disposed. Key and toolbar listeners call back into
 * checkPoint, which looks up one 14-character ID, and voidPoints, which sets the void flag on a
 * batch of IDs. Both route each ID to a table chosen from its first two characters, and both use
 * the report connection fetched in the constructor. Without a connection, nothing is built and the
 * parent stays enabled.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class PointVoidDialog extends Thread implements Runnable {

	/**
	 * Package-visible so the listeners can read system colours and parent their message boxes on
	 * this window.
	 */
	Display display;

	Shell window;

	private Connection conn;
	
	private Cursor cursor;
	
	/**
	 * A single buffer shared by both gradient painters, so the title and toolbar panes draw
	 * through it one after the other.
	 */
	SwtImageBuffer graphics = new SwtImageBuffer();

	public PointVoidDialog(Shell shell, String message) {

		// Returning before the parent is disabled leaves the caller usable when there is no
		// connection; display and window then stay null.
		conn = Bootstrap.getReportConnection();
		
		if (conn==null)
			return;

		shell.setEnabled(false);

		try {

			display = Display.getDefault();
			
			window = new Shell(shell, SWT.CLOSE | SWT.MIN);

			cursor = new Cursor(display, SWT.CURSOR_HAND);

			Monitor listMonitor[] = display.getMonitors();

			final int SHELL_WIDTH = 900;

			final int SHELL_HEIGHT = 600;

			window.setLayout(new GridLayout(1, false));

			window.setSize(SHELL_WIDTH, SHELL_HEIGHT);

			// Centres the window on the first monitor. Math.max clamps each offset at zero, so on
			// a monitor narrower than 900 pixels the window starts at the monitor's left edge.
			final int x = listMonitor[0].getBounds().x
					+ Math.max(0, (listMonitor[0].getBounds().width - SHELL_WIDTH) / 2);

			final int y = listMonitor[0].getBounds().y
					+ Math.max(0, (listMonitor[0].getBounds().height - SHELL_HEIGHT) / 2);

			window.setBounds(x, y, SHELL_WIDTH, SHELL_HEIGHT);

			window.setBackground(new Color(display, new RGB(255, 255, 128)));

			window.setText(message);

			Composite cc = new Composite(window, SWT.NONE);

			cc.setLayoutData(new GridData(GridData.FILL_BOTH));

			cc.setLayout(new GridLayout(1, true));

			Composite title = new Composite(cc, SWT.NONE);
			title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			title.setLayout(new GridLayout(1, true));

			title.addPaintListener(new BluePaintListener(this));

			Label caption;

			caption = new Label(title, SWT.CENTER);
			caption.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

			caption.setText("作廢點數 共14碼");
			caption.setBounds(0, 0, SHELL_WIDTH, 30);
			caption.setFont(Bootstrap.userSession.getFont(12));
			caption.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

			caption.setBackground(title.getBackground());

			Composite pp = new Composite(cc, SWT.NONE);
			pp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			pp.setLayout(new GridLayout(3, true));

			// Laid out 3 per row, the 39 fields form 13 rows. Each field takes at most 14
			// characters, the full ID length.
			Text[] txt = new Text[39];

			for (int i = 0; i < txt.length; i++) {

				txt[i] = new Text(pp, SWT.BORDER | SWT.SINGLE);
				GridData gdssp = new GridData(GridData.FILL_BOTH);
				txt[i].setLayoutData(gdssp);
				txt[i].setTextLimit(14);
				txt[i].setFont(Bootstrap.userSession.getFont(12));

			}
			
			// One verify listener and one key listener are shared by all fields; the key listener
			// finds the source field from the event.
			DigitsOnlyVerifyListener4 dol = new DigitsOnlyVerifyListener4(this);
			
			PointKeyListener pkl = new PointKeyListener(this, txt, caption);
			
			for (int i = 0; i < txt.length; i++) {

				txt[i].addKeyListener(pkl);
				
				txt[i].addVerifyListener(dol);
			}

			String[] buttonText = {"清空鍵入資料", "執行點數作廢", "離開"};

			Image[] img = new Image[buttonText.length];

			img[0] = Bootstrap.displayState.imageByName("Reflush");
			img[1] = Bootstrap.displayState.imageByName("Delete24");
			img[2] = Bootstrap.displayState.imageByName("Quit");

			Composite tt = new Composite(cc, SWT.NONE);
			tt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			tt.setLayout(new GridLayout(3, true));

			tt.addPaintListener(new CyanPaintListener(this));

			ToolBar[] top = new ToolBar[img.length];

			for (int i = 0; i < img.length; i++) {

				top[i] = new ToolBar(tt, SWT.FLAT);
				top[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));

				top[i].setFont(Bootstrap.userSession.getFont(12));

				top[i].setBackground(new Color(display, new RGB(255, 128, 0)));

				top[i].setCursor(cursor);

				ToolItem ti = new ToolItem(top[i], SWT.PUSH);
				ti.setText(buttonText[i]);
				ti.setImage(img[i]);

				// Each listener gets the single item it serves plus every toolbar, so it can
				// disable all buttons while an action runs.
				ti.addSelectionListener(new ToolSelectionListener(this, top, ti, txt, caption));

			}

			window.addListener(SWT.Traverse, new DetailFilterListener2(this));

			window.open();

			// Clears the length hint set above once the window is showing.
			caption.setText("");

			// The constructor does not return while the dialog is open; this loop runs until the
			// window is disposed.
			while (!window.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			// On a setup failure the error is printed and the window is closed if it was created;
			// the parent is re-enabled after either path.
			System.err.println(e);
			try {
				window.close();
			} catch (Exception ex) {
			}
		}

		shell.setEnabled(true);
	}

	/**
	 * Returns a two-element array of a "true"/"false" flag and a message. IDs shorter than 14
	 * characters are rejected without a query. A missing table or missing row gives the default
	 * not-found result. A row with non-zero void reports already voided, and a non-empty exg_shift
	 * reports already exchanged. Only a row that is neither gives "true". A query failure is
	 * printed and the default result is returned.
	 */
	final String[] checkPoint(String pointId) {

		if (pointId.length()<14) {
			return new String[] { "false", "長度不正確" };
		}

		String suffix = pointId.substring(0, 2);

		// prefixes 00-79 are stored in d_point_1xx, all others in d_point_0xx
		suffix = suffix.compareTo("00") >= 0 && suffix.compareTo("79") <= 0 ? "1" + suffix : "0" + suffix;

		// For example, an ID starting "45" maps to d_point_145 and one starting "93" maps to
		// d_point_093. The prefix is compared as a string.
		String tbl = "d_point_" + suffix;

		PreparedStatement st = null;

		String[] result = { "false", "無此點數編號" };

		try {

			if (DbUtil.tableExists(conn, tbl)) {

				st = conn.prepareStatement("SELECT * FROM " + tbl + " where id=?");

				st.setString(1, pointId);

				ResultSet rs;

				rs = st.executeQuery();

				if (rs.next()) {

					int voided = rs.getInt("void");

					String exchangeShift = rs.getString("exg_shift");

					if (voided != 0)
						result[1] = " 已作廢";
					else if (exchangeShift.length() > 0)
						result[1] = " 已兌換 " + exchangeShift;
					else {
						result[0] = "true";
						result[1] = " 點數編號存在";
					}

				}

				rs.close();

			}

		} catch (Exception err) {

			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + err);

		} finally {
			// st is still null when the table does not exist; the exception from close is
			// swallowed.
			try {
				st.close();
			} catch (Exception err) {
			}
		}

		return result;
	}

	/**
	 * Sets void=1 for each 14-character ID whose routed table exists and returns how many updates
	 * were executed, not how many rows changed. Shorter entries, such as empty fields, are
	 * skipped. Any exception stops the remaining IDs and returns 0; updates that already ran are
	 * not undone here.
	 */
	final int voidPoints(String[] pointIds) {

		int count = 0;

		try {

			for (int i = 0; i < pointIds.length; i++) {

				if (pointIds[i].length() == 14) {

					String suffix = pointIds[i].substring(0, 2);

					suffix = suffix.compareTo("00") >= 0 && suffix.compareTo("79") <= 0 ? "1" + suffix : "0" + suffix;

					String tbl = "d_point_" + suffix;

					if (DbUtil.tableExists(conn, tbl)) {
						
						try (PreparedStatement st = conn.prepareStatement("update " + tbl + " set void=1 where id=?")) {
							st.setString(1, pointIds[i]);
							st.executeUpdate();
						}
						
						// Counted once per executed update, however many rows it changed.
						count++;
					}

				}

			}

		} catch (Exception err) {

			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + err);

			count = 0;

		}

		return count;
	}
}
