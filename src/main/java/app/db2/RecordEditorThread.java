/*
 * Builds and runs an SWT master/detail record editor window for one database table and its child
 * table. The constructor loads column definitions, the filtered master rows, the current master
 * record and its child rows through TableDataAccess. It then lays out the master list with its
 * selection buttons, the per-field editor, the detail grid, the action buttons and a navigation
 * toolbar, and blocks in the event loop until the window closes. The listener classes created here
 * receive this instance and read or replace its package-private state (mainRows, selectedKeys,
 * detailValues, valueTexts, detailGrid). setEditMode switches between browsing and data entry,
 * commitCell and runLookup handle entry and lookups in detail cells, and the static focus helpers
 * move the caret through a grid of Text boxes.
 */
package app.db2;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.ReportTemplates;
import app.dialog.MessageBox2;
import app.export.AppContext;
import app.picker.DateTimePickerDialog;
import app.picker.QuickViewWindow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import app.report.DbUtil;

/**
 * All setup happens in the constructor, which ends by running the SWT event loop. Constructing an
 * instance on the UI thread therefore returns only after the window has been closed. Fields are
 * left package-private so the listener objects built here can work on them directly.
 */
public final class RecordEditorThread extends Thread implements Runnable {
	Shell mainShell;
	Display display;
	private Cursor     cursor;
	private Composite  outerPanel;
	private Composite  listPanel;
	Table      mainTable;

	/**
	 * The current master record, with one String[] per entry of fieldDefs in the same order; the
	 * constructor refuses to build the window unless both sizes match. In each entry, index 0 is
	 * the red caption, 1 the green label, 2 the editable value, 3 the extra text, 4 controls the
	 * lookup button and 5 holds the yes/no option text.
	 */
	Vector<String[]>   detailValues;

	private Composite  entryPanel;
	private Composite  fieldPanel;
	private Composite  actionPanel;

	private Composite  toolGroup;           // 下方工具列面板
	private Button     upButton;
	private Button     downButton;
	private Button     saveButton;
	private Button     discardButton;
	private Button     editButton;
	private Button     quickEditButton;

	private Button     keyboardButton;
	private Button     selectAllRowsButton;
	private Button     insertRowButton;
	private Button     deleteRowButton;
	private Button     selectAllButton;
	private Button     selectNoneButton;
	private Button     invertSelectionButton;
	private Composite  buttonPanel;
	private Button     rangeButton;
	/**
	 * Ten toolbars, each holding a single ToolItem, created in the order of the drillDown labels.
	 */
	private ToolBar[]  toolBars;

	Label[] captionLabels;
	private Label[]    valueLabels;
	Text[]  valueTexts;
	Text[]  extraTexts;
	/**
	 * In the inner pair, index 0 is the 否 button and index 1 the 是 button. Both stay null for
	 * fields that are not yes/no, and refreshDetailTexts checks for that before touching them.
	 */
	Button[][] yesNoButtons;
	Button[]   lookupButtons;
	private Button[]   extraButtons;
	int pendingIndex = -1;

	int[] lastCell = {-1, -1};
	String  mode = "";
	private Composite  detailPanel;
	Table      detailGrid;

	Text[][]   detailTexts;
	/**
	 * Default number of detail rows. It drops to 4 for d_other_tran_detl, and autoSizeColumns
	 * recomputes it from the grid's pixel height each time the detail table is refilled.
	 */
	int detailRowCount = 10;

	Vector<String[]>                 mainRows;
	Vector<String[]>         detailRows;
	Vector<String[]>                 fieldDefs;
	Vector<String[]>         detailDefs;
	/**
	 * Values that identify the selected master row. They are set from mainRows at construction and
	 * from the table in selectRow. They are used to fetch the full record and to find the same row
	 * again after refreshMainTable rebuilds the list.
	 */
	Vector<String[]>         selectedKeys = new Vector<>();
	Vector<String[]>                 keyDefs;

	Connection conn;
	/**
	 * Estimate of how many master rows fit in the table; autoSizeColumns recalculates it.
	 */
	int mainVisibleRows = 13;

	private String windowTitle = "";
	String detailTableName;
	String statusText = "";
    String keyFields = "";
    String lastKey = "";
    String tableName;
    String filterText = "";
    /**
     * Used here only to build the sort tooltip text. Because it starts as SWT.UP, every header
     * tooltip is built as 順向排序.
     */
    int    dir = SWT.UP;
    int selectedRow = 0;

    /**
     * Static, so a single value is shared by every instance and reached through the static
     * accessors at the end of the class.
     */
    private static String lookupResult = "";
    static boolean showDetails = true;
    private boolean canEdit;

