/*
 * Builds and runs an SWT editor window for one database table. The constructor reads column
 * metadata, the loaded rows and one record's field values, then lays out three areas: a sortable
 * table with a checkbox per row on the left, a field panel with action buttons on the right, and a
 * row of toolbars below. It then opens the window and runs the event loop until the window is
 * disposed. Listener objects receive this instance and work through its package-visible fields and
 * through refreshTable, setEditMode, selectRow and refreshFieldValues. refreshTable rebuilds the
 * table from rows, and selectRow reloads one record into the field panel through
 * refreshFieldValues.
 */
package app.dbview;

import app.export.AppContext;
import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.ReportTemplates;
import app.report.DbUtil;
import app.report.DataUtil;

import java.sql.Connection;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * All building and the event loop run inside the constructor, so creating an instance blocks the
 * caller until the editor window is closed.
 */
public final class TableEditorThread extends Thread implements Runnable {
	Shell shell;
	Display display;
	private Cursor cursor;
	private Composite mainPanel;
	private Composite tablePanel;
	private Composite buttonPanel;
	private Composite bottomPanel;
	private Composite valuePanel;
	private Composite actionPanel;
	private Composite toolPanel;
	Table table;
	/**
	 * Each element is a String[] of cell texts for one table row; refreshTable copies them into
	 * items and, for d_prd tables, rewrites column 5 inside these arrays.
	 */
	Vector rows;
	/**
	 * Replaced whenever a record is loaded, and must hold one entry per columnMeta entry, because
	 * the field widgets are indexed the same way.
	 */
	Vector fieldValues;
	/**
	 * One String[] per column: index 4 is parsed as the text length, index 6 is handed to the
	 * verify listener as a default, and a non-empty index 13 adds a unit text to the field row.
	 */
	Vector columnMeta;
	Connection conn;
	int maxTextLength = 16;
	/**
	 * Holds the result of TableDataHelper.buildFilterClause and is passed to loadWithProgress when
	 * the rows are read.
	 */
	String keyColumn = "";
	/**
	 * Sort direction shown on the table header; it also picks the fixed tooltip text of sortable
	 * columns when they are built (順向 for SWT.UP, otherwise 逆向).
	 */
	int dir = SWT.UP;
	/**
	 * Row that refreshTable scrolls to and selects. It starts at 0, or at the last row when
	 * selectLast is set, and refreshTable moves it to the first row matching currentKeys.
	 */
	int selectedIndex = 0;
	String tableName;
	/**
	 * Values that identify the current record; while this is empty, refreshTable leaves
	 * selectedIndex where it is.
	 */
	Vector currentKeys = new Vector();
	Vector mergedColumns;
	private Button upButton;
	private Button downButton;
	private Button saveButton;
	private Button discardButton;
	private Button editButton;
	private Button keyboardButton;
	private Button selectAllButton;
	private Button deselectAllButton;
	private Button invertButton;
	private Button rangeButton;
	/**
	 * One toolbar per toolbar label, each holding a single tool item, so a whole entry can be
	 * disabled through its toolbar.
	 */
	private ToolBar[] toolBars;
	Label[] labels;
	private Label[] valueLabels;
	Text[] valueTexts;
	private Text[] extraTexts;
	/**
	 * Two buttons per field: [0] is 否 and [1] is 是. Both stay null for fields without a yes/no
	 * choice list, and refreshFieldValues checks for that.
	 */
	Button[][] choiceButtons;
	/**
	 * Created for every field, but visible only when the field has a lookup method.
	 */
	Button[] lookupButtons;
	/**
	 * Null when the table has no extra labels; this also makes the range button span the full
	 * button row.
	 */
	Button[] dynamicButtons;
	int selectedColumn = -1;
	String mode = "";
	String subtitle = "";
	private int tableFontSize = 11;
	private int buttonFontSize = 11;
	Vector changeLog = new Vector();

