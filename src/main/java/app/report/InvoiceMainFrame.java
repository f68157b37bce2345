/*
 * Builds and runs a window for entering one invoice: a master table that shows the period's master
 * columns as 17 rows of label/value pairs, and a detail table of nine numbered lines. The
 * constructor reads column definitions and insert SQL for the period's two tables and builds the
 * row vectors. It then creates the widgets and runs its own event loop, blocking until the window
 * closes. recalcDetailAmount and recalcTotals keep line amounts and totals in step with the cells.
 * saveInvoice writes both tables in one batch transaction, and uploadInvoice checks that the
 * invoice is stored before submitting print jobs.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.report.DbHelper;

/**
 * Window for editing one invoice (master fields and detail lines) and saving it.
 */
public final class InvoiceMainFrame extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;
	/**
	 * The value set on this field is never read by the code shown here.
	 */
	SwtImageBuffer helper = new SwtImageBuffer();
	Table masterTable, detailTable;
	/**
	 * Values passed to the constructor; buildMasterRows copies them into rows 0 to 4 on every
	 * rebuild, so edits to those cells do not survive a rebuild.
	 */
	private String period = "", sellerId = "", invoiceDate = "", island = "", invoiceType = "";
	/**
	 * carrierType and carrierCode stay empty unless the constructor received an eight-character
	 * carrier.
	 */
	String companyUid = "", carrierType = "", carrierCode = "";
	/**
	 * Each element is a String[] column definition; the code reads index 2 as the display label,
	 * index 3 as the SQL type name and index 5 as the decimal scale.
	 */
	Vector masterColumns, detailColumns;
	/**
	 * Elements are String[] rows: four cells per master row, seven per detail row.
	 */
	Vector masterRows, detailRows;
	private String masterInsertSql, detailInsertSql;
	Group group;
	private ToolBar[] toolBars;
	String masterTableName;
	private String detailTableName;
	Connection conn;

	/**
	 * Blocks until the window is disposed, because it runs the SWT event loop itself. The parent
	 * shell is disabled for that whole time and enabled again on the way out, including after a
	 * caught exception. If no temporary connection is available, it returns before creating any
	 * widget, so the table fields stay null.
	 */
	public InvoiceMainFrame(Shell parent, String department_name, String period, String seller, String dt, String isl, String invType, String cmpy,
			String carrier) {

		InvoiceEditorWindow.setReadOnly(false);

		this.period = period;
		this.sellerId = seller;
		this.invoiceDate = dt;
		this.island = isl;
		this.invoiceType = invType;
		this.companyUid = cmpy;
		// A carrier of any other length leaves carrierType and carrierCode empty, so master rows
		// 12 to 14 stay blank.
		if (carrier.length() == 8) {
			carrierType = "3J0002";
			carrierCode = carrier;
		}

		conn = Bootstrap.getTempConnection();
		if (conn == null) {
			return;
		}

		// For a period p, the tables are "inv"+p+"_x" and "inv"+p+"_detl". This must come before
		// the calls below, because columnLabels picks its list by comparing against
		// masterTableName.
		masterTableName = "inv" + this.period + "_x";
		detailTableName = "inv" + this.period + "_detl";

		masterColumns = DbUtil.getColumnDefinitions(conn, masterTableName, columnLabels(masterTableName));
		detailColumns = DbUtil.getColumnDefinitions(conn, detailTableName, columnLabels(detailTableName));

		masterInsertSql = DbUtil.buildInsertSql(conn, masterTableName);
		detailInsertSql = DbUtil.buildInsertSql(conn, detailTableName);

		// Neither table widget exists yet at this point. Master values that are not set from
		// fields therefore start empty or at their defaults, and the detail vector holds nine
		// blank lines numbered 1 to 9.
		masterRows = buildMasterRows();
		detailRows = buildDetailRows();

		parent.setEnabled(false);

		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			// The window takes 90% of the first monitor's width and 95% of its height, with a
			// floor of 800x768. For example, 1920x1080 gives 1728x1026.
			Monitor primary = display.getMonitors()[0];
			int shellWidth = (int) (primary.getBounds().width * 0.9);
			int shellHeight = (int) (primary.getBounds().height * 0.95);
			shellWidth = shellWidth < 800 ? 800 : shellWidth;
			shellHeight = shellHeight < 768 ? 768 : shellHeight;

			shell.setLayout(new GridLayout(1, false));
			shell.setSize(shellWidth, shellHeight);

			// The window is centred on the first monitor. With 1920x1080 and 1728x1026 the offsets
			// are 96 and 27. Math.max keeps the offset at zero when the 800x768 floor is wider or
			// taller than the monitor.
			int x = primary.getBounds().x + Math.max(0, (primary.getBounds().width - shellWidth) / 2);
			int y = primary.getBounds().y + Math.max(0, (primary.getBounds().height - shellHeight) / 2);
			shell.setBounds(x, y, shellWidth, shellHeight);
			shell.setBackground(new Color(display, new RGB(0xFF, 0x80, 0x40)));
			// The last part of the title depends on Bootstrap.fileStore.index: one text for zero
			// or below, another otherwise.
			shell.setText(Bootstrap.settings.stationName + " " + department_name + " 發票月份 " + this.period + "|發票機 : " + Bootstrap.fileStore.machineType + " "
					+ Bootstrap.fileStore.invoiceHost + " " + (Bootstrap.fileStore.index <= 0 ? "未連線" : "連線") + "|");

			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.VERTICAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			composite.setLayout(gridLayout);

			group = new Group(composite, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			group.setFont(Bootstrap.userSession.getFont(8));
			// The group title is empty when the company UID is shorter than eight characters,
			// because queryCompanyName returns early.
			group.setText(queryCompanyName(this.companyUid));
			group.setEnabled(true);

			// -- master table control
			masterTable = new Table(group, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gd = new GridData(GridData.FILL_BOTH);
			masterTable.setLayoutData(gd);
			masterTable.setCursor(cursor);
			masterTable.setBackground(new Color(display, new RGB(0xff, 0xff, 0xd0)));
			masterTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			String masterLabels[] = { "內容", "設定值", "內容", "設定值" };
			TableColumn column[] = new TableColumn[4];
			for (int i = 0; i < 4; i++) {
				column[i] = new TableColumn(masterTable, SWT.LEFT);
				column[i].setText(masterLabels[i]);
				column[i].setWidth(i == 0 || i == 2 ? 100 : 150);
				column[i].setResizable(true);
			}

			masterTable.setFont(Bootstrap.userSession.getFont(11));
			masterTable.setHeaderVisible(false);
			masterTable.setLinesVisible(true);
			masterTable.addListener(SWT.MouseDown, new MasterTableListener(this));
			masterTable.addListener(SWT.MeasureItem, new MasterTableKeyListener(this));
			// The 17 items match the 17 rows built by buildMasterRows; fillMasterTable replaces
			// them with real items.
			masterTable.setItemCount(17);

			detailTable = new Table(group, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			gd = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(gd);
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(0xff, 0xff, 0xd0)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			column = new TableColumn[7];
			String[] labels = { "序", "商品編號", "名稱", "數量", "單價", "金額", "註記" };
			for (int i = 0; i < column.length; i++) {
				// Columns 3, 4 and 5 (quantity, unit price, amount) are right-aligned; the
				// sequence, code, name and note columns are left-aligned.
				column[i] = new TableColumn(detailTable, i > 2 && i != 6 ? SWT.RIGHT : SWT.LEFT);
				column[i].setResizable(true);
				column[i].setText(labels[i]);
				// These are only starting widths; packColumns resizes every column to its content
				// after each fill.
				column[i].setWidth(i == 0 ? 30 : i == 1 ? 120 : i == 1 ? 200 : 50);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(10));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MouseDown, new DetailTableListener4(this, invoiceType));
			detailTable.addListener(SWT.MeasureItem, new RowHeightAdjuster3(this));
			// The nine items match the nine numbered lines created by buildDetailRows.
			detailTable.setItemCount(9);

			String[] label = { "整理", "存檔", "離開" };
			Image[] image = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Save"), Bootstrap.displayState.imageByName("Quit") };

			composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			GridLayout barLayout = new GridLayout(label.length, true);
			composite.setLayout(barLayout);
			composite.addPaintListener(new GradientBackgroundPainter25(this));
			toolBars = new ToolBar[label.length];

			for (int i = 0; i < label.length; i++) {
				toolBars[i] = new ToolBar(composite, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(0xff, 0x80, 0x0)));
				toolBars[i].setCursor(cursor);

				ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem.setText(label[i]);
				toolItem.setImage(image[i]);
				// For invoice type "E" the second button, the save button, gets different text;
				// its selection adapter receives the item itself.
				if (i == 1 && invType.equals("E")) {
					toolItem.setText("列印並存檔");
				}
				toolItem.addSelectionListener(new ToolBarSelectionAdapter3(this, toolItem));
			}

			shell.addListener(SWT.Traverse, new EventDetailFilter4(this));
			shell.open();

			// Filled only after the shell is open and both tables exist, so these calls replace
			// the virtual placeholder items.
			fillMasterTable();
			fillDetailTable();

			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception err) {

			// Frame 1 of the current thread's stack trace is the running method, so the log line
			// names the class and the method that failed.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}

		parent.setEnabled(true);
	}

	private void packColumns(Table table) {
		for (TableColumn tableColumn : table.getColumns()) {
			tableColumn.pack();
		}
	}

	/**
	 * Clears the table and adds one item per entry of masterRows. Label columns 0 and 2 get one
	 * tint, and the value cells of rows 4, 5 and 8 get another. Row 4, the UID row, also gets an
	 * arrow image.
	 */
	final void fillMasterTable() {
		// -- fill data into the table
		masterTable.removeAll();
		for (int i = 0; i < masterRows.size(); i++) {
			TableItem item = new TableItem(masterTable, SWT.NONE);
			item.setText((String[]) masterRows.get(i));
			item.setBackground(0, new Color(display, new RGB(0xff, 0xdc, 0xff)));
			item.setBackground(2, new Color(display, new RGB(0xff, 0xdc, 0xff)));
			if (i == 4 || i == 5 || i == 8) {
				item.setBackground(1, new Color(display, new RGB(0xbb, 0xff, 0xbb)));
			}
			if (i == 4) {
				item.setImage(0, Bootstrap.displayState.imageByName("Arrow"));
			}
		}

		packColumns(masterTable);
	}

	/**
	 * Rebuilds the detail table from detailRows and marks every line with an arrow image in column
	 * 0.
	 */
	final void fillDetailTable() {
		// -- fill data into the table
		detailTable.removeAll();
		for (int i = 0; i < detailRows.size(); i++) {
			TableItem item = new TableItem(detailTable, SWT.NONE);
			item.setText((String[]) detailRows.get(i));
			item.setImage(0, Bootstrap.displayState.imageByName("Arrow"));
		}

		packColumns(detailTable);
	}

	/**
	 * The first loop creates 17 rows labelled from master columns i and i+17, so masterColumns
	 * needs at least 34 entries. On failure the exception is logged and the rows built so far are
	 * returned. The second loop keeps the current table text where the table exists. It then
	 * overrides rows 0 to 4 and 12 to 14 from fields and fills defaults into empty rows 6, 7 and
	 * 8. The right-hand value cell is always empty.
	 */
	final Vector buildMasterRows() {
		Vector rows = new Vector();
		try {
			for (int i = 0; i < 17; i++) {
				rows.addElement(new String[] { ((String[]) masterColumns.get(i))[2], "", ((String[]) masterColumns.get(i + 17))[2], "" });
			}
			for (int i = 0; i < 17; i++) {
				String value = masterTable != null ? masterTable.getItems()[i].getText(1) : "";
				if (i == 0) {
					value = sellerId;
				} else if (i == 1) {
					value = invoiceDate;
				} else if (i == 2) {
					value = island;
				} else if (i == 3) {
					value = invoiceType;
				} else if (i == 4) {
					value = companyUid;
				} else if (i == 6 && value.length() == 0) {
					value = "0";
				} else if (i == 7 && value.length() == 0) {
					value = "0";
				} else if (i == 8 && value.length() == 0) {
					// The default tax type is chosen here: a tax rate of 0 gives "TF" and any
					// other rate gives "TX". A non-empty cell keeps the value already entered.
					value = Bootstrap.settings.getTaxRate() == 0 ? "TF" : "TX";
				} else if (i == 12) {
					value = carrierType;
				} else if (i == 13) {
					value = carrierCode;
				} else if (i == 14) {
					value = carrierCode;
				}

				rows.set(i, new String[] { ((String[]) masterColumns.get(i))[2], value, ((String[]) masterColumns.get(i + 17))[2], "" });
			}

		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}

		return rows;
	}

	final Vector buildDetailRows() {
		Vector rows = new Vector();

		try {
			if (detailTable != null) {
				for (int i = 0; i < detailTable.getItemCount(); i++) {
					String[] temp = new String[7];
					for (int c = 0; c < 7; c++) {
						temp[c] = detailTable.getItems()[i].getText(c);
					}
					rows.addElement(temp);
				}
			}

			for (int i = 1; i <= 9; i++) {
				boolean newRow = true;
				for (int k = 0; k < rows.size(); k++) {
					if (((String[]) rows.get(k))[0].equals(String.valueOf(i))) {
						newRow = false;
						break;
					}
				}
				if (newRow) {
					rows.addElement(new String[] { String.valueOf(i), "", "", "", "", "", "" });
				}
			}

			// sort
			rows = DbUtil.sortRows(rows, 0, SWT.UP, null);

		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}

		return rows;
	}

	/**
	 * The amount is quantity (column 3) times unit price (column 4) through
	 * DataUtil.multiplyRound, then Math.round to an int; an empty cell counts as 0. If the product
	 * is 37.5, the amount becomes 38. The order afterwards matters: recalcTotals writes rows 6 and
	 * 7 into the table, and buildMasterRows then reads that table text back, so the new totals
	 * survive the redraw.
	 */
	final void recalcDetailAmount(int row) {
		try {
			String unit = detailTable.getItems()[row].getText(3);
			String price = detailTable.getItems()[row].getText(4);
			int amount = (int) Math.round(DataUtil.multiplyRound(unit.length() == 0 ? 0d : Double.valueOf(unit), price.length() == 0 ? 0d : Double.valueOf(price), 1));
			detailTable.getItems()[row].setText(5, String.valueOf(amount));
		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}

		recalcTotals();
		masterRows = buildMasterRows();
		fillMasterTable();
	}

	final void recalcTotals() {
		try {
			int sum = 0, tax = 0;
			String invType = masterTable.getItems()[3].getText(1);
			String taxType = masterTable.getItems()[8].getText(1);
			for (int i = 0; i < detailTable.getItemCount(); i++) {
				String code = detailTable.getItems()[i].getText(1);
				String name = detailTable.getItems()[i].getText(2);
				String value = detailTable.getItems()[i].getText(5);
				// Which lines count depends on the invoice type. For types not starting with "M",
				// a line counts only if it has a product code; for types starting with "M", only
				// if it has a name.
				if (!(!invType.startsWith("M") && code.length() == 0) && !(invType.startsWith("M") && name.length() == 0)) {
					sum += (value.length() == 0 ? 0 : (int) DataUtil.roundTo(Double.valueOf(value), 0));
				}
			}

			// For "M3" with "TX", tax is added on top. If getTaxRate returned 0.05, a sum of 1000
			// would give tax 50 and a total of 1050.
			if (invType.equals("M3")) {
				if (taxType.equals("TX")) {
					tax = (int) Math.round(DataUtil.multiplyRound(sum, Bootstrap.settings.getTaxRate(), 0));
					sum = sum + tax;
				}
			} else {
				// For other types with "TX", tax is taken out of a tax-inclusive sum, which is
				// left unchanged. With a rate of 0.05, 1050 / 1.05 = 1000, times 0.05 gives 50.
				// Any tax type other than "TX" leaves tax at 0.
				if (taxType.equals("TX")) {
					double taxRate = Bootstrap.settings.getTaxRate();
					tax = (int) Math.round(DataUtil.multiplyRound(sum / (taxRate + 1), taxRate, 0));
				}
			}
			masterTable.getItems()[6].setText(1, String.valueOf(sum));
			masterTable.getItems()[7].setText(1, String.valueOf(tax));
		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}
	}

	/**
	 * Returns true only when every parameter was bound and both batches ran. Any exception is
	 * logged, handed to DbUtil.rollback, and gives false.
	 */
	final boolean saveInvoice(String invoiceKey) {
		boolean saved = false;
		Statement stmt = null;

		try {
			stmt = conn.createStatement();
			PreparedStatement masterPs = conn.prepareStatement(masterInsertSql);
			PreparedStatement detailPs = conn.prepareStatement(detailInsertSql);

			// 隨機碼
			String dt = invoiceDate.substring(0, 10).replace("/", "");
			String tid = Bootstrap.fileStore.taxId;
			String code = Bootstrap.fileStore.storeCode;
			String randomCode = "";
			String hex = "";
			// The random code stays empty for keys shorter than four characters. Otherwise the hex
			// form of a sum built from the numeric key, the tax ID and (unless the store code's
			// third character is "T") the date digits is padded to ten characters by padLeft. When
			// networkFlag is set, the key itself replaces the result.
			if (invoiceKey.length() < 4) {
			} else if (code.substring(2, 3).equals("T")) {
				hex = Long.toHexString(Long.parseLong(invoiceKey) * 1357 + (Long.parseLong(tid) << 1));
				randomCode = DataUtil.padLeft(hex, 10);
			} else {
				hex = Long.toHexString(Long.parseLong(invoiceKey) * 1357 + Long.parseLong(dt) * 3 + (Long.parseLong(tid) << 1));
				randomCode = DataUtil.padLeft(hex, 10);
			}

			if (Bootstrap.settings.networkFlag) {
				randomCode = invoiceKey;
			}
			// These cells are written into the table before the loop below reads it, so they reach
			// the insert: row 9 gets "Y" and row 15 gets the random code. An eight-character UID
			// sets row 1's right-hand cell, which is master column 18.
			masterTable.getItems()[9].setText(1, "Y"/*YorN*/);
			masterTable.getItems()[15].setText(1, randomCode);
			String taxid = masterTable.getItems()[4].getText(1);
			if (taxid.length() == 8) {
				masterTable.getItems()[1].setText(3, "B2B");
			}

			// Master column i is read from row i's value cell for i up to 16, and from row i-17's
			// right-hand cell after that. Empty numeric cells become "0". "int" and "double..."
			// types go through Integer.valueOf, so text with a decimal point throws and the save
			// fails. "num" types are rounded to the column's scale.
			for (int i = 0; i < masterColumns.size(); i++) {
				String value = (i <= 16 ? masterTable.getItems()[i].getText(1) : masterTable.getItems()[i - 17].getText(3));
				String[] def = (String[]) masterColumns.get(i);
				String type = def[3];
				int decimal = Integer.valueOf(def[5]);
				if (type.contains("int") || type.startsWith("double")) {
					value = value.length() == 0 ? "0" : value;
					masterPs.setInt(i + 1, Integer.valueOf(value));
				} else if (type.contains("num")) {
					value = value.length() == 0 ? "0" : value;
					masterPs.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(value), decimal));
				} else {
					masterPs.setString(i + 1, value);
				}
			}
			masterPs.addBatch();

			int detailRow = 1;
			for (int i = 0; i < detailTable.getItemCount(); i++) {
				String code1 = detailTable.getItems()[i].getText(1);
				String name = detailTable.getItems()[i].getText(2);
				String value = detailTable.getItems()[i].getText(5);
				int amount = value.length() == 0 ? 0 : Integer.valueOf(value);
				if (amount == 0 || (code1.length() == 0 && name.length() == 0))
					continue;

				detailPs.setString(1, sellerId);
				detailPs.setString(2, invoiceDate);
				detailPs.setString(3, island);
				detailPs.setInt(4, detailRow++);
				// Table columns 1 to 6 bind parameters 5 to 10 using detail column definitions 4
				// to 9. Columns 3 and 4 are swapped because the table shows quantity before unit
				// price, while the detail labels list unit price before quantity.
				for (int j = 1; j < detailTable.getColumnCount(); j++) {
					String[] def = (String[]) detailColumns.get(j + 3);
					String type = def[3];
					String scale = def[5];
					value = detailTable.getItems()[i].getText(j);
					if (j == 3) {
						value = detailTable.getItems()[i].getText(4);
					} else if (j == 4) {
						value = detailTable.getItems()[i].getText(3);
					}
					if (type.contains("int")) {
						value = value.length() == 0 ? "0" : value;
						detailPs.setInt(j + 4, Integer.valueOf(value));
					} else if (type.contains("float")) {
						value = value.length() == 0 ? "0" : value;
						detailPs.setDouble(j + 4, Double.valueOf(value));
					} else if (type.contains("num")) {
						value = value.length() == 0 ? "0" : value;
						int decimal = Integer.valueOf(scale.length() == 0 ? "0" : scale);
						detailPs.setDouble(j + 4, DataUtil.roundTo(Double.valueOf(value), decimal));
					} else {
						detailPs.setString(j + 4, value);
					}
				}
				detailPs.addBatch();
			}

			// Both batches run in one transaction. Per JDBC, switching auto-commit back on commits
			// the pending work.
			conn.setAutoCommit(false);
			masterPs.executeBatch();
			detailPs.executeBatch();
			conn.setAutoCommit(true);

			masterPs.close();
			detailPs.close();

			saved = true;
		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + err);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception err) {
			}
		}

		return saved;
	}

	/**
	 * The invoice number in master row 0 must already be in the master table, so saveInvoice has
	 * to succeed first. Detail lines are sent only when they have a code or name and non-empty
	 * quantity, price and amount. Each record is ordered code, name, unit price, quantity, amount,
	 * note. With no such lines nothing is submitted and the result is false.
	 */
	final boolean uploadInvoice(String toFolder, boolean ppp, boolean feeFlag) {
		boolean submitted = false;
		try {
			String invoice = masterTable.getItem(0).getText(1);
			if (!invoiceExists(invoice)) {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("提示訊息");
				messageBox.setMessage("發票號碼 " + invoice + " 不存在!!\n");
				messageBox.open();
				return false;
			}

			String id = masterTable.getItem(1).getText(1);
			String island = masterTable.getItem(2).getText(1);
			String uniformCode = masterTable.getItem(4).getText(1);
			String carrierId = masterTable.getItem(5).getText(1);
			// The amount and tax cells must hold plain integers; other text throws, which is
			// logged and returns false.
			int amount = Integer.valueOf(masterTable.getItem(6).getText(1));
			int tax = Integer.valueOf(masterTable.getItem(7).getText(1));
			String taxType = masterTable.getItem(8).getText(1);

			Vector rows = new Vector();
			for (int i = 0; i < detailTable.getItemCount(); i++) {
				TableItem item = detailTable.getItem(i);
				String code = item.getText(1);
				String name = item.getText(2);
				if (!(code.length() == 0 && name.length() == 0)) {
					String quantity = item.getText(3);
					String unitPrice = item.getText(4);
					String total = item.getText(5);
					if (!(quantity.length() == 0 || unitPrice.length() == 0 || total.length() == 0)) {
						String[] record = new String[6];
						record[0] = item.getText(1);
						record[1] = item.getText(2);
						record[2] = item.getText(4);
						record[3] = item.getText(3);
						record[4] = item.getText(5);
						record[5] = item.getText(6);
						rows.addElement(record);
					}
				}
			}

			if (rows.size() > 0) {

				// A single job is sent unless the UID is filled in, in which case printCopies jobs
				// are sent two seconds apart. The method returns the last submit result.
				int copy = 1;
				if (uniformCode.length() != 0) {
					copy = Bootstrap.fileStore.printCopies;
				}

				for (int i = 1; i <= copy; i++) {
					submitted = InvoiceUploader.submitJob(invoice, id, island, uniformCode, carrierId, amount, tax, taxType, toFolder, rows, false, true, true);
					Thread.sleep(2000L);
				}
			}

		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
		}

		return submitted;
	}

	/**
	 * Labels passed to DbUtil.getColumnDefinitions alongside the columns. The master list has 34
	 * entries, matching the two 17-row halves of the master table. The detail list has 10.
	 */
	private String[] columnLabels(String tableName) {
		if (tableName.equals(masterTableName)) {
			return new String[] { "發票號碼(upper)", "日期時間#date_time", "島別#island", "類型(u)#invoice_type", "統一編號", "車號(u)", "總金額", "稅額", "稅別(u)#tax_type",
					"列印與否", "是否捐贈", "捐贈對象", "載具型式", "載具顯碼", "載具隱碼", "隨機碼", "作廢時間#date_time", "作廢原因", "指定上傳模式", "開立上傳時間", "開立上傳狀態",
					"開立上傳錯誤碼", "作廢上傳時間", "作廢上傳狀態", "作廢上傳錯誤碼", "公文封序號", "補印", "註銷時間", "註銷原因", "註銷上傳時間", "註銷上傳狀態", "註銷上傳錯誤碼",
					"檢核", "班別" };
		}
		return new String[] { "發票號碼", "日期時間", "島", "序", "商品編號", "商品名稱", "單價", "數量", "金額", "註記" };
	}

	/**
	 * Returns "" without querying when the UID is shorter than eight characters, when no row
	 * matches, or on error; otherwise it returns the first matching name. It opens its own
	 * temporary connection rather than using the conn field.
	 */
	static String queryCompanyName(String uid) {

		String name = "";
		if (uid.length() < 8) {
			return name;
		}

		PreparedStatement stmt = null;

		try {
			stmt = Bootstrap.getTempConnection().prepareStatement("SELECT name FROM s_company where uid=?");
			stmt.setString(1, uid);
			ResultSet rset = stmt.executeQuery();
			if (rset.next()) {
				name = rset.getString("name");
			}
			rset.close();

		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + err);
		} finally {
			try {
				stmt.close();
			} catch (Exception err) {
			}
		}

		return name;
	}

	/**
	 * The table name comes from the period, and the invoice number is bound as a parameter. Any
	 * matching row makes the result true; an error logs and returns false.
	 */
	private boolean invoiceExists(String invoice) {
		boolean exists = false;

		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement("SELECT * FROM " + masterTableName + " where invoice=?");
			stmt.setString(1, invoice);

			ResultSet rset = stmt.executeQuery();
			exists = rset.next();
			rset.close();

		} catch (Exception err) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + err);
		} finally {
			try {
				stmt.close();
			} catch (Exception err) {
			}
		}
		return exists;
	}

}
