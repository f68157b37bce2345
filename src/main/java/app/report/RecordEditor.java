/*
 * Builds and runs an editor window for one table and its detail table. A checkable list of records
 * fills the left side. On the right sits an edit grid with one row per column of the selected
 * record, and the matching detail rows sit under it, with a toolbar along the bottom. The
 * constructor reads column definitions and data through DataUtil, creates every widget, fills the
 * three tables and then pumps the SWT event loop until the window is disposed, so it returns only
 * after the window closes. Listener objects receive this editor and call back into its fill,
 * focus, save and mode methods. Cell editing works on the editTexts/editCombos grids for the edit
 * table and detailTexts/detailCombos for the detail table: saveCell validates and propagates a
 * value, focusNext and focusPrevious walk the grids, and setEditMode switches the buttons between
 * browsing and editing.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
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
 * Although it extends Thread, the constructor itself builds the window and runs its event loop on
 * the calling thread. Fields are package-visible so the listener classes that receive this
 * instance can reach the widgets and data.
 */
public final class RecordEditor extends Thread implements Runnable {
	Shell window;
	Display display;
	private Cursor cursor;
	private Group countGroup;
	Group editGroup;
	private Group tempGroup;
	private Group toolbarGroup;

	Table mainTable;
	Table editTable;	
	Table detailTable;

	/**
	 * Main-table rows as String arrays, one per record, in query order; fillMainTable copies each
	 * array into a TableItem.
	 */
	Vector rows;// 資料內容
	/**
	 * One String array per column definition: edit row i describes columnDefs entry i, and
	 * setRowColors, copyEditedToMain and checkNotVoided all rely on that alignment.
	 */
	Vector<String[]> editRows;// 資料內容
	Vector detailRows;// 資料內容
	/**
	 * Each entry is a String array per column; setRowColors reads positions 0, 3 and 9 to 12, and
	 * copyEditedToMain reads position 13.
	 */
	Vector columnDefs; // 表格欄位的名稱與型別
	Vector<String[]> fieldDefs; // 表格欄位的名稱與型別
	
	Connection conn;
	/**
	 * Rows per visible page, starting at 20; packColumns recomputes it from the table height and
	 * item height.
	 */
	int mainPageSize = 20; // 表格每頁資料筆數
	int editPageSize = 20; // 表格每頁資料筆數
	int detailPageSize = 20; // 表格每頁資料筆數
	String keyColumns = "";
	/**
	 * Read here when building the header tooltip text.
	 */
	int dir = SWT.UP; // 排序方向
	/**
	 * Index of the main-table row whose key columns equal keyValues; fillMainTable moves it to the
	 * first matching row and scrolls there.
	 */
	int selectedRow = 0; // 選取的資料列
	String tableName; // 選取的資料表名稱
	String detailName; // 選取的細目名稱
	/**
	 * Key column values of the selected record; they drive the edit-grid and detail reads and let
	 * fillMainTable find the same record again after a reload.
	 */
	Vector keyValues = new Vector(); // 鍵值資料
	Vector keyFields; // 根據查詢條件所得的資料
	Vector keyIndexes; // 根據鍵值欄位所得的資料
	
	private Button saveButton;
	private Button cancelButton;
	private Button insertButton;
	private Button deleteButton;
	private Button assembleButton;
	private Button selectAllButton;
	private Button deselectAllButton;
	private Button invertButton;
	private Button rangeButton;
	private Button searchButton;
	private Button callButtons[];
	private ToolBar toolBars[];
	/**
	 * Passed to showProgress when editing is ended with Escape.
	 */
	boolean modified = false;
	boolean locked = false;
	private String prompt;
	// 表格資料與控件 -----
	Text editTexts[][]; // 主檔表格文字方塊
	/**
	 * Combo cells aligned with editTexts; at each position the focus code tries the Text first and
	 * the combo second.
	 */
	CCombo editCombos[][]; // 主檔表格下拉式清單方塊
	/**
	 * Detail cells indexed by detail row and detail column; focusNext enters this grid at row 0,
	 * column 1 or later, once the edit grid has no editable cell left below.
	 */
	Text detailTexts[][]; // 細目表格文字方塊
	CCombo detailCombos[][]; // 細目表格下拉式清單方塊

