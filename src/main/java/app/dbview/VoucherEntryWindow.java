/*
 * Shows a blocking voucher entry dialog over a disabled parent shell and saves entered voucher
 * numbers to d_voucher. The constructor builds 16 rows of paired code and amount fields, wires
 * per-row verify, key and focus listeners plus cancel and save buttons, then runs its own event
 * loop until the window is disposed and re-enables the parent. saveVouchers is the static database
 * step, inserting in one batch each voucher id not already stored.
 */
package app.dbview;

import app.report.Bootstrap;
import app.report.DbUtil;
import app.report.DataUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class VoucherEntryWindow extends Thread implements Runnable {
	Shell window;
	Button okButton;
	private Button cancel;
	Text[] codeTexts;
	Text[] amountTexts;

	/**
	 * The calling thread is held here until the window is disposed, because the event loop runs
	 * inside the constructor; the parent is disabled first and re-enabled after the loop or after
	 * any exception.
	 */
	public VoucherEntryWindow(Display display, Shell parent, String className, int amount) {
		parent.setEnabled(false);
		// Both arrays are indexed by row, so codeTexts[i] and amountTexts[i] form row i.
		codeTexts = new Text[16];
		amountTexts = new Text[16];
		try {
			window = new Shell(parent, SWT.CLOSE | SWT.BORDER);
			window.setLayout(new GridLayout(1, false));
			window.setText("抵用券登錄視窗");
			String fontName = "微軟正黑體";
			Font fieldFont = new Font(display, fontName, 14, SWT.BOLD);
			Font labelFont = new Font(display, fontName, 16, SWT.BOLD);
			Font titleFont = new Font(display, fontName, 16, SWT.BOLD);
			// The window is first centred on the first monitor at 880x718; a 1920-wide monitor
			// gives x = left edge + 520, and a monitor smaller than the window puts it at the edge
			// rather than off-screen.
			window.setSize(880, 718);
			Monitor[] monitors;
			int x = (monitors = display.getMonitors())[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - 880) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 718) / 2);
			window.setBounds(x, y, 880, 718);
			// The layout is replaced twice; only the zero-margin, single-column GridLayout set
			// last takes effect.
			window.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout layout = new GridLayout();
			window.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			layout.marginBottom = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			layout.marginTop = 0;
			layout.numColumns = 1;
			window.setLayout(layout);
			Composite headerComposite;
			(headerComposite = new Composite(window, SWT.NONE)).setLayout(new GridLayout(1, false));
			headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			headerComposite.setBackground(new Color(display, new RGB(0, 255, 128)));
			GridLayout headerLayout;
			(headerLayout = new GridLayout()).horizontalSpacing = 2;
			headerLayout.verticalSpacing = 2;
			headerLayout.marginBottom = 0;
			headerLayout.marginLeft = 0;
			headerLayout.marginRight = 0;
			headerLayout.marginTop = 0;
			// Two columns: the two labels span both, and each following row holds a code field
			// then an amount field.
			headerLayout.numColumns = 2;
			headerComposite.setLayout(headerLayout);
			Label classLabel;
			(classLabel = new Label(headerComposite, SWT.SHADOW_IN | SWT.CENTER)).setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			classLabel.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
			classLabel.setFont(titleFont);
			classLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			classLabel.setText("班別 : " + className);
			Label countLabel;
			(countLabel = new Label(headerComposite, SWT.SHADOW_IN | SWT.CENTER)).setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			countLabel.setBackground(display.getSystemColor(SWT.COLOR_BLUE));
			countLabel.setFont(labelFont);
			countLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			countLabel.setText("輸入抵用券券號 每張金額 " + amount + " 元");
			for (int index = 0; index < codeTexts.length; index++) {
				int rowIndex = index;
				codeTexts[index] = new Text(headerComposite, SWT.SINGLE | SWT.BORDER);
				// Fields are limited to 18 characters and filled with 18 zeros so pack() sizes
				// them for a full-length value; they are cleared after the window opens.
				codeTexts[index].setTextLimit(18);
				codeTexts[index].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				codeTexts[index].setFont(fieldFont);
				codeTexts[index].setEnabled(true);
				codeTexts[index].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				codeTexts[index].setText(DataUtil.repeatString("0", 18));
				amountTexts[index] = new Text(headerComposite, SWT.SINGLE | SWT.BORDER);
				amountTexts[index].setTextLimit(18);
				amountTexts[index].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				amountTexts[index].setFont(fieldFont);
				amountTexts[index].setEnabled(true);
				amountTexts[index].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				amountTexts[index].setText(DataUtil.repeatString("0", 18));
				// One listener of each kind is shared by the row's two fields; the key listener
				// also gets the row index.
				VoucherVerifyListener verifyListener = new VoucherVerifyListener(this);
				VoucherKeyListener keyListener = new VoucherKeyListener(this, rowIndex);
				VoucherFocusListener focusListener = new VoucherFocusListener(this, display);
				codeTexts[index].addVerifyListener(verifyListener);
				codeTexts[index].addKeyListener(keyListener);
				codeTexts[index].addFocusListener(focusListener);
				amountTexts[index].addVerifyListener(verifyListener);
				amountTexts[index].addKeyListener(keyListener);
				amountTexts[index].addFocusListener(focusListener);
			}
			Composite footerComposite;
			(footerComposite = new Composite(window, SWT.NONE)).setLayout(new GridLayout(1, false));
			footerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			footerComposite.setBackground(new Color(display, new RGB(0, 116, 168)));
			GridLayout footerLayout;
			(footerLayout = new GridLayout()).horizontalSpacing = 1;
			footerLayout.verticalSpacing = 1;
			footerLayout.marginBottom = 0;
			footerLayout.marginLeft = 0;
			footerLayout.marginRight = 0;
			footerLayout.marginTop = 0;
			// Two columns hold cancel then save; the save listener receives the per-voucher amount
			// and the class name.
			footerLayout.numColumns = 2;
			footerComposite.setLayout(footerLayout);
			cancel = new Button(footerComposite, SWT.PUSH);
			cancel.setFont(labelFont);
			cancel.setText("取消");
			cancel.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			cancel.addSelectionListener(new VoucherCancelListener(this));
			okButton = new Button(footerComposite, SWT.PUSH);
			okButton.setFont(labelFont);
			okButton.setText("確認存檔");
			okButton.setCursor(new Cursor(display, SWT.CURSOR_HAND));
			okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			okButton.addSelectionListener(new VoucherSaveListener(this, amount, className));
			window.setActive();
			window.setFocus();
			// pack() shrinks the window to its content, so it is re-centred on the parent using
			// the packed size, clamped so it never starts left of or above the parent.
			window.pack();
			window.open();
			int width = window.getBounds().width;
			int height = window.getBounds().height;
			int windowX = parent.getBounds().x + Math.max(0, (parent.getBounds().width - width) / 2);
			int windowY = parent.getBounds().y + Math.max(0, (parent.getBounds().height - height) / 2);
			window.setBounds(windowX, windowY, width, height);
			for (int index = 0; index < codeTexts.length; index++)
				codeTexts[index].setText("");
			for (int index = 0; index < amountTexts.length; index++)
				amountTexts[index].setText("");
			codeTexts[0].setFocus();
			// The constructor returns only after the window is disposed.
			while (!window.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// On any failure while building or running the window, the error is printed and the
			// window closed; the parent is still re-enabled below.
			try {
				System.err.println("nsVoucher : " + e);
				window.close();
			} catch (Exception e1) {
			}
		}
		parent.setEnabled(true);
	}

	/**
	 * Returns true only when the batch ran without an exception; ids already in d_voucher are
	 * skipped, so an empty or all-existing list runs an empty batch.
	 */
	public static boolean saveVouchers(String className, int amount, Vector voucherIds) {
		boolean success = false;
		Connection connection = Bootstrap.getReportConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement("SELECT * FROM d_voucher where voucher_id=?");
			PreparedStatement insert = connection.prepareStatement(DbUtil.buildInsertSql(connection, "d_voucher"));
			// Every id is checked against the table before any insert runs, so an id listed twice
			// in voucherIds is batched twice.
			for (int i = 0; i < voucherIds.size(); i++) {
				String voucherId = (String) voucherIds.get(i);
				statement.setString(1, voucherId);
				ResultSet resultSet;
				boolean exists = (resultSet = statement.executeQuery()).next();
				resultSet.close();
				if (!exists) {
					// Parameters are set by position, so they must match the column order of the
					// statement buildInsertSql returns for d_voucher.
					insert.setString(1, Bootstrap.settings.getStationId());
					insert.setString(2, className);
					insert.setString(3, voucherId);
					insert.setInt(4, amount);
					insert.setInt(5, 0);
					insert.setString(6, "");
					insert.setString(7, Bootstrap.settings.getOperatorId());
					insert.setString(8, "");
					insert.addBatch();
				}
			}
			// Auto-commit is off only around the batch; if executeBatch throws, the batch is rolled
			// back, auto-commit is turned back on and success stays false.
			connection.setAutoCommit(false);
			insert.executeBatch();
			connection.setAutoCommit(true);
			insert.close();
			success = true;
		} catch (Exception error) {
			System.err.print("save_d_voucher : " + error);
			DbUtil.rollback(connection);
		} finally {
			try {
				statement.close();
			} catch (Exception e) {
			}
		}
		return success;
	}
}
