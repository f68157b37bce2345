/*
 * Builds an SWT window over two tables: the master table d_prd_in and its detail table
 * d_prd_in_detl. It reads and writes both through the JDBC connection it is given. The constructor
 * does all of the work in a fixed order: it reads the column definitions and derives the key
 * columns, then loads the list rows behind a progress dialog. Next it loads the field/value pairs
 * of the row whose key values were captured, and the detail lines matching that row's first two
 * values. Last, it lays out the window and runs the SWT event loop until the window is disposed.
 * Listener classes receive this instance and call back into its package-private fields and methods
 * to refresh, save, delete and export. The keyColumns list is the shared state: slot 9 of each
 * entry holds the current key value, which the select, update and delete statements bind.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The constructor blocks inside an SWT event loop until its own window closes, and only then
 * re-enables the parent shell, so creating an instance behaves like opening a modal dialog.
 */
public final class OrderPanel extends Thread implements Runnable {

	/**
	 * Main window, created in the constructor as a child of the parent shell passed in.
	 */
	Shell shell = null;

	Display display = null;
 private Cursor cursor = null;

	SwtImageBuffer sortHelper = new SwtImageBuffer();
 private Group topGroup = null;
 private Group bottomGroup = null;
	/**
	 * Main list table, with one column per entry of visibleColumnIndexes and one item per entry of
	 * rows.
	 */
	Table table = null;
	/**
	 * Two-column label/value table; row i lines up with columnDefs entry i, and the save and total
	 * methods depend on that alignment.
	 */
	Table infoTable = null;
	/**
	 * Seven-column detail grid; its rows come from detailRows.
	 */
	Table detailTable = null;
 /**
  * Per-column string arrays from DbUtil.getColumnDefinitions; this class reads slot 1 as the SQL
  * column name, 2 as the label, 3 as the type name, 4 as a length, 5 as a decimal count, and a
  * non-empty slot 7 as the key marker.
  */
 Vector<String[]> columnDefs = null;
 Vector<String[]> detailColumnDefs = null;
	/**
	 * Formatted main-table rows; entry i of an array is the value for display column i, not for
	 * definition i.
	 */
	Vector<String[]> rows = null;
	/**
	 * Pairs of {label, value}, one per master column definition, as built by buildWhereClause.
	 */
	Vector infoRows = null;
	/**
	 * Seven-string arrays that match the detail table's columns.
	 */
	Vector detailRows = null;
	/**
	 * Copies of the key column definitions with three extra slots appended: slot 8 holds the
	 * definition's position, slot 9 the current key value (starts empty), and slot 10 is left
	 * empty.
	 */
	Vector<String[]> keyColumns = new Vector();
	private Vector detailKeyColumns = new Vector();
 /**
  * Statement text from DbUtil.buildUpdateSqlPlain; updateRows binds one parameter per info row and
  * then one per key column, so the text must have that many placeholders in that order.
  */
 private String insertSql = null;
 /**
  * Count of rows that fit in the last table packed, recomputed by packColumns on every refresh.
  */
 int visibleRows = 20;
 private ToolBar[] toolBars = null;

 String tableName = null;
 private String detailTableName = null;
 private Connection conn = null;
	/**
	 * Row that refreshMainTable scrolls to and selects; set to the last row once the window opens.
	 */
	int currentRow = 0;
	/**
	 * Raw SQL condition appended after " where " in the count and list queries; an empty string
	 * means no filter.
	 */
	String whereClause = "";

 private String encoding = null;


	// data sort direction SWT.UP SWT.DOWN
	int dir = SWT.UP;
	/**
	 * Positions into columnDefs for the columns shown in the main table; their order is the
	 * display order.
	 */
	private int[] visibleColumnIndexes;

	/**
	 * Static, so one value is shared by every instance and by the static accessors below.
	 */
	private static String currentUser = "";