	public RecordEditorThread(
			final Shell parent,
			final String windowTitle,
			final Connection conn,
			final String tableName,
			final String detailTableName,
			final double widthRatio,
			final double heightRatio,
			final double leftWidthRatio,
			final boolean canInsert,
			final boolean canEdit,
			final boolean selectLast) {

		// 開檔
		this.conn = conn;
		this.tableName = tableName;
		this.detailTableName = detailTableName;
		this.windowTitle = windowTitle;
		this.canEdit = canEdit;
		// equals is called on detailTableName, so a null detail table name throws here, before any
		// window exists.
		if (this.detailTableName.equals("d_other_tran_detl")) {
			detailRowCount = 4;
		}

		// 開始檔
		String[] pathName = ReportTemplates.getColumnSpecs(this.tableName);
		Vector<String[]> confSpecs = ReportTemplates.getDateRangeFilters(this.tableName);
		// readColumnDefs returns one definition array per master column. Indexes 4, 6 and 13 of
		// each definition are used below as the text length limit, the verify query table and the
		// extra-box flag.
		fieldDefs = TableDataAccess.readColumnDefs(this.conn, this.tableName, pathName);
		// 建立主檔搜尋範圍
		keyDefs = TableDataAccess.getFilterColumns(fieldDefs, confSpecs);
		// 抽出主檔搜尋範圍
		keyFields = TableDataAccess.buildLikeFilter(this.tableName, keyDefs);
		// 讀開始檔
		mainRows = TableDataAccess.queryWithProgress(this.conn, this.tableName, fieldDefs, keyFields, filterText);

		// 目前資料, 找到匹配者
		selectedRow = selectLast && mainRows.size() > 0 ? mainRows.size() - 1 : 0;
		// selectedRow is the last row when selectLast is set and rows exist (25 rows gives 24),
		// and 0 otherwise. Its row values then drive the record fetch.
		selectedKeys = TableDataAccess.getRowValues(fieldDefs, mainRows, selectedRow);
		// 建立開始檔資料
		detailValues = TableDataAccess.fetchRecord(this.conn, this.tableName, fieldDefs, selectedKeys);
		// Both checks return before any widget is created. No window opens, and this constructor
		// does not reach the parent.setEnabled call at its end. A size mismatch would otherwise
		// misalign the per-field widget arrays, which are sized from detailValues but indexed
		// alongside fieldDefs.
		if (detailValues.size() == 0) {
			System.err.println(tableName + " get vResult size=0");
			return;
		}
		if (fieldDefs.size() != detailValues.size()) {
			System.err.println(tableName + " " + fieldDefs.size() + " " + detailValues.size());
			return;
		}

		// 下方工具列
		Vector<String> extraLabels = ReportTemplates.getExtraLabels(detailTableName);
		// A null extraButtons array means "no extra buttons". It also makes the range button span
		// all three columns of the button panel.
		if (extraLabels.size() == 0) {
			extraButtons = null;
		}
		else {
			extraButtons = new Button[extraLabels.size()];
		}

		// 開始細檔
		String[] detailPathName = ReportTemplates.getColumnSpecs(detailTableName);
		detailDefs = TableDataAccess.readColumnDefs(this.conn, detailTableName, detailPathName);
		// Child rows are chosen from the master definitions and selectedKeys, so they belong to
		// the record picked above.
		detailRows = TableDataAccess.loadChildRows(
				this.conn, detailTableName, detailDefs, fieldDefs, selectedKeys);

		try   {
			this.display = Display.getDefault();
			this.mainShell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.MIN);
			this.cursor = new Cursor(display, SWT.CURSOR_HAND);

			// 視窗大小與位置
			Monitor[] monitors = display.getMonitors();
			// Sizes come from the first monitor and are clamped to at least 1024x768. For example,
			// on a 1920x1080 monitor a ratio of 0.5 gives 960, which is raised to 1024, and 0.9
			// gives 972 for the height.
			int windowWidth   = (int)Math.round(monitors[0].getBounds().width  * widthRatio);
			int windowHeight  = (int)Math.round(monitors[0].getBounds().height * heightRatio);
			if (windowWidth  < 1024) windowWidth = 1024;
			if (windowHeight < 768) windowHeight = 768;
			mainShell.setLayout(new GridLayout(1, false));
			mainShell.setSize(windowWidth, windowHeight);
			// Centres the shell on the first monitor. With the numbers above, x = (1920 - 1024) /
			// 2 = 448 and y = (1080 - 972) / 2 = 54. Math.max keeps the window from starting left
			// of or above the monitor origin.
			int x = monitors[0].getBounds().x +
					Math.max(0, (monitors[0].getBounds().width - windowWidth) / 2);
			int y = monitors[0].getBounds().y +
					Math.max(0, (monitors[0].getBounds().height - windowHeight) / 2);
			mainShell.setBounds(x, y, windowWidth, windowHeight);

			mainShell.setBackground(new Color(display,new RGB(0, 64, 0)));
            mainShell.setText(tableName + "|" + Bootstrap.settings.getTitleInfo()
            		+ " " + windowTitle);
            mainShell.setLayout(new FillLayout(SWT.HORIZONTAL));
			final GridLayout shellLayout = new GridLayout();
			shellLayout.horizontalSpacing = 0;
			shellLayout.verticalSpacing = 0;
			shellLayout.marginBottom = 0;
			shellLayout.marginLeft = 0;
			shellLayout.marginRight = 0;
			shellLayout.marginTop = 0;
			shellLayout.numColumns = 2;
			// setLayout is called three times on the shell, and only this final two-column grid
			// without margins or spacing stays in effect. The list panel and the entry panel share
			// the top row, and the detail, action and tool panels each span both columns below
			// them.
			mainShell.setLayout(shellLayout);
			mainShell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

            //---------- 建立 視窗左邊 "群組" 以放置 主檔 清單盒器件 ----------
			this.outerPanel = new Composite(mainShell, SWT.NONE);
			outerPanel.setLayout(new GridLayout(1, false));
			outerPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			outerPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			final GridLayout outerLayout = new GridLayout();
			outerLayout.horizontalSpacing = 0;
			outerLayout.verticalSpacing = 0;
			outerLayout.marginBottom = 0;
			outerLayout.marginLeft = 0;
			outerLayout.marginRight = 0;
			outerLayout.marginTop = 0;
			outerLayout.numColumns = 1;
			outerPanel.setLayout(outerLayout);

			this.listPanel = new Composite(outerPanel, SWT.NONE);
			listPanel.setLayout(new GridLayout(1, false));
			listPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			listPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			final GridLayout listLayout = new GridLayout();
			listLayout.horizontalSpacing = 0;
			listLayout.verticalSpacing = 0;
			listLayout.marginBottom = 0;
			listLayout.marginLeft = 0;
			listLayout.marginRight = 0;
			listLayout.marginTop = 0;
			listLayout.numColumns = 1;
			listPanel.setLayout(listLayout);

			//---------- 建立SWT表格 主檔範圍列表 ----------
			this.mainTable = new Table(listPanel,
					SWT.SINGLE               |
					SWT.CHECK                |
			        SWT.H_SCROLL             |
			        SWT.BORDER               |
					SWT.FULL_SELECTION       |
			        SWT.VIRTUAL);

			final GridData mainTableData = new GridData(GridData.FILL_BOTH);
			mainTable.setLayoutData(mainTableData);
			mainTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			mainTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			mainTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			// Each pair holds a column label and a type. Types starting with int, num, float or
			// double are treated as numeric, right-aligned and passed to the sort listener as
			// numeric.
			Vector<String[]> pathName1 = TableDataAccess.selectColumnPairs(this.tableName, fieldDefs);
			TableColumn[]    tableColumns   = new TableColumn[pathName1.size()];
			for (int I = 0; I < tableColumns.length; I++) {
				final int columnIndex = I;
				String columnLabel = pathName1.get(I)[0];
				String colType = pathName1.get(I)[1];
				boolean isNumeric = colType.startsWith("int") ||
					                colType.startsWith("num") ||
					                colType.startsWith("float") ||
					                colType.startsWith("double");
				tableColumns[I] = new TableColumn(mainTable, isNumeric ? SWT.RIGHT : SWT.LEFT);
				tableColumns[I].setResizable(true);
				tableColumns[I].setText(columnLabel);
				// Columns split the left share of the window evenly, e.g. 1024 * 0.4 / 8 = 51
				// pixels. autoSizeColumns later packs each resizable column to fit its content.
				tableColumns[I].setWidth((int)(windowWidth * leftWidthRatio / tableColumns.length));

				// 欄位排序 listener
				 TableSortListener mainComparatorListener = new TableSortListener(this, columnIndex, isNumeric);
				 // 具挑選元件的不能啟動 event sort
				 if (tableColumns[I].getText().indexOf("|") == -1) {
				// Only headers without "|" get a tooltip and a sort listener.
				tableColumns[I].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				tableColumns[I].addListener(SWT.Selection, mainComparatorListener);
				 }
			}

			mainTable.setSortColumn(tableColumns[0]);
			mainTable.setSortDirection(SWT.UP);
			mainTable.setFont(AppContext.fontFactory.getFont(12));
			mainTable.setHeaderVisible(true);
			mainTable.setLinesVisible(true);
            // These four listeners handle the master table's SetData, MeasureItem, Selection and
            // EraseItem events, in that order; each one receives this instance.
            mainTable.addListener(SWT.SetData, new TableFocusListener(this));
            mainTable.addListener(SWT.MeasureItem,  new MainTableDisposeListener(this));

            mainTable.addListener(SWT.Selection, new MainTableEditListener(this));
            mainTable.addListener(SWT.EraseItem, new MainTableKeyListener(this));

            //---------- 建立 主檔挑選範圍 按鈕群組 ----------
			this.buttonPanel = new Composite(outerPanel, SWT.NONE);
			buttonPanel.setLayout(new GridLayout(1, false));
			buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));
			buttonPanel.setBackground(new Color(display, new RGB(255, 255, 208)));;
			final GridLayout buttonLayout = new GridLayout();
			buttonLayout.horizontalSpacing = 2;
			buttonLayout.verticalSpacing = 0;
			buttonLayout.marginBottom = 0;
			buttonLayout.marginLeft = 0;
			buttonLayout.marginRight = 0;
			buttonLayout.marginTop = 0;
			buttonLayout.numColumns = 3;
			buttonPanel.setLayout(buttonLayout);

			// 主檔挑選範圍 "全部選取" 按鈕
			selectAllButton = new Button(buttonPanel, SWT.PUSH     |
					SWT.BORDER);
			final GridData selectAllData = new GridData();
			selectAllData.horizontalAlignment = SWT.FILL;
			selectAllData.grabExcessHorizontalSpace = true;
			selectAllData.verticalAlignment = SWT.FILL;
			selectAllData.grabExcessVerticalSpace = true;
			selectAllButton.setLayoutData(selectAllData);
			selectAllButton.setFont(AppContext.fontFactory.getFont(12));
			selectAllButton.setImage(AppContext.imageProvider.getImage("Select"));
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);
	        selectAllButton.addSelectionListener(new SelectAllListener(this));

			// 主檔挑選範圍 "全部不選" 按鈕
			selectNoneButton = new Button(buttonPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData selectNoneData = new GridData();
			selectNoneData.horizontalAlignment = SWT.FILL;
			selectNoneData.grabExcessHorizontalSpace = true;
			selectNoneData.verticalAlignment = SWT.FILL;
			selectNoneData.grabExcessVerticalSpace = true;
			selectNoneButton.setLayoutData(selectNoneData);
			selectNoneButton.setFont(AppContext.fontFactory.getFont(12));
			selectNoneButton.setImage(AppContext.imageProvider.getImage("Stop"));
			selectNoneButton.setText("全不選");
			selectNoneButton.setCursor(cursor);
			selectNoneButton.addSelectionListener(new SelectNoneListener(this));

			// 主檔挑選範圍 "反向選取" 按鈕
			invertSelectionButton = new Button(buttonPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData invertData = new GridData();
			invertData.horizontalAlignment = SWT.FILL;
			invertData.grabExcessHorizontalSpace = true;
			invertData.verticalAlignment = SWT.FILL;
			invertData.grabExcessVerticalSpace = true;
			invertSelectionButton.setLayoutData(invertData);
			invertSelectionButton.setFont(AppContext.fontFactory.getFont(12));
			invertSelectionButton.setImage(AppContext.imageProvider.getImage("Return"));
			invertSelectionButton.setText("反向選");
			invertSelectionButton.setCursor(cursor);
			invertSelectionButton.addSelectionListener(new InvertSelectionListener(this));

			// 主檔挑選範圍 "顯示範圍" 按鈕
			rangeButton = new Button(buttonPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData rangeData = new GridData();
			rangeData.horizontalAlignment = SWT.FILL;
			rangeData.grabExcessHorizontalSpace = true;
			rangeData.verticalAlignment = SWT.FILL;
			rangeData.grabExcessVerticalSpace = true;
			// When there are no extra buttons, the range button fills the whole row of the
			// three-column panel.
			rangeData.horizontalSpan = extraButtons == null ? 3 : 1;
			rangeButton.setLayoutData(rangeData);
			rangeButton.setFont(AppContext.fontFactory.getFont(12));
			rangeButton.setImage(AppContext.imageProvider.getImage("Range"));
			rangeButton.setText("顯示範圍");
			rangeButton.setCursor(cursor);
			rangeButton.addSelectionListener(new FetchListener(this));

			// 主檔挑選範圍 "其他" 按鈕
			if (extraButtons != null) {
				for (int i = 0; i < extraButtons.length; i++) {
					// Each extra label becomes a button. Labels containing 匯入 get the Excel image
					// and all others get Call. The label is also passed to CloudMenuListener so it
					// knows which button fired.
					String label = extraLabels.get(i);
					extraButtons[i] = new Button(buttonPanel,
							SWT.PUSH        |
							SWT.BORDER);
					final GridData extraData = new GridData();
					extraData.horizontalAlignment = SWT.FILL;
					extraData.grabExcessHorizontalSpace = true;
					extraData.verticalAlignment = SWT.FILL;
					extraData.grabExcessVerticalSpace = true;
					extraButtons[i].setLayoutData(extraData);
					extraButtons[i].setFont(AppContext.fontFactory.getFont(12));
					extraButtons[i].setImage(label.indexOf("匯入") != -1 ?
							AppContext.imageProvider.getImage("Excel") :
							AppContext.imageProvider.getImage("Call"));
					extraButtons[i].setText(label);
					extraButtons[i].setCursor(cursor);
					extraButtons[i].addSelectionListener(new CloudMenuListener(this, label));
				}
			}

			//---------- 建立"欄位編修區"元件群組 ----------
   	         // 欄位編輯區
			this.entryPanel = new Composite(mainShell,
					SWT.NONE);
			entryPanel.setLayout(new GridLayout(1, false));
			entryPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			entryPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			final GridLayout entryLayout = new GridLayout();
			entryLayout.horizontalSpacing = 0;
			entryLayout.verticalSpacing = 0;
			entryLayout.marginBottom = 0;
			entryLayout.marginLeft = 0;
			entryLayout.marginRight = 0;
			entryLayout.marginTop = 0;
			entryLayout.numColumns = 1;
			entryPanel.setLayout(entryLayout);

			//---------- 建立群組以放入 "編修欄位" 標籤和編輯文字盒元件 ----------
			this.fieldPanel = new Composite(entryPanel, SWT.NONE);
			fieldPanel.setLayout(new GridLayout(1, false));
			fieldPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
			fieldPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			final GridLayout fieldLayout = new GridLayout();
			fieldLayout.horizontalSpacing = 3;
			fieldLayout.verticalSpacing = 1;
			fieldLayout.marginBottom = 0;
			fieldLayout.marginLeft = 0;
			fieldLayout.marginRight = 0;
			fieldLayout.marginTop = 0;
			fieldLayout.numColumns = 7;
			fieldPanel.setLayout(fieldLayout);
			// The field editor starts disabled, and setEditMode(true) enables it for data entry.
			fieldPanel.setEnabled(false);

			captionLabels = new Label[detailValues.size()];  // 欄位標題標籤
			valueLabels   = new Label[detailValues.size()];
			valueTexts    = new Text [detailValues.size()];  // 欄位內容編修盒
			extraTexts    = new Text [detailValues.size()];  // 額外內容編修盒
			lookupButtons = new Button[detailValues.size()]; // 查詢按鈕
			yesNoButtons  = new Button[detailValues.size()][2];  // YesNo 按鈕

			// Each field fills exactly one row of the 7-column fieldPanel: caption 1, label 1,
			// value text, optional extra box 1, and lookup button 1. The value text spans 4
			// columns without an extra box or 3 with one. A yes/no field spans 2 or 1 columns and
			// adds its two buttons.
			for (int i = 0; i < detailValues.size(); i++) {
				final int fi = i;
				String[] items = detailValues.get(i);
				for (int j = 0; j < items.length; j++) {
					// Nulls are replaced in place inside the arrays held by detailValues. Later
					// code can then call length and equals on these values without null checks.
					items[j] = items[j] != null ? items[j] : "";
				}
				String qryTableName = fieldDefs.get(i)[6];
				String hardCode = fieldDefs.get(i)[13];
				// deft is captured before items[4] is cleared for yes/no fields.
				// LookupSelectionHandler therefore still receives the original value even though
				// the button is hidden.
				String deft = items[4];
				String opts = items[5];                    // 0=否,1=是 或 N=否,Y=是
				captionLabels[i] = new Label(fieldPanel, SWT.CENTER);
				captionLabels[i].setText(items[0]);
				captionLabels[i].setFont(AppContext.fontFactory.getFont(8));
				captionLabels[i].setForeground(new Color(display, new RGB(255, 0, 0)));
				captionLabels[i].setLayoutData(
						new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				captionLabels[i].setBackground(fieldPanel.getBackground());

				valueLabels[i] = new Label(fieldPanel, SWT.LEFT);
				valueLabels[i].setText(items[1]);
				valueLabels[i].setFont(AppContext.fontFactory.getFont(12));
				valueLabels[i].setBackground(new Color(display, new RGB(0, 255, 0)));
				valueLabels[i].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false, 1, 1));

				// A field is yes/no when its option text contains either 0=否,1=是 or N=否,Y=是.
				boolean isYesNo = items[5].indexOf("0=否,1=是") != -1 || items[5].indexOf("N=否,Y=是") != -1;
				int span = 0;
				if (hardCode.length() <= 0) {
					span = 1;
				}
				// The length limit is parsed from definition index 4 and capped at 25, so a limit
				// of 40 becomes 25. Non-numeric text throws NumberFormatException, which the outer
				// catch prints, ending construction. Yes/no fields accept only one character.
				int limit = Integer.valueOf(fieldDefs.get(i)[4]);
				if (limit >= 25) {
					limit = 25;
				}
				valueTexts[i] = new Text(fieldPanel, SWT.BORDER);
				// 主檔值文字元件的排版
				valueTexts[i].setLayoutData(
						new GridData(SWT.FILL, SWT.CENTER, true, true, isYesNo ? 1 + span : 3 + span, 1));
				valueTexts[i].setTextLimit(isYesNo ? 1 : limit);
				valueTexts[i].setFont(AppContext.fontFactory.getFont(12));
				valueTexts[i].setText(items[2]);

				// Radio
				if (isYesNo) {
					// Clearing index 4 makes the later lookup-button test hide the button for
					// yes/no fields.
					items[4] = ""; // 預設為空字串
					for (int j = 0; j <= 1; j++) {
						final int fj = j;
						yesNoButtons[i][j] = new Button(fieldPanel,
								opts.indexOf("0=否,1=是") != -1 ? SWT.RADIO : SWT.CHECK);
						yesNoButtons[i][j].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
						yesNoButtons[i][j].setFont(AppContext.fontFactory.getFont(14));
						yesNoButtons[i][j].setText(j == 0 ? " 否 " : " 是 ");
						yesNoButtons[i][j].setCursor(cursor);
						// 否 is selected when the value is "0" or "N", and 是 when it is "1" or "Y".
						// Any other value, including empty, leaves both buttons unselected.
						if (items[2].equals("" + j) || (j == 0 && items[2].equals("N") || (j == 1 && items[2].equals("Y")))) {
							yesNoButtons[i][j].setSelection(true);
						}
						else {
							yesNoButtons[i][j].setSelection(false);
						}
						yesNoButtons[i][j].addSelectionListener(
								new YesNoRadioHandler(this, fj, fi, opts));
					}
				}
				// The extra box appears only when definition index 13 is non-empty. It takes 8
				// characters and shows items[3] in red on the panel colour.
				if (hardCode.length() > 0) {
					extraTexts[i] = new Text(fieldPanel, SWT.NONE);
					extraTexts[i].setLayoutData(
							new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
					extraTexts[i].setTextLimit(8);
					extraTexts[i].setFont(AppContext.fontFactory.getFont(12));
					extraTexts[i].setText(items[3]);
					extraTexts[i].setBackground(fieldPanel.getBackground());
					extraTexts[i].setForeground(new Color(display, new RGB(255, 0, 0)));
				}
				// 查詢按鈕
				lookupButtons[i] = new Button(fieldPanel,
					SWT.PUSH      |
					SWT.BORDER);
				final GridData ed = new GridData();
				ed.horizontalAlignment = SWT.RIGHT;
				ed.grabExcessHorizontalSpace = false;
				ed.verticalAlignment = SWT.CENTER;
				ed.grabExcessVerticalSpace = true;
				lookupButtons[i].setLayoutData(ed);
				lookupButtons[i].setFont(AppContext.fontFactory.getFont(12));
				lookupButtons[i].setCursor(cursor);
				// The lookup button is shown only when items[4] is non-empty: "call_id" gets the
				// Search icon and anything else gets choice. A hidden button still holds its grid
				// cell, so the 7-column row stays aligned.
				if (items[4].length() > 0) {
					if (items[4].equals("call_id")) {
						lookupButtons[i].setImage(AppContext.imageProvider.getImage("Search"));
					}
					else {
						lookupButtons[i].setImage(AppContext.imageProvider.getImage("choice"));
					}
					lookupButtons[i].setVisible(true);
				}
				else {
					lookupButtons[i].setVisible(false);
				}
				lookupButtons[i].addSelectionListener(
						new LookupSelectionHandler(this, deft, opts, parent, fi));
				// Key, focus and verify listeners are given the field index fi, or the query table
				// from definition index 6, so one instance of each serves exactly one field.
				FieldFocusListener vFocusListener = new FieldFocusListener(this, fi);
				CellVerifyListener2 verifyListener = new CellVerifyListener2(this, qryTableName);
				CellKeyListener keyListener = new CellKeyListener(this, fi);

				valueTexts[i].addKeyListener(keyListener);
				valueTexts[i].addFocusListener(vFocusListener);

				valueTexts[i].addVerifyListener(verifyListener);
			}

	      //---------- 建立 明細檔 錄入區與動作按鈕 ----------
			this.detailPanel = new Composite(mainShell, SWT.NONE);
			detailPanel.setLayout(new GridLayout(1, false));
			detailPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			detailPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			final GridLayout detailLayout = new GridLayout();
			detailLayout.horizontalSpacing = 0;
			detailLayout.verticalSpacing = 0;
			detailLayout.marginBottom = 0;
			detailLayout.marginLeft = 0;
			detailLayout.marginRight = 0;
			detailLayout.marginTop = 0;
			detailLayout.numColumns = 1;
			detailPanel.setLayout(detailLayout);

          // 明細檔錄入區
			this.detailGrid = new Table(detailPanel,
					SWT.SINGLE               |
					SWT.CHECK                |
					SWT.H_SCROLL             |
					SWT.BORDER               |
					SWT.FULL_SELECTION       |
					SWT.VIRTUAL);

			final GridData detailGridData = new GridData(GridData.FILL_BOTH);
			detailGrid.setLayoutData(detailGridData);
			detailGrid.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailGrid.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			detailGrid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			Vector<String[]> pathName4 = TableDataAccess.buildColumnLabels(detailDefs);
			TableColumn[]   detailColumns = new TableColumn[pathName4.size()];

			for (int I = 0; I < detailColumns.length; I++) {
				final int columnIndex = I;
				String columnLabel = pathName4.get(I)[0];
				String colType = pathName4.get(I)[1];
				// Unlike the master test, this one looks for int, num or float anywhere in the
				// type string.
				boolean isNumeric = colType.indexOf("int") != -1 ||
									colType.indexOf("num") != -1
				  || colType.indexOf("float") != -1;
				detailColumns[I] = new TableColumn(detailGrid, isNumeric ? SWT.RIGHT : SWT.LEFT);
				detailColumns[I].setResizable(true);
				// 需顯示圖示遮蔽欄的 "標題", 仍要塞文字
				if (columnLabel.indexOf("※") != -1) {
					columnLabel = columnLabel.replace("※", "");
					detailColumns[I].setImage(AppContext.imageProvider.getImage("M_x"));
				}
				else if (columnLabel.indexOf("㊣") != -1) {
					columnLabel = columnLabel.replace("㊣", "");
					detailColumns[I].setImage(AppContext.imageProvider.getImage("M_ok"));
				}
				detailColumns[I].setText(columnLabel);

				// Detail columns share the right part of the window, e.g. 1024 * (1 - 0.4) / 12 =
				// 51 pixels.
				detailColumns[I].setWidth((int)(windowWidth * (1 - leftWidthRatio) / detailColumns.length));
				// Detail sort listeners are added only when the master table name starts with
				// ___d_prd_ivtx, and only to headers without "|".
				if (tableName.startsWith("___d_prd_ivtx")) {
					ColumnSortListener detailListener = new ColumnSortListener(this, columnIndex, isNumeric);
					// 具挑選元件的不能啟動 event sort
					if (detailColumns[I].getText().indexOf("|") == -1) {
						detailColumns[I].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
						detailColumns[I].addListener(SWT.Selection, detailListener);
					}
				}
			}

			detailGrid.setFont(AppContext.fontFactory.getFont(12));
			detailGrid.setHeaderVisible(true);
			detailGrid.setLinesVisible(true);
			detailGrid.addListener(SWT.SetData, new DetailSelectListener (this));
			detailGrid.addListener(SWT.MeasureItem,  new DetailDisposeListener(this));

			// The virtual item count is set only when there are at least detailRowCount child
			// rows. fillDetailTable then removes all items and adds one per row anyway.
			if (detailRows.size() >= detailRowCount) {
				detailGrid.setItemCount(detailRowCount);
			}

		    //---------- 建立 明細檔 動作按鈕 ----------
			this.actionPanel = new Composite(mainShell, SWT.NONE);
			actionPanel.setLayout(new GridLayout(1, false));
			actionPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			actionPanel.setBackground(new Color(display, new RGB(0, 128, 128)));
			final GridLayout actionLayout = new GridLayout();
			actionLayout.horizontalSpacing = 5;
			actionLayout.verticalSpacing = 0;
			actionLayout.marginBottom = 0;
			actionLayout.marginLeft = 0;
			actionLayout.marginRight = 0;
			actionLayout.marginTop = 0;
			actionLayout.numColumns = 10;
			actionPanel.setLayout(actionLayout);

			selectAllRowsButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData selectAllRowsData = new GridData();
			selectAllRowsData.horizontalAlignment = SWT.FILL;
			selectAllRowsData.grabExcessHorizontalSpace = true;
			selectAllRowsData.verticalAlignment = SWT.FILL;
			selectAllRowsData.grabExcessVerticalSpace = true;
			selectAllRowsButton.setLayoutData(selectAllRowsData);
			selectAllRowsButton.setFont(AppContext.fontFactory.getFont(11));
			selectAllRowsButton.setImage(AppContext.imageProvider.getImage("Row_insert"));
			selectAllRowsButton.setText("全選");
			selectAllRowsButton.setCursor(cursor);
			// The action buttons below start disabled, except edit and quick edit; setEditMode
			// enables them when data entry begins.
			selectAllRowsButton.setEnabled(false);
			selectAllRowsButton.addSelectionListener(new SelectAllRowsListener(this));

			insertRowButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData insertRowData = new GridData();
			insertRowData.horizontalAlignment = SWT.FILL;
			insertRowData.grabExcessHorizontalSpace = true;
			insertRowData.verticalAlignment = SWT.FILL;
			insertRowData.grabExcessVerticalSpace = true;
			insertRowButton.setLayoutData(insertRowData);
			insertRowButton.setFont(AppContext.fontFactory.getFont(11));
			insertRowButton.setImage(AppContext.imageProvider.getImage("Row_insert"));
			insertRowButton.setText("插入一行");
			insertRowButton.setCursor(cursor);
			insertRowButton.setEnabled(false);
			insertRowButton.addSelectionListener(new InsertRowListener(this));

			deleteRowButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData deleteRowData = new GridData();
			deleteRowData.horizontalAlignment = SWT.FILL;
			deleteRowData.grabExcessHorizontalSpace = true;
			deleteRowData.verticalAlignment = SWT.FILL;
			deleteRowData.grabExcessVerticalSpace = true;
			deleteRowButton.setLayoutData(deleteRowData);
			deleteRowButton.setFont(AppContext.fontFactory.getFont(11));
			deleteRowButton.setImage(AppContext.imageProvider.getImage("Row_delete"));
			deleteRowButton.setText("刪除行");
			deleteRowButton.setCursor(cursor);
			deleteRowButton.setEnabled(false);
			deleteRowButton.addSelectionListener(new DeleteRowListener(this));

			keyboardButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData keyboardData = new GridData();
			keyboardData.horizontalAlignment = SWT.FILL;
			keyboardData.grabExcessHorizontalSpace = true;
			keyboardData.verticalAlignment = SWT.FILL;
			keyboardData.grabExcessVerticalSpace = true;
			keyboardButton.setLayoutData(keyboardData);
			keyboardButton.setFont(AppContext.fontFactory.getFont(11));
			keyboardButton.setImage(AppContext.imageProvider.getImage("keyboard_icon"));
			keyboardButton.setCursor(cursor);
			keyboardButton.setEnabled(false);
			keyboardButton.addSelectionListener(new KeyboardListener(this, parent));

			upButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData upData = new GridData();
			upData.horizontalAlignment = SWT.FILL;
			upData.grabExcessHorizontalSpace = true;
			upData.verticalAlignment = SWT.FILL;
			upData.grabExcessVerticalSpace = true;
			upButton.setLayoutData(upData);
			upButton.setFont(AppContext.fontFactory.getFont(11));
			upButton.setImage(AppContext.imageProvider.getImage("arrow_up"));
			upButton.setText("上");
			upButton.setCursor(cursor);
			upButton.setEnabled(false);
			upButton.addSelectionListener(new UpListener(this));

			downButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData downData = new GridData();
			downData.horizontalAlignment = SWT.FILL;
			downData.grabExcessHorizontalSpace = true;
			downData.verticalAlignment = SWT.FILL;
			downData.grabExcessVerticalSpace = true;
			downButton.setLayoutData(downData);
			downButton.setFont(AppContext.fontFactory.getFont(11));
			downButton.setImage(AppContext.imageProvider.getImage("arrow_down"));
			downButton.setText("下");
			downButton.setCursor(cursor);
			downButton.setEnabled(false);
			downButton.addSelectionListener(new DownListener(this));

			editButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData editData = new GridData();
			editData.horizontalAlignment = SWT.FILL;
			editData.grabExcessHorizontalSpace = true;
			editData.verticalAlignment = SWT.FILL;
			editData.grabExcessVerticalSpace = true;
			editButton.setLayoutData(editData);
			editButton.setFont(AppContext.fontFactory.getFont(11));
			editButton.setImage(AppContext.imageProvider.getImage("modify"));
			editButton.setText("編輯");
			editButton.setCursor(cursor);
			editButton.setEnabled(true);
			// Edit is available only when the caller passed canEdit.
			if (!canEdit) {
				editButton.setEnabled(false);
			}
			editButton.addSelectionListener(new UpdateListener(this));

			quickEditButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData quickEditData = new GridData();
			quickEditData.horizontalAlignment = SWT.FILL;
			quickEditData.grabExcessHorizontalSpace = true;
			quickEditData.verticalAlignment = SWT.FILL;
			quickEditData.grabExcessVerticalSpace = true;
			quickEditButton.setLayoutData(quickEditData);
			quickEditButton.setFont(AppContext.fontFactory.getFont(11));
			quickEditButton.setImage(AppContext.imageProvider.getImage("modify"));
			quickEditButton.setText("快速編輯");
			quickEditButton.setCursor(cursor);
			// Quick edit is offered only for the d_prd_ivtx_detl detail table, and the canEdit
			// check below can still switch it off.
			if (detailTableName.equals("d_prd_ivtx_detl")) {
				quickEditButton.setEnabled(true);
			}
			else {
				quickEditButton.setEnabled(false);
			}
			if (!canEdit) {
				quickEditButton.setEnabled(false);
			}
			quickEditButton.addSelectionListener(new QuickEditListener(this));

			discardButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData discardData = new GridData();
			discardData.horizontalAlignment = SWT.FILL;
			discardData.grabExcessHorizontalSpace = true;
			discardData.verticalAlignment = SWT.FILL;
			discardData.grabExcessVerticalSpace = true;
			discardButton.setLayoutData(discardData);
			discardButton.setFont(AppContext.fontFactory.getFont(11));
			discardButton.setImage(AppContext.imageProvider.getImage("Nosave"));
			discardButton.setText("不存檔");
			discardButton.setCursor(cursor);
			discardButton.setEnabled(false);
			discardButton.addSelectionListener(new RefreshListener(this));

			saveButton = new Button(actionPanel,
					SWT.PUSH            |
					SWT.BORDER);
			final GridData saveData = new GridData();
			saveData.horizontalAlignment = SWT.FILL;
			saveData.grabExcessHorizontalSpace = true;
			saveData.verticalAlignment = SWT.FILL;
			saveData.grabExcessVerticalSpace = true;
			saveButton.setLayoutData(saveData);
			saveButton.setFont(AppContext.fontFactory.getFont(11));
			saveButton.setImage(AppContext.imageProvider.getImage("Save"));
			saveButton.setText("存檔");
			saveButton.setCursor(cursor);
			saveButton.setEnabled(false);
			saveButton.addSelectionListener(new SaveListener(this));

          //---------- 建立 視窗下方巡覽工作列 ----------
			String[] drillDown = new String[] {
				"整理",
				"往上",
				"往下",
				"上頁",
				"下頁",
				"前端",
				"末端",
				"新增",
				"刪除",
				"離開"
			};
			// The images line up with the drillDown labels by index, so both arrays must keep the
			// same order and length.
			Image[] drillUpImages = new Image[] {
				AppContext.imageProvider.getImage("Reflush"),
				AppContext.imageProvider.getImage("arrow_up"),
				AppContext.imageProvider.getImage("arrow_down"),
				AppContext.imageProvider.getImage("Page_up"),
				AppContext.imageProvider.getImage("Page_down"),
				AppContext.imageProvider.getImage("Page_top"),
				AppContext.imageProvider.getImage("Page_bott"),
				AppContext.imageProvider.getImage("Plus"),
				AppContext.imageProvider.getImage("Delete24"),
				AppContext.imageProvider.getImage("Quit")
			};
			this.toolGroup = new Group (mainShell, SWT.NONE);
			toolGroup.setLayout(new GridLayout(1, false));
			toolGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
			final GridLayout toolLayout = new GridLayout();
			toolLayout.numColumns = drillDown.length;
			toolGroup.setLayout(toolLayout);
			// 背景圖案
			toolGroup.setBackgroundImage(AppContext.imageProvider.getImage("Tree2"));
			toolBars = new ToolBar[drillDown.length];
			for (int i = 0; i < toolBars.length; i++) {
				final int fi = i;
				toolBars[fi] = new ToolBar(toolGroup, SWT.FLAT);
				toolBars[fi].setLayoutData(
						new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[fi].setFont(AppContext.fontFactory.getFont(12));
				toolBars[fi].setBackground(new Color(display, new RGB(255, 128, 64)));
				toolBars[fi].setCursor(cursor);
				ToolItem item = new ToolItem(toolBars[fi], SWT.PUSH);
				item.setText(drillDown[i]);
				item.setImage(drillUpImages[i]);
				// Positions 7 and 8 are 新增 and 刪除; their toolbars are disabled when canInsert is
				// false.
				if ((i == 7 || i == 8) && !canInsert) {
					toolBars[i].setEnabled(false);
				}
				// The ToolItem is handed to NavigationListener, so the listener can tell the ten
				// buttons apart.
				item.addSelectionListener(new NavigationListener(this, item));
			}

			// Traverse events on the shell go to this listener.
			mainShell.addListener(SWT.Traverse, new ShellResizeListener(this));

			mainShell.open ();
			// Both tables are filled after the shell opens, so the widget bounds that
			// autoSizeColumns reads belong to the laid-out window.
			refreshMainTable();
			refreshDetailTable();

		    //---------- 完成建立主檔介面 ----------
			while (!mainShell.isDisposed ()) {
			  if (!display.readAndDispatch ()) display.sleep ();
			}

		}
		catch (Exception e) {
			// Prints the class name, the method at stack position 1 (the one running this catch),
			// and the exception. It does not rethrow.
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + e);
		}
		// 回復開啟調用此視窗之視窗
		parent.setEnabled(true);
	}

	private void autoSizeColumns(Table widget) {
		TableColumn[] columns = widget.getColumns();
	    for (TableColumn tc : columns) {
	      if (tc.getResizable()) tc.pack();
	    }
	    if (widget == mainTable) {
	    	mainVisibleRows = (widget.getBounds().height - widget.getHeaderHeight()
	    			+ widget.getItemHeight() - 1) /
	       (widget.getItemHeight() + widget.getGridLineWidth());
	    }
	    else {
	    	detailRowCount = (widget.getBounds().height - widget.getHeaderHeight()
	    			+ widget.getItemHeight() - 1) /
	       (widget.getItemHeight() + widget.getGridLineWidth());
	    }
	}

	/**
	 * [系統功能] 重新整理主檔表格
	 */
	final void refreshMainTable() {
		// Rebuilds every master item from mainRows with redraw off, then scrolls to and selects
		// selectedRow.
		mainTable.removeAll();
		mainTable.setRedraw(false);
		boolean matchFound = false;
		int sum1 = 0, sum2 = 0;
		for (int i = 0; i < mainRows.size(); i++) {
			TableItem item = new TableItem(mainTable, SWT.NONE);
			item.setText(mainRows.get(i));
			// Only the first row matching selectedKeys is taken. If none matches, selectedRow
			// keeps its previous value.
			if (!matchFound && selectedKeys.size() > 0 &&
					TableDataAccess.matchesTableRow(fieldDefs, selectedKeys, mainTable, i)) {
				selectedRow = i;
				matchFound = true;  // 已找到匹配者
			}
			// For d_other_tran, columns 5 and 6 of each row are summed and shown in the title as 點
			// and 元. Non-integer text in those columns throws NumberFormatException.
			if (tableName.equals("d_other_tran")) {
				sum1 = sum1 + Integer.valueOf(mainRows.get(i)[5]);
				sum2 = sum2 + Integer.valueOf(mainRows.get(i)[6]);
			}
		}
		mainTable.setRedraw(true);
		mainTable.setTopIndex(selectedRow);
    	mainTable.setSelection(selectedRow);
		autoSizeColumns(mainTable);
		if (tableName.equals("d_other_tran")) {
			mainShell.setText(tableName + "|"
					+ Bootstrap.settings.getTitleInfo() + " " + windowTitle
					+ "|" + sum1 + "點|" + sum2 + "元");
		}
		// Every refresh stores the current date-time in the shared settings.
		Bootstrap.settings.setLastRefreshTime(DataUtil.getDateTime());
	}

	/**
	 * [系統功能] 重新整理明細表格
	 */
	final void refreshDetailTable() {
        // Refills the detail grid from the detailRows vector; listeners that replace detailRows
        // must call this to show the change.
        fillDetailTable(detailRows);
	}

	/**
	 * [系統功能] 重新整理明細表格
	 */
	final void fillDetailTable(final Vector<String[]> rows) {
		// Rebuilds all detail items. Cells under the 數量 header are shown blue, under 單價 purple,
		// and under any header containing 金額 red; the colours are matched by header text on every
		// row.
		detailGrid.removeAll();
		detailGrid.setRedraw(false);
		for (int i = 0; i < rows.size(); i++) {
			TableItem detailItem = new TableItem(detailGrid, SWT.NONE);
			detailItem.setText(rows.get(i));
			for (int j = 0; j < detailGrid.getColumnCount(); j++) {
				// 數量、單價、金額欄以不同顏色顯示
				if (detailGrid.getColumn(j).getText().equals("數量")) {
					detailItem.setForeground(j, new Color(display, new RGB(0, 0, 255)));
				}
				else if (detailGrid.getColumn(j).getText().equals("單價")) {
					detailItem.setForeground(j, new Color(display, new RGB(128, 0, 128)));
				}
				else if (detailGrid.getColumn(j).getText().contains("金額")) {
					detailItem.setForeground(j, new Color(display, new RGB(255, 0, 0)));
				}
			}
		}
		detailGrid.setRedraw(true);
		autoSizeColumns(detailGrid);
	}

	/**
	 * Switches between data entry and browsing. Entry colours the panels pink and red, locks the
	 * master list, the toolbar and the edit buttons, and enables the field editor and row and save
	 * actions. Browsing restores the original colours and reverses each of those settings.
	 */
	final void setEditMode(final boolean isDataMode) {
		if (isDataMode) {
			entryPanel.setBackground(new Color(display, new RGB(255, 200, 255)));
			fieldPanel.setBackground(new Color(display, new RGB(255, 200, 255)));
			actionPanel.setBackground(new Color(display, new RGB(255, 0, 0)));
			editButton.setEnabled(false);
			quickEditButton.setEnabled(false);
			outerPanel.setEnabled(false);
			toolGroup.setEnabled(false);
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			discardButton.setEnabled(true);
			saveButton.setEnabled(true);
			keyboardButton.setEnabled(true);
			fieldPanel.setEnabled(true);
			selectAllRowsButton.setEnabled(true);
			insertRowButton.setEnabled(true);
			deleteRowButton.setEnabled(true);
		}
		else {
			entryPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			fieldPanel.setBackground(new Color(display, new RGB(206, 206, 255)));
			actionPanel.setBackground(new Color(display, new RGB(0, 128, 128)));
			// Edit returns only to the canEdit state given at construction.
			editButton.setEnabled(canEdit);
			outerPanel.setEnabled(true);
			toolGroup.setEnabled(true);
			// Leaving data mode re-enables quick edit only for this detail table, and only when
			// canEdit was true at construction.
			if (canEdit && detailTableName.equals("d_prd_ivtx_detl")) {
				quickEditButton.setEnabled(true);
			}
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			discardButton.setEnabled(false);
			saveButton.setEnabled(false);
			keyboardButton.setEnabled(false);
			fieldPanel.setEnabled(false);
			selectAllRowsButton.setEnabled(false);
			insertRowButton.setEnabled(false);
			deleteRowButton.setEnabled(false);
		}
	}

	/*
	 * 選取資料列.
	 */
	final void selectRow(final int row) {
		// Scrolls to and selects the row, then reads its key values from the table item, so the
		// on-screen order after sorting decides which record is fetched. The record's values are
		// then pushed into the field editor.
		mainTable.setTopIndex(row);
		mainTable.select(row);
		mainTable.setSelection(row);
		selectedKeys = TableDataAccess.getTableRowValues(fieldDefs, mainTable, row);
		detailValues = TableDataAccess.fetchRecord(conn, tableName, fieldDefs, selectedKeys);
		refreshDetailTexts();
	}

	final void refreshDetailTexts() {
		// Assumes detailValues has at least fieldDefs.size() entries. Extra boxes and yes/no
		// buttons are updated only where they were created, and a null extra value shows as empty.
		for (int i = 0; i < fieldDefs.size(); i++) {
			String[] items = detailValues.get(i);
			valueTexts[i].setText(items[2]);
			if (extraTexts[i] != null) {
				extraTexts[i].setText(items[3] != null ? items[3] : "");
			}
			for (int j = 0; j <= 1; j++) {
				if (yesNoButtons[i][j] != null) {
					if (items[2].equals("" + j) || (j == 0 && items[2].equals("N") || (j == 1 && items[2].equals("Y")))) {
						yesNoButtons[i][j].setSelection(true);
					}
					else {
						yesNoButtons[i][j].setSelection(false);
					}
				}
			}
		}
	}

	/**
	 * Move focus to the field on the left side
	 * @param row zero-based index number
	 * @param col zero-based index number
	 */
	final void focusPrevious(final Text[][] vTextField, final int row, final int col) {
		// Searches leftwards in the same row first and stops at the first editable Text; null
		// cells are skipped.
		for (int j = col - 1; j >= 0; j--) {
			if (vTextField[row][j] != null && vTextField[row][j].getEditable()) {
				vTextField[row][j].setFocus();
				return;
			}
		}
		if (row - 1 >= 0) {
			// On the previous row it scans from column 0, so it lands on that row's first editable
			// cell, not the last.
			for (int i = row - 1, j = 0; j < vTextField[i].length; j++) {
				if (vTextField[i][j] != null && vTextField[i][j].getEditable()) {
					vTextField[i][j].setFocus();
					return;
				}
			}
		}
		else {
			// 已在第一列, 回到主檔最後一個可用的欄位
			for (int i = this.valueTexts.length - 1; i >= 0; i--) {
				if (valueTexts[i].getEnabled()) {
					valueTexts[i].setFocus();
					return;
				}
			}
		}
	}

	static void focusBelow(final Text[][] vTextField,
			final int row,
			final int col) {
		// Searches only the same column in later rows, and does nothing when no editable cell is
		// found below.
		for (int i = row + 1; i < vTextField.length; i++) {
			if (vTextField[i][col] != null && vTextField[i][col].getEditable()) {
				vTextField[i][col].setFocus();
				return;
			}
		}
	}

	/**
	 * Move focus to the field on the right side if any.
	 *
	 * @param row zero-based index number
	 * @param col zero-based index number
	 */
	static void focusNext(final Text[][] vTextField,
					final int row,
					final int col) {
		// Tries the editable cells to the right, then the first editable cell of the next row. On
		// the last row with nothing to its right, focus stays where it is.
		for (int j = col + 1; j < vTextField[row].length; j++) {
			if (vTextField[row][j] != null && vTextField[row][j].getEditable()) {
				vTextField[row][j].setFocus();
				return;
			}
		}
		// 移到下一列第一個可編輯欄位
		if (row + 1 < vTextField.length) {
			for (int j = 0; j < vTextField[row + 1].length; j++) {
				if (vTextField[row + 1][j] != null && vTextField[row + 1][j].getEditable()) {
					vTextField[row + 1][j].setFocus();
					return;
				}
			}
		}
	}

	/**
	 * Before verified the old cell content, then data commitment
	 *
	 * @param cTable: text box object 所在的表格
	 * @param cElmTable:  挑選元件所選之資料庫表格名稱
	 * @param cFitField: 自動帶入其他欄位的設定
	 * @param row: text box object 的列, 即 detailGrid.getItems()[row]
	 * @param col: text box object 的欄, 即 detailGrid.getColumn()[col]
	 * @return 資料是否有被接受
	 */
	final boolean commitCell(final Table cTable,
	                      final String cElmTable,
	                      final String cFitField,
						  final int row,
						  final int col,
						  final Text[][] detailTexts) {
	    // Read once before any rewriting, so the reference check and the fill lookup below use
	    // what the user typed, even after a product lookup has replaced the box text.
	    String cellText = detailTexts[row][col].getText();
	    cTable.getItems()[row].setText(col, detailTexts[row][col].getText());
	    boolean verified = true;

	    // d_prd_iox 有先 keyin 商品編號的情形, 而非已有 商品編號
	    if (tableName.equals("d_prd_iox") && cTable == detailGrid && col == 1) {
            String cProductNb = detailTexts[row][col].getText();
            if (cProductNb.length() == 0) {
            	detailTexts[row][col].setText("");
        	    for (int i = col; i <= col+1; i++) {
        	    	detailTexts[row][i].setText("");
        	    	cTable.getItems()[row].setText(i, "");
        	    }
            }
            else if (cProductNb.length() > 0) {
            	String[] prdInfo = StockDao.findProductByBarcode(cProductNb);
            	// An empty name (index 1) means no product was found. The method shows a message
            	// and returns false, skipping the reference check, the fill lookup and the final
            	// row sync.
            	if (prdInfo[1].length() == 0) {
            		MessageBox2.showMessage(mainShell, "無此 商品編號或商品碼 " + cProductNb, true);
            		return false;
            	}
            	else {
            		detailTexts[row][col].setText(prdInfo[0]);
            		detailTexts[row][1+col].setText(prdInfo[1]);
            		updateCellAndPack(detailGrid, row, col, detailTexts);
            		updateCellAndPack(detailGrid, row, 1+col, detailTexts);
					cTable.getItems()[row].setText(col, prdInfo[0]);
					cTable.getItems()[row].setText(1+col, prdInfo[1]);
            		// The quantity in column 3 is set to "1" only when it is empty, so a quantity
            		// the user already typed is kept.
            		if (detailTexts[row][2+col].getText().length() == 0) {
                		detailTexts[row][2+col].setText("1");
            			cTable.getItems()[row].setText(2+col, "1");
            		}
            	}
            }
	    }
	    // d_prd_inx 有先 keyin 商品編號的情形, 而非已有 商品編號
	    if (tableName.equals("d_prd_inx") && cTable == detailGrid && col == 1) {
            String cProductNb = detailTexts[row][col].getText();
            if (cProductNb.length() == 0) {
            	detailTexts[row][col].setText("");
        	    for (int i = col; i <= col+1; i++) {
        	    	detailTexts[row][i].setText("");
        	    	cTable.getItems()[row].setText(i, "");
        	    }
            }
            else if (cProductNb.length() > 0) {
            	String[] prdInfo = StockDao.findProductByBarcode(cProductNb);
            	if (prdInfo[1].length() == 0) {
            		MessageBox2.showMessage(mainShell, "無此 商品編號或商品碼 " + cProductNb, true);
            		return false;
            	}
            	else {
            		detailTexts[row][col].setText(prdInfo[0]);
            		detailTexts[row][1+col].setText(prdInfo[1]);
            		updateCellAndPack(detailGrid, row, col, detailTexts);
            		updateCellAndPack(detailGrid, row, 1+col, detailTexts);
					cTable.getItems()[row].setText(col, prdInfo[0]);
					cTable.getItems()[row].setText(1+col, prdInfo[1]);
            		if (detailTexts[row][2+col].getText().length() == 0) {
                		detailTexts[row][2+col].setText("1");
            			cTable.getItems()[row].setText(2+col, "1");
            		}
            		if (prdInfo[2].length() > 0) {
                		// The quantity is rounded to 2 places and the price to 3, and the amount
                		// is the DataUtil.multiplyRound product rounded to a whole number. For
                		// example, quantity 3 and price 12.5 give a product of 37.5, and
                		// Math.round stores 38 in column 5. Non-numeric quantity text throws
                		// NumberFormatException.
                		double quantity = DataUtil.roundTo(Double.valueOf(detailTexts[row][2+col].getText()), 2);
                		double price = DataUtil.roundTo(Double.valueOf(prdInfo[2]), 3);
                		int    amount = (int) Math.round(DataUtil.multiplyRound(quantity, price, 1));
                		detailTexts[row][3+col].setText("" + price);
                		detailTexts[row][4+col].setText("" + amount);
    					cTable.getItems()[row].setText(3+col, "" + price);
    					cTable.getItems()[row].setText(4+col, "" + amount);
            		}
            	}
            }
	    }
	    // 資料載入, 必須和參照表比對
	    if (cElmTable.length() > 0) {
	      if (cellText.length() > 0) {
	         String liveQry = TableDataAccess.lookupValue(conn, cElmTable, cellText);
	         // check transaction table data existence first
	         if (liveQry == null) {
	            MessageBox2.showMessage(mainShell, cTable.getColumn(col).getText()
	            		+ " 無 " + cellText + " 資料\n可按F1查詢", true);
	            verified = false;
	         } else { // prepare right side Label
	            // The resolved name goes into the next column's box, and that table cell is
	            // updated and packed only when the name is non-empty.
	            detailTexts[row][col + 1].setText(liveQry);  // 欄位值轉為欄位名稱顯示在同列右邊
	            if (liveQry.length() > 0) {
	            	updateCellAndPack(cTable, row, col+1, detailTexts);
	            }
	         }
	      } else { // 欄位值轉為欄位名稱置換同列右邊欄位名稱資料
	    	 detailTexts[row][col + 1].setText("");
	      }
	    }
	    // 資料來自參照, 但不需要和之前參照後值比對就可修改的欄位
	    if (verified) {
		   // The fill spec is table,matchField,valueColumn,targetCol, optionally followed by one
		   // or two more column,targetCol pairs. For example, d_prd,prd_no,prd_name,2,price,4 runs
		   // select prd_name,price from d_prd where prd_no=? and writes the results to columns 2
		   // and 4.
		   if (cFitField.length() > 0) {
			   Connection conn = this.conn;
			   int row_ = row;
			   Text[][] textFields_ = detailTexts;
			   String    columnText = cellText;
			   String cDetailsAsgn = cFitField;
			   PreparedStatement stmt = null;
			   if (cDetailsAsgn.length() != 0 &&
					   columnText.length() != 0) {
				   // 設定格式: 表格,比對欄位,取值欄位,目標欄[,欄位,目標欄[,欄位,目標欄]]
				   final String sep1 = "@";
				   int reqToCol = -1, optToCol = -1, resetToCol = -1;
				   String cDetailsAsgn2 = cDetailsAsgn.replace(",", sep1);
				   String[] pathName3 = cDetailsAsgn2.split(sep1);
				   // Specs with fewer than four parts are ignored. A pair is read only when the
				   // spec has at least 6 or 8 parts, so a dangling seventh part is dropped.
				   if (pathName3.length >= 4) {
		               String fetchTableName = pathName3[0];
		               String fetchFromField = pathName3[1];
		               String fetchReqColumn = pathName3[2];
		               reqToCol = Integer.valueOf(pathName3[3]);
		               String optColspec = "";
		               String resetToColspec = "";
		               String reqReturnValue = "";
		               String optReturnValue = "";
		               if (pathName3.length >= 6) {
		            	   optColspec = pathName3[4];
		            	   optToCol = Integer.valueOf(pathName3[5]);
		               }
		               String resetReturnValue = "";
		               if (pathName3.length >= 8) {
		               	   resetToColspec = pathName3[6];
		               	   resetToCol = Integer.valueOf(pathName3[7]);
		               }
					   try {
						String qry = "select " + fetchReqColumn +
								(optColspec.length() > 0 ? "," + optColspec : "") +
								(resetToColspec.length() > 0 ? "," + resetToColspec : "") +
								" from " +
						fetchTableName + " where " +
								fetchFromField + "=?";
						stmt = conn.prepareStatement(qry);
						stmt.setString(1, columnText);
						ResultSet rs = stmt.executeQuery();
						if (rs.next()) { // 有找到 transaction table data, 可能無資料
						   reqReturnValue = rs.getString(1);
						   if (optColspec.length() > 0) {
						       optReturnValue = rs.getString(2);
						   }
						   if (resetToColspec.length() > 0) {
		    	               resetReturnValue = rs.getString(3);
						   }
						}
						rs.close();
						// Only non-empty results overwrite targets. When no row is found, all
						// three values stay empty and nothing changes.
						if (reqReturnValue.length() > 0) {
						     textFields_[row_][reqToCol].setText(reqReturnValue);
						}
						if (optReturnValue.length() > 0) {
						     textFields_[row_][optToCol].setText(optReturnValue);
						}
						if (resetReturnValue.length() > 0) {
						     textFields_[row_][resetToCol].setText(resetReturnValue);
						}
					   } catch (Exception e) {
						  System.err.println(DbUtil.getClassName() + "."
								+ Thread.currentThread().getStackTrace()[1].getMethodName()
								+ "  : " + e);
						} finally {
							 // Any exception from close is ignored, including the one raised when
							 // prepareStatement failed and stmt is still null.
							 try {
								stmt.close();
							} catch (Exception ignoreee) {
							}
						}
					  }
			        }
				  }
				}
	    // auto assign corresponding qry field contents
        ReportTemplates.fillAndValidate(mainShell, tableName, detailTableName,
	    		valueTexts, this.detailTexts, detailGrid, extraTexts, false, row);
	    // sync text fields to table row
	    for (int i = 1; i < detailTexts[row].length; i++) {
	    	if (detailTexts[row][i] != null) {
	    		cTable.getItems()[row].setText(i, detailTexts[row][i].getText());
	    	}
	    }
	    return verified;
	}

	/**
	 * Writes one box into its table cell and packs that column. A null box is skipped.
	 */
	private void updateCellAndPack(final Table table, final int row, final int col, final Text[][] text) {
   		if (text[row][col] != null) {
   			table.getItems()[row].setText(col, text[row][col].getText());
   			final TableColumn column = table.getColumn(col);
   			column.pack();
		}
	}

	/**
	 * When text box contain button is selected, pop up a dialog to requery data
	 * records
	 *
	 * @param vTextField: the object of selected text box list
	 * @param tableName:   indicate the dialog data source table
	 * @param row: text box object 的列, 即 detailGrid.getItems()[row]
	 * @param col: text box object 的欄, 即 detailGrid.getColumn()[col]
	 */
	final void runLookup(final Text[][] vTextField,
						final String tableName,
						final int row,
						final int col) {
		// The current box text is passed to the picker as its starting value. Which picker opens
		// depends on the lookup table name and on the master table.
		String tempFldName = vTextField[row][col].getText();
		if (tableName.equals("date")       ||
		    tableName.equals("date_time")  ||
		    tableName.equals("time")       ||
		    tableName.equals("shift")      ||
		    tableName.equals("month")      ||
		    tableName.equals("month_tw")   ||
		    tableName.equals("shift")      ) {
        	// Places the picker about half the shell's height in from its left and top. For
        	// example, a shell at x 100 with width 1024 and height 768 gives x = 100 + (1024 -
        	// 384) / 2 = 420 and a y offset of 192.
        	int x = mainShell.getBounds().x
        			+ Math.max(0, (mainShell.getBounds().width - mainShell.getBounds().height/2) / 2);
        	int y = mainShell.getBounds().y
        			+ Math.max(0, (mainShell.getBounds().height - mainShell.getBounds().height/2) / 2);
        	Thread tablePickerThread = new Thread(
            		new DateTimePickerDialog(mainShell, x, y, tableName, tempFldName));
            tablePickerThread.start();
		    String retValue = AppContext.sessionState.getTitle();
		    // The picker result is read from AppContext.sessionState.getTitle() right after the
		    // thread starts. The text "null" clears the box, an empty result leaves it unchanged,
		    // and anything else replaces it.
		    if (retValue.equals("null")) {
		    	vTextField[row][col].setText("");
		    }
		    else if (retValue.length() > 0) {
		    	vTextField[row][col].setText(retValue);
			}
		    vTextField[row][col].setFocus();

		}
	    else if (this.tableName.equals("d_prd_inx")  &&
	    		tableName.equals("d_prd_cost")) {
        	Thread tablePickerThread = new Thread(
            		new QuickViewWindow(mainShell, "", tableName, tempFldName));
            tablePickerThread.start();
            Vector<String> retValue = AppContext.sessionState.getItems();
            // Result items are read as 0 code, 1 name and 2 price. An empty code clears columns
            // col to col+2. Otherwise they fill col, col+1 and col+3, and the quantity at col+2
            // defaults to "1" in the box only.
            if (retValue.size() > 0) {
	            String columnText = retValue.get(0);
			    if (columnText.length() == 0) {
			    	vTextField[row][col].setText("");
				    for (int i = col; i <= col+2; i++) {
				    	vTextField[row][i].setText("");
				    }
			    }
			    else if (columnText.length() > 0) {
			    	vTextField[row][col].setText(columnText);          // 商品編號
			    	vTextField[row][1+col].setText(retValue.get(1));   // 商品名稱
			    	vTextField[row][3+col].setText(retValue.get(2));   // 進貨單價
			    	updateCellAndPack(detailGrid, row, col, vTextField);
			    	updateCellAndPack(detailGrid, row, 1+col, vTextField);
			    	updateCellAndPack(detailGrid, row, 3+col, vTextField);
				    if (vTextField[row][2+col].getText().length() == 0) {
					       vTextField[row][2+col].setText("1");
				    }
			    }
            }
	    }
	    else if (this.tableName.equals("d_prd_iox")  &&
	    		 tableName.equals("d_prd")) {
        	Thread tablePickerThread = new Thread(
            		new QuickViewWindow(mainShell, "", tableName, tempFldName));
            tablePickerThread.start();
            Vector<String> retValue = AppContext.sessionState.getItems();
            // Same as the branch above, but only the code and name are filled and packed.
            if (retValue.size() > 0) {
	            String columnText = retValue.get(0);
			    if (columnText.length() == 0) {
			    	vTextField[row][col].setText("");
				    for (int i = col; i <= col+2; i++) {
				    	vTextField[row][i].setText("");
				    }
			    }
			    else if (columnText.length() > 0) {
			    	vTextField[row][col].setText(columnText);          // 商品編號
			    	vTextField[row][1+col].setText(retValue.get(1));   // 商品名稱
			    	updateCellAndPack(detailGrid, row, col, vTextField);
			    	updateCellAndPack(detailGrid, row, 1+col, vTextField);
			    }
            }
	    }
	    else if (tableName.length() > 0) {
        	Thread tablePickerThread = new Thread(
            		new QuickViewWindow(mainShell, "", tableName, tempFldName));
            tablePickerThread.start();
            Vector<String> retValue = AppContext.sessionState.getItems();
            if (retValue.size() > 0) {
            	String columnText = retValue.get(0);
            	if (columnText.equals("null")) {
	            	vTextField[row][col].setText("");
            	}
            	else if (columnText.length() > 0) {
            		vTextField[row][col].setText(columnText);
            	}
            }
            vTextField[row][col].setFocus();
		}
		// auto assign corresponding qry field contents after pop Dialog to search selection
        ReportTemplates.fillAndValidate(mainShell, this.tableName, detailTableName,
	    		valueTexts, detailTexts, detailGrid, extraTexts, false, row);
	}

	/**
	 * Shift the rows from the given row down by one and clear the given row.
	 *
	 * @param row: text box object 的列, 即 detailGrid.getItems()[row]
	 */
	static void shiftRowsDown(final Text[][] vTextField, final int row) {
		// 由下往上將各列內容下移一列

			for (int i = vTextField.length - 2; i >= row; i--) {
				for (int j = 1; j < vTextField[i].length; j++) {
					String value = vTextField[i][j].getText();
					vTextField[i + 1][j].setText(value);
				}
			}
			// Clear text box object 's fields content
			for (int i = 1; i < vTextField[row].length; i++) {
				vTextField[row][i].setText("");
			}
			// Column 0 is neither moved nor cleared, and focus goes to column 1 of the cleared
			// row.
			vTextField[row][1].setFocus();
	}

    /**
     * Static accessors for the lookup result shared by every editor window.
     */
    public static String getLookupResult() {
		return lookupResult;
	}

	public static void setLookupResult(String lookup) {
		lookupResult = lookup;
	}
}