	/**
	 * Data is loaded before any widget exists. If either table's column definitions are still
	 * empty after a second read, the constructor returns without building a window. widthRatio
	 * sizes the window against the first monitor, and splitRatio divides that width between the
	 * main columns and the edit and detail columns.
	 */
	public RecordEditor(Shell shell, String windowName, Connection conn, String tableName, String detailName,
			boolean showBlackColumns, boolean fromServer, double widthRatio, double heightRatio, double splitRatio,
			boolean hide, int voidMode) {
		Random random = new Random();	
		// Gives 1, 2 or 3; the same TreeN image becomes the background of the panel, the record
		// group and the edit group.
		int treeNo = random.nextInt(3)+1;

		this.conn = conn;
		this.tableName = tableName;
		this.detailName = detailName;

		String tableColumns[] = DataUtil.getFormColumns(tableName);
		String fieldColumns[] = DataUtil.getFormColumns(detailName);

		// 1. 功能按鈕 ---------
		Vector buttonNames = new Vector();
		// Extra function buttons are table specific: only m_salary_pd gets one. With no names
		// callButtons stays null, and each later use checks for that.
		if (tableName.equals("m_salary_pd")) {
			buttonNames.addElement("快速複製"); // call 0
		}
		if (buttonNames.size() == 0)
			callButtons = null;
		else
			callButtons = new Button[buttonNames.size()];

		// 2. 鍵值欄位 -------------
		int keyNo[] = {0};
		// Positions in columnDefs of the key columns, handed to DataUtil.selectColumns; both named
		// tables use the first two columns, all others the first only.
		if (tableName.equals("m_salary_time"))
			keyNo = new int[] { 0, 1 }; // 必備的資料欄號
		else if (tableName.equals("m_salary_pd"))
			keyNo = new int[] { 0, 1 }; // 必備的資料欄號

		// 3. 查詢條件 -------------
		Vector paramList = new Vector();
		// Each query parameter is a three-element array: a column name and two values, which for
		// month are the previous and current month. startsWith here also matches longer names
		// beginning with m_salary_time, unlike the equals test used for the key columns.
		if (tableName.startsWith("m_salary_time")) {
			String stationID = Bootstrap.settings.stationCode;
			paramList.addElement(new String[] { "station_id", stationID, stationID });
		} else if (tableName.equals("m_salary_pd")) {
			String stationID = Bootstrap.settings.stationCode;
			String salaryMonth = Bootstrap.exportState.notes;
			String currentMonth = DataUtil.getCurrentYearMonth();
			paramList.addElement(new String[] { "station_id", stationID, stationID });			
			// A six-character month in Bootstrap.exportState.notes fixes both values to that
			// month; any other length falls back to the previous month and the current month.
			if (salaryMonth.length() == 6)
				paramList.addElement(new String[] { "month", salaryMonth, salaryMonth });
			else 
				paramList.addElement(new String[] { "month", DataUtil.previousMonth(currentMonth), currentMonth });
		} else if (tableName.equals("m_salary_reset")) {
			String stationID = Bootstrap.settings.stationCode;
			String currentYear = DataUtil.getCurrentYear();
			paramList.addElement(new String[] { "station_id", stationID, stationID });
			paramList.addElement(new String[] { "year", currentYear, currentYear });
		}

		// 4. 讀出所有資料欄位 ---------
		columnDefs = DataUtil.readColumnDefinitions(conn, tableName, tableColumns);
		// A second read is tried once when the first returns no definitions.
		if (columnDefs.size() == 0) {// 重讀一次
			columnDefs = DataUtil.readColumnDefinitions(conn, tableName, tableColumns);
		}
		fieldDefs = DataUtil.readColumnDefinitions(conn, detailName, fieldColumns);
		if (fieldDefs.size() == 0) {// 重讀一次
			fieldDefs = DataUtil.readColumnDefinitions(conn, detailName, fieldColumns);
		}

		// Without definitions for both tables, no window is built.
		if (columnDefs.size() == 0 || fieldDefs.size() == 0) {
			return;
		}
		// 中標題列說明
		prompt = "※修改資料直接點選欄位" + "※";
		// 取出鍵值欄名稱及其資料型別
		keyFields = DataUtil.buildColumnsWithLookup(columnDefs, paramList);
		// 查詢資料
		keyColumns = DataUtil.buildRangeCondition(tableName, keyFields);
		// 取出键值的資料欄位號 ---------
		keyIndexes = DataUtil.selectColumns(columnDefs, keyNo);
		// The load order matters: rows must exist before keyValues is taken from row 0, and
		// keyValues must be set before the edit rows and the detail rows are read for that record.
		rows = DataUtil.queryWithProgress(conn, tableName, columnDefs, keyColumns);// 讀取資料
		selectedRow = 0;// 預設選取左邊表格資料
		keyValues = DataUtil.rowValuesAt(columnDefs, rows, selectedRow);

		//編修表格---
		editRows = DataUtil.refreshRowValues(conn, tableName, columnDefs, keyValues);

		// 讀取細目資料---
		detailRows = DataUtil.queryRowsByKey(conn, this.detailName, fieldDefs, columnDefs, keyValues);			

		// 視窗與控件 -------------------
		try {
			display = Display.getDefault();
			window = new Shell(shell, SWT.BORDER | SWT.MIN | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND); // 手形指標
			
			// 讀取螢幕大小 ----------
			Monitor allMonitors[] = display.getMonitors();

			//視窗大小 ----------
			int windowWidth = (int) Math.round(allMonitors[0].getBounds().width * widthRatio);// 螢幕寬度）
			// Width follows widthRatio, while the height always takes the full height of the first
			// monitor.
			int windowHeight = (int) Math.round(allMonitors[0].getBounds().height * 1.0);// 螢幕高度）
			
			window.setLayout(new GridLayout(1, false));
			window.setSize(windowWidth, windowHeight); // 縮小
			
			// 置中顯示 ----------
		    int xxStart = allMonitors[0].getBounds().x + Math.max(0, (allMonitors[0].getBounds().width - windowWidth) / 2);
		    int yyStart = allMonitors[0].getBounds().y + Math.max(0, (allMonitors[0].getBounds().height - windowHeight) / 2);
			int windowX = xxStart; 
			int windowY = yyStart; 
			window.setBounds(windowX, windowY, windowWidth, windowHeight);				
			window.setBackground(new Color(display, new RGB(255, 0, 0)));
			window.setText(windowName);

			// 1. 全螢幕 ------------------------------
			Composite panel = new Composite(window, SWT.NONE);
			// The FillLayout set here is replaced by the two-column GridLayout that follows, which
			// is the one in effect. The record group and the edit group sit side by side, and the
			// toolbar group spans both columns.
			panel.setLayout(new FillLayout(SWT.HORIZONTAL));
			panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout pflayout = new GridLayout();
			pflayout.numColumns = 2;
			panel.setLayout(pflayout);
			panel.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + treeNo));
	