	public OrderPanel(Shell parentShell, String title, Connection conn,
			int[] visibleColumnIndexes) {
		this.conn = conn;
		this.tableName = "d_prd_in";
		this.detailTableName = "d_prd_in_detl";

  // The encoding is passed to DbUtil.getStringByIndex whenever a plain (non-numeric, non-date)
  // column is read.
  encoding = DbUtil.getServerEncoding(this.conn);
  insertSql = DbUtil.buildUpdateSqlPlain(this.conn, tableName);

  // The label arrays from columnLabels are positional and are handed to DbUtil along with the
  // table name.
  columnDefs = DbUtil.getColumnDefinitions(this.conn, tableName, columnLabels(tableName));
  detailColumnDefs = DbUtil.getColumnDefinitions(this.conn, detailTableName,
    columnLabels(detailTableName));

		// 取得建構鍵欄位定義
		for (int i = 0; i < columnDefs.size(); i++) {
			// A definition becomes a key column only when slot 7 is non-empty; the other
			// definitions are left out of keyColumns.
			if (columnDefs.get(i)[7].length() > 0) {
				String[] column = new String[columnDefs.get(i).length + 3];
				for (int j = 0; j < columnDefs.get(i).length; j++) {
					column[j] = columnDefs.get(i)[j];
				}
				// The appended slots land right after the definition's own fields; code elsewhere
				// reads slot 8 as the position and slot 9 as the value, so definitions are
				// expected to carry eight fields.
				column[columnDefs.get(i).length] = "" + i;
				column[columnDefs.get(i).length + 1] = "";
				column[columnDefs.get(i).length + 2] = "";
				keyColumns.addElement(column);
			}
		}

		// Detail key definitions are copied with the same three extra slots as the master keys.
		for (int i = 0; i < detailColumnDefs.size(); i++) {
			if (detailColumnDefs.get(i)[7].length() > 0) {
				String[] column = new String[detailColumnDefs
						.get(i).length + 3];
				for (int j = 0; j < detailColumnDefs.get(i).length; j++) {
					column[j] = detailColumnDefs.get(i)[j];
				}
				column[detailColumnDefs.get(i).length] = ""
						+ i;
				column[detailColumnDefs.get(i).length + 1] = "";
				column[detailColumnDefs.get(i).length + 2] = "";
				detailKeyColumns.addElement(column);
			}
		}
		// 用於搜尋表格顯示用, 顯示為查詢條件對照
		Vector colTempKeys = new Vector();
		// Each pair is {definition position, definition slot 0}, one per key column, and the list
		// is handed to the filter button's listener.
		for (int i = 0; i < keyColumns.size(); i++) {
			String[] tempColumn = new String[2];
			tempColumn[0] = keyColumns.get(i)[8];
			tempColumn[1] = keyColumns.get(i)[0];
			colTempKeys.addElement(tempColumn);
		}

  Bootstrap.queryResults.clearLabels();
		this.visibleColumnIndexes = visibleColumnIndexes;
		// Order matters here. Loading the rows fills slot 9 of keyColumns from the first row.
		// buildWhereClause binds those slot-9 values to fetch infoRows, and loadDetailRows reads
		// the first two infoRows values.
		this.rows = loadRowsWithProgress();
		this.infoRows = buildWhereClause();
		this.detailRows = loadDetailRows();

		try {
			display = Display.getDefault();
			shell = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

   Monitor[] monitors = display.getMonitors();
   // The window takes 85% of the first monitor's width and 90% of its height, with a floor of 1024
   // by 768; a 1920x1080 monitor gives 1632x972.
   int recommendX = (int) Math.round(monitors[0].getBounds().width * 0.85);
   int recommendY = (int) Math.round(monitors[0].getBounds().height * 0.90);
   if (recommendX <= 1024) recommendX = 1024;
   if (recommendY <= 768) recommendY = 768;
   shell.setLayout(new GridLayout(1, false));
   shell.setSize(recommendX, recommendY);
   // This centres the window on the first monitor; for 1920x1080 the offsets are (1920-1632)/2=144
   // and (1080-972)/2=54, and when the floor makes the window larger than the monitor, Math.max
   // clamps the offset to 0.
   shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - recommendX) / 2),
    monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - recommendY) / 2),
    recommendX, recommendY);
			shell.setBackground(new Color(display,
					new RGB(255, 128, 64)));
			shell.setText(title);

			// The FillLayout set next is replaced by a two-column GridLayout a few lines later,
			// which places topGroup and bottomGroup side by side.
			Composite mainDisplayArea = new Composite(shell, SWT.NONE);
			mainDisplayArea.setLayout(new FillLayout(SWT.VERTICAL));
			GridData mainGrid = new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1);
			mainDisplayArea.setLayoutData(mainGrid);

			GridLayout mainLayout = new GridLayout();
			mainLayout.numColumns = 2; // 2 columns
			mainDisplayArea.setLayout(mainLayout);

   topGroup = new Group(mainDisplayArea, SWT.NONE);
   topGroup.setLayout(new GridLayout(1, false));
   topGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// SWT.CHECK puts a checkbox on each row, and SWT.SINGLE limits selection to one row;
			// the items themselves are created in refreshMainTable rather than through the SetData
			// listener.
			table = new Table(topGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.CHECK | SWT.SINGLE);
			GridData dataTableGridData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(dataTableGridData);
			table.setCursor(cursor);
			Color tableBackColor = new Color(display, new RGB(255, 255, 208));
			table.setBackground(tableBackColor);
			Color tableForeColor = display.getSystemColor(SWT.COLOR_BLACK);
			table.setForeground(tableForeColor);

			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1));

			// Columns whose type starts with "int" are right-aligned; each column gets an equal
			// share of a third of the window width, so 1632 wide with 4 columns gives
			// 1632/3/4=136.
			TableColumn[] columns = new TableColumn[this.visibleColumnIndexes.length];
			for (int i = 0; i < columns.length; i++) {
				int columnIndex = this.visibleColumnIndexes[i];
				String[] columnDef = columnDefs.get(columnIndex);
				columns[i] = new TableColumn(table, ((columnDef[3]
						.startsWith("int")) ? SWT.RIGHT : SWT.LEFT));
				columns[i].setResizable(true);
				columns[i].setText(columnDef[2]);
				columns[i].setWidth(recommendX / 3 / columns.length);
				columns[i]
						.setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// The listener gets the display position i, not the definition position from
				// visibleColumnIndexes.
				SortActionListener sortListener = new SortActionListener(
						this, i);
				columns[i].addListener(SWT.Selection, sortListener);
			}

			// sort the data based on col 1
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));

			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			table.addListener(SWT.SetData, new VisibleRowRefreshListener(
					this));
			table.addListener(SWT.Selection,
					new TableSelectionListener10(this));

			// 顯示範圍設定button
			Button fillButton = new Button(topGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			// Button that opens the range setting; its listener receives the key pairs built
			// above.
			fillButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));
			fillButton.setFont(Bootstrap.userSession.getFont(10));
			fillButton.setImage(Bootstrap.displayState.imageByName("Range"));
			fillButton.setText("顯示範圍設定");
			fillButton.setCursor(cursor);
			fillButton.addSelectionListener(new FilterApplyListener9(this,
					colTempKeys));

			bottomGroup = new Group(mainDisplayArea, SWT.NONE);
			bottomGroup.setLayout(new GridLayout(1, false));
			bottomGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			bottomGroup.setFont(Bootstrap.userSession.getFont(8));
			bottomGroup.setText("");
			bottomGroup.setEnabled(true);

			// Same look as the main table but without checkboxes; SWT.H_SCROLL allows long values
			// to scroll sideways.
			infoTable = new Table(bottomGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			dataTableGridData = new GridData(GridData.FILL_BOTH);
			infoTable.setLayoutData(dataTableGridData);
			infoTable.setCursor(cursor);
			tableBackColor = new Color(display, new RGB(255, 255, 208));
			infoTable.setBackground(tableBackColor);
			tableForeColor = display.getSystemColor(SWT.COLOR_BLACK);
			infoTable.setForeground(tableForeColor);

			String[] columnTitles = { "內容", "設定值" };
			columns = new TableColumn[2];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = new TableColumn(infoTable, SWT.LEFT);
				columns[i].setText(columnTitles[i]);
				// Both columns take 30% of the window width, so 1632 gives 489 pixels each.
				columns[i].setWidth((int) (recommendX * 0.6 / 2.0));
				columns[i].setResizable(true);
			}

			infoTable.setFont(Bootstrap.userSession.getFont(12));
			infoTable.setHeaderVisible(false);
			infoTable.setLinesVisible(true);

			infoTable.addListener(SWT.MouseDown, new CellClickListener9(
					this));
			infoTable.addListener(SWT.MeasureItem,
					new RowHeightListener30(this));
			// This item count is temporary, because refreshInfoTable removes all items and creates
			// one per infoRows entry.
			infoTable.setItemCount(columnDefs.size());

			detailTable = new Table(bottomGroup, SWT.VIRTUAL | SWT.FULL_SELECTION
					| SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			dataTableGridData = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(dataTableGridData);
			detailTable.setCursor(cursor);
			tableBackColor = new Color(display, new RGB(255, 255, 208));
			detailTable.setBackground(tableBackColor);
			tableForeColor = display.getSystemColor(SWT.COLOR_BLACK);
			detailTable.setForeground(tableForeColor);

			String[] detailColumnTitles = { "序", "商品編號", "名稱", "數量",
					"單價", "金額", "島倉" };
			columns = new TableColumn[7];
			for (int i = 0; i < columns.length; i++) {
				// Columns 3, 4 and 5 (the numeric ones) are right-aligned; 0, 1, 2 and 6 stay
				// left-aligned.
				columns[i] = new TableColumn(detailTable, ((i > 2 && i != 6) ? SWT.RIGHT
						: SWT.LEFT));
				columns[i].setResizable(true);
				columns[i].setText(detailColumnTitles[i]);
				columns[i].setWidth((int) (recommendX * 0.6
						/ columns.length));
			}

			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);

			detailTable.addListener(SWT.MeasureItem,
					new RowHeightListener34(this));
			// Also temporary, since refreshDetailTable recreates the items from detailRows (at
			// least 20 rows after padding).
			detailTable.setItemCount(7);

			detailTable.addListener(SWT.MouseDown,
					new TableCellClickListener6(this));

			Composite queryButtonArea = new Composite(shell, SWT.NONE);
			GridData controlPanelGrid = new GridData(
					GridData.FILL_HORIZONTAL);
			queryButtonArea.setLayoutData(controlPanelGrid);
			GridLayout layout = new GridLayout(1, true);
			queryButtonArea.setLayout(layout);
			queryButtonArea.addPaintListener(new CyanGradientPaintListener(
					this));

			Group searchGroup = new Group(queryButtonArea, SWT.NONE);
			searchGroup
					.setLayout(new GridLayout(table.getColumnCount() * 2 + 1,
							true));
			searchGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					true, 1, 1));
			searchGroup.setEnabled(true);
			searchGroup.addPaintListener(new GradientBackgroundPainter17(
					this));

			Text[] columnTexts = new Text[table.getColumnCount()];
			Button[] columnButtons = new Button[table.getColumnCount()];
			for (int i = 0; i < columnTexts.length; i++) {
				int columnIndex = this.visibleColumnIndexes[i];
				String[] columnDef = columnDefs.get(columnIndex);
				// Slot 4 must parse as an integer; it caps the text length at 30, so a length of
				// 12 allows 12 characters and 80 allows 30.
				int sectionLength = Integer.valueOf(columnDef[4])
						.intValue();
				columnButtons[i] = new Button(searchGroup, SWT.CHECK);
				columnButtons[i].setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
						true, false, 1, 1));
				// Only the first column's checkbox starts selected; the listener gets the whole
				// button array and this index.
				columnButtons[i].setSelection(i == 0);
				columnButtons[i].setCursor(cursor);
				columnButtons[i].setFont(Bootstrap.userSession
						.getFont(11));
				columnButtons[i].setText(columnDef[2]);
				columnButtons[i].setForeground(display
						.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				RadioGroupListener2 radioListener = new RadioGroupListener2(
						this, columnButtons, i);
				columnButtons[i].addSelectionListener(radioListener);

				columnTexts[i] = new Text(searchGroup, SWT.BORDER);
				columnTexts[i]
						.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
								true, false, 1, 1));
				columnTexts[i].setFont(Bootstrap.userSession
						.getFont(11));
				columnTexts[i].setEnabled(true);
				// Each field is prefilled from the first main-table row at the same display
				// position, or left empty when no rows loaded.
				columnTexts[i]
						.setText(rows.size() > 0 ? rows.get(0)[i]
								: "");
				columnTexts[i]
						.setTextLimit(sectionLength >= 30 ? 30
								: sectionLength);
			}

			Button searchButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
			searchButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true,
					false, 1, 1));
			searchButton.setFont(Bootstrap.userSession.getFont(11));
			searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
			searchButton.setText("執行搜尋");
			searchButton.setCursor(cursor);
			// The search listener receives the checkbox and text arrays so it can read the chosen
			// column and its text.
			searchButton.addSelectionListener(new SearchListener4(this,
					columnButtons, columnTexts));

			// 加入工具列
			String[] captions = { "整理", "上頁", "下頁", "最前端", "最末端", "新增",
					"刪除", "轉檔", "離開" };
			// use image in this case
			Image[] images = { Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
     Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };

			Composite toolBarArea = new Composite(shell, SWT.NONE);
			toolBarArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout controlPanelLayout = new GridLayout(9, true);
			toolBarArea.setLayout(controlPanelLayout);
			toolBarArea.addPaintListener(new ReverseGradientPainter(this));

			toolBars = new ToolBar[captions.length];
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(toolBarArea, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
						true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128,
						0)));
				toolBars[i].setCursor(cursor);
				ToolItem item = new ToolItem(toolBars[i], SWT.PUSH);
				item.setText(captions[i]);
				item.setImage(images[i]);
				// Each tool item gets its own handler instance, built with the item itself and the
				// window title.
				item.addSelectionListener(new ToolbarSelectionHandler(this,
						item, title));
			}

			// Traversal key events on the window (such as Escape or Tab) go to this listener.
			shell.addListener(SWT.Traverse, new DetailResetListener(this));

			shell.open();

			// The last loaded row starts selected and in view; with no rows, index 0 is used.
			currentRow = rows.size() > 0 ? rows.size() - 1 : 0;
			refreshMainTable();
			refreshInfoTable();
			refreshDetailTable();
			// Prevent window from exiting too soon...
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// getStackTrace()[1] is the frame of the method that builds this message, so the
			// printed name is the enclosing method (here the constructor).
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		// This runs after the window closes and also after any exception caught above.
		parentShell.setEnabled(true);
	}

	/**
	 * Packs every column to its content, then works out how many rows fit in the table's current
	 * height.
	 */
	private void packColumns(final Table table) {
		TableColumn[] allColumns = table.getColumns();
		for (int i = 0, n = allColumns.length; i < n; i++) {
			allColumns[i].pack();
		}
		visibleRows = (table.getBounds().height - table.getHeaderHeight()
				+ table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds every item from rows inside a redraw pause, then restores the scroll position and
	 * selection from currentRow and shows the row count in the group title.
	 */
	final void refreshMainTable() {
  table.removeAll();
		table.setRedraw(false);
		for (int i = 0; i < this.rows.size(); i++) {
   TableItem item = new TableItem(table, SWT.NONE);
   item.setText(rows.get(i));
		}
		table.setRedraw(true);
		table.setTopIndex(this.currentRow);
		table.setSelection(this.currentRow);
		packColumns(table);
  topGroup.setText("總筆數 "+table.getItemCount());
	}


	/**
	 * Recreates one item per infoRows entry and colours the label column pink and the value column
	 * in two shades of green.
	 */
	final void refreshInfoTable() {
  infoTable.removeAll();
		for (int i = 0; i < this.infoRows.size(); i++) {
   TableItem item = new TableItem(infoTable, SWT.NONE);
			item.setText((String[]) infoRows.get(i));
			item.setBackground(0, new Color(display, new RGB(255, 220, 255)));

			// Rows 3, 6, 7 and 10 onward get the light green; rows 0-2, 4, 5, 8 and 9 get the
			// strong green, and 4, 5 and 8 are the rows updateTotals fills.
			if (i > 2 && i != 4 && i != 5 && i != 8 && i != 9) {
				item.setBackground(1, new Color(display, new RGB(187, 255, 187)));
			} else {
				item.setBackground(1, new Color(display, new RGB(87, 255, 87)));
			}
		}
		packColumns(infoTable);
	}

	/**
	 * Recreates the detail items; the sequence column is red and the other six are blue.
	 */
	final void refreshDetailTable() {
  detailTable.removeAll();
		for (int i = 0; i < this.detailRows.size(); i++) {
   TableItem item = new TableItem(detailTable, SWT.NONE);
   item.setText((String[]) this.detailRows.get(i));
   item.setForeground(0, new Color(display, new RGB(255, 0, 0)));
   item.setForeground(1, new Color(display, new RGB(0, 0, 255))); // 商品編號
   item.setForeground(2, new Color(display, new RGB(0, 0, 255))); // 商品名稱
   item.setForeground(3, new Color(display, new RGB(0, 0, 255))); // 數量
   item.setForeground(4, new Color(display, new RGB(0, 0, 255))); // 單價
   item.setForeground(5, new Color(display, new RGB(0, 0, 255))); // 金額
   item.setForeground(6, new Color(display, new RGB(0, 0, 255))); // 島倉
		}
		packColumns(detailTable);
	}


	/**
	 * Resets rows to an empty vector, then opens a 500x60 dialog centred on the first monitor with
	 * a progress bar. A ProgressUpdateThread4 is started with the display, bar and dialog. The
	 * method returns this.rows as it stands once the dialog is disposed, so the result is whatever
	 * was stored into rows while the dialog's event loop ran.
	 */
	final Vector loadRowsWithProgress() {
		rows = new Vector();

		try {

			Display display = Display.getDefault();
			Shell shell1 = new Shell(SWT.BORDER);
			Monitor[] primary = display.getMonitors();
			shell1.setSize(500, 60);
			// This centres the 500x60 dialog on the first monitor; on 1920x1080 it lands at (710,
			// 510).
			shell1.setBounds(primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width - 500) / 2),
				primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height - 60) / 2),
				500, 60);

			shell1.setBackground(new Color(this.display, new RGB(64, 128,
					128)));

			shell1.addPaintListener(new BorderPaintListener16(this, shell1,
					display));

			ProgressBar progressBar = new ProgressBar(shell1, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);

			progressBar.addPaintListener(new ProgressPercentPainter10(this,
					progressBar, display));

			ProgressUpdateThread4 updateThread = new ProgressUpdateThread4(
					this, display, progressBar, shell1);
			updateThread.start();
			shell1.setActive();
			shell1.open();
			// This nested event loop keeps the UI responsive while the dialog is open; any
			// exception here is ignored and the current rows are returned.
			while (!shell1.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}

		return rows;
	}

	/**
	 * Reads the main table rows for the current filter, formats each visible column as text and
	 * moves the given progress bar as rows arrive. It returns an empty vector when there is no
	 * connection, and a partial vector if a database error occurs part way.
	 */
	final Vector queryRows(ProgressBar progressBar) {
		SimpleDateFormat timestampFmt = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd");
		timestampFmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		Vector vector = new Vector();
		if (conn == null) {
			return vector;
		}

		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			int rowCount = 0;
			// With no filter, a single space keeps the SQL well formed; otherwise the raw clause
			// follows " where ".
			String estimateSql = this.whereClause.length() == 0 ? " " : " where "
					+ this.whereClause;

			// The row count is only used to scale the progress bar.
			ResultSet rsCnt = stmt.executeQuery("SELECT count(*) FROM "
					+ this.tableName + estimateSql);

			if (rsCnt.next()) {
				rowCount = rsCnt.getInt(1);
			}
			rsCnt.close();

			int progressCount = 0;
			String querySql = "select * from " + this.tableName;

			// This orders the rows by the key columns in their definition order; keys shift and
			// supply_id give " order by shift,supply_id" once the trailing comma is removed.
			String orderField = " order by ";
			for (int i = 0; i < keyColumns.size(); i++) {
				String[] keyColumn = keyColumns.get(i);
				orderField += keyColumn[1] + ",";
			}
			if (orderField.endsWith(",")) {
				orderField = orderField.substring(0, orderField.length() - 1);
			}

			querySql += estimateSql + orderField;
			ResultSet rs = stmt.executeQuery(querySql);
			while (rs.next()) {
				// The count guard avoids dividing by zero; with 200 rows, the 50th row sets the
				// bar to 50*100/200=25.
				if (rowCount > 0) {
					progressCount++;
					progressBar.setSelection(progressCount * 100
							/ rowCount);
				}
				// The array is sized for all definitions, but only the first
				// visibleColumnIndexes.length slots are filled, so later slots stay null.
				String[] returnRow = new String[columnDefs.size()];
				for (int i = 0; i < this.visibleColumnIndexes.length; i++) {
					int columnIndex = this.visibleColumnIndexes[i];
					String[] columnDef = columnDefs.get(columnIndex);

					// An empty slot 5 means zero decimals; a non-empty one must parse as an
					// integer.
					int decimals = columnDef[5].length() > 0 ? Integer
							.valueOf(columnDef[5]).intValue() : 0;
					// Types are matched by prefix except "date", which must match exactly, so a
					// type such as "datetime" falls through to the string branch.
					if (columnDef[3].startsWith("numeric")) {
						returnRow[i] = DataUtil.formatDecimal(new Double(rs
								.getDouble(columnIndex + 1)), decimals);
					} else if (columnDef[3].startsWith("timestamp")) {
						try {
							String dateStr = timestampFmt.format(rs
									.getTimestamp(columnIndex + 1));
							// A null timestamp makes the formatter throw and yields an empty cell;
							// only the timestamp format is pinned to GMT+8, and the date format
							// uses the default zone.
							returnRow[i] = dateStr.length() >= 19 ? dateStr
									.substring(0, 19) : dateStr;
						} catch (Exception e) {
							returnRow[i] = "";
						}
					} else if (columnDef[3].equals("date")) {
						try {
							String dateStr = dateFmt.format(rs
									.getDate(columnIndex + 1));
							returnRow[i] = dateStr.length() >= 10 ? dateStr
									.substring(0, 10) : dateStr;
						} catch (Exception e) {
							returnRow[i] = "";
						}
					} else {
						returnRow[i] = DbUtil.getStringByIndex(rs,
								columnIndex + 1, encoding);
					}
				}
				vector.addElement(returnRow);
			}
			rs.close();
			// 設定第一個建構鍵值, 以供按鈕直接操作
			if (vector.size() > 0) {
				for (int i = 0; i < keyColumns.size(); i++) {
					String[] keyColumn = keyColumns.get(i);
					int index = Integer.valueOf(
							keyColumns.get(i)[8]).intValue();
					if (keyColumn[9].length() == 0) {
						keyColumn[9] = ((String[]) vector.get(0))[index];
						keyColumns.set(i, keyColumn);
					}
				}
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return vector;
	}

	/**
	 * Despite its name, this returns the field/value pairs of the master row whose key columns
	 * equal the slot-9 values, with one {label, value} pair per column definition.
	 */
	final Vector buildWhereClause() {
		Vector vector = new Vector();

		PreparedStatement stmt = null;
		try {
			// 設定第一個建構鍵值, 以供選取資料
			String whereCnd = " where ";
			// Two keys build " where shift=? and supply_id=? and "; cutting the last four
			// characters removes the final "and ", which leaves a trailing space.
			for (int i = 0; i < keyColumns.size(); i++) {
				String field = keyColumns.get(i)[1];
				whereCnd += field + "=? and ";
			}
			if (whereCnd.endsWith("and ")) {
				whereCnd = whereCnd.substring(0, whereCnd.length() - 4);
			}

			String querySql = "select * from " + this.tableName + whereCnd;

			stmt = conn.prepareStatement(querySql);
			for (int i = 0; i < keyColumns.size(); i++) {
				String[] keyColumn = keyColumns.get(i);
				// Binding goes through setKeyValue, so each slot-9 value must parse for its column
				// type; an empty value in an int key throws, the error is printed, and an empty
				// vector comes back.
				setKeyValue(stmt, i + 1, keyColumn, keyColumn[9]);
			}
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				for (int i = 0; i < columnDefs.size(); i++) {
					String[] columnDef = columnDefs.get(i);

					String columnName = columnDef[1];
					String datatype = columnDef[3];
					String decimalsStr = columnDef[5];
					String[] returnRow = { columnDef[2], "" };

					// Integer-like types are read with getInt, numeric ones are rounded to the
					// column's decimals (empty means 0), and all others are read as strings, which
					// may be null.
					if (datatype.startsWith("int") || datatype.startsWith("smallint")
							|| datatype.startsWith("double")) {
      returnRow[1] = "" + rs.getInt(columnName);
					} else if (datatype.startsWith("numeric")) {
      int decimals = Integer.valueOf(
        decimalsStr.length() == 0 ? "0" : decimalsStr).intValue();
						returnRow[1] = ""
								+ DataUtil.roundTo(rs
										.getDouble(columnName), decimals);
					} else {
						returnRow[1] = rs.getString(columnName);
					}

					vector.addElement(returnRow);
				}
			} else {
				for (int i = 0; i < columnDefs.size(); i++) {
					String[] columnDef = columnDefs.get(i);

					String[] returnRow = { columnDef[2], "" };
					vector.addElement(returnRow);
				}
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return vector;
	}


	/**
	 * Loads the detail lines whose shift and supply_id equal the values of the first two info
	 * rows, and pads them so sequences 1 through 20 are each present.
	 */
	final Vector loadDetailRows() {
		String shiftCode = this.infoRows.size() > 0 ? ((String[]) this.infoRows
				.get(0))[1] : "";
		String supplyCode = this.infoRows.size() > 1 ? ((String[]) this.infoRows
				.get(1))[1] : "";

		Vector vector = new Vector();
		PreparedStatement stmt = null;
		try {
			String querySql = "select * " + " from " + this.detailTableName
					+ " where shift=? " + " and supply_id=?" + " order by seq";
			stmt = conn.prepareStatement(querySql);
			stmt.setString(1, shiftCode);
			stmt.setString(2, supplyCode);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				int seq = rs.getInt("seq");
				String id = rs.getString("id");
				String name = rs.getString("name");
				int qty = rs.getInt("qty");
				double unitPrice = DataUtil
						.roundTo(rs.getDouble("price"), 3);
				int totalAmt = rs.getInt("amt");
				String call8 = rs.getString("dot");

				// The sequence is formatted by DataUtil.padInt with width 2; the padding loop
				// below compares against the same format, so both sides must use it.
				vector.addElement(new String[] { DataUtil.padInt(seq, 2), id,
						name, String.valueOf(qty), String.valueOf(unitPrice),
						String.valueOf(totalAmt), call8 });
			}
			rs.close();

			// Each of sequences 1 to 20 with no loaded line gets a blank row with zeros; loaded
			// lines with sequences outside 1 to 20 are kept as they are.
			for (int i = 1; i <= 20; i++) {
				String findSeq = DataUtil.padInt(i, 2);

				boolean isNewRow = true;
				for (int j = 0; j < vector.size(); j++) {
					if (findSeq.equals(((String[]) vector.get(j))[0])) {
						isNewRow = false;
						break;
					}
				}
				if (isNewRow) {
					vector.addElement(new String[] { findSeq, "", "", "0", "0",
							"0", "" });
				}
			}

			// This sorts all rows by the sequence text in ascending order, so padded and loaded
			// lines interleave by sequence.
			vector = DbUtil.sortRows(vector, 0, SWT.UP, null);
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return vector;
	}

	/**
	 * Writes the info table's values back to the master row identified by the current key values.
	 * It returns 1 on success and -1 on any error, after a rollback. Totals are recalculated and
	 * written afterwards in both cases.
	 */
	final int updateRows() {
		int result = 0;

		Statement stmt = null;
		try {
			stmt = conn.createStatement();

			// 利用PrepareStatement, 批次處理
			PreparedStatement ps = conn.prepareStatement(this.insertSql);

			// Info row i is bound as parameter i+1 using columnDefs entry i, so the info rows must
			// stay in definition order.
			for (int i = 0; i < this.infoTable.getItems().length; i++) {
				String columnValue = this.infoTable.getItems()[i].getText(1);
				String[] columnDef = columnDefs.get(i);

				String datatype = columnDef[3];
				// Slot 5 is parsed for every column, so an empty decimal field throws and the
				// whole update fails with -1.
				int decimals = Integer.valueOf(columnDef[5]).intValue();

				// 異動時間以目前時間寫入
				if (columnDefs.get(i)[1].equals("modify_time")) {
					columnValue = DataUtil.getDateTime();
				}

				if (datatype.startsWith("int") || datatype.startsWith("smallint")
						|| datatype.startsWith("double")) {
					// An empty integer or numeric value is written as 0; non-numeric text throws
					// and fails the update.
					ps.setInt(i + 1, Integer.valueOf(
							columnValue.length() == 0 ? "0" : columnValue)
							.intValue());
				} else if (datatype.startsWith("numeric")) {
					double doubleValue = DataUtil
							.roundTo(Double
									.valueOf(columnValue.length() == 0 ? "0"
											: columnValue), decimals);
					ps.setDouble(i + 1, doubleValue);
				} else if (datatype.startsWith("timestamp")) {
					// Values of at least 19 characters are cut to 19 and have slashes turned into
					// dashes, which gives the form Timestamp.valueOf expects; shorter values are
					// replaced by the current time.
					if (columnValue.length() >= 19) {
						String substrVal = columnValue.substring(0, 19);
						substrVal = substrVal.substring(0, 19);
						ps.setTimestamp(i + 1, java.sql.Timestamp
								.valueOf(substrVal.replace("/", "-")));
					} else {
						ps.setTimestamp(i + 1, java.sql.Timestamp
								.valueOf((DataUtil.getDateTime())
										.replace("/", "-")));
					}
				} else if (datatype.startsWith("date")) {
					// Only a value of exactly 10 characters is used as a date; any other length
					// becomes today's date.
					if (columnValue.length() == 10) {
						ps.setDate(i + 1, java.sql.Date.valueOf(columnValue
								.replace("/", "-")));
					} else {
						ps.setDate(i + 1, java.sql.Date.valueOf((DataUtil
								.getDate()).replace("/", "-")));
					}
				} else {
					ps.setString(i + 1, columnValue);
				}
			}
			// Key values come after the info values, so with 10 info rows and 2 keys the key
			// parameters are 11 and 12.
			for (int i = 0; i < this.keyColumns.size(); i++) {
				String[] whereField = this.keyColumns.get(i);
				String type = this.keyColumns.get(i)[3];
				int decimals = Integer.valueOf(
						this.keyColumns.get(i)[5]).intValue();
				if (type.startsWith("int")) {
					ps.setInt(infoTable.getItems().length + i + 1, Integer
							.valueOf(whereField[9]).intValue());
				} else if (type.startsWith("numeric")) {
					ps.setDouble(infoTable.getItems().length + i + 1,
							DataUtil.roundTo(Double
									.valueOf(whereField[9]).doubleValue(),
									decimals));
				} else if (type.startsWith("timestamp")) {
					ps
							.setTimestamp(infoTable.getItems().length + i + 1,
									java.sql.Timestamp.valueOf(whereField[9]
											.replace("/", "-")));
				} else if (type.startsWith("date")) {
					ps.setDate(infoTable.getItems().length + i + 1, java.sql.Date
							.valueOf(whereField[9].replace("/", "-")));
				} else {
					ps.setString(infoTable.getItems().length + i + 1,
							whereField[9]);
				}
			}

			ps.addBatch();
			// Auto-commit is turned off only around the single batch and then turned back on,
			// which commits it.
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();

			result = 1;
		} catch (Exception e) {
			result = -1;
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		// Totals are recomputed from the detail grid even when the update above failed.
		updateTotals();

		return result;
	}


	/**
	 * Inserts a new master row holding only the given key values, unless a row with those keys
	 * already exists. The new row then gets its supplier name, edit time and editor filled in. It
	 * returns true only when a new row was inserted; an existing key or any error gives false.
	 */
	final boolean saveRow(Vector values) {
		boolean result = false;

		PreparedStatement stmt = null;
		try {
			// 先判斷資料表中是否有存在相同的KEY值, 若無則append
			String estimateSql = " where ";
			// The number of values decides how many key columns are matched: value i goes with
			// keyColumns entry i, so fewer values than keys gives a partial match.
			for (int i = 0; i < values.size(); i++) {
				String[] keyColumn = this.keyColumns.get(i);
				estimateSql += keyColumn[1] + "=? and ";
			}
			if (estimateSql.endsWith("and ")) {
				estimateSql = estimateSql.substring(0, estimateSql.length() - 4);
			}

			// 檢查資料表中有無存在相同的key
			stmt = conn.prepareStatement("SELECT * FROM "
					+ this.tableName + " " + estimateSql);
			for (int i = 0; i < values.size(); i++) {
				setKeyValue(stmt, i + 1, this.keyColumns.get(i),
						(String) values.get(i));
			}
			ResultSet rsCnt = stmt.executeQuery();
			// Any matching row counts as existing; the row contents are not looked at.
			boolean dataExists = rsCnt.next();
			rsCnt.close();
			// 若原資料表中, 該筆資料不存在, append進去

			if (dataExists == false) {
				String insertSql = "insert into " + this.tableName + " (";
				String valuesSql = " values (";
				// The insert lists every key column while the loop below binds only values.size()
				// parameters, so callers pass one value per key.
				for (int i = 0; i < this.keyColumns.size(); i++) {
					String[] keyColumn = this.keyColumns.get(i);
					insertSql += keyColumn[1] + ",";
					valuesSql += "?,";
				}
				if (insertSql.endsWith(",")) {
					insertSql = insertSql.substring(0, insertSql.length() - 1)
							+ ")";
				}
				if (valuesSql.endsWith(",")) {
					valuesSql = valuesSql.substring(0, valuesSql.length() - 1)
							+ ")";
				}
				insertSql += valuesSql;
				PreparedStatement ps = conn.prepareStatement(insertSql);

				String shiftCode = "";
				String supplyCode = "";
				for (int j = 0; j < values.size(); j++) {
					String field = this.keyColumns.get(j)[1];
					String type = this.keyColumns.get(j)[3];
					int decimals = Integer.valueOf(
							this.keyColumns.get(j)[5])
							.intValue();
					if (type.startsWith("int")) {
						ps.setInt(j + 1, Integer.valueOf(
								(String) values.get(j)).intValue());
					} else if (type.startsWith("numeric")) {
						ps.setDouble(j + 1, DataUtil.roundTo(Double
								.valueOf((String) values.get(j))
								.doubleValue(), decimals));
					} else if (type.startsWith("timestamp")) {
						ps.setTimestamp(j + 1, java.sql.Timestamp
								.valueOf(((String) values.get(j)).replace(
										"/", "-")));
					} else if (type.startsWith("date")) {
						ps.setDate(j + 1, java.sql.Date
								.valueOf(((String) values.get(j)).replace(
										"/", "-")));
					} else {
						ps.setString(j + 1, (String) values.get(j));
					}

					// The shift and supply_id values are kept for the follow-up update, which
					// matches on them by name.
					if (field.equals("shift")) {
						shiftCode = (String) values.get(j);
					} else if (field.equals("supply_id")) {
						supplyCode = (String) values.get(j);
					}
				}

				ps.addBatch();
				conn.setAutoCommit(false);
				ps.executeBatch();
				conn.setAutoCommit(true);
				ps.close();

    // The supplier name comes from d_prd_supply, or is an empty string when the id is not found
    // there.
    String supplyName = lookupSupplyName(supplyCode);

    String modifyTime = DataUtil.getDateTime();
    // The editor name written to employee_name is taken from Bootstrap.settings.ds.
    String modifier = Bootstrap.settings.ds;

    String updateSql = "update " + this.tableName
        + " set supply_name=?"
        + ",modify_time='" +  modifyTime + "'"
        + ",employee_name=?"
        + " where shift=?"
        + " and supply_id=?";
    PreparedStatement updatePs = conn.prepareStatement(updateSql);
    updatePs.setString(1, supplyName);
    updatePs.setString(2, modifier);
    updatePs.setString(3, shiftCode);
    updatePs.setString(4, supplyCode);
    updatePs.executeUpdate();
    updatePs.close();
				result = true; // 成功
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return result;
	}


	/**
	 * Deletes the master rows for each key array in rowIndexs, and the detail rows sharing each
	 * row's shift and supply_id. It returns true once both batches run and false after an error
	 * and rollback.
	 */
	final boolean deleteRows(Vector rowIndexs) {
		boolean result = false;

		try {
			String deleteSql = "delete from " + this.tableName + " where ";
			for (int i = 0; i < this.keyColumns.size(); i++) {
				String[] keyColumn = this.keyColumns.get(i);
				deleteSql += keyColumn[1] + "=? and ";
			}
			if (deleteSql.endsWith("and ")) {
				deleteSql = deleteSql.substring(0, deleteSql.length() - 4);
			}

			String detailDeleteSql = "delete from " + this.detailTableName
					+ " where shift=? and supply_id=?";
			PreparedStatement ps = conn.prepareStatement(deleteSql);
			PreparedStatement detailPs = conn.prepareStatement(detailDeleteSql);

			for (int i = 0; i < rowIndexs.size(); i++) {
				String shiftCode = "";
				String supplyCode = "";
				// Each element is a String[] of key values in keyColumns order; value j is
				// converted by keyColumns entry j's type.
				for (int j = 0; j < ((String[]) rowIndexs.get(i)).length; j++) {
					String field = this.keyColumns.get(j)[1];
					String type = this.keyColumns.get(j)[3];
					int decimals = Integer.valueOf(
							this.keyColumns.get(j)[5])
							.intValue();
					if (type.startsWith("int")) {
						ps.setInt(j + 1, Integer
								.valueOf(((String[]) rowIndexs.get(i))[j])
								.intValue());
					} else if (type.startsWith("numeric")) {
						ps.setDouble(j + 1, DataUtil.roundTo(Double
								.valueOf(((String[]) rowIndexs.get(i))[j])
								.doubleValue(), decimals));
					} else if (type.startsWith("timestamp")) {
						ps.setTimestamp(j + 1, java.sql.Timestamp
								.valueOf(((String[]) rowIndexs.get(i))[j]
										.replace("/", "-")));
					} else if (type.startsWith("date")) {
						ps.setDate(j + 1, java.sql.Date
								.valueOf(((String[]) rowIndexs.get(i))[j]
										.replace("/", "-")));
					} else {
						ps.setString(j + 1, ((String[]) rowIndexs.get(i))[j]);
					}

					if (field.equals("shift")) {
						shiftCode = ((String[]) rowIndexs.get(i))[j];
					} else if (field.equals("supply_id")) {
						supplyCode = ((String[]) rowIndexs.get(i))[j];
					}
				}
				ps.addBatch();

				// When the key columns include no field named shift or supply_id, an empty string
				// is bound for it.
				detailPs.setString(1, shiftCode);
				detailPs.setString(2, supplyCode);
				detailPs.addBatch();
			}
			// Both batches run in one auto-commit-off span, so master and detail deletions are
			// committed together when auto-commit is turned back on.
			conn.setAutoCommit(false);
			ps.executeBatch();
			detailPs.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
			detailPs.close();

			result = true; // 成功
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
			DbUtil.rollback(conn);
		}

		return result;
	}


	/**
	 * Returns every filtered master row with all columns formatted as text, in key order, with a
	 * first element holding the column labels; the list query and formatting rules match
	 * queryRows.
	 */
	final Vector queryAllRows() {
		Vector vector = new Vector();
		String[] returnRow = new String[columnDefs.size()];

		for (int j = 0; j < columnDefs.size(); j++) {
			String[] columnDef = columnDefs.get(j);
			returnRow[j] = columnDef[2];
		}
		vector.addElement(returnRow);

		SimpleDateFormat timestampFmt = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd");
		timestampFmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			String estimateSql = this.whereClause.length() == 0 ? " " : " where "
					+ this.whereClause;

			String querySql = "select * from " + this.tableName;

			String orderField = " order by ";
			for (int i = 0; i < keyColumns.size(); i++) {
				String[] keyColumn = keyColumns.get(i);
				orderField += keyColumn[1] + ",";
			}
			if (orderField.endsWith(",")) {
				orderField = orderField.substring(0, orderField.length() - 1);
			}

			querySql += estimateSql + orderField;
			ResultSet rs = stmt.executeQuery(querySql);
			while (rs.next()) {
				// Unlike queryRows, array position i here is definition i and result column i+1,
				// so every column is included.
				returnRow = new String[columnDefs.size()];
				for (int i = 0; i < returnRow.length; i++) {
					String[] columnDef = columnDefs.get(i);

					int decimals = columnDef[5].length() > 0 ? Integer
							.valueOf(columnDef[5]).intValue() : 0;
					if (columnDef[3].startsWith("numeric")) {
							returnRow[i] = DataUtil.formatDecimal(new Double(rs
                        .getDouble(i + 1)), decimals);
					} else if (columnDef[3].startsWith("timestamp")) {
						try {
							String dateStr = timestampFmt.format(rs
									.getTimestamp(i + 1));
							returnRow[i] = dateStr.length() >= 19 ? dateStr
									.substring(0, 19) : dateStr;
						} catch (Exception e) {
							returnRow[i] = "";
						}
					} else if (columnDef[3].equals("date")) {
						try {
							String dateStr = dateFmt.format(rs.getDate(i + 1));
							returnRow[i] = dateStr.length() >= 10 ? dateStr
									.substring(0, 10) : dateStr;
						} catch (Exception e) {
							returnRow[i] = "";
						}
					} else {
						returnRow[i] = DbUtil.getStringByIndex(rs, i + 1,
								encoding);
					}
				}
				vector.addElement(returnRow);
			}
			rs.close();

		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return vector;
	}


	/**
	 * Saves one detail grid row. It updates the stored line when one with the same shift,
	 * supply_id, tax_fg and sequence exists, and inserts it otherwise. It then records the product
	 * through DbUtil.insertPrdCorrect and recomputes the master totals.
	 */
	final void saveDetailRow(int rowIndex) {
		String shiftCode = "";
		String supplyCode = "";
		String taxCode = "";

		// The three master values are found by matching each info row's definition name, so their
		// position in the info table does not matter.
		for (int i = 0; i < infoTable.getItemCount(); i++) {
			String[] columnDef = columnDefs.get(i);

			String field = columnDef[1];
			String columnValue = infoTable.getItems()[i].getText(1);

			if (field.equals("shift")) {
				shiftCode = columnValue;
			} else if (field.equals("supply_id")) {
				supplyCode = columnValue;
			} else if (field.equals("tax_fg")) {
				taxCode = columnValue;
			}
		}

		// The sequence cell is parsed as an integer, so "05" becomes 5; a non-numeric cell throws
		// here, before the try block.
		int colSeq = Integer.valueOf(detailTable.getItems()[rowIndex].getText(0))
				.intValue();

		PreparedStatement stmt = null;
		try {
			String insertSql = DbUtil.buildInsertSql(conn,
					this.detailTableName);
			String updateSql = DbUtil.buildUpdateSql(conn,
					this.detailTableName);

			PreparedStatement psInsert = conn.prepareStatement(insertSql);
			PreparedStatement psUpdate = conn.prepareStatement(updateSql);

			String querySql = "select * " + " from " + this.detailTableName
					+ " where shift=? and supply_id=? and tax_fg=? and seq=?";
			stmt = conn.prepareStatement(querySql);
			stmt.setString(1, shiftCode);
			stmt.setString(2, supplyCode);
			stmt.setString(3, taxCode);
			stmt.setInt(4, colSeq);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				int qtyValue = 0;
				double prodPrice = 0;
				psUpdate.setString(1, taxCode);
				// Display column i maps to detail definition i+3, so the first three detail
				// definitions have no display column.
				for (int i = 1; i < this.detailTable.getColumnCount(); i++) {
					String columnValue = this.detailTable.getItems()[rowIndex]
							.getText(i);
					String[] columnDef = detailColumnDefs.get(i + 3);

					String field = columnDef[1];
					String datatype = columnDef[3];
					int decimals = Integer.valueOf(columnDef[5]).intValue();
					// The amount is derived from quantity and price only if their columns come
					// before the amount column, since the values are gathered during the same
					// left-to-right pass.
					if (field.equals("qty")) {
						columnValue = columnValue.length() == 0 ? "0"
								: columnValue;
						qtyValue = Integer.valueOf(columnValue).intValue();
					} else if (field.equals("price")) {
						columnValue = columnValue.length() == 0 ? "0"
								: columnValue;
						prodPrice = DataUtil.roundTo(Double
								.valueOf(columnValue).doubleValue(), decimals);
					} else if (field.equals("amt")) {
						// The amount is quantity times price rounded to zero decimals and cut to
						// an int; a quantity of 4 at 12.5 gives 50.
						double totalPrice = DataUtil
								.multiplyRound(qtyValue, prodPrice, 0);
						columnValue = String.valueOf((int) totalPrice);
						// In the update branch the new amount is also written into the grid, so
						// updateTotals sums the recomputed value.
						this.detailTable.getItems()[rowIndex].setText(i,
								columnValue);
					}

					if (datatype.startsWith("int") || datatype.startsWith("smallint")
							|| datatype.startsWith("double")) {
						psUpdate.setInt(i, Integer
								.valueOf(
										columnValue.length() == 0 ? "0"
												: columnValue).intValue());
					} else if (datatype.startsWith("numeric")) {
						double doubleValue = DataUtil.roundTo(Double
								.valueOf(
										columnValue.length() == 0 ? "0"
												: columnValue).doubleValue(),
								decimals);
						psUpdate.setDouble(i, doubleValue);
					} else {
						psUpdate.setString(i, columnValue);
					}
				}
				// The WHERE parameters follow the seven column slots: shift at 7, supply_id at 8,
				// tax_fg at 9 and sequence at 10.
				psUpdate.setString(this.detailTable.getColumnCount(), shiftCode);
				psUpdate.setString(this.detailTable.getColumnCount() + 1,
						supplyCode);
				psUpdate.setString(this.detailTable.getColumnCount() + 2, taxCode);
				psUpdate.setInt(this.detailTable.getColumnCount() + 3, colSeq);
				psUpdate.addBatch();
			} else { // 原資料表中, 該筆資料不存在, append進去
				// The first four insert parameters are the identifying fields, and display column
				// i follows as parameter i+4, so columns 1 to 6 fill 5 to 10.
				psInsert.setString(1, shiftCode);
				psInsert.setString(2, supplyCode);
				psInsert.setString(3, taxCode);
				psInsert.setInt(4, colSeq);

				int qtyValue = 0;
				double prodPrice = 0;
				for (int i = 1; i < this.detailTable.getColumnCount(); i++) {
					String columnValue = this.detailTable.getItems()[rowIndex]
							.getText(i);
					String[] columnDef = detailColumnDefs.get(i + 3);

					String field = columnDef[1];
					String datatype = columnDef[3];
					int decimals = Integer.valueOf(columnDef[5]).intValue();
					if (field.equals("qty")) {
						columnValue = columnValue.length() == 0 ? "0"
								: columnValue;
						qtyValue = Integer.valueOf(columnValue).intValue();
					} else if (field.equals("price")) {
						columnValue = columnValue.length() == 0 ? "0"
								: columnValue;
						prodPrice = DataUtil.roundTo(Double
								.valueOf(columnValue).doubleValue(), decimals);
					} else if (field.equals("amt")) {
						double totalPrice = DataUtil
								.multiplyRound(qtyValue, prodPrice, 0);
						columnValue = String.valueOf((int) totalPrice);
					}

					if (datatype.startsWith("int") || datatype.startsWith("smallint")
							|| datatype.startsWith("double")) {
						psInsert.setInt(i + 4, Integer.valueOf(
								columnValue.length() == 0 ? "0" : columnValue)
								.intValue());
					} else if (datatype.startsWith("numeric")) {
						double doubleValue = DataUtil.roundTo(Double
								.valueOf(
										columnValue.length() == 0 ? "0"
												: columnValue).doubleValue(),
								decimals);
						psInsert.setDouble(i + 4, doubleValue);
					} else {
						psInsert.setString(i + 4, columnValue);
					}
				}
				psInsert.addBatch();
			}

			// Only one of the two statements has a batch entry; both are executed inside the same
			// auto-commit-off span.
			conn.setAutoCommit(false);
			psInsert.executeBatch();
			psUpdate.executeBatch();
			conn.setAutoCommit(true);
			psInsert.close();
			psUpdate.close();

   // Only the first three characters of the shift are passed; a shorter shift throws, and the
   // exception is caught and rolled back like a database error.
   DbUtil.insertPrdCorrect(shiftCode.substring(0, 3),
				this.detailTable.getItems()[rowIndex].getText(1));
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
			DbUtil.rollback(conn);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		// Totals are refreshed whether or not the save succeeded.
		updateTotals();
	}

	/**
	 * Recomputes the master total and tax from the detail grid's amount column, shows them in info
	 * rows 4 and 5 with the edit time in row 8, and writes them to the master row matching shift
	 * and supply_id.
	 */
	private void updateTotals() {
		String shiftCode = "";
		String supplyCode = "";
		String taxCode = "";
		String invoiceNo = "";

		for (int i = 0; i < infoTable.getItemCount(); i++) {
			String[] columnDef = columnDefs.get(i);

			String field = columnDef[1];
			String columnValue = infoTable.getItems()[i].getText(1);

			if (field.equals("invoice")) {
				invoiceNo = columnValue;
			} else if (field.equals("shift")) {
				shiftCode = columnValue;
			} else if (field.equals("supply_id")) {
				supplyCode = columnValue;
			} else if (field.equals("tax_fg")) {
				taxCode = columnValue;
			}
		}

		// Blank amount cells are skipped; any other cell must be an integer or the parse throws
		// out of this method.
		int totalPrice = 0;
		int taxPrice = 0;
		for (int i = 0; i < detailTable.getItemCount(); i++) {
			String columnValue = detailTable.getItems()[i].getText(5);
			if (columnValue.length() > 0) {
				totalPrice += Integer.valueOf(columnValue).intValue();
			}
		}
		// When tax_fg equals the label checked here, the sum is grossed up by 5% and rounded, so
		// 1000 becomes 1050.
		if (taxCode.equals("未稅")) {
			totalPrice = (int) DataUtil.multiplyRound(totalPrice, 1.05, 0);
		}
		// Tax is computed only for a 10-character invoice number: 1050 gives 1050*0.05=52.5, and
		// 52.5/1.05 rounds to 50; with any other length it stays 0.
		if (invoiceNo.length() == 10) {
			taxPrice = (int) DataUtil.divideRound(DataUtil
					.multiplyRound(totalPrice, 0.05, 1), 1.05, 0);
		}

		String modifyTime = DataUtil.getDateTime();
		// Rows 4, 5 and 8 are fixed positions, so they depend on the master column order returned
		// by DbUtil.
		infoTable.getItems()[4].setText(1, String.valueOf(totalPrice));
		infoTable.getItems()[5].setText(1, String.valueOf(taxPrice));
		infoTable.getItems()[8].setText(1, modifyTime);

		try {
			String updateSql = "update d_prd_in set total_amt=?,total_tax=?"
					+ ",modify_time='" + modifyTime + "'" + " where shift=?"
					+ " and supply_id=?";
			PreparedStatement ps = conn.prepareStatement(updateSql);

			ps.setInt(1, totalPrice);
			ps.setInt(2, taxPrice);
			ps.setString(3, shiftCode);
			ps.setString(4, supplyCode);
			ps.addBatch();
			conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
			DbUtil.rollback(conn);
		}
	}


	/**
	 * Sums the integer values in text such as "A1=10|B2=20@C3=5", which gives 35. Both "|" and "@"
	 * separate entries, and only entries with a two-character name and a non-empty value count, so
	 * "abc=3" is skipped. A non-numeric value throws NumberFormatException to the caller, and
	 * empty input returns 0.
	 */
	static int sumAmounts(String values) {
		if (values.length() == 0)
			return 0;

		int sum = 0;
		values = values.replace("|", "@");
		String[] columnValues = values.split("@");
		for (int i = 0; i < columnValues.length; i++) {
			String[] items = columnValues[i].split("=");
			if (items.length == 2 && items[0].length() == 2
					&& items[1].length() > 0) {
				sum += Integer.valueOf(items[1]).intValue();
			}
		}

		return sum;
	}


	/**
	 * Returns the supply_name stored for the id in d_prd_supply, or an empty string when there is
	 * no match or an error occurs.
	 */
	final String lookupSupplyName(String id) {
		String result = "";

		PreparedStatement stmt = null;
		try {
			String querySql = "SELECT supply_name FROM d_prd_supply where supply_id=?";
			stmt = conn.prepareStatement(querySql);
			stmt.setString(1, id);

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getString(1);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return result;
	}


	/**
	 * Looks up the name column for the id in the table "d_prd_" plus type, using the report
	 * connection from Bootstrap; a table that does not exist, a missing id or an error all give an
	 * empty string.
	 */
	static String lookupMasterName(String id, String type) {
		String result = "";

		PreparedStatement stmt = null;
		try {
			String tableName = "d_prd_" + type;
			if (DbUtil.tableExists(Bootstrap.getReportConnection(),
					tableName)) {
				String querySql = "SELECT * FROM " + tableName + " where id=?";
				stmt = Bootstrap.getReportConnection().prepareStatement(querySql);
				stmt.setString(1, id);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					result = rs.getString("name");
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()
					+ "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + e);
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}

		return result;
	}


	public static String getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(String currentUser) {
		OrderPanel.currentUser = currentUser;
	}

	/**
	 * Binds a key value by the column's type prefix and converts slashes to dashes for timestamps
	 * and dates. Slot 5 is parsed for every type, so an empty decimal field throws before anything
	 * is bound.
	 */
	private static void setKeyValue(PreparedStatement ps, int index,
			String[] keyColumn, String value) throws Exception {
		String type = keyColumn[3];
		int decimals = Integer.valueOf(keyColumn[5]).intValue();
		if (type.startsWith("int")) {
			ps.setInt(index, Integer.valueOf(value).intValue());
		} else if (type.startsWith("numeric")) {
			ps.setDouble(index, DataUtil.roundTo(Double.valueOf(value)
					.doubleValue(), decimals));
		} else if (type.startsWith("timestamp")) {
			ps.setTimestamp(index, java.sql.Timestamp.valueOf(value.replace(
					"/", "-")));
		} else if (type.startsWith("date")) {
			ps.setDate(index, java.sql.Date.valueOf(value.replace("/", "-")));
		} else {
			ps.setString(index, value);
		}
	}

	/**
	 * Returns the positional label list passed to DbUtil.getColumnDefinitions: the master list for
	 * d_prd_in, and the detail list for any other table name.
	 */
	private static String[] columnLabels(String tableName) {
		String[] returnColumnDefs = null;

		if (tableName.equals("d_prd_in")) {
			returnColumnDefs = new String[] { "班別#shift", "廠商編號#d_prd_supply",
					"廠商名稱", "稅別#tax_fg", "總金額", "稅額", "發票號碼(u)", "註記",
					"編輯時間", "登錄者" };
		} else {
			returnColumnDefs = new String[] { "班別", "廠商編號", "稅別", "序",
					"商品編號", "名稱", "數量", "單價", "金額", "島倉" };
		}

		return returnColumnDefs;
	}

}