	/**
	 * widthRatio and heightRatio scale the first monitor's size; columnWidthRatio is the share of
	 * the window width split evenly over the columns. addEnabled and deleteEnabled gate the 新增 and
	 * 刪除 toolbar entries, editEnabled gates the 編輯 button, and fontSize applies to the field panel
	 * and the action buttons.
	 */
	public TableEditorThread(final Shell shell, String subtitle, final Connection conn, String tableName, double widthRatio, double heightRatio, double columnWidthRatio, final boolean addEnabled, final boolean deleteEnabled, final boolean editEnabled, final boolean selectLast, final int fontSize) {
		// With no connection nothing is built, and the parent shell is re-enabled before the
		// constructor returns.
		if (conn == null) {
			MessageBox2.showMessage(shell, "無法Connection(連結)資料庫", true);
			shell.setEnabled(true);
			return;
		}
		this.subtitle = subtitle;
		this.conn = conn;
		this.tableName = tableName;
		// For a name such as "d_prd_1xyz", " 1xyz年度" is appended to the subtitle and the table
		// font shrinks to 10.
		if (tableName.startsWith("d_prd_1")) {
			this.subtitle = this.subtitle + " " + this.tableName.replace("d_prd_", "") + "年度";
			this.tableFontSize = 10;
		}

		// 特例表
		if (this.tableName.equals("d_prd")) {
			this.tableFontSize = 10;
		}

		String[] columnNames = ReportTemplates.getColumnSpecs(this.tableName);
		Vector columnTypes = ReportTemplates.getDateRangeFilters(this.tableName);

		// An empty result means no column could be read for the table, so the user is told it
		// cannot be opened and the parent is re-enabled.
		this.columnMeta = TableDataHelper.readTableColumns(this.conn, this.tableName, columnNames);
		if (this.columnMeta.size() == 0) {
			MessageBox2.showMessage(shell, "資料表 " + this.tableName + " 無法開啟", true);
			shell.setEnabled(true);
			return;
		}

		this.mergedColumns = TableDataHelper.buildVisibleColumns(this.columnMeta, columnTypes);
		this.keyColumn = TableDataHelper.buildFilterClause(this.tableName, this.mergedColumns);

		this.rows = TableDataHelper.loadWithProgress(this.conn, this.tableName, this.columnMeta, this.keyColumn);
		// For example, with selectLast and 12 rows the start index is 11; with no rows it is 0
		// even when selectLast is set.
		this.selectedIndex = !selectLast || this.rows.size() <= 0 ? 0 : this.rows.size() - 1;
		// The key values come from the chosen row and are then used to fetch that record's field
		// values from the database.
		this.currentKeys = TableDataHelper.getRowValues(this.columnMeta, this.rows, this.selectedIndex);
		this.fieldValues = TableDataHelper.loadRecordValues(this.conn, this.tableName, this.columnMeta, this.currentKeys);
		// Each entry of fieldValues is one field row: [0] label, [1] second label, [2] value, [3]
		// unit text, [4] lookup method, [5] choice list. Both checks below re-enable the parent
		// shell and return without a window, because the field panel needs exactly one entry per
		// column.
		if (this.fieldValues.size() == 0) {
			System.err.println(this.tableName + " get vResult size=0");
			shell.setEnabled(true);
			return;
		}
		if (this.columnMeta.size() != this.fieldValues.size()) {
			System.err.println(this.tableName + " " + this.columnMeta.size() + " " + this.fieldValues.size());
			shell.setEnabled(true);
			return;
		}

		// Get Dynamic button List
		final Vector titles = ReportTemplates.getExtraLabels(this.tableName);
		if (titles.size() == 0) {
			this.dynamicButtons = null;
		} else {
			this.dynamicButtons = new Button[titles.size()];
		}

		try {
			this.display = Display.getDefault();
			// The editor is a child of the caller's shell; the constructor parameter shell shadows
			// this field wherever this. is omitted.
			this.shell = new Shell(shell, SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE); // 設定視窗屬性並且可以縮放
			this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

			// 取得螢幕物件
			Monitor[] monitor;
			monitor = this.display.getMonitors();
			// 建立與設定 shell 視窗
			int shellWidth = (int) Math.round(monitor[0].getBounds().width * widthRatio);
			int shellHeight = (int) Math.round(monitor[0].getBounds().height * heightRatio);
			shellWidth = shellWidth < Math.round(1024) ? 1024 : shellWidth;
			shellHeight = shellHeight < Math.round(768) ? 768 : shellHeight;
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(shellWidth, shellHeight);
			// Math.max(0, …) keeps the window at the monitor origin when the clamped size is
			// larger than the monitor; a width of 1024 on an 800-wide monitor gives offset 0.
			final int shellPosX = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - shellWidth) / 2); // 視窗置中的X座標
			final int shellPosY = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - shellHeight) / 2); // 視窗置中的Y座標
			this.shell.setBounds(shellPosX, shellPosY, shellWidth, shellHeight);
			this.shell.setBackground(new Color(this.display, new RGB(0, 64, 0)));
			this.shell.setText(this.tableName + "|" + Bootstrap.settings.getTitlePrefix() + " " + this.subtitle);

			// Each setLayout replaces the previous one, so only the two-column GridLayout set
			// below takes effect. mainPanel fills the left column, bottomPanel the right, and
			// toolPanel spans both underneath.
			this.shell.setLayout(new FillLayout(SWT.HORIZONTAL));
			GridLayout shellGridLayout = new GridLayout();
			shellGridLayout.horizontalSpacing = 0;
			shellGridLayout.verticalSpacing = 0;
			shellGridLayout.marginBottom = 0;
			shellGridLayout.marginLeft = 0;
			shellGridLayout.marginRight = 0;
			shellGridLayout.marginTop = 0;
			shellGridLayout.numColumns = 2;
			this.shell.setLayout(shellGridLayout);
			GridData shellGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			this.shell.setLayoutData(shellGridData);

			/////////////////////////////////////////////// mainPanel
			// ///////////////////////////////////////////////////////////
			this.mainPanel = new Composite(this.shell, SWT.NONE);
			this.mainPanel.setLayout(new GridLayout(1, false));
			this.mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.mainPanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			GridLayout mainPanelGridLayout = new GridLayout();
			mainPanelGridLayout.horizontalSpacing = 0;
			mainPanelGridLayout.verticalSpacing = 0;
			mainPanelGridLayout.marginBottom = 0;
			mainPanelGridLayout.marginLeft = 0;
			mainPanelGridLayout.marginRight = 0;
			mainPanelGridLayout.marginTop = 0;
			mainPanelGridLayout.numColumns = 1;
			this.mainPanel.setLayout(mainPanelGridLayout);

			this.tablePanel = new Composite(this.mainPanel, SWT.NONE);
			this.tablePanel.setLayout(new GridLayout(1, false));
			this.tablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.tablePanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			GridLayout tablePanelGridLayout = new GridLayout();
			tablePanelGridLayout.horizontalSpacing = 0;
			tablePanelGridLayout.verticalSpacing = 0;
			tablePanelGridLayout.marginBottom = 0;
			tablePanelGridLayout.marginLeft = 0;
			tablePanelGridLayout.marginRight = 0;
			tablePanelGridLayout.marginTop = 0;
			tablePanelGridLayout.numColumns = 1;
			this.tablePanel.setLayout(tablePanelGridLayout);

			// SWT.CHECK gives each row a checkbox and SWT.SINGLE limits the selection to one row.
			// Items are still created directly by refreshTable.
			this.table = new Table(this.tablePanel, SWT.VIRTUAL | SWT.CHECK | SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL);
			GridData tableGridData = new GridData(GridData.FILL_BOTH);
			this.table.setLayoutData(tableGridData);
			this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
			this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			Vector columnHeaders = TableDataHelper.buildColumnPairs(this.tableName, this.columnMeta);
			TableColumn[] columns = new TableColumn[columnHeaders.size()];
			for (int t = 0; t < columns.length; t++) {
				int index = t;
				String label = ((String[]) columnHeaders.get(t))[0];
				String fieldType = ((String[]) columnHeaders.get(t))[1];
				// Columns whose type starts with int, num or float are right-aligned; all others
				// are left-aligned.
				columns[t] = new TableColumn(this.table, fieldType.startsWith("int") || fieldType.startsWith("num") || fieldType.startsWith("float") ? SWT.RIGHT : SWT.LEFT);
				columns[t].setResizable(true);
				columns[t].setText(label);
				// Width is split evenly; for example, width 1536, ratio 0.5 and 8 columns give 96
				// px each. Because every column is resizable, packColumns later resizes each one
				// to its content once rows exist.
				columns[t].setWidth((int) (shellWidth * columnWidthRatio / columns.length));

				Listener listenerDel = new DateTimeRefreshTask(this, index);
				// Headers containing "|" get neither a tooltip nor a sort listener. The listener
				// is still created for them, but it is never registered.
				if (!columns[t].getText().contains("|")) {
					columns[t].setToolTipText((this.dir == SWT.UP ? "順向" : "逆向") + "排序");
					columns[t].addListener(SWT.Selection, listenerDel);
				}
			}
			this.table.setSortColumn(columns[0]);
			this.table.setSortDirection(this.dir);
			this.table.setFont(AppContext.fontFactory.getFont(this.tableFontSize));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);

			// The SetData, MeasureItem, Selection and EraseItem handlers all receive this instance
			// and reach the table state through its fields.
			this.table.addListener(SWT.SetData, new RandomDrawListener(this));

			Listener measureListener = new AppContext3(this);
			this.table.addListener(SWT.MeasureItem, measureListener);

			Listener selectionListener = new DeselectAllListener3(this);
			this.table.addListener(SWT.Selection, selectionListener);

			Listener eraseListener = new EditorPanel(this);
			this.table.addListener(SWT.EraseItem, eraseListener);

			///////////////////////////////////////////////////// buttonPanel
			///////////////////////////////////////////////////// ////////////////////////////////////
			this.buttonPanel = new Composite(this.mainPanel, SWT.NONE);
			this.buttonPanel.setLayout(new GridLayout(1, false));
			this.buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
			this.buttonPanel.setBackground(new Color(this.display, new RGB(255, 255, 208)));
			GridLayout buttonPanelGridLayout = new GridLayout();
			buttonPanelGridLayout.horizontalSpacing = 2;
			buttonPanelGridLayout.verticalSpacing = 0;
			buttonPanelGridLayout.marginBottom = 0;
			buttonPanelGridLayout.marginLeft = 0;
			buttonPanelGridLayout.marginRight = 0;
			buttonPanelGridLayout.marginTop = 0;
			buttonPanelGridLayout.numColumns = 3;
			this.buttonPanel.setLayout(buttonPanelGridLayout);

			// 增加全選功能的按鍵
			this.selectAllButton = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
			this.selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.selectAllButton.setFont(AppContext.fontFactory.getFont(this.buttonFontSize));
			this.selectAllButton.setImage(AppContext.imageProvider.getImage("Select"));
			this.selectAllButton.setText("全選");
			this.selectAllButton.setCursor(this.cursor);
			this.selectAllButton.addSelectionListener(new SelectAllListener(this));

			// 增加取消全選功能的按鍵
			this.deselectAllButton = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
			this.deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.deselectAllButton.setFont(AppContext.fontFactory.getFont(this.buttonFontSize));
			this.deselectAllButton.setImage(AppContext.imageProvider.getImage("Stop"));
			this.deselectAllButton.setText("全不選");
			this.deselectAllButton.setCursor(this.cursor);
			this.deselectAllButton.addSelectionListener(new DeselectAllListener(this));

			// 增加反向選功能的按鍵
			this.invertButton = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
			this.invertButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.invertButton.setFont(AppContext.fontFactory.getFont(this.buttonFontSize));
			this.invertButton.setImage(AppContext.imageProvider.getImage("Return"));
			this.invertButton.setText("反向選");
			this.invertButton.setCursor(this.cursor);
			this.invertButton.addSelectionListener(new InvertSelectionListener(this));

			// For d_prd, d_prd_1yyymm 快選功能
			if (this.tableName.startsWith("d_prd_1") || this.tableName.equals("d_prd")) {
				// 快選
				Label comboButton = new Label(this.buttonPanel, SWT.CENTER);
				comboButton.setText("編號|條碼 快選");
				comboButton.setFont(AppContext.fontFactory.getFont(12));
				comboButton.setBackground(new Color(this.display, new RGB(0, 255, 0)));
				comboButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				final Text comboText = new Text(this.buttonPanel, SWT.BORDER);
				comboText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				comboText.setTextLimit(16);
				comboText.setFont(AppContext.fontFactory.getFont(12));
				comboText.setBackground(new Color(this.display, new RGB(128, 255, 0)));
				comboText.setText("");
				comboText.addKeyListener(new QuickSelectKeyListener(this, comboText));

				// 執行快選
				Button quickCombo = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
				quickCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				quickCombo.setFont(AppContext.fontFactory.getFont(12));
				quickCombo.setText("執行 編號|條碼 快選");
				quickCombo.setCursor(this.cursor);
				quickCombo.addSelectionListener(new CloudMenuListener(this, comboText));
			}

			// 顯示範圍 button
			this.rangeButton = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
			// Without dynamic buttons the range button spans all 3 grid columns to finish the row;
			// otherwise it takes one cell and the dynamic buttons continue the same 3-column grid.
			this.rangeButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, this.dynamicButtons == null ? 3 : 1, 1));
			this.rangeButton.setFont(AppContext.fontFactory.getFont(this.buttonFontSize));
			this.rangeButton.setImage(AppContext.imageProvider.getImage("Range"));
			this.rangeButton.setText("顯示範圍");
			if (this.tableName.equals("d_prd_ivtx_detl")) {
				this.rangeButton.setEnabled(false);
			}
			this.rangeButton.setCursor(this.cursor);
			this.rangeButton.addSelectionListener(new ReloadSelectionListener(this));

			// build dynamicButtons
			if (this.dynamicButtons != null) {
				for (int i = 0; i < this.dynamicButtons.length; i++) {
					int index = i;
					String title = (String) titles.get(i);
					this.dynamicButtons[i] = new Button(this.buttonPanel, SWT.PUSH | SWT.BORDER);
					this.dynamicButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					this.dynamicButtons[i].setFont(AppContext.fontFactory.getFont(this.buttonFontSize));
					// Titles containing 匯入 get the Excel icon; every other title gets the Call
					// icon.
					this.dynamicButtons[i].setImage(title.contains("匯入") ? AppContext.imageProvider.getImage("Excel") : AppContext.imageProvider.getImage("Call"));
					this.dynamicButtons[i].setText(title);
					this.dynamicButtons[i].setCursor(this.cursor);
					// Each listener is given its button's title and its position in titles.
					this.dynamicButtons[i].addSelectionListener(new CommandListener(this, title, index));
				}
			}

			/////////////////////////////////////////////////////// bottomPanel
			/////////////////////////////////////////////////////// ///////////////////////////////////////
			this.bottomPanel = new Composite(this.shell, SWT.NONE);
			this.bottomPanel.setLayout(new GridLayout(1, false));
			this.bottomPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.bottomPanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			GridLayout bottomPanelGridLayout = new GridLayout();
			bottomPanelGridLayout.horizontalSpacing = 0;
			bottomPanelGridLayout.verticalSpacing = 0;
			bottomPanelGridLayout.marginBottom = 0;
			bottomPanelGridLayout.marginLeft = 0;
			bottomPanelGridLayout.marginRight = 0;
			bottomPanelGridLayout.marginTop = 0;
			bottomPanelGridLayout.numColumns = 1;
			this.bottomPanel.setLayout(bottomPanelGridLayout);

			this.valuePanel = new Composite(this.bottomPanel, SWT.NONE);
			this.valuePanel.setLayout(new GridLayout(1, false));
			this.valuePanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
			this.valuePanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			GridLayout valuePanelGridLayout = new GridLayout();
			valuePanelGridLayout.horizontalSpacing = 3;
			valuePanelGridLayout.verticalSpacing = 3;
			valuePanelGridLayout.marginBottom = 0;
			valuePanelGridLayout.marginLeft = 0;
			valuePanelGridLayout.marginRight = 0;
			valuePanelGridLayout.marginTop = 0;
			valuePanelGridLayout.numColumns = 7;
			this.valuePanel.setLayout(valuePanelGridLayout);
			// The field panel starts disabled and is enabled only by setEditMode(true).
			this.valuePanel.setEnabled(false);

			this.labels = new Label[this.fieldValues.size()];
			this.valueLabels = new Label[this.fieldValues.size()];
			this.valueTexts = new Text[this.fieldValues.size()];
			this.extraTexts = new Text[this.fieldValues.size()];
			this.lookupButtons = new Button[this.fieldValues.size()];
			this.choiceButtons = new Button[this.fieldValues.size()][2];
			// Each field fills exactly one 7-column row of valuePanel: a name label, a second
			// label, the value text, up to two choice buttons, an optional unit text and a lookup
			// button.
			for (int fieldIndex = 0; fieldIndex < this.fieldValues.size(); fieldIndex++) {
				int labelCount = fieldIndex;
				String[] rowNames = (String[]) this.fieldValues.get(fieldIndex);
				// Null cells are replaced by "" in the array inside fieldValues itself, so the
				// equals and length calls below cannot hit null.
				for (int rowNameIndex = 0; rowNameIndex < rowNames.length; rowNameIndex++) {
					if (rowNames[rowNameIndex] == null) {
						rowNames[rowNameIndex] = "";
					}
				}

				String defValue = ((String[]) this.columnMeta.get(fieldIndex))[6];
				String unit = ((String[]) this.columnMeta.get(fieldIndex))[13];
				String method = rowNames[4];
				String choices = rowNames[5];

				this.labels[fieldIndex] = new Label(this.valuePanel, SWT.CENTER);
				this.labels[fieldIndex].setText(rowNames[0]);
				this.labels[fieldIndex].setFont(AppContext.fontFactory.getFont(8));
				this.labels[fieldIndex].setForeground(new Color(this.display, new RGB(255, 0, 0)));
				this.labels[fieldIndex].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				this.labels[fieldIndex].setBackground(this.valuePanel.getBackground());

				this.valueLabels[fieldIndex] = new Label(this.valuePanel, SWT.LEFT);
				this.valueLabels[fieldIndex].setText(rowNames[1]);
				this.valueLabels[fieldIndex].setFont(AppContext.fontFactory.getFont(fontSize));
				this.valueLabels[fieldIndex].setBackground(new Color(this.display, new RGB(0, 255, 0)));
				this.valueLabels[fieldIndex].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

				// A field counts as yes/no only when its choice list is exactly one of these two
				// strings; "0=否,1=是" gives radio buttons, and "N=否,Y=是" gives check buttons.
				boolean is_yes_no = choices.equals("0=否,1=是") || choices.equals("N=否,Y=是");
				boolean lengthFlag = unit.length() > 0 ? false : true;
				int datelength;
				// Text length comes from columnMeta index 4, capped at 25 (40 becomes 25, 10 stays
				// 10). Text that is not numeric throws, and the outer catch then ends the
				// constructor before the window opens.
				if ((datelength = Integer.valueOf(((String[]) this.columnMeta.get(fieldIndex))[4])) >= 25) {
					datelength = 25;
				}

				this.valueTexts[fieldIndex] = new Text(this.valuePanel, SWT.BORDER);
				// The span keeps each row at 7 cells. Yes/no without a unit: 1+1+2+2+1. Yes/no
				// with a unit: 1+1+1+2+1+1. Other fields without a unit: 1+1+4+1. Other fields
				// with a unit: 1+1+3+1+1.
				this.valueTexts[fieldIndex].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, is_yes_no ? (lengthFlag ? 2 : 1) : (lengthFlag ? 4 : 3), 1));
				// A yes/no field holds a single character, such as 0, 1, N or Y.
				this.valueTexts[fieldIndex].setTextLimit(is_yes_no ? 1 : datelength);
				this.valueTexts[fieldIndex].setFont(AppContext.fontFactory.getFont(fontSize));
				this.valueTexts[fieldIndex].setText(rowNames[2]);
				if (is_yes_no) {
					// Clearing the lookup method hides the lookup button further down. The local
					// method already holds the old value, so LookupListener still receives it, and
					// the cleared cell stays in fieldValues until it is reloaded.
					rowNames[4] = "";
					for (int cIndex = 0; cIndex <= 1; cIndex++) {
						int valFlag = cIndex;
						this.choiceButtons[fieldIndex][cIndex] = new Button(this.valuePanel, choices.contains("0=否,1=是") ? SWT.RADIO : SWT.CHECK);
						this.choiceButtons[fieldIndex][cIndex].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
						this.choiceButtons[fieldIndex][cIndex].setFont(AppContext.fontFactory.getFont(fontSize));
						this.choiceButtons[fieldIndex][cIndex].setText(cIndex == 0 ? " 否 " : " 是 ");
						this.choiceButtons[fieldIndex][cIndex].setCursor(this.cursor);
						// A button is checked when the value equals its index, or N/Y for 否/是. For
						// example, "Y" checks [1] only, and "" checks neither; refreshFieldValues
						// applies the same rule.
						if (rowNames[2].equals(String.valueOf(cIndex))
								|| (cIndex == 0 && rowNames[2].equals("N"))
								|| (cIndex == 1 && rowNames[2].equals("Y"))) {
							this.choiceButtons[fieldIndex][cIndex].setSelection(true);
						} else {
							this.choiceButtons[fieldIndex][cIndex].setSelection(false);
						}
						// The listener receives the button's value (0 or 1), the field index and
						// the raw choice list.
						this.choiceButtons[fieldIndex][cIndex].addSelectionListener(new YesNoSelectionListener(this, valFlag, labelCount, choices));
					}
				}

				// The extraTexts entry stays null when there is no unit, and refreshFieldValues
				// checks for that before writing.
				if (unit.length() > 0) {
					this.extraTexts[fieldIndex] = new Text(this.valuePanel, SWT.NONE);
					this.extraTexts[fieldIndex].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
					this.extraTexts[fieldIndex].setTextLimit(6);
					this.extraTexts[fieldIndex].setFont(AppContext.fontFactory.getFont(fontSize));
					this.extraTexts[fieldIndex].setText(rowNames[3]);
					this.extraTexts[fieldIndex].setBackground(this.valuePanel.getBackground());
					this.extraTexts[fieldIndex].setForeground(new Color(this.display, new RGB(255, 0, 0)));
				}

				this.lookupButtons[fieldIndex] = new Button(this.valuePanel, SWT.PUSH | SWT.BORDER);
				this.lookupButtons[fieldIndex].setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true, 1, 1));
				this.lookupButtons[fieldIndex].setFont(AppContext.fontFactory.getFont(fontSize));
				this.lookupButtons[fieldIndex].setCursor(this.cursor);
				if (rowNames[4].length() > 0) {
					if (rowNames[4].equals("call_id")) {
						this.lookupButtons[fieldIndex].setImage(AppContext.imageProvider.getImage("Search"));
					} else {
						this.lookupButtons[fieldIndex].setImage(AppContext.imageProvider.getImage("choice"));
					}
					this.lookupButtons[fieldIndex].setVisible(true);
				} else {
					this.lookupButtons[fieldIndex].setVisible(false);
				}
				// The listener is added even when the button is hidden. Its shell argument is the
				// caller's window, because the parameter shadows the field here.
				this.lookupButtons[fieldIndex].addSelectionListener(new LookupListener(this, method, choices, shell, labelCount));

				// Every value text gets key, focus and verify listeners; the verify listener
				// receives the column default from columnMeta index 6.
				RowActionListener focusListener = new RowActionListener(this, labelCount);
				ExtraButtonListener verifyListener = new ExtraButtonListener(this, defValue);
				MainWindowUpdater keyListener = new MainWindowUpdater(this, labelCount);
				this.valueTexts[fieldIndex].addKeyListener(keyListener);
				this.valueTexts[fieldIndex].addFocusListener(focusListener);
				this.valueTexts[fieldIndex].addVerifyListener(verifyListener);
			}

			// /////////////////////////////////////////////////////RIGHT BUTTON
			// /////////////////////////////////////////////////////////////////////////
			this.actionPanel = new Composite(this.bottomPanel, SWT.NONE);
			this.actionPanel.setLayout(new GridLayout(1, false));
			this.actionPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
			this.actionPanel.setBackground(new Color(this.display, new RGB(0, 128, 128)));
			GridLayout actionGridLayout = new GridLayout();
			actionGridLayout.horizontalSpacing = 5;
			actionGridLayout.verticalSpacing = 0;
			actionGridLayout.marginBottom = 0;
			actionGridLayout.marginLeft = 0;
			actionGridLayout.marginRight = 0;
			actionGridLayout.marginTop = 0;
			actionGridLayout.numColumns = 6;
			this.actionPanel.setLayout(actionGridLayout);

			// 編輯button
			this.editButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.editButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.editButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.editButton.setImage(AppContext.imageProvider.getImage("modify"));
			this.editButton.setText("編輯");
			this.editButton.setCursor(this.cursor);
			this.editButton.setEnabled(true);
			if (!editEnabled) {
				this.editButton.setEnabled(false);
			}
			this.editButton.addSelectionListener(new EditListener(this));

			// 上 button
			this.upButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.upButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.upButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.upButton.setImage(AppContext.imageProvider.getImage("arrow_up"));
			this.upButton.setText("上");
			this.upButton.setCursor(this.cursor);
			// Up, down, discard, save and keyboard all start disabled and are switched on only by
			// setEditMode(true).
			this.upButton.setEnabled(false);
			this.upButton.addSelectionListener(new CardPunchRunnable(this));
			// 下 button
			this.downButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.downButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.downButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.downButton.setImage(AppContext.imageProvider.getImage("arrow_down"));
			this.downButton.setText("下");
			this.downButton.setCursor(this.cursor);
			this.downButton.setEnabled(false);
			this.downButton.addSelectionListener(new MenuSelectionListener(this));

			// 不存檔 button
			this.discardButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.discardButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.discardButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.discardButton.setImage(AppContext.imageProvider.getImage("Nosave"));
			this.discardButton.setText("不存檔");
			this.discardButton.setCursor(this.cursor);
			this.discardButton.setEnabled(false);
			this.discardButton.addSelectionListener(new SummonsExportListener(this));

			// 存檔 button
			this.saveButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.saveButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.saveButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.saveButton.setImage(AppContext.imageProvider.getImage("Save"));
			this.saveButton.setText("存檔");
			this.saveButton.setCursor(this.cursor);
			this.saveButton.setEnabled(false);
			this.saveButton.addSelectionListener(new SaveListener(this));

			// 鍵盤 button
			this.keyboardButton = new Button(this.actionPanel, SWT.PUSH | SWT.BORDER);
			this.keyboardButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			this.keyboardButton.setFont(AppContext.fontFactory.getFont(fontSize));
			this.keyboardButton.setImage(AppContext.imageProvider.getImage("keyboard_icon"));
			this.keyboardButton.setCursor(this.cursor);
			this.keyboardButton.setEnabled(false);
			// The keyboard listener receives the caller's shell, not the editor's.
			this.keyboardButton.addSelectionListener(new TableFocusListener(this, shell));

			/////////////////////////////////////////////////////////// multi
			/////////////////////////////////////////////////////////// group
			/////////////////////////////////////////////////////////// toolItems
			/////////////////////////////////////////////////////////// /////////////////////////////////////
			String[] noString = new String[] { "整理", "往上", "往下", "上頁", "下頁", "前端", "末端", "新增", "刪除", "轉檔", "離開" };
			Image[] imgs = new Image[] { AppContext.imageProvider.getImage("Reflush"), AppContext.imageProvider.getImage("arrow_up"), AppContext.imageProvider.getImage("arrow_down"), AppContext.imageProvider.getImage("Page_up"), AppContext.imageProvider.getImage("Page_down"), AppContext.imageProvider.getImage("Page_top"), AppContext.imageProvider.getImage("Page_bott"), AppContext.imageProvider.getImage("Plus"),
					AppContext.imageProvider.getImage("Delete24"), AppContext.imageProvider.getImage("Excel"), AppContext.imageProvider.getImage("Quit") };

			if (this.tableName.equals("d_wash_island")) {
				// For d_wash_island, entry 8 is relabeled 作廢 but keeps the delete icon.
				noString[8] = "作廢";
			}
			this.toolPanel = new Group(this.shell, SWT.NONE);
			this.toolPanel.setLayout(new GridLayout(1, false));
			this.toolPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
			GridLayout useToolGridLayout = new GridLayout();
			useToolGridLayout.numColumns = 11;
			this.toolPanel.setLayout(useToolGridLayout);
			this.toolPanel.setBackgroundImage(AppContext.imageProvider.getImage("Tree2"));
			this.toolBars = new ToolBar[noString.length];
			for (int i = 0; i < noString.length; i++) {
				this.toolBars[i] = new ToolBar(this.toolPanel, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				this.toolBars[i].setFont(AppContext.fontFactory.getFont(12));
				this.toolBars[i].setBackground(new Color(this.display, new RGB(255, 128, 64)));
				this.toolBars[i].setCursor(this.cursor);
				ToolItem toolItem = new ToolItem(this.toolBars[i], SWT.PUSH);
				toolItem.setText(noString[i]);
				toolItem.setImage(imgs[i]);
				// Entries 7 (add) and 8 (delete) are gated by disabling their whole toolbar, not
				// the tool item.
				if (i == 7 && !addEnabled) {
					this.toolBars[i].setEnabled(false);
				} else if (i == 8 && !deleteEnabled) {
					this.toolBars[i].setEnabled(false);
				}
				// Each listener is handed its own ToolItem.
				toolItem.addSelectionListener(new ToolItemListener(this, toolItem));
			}

			this.shell.addListener(SWT.Traverse, new DataLoader(this));

			// 開啟
			this.shell.open();
			// The table is filled only after the window opens. The loop that follows keeps the
			// constructor running until the editor is disposed.
			this.refreshTable();
			while (!this.shell.isDisposed()) {
				if (!this.display.readAndDispatch()) {
					this.display.sleep();
				}
			}
		} catch (Exception e) {
			// Any exception while building or running is printed with the class and method name,
			// then swallowed, so control still reaches the parent re-enable below.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}

		// This re-enables the caller's shell, which is expected to have been disabled before the
		// editor opened. The early returns above do this step themselves.
		shell.setEnabled(true);
	}

	/**
	 * Resizes each resizable column to fit its header and cell texts. Every column built by the
	 * constructor is resizable, so all of them are packed.
	 */
	private void packColumns(Table table) {
		TableColumn[] columns;
		int length = (columns = table.getColumns()).length;
		for (int i = 0; i < length; i++) {
			TableColumn column;
			if ((column = columns[i]).getResizable()) {
				TableColumn column1 = column;
				column.pack();
			}
		}
	}

	/**
	 * Deletes every item and creates one per element of rows with redraw suspended. Along the way
	 * it colors rows for some tables and sums columns for others, then restores the selection,
	 * packs the columns and writes the totals into the window title.
	 */
	final void refreshTable() {
		this.table.removeAll();
		this.table.setRedraw(false);
		// Only the first row that matches currentKeys moves selectedIndex; when no row matches,
		// the previous index is kept.
		boolean initFindIsCurrent = false; // first Find current valueTexts
		long iccSum = 0L;
		double gunQty = 0.0D;
		int gunAmount = 0;
		double tranQty = 0.0D;
		int tranAmt = 0;
		int tranOAmt = 0;
		int tranDisc = 0;
		int tranJOff = 0;
		int tranOilV = 0;
		int tranFree = 0;
		int vouAmt = 0;

		for (int row = 0; row < this.rows.size(); row++) {
			TableItem item;
			(item = new TableItem(this.table, SWT.NONE)).setText((String[]) this.rows.get(row));
			// The match is checked against the item just added at this index, so it compares the
			// current keys with the row as displayed.
			if (!initFindIsCurrent && this.currentKeys.size() > 0 && TableDataHelper.rowMatchesTable(this.columnMeta, this.currentKeys, this.table, row)) {
				// 調整目前的selectedIndex 指向目前的紀錄列
				this.selectedIndex = row;
				initFindIsCurrent = true;
			}

			if (this.tableName.equals("d_wash_island")) {
				// For d_wash_island, rows whose last cell does not end in "2" are drawn in red.
				if (!(((String[]) this.rows.get(row))[((String[]) this.rows.get(row)).length - 1]).endsWith("2")) {
					item.setForeground(new Color(this.display, new RGB(255, 0, 0)));
				}
			} else if (this.tableName.equals("rfid")) {
				// For rfid, column 4 is added to the long total only when it is non-empty and all
				// digits.
				if ((((String[]) this.rows.get(row))[4]).length() > 0 && DataUtil.isDigits(((String[]) this.rows.get(row))[4])) {
					iccSum += Integer.valueOf(((String[]) this.rows.get(row))[4]);
				}
			} else if (this.tableName.equals("gun_total")) {
				// For gun_total, column 11 is summed as quantity rounded to 2 decimals, and column
				// 12 is summed as a whole-number amount.
				if (((String[]) this.rows.get(row))[11].length() > 0) {
					gunQty = DataUtil.addRounded(gunQty, Double.valueOf(((String[]) this.rows.get(row))[11]), 2);
				}
				if (((String[]) this.rows.get(row))[12].length() > 0) {
					gunAmount += Integer.valueOf(((String[]) this.rows.get(row))[12]);
				}
			} else if (this.tableName.equals("d_voucher")) {
				if (((String[]) this.rows.get(row))[3].length() > 0) {
					vouAmt += Integer.valueOf(((String[]) this.rows.get(row))[3]);
				}
			} else {
				// Codes in column 5 are replaced by their labels (S → 寄賣 in red, Y → 無形 in blue)
				// inside rows itself, so a later refresh sees the label rather than the code. The
				// item text is therefore set again.
				if (this.tableName.startsWith("d_prd_1") || this.tableName.equals("d_prd")) {
					if ((((String[]) this.rows.get(row))[5]).equals("S")) {
						((String[]) this.rows.get(row))[5] = "寄賣";
						item.setForeground(5, new Color(this.display, new RGB(255, 0, 0)));
					} else if (((String[]) this.rows.get(row))[5].equals("Y")) {
						((String[]) this.rows.get(row))[5] = "無形";
						item.setForeground(5, new Color(this.display, new RGB(0, 0, 255)));
					}
					item.setText((String[]) this.rows.get(row));
					continue;
				}
				// TradeDat rounds each amount to a whole number. joff adds columns 23 and 70, disc
				// adds 53, 68, 74 and 79, oamt is column 44, oilv is 19, free is 47, and quantity
				// (column 9) keeps 2 decimals. The same values also feed the running totals.
				if (this.tableName.equals("TradeDat") || this.tableName.equals("tradedat")) {
					int amt = 0;
					int oamt = 0;
					int disc = 0;
					int joff = 0;
					int oilv = 0;
					int free = 0;
					if ((((String[]) this.rows.get(row))[9]).length() > 0) {
						tranQty = DataUtil.addRounded(tranQty, Double.valueOf(((String[]) this.rows.get(row))[9]), 2);
					}
					if ((((String[]) this.rows.get(row))[10]).length() > 0) {
						amt = (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[10]), 0);
						tranAmt += amt;
					}
					if ((((String[]) this.rows.get(row))[44]).length() > 0) {
						oamt = (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[44]), 0);
						tranOAmt += oamt;
					}
					if ((((String[]) this.rows.get(row))[23]).length() > 0) {
						joff = joff + (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[23]), 0);
						tranJOff += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[23]), 0);
					}
					if ((((String[]) this.rows.get(row))[70]).length() > 0) {
						joff += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[70]), 0);
						tranJOff += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[70]), 0);
					}
					if ((((String[]) this.rows.get(row))[53]).length() > 0) {
						disc = disc + (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[53]), 0);
						tranDisc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[53]), 0);
					}
					if ((((String[]) this.rows.get(row))[68]).length() > 0) {
						disc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[68]), 0);
						tranDisc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[68]), 0);
					}
					if ((((String[]) this.rows.get(row))[74]).length() > 0) {
						disc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[74]), 0);
						tranDisc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[74]), 0);
					}
					if ((((String[]) this.rows.get(row))[79]).length() > 0) {
						disc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[79]), 0);
						tranDisc += (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[79]), 0);
					}
					if ((((String[]) this.rows.get(row))[19]).length() > 0) {
						oilv = (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[19]), 0);
						tranOilV += oilv;
					}
					if ((((String[]) this.rows.get(row))[47]).length() > 0) {
						free = (int) DataUtil.roundTo(Double.valueOf(((String[]) this.rows.get(row))[47]), 0);
						tranFree += free;
					}
					// An empty or zero column 44 is taken as the sum itself, so that row always
					// passes the check below.
					if (oamt == 0) {
						oamt = amt + joff + disc + oilv + free;
					}
					int expectedAmount = oamt;
					// 金額與各項合計不符時整列標紅
					if (oamt != amt + joff + disc + oilv + free) {
						for (int c = 0; c < ((String[]) this.rows.get(row)).length; c++) {
							item.setForeground(c, new Color(this.display, new RGB(255, 0, 0)));
						}
						continue;
					}
					// Any substring of "A3-A2-A5" matches, including an empty column 14, since
					// every string contains the empty string.
					if ("A3-A2-A5".contains((((String[]) this.rows.get(row))[14]))) {
						for (int ii = 0; ii < ((String[]) this.rows.get(row)).length; ii++) {
							item.setForeground(ii, new Color(this.display, new RGB(0, 0, 255)));
						}
						continue;
					}
				}
			}
		}
		this.table.setRedraw(true);
		// Scrolling and selection run only after redraw resumes, using the index found during the
		// loop.
		this.table.setTopIndex(this.selectedIndex);
		this.table.setSelection(this.selectedIndex);
		// GTK may leave a stale item behind while it clears the rows; packing an empty table reads it and aborts
		if (this.table.getItemCount() > 0) this.packColumns(this.table);
		// The plain title shows the row count. The four tables below replace it with titles that
		// drop the table name and add their totals.
		this.shell.setText(this.tableName + "|" + Bootstrap.settings.getTitlePrefix() + " " + this.subtitle + " | " + this.table.getItemCount() + "筆");
		if (this.tableName.equals("rfid")) {
			this.shell.setText(Bootstrap.settings.getTitlePrefix() + " " + this.subtitle + " | " + this.table.getItemCount() + "筆" + "  總點數 " + iccSum);

		} else if (this.tableName.equals("gun_total")) {
			this.shell.setText(Bootstrap.settings.getTitlePrefix() + " " + this.subtitle + " | " + this.table.getItemCount() + "筆" + " | 數量合計 " + gunQty + " 金額合計 " + gunAmount);

		} else if (this.tableName.equals("d_voucher")) {
			this.shell.setText(Bootstrap.settings.getTitlePrefix() + " " + this.subtitle + " | " + this.table.getItemCount() + "筆" + " | 金額合計 " + vouAmt);

		} else if (this.tableName.equals("TradeDat") || this.tableName.equals("tradedat")) {
			this.shell.setText(Bootstrap.settings.getTitlePrefix() + " " + this.subtitle + " | " + this.table.getItemCount() + "筆" + " |Qty數量" + tranQty + "|Amt金額 " + tranAmt + "|OilAmt " + tranOAmt + "|折讓 " + tranDisc + "|抵扣 " + tranJOff + "|油票 " + tranOilV + "|免稅 " + tranFree);

		}
		// Each refresh records the current date and time in the shared settings.
		Bootstrap.settings.setUpdateTime(DataUtil.getDateTime());
	}

	/**
	 * Editing tints the field side, locks the table side and the toolbar so the current row cannot
	 * change, and enables the field panel with navigation, discard, save and keyboard. Leaving
	 * editing restores the colors and enabled states that the constructor sets up, except that the
	 * edit button is enabled unconditionally.
	 */
	final void setEditMode(boolean editing) {
		if (editing) {
			this.bottomPanel.setBackground(new Color(this.display, new RGB(255, 200, 255)));
			this.valuePanel.setBackground(new Color(this.display, new RGB(255, 200, 255)));
			this.actionPanel.setBackground(new Color(this.display, new RGB(255, 0, 0)));
			this.editButton.setEnabled(false);
			this.mainPanel.setEnabled(false);
			this.toolPanel.setEnabled(false);
			this.upButton.setEnabled(true);
			this.downButton.setEnabled(true);
			this.discardButton.setEnabled(true);
			this.saveButton.setEnabled(true);
			this.keyboardButton.setEnabled(true);
			this.valuePanel.setEnabled(true);
		} else {
			this.bottomPanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			this.valuePanel.setBackground(new Color(this.display, new RGB(206, 206, 255)));
			this.actionPanel.setBackground(new Color(this.display, new RGB(0, 128, 128)));
			this.editButton.setEnabled(true);
			this.mainPanel.setEnabled(true);
			this.toolPanel.setEnabled(true);
			this.upButton.setEnabled(false);
			this.downButton.setEnabled(false);
			this.discardButton.setEnabled(false);
			this.saveButton.setEnabled(false);
			this.keyboardButton.setEnabled(false);
			this.valuePanel.setEnabled(false);
		}
	}

	/**
	 * Moves the table to the row, reads that row's key values from the displayed item, reloads the
	 * record from the database and pushes it into the field widgets. The table rows themselves are
	 * not reloaded.
	 */
	final void selectRow(int index) {
		this.table.setTopIndex(index);
		this.table.select(index);
		this.table.setSelection(index);
		this.currentKeys = TableDataHelper.getTableRowValues(this.columnMeta, this.table, index);
		this.fieldValues = TableDataHelper.loadRecordValues(this.conn, this.tableName, this.columnMeta, this.currentKeys);
		this.refreshFieldValues();
	}

	/**
	 * Writes fieldValues into the widgets field by field, indexed like columnMeta, so fieldValues
	 * must have at least as many entries.
	 */
	final void refreshFieldValues() {
		for (int row = 0; row < this.columnMeta.size(); row++) {
			String[] resultRow = (String[]) this.fieldValues.get(row);
			this.valueTexts[row].setText(resultRow[2]);
			// The unit text is written only when the field has one and the loaded value is not
			// null.
			if (this.extraTexts[row] != null && resultRow[3] != null) {
				this.extraTexts[row].setText(resultRow[3]);
			}

			// Choice buttons follow the same selection rule as in the constructor; fields without
			// a yes/no list have null buttons and are skipped.
			for (int c = 0; c <= 1; c++) {
				if (this.choiceButtons[row][c] != null) {
					if (resultRow[2].equals(String.valueOf(c))
							|| (c == 0 && resultRow[2].equals("N"))
							|| (c == 1 && resultRow[2].equals("Y"))) {
						this.choiceButtons[row][c].setSelection(true);
					} else {
						this.choiceButtons[row][c].setSelection(false);
					}
				}
			}
		}
	}
}