			// 1. 記錄群組 ------------------------------
			countGroup = new Group(panel, SWT.NONE);
			countGroup.setLayout(new GridLayout(5, false));
			countGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			countGroup.setText(""); // 群組標題
			countGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + treeNo));

			// 1. 建立主檔表格 ------------------------------
			mainTable = new Table(countGroup, SWT.VIRTUAL | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			GridData mainGridData = new GridData(GridData.FILL_BOTH);
			mainTable.setLayoutData(mainGridData);
			mainTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			mainTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// Replaces the layout data set just before it, so the table spans all five columns of
			// the group grid and leaves the buttons to share the row beneath.
			mainTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

			// 2. 設置表格欄位 ------------------------------
			Vector selectedColumns = DataUtil.buildPrintRows(tableName, columnDefs);
			TableColumn mainColumns[] = new TableColumn[selectedColumns.size()];
			
			for (int j = 0; j < mainColumns.length; j++) {
				final int no = j;// 複製一個不變的數值，提供內部引用
				final String columnName = ((String[]) selectedColumns.get(j))[0];
				String columnType = ((String[]) selectedColumns.get(j))[1];
				mainColumns[j] = new TableColumn(mainTable,
						(columnType.startsWith("int") || columnType.startsWith("num")) ? SWT.RIGHT : SWT.LEFT);
				mainColumns[j].setResizable(true);
				mainColumns[j].setText(columnName);
				// Each column gets an equal share of the main part of the width. For example,
				// windowWidth 1536, splitRatio 0.5 and 4 columns give 192 pixels; packColumns
				// later resizes the columns to their content.
				mainColumns[j].setWidth((int) (windowWidth * splitRatio / mainColumns.length));
				mainColumns[j].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// Each header gets its own sort listener holding its column index.
				ProgressDialogHandler tableSortListener = new ProgressDialogHandler(this, no);
				mainColumns[j].addListener(SWT.Selection, tableSortListener);
			}
			// Marks the first column as sorted upward before any header click.
			mainTable.setSortColumn(mainColumns[0]);// 第一段標題
			mainTable.setSortDirection(SWT.UP);// 資料的排序方向
			mainTable.setFont(Bootstrap.userSession.getFont(12));// 字形 ------------------
			mainTable.setHeaderVisible(true); // 顯示標題列
			mainTable.setLinesVisible(true); // 顯示資料格線

			// 3. 表格事件 ------------------------
			mainTable.addListener(SWT.SetData, new TableDataListener(this));// 通知填入資料
			mainTable.addListener(SWT.MeasureItem, new RowHeightListener11(this));// 改變表格的列高度
			mainTable.addListener(SWT.Selection, new TableSelectionListener2(this));// 選取資料列

			// 4. 表格下方按鈕 ------------------------------
			// 全部選取按鈕
			selectAllButton = new Button(countGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			selectAllButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			selectAllButton.setImage(Bootstrap.displayState.imageByName("Select")); // 設定圖示 -----------
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);
			selectAllButton.addSelectionListener(new SelectAllAdapter2(this));

			// 全部不選取按鈕
			deselectAllButton = new Button(countGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			deselectAllButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			deselectAllButton.setImage(Bootstrap.displayState.imageByName("Stop")); // 設定圖示 -----------
			deselectAllButton.setText("全不選");
			deselectAllButton.setCursor(cursor);
			deselectAllButton.addSelectionListener(new DeselectAllAdapter2(this));
	
			// 反向選取按鈕
			invertButton = new Button(countGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			invertButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			invertButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			invertButton.setImage(Bootstrap.displayState.imageByName("Return")); // 設定圖示 -----------
			invertButton.setText("反向選");
			invertButton.setCursor(cursor);
			invertButton.addSelectionListener(new InvertSelectionAdapter(this));
	
			// 範圍選取按鈕
			rangeButton = new Button(countGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			rangeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			rangeButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			rangeButton.setImage(Bootstrap.displayState.imageByName("Range")); // 設定圖示 -----------
			rangeButton.setText("範圍");
			rangeButton.setCursor(cursor);
			rangeButton.addSelectionListener(new ReloadAdapter(this));

			// 查詢重新整理按鈕
			searchButton = new Button(countGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			searchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			searchButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			searchButton.setImage(Bootstrap.displayState.imageByName("Search")); // 設定圖示 -----------
			searchButton.setText("搜尋");
			searchButton.setCursor(cursor);
			searchButton.addSelectionListener(new SearchAdapter(this));

			// 功能按鈕
			if (callButtons != null) {
				for (int i = 0; i < callButtons.length; i++) {
					String buttonName = (String) buttonNames.get(i);
					callButtons[i] = new Button(countGroup, SWT.PUSH | SWT.CENTER | SWT.BORDER);
					callButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					callButtons[i].setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
					callButtons[i].setImage(app.export.AppContext.imageProvider.getImage("Call")); // 設定圖示 -----------
					callButtons[i].setText(buttonName);
					callButtons[i].setCursor(cursor);
					callButtons[i].addSelectionListener(new CopyOrExportAction(this, buttonName));
				}
			}

			// 2. 編修群組 ------------------------------
			editGroup = new Group(panel, SWT.NONE);// 表格外，產生框線
			editGroup.setLayout(new GridLayout(5, false));
			editGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			editGroup.setFont(Bootstrap.userSession.getFont(10));// 字形 ------------------
			editGroup.setText(prompt); // 群組標題
			editGroup.setEnabled(true);// 操作表格
			editGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + treeNo));

			// 2. 建立編修表格 ------------------------------
			editTable = new Table(editGroup, SWT.VIRTUAL | SWT.H_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			GridData repairGridData = new GridData(GridData.FILL_BOTH);
			editTable.setLayoutData(repairGridData);
			editTable.setCursor(cursor); // 表格滑鼠
			editTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			editTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			editTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

			// 2. 設置編修表格欄位 ------------------------------
			String repairColumns[] = { " ", "欄位名稱※", "設定值", "對應值※" };
			// Four fixed columns (marker, field name, set value, mapped value), each a quarter of
			// the width left after the split.
			TableColumn repairTableColumns[] = new TableColumn[4];
			for (int j = 0; j < 4; j++) {
				repairTableColumns[j] = new TableColumn(editTable, j == 0 ? SWT.CENTER : SWT.LEFT);
				repairTableColumns[j].setText(repairColumns[j]);
				repairTableColumns[j].setWidth((int) (windowWidth * (1.0 - splitRatio) / 4));
				repairTableColumns[j].setResizable(true);
			}
			editTable.setFont(Bootstrap.userSession.getFont(12));// 字形 ------------------
			editTable.setHeaderVisible(true); // 顯示標題
			editTable.setLinesVisible(true); // 顯示格線

			// 3. 表格的事件 ------------------------
			editTable.addListener(SWT.SetData, new EditTableListener(this));// 通知填入資料
			editTable.addListener(SWT.MouseDown, new TableReplaceClickHandler(this, false));
			editTable.addListener(SWT.MeasureItem, new TableCellHeightMeasurer(this));// 改變表格的列高度
	
			// One listener object handles dispose, move and hover events for the edit-table
			// tooltips and is given a separate listener for closing them.
			TipCloseListener tipCloseListener = new TipCloseListener(this);
			TableTipListener tableTipListener = new TableTipListener(this, tipCloseListener);
			editTable.addListener(SWT.Dispose, tableTipListener);
			editTable.addListener(SWT.MouseMove, tableTipListener);
			editTable.addListener(SWT.MouseHover, tableTipListener);
			// The item count matches the edit rows before fillEditTable rebuilds the items.
			editTable.setItemCount(editRows.size()); // 設定表格筆數 -----------

			// 4. 編修表格下方按鈕 ------------------------------
			// 存檔結束按鈕
			saveButton = new Button(editGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			saveButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			saveButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			saveButton.setImage(Bootstrap.displayState.imageByName("Save")); // 設定圖示 -----------
			saveButton.setText("存檔結束");
			saveButton.setCursor(cursor);
			// The editing buttons start disabled; setEditMode(false) enables them when editing
			// begins.
			saveButton.setEnabled(false);
			saveButton.addSelectionListener(new SelectOnAction(this));
	
			// 不存檔結束按鈕
			cancelButton = new Button(editGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			cancelButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			cancelButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			cancelButton.setImage(app.export.AppContext.imageProvider.getImage("Nosave")); // 設定圖示 -----------
			cancelButton.setText("不存檔結束");
			cancelButton.setCursor(cursor);
			cancelButton.setEnabled(false);
			cancelButton.addSelectionListener(new DeselectOnAction(this));
	
			// 插入按鈕
			insertButton = new Button(editGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			insertButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			insertButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			insertButton.setImage(app.export.AppContext.imageProvider.getImage("Row_insert")); // 設定圖示 -----------
			insertButton.setText("插入");
			insertButton.setCursor(cursor);
			insertButton.setEnabled(false);
			insertButton.addSelectionListener(new InsertRowSelectionAdapter(this));

			// 刪除按鈕
			deleteButton = new Button(editGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			deleteButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			deleteButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			deleteButton.setImage(app.export.AppContext.imageProvider.getImage("Row_delete")); // 設定圖示 -----------
			deleteButton.setText("刪除");
			deleteButton.setCursor(cursor);
			deleteButton.setEnabled(false);
			deleteButton.addSelectionListener(new DeleteRowSelectionAdapter(this));
			
			// 組合按鈕
			assembleButton = new Button(editGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			assembleButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			assembleButton.setFont(Bootstrap.userSession.getFont(9));// 字形 ------------------
			assembleButton.setImage(Bootstrap.displayState.imageByName("Assemble")); // 設定圖示 -----------
			assembleButton.setText("引用套餐");
			assembleButton.setCursor(cursor);
			assembleButton.setEnabled(false);
			assembleButton.addSelectionListener(new ActiveSelectionListener(this));

			// The assemble button is shown only for d_cust_recomm, with a different label; for
			// each other table it stays hidden.
			if (tableName.equals("d_cust_recomm")) {
				assembleButton.setVisible(true);
				assembleButton.setText("引用車檢項目");
			}
			else {
				assembleButton.setVisible(false);
			}
	
			tempGroup = null;

			// 3. 建立細目表格 ------------------------------
			detailTable = new Table(editGroup, SWT.VIRTUAL | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			GridData factoryGridData = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(factoryGridData);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			detailTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

			// 4. 設置細目表格欄位 ------------------------------
			Vector selectedFields = DataUtil.toPrintRows(fieldDefs);
			TableColumn detailColumns[] = new TableColumn[selectedFields.size()];
			for (int j = 0; j < detailColumns.length; j++) {
				final String columnName = ((String[]) selectedFields.get(j))[0];
				final String columnType = ((String[]) selectedFields.get(j))[1];
				// Alignment uses contains here, so int, num or float anywhere in the type
				// right-aligns the column, unlike the startsWith test for the main table.
				detailColumns[j] = new TableColumn(detailTable, (columnType.contains("int") || columnType.contains("num")
						|| columnType.contains("float")) ? SWT.RIGHT : SWT.LEFT);
				detailColumns[j].setResizable(true);
				// The marker is stripped from the header and shown as an icon instead. Only the
				// first matching marker is handled, so a name holding both keeps ㊣ in its text.
				if (columnName.contains("※")) {// 必要欄位有加註星號
					detailColumns[j].setText(columnName.replace("※", ""));
					detailColumns[j].setImage(app.export.AppContext.imageProvider.getImage("M_x"));
				}
				else if (columnName.contains("㊣")) {// 主鍵欄位
					detailColumns[j].setText(columnName.replace("㊣", ""));
					detailColumns[j].setImage(app.export.AppContext.imageProvider.getImage("M_ok"));
				}
				else {
					detailColumns[j].setText(columnName);
				}
				// Same equal-share width rule as the main table, applied to the width left after
				// the split.
				detailColumns[j].setWidth((int) (windowWidth * (1.0 - splitRatio) / detailColumns.length));
			}

			detailTable.setFont(Bootstrap.userSession.getFont(11));// 字形 ------------------
			detailTable.setHeaderVisible(true); // 顯示標題列
			detailTable.setLinesVisible(true); // 顯示資料格線

			// 5. 表格事件 ------------------------
			detailTable.addListener(SWT.SetData, new TableFillListener(this));
			detailTable.addListener(SWT.MeasureItem, new RowHeightListener10(this));
			detailTable.addListener(SWT.Selection, new TableKeyHandler(this));
			// The item count is preset only when the detail rows exceed detailPageSize;
			// fillDetailTable rebuilds the items either way.
			if (detailRows.size() > detailPageSize)
				detailTable.setItemCount(detailPageSize);// 設定表格筆數 -----------
			detailTable.addListener(SWT.MouseDown, new TableClickHandler(this, false));
	
			// 3. 工具按鈕 -----------------------------------
			String toolNames[] = new String[] { "整理", "上頁", "下頁", "前端", "末端", "新增", "刪除", "轉檔", "離開" };
			// Labels and images are paired by position, so both arrays must keep the same order
			// and length.
			Image toolImages[] = new Image[] { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),// 上頁
					Bootstrap.displayState.imageByName("Page_down"), // 向下
					Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit"), };
			// With voidMode 1 the delete tool is relabelled and re-iconed as void. Its position, index
			// 6, stays the same.
			if (voidMode == 1) {// 做廢將更改名稱
				toolNames[6] = "作廢";
				toolImages[6] = Bootstrap.displayState.imageByName("Clear");
			}
					
			// Spans both columns of the panel grid, anchored at the bottom.
			toolbarGroup = new Group(panel, SWT.NONE);// 表格外，產生框線
			toolbarGroup.setLayout(new GridLayout(1, false));
			toolbarGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
			
			Composite panel2 = toolbarGroup;
			GridLayout gridLayout = new GridLayout();
			// One grid column per tool, nine in all, so every tool sits on a single row.
			gridLayout.numColumns = toolNames.length;
			panel2.setLayout(gridLayout);			
			panel2.setBackgroundImage(Bootstrap.displayState.imageByName("Tree4"));
			
			// Each tool gets its own ToolBar with a single push item; setEditMode enables and
			// disables these bars as a whole.
			toolBars = new ToolBar[toolNames.length];			
			for (int i = 0; i < toolNames.length; i++) {
				toolBars[i] = new ToolBar(panel2, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));// 字形 ------------------
				toolBars[i].setBackground(new Color(display, new RGB(128, 255, 0)));
				toolBars[i].setCursor(cursor);
				// 建立第一個工具按鈕
				ToolItem toolItem1 = new ToolItem(toolBars[i], SWT.PUSH);
				toolItem1.setText(toolNames[i]);
				toolItem1.setImage(toolImages[i]);
				// The listener receives the item, the window start point and the window size.
				toolItem1.addSelectionListener(new ToolbarActionAdapter(this, toolItem1, false, xxStart, yyStart, windowWidth, windowHeight));
			}

			// Traverse events on the window go to SelectionVetoListener.
			window.addListener(SWT.Traverse, new SelectionVetoListener(this));// 跳脫鍵
			// The tables are filled only after the window is open; packColumns reads each table's
			// bounds when it computes the page sizes.
			window.open();
			
			// 讀出資料，將這兩個表格填入 --------
			fillMainTable(); // 主檔資料填入列表
			fillEditTable(); // 編修資料填入列表
			fillDetailTable(); // 細目資料填入列表

			// 建立消息循環
			while (!window.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// Stack element 1 is the running method, so the log line names the class and method
			// together with the exception.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		// 關閉時
		shell.setEnabled(true);
	}

	// 表格定位
	final void packColumns(Table table) {
		// Packs every column to its content, then recomputes the page size of whichever of the
		// three tables this is; any other table is only packed.
		for (TableColumn x : table.getColumns()) {
			x.pack();
		}
		if (table == mainTable) {
			int pageRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1);
			mainPageSize = (pageRows / (table.getItemHeight() + table.getGridLineWidth()));			
		}
		else if (table == editTable) {
			int pageRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1);
			editPageSize = (pageRows / (table.getItemHeight() + table.getGridLineWidth()));			
		}
		else if (table == detailTable) {
			int pageRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1);
			detailPageSize = (pageRows / (table.getItemHeight() + table.getGridLineWidth()));			
		}
	}

	// 1. 讀出主檔資料，將這個表格填入 --------
	final void fillMainTable() {
		// Rebuilds every item from rows with redraw off, then restores the selection.
		mainTable.removeAll();
		mainTable.setRedraw(false);
		boolean sameRowExist = false;
		for (int i = 0; i < rows.size(); i++) {
			TableItem row = new TableItem(mainTable, SWT.NONE);
			row.setText((String[]) rows.get(i));
			// 找出選取列
			if (!sameRowExist && keyValues.size() > 0) {
				if (DataUtil.rowMatchesTable(columnDefs, keyValues, mainTable, i)) {
					selectedRow = i;
					sameRowExist = true;
				}
			}
			// Each column whose header contains 金額 is shown in red.
			for (int j = 0; j < mainTable.getColumnCount(); j++) {
				// 金額變色
				if (mainTable.getColumn(j).getText().contains("金額"))
					row.setForeground(j, new Color(display, new RGB(255, 0, 0)));
			}
		}
		mainTable.setRedraw(true);
		// selectedRow keeps its previous value when no row matched.
		mainTable.setTopIndex(selectedRow);
		mainTable.setSelection(selectedRow);
		// When the old key was not found, keyValues is reloaded from the row now selected, so
		// later edit and detail reads follow that row.
		if (!sameRowExist)
			keyValues = DataUtil.tableRowValues(columnDefs, mainTable, selectedRow);
		countGroup.setText("總筆數 " + mainTable.getItemCount());
		packColumns(mainTable);
	}

	// 2. 讀出編修資料，將這個表格填入 --------
	final void fillEditTable() {
		// Rebuilds one item per edit row. Row i is coloured from columnDefs entry i, so editRows
		// and columnDefs must keep the same length and order.
		editTable.removeAll();
		editTable.setRedraw(false);
		for (int i = 0; i < editRows.size(); i++) {
			// 建立資料列
			TableItem row = new TableItem(editTable, SWT.NONE);
			row.setText(editRows.get(i));
			setRowColors(columnDefs, i, row);
		}
		editTable.setRedraw(true);
		packColumns(editTable);
	}

	// 依欄位定義設定編修列的顏色與標記
	private static void setRowColors(Vector columnDefs, int i, TableItem row) {
		// Column roles: 0 is the marker in blue, 1 the name on green, 2 the value (red when the
		// type contains int or num), and 3 the mapped value in purple. A required column's name is
		// red.
		Color green = new Color(Display.getDefault(), new RGB(0, 255, 128));
		Color red = new Color(Display.getDefault(), new RGB(255, 0, 0));
		Color purple = new Color(Display.getDefault(), new RGB(128, 0, 64));
		Color blue = new Color(Display.getDefault(), new RGB(0, 0, 255));
		String[] def = (String[]) columnDefs.get(i);
		String keyMark = def[0];
		String type = def[3];
		String flag = def[9];
		// Only y or Y in position 10 marks the column as required.
		boolean required = def[10].toLowerCase().equals("y");
		String link = def[11];
		String lookup = def[12];
		row.setForeground(0, blue);
		row.setBackground(1, green);
		row.setForeground(3, purple);
		if (type.contains("int") || type.contains("num"))
			row.setForeground(2, red);
		if (required)
			row.setForeground(1, red);
		// At most one marker, by precedence: flag x gives ★, then a non-empty key mark gives ⊙, a
		// link ∥ and a lookup ⊕. With none of these, column 0 keeps its text.
		if (flag.equals("x"))
			row.setText(0, "★");
		else if (keyMark.length() > 0)
			row.setText(0, "⊙");
		else if (link.length() > 0)
			row.setText(0, "∥");
		else if (lookup.length() > 0)
			row.setText(0, "⊕");
	}

	// 3. 讀出細目資料，將這個表格填入 -------------
	final void fillDetailTable() {
		// Same rebuild as the main table; colours are chosen by exact header text for 數量, 單價 and
		// 金額.
		detailTable.removeAll();
		detailTable.setRedraw(false);
		for (int i = 0; i < detailRows.size(); i++) {
			TableItem row = new TableItem(detailTable, SWT.NONE);
			row.setText((String[]) detailRows.get(i));
			for (int j = 0; j < detailTable.getColumnCount(); j++) {
				// 欄位變色
				if (detailTable.getColumn(j).getText().equals("數量"))
					row.setForeground(j, new Color(display, new RGB(0, 0, 255)));
				else if (detailTable.getColumn(j).getText().equals("單價"))
					row.setForeground(j, new Color(display, new RGB(128, 0, 128)));
				else if (detailTable.getColumn(j).getText().equals("金額"))
					row.setForeground(j, new Color(display, new RGB(255, 0, 0)));
			}
		}
		detailTable.setRedraw(true);
		packColumns(detailTable);
	}

	// 統一的移到前一個 Control 焦點
	private void focusPrevious(Text editTexts[][], CCombo editCombos[][], int rowNo, int colNo) {
		// The main edit grid is recognised by identity with this.editTexts. There only column 2
		// takes input, so the search moves up the rows in that column, taking an editable Text
		// first and otherwise any combo at that cell.
		if (editTexts == this.editTexts) {
			int i = rowNo - 1;
			while (i >= 0) {
				if (editTexts[i][2] != null && editTexts[i][2].getEditable()) {
					editTexts[i][2].setFocus();
					break;
				}
				else if (editCombos[i][2] != null) {
					editCombos[i][2].setFocus();
					break;
				}
				i--;
			}
		}
		else {
			// In the detail grid, the search goes left in the same row first.
			int j = colNo - 1;
			while (j >= 0) {
				if (editTexts[rowNo][j] != null && editTexts[rowNo][j].getEditable()) {
					editTexts[rowNo][j].setFocus();
					return;
				}
				else if (editCombos[rowNo][j] != null) {
					editCombos[rowNo][j].setFocus();
					return;
				}
				j--;
			}
			// 第一欄仍未有，依次上一行
			int i = rowNo - 1;
			if (i >= 0) { // 列號大於等於0
				// 主檔（Text）可看可編修
				j = 0;
				while (j < editTexts[i].length) {
					if (editTexts[i][j] != null && editTexts[i][j].getEditable()) {
						editTexts[i][j].setFocus();
						return;
					}
					else if (editCombos[i][j] != null) {
						editCombos[i][j].setFocus();
						return;
					}
					j++;
				}
			}
			// 未找到，移到主檔最後一個可編修的 Text
			j = this.editTexts.length - 1;
			while (j >= 0) {
				if (this.editTexts[j][2].getEditable()) {
					this.editTexts[j][2].setFocus();
					break;
				}
				j--;
			}
		}
	}

	// 統一的移到下一個 Control 焦點
	final void focusNext(Text editTexts[][], CCombo editCombos[][], int rowNo, int colNo) {
		// In the main edit grid, the search goes down column 2 for an editable Text or any combo.
		if (editTexts == this.editTexts) {
			int i = rowNo + 1;
			while (i < editTexts.length) {
				if (editTexts[i][2] != null && editTexts[i][2].getEditable()) {
					editTexts[i][2].setFocus();
					break;
				}
				else if (editCombos[i][2] != null) {
					editCombos[i][2].setFocus();
					break;
				}
				i++;
			}
			// 主檔的下一個編修格，沒有找到，換到細目第一個編修格
			if (i == editTexts.length) {
				if (detailTexts != null) {
					int j = 1;
					while (j < detailTexts[0].length) {
						if (detailTexts[0][j] != null && detailTexts[0][j].getEditable()) {
							detailTexts[0][j].setFocus();
							break;
						}
						else if (detailCombos[0][j] != null) {
							detailCombos[0][j].setFocus();
							break;
						}
						j++;
					}
				}
			}
		}
		else {
			// In the detail grid, the search goes right in the same row, then into the next row
			// from its first column.
			int j = colNo + 1;
			while (j < editTexts[rowNo].length) {
				if (editTexts[rowNo][j] != null && editTexts[rowNo][j].getEditable()) {
					editTexts[rowNo][j].setFocus();
					return;
				}
				else if (editCombos[rowNo][j] != null) {
					editCombos[rowNo][j].setFocus();
					return;
				}
				j++;
			}
			// 最後一欄仍未有，依次下一行
			int i = rowNo + 1;
			if (i < editTexts.length) { // 列號小於表格數據列數
				// 主檔（Text）可看可編修
				j = 0;
				while (j < editTexts[i].length) {
					if (editTexts[i][j] != null && editTexts[i][j].getEditable()) {
						editTexts[i][j].setFocus();
						return;
					}
					else if (editCombos[i][j] != null) {
						editCombos[i][j].setFocus();
						return;
					}
					j++;
				}
			}
			// 未找到可編修欄位，結束編修
			showProgress(true);
		}
	}

	// 游標移到下一個可編修控件之上（焦點）---------------------------------------------
	final void onFocusEvent(Event event, Table table, 
			String columnName, String columnType, int decimals, boolean rejectEmpty,
			String code, String copyExpression, boolean required, String splitExpression,  
			int rowNo, int colNo, Text editTexts[][], CCombo editCombos[][]) {
		// Return and Escape both save the cell first. Only an accepted value lets Return move
		// focus on, or lets Escape call showProgress with the modified flag.
		if (event.type == SWT.Traverse && (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE)) {
			// The widget kind is taken from toString(): a name containing Text is handled as a
			// Text, and one containing CCombo as a combo.
			String compoName = event.widget.toString();
			boolean allowGo = saveCell(compoName, table, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, rowNo, colNo, editTexts, editCombos);
			if (allowGo) {
				if (event.detail == SWT.TRAVERSE_ESCAPE)
					showProgress(modified);
				else 
					focusNext(editTexts, editCombos, rowNo, colNo);
			} 
			else {
				// A rejected value keeps focus on the same cell.
				if (compoName.contains("Text") && editTexts[rowNo][colNo] != null) // 文字方塊
					editTexts[rowNo][colNo].setFocus();
				else if (editCombos[rowNo][colNo] != null)
					editCombos[rowNo][colNo].setFocus(); // 下拉式清單
			}
		}
		else if (event.type == SWT.FocusOut) {
			String compoName = event.widget.toString();
			if (compoName.contains("Text")) { // 文字方塊
				if (editTexts[rowNo][colNo] != null) {
					editTexts[rowNo][colNo].setBackground(new Color(display, new RGB(255, 255, 0)));
				}
			}
			else if (compoName.contains("CCombo")) { // 下拉式清單
				if (editCombos[rowNo][colNo] != null) {
					editCombos[rowNo][colNo].setBackground(new Color(display, new RGB(255, 255, 0)));
				}
			}
		}
		else if (event.type == SWT.FocusIn) {
			String compoName = event.widget.toString();
			if (compoName.contains("Text")) { // 文字方塊
				if (editTexts[rowNo][colNo] != null && editTexts[rowNo][colNo].getEditable()) {
					editTexts[rowNo][colNo].setSelection(editTexts[rowNo][colNo].getText().length());
					editTexts[rowNo][colNo].setBackground(new Color(display, new RGB(255, 128, 0)));
					editTexts[rowNo][colNo].selectAll();
				}
				else {						
					editTexts[rowNo][colNo].setBackground(new Color(display, new RGB(0, 255, 128)));
					focusNext(editTexts, editCombos, rowNo, colNo);
				}
			}
			else if (compoName.contains("CCombo")) { // 下拉式清單
				if (editCombos[rowNo][colNo] == null) {
					editCombos[rowNo][colNo].setBackground(new Color(display, new RGB(0, 255, 128)));
					focusNext(editTexts, editCombos, rowNo, colNo);
				}
				else {
					editCombos[rowNo][colNo].setBackground(new Color(display, new RGB(255, 128, 0)));
				}
			}
		}
	}
	
	// 統一輸入方式的字元規範
	static void filterInput(VerifyEvent event, String code) {
		// Only single-character insertions are filtered; longer pasted text and deletions pass
		// unchanged, and an empty or unknown code accepts everything. For example, with code i,
		// typing 7 passes and typing a sets doit to false.
		if (event.text.length() == 1) {
			if (code.length() > 0) {
				// u and l convert the case instead of rejecting input.
				if (code.equals("u")) { //大寫
					event.text = event.text.toUpperCase();
				}
				else if (code.equals("l")) { //小寫
					event.text = event.text.toLowerCase();
				}
				else if (code.equals("i")) { //整數
					if ("0123456789".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("d")) { // 數值 (+)
					if ("0123456789.".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("I")) { //整數
					if ("-0123456789".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("D")) { // 數值 (+/-)
					if ("-0123456789.".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("t")) { //時間 (hh:mm)
					if ("0123456789:".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("T")) { //日期時間
					if ("0123456789:/ ".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("s")) { //統編
					if ("0123456789_".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
				else if (code.equals("c")) {
					if ("0123456789/".indexOf(event.text) < 0) {
						event.doit = false; // 取消輸入
						return; 
					}
				}
			}
		}		
	}

	// 快速鍵轉移游標至次欄位（指定游標的位置）---------------------------------------------
	final void onKeyPressed(KeyEvent event, Table table, 
			String columnName, String columnType, int decimals, String lookupType, boolean rejectEmpty, 
			String dialogCode, String code, String copyExpression, boolean required, String splitExpression,  
			int rowNo, int colNo, Text editTexts[][], CCombo editCombos[][]) {	
		String compoName = event.widget.toString();	
		if (event.keyCode == SWT.F1 || event.keyCode == SWT.F1) {
			// F1 with a lookup type opens the picker, writes the picked text back, saves the cell
			// and moves on.
			if (compoName.contains("Text") && lookupType.length() > 0) {
				Text text = ((Text) event.widget);
				lookupValue(editTexts, lookupType, text.getText(), rowNo, colNo);
				String newText = editTexts[rowNo][colNo].getText();
				editTexts[rowNo][colNo].setText(newText);
				saveCell(compoName, table, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, rowNo, colNo, editTexts, editCombos);
				focusNext(editTexts, editCombos, rowNo, colNo);
				return;
			}
			// F1 with a dialog code starts MultiSelectDialog2 on a new thread, then copies the
			// cell into the table and moves on.
			if (compoName.contains("Text") && dialogCode.length() > 0) { // 開窗查詢按鈕
				(new Thread(new MultiSelectDialog2(window, dialogCode, editTexts, rowNo, colNo))).start();
				refreshRowCell(table, rowNo, colNo, editTexts);
				focusNext(editTexts, editCombos, rowNo, colNo);
				return;
			}
		}
		else {
			// F2 runs the phrase lookup through lookupValue with the type phrase.
			if ((event.keyCode == SWT.F2 || event.keyCode == SWT.F2) && compoName.contains("Text")) { // 片語查詢
				Text text = ((Text) event.widget);
				lookupValue(editTexts, "phrase", text.getText(), rowNo, colNo);
				String newText = editTexts[rowNo][colNo].getText();
				editTexts[rowNo][colNo].setText(newText);
				saveCell(compoName, table, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, rowNo, colNo, editTexts, editCombos);
				focusNext(editTexts, editCombos, rowNo, colNo);
				return;
			}
		}
		// Up saves the cell and moves to the previous editable cell.
		if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP) { // 游標往前移
			saveCell(compoName, table, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, rowNo, colNo, editTexts, editCombos);
			focusPrevious(editTexts, editCombos, rowNo, colNo);
		}
		else if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN) { // 游標往後移
			saveCell(compoName, table, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, rowNo, colNo, editTexts, editCombos);
			// In the detail grid, Down goes straight to the same column of the next row. At the
			// last row, and in the main grid, focusNext decides.
			if (editTexts == detailTexts && rowNo + 1 < editTexts.length) { // 細目往下一筆
				editTexts[rowNo + 1][colNo].setFocus();
			}
			else {
				focusNext(editTexts, editCombos, rowNo, colNo);
			}
		}
	}

	// 儲存文字方塊填入的內容
	final boolean saveCell(String compoName, Table table, 
			String columnName, String columnType, int decimals, boolean rejectEmpty, 
			String code, String copyExpression, boolean required, String splitExpression,  
			int rowNo, int colNo, Text editTexts[][], CCombo editCombos[][]) {
		// The steps run in a fixed order: split, validation, write-back to the table, numeric
		// reformat, code lookup, copy lookup, required check and totals. goon starts true, and a
		// failing validation, code lookup or required check leaves it false; callers keep focus on
		// the cell when it comes back false.
		boolean goon = true;
		String newString;
		if (compoName.contains("Text") && splitExpression.length() > 0) { // 金額拆分欄位
			// splitExpression has the form "len,floor,col", and either comma or @ may separate the parts.
			// Example: "5,2,4" with input "1234567" (7 = 5+2) puts "67" into column 4 when that
			// column does not already hold 2 characters. The cell itself is then cut to "12345".
			String dd[] = splitExpression.replace(",", "@").split("@");
			String newValue = editTexts[rowNo][colNo].getText();
			if (dd.length == 3) {
				int len = Integer.valueOf(dd[0]); 
				int floor = Integer.valueOf(dd[1]);
				int col = Integer.valueOf(dd[2]);
				// A negative target column disables copying the tail, but the cell is still cut.
				if (col >= 0) {
					if (newValue.length() == len + floor && editTexts[rowNo][col].getText().length() != floor) {
						editTexts[rowNo][col].setText(newValue.substring(len));
					}
				}
				if (newValue.length() > len) { // 可以拆分資料
					editTexts[rowNo][colNo].setText(newValue.substring(0, len));
				}
			}
		}
		// Failed validation clears the value, and the cleared text is what gets written back.
		if (compoName.contains("Text")) { // 文字方塊
			newString = editTexts[rowNo][colNo].getText();
			goon = DataUtil.validateFieldValue(window, columnName, newString, true, rejectEmpty);
			if (!goon)
				newString = ""; // 說明：如果驗證錯誤，依次跳下一Tab次欄位，必須取消輸入文字
		}
		else {
			newString = editCombos[rowNo][colNo].getText(); // 下拉式清單
			goon = DataUtil.validateFieldValue(window, columnName, newString, true, rejectEmpty);
			if (!goon)
				newString = ""; // 說明：如果驗證錯誤，清除文字
			// For a combo the validated, or cleared, text is written back to the combo and to the
			// table row. It is also copied into editTexts[rowNo][colNo] below, so a Text must exist at
			// that position too.
			editCombos[rowNo][colNo].setText(newString);
			if (editCombos[rowNo][colNo] != null) {
				table.getItems()[rowNo].setText(colNo, editCombos[rowNo][colNo].getText());
				TableColumn col = table.getColumn(colNo);
				col.pack();
			}
		}
		// Both kinds end by writing newString into the Text at this position and copying it into
		// the table row.
		editTexts[rowNo][colNo].setText(newString);
		refreshRowCell(table, rowNo, colNo, editTexts);
		// Unless the columnType contains "var", the stored text is reformatted with formatNumberString
		// to that many decimals. This happens after the table cell is refreshed.
		if (!columnType.contains("var"))
			editTexts[rowNo][colNo].setText(DataUtil.formatNumberString(editTexts[rowNo][colNo].getText(), decimals));
		// 查詢子欄位已存在的值
		if (code.length() > 0) {
			if (newString.length() > 0) {
				// A null result means the code does not exist, and leaving the cell is refused.
				// Otherwise the found text is written into the column to the right (colNo + 1), so a
				// code column needs a neighbour on its right.
				String listTemp = DataUtil.queryScalar(conn, code, newString);
				if (listTemp == null) {
					MessageBox messageBox = new MessageBox(window, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("無此編號 : " + newString + "\n\n");
					messageBox.open();
					goon = false; // 停止離開
				}
				else {// 查詢子欄位已存在的值
					editTexts[rowNo][colNo + 1].setText(listTemp);
					if (listTemp.length() > 0)
						refreshRowCell(table, rowNo, colNo + 1, editTexts);
				}
			}
			else { // 清除查詢值
				// An emptied code also clears the looked-up text next to it.
				editTexts[rowNo][colNo + 1].setText("");
			}
		}
		// 分成二個來源、三個對應欄位
		if (copyExpression.length() != 0 && newString.length() != 0) { // 有設定參數值
			// copyExpression has the form table,keyField,valueField,fromColumn[,defineColumn or
			// extraField][,extraField][,toSubColumn]. At least four parts are needed, otherwise no
			// lookup runs. A numeric fifth part is a column number, any other fifth part is a
			// second source field, and a sixth part overrides it.
			String pp[] = copyExpression.replace(",", "@").split("@");
			if (pp.length >= 4) { 
				String tableName = pp[0];
				String sourceField = pp[1];
				String sourceSubField = pp[2];
				int fromColumn = Integer.valueOf(pp[3]);
				int defineValueColumn = -1; // 寫入定義值的欄位
				String fromSubField = "";
				int toSubColumn = -1; // 寫入衍生欄位
				// For example, item,code,price,5,6 sets defineValueColumn to 6;
				// item,code,price,5,unit reads unit as the second field;
				// item,code,price,5,x,unit,7 overrides x with unit and fills column 7 from it.
				if (pp.length >= 5) {
					if (DataUtil.isDigits(pp[4])) 
						defineValueColumn = Integer.valueOf(pp[4]);
					else
						fromSubField = pp[4]; // 兩個來源								
				}
				if (pp.length >= 6) {
					fromSubField = pp[5]; // 兩個來源								
				}
				if (pp.length >= 7)
					toSubColumn = Integer.valueOf(pp[6]);
				String sql = "";
				ResultSet rs = null;
				PreparedStatement st = null;
				try {				
					String fromValue = "";
					String fromSubFieldValue = "";
					// Only the entered value is bound as a parameter; the table and field names
					// come from copyExpression as written, giving for example select price from
					// item where code=?.
					sql = "select " + sourceSubField
							+ (fromSubField.length() > 0 ? ("," + fromSubField) : "")
							+ " from " + tableName + " where " + sourceField + "=?";
					st = conn.prepareStatement(sql);
					st.setString(1, newString);
					rs = st.executeQuery();
					if (rs.next()) {
						fromValue = rs.getString(1);
						if (fromSubField.length() > 0)
							fromSubFieldValue = rs.getString(2);
					}
					rs.close();
					// Targets are filled only when empty or holding zero, so values already typed
					// are kept.
					if (fromValue.length() > 0 && fromColumn >= 0) {
						if (editTexts[rowNo][fromColumn].getText().length() == 0 
								|| (DataUtil.isDigits(editTexts[rowNo][fromColumn].getText()) && Double.valueOf(editTexts[rowNo][fromColumn].getText()) == 0.0))
							editTexts[rowNo][fromColumn].setText(fromValue);
						if (defineValueColumn >= 0) {
							if (editTexts[rowNo][defineValueColumn].getText().length() == 0
									|| Double.valueOf(editTexts[rowNo][defineValueColumn].getText()) == 0.0)
								editTexts[rowNo][defineValueColumn].setText(fromValue);
						}
					}
					if (fromSubFieldValue.length() > 0 && toSubColumn >= 0) {
						if (editTexts[rowNo][toSubColumn].getText().length() == 0
								|| (DataUtil.isDigits(editTexts[rowNo][toSubColumn].getText()) && Double.valueOf(editTexts[rowNo][toSubColumn].getText()) == 0.0))
							editTexts[rowNo][toSubColumn].setText(fromSubFieldValue);
					}
				}
				catch (Exception e) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
				} finally {
					try {
						st.close();
					} catch (Exception e) {
						// ignore close error
					}
				}
			}
		}
		// 尚未指定
		if (required && newString.length() == 0) {
			MessageBox messageBox = new MessageBox(window, SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("");
			messageBox.setMessage("此欄位必須要有資料!!\n\n");
			messageBox.open();
			goon = false; // 停止離開
		}
		// 下排的統計資料資料要修改
		DataUtil.recalculateTotals(detailName, columnDefs, fieldDefs, this.editTexts, detailTexts);
		return goon;
	}
	
	/**
	 * Copies one grid cell into the matching table cell and packs that column; a null Text leaves
	 * the table as it is. Grid row x must equal table row x.
	 */
	final void refreshRowCell(Table table, int x, int y, Text editTexts[][]) {
		if (editTexts[x][y] != null) {
			table.getItems()[x].setText(y, editTexts[x][y].getText());
			TableColumn col = table.getColumn(y);
			col.pack();
		}
	}

	/**
	 * Date, time, shift and month types open DateTimeDialog on a new thread near the window, and
	 * other non-empty types open QuickSelect. The result is then read from Bootstrap.queryResults:
	 * the text null clears the cell, an empty result leaves it unchanged, and anything else
	 * replaces it.
	 */
	final void lookupValue(Text editTexts[][], String specialType, String text, int x, int y) {
		if (specialType.equals("date") || specialType.equals("date_time") || specialType.equals("time") 
				|| specialType.equals("shift") || specialType.equals("month") || specialType.equals("month_tw")) {
			int xx = window.getBounds().x + Math.max(0, (window.getBounds().width - window.getBounds().height / 2) / 2);
			int yy = window.getBounds().y + Math.max(0, (window.getBounds().height - window.getBounds().height / 2) / 2);
			(new Thread(new DateTimeDialog(window, xx, yy, specialType, text))).start();
			QueryState st = Bootstrap.queryResults;
			String newText = st.selectedLabel;
			if (newText.equals("null")) { // 不明原因之故
				editTexts[x][y].setText("");
			}
			else if (newText.length() > 0) {
				editTexts[x][y].setText(newText);
			}
			editTexts[x][y].setFocus();			
		}
		else if (specialType.length() > 0) {
			// A (-1) suffix is removed, and the text is extended with the same cell of the row
			// above. For example, text A with B above becomes AB@@A; on the first row the text
			// stays as typed.
			if (specialType.contains("(-1)")) {
				specialType = specialType.replace("(-1)", "");
				// 取出上一行資料
				if (x-1 >= 0) {
					text = text + editTexts[x - 1][y].getText() + "@@" + text;
				}
			}
			(new Thread(new QuickSelect(window, "", specialType, text))).start();
			QueryState st = Bootstrap.queryResults;
			Vector list = st.items;
			if (list.size() > 0) {
				String newText = (String) list.get(0);
				if (newText.equals("null")) { // 不明原因
					editTexts[x][y].setText("");
				}
				else if (newText.length() > 0) {
					editTexts[x][y].setText(newText);
				}
			}
			editTexts[x][y].setFocus();
		}
	}

	/**
	 * Opens an empty row at idx_row by copying each row, from the second-last upward, one step
	 * down, for columns 1 and up. The last row's old content is overwritten, and column 0 never
	 * moves. For example, with 4 rows and idx_row 1: row 3 gets row 2, row 2 gets row 1, and row 1
	 * is blanked and focused.
	 */
	static void shiftRowsDown(Text editTexts[][], int idx_row) {
		int i;
		// 所有欄位下移一行
		i = editTexts.length - 2;
		while (i >= idx_row) {
			for (int j = 1; j < editTexts[i].length; j++) {
				String newText = editTexts[i][j].getText();
				editTexts[i + 1][j].setText(newText);// 下移
			}
			i--;
		}
		// 設定現在編修行 -> 空白
		for (int j = 1; j < editTexts[idx_row].length; j++) {
			editTexts[idx_row][j].setText("");
		}
		editTexts[idx_row][1].setFocus();
	}

	/**
	 * Blanks columns 1 and up of one row; column 0 is left as it is.
	 */
	static void clearRow(Text editTexts[][], int idx_row) {
		for (int j = 1; j < editTexts[idx_row].length; j++) {
			editTexts[idx_row][j].setText("");
		}
	}

	/**
	 * Writes the edited values back into the selected main-table row. getSelectedIndexes lists the
	 * edit rows that appear as main columns, and col advances in edit-row order, so the main
	 * columns must follow that order. A row with a non-empty entry 13 takes a second main column
	 * for its mapped text. For example, indexes {0, 2} with entry 13 set only for row 2 write row
	 * 0 to column 0, row 2 to column 1, and its mapped text to column 2.
	 */
	final void copyEditedToMain() {// 將第三欄文字方塊內容填入主檔表格
		int mainColumns[] = DataUtil.getSelectedIndexes(tableName);		
		int col = 0;
		for (int i = 0; i < editTable.getItemCount(); i++) {
			String columnValue = editTexts[i][2].getText();
			String columnText = editTexts[i][3].getText();
			for (int j = 0; j < mainColumns.length; j++) {
				if (i == mainColumns[j]) {
					// 串接更版後資料
					mainTable.getItem(selectedRow).setText(col, columnValue);
					col++;
					// 對應值（XX時間）亦須更新
					if (((String[]) columnDefs.get(i))[13].length() > 0) {
						mainTable.getItem(selectedRow).setText(col, columnText);
						col++;
					}						
					break; // 只有執行一次更新											
				}
			}
		}
	}

	/**
	 * Shows a small indeterminate progress shell centred on the first monitor and starts
	 * ProgressThread3 with the execute flag. It pumps events until that shell is disposed, so the
	 * caller waits here.
	 */
	final void showProgress(boolean execute) {
		try {
			Display display = Display.getDefault();
			Shell pbsh = new Shell(SWT.BORDER);

			Monitor allMonitors[] = display.getMonitors();
			pbsh.setSize(300, 60);
		    int xxStart = allMonitors[0].getBounds().x + Math.max(0, (allMonitors[0].getBounds().width - 300) / 2);
		    int yyStart = allMonitors[0].getBounds().y + Math.max(0, (allMonitors[0].getBounds().height - 60) / 2);
			pbsh.setBounds(xxStart, yyStart, 300, 60);
			
			pbsh.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));

			ProgressBar pb = new ProgressBar(pbsh, SWT.HORIZONTAL | SWT.INDETERMINATE);
			pb.setMinimum(0);
			pb.setMaximum(100);
			pb.setSelection(0);
			// The bar is inset by 6 pixels: 280 by 46 inside the 300 by 60 shell.
			pb.setBounds(6, 6, 300 - 20, 60 - 14);

			// 建立執行緒
			(new ProgressThread3(this, display, pb, pbsh, execute)).start();

			pbsh.setActive();
			pbsh.open();
			// 建立消息循環
			while (!pbsh.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * false switches to editing: the record group, toolbar, selection buttons and extra buttons
	 * are disabled, the five editing buttons enabled, and the group title asks for Esc. true
	 * restores browsing and the prompt title. The assemble button is enabled along with the others
	 * even when hidden.
	 */
	final void setEditMode(boolean enabled) {
		if (!enabled) { // 編輯畫面 ---------------------------------------------------------------------------------
			countGroup.setEnabled(false);
			toolbarGroup.setEnabled(false);
			saveButton.setEnabled(true);
			cancelButton.setEnabled(true);
			insertButton.setEnabled(true);
			deleteButton.setEnabled(true);
			assembleButton.setEnabled(true);
			// 按鈕
			selectAllButton.setEnabled(false);
			deselectAllButton.setEnabled(false);
			invertButton.setEnabled(false);
			rangeButton.setEnabled(false);
			searchButton.setEnabled(false);
			if (callButtons != null) {
				for (int i = 0; i < callButtons.length; i++) {
					callButtons[i].setEnabled(false);
				}
			}
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i].setEnabled(false);
			}
			editGroup.setText("按<Esc>結束編輯");
		}
		else { // 主畫面 ---------------------------------------------------------------------------------------
			countGroup.setEnabled(true);
			toolbarGroup.setEnabled(true);
			saveButton.setEnabled(false);
			cancelButton.setEnabled(false);
			insertButton.setEnabled(false);
			deleteButton.setEnabled(false);
			assembleButton.setEnabled(false);
			// 按鈕
			selectAllButton.setEnabled(true);
			deselectAllButton.setEnabled(true);
			invertButton.setEnabled(true);
			rangeButton.setEnabled(true);
			searchButton.setEnabled(true);
			if (callButtons != null) {
				for (int i = 0; i < callButtons.length; i++)
					callButtons[i].setEnabled(true);
			}
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i].setEnabled(true);
			}
			editGroup.setText(prompt);
		}
	}

	/**
	 * Looks up the void_time row of the edit grid and reads its value column; any text there means
	 * the record is voided, so an error box is shown and false returned.
	 */
	final boolean checkNotVoided() {
		String voidDate = DataUtil.getCellTextByColumn(columnDefs, "void_time", editTable, 2);
		if (voidDate.length() > 0) {
			MessageBox messageBox = new MessageBox(window, SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("");
			messageBox.setMessage("本單已作廢\n\n");
			messageBox.open();
			return false;
		}
		return true;
	}
}
