/*
 * Runs an SWT window for editing one database table. It has a master table of rows, a detail table
 * of the selected row's fields, a summary table of rows from a second (lookup) table keyed by the
 * selected row, and a toolbar. The constructor loads column definitions and rows through DataUtil,
 * builds the widgets, attaches listener objects that each hold a reference to this instance, fills
 * the three tables and then runs the event loop until the window is disposed. Key, traverse and
 * focus handlers validate a cell, fill in related values and move focus between the main
 * textFields grid and the secondaryTextFields grid. When no field is left, they call showProgress,
 * which runs a SaveThread behind a small progress shell.
 */
package app.report;

import java.sql.Connection;
import java.sql.ResultSet;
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
 * All building work happens in the constructor, which returns only after the window closes. Most
 * fields are package-private because the listener classes created here receive `this` and read or
 * change those fields directly.
 */
public final class EntryWindow extends java.lang.Thread implements Runnable {
	
	Shell			      window;
	Display			    display;
	
	/**
	 * A single hand cursor shared by every button, toolbar and the detail table.
	 */
	private Cursor		cursor;
	private Group		  masterGroup;
	Group			        detailGroup;
	private Group		  summaryGroup;
	private Group		  toolGroup;
	
	/**
	 * The master table lists rows of the main table; selecting a row drives what the detail and
	 * summary tables show.
	 */
	Table			      masterTable;
	Table			      detailTable;
	Table			      summaryTable;
	
	/**
	 * Each Vector holds String[] rows that are passed straight to TableItem.setText, so every
	 * array must match its table's column count.
	 */
	Vector			    masterRows;
	Vector			    detailRows;
	Vector			    summaryRows;
	
	/**
	 * Holds one String[] per column of the main table. fillDetailRows reads indexes 0, 3 and 9 to
	 * 12 of each entry, and refreshMasterColumns reads index 13. Detail row i is described by
	 * entry i.
	 */
	Vector			    columnDefs;
	Vector			    lookupDefs;
	Connection conn;
	
	/**
	 * Threshold row count. When the master rows reach it, the master table is top-aligned and its
	 * initial item count is capped at this value.
	 */
	int			        masterVisibleRows = 10;
	/**
	 * Replaced by the actual detail row count once the detail table is built.
	 */
	int			        detailRowCount = 11;
	/**
	 * Same threshold role as masterVisibleRows, applied to the summary table.
	 */
	int			        summaryVisibleRows = 24;
	
	/**
	 * Range condition built from lookupColumns and passed to the master query.
	 */
	String			    keyFields = "";
	/**
	 * 128 is the value of SWT.UP, so the column tooltips built in the constructor take the first
	 * branch of their conditional.
	 */
	int			        sortDirection = 128;
	/**
	 * Index of the current master row. It is also the row that refreshMasterColumns writes back
	 * into.
	 */
	int			        selectedRow = 0;
	String			    tableName;
	String			    lookupTableName;
	/**
	 * Key values of the current master row. The vector starts empty, and fillMasterRows only tries
	 * to match rows when it is non-empty.
	 */
	Vector			    selectedKeys = new Vector();
	Vector			    lookupColumns;
	Vector			    numericColumns;
	
	private Button	  saveButton;
	private Button	  discardButton;
	private Button	  selectAllButton;
	private Button	  deselectAllButton;
	private Button	  invertSelectionButton;
	private Button	  rangeButton;
	private Button	  searchButton;
	
	/**
	 * Stays null, not empty, when the table has no option labels, so every loop over it checks for
	 * null first.
	 */
	private Button[]	optionButtons;
	private ToolBar[]	toolBars;
	
	/**
	 * Passed to showProgress when a valid field is left with Escape.
	 */
	boolean				  confirmOnExit = false;
	boolean				  modified = false;
	
	/**
	 * Caption of the detail group in browse mode; setEditMode(true) restores it.
	 */
	private String		prompt;
	/**
	 * Widget grids indexed [row][col]; a null cell means no widget at that position, and the focus
	 * and validation helpers skip such cells. In the main grid, the focus helpers only visit
	 * column 2.
	 */
	Text[][]			    textFields;
	CCombo[][]			  comboFields;
	Text[][]			    secondaryTextFields;
	CCombo[][]			  secondaryComboFields;

	/**
	 * Loads the data, builds the window and blocks in the event loop until the window is disposed.
	 * If either table still has no column definitions after two reads, it returns before any
	 * widget is created and before the parent shell is re-enabled.
	 */
	public EntryWindow(Shell parentShell, String windowTitle, final Connection databaseConnection,
			  String formTableName, String lookupFormTableName,
			      boolean isInsertable, boolean useFormSpecificColumns, double columnWidthRatio,
			      	double summaryHeightRatio,
                    double summaryWidthRatio, boolean confirmOnExit, int printRowCount) {
		
		super();
		
		conn = databaseConnection;
		tableName = formTableName;
		lookupTableName = lookupFormTableName;
		
		// The form titles of each table are passed to readColumnDefinitions together with that
		// table's name.
		String[] mainTabTitles = DataUtil.getFormColumns(tableName);
    String[] summaryTabTitles = DataUtil.getFormColumns(lookupTableName);

		Vector optionLabels = new Vector();

    // Only the m_salary_date table gets option buttons, numeric column indexes and form
    // parameters; every other table gets none of these.
    if (tableName.equals("m_salary_date")) {
      optionLabels.addElement("計算|打卡|新資|時數");
      optionLabels.addElement("列印新資時數表");
    }

		Vector formOptionsList = optionLabels;
		// One option button per label; with the two labels above this gives an array of length 2.
		optionButtons = optionLabels.size() == 0 ? null : new Button[optionLabels.size()];

		// For other tables this is a one-element array holding index 0.
		int[] numericColsIndices;
		if (tableName.equals("m_salary_date"))
			numericColsIndices = new int[] { 0, 1, 2, 3 };
		else
			numericColsIndices = new int[1];
		
		Vector formParms = new Vector();
		
		if (tableName.equals("m_salary_date")) {

      // The station code and stored month come from global Bootstrap state, not from the
      // connection.
      SystemSettings sysCtrl = Bootstrap.settings;
		  SalarySettings payCtrl = Bootstrap.exportState;

      String station = sysCtrl.stationCode;
      String storedMonth = payCtrl.notes;
      String currentMonth = DataUtil.getCurrentYearMonth();

      formParms.addElement(new String[] { "station_id", station, station});
  	  // A stored month of exactly six characters is used as both bounds. Any other length gives
  	  // the range from the month before the current month to the current month.
  	  formParms.addElement(storedMonth.length() == 6 ?
	    		new String[]{"month", storedMonth, storedMonth} :
          new String[]{"month", DataUtil.previousMonth(currentMonth), currentMonth});
    }
		
		// If the first read returns no definitions, it is tried once more before giving up.
		columnDefs = DataUtil.readColumnDefinitions(conn, tableName, mainTabTitles);
    if (columnDefs.size() == 0)
    {
		  columnDefs = DataUtil.readColumnDefinitions(conn, tableName, mainTabTitles);
    }
    lookupDefs = DataUtil.readColumnDefinitions(conn, lookupTableName, summaryTabTitles);
    if (lookupDefs.size() == 0)
    {
		  lookupDefs = DataUtil.readColumnDefinitions(conn, lookupTableName, summaryTabTitles);
    }
		
		// Without definitions for both tables no table can be laid out, so construction stops
		// here.
		if ((columnDefs.size() == 0) || (lookupDefs.size() == 0)) 
		{
        return;
    }
		
		prompt = "※修改資料直接點選欄位※";
	  // Each step below uses the previous one's result: form parameters give lookup columns, these
	  // give the range condition, then the master rows are queried. After that, the last row is
	  // selected and its keys fetch the detail and summary rows.
	  lookupColumns = DataUtil.buildColumnsWithLookup(columnDefs, formParms);
	  keyFields = DataUtil.buildRangeCondition(tableName, lookupColumns);
		numericColumns = DataUtil.selectColumns(columnDefs, numericColsIndices);
		masterRows = DataUtil.queryWithProgress(conn, tableName, columnDefs, keyFields);
		// Selects the last row. For example, with 5 rows selectedRow is 4; with none it is 0.
		selectedRow = masterRows.size() > 0 ? masterRows.size() - 1 : 0;
    // The key values of that row drive both the detail refresh and the summary query.
    selectedKeys = DataUtil.rowValuesAt(columnDefs, masterRows, selectedRow);
    detailRows = DataUtil.refreshRowValues(conn, tableName, columnDefs, selectedKeys);
    summaryRows = DataUtil.queryRowsByKey(conn, lookupTableName, lookupDefs, columnDefs, selectedKeys);

		try {
			display = Display.getDefault();

			window = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			
			// Only the first monitor is used. The window takes that monitor's full size, so both
			// centring offsets work out to 0 through Math.max and the window sits at the monitor's
			// origin.
			Monitor displayMonitors[] = display.getMonitors();
			int windowWidth = Math.round(displayMonitors[0].getBounds().width);
			int windowHeight = Math.round(displayMonitors[0].getBounds().height);
			
			GridData windowLayoutData;
			window.setLayout(new GridLayout(1, false));
			
			window.setSize(windowWidth, windowHeight);
			int x = displayMonitors[0].getBounds().x + Math.max(0, (displayMonitors[0].getBounds().width - windowWidth) / 2);
			int y = displayMonitors[0].getBounds().y + Math.max(0, (displayMonitors[0].getBounds().height - windowHeight) / 2);
			window.setBounds(x, y, windowWidth, windowHeight);
			window.setBackground(new Color(display, new RGB(255, 0, 0)));
			
			window.setText(windowTitle);

			// The FillLayout set next is replaced a few lines down by a two-column GridLayout. The
			// master and detail groups share the first row, while the summary and tool groups each
			// span both columns.
			Composite windowComposite = new Composite(window, SWT.NULL);
			windowComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
			windowComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			GridLayout windowLayout = new GridLayout();
			windowLayout.numColumns = 2;
			windowComposite.setLayout(windowLayout);
			
      windowComposite.setBackgroundImage(Bootstrap.displayState.imageByName("Tree"));
			// master records
			
			masterGroup = new Group(windowComposite, SWT.NULL);
			
			// Seven columns: the table spans all seven in the first row, and the buttons fill the
			// cells below it.
			GridLayout masterLayout = new GridLayout(7, false);
			
			masterGroup.setLayout(masterLayout);

			windowLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			
			masterGroup.setLayoutData(windowLayoutData);
			masterGroup.setText("");
			masterGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree"));
			
			// CHECK adds a checkbox per row for the select-all, deselect-all and invert buttons.
			// VIRTUAL makes the table request SetData for items whose text is not set yet.
			masterTable = new Table(masterGroup, SWT.CHECK | SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
			
			GridData masterTableLayoutData = new GridData(GridData.FILL_BOTH);
			masterTable.setLayoutData(masterTableLayoutData);
        	masterTable.setBackground(new Color(display, new RGB(255, 255, 208)));
        	masterTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
   	
			// Replaces the layout data set above. The table is top-aligned rather than stretched
			// once the row count reaches masterVisibleRows, and it spans the group's seven
			// columns.
			masterTableLayoutData = new GridData(SWT.FILL, masterRows.size() >= masterVisibleRows ? SWT.TOP : SWT.FILL, true, true, 7, 1);
			masterTable.setLayoutData(masterTableLayoutData);
			
			// Each entry is a String[] with the column title at index 0 and the field type at
			// index 1.
			Vector masterTabValues = DataUtil.buildPrintRows(tableName, columnDefs);
			TableColumn[] masterTableColumns = new TableColumn[masterTabValues.size()];
			
			for (int index = 0; index < masterTableColumns.length; index++) {
				
        final int columnIndex = index;
        
        String columnTitle = ((String[]) masterTabValues.get(index))[0];
        String fieldType = ((String[]) masterTabValues.get(index))[1];

				// Columns whose type starts with "int" or "num" are right-aligned; all others are
				// left-aligned.
				masterTableColumns[index] =
          new TableColumn(masterTable, SWT.NULL | (fieldType.startsWith("int") || fieldType.startsWith("num") ? SWT.RIGHT : SWT.LEFT));

				masterTableColumns[index].setResizable(true);
				masterTableColumns[index].setText(columnTitle);
        // Starting width is three quarters of the window width shared evenly; for example, 1920
        // pixels over 8 columns gives 180 each. packColumns later resizes every column to its
        // content.
        masterTableColumns[index].setWidth((int) (windowWidth * 0.75 / masterTableColumns.length));
        masterTableColumns[index].setToolTipText((sortDirection == SWT.UP ? "順向" : "逆向") + "排序");
        // Each column gets its own sort listener, which holds the column index captured above.
        SortProgressListener2 sortProgressListener =  new SortProgressListener2(this, columnIndex);
        masterTableColumns[index].addListener(SWT.Selection, sortProgressListener);
			}
			
			masterTable.setSortColumn(masterTableColumns[0]);
			masterTable.setSortDirection(sortDirection);
			masterTable.setFont(Bootstrap.userSession.getUiBoldFont(10));
			masterTable.setHeaderVisible(true);
			masterTable.setLinesVisible(true);
			
			// SetData fills virtual items, MeasureItem sets row height, and Selection handles row
			// picks.
			masterTable.addListener(SWT.SetData, new ListRowDataListener(this));
			masterTable.addListener(SWT.MeasureItem, new RowHeightAdjuster2(this));
			masterTable.addListener(SWT.Selection, new RowSelectionListener(this));

			// Caps the initial item count. fillMasterRows later calls removeAll and creates one
			// item per row, which replaces this count.
			if (masterRows.size() >= masterVisibleRows) masterTable.setItemCount(masterVisibleRows);
			
			// select, deselect, inverse selection, range, search buttons
			
			selectAllButton = new Button(masterGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			
			selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			selectAllButton.setFont(Bootstrap.userSession.getFont(9));
			selectAllButton.setImage(Bootstrap.displayState.imageByName("Select"));
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);
                        
    // Five fixed buttons plus the two m_salary_date option buttons make exactly seven cells,
    // filling one row of the group's grid.
    selectAllButton.addSelectionListener(new SelectAllAdapter3(this));
			
			deselectAllButton = new Button(masterGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			deselectAllButton.setFont(Bootstrap.userSession.getFont(9));
			deselectAllButton.setImage(Bootstrap.displayState.imageByName("Stop"));
			deselectAllButton.setText("全不選");
			deselectAllButton.setCursor(cursor);
                        
      deselectAllButton.addSelectionListener(new DeselectAllAdapter3(this));
			
			invertSelectionButton = new Button(masterGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			invertSelectionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			invertSelectionButton.setFont(Bootstrap.userSession.getFont(9));
			invertSelectionButton.setImage(Bootstrap.displayState.imageByName("Return"));
			invertSelectionButton.setText("反向選");
			invertSelectionButton.setCursor(cursor);
            invertSelectionButton.addSelectionListener(new InvertSelectionAdapter2(this));
			
			rangeButton = new Button(masterGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			rangeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			rangeButton.setFont(Bootstrap.userSession.getFont(9));
            rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
			rangeButton.setText("範圍");
			rangeButton.setCursor(cursor);
            rangeButton.addSelectionListener(new RefreshAdapter(this));

			searchButton = new Button(masterGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			searchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			searchButton.setFont(Bootstrap.userSession.getFont(9));
            searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
			searchButton.setText("搜尋");
			searchButton.setCursor(cursor);
            searchButton.addSelectionListener(new SearchAdapter2(this));
			
			if (optionButtons != null) {

				for (int index = 0; index < optionButtons.length; index++) {

					// The label text is also what MenuSelectionListener receives to choose its
					// action.
					String buttonLabel = (String) formOptionsList.get(index);

					optionButtons[index] = new Button(masterGroup, SWT.PUSH | SWT.CENTER | SWT.BORDER);

					optionButtons[index].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					optionButtons[index].setFont(Bootstrap.userSession.getFont(9));
                    optionButtons[index].setImage(app.export.AppContext.imageProvider.getImage("Call"));
					optionButtons[index].setText(buttonLabel);
					optionButtons[index].setCursor(cursor);
                    optionButtons[index].addSelectionListener(new MenuSelectionListener(this, buttonLabel));
				}
			}
			
			// detail records
			
			detailGroup = new Group(windowComposite, SWT.NULL);
			
			// Two columns: the detail table spans both, and the save and discard buttons share the
			// row below.
			GridLayout detailLayout = new GridLayout(2, false);
			
			detailGroup.setLayout(detailLayout);
			windowLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			
			detailGroup.setLayoutData(windowLayoutData);
			detailGroup.setFont(Bootstrap.userSession.getFont(10));
			detailGroup.setText(prompt);
			detailGroup.setEnabled(true);
			detailGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree"));

			detailTable = new Table(detailGroup, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
			
			GridData detailTableLayoutData = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(detailTableLayoutData);
            detailTable.setCursor(cursor);
        	detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
        	detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// Replaces the layout data set above with a top-aligned one spanning both columns.
			detailTable.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
			
			// Column 0 holds a marker symbol set in fillDetailRows, column 1 the field title,
			// column 2 the value and column 3 the looked-up text. Other methods read textFields
			// column 2 as the value and column 3 as the phrase.
			String[] detailTabTitles2 = { " ", "欄位名稱※", "設定值", "對應值※"};
			
			TableColumn[] detailTableColumns = new TableColumn[4];
			
			int index = 0;
			
			for (index = 0; index < 4; index++) {
				
        detailTableColumns[index] =
          new TableColumn(detailTable, SWT.NULL | (index == 0 ? SWT.CENTER : SWT.LEFT));

				detailTableColumns[index].setText(detailTabTitles2[index]);
        // A quarter of the window width split over four columns; for example, 1920 gives 120
        // pixels each before packing.
        detailTableColumns[index].setWidth((int) (windowWidth * 0.25 / 4));
        detailTableColumns[index].setResizable(true);
			}
			
      detailTable.setFont(Bootstrap.userSession.newFineMing10);
      detailTable.setHeaderVisible(true);
      detailTable.setLinesVisible(true);
			
			detailTable.addListener(SWT.SetData, new ListDataListener(this));
			detailTable.addListener(SWT.MouseDown, new ListReplaceClickHandler(this, false));
      detailTable.addListener(SWT.MeasureItem, new ListRowHeightMeasurer(this));
						
      // The item count must match detailRows, since fillDetailRows reads columnDefs at the same
      // indexes.
      detailRowCount = detailRows.size();
      detailTable.setItemCount(detailRows.size());
			
			// The close listener is shared with the tip listener, which handles hover, move and
			// dispose on the detail table.
			ListTipCloseListener listTipCloseListener = new ListTipCloseListener(this);
			ListTableTipListener listTableTipListener =  new ListTableTipListener(this, listTipCloseListener);

			detailTable.addListener(SWT.Dispose, listTableTipListener);
			detailTable.addListener(SWT.MouseMove, listTableTipListener);
			detailTable.addListener(SWT.MouseHover, listTableTipListener);
			
			// save & discard buttons
			
			saveButton = new Button(detailGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			saveButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			saveButton.setFont(Bootstrap.userSession.getFont(9));
            saveButton.setImage(Bootstrap.displayState.imageByName("Save"));
			saveButton.setText("存檔結束");
			saveButton.setCursor(cursor);
			// Both end buttons stay disabled until setEditMode(false) switches to edit mode.
			saveButton.setEnabled(false);
            saveButton.addSelectionListener(new ListSelectOnAction(this));

			discardButton = new Button(detailGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER);
			discardButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			discardButton.setFont(Bootstrap.userSession.getFont(9));
			discardButton.setImage(app.export.AppContext.imageProvider.getImage("Nosave"));
			discardButton.setText("不存檔結束");
			discardButton.setCursor(cursor);
			discardButton.setEnabled(false);
			discardButton.addSelectionListener(new ListDeselectOnAction(this));
			
			// summary 
			
			summaryGroup = new Group(windowComposite, SWT.NULL);
			
			GridLayout summaryGroupLayout = new GridLayout(1, false);

			summaryGroup.setLayout(summaryGroupLayout);
			windowLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
			
			summaryGroup.setLayoutData(windowLayoutData);
			summaryGroup.setFont(Bootstrap.userSession.getFont(8));
			summaryGroup.setText("");
			summaryGroup.setEnabled(true);
			summaryGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Stone"));
			
			// Lists rows from the lookup table for the current master row's keys.
			summaryTable = new Table(summaryGroup, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER | SWT.VIRTUAL);
			
			GridData summaryTableLayoutData = new GridData(GridData.FILL_BOTH);
			summaryTable.setLayoutData(summaryTableLayoutData);
        	summaryTable.setBackground(new Color(display, new RGB(255, 255, 208)));
        	summaryTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			summaryTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			// Each entry is a String[] with the title at index 0 and the type at index 1.
			Vector summaryTableValues =  DataUtil.toPrintRows(lookupDefs);
			TableColumn[] summaryTableColumns = new TableColumn[summaryTableValues.size()];
			
			for (index = 0; index < summaryTableColumns.length; index++) {
				
        String columnTitle = ((String[]) summaryTableValues.get(index))[0];
				String fieldType = ((String[]) summaryTableValues.get(index))[1];
				
        // Here any type containing "int", "num" or "float" is right-aligned. The master table
        // instead tests only the start of the type for "int" or "num".
        summaryTableColumns[index] =
          new TableColumn(summaryTable,
            fieldType.contains("int") || fieldType.contains("num") || fieldType.contains("float") ? SWT.RIGHT : SWT.LEFT);

				summaryTableColumns[index].setResizable(true);
				
				// A marker character in a title is stripped and shown as an icon instead; if both
				// markers are present, only the first one is converted.
				if (columnTitle.contains("※")) {
					columnTitle = columnTitle.replace("※", "");
                    summaryTableColumns[index].setImage(app.export.AppContext.imageProvider.getImage("M_x"));
				}
				else if (columnTitle.contains("㋣")) {
					columnTitle = columnTitle.replace("㋣", "");
                    summaryTableColumns[index].setImage(app.export.AppContext.imageProvider.getImage("M_ok"));
				}
				
				summaryTableColumns[index].setText(columnTitle);
				summaryTableColumns[index].setWidth((int) (windowWidth * 0.25 / summaryTableColumns.length));
			}
			
      summaryTable.setFont(Bootstrap.userSession.getUiBoldFont(10));
      summaryTable.setHeaderVisible(true);
      summaryTable.setLinesVisible(true);
			
			summaryTable.addListener(SWT.SetData, new ListKeyInsertListener(this));
      summaryTable.addListener(SWT.MeasureItem, new ListCellHeightMeasurer(this));
			summaryTable.addListener(SWT.Selection, new TableItemUpdater(this));

		    summaryTable.addListener(SWT.MouseDown, new ListInsertClickHandler(this, false));

			// Same cap as for the master table, replaced when fillSummaryRows creates one item per
			// row.
			if (summaryRows.size() >= summaryVisibleRows) summaryTable.setItemCount(summaryVisibleRows);
			
			// tool group
			
			String[] toolbarButtonTitles = { "整理", "上頁", "下頁", "前端", "末端", "新增", "刪除", "轉檔", "離開"};
			Image[] toolbarButtonIcons = 
                {
                    Bootstrap.displayState.imageByName("Reflush"),
                    Bootstrap.displayState.imageByName("Page_up"),
                    Bootstrap.displayState.imageByName("Page_down"),
                    Bootstrap.displayState.imageByName("Page_top"),
                    Bootstrap.displayState.imageByName("Page_bott"),
                    Bootstrap.displayState.imageByName("Plus"),
                    Bootstrap.displayState.imageByName("Delete24"),
                    Bootstrap.displayState.imageByName("Excel"),
                    Bootstrap.displayState.imageByName("Quit")
                };
			
			toolGroup = new Group(windowComposite, SWT.NULL);
			
			GridLayout toolGroupLayout = new GridLayout(1, false);

			toolGroup.setLayout(toolGroupLayout);
			windowLayoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1);
			
			toolGroup.setLayoutData(windowLayoutData);
			
			// Replaces the one-column layout set above with one column per toolbar, so all nine
			// sit in a single row.
			GridLayout toolLayout = new GridLayout();
			toolLayout.numColumns = toolbarButtonTitles.length;
			toolGroup.setLayout(toolLayout);
      toolGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree4"));

			toolBars = new ToolBar[toolbarButtonTitles.length];
			
			for (index = 0; index < toolBars.length; index++) {
				
				// Each button gets its own ToolBar, so the GridLayout can place every button in a
				// separate cell.
				toolBars[index] = new ToolBar(toolGroup, SWT.FLAT);
				
				toolBars[index].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[index].setFont(Bootstrap.userSession.getUiBoldFont(12));
				toolBars[index].setBackground(new Color(display, new RGB(128, 255, 0)));
                toolBars[index].setCursor(cursor);
				
				ToolItem button = new ToolItem(toolBars[index], SWT.PUSH);
				
				button.setText(toolbarButtonTitles[index]);
				button.setImage(toolbarButtonIcons[index]);
				// Disables the buttons at positions 5 and 6 (sixth and seventh). The
				// non-short-circuit `|` gives the same result here as `||`.
				if (index == 5 | index == 6)
				    button.setEnabled(false);
				
				// Every toolbar button shares one listener class; each listener gets the button
				// and the window title.
				button.addSelectionListener(new ToolbarActionListener3(this, button, windowTitle));
			}
			
			window.addListener(SWT.Traverse, new SelectionSuppressFilter(this));
			// The window is opened before the tables are filled, so the fill methods run against
			// visible widgets.
			window.open();
			fillMasterRows();
            fillDetailRows();
			fillSummaryRows();
			
			// Standard SWT loop: dispatches events and sleeps when idle until the window is
			// disposed, so the constructor blocks here.
			while (! window.isDisposed()) {
                
                if (! display.readAndDispatch()) {
                    display.sleep();
                }
			}
		}
		catch (Exception ex) {
			// Index 1 of the current thread's stack trace is the method running this line, so the
			// log names this class and method.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
		}
		
		// Reached after the window closes or after a build failure, and hands control back to the
		// parent.
		parentShell.setEnabled(true);
	}
	
	/**
	 * Packs every column to its content; each fill method calls it, so the starting widths set in
	 * the constructor are only temporary.
	 */
	final void packColumns(Table tableToPack) {
		
		TableColumn[] tableColumns = tableToPack.getColumns();

		int index;
		
		for (index = 0; index < tableColumns.length; index++) {
			tableColumns[index].pack();
		}
	}
	
	/**
	 * Rebuilds every master item from masterRows with redraw suspended. It then selects the first
	 * row matching selectedKeys, or keeps the old selectedRow index and reloads selectedKeys from
	 * that row when none matches.
	 */
	final void fillMasterRows() {
		
		masterTable.removeAll();
		masterTable.setRedraw(false);

		boolean selectedRowFound = false;
		
		for (int index = 0; index < masterRows.size(); index++) {
			
			TableItem i = new TableItem(masterTable, SWT.NULL);
			i.setText((String[]) masterRows.get(index));
			
			// Only the first match counts, and no match is attempted while selectedKeys is empty.
			if (! selectedRowFound && selectedKeys.size() > 0 && DataUtil.rowMatchesTable(columnDefs, selectedKeys, masterTable, index)) {
				
                selectedRow = index;
				selectedRowFound = true;
			}
		}
		
		masterTable.setRedraw(true);
		// Scrolls so the selected row is the top visible item, then selects it.
		masterTable.setTopIndex(selectedRow);
        masterTable.setSelection(selectedRow); 
		
		if (! selectedRowFound) selectedKeys = DataUtil.tableRowValues(columnDefs, masterTable, selectedRow);
		
		// The group caption shows the new item count after the rebuild.
		masterGroup.setText("總筆數 " + masterTable.getItemCount());
		
		packColumns(masterTable);
	}
	
	/**
	 * Creates one detail item per detailRows entry and colours it from the same-index entry of
	 * columnDefs. It needs columnDefs to have at least as many entries as detailRows, each with at
	 * least 13 fields.
	 */
	final void fillDetailRows() {
		
		detailTable.removeAll();
		detailTable.setRedraw(false);
		
         for (int index = 0; index < detailRows.size(); index++) {
            TableItem i = new TableItem(detailTable, SWT.NULL);
            i.setText((String[])detailRows.get(index));
            Vector colors = columnDefs;
            TableItem item = i;
            int row_index = index;

            // Four colours are created for every row: column 0 blue-violet, column 1 light-green
            // background, and column 3 dark brown. Column 2 turns red for int or num types, and
            // column 1 text turns red for countable fields.
            final Color liteBlue = new Color(Display.getDefault(), new RGB(0, 255, 128));
            final Color redPink  = new Color(Display.getDefault(), new RGB(255, 0, 0));
            final Color darkBrn  = new Color(Display.getDefault(), new RGB(128, 0, 64));
            final Color blueVio  = new Color(Display.getDefault(), new RGB(0, 0, 255));

            String columnName    = ((String[]) colors.get(row_index))[0];
            String columnType    = ((String[]) colors.get(row_index))[3];
            String required      = ((String[]) colors.get(row_index))[9];
            // The countable flag compares index 10 to "y" without regard to case.
            boolean countable    = ((String[]) colors.get(row_index))[10].toLowerCase().equals("y");
            String validation    = ((String[]) colors.get(row_index))[11];
            String defaultvalue  = ((String[]) colors.get(row_index))[12];
            item.setForeground(0, blueVio);
		    item.setBackground(1, liteBlue);
		    item.setForeground(3, darkBrn);
		    if (columnType.contains("int") || columnType.contains("num"))
		        item.setForeground(2, redPink);
            if (countable)
                item.setForeground(1, redPink);
            // Only one marker is shown, in this order: required "x" first, then a non-empty entry
            // 0, then validation, then default value. For example, a required field shows the
            // first marker even when it has a default.
            if (required.equals("x"))
                item.setText(0, "★");
            else if (columnName.length() > 0)
                item.setText(0, "⊙");
            else if (validation.length() > 0)
                item.setText(0, "∥");
            else if (defaultvalue.length() > 0)
                item.setText(0, "⊕");
         }

		detailTable.setRedraw(true);
		
		packColumns(detailTable);
	}
	
	/**
	 * fill the summary table and highlight non-zero values and suspicious times
	 */
	final void fillSummaryRows() {
		
		summaryTable.removeAll();
		summaryTable.setRedraw(false);
		
		for (int index = 0; index < summaryRows.size(); index++) {
			
			TableItem i = new TableItem(summaryTable, SWT.NULL);
			i.setText((String[]) summaryRows.get(index));

    		// Column 0 is always dark green, and column 1 turns red for one specific text value.
    		i.setForeground(0, new Color(display, new RGB(0, 64, 0)));
    		if (i.getText(1).equals("日"))
    		    i.setForeground(1, new Color(display, new RGB(255, 0, 0)));
            
            // The zero tests compare text: columns 6, 9 and 10 against "0.0", and columns 7 and 8
            // against "0". So "0.00" in column 6 is still shown blue. Each row needs at least 11
            // columns.
            if (! i.getText(6).equals("0.0"))
    		    i.setForeground(6, new Color(display, new RGB(0, 0, 255)));
            if (! i.getText(7).equals("0"))
    		    i.setForeground(7, new Color(display, new RGB(0, 0, 255)));
            if (! i.getText(8).equals("0"))
    		    i.setForeground(8, new Color(display, new RGB(0, 0, 255)));
            if (! i.getText(9).equals("0.0"))
    		    i.setForeground(9, new Color(display, new RGB(0, 0, 255)));
            if (! i.getText(10).equals("0.0"))
    		    i.setForeground(10, new Color(display, new RGB(0, 0, 255)));
            // Columns 2 to 4 turn red for texts of 1 to 4 characters, such as "8:3", and for
            // 5-character texts that isValidTime rejects. Empty texts and texts longer than 5
            // characters keep the default colour.
            for (int x = 2; x <= 4; x++) {
                if (i.getText(x).length() > 0 && i.getText(x).length() <= 4) 
	    		    i.setForeground(x, new Color(display, new RGB(255, 0, 0)));
                else if (i.getText(x).length() == 5 && ! DataUtil.isValidTime(i.getText(x)))
	    		    i.setForeground(x, new Color(display, new RGB(255, 0, 0)));
            }
		}
		
		summaryTable.setRedraw(true);
		
		packColumns(summaryTable);
	}

	/**
	 * set focus to the previous editable field in textFields or comboFields
	 */
	private void focusPrevious(final Text[][] textFields, final CCombo[][] comboFields,
			int row, final int col) {
		
		// Compares array references. In the main grid it walks rows upward in column 2; any other
		// grid is walked within its row and then across rows.
		if (textFields == this.textFields) {
			
			for (int index = row - 1; index >= 0; index--) {
				
				// A text cell counts only if it is editable, while any non-null combo counts. The
				// combo at the same position is tried only when the text cell is null or
				// read-only.
				if (textFields[index][2] != null && textFields[index][2].getEditable()) {
					
					textFields[index][2].setFocus();
					return;
				}
				else if (comboFields[index][2] != null) {
					
					comboFields[index][2].setFocus();
					return;
				}
			}
		}
		else {
			
			int index;
			
			// Walks left along the current row, stopping at the first usable text or combo cell.
			for (index = col - 1; index >= 0; index--) {
				
				if (textFields[row][index] != null && textFields[row][index].getEditable()) {
					
					textFields[row][index].setFocus();
					return;
				}
				else if (comboFields[row][index] != null) {
					
					comboFields[row][index].setFocus();
					return;
				}
			}
			
			// at the start of the row, move to the first editable field of the previous row
			if (--row >= 0) {
				
				// The previous row is scanned from its first column, so focus lands on that row's
				// first usable field rather than its last.
				for (index = 0; index < textFields[row].length; index++) {
					
					if (textFields[row][index] != null && textFields[row][index].getEditable()) {
						
						textFields[row][index].setFocus();
						return;
					}
					else if (comboFields[row][index] != null) {
						
						comboFields[row][index].setFocus();
						return;
					}
				}
			}

			// no such field, move to the last editable main text field
			for (index = this.textFields.length - 1; index >= 0; index--) {
				
				// Falls back to the bottom-most editable column-2 field of the main grid.
				if (this.textFields[index][2].getEditable()) {
					
					this.textFields[index][2].setFocus();
					return;
				}
			}
		}
	}
	
	/**
	 * set focus to a text field by finding the next field which should be set from textFields or comboFields
	 */
	final void focusNext(final Text[][] textFields, final CCombo[][] comboFields,
			int row, final int col) {
		
		// Main grid: searches column 2 downward. If nothing is found, it moves to the first
		// secondary row starting at column 1, so column 0 is never chosen. If there are no
		// secondary fields, focus stays where it is.
		if (textFields == this.textFields) {
			
			for (int index = row + 1; index < textFields.length; index++) {
				
				if (textFields[index][2] != null && textFields[index][2].getEditable()) {
					
					textFields[index][2].setFocus();
					return;
				}

				else if (comboFields[index][2] != null) {
					
					comboFields[index][2].setFocus();
					return;
				}
			}
			
			if (secondaryTextFields != null) { // look for first item and then exit
				
				for (int index = 1; index < secondaryTextFields[0].length; index++) {
					
					if (secondaryTextFields[0][index] != null && secondaryTextFields[0][index].getEditable()) {
						
						secondaryTextFields[0][index].setFocus();
						return;
					}
					
					else if (secondaryComboFields[0][index] != null) {
						
						secondaryComboFields[0][index].setFocus();
						return;
					}
				}
			}
		}
		else {
			
			// In a secondary grid: scans right in the row, then the next row from column 0, and
			// otherwise ends the edit through showProgress(true).
			for (int index = col + 1; index < textFields[row].length; index++) {
				
				if (textFields[row][index] != null && textFields[row][index].getEditable()) {
					
					textFields[row][index].setFocus();
					return;
				}
				
				else if (comboFields[row][index] != null) {
					
					comboFields[row][index].setFocus();
					return;
				}
			}
			
			if ( ++row < textFields.length) {
				
				for (int index = 0; index < textFields[row].length; index++) {
					
					if (textFields[row][index] != null && textFields[row][index].getEditable()) {
						
						textFields[row][index].setFocus();
						return;
					}
					else if (comboFields[row][index] != null) {
						
						comboFields[row][index].setFocus();
						return;
					}
				}
			}

			// no further field, finish editing
            showProgress(true);
		}
	}

	/**
	 * take appropriate action for the event
	 */
	final void handleFieldEvent(Event event, Table table,
			String key, String fieldNature, int decimalPlaces, boolean rejectEmpty,
				String phraseLookup, String copyExpression, boolean isRequired,
					String splitExpression,
						int row, int col, Text[][] textFields, CCombo[][] comboFields) {
		
		// Only Return and Escape traversals validate; all other traversal details are ignored
		// here.
		if (event.type == SWT.Traverse && (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE)) {
			
			// The widget kind is taken from its toString text, which contains "Text" or "CCombo".
			String widget = event.widget.toString();
			
			boolean allSelected = false;
			
			allSelected = validateField(widget, table, key, fieldNature, decimalPlaces, rejectEmpty,
			      phraseLookup, copyExpression, isRequired, splitExpression, row, col, textFields, comboFields);
			
			// The inner else belongs to the Escape test and the outer else to the validity test. A
			// valid Escape starts the save, a valid Return moves to the next field, and an invalid
			// value puts focus back on the same widget.
			if (allSelected)
				if (event.detail == SWT.TRAVERSE_ESCAPE)
                {
					showProgress(confirmOnExit);
                }
				else                            
					focusNext(textFields, comboFields, row, col);
			
			else {
				
				if (widget.contains("Text") && textFields[row][col] != null)
					textFields[row][col].setFocus();
				else if (comboFields[row][col] != null)
					comboFields[row][col].setFocus();
				return;
			}
		}
		
		else if (event.type == SWT.FocusOut) {
			
			// Leaving a field marks it yellow so visited fields stay visible.
			String widget = event.widget.toString();
			
			if (widget.contains("Text")) {
				
				if (textFields[row][col] != null)
					textFields[row][col].setBackground(new Color(display, new RGB(255, 255, 0)));
			}
			else {
				
				if (widget.contains("CCombo")) {
					
					if (comboFields[row][col] != null)
					comboFields[row][col].setBackground(new Color(display, new RGB(255, 255, 0)));
				}
			}
		}
		
		else if (event.type == SWT.FocusIn) {
			
			String widget = event.widget.toString();
			
			if (widget.contains("Text")) {
				
				// An editable text turns orange and gets its whole text selected, so typing
				// replaces the old value. A read-only text turns green and focus passes on at
				// once.
				if (textFields[row][col] != null && textFields[row][col].getEditable())
				{
					textFields[row][col].setSelection(textFields[row][col].getText().length());
					textFields[row][col].setBackground(new Color(display, new RGB(255, 128, 0)));
					textFields[row][col].selectAll();
				}
				else
				{
                    textFields[row][col].setBackground(new Color(display, new RGB(0, 255, 128)));
					focusNext(textFields, comboFields, row, col);
                }
			}
			else {
				
				if (widget.contains("CCombo")) {
					
					if (comboFields[row][col] == null)
					{
						comboFields[row][col].setBackground(new Color(display, new RGB(0, 255, 128)));
						focusNext(textFields, comboFields, row, col);
					}
					else
					comboFields[row][col].setBackground(new Color(display, new RGB(255, 128, 0)));
				}
			}
		}
	}
	
	/**
	 * permit entry of certain data (integer, positive, negative etc) only in text fields by using VerifyListener
	 */
  static void filterInput(VerifyEvent event, String restriction) {
		
		// Only single-character edits are checked, so multi-character pastes and deletions (empty
		// text) pass unchanged. Each test checks only whether the character is allowed, not where
		// it sits. An unknown restriction code changes nothing.
		if (event.text.length() == 1 && restriction.length() > 0) {
			
			// The "u" and "l" codes convert the typed character rather than rejecting it; for
			// example, "a" becomes "A".
			if (restriction.equals("u")) // upper case
				event.text = event.text.toUpperCase();

			else if (restriction.equals("l")) // lower case
				event.text = event.text.toLowerCase();
			
			else if (restriction.equals("i")) { // int
				// A character outside the allowed set cancels the edit; for example, "x" under "i"
				// sets doit to false.
				if ("0123456789".indexOf(event.text) < 0) event.doit = false;
			}
			
			else if (restriction.equals("d")) { // decimal
				if ("0123456789.".indexOf(event.text) < 0) event.doit = false;
			}

			else if (restriction.equals("I")) { // signed int
				if ("-0123456789".indexOf(event.text) < 0) event.doit = false;
			}
			
			else if (restriction.equals("D")) { // signed decimal
				if ("-0123456789.".indexOf(event.text) < 0) event.doit = false;
			}
			else if (restriction.equals("t")) { // time
				if ("0123456789:".indexOf(event.text) < 0) event.doit = false;
			}
			else if (restriction.equals("T")) { // date-time
				if ("0123456789:/ ".indexOf(event.text) < 0) event.doit = false;
			}
			else if (restriction.equals("s")) { // digits and underscore
				if ("0123456789_".indexOf(event.text) < 0) event.doit = false;
			}
			else if (restriction.equals("c")) { // digits and slash
				if ("0123456789/".indexOf(event.text) < 0) event.doit = false;
			}
		}
	}
	
	/**
	 * listen to key events for text fields
	 */
	final void handleKeyPress(KeyEvent event, Table table,
		        String key, String fieldNature, int decimalPlaces, String phraseInSQL,
		              boolean rejectEmpty, String jumpLookup, String phraseLookup,
		                   String copyExpression, boolean isRequired, String splitExpression,
                           int row, int col, Text[][] textFields, CCombo[][] comboFields) {
		
		// F1 runs the SQL lookup or opens the multi-select dialog, F2 runs the lookup under the
		// "phrase" key, and the arrow keys validate before moving focus.
		String widget = event.widget.toString();
		
		if (event.keyCode == SWT.F1) {
		
			// The SQL lookup takes priority over the jump lookup when both are given.
			if (widget.contains("Text") && phraseInSQL.length() > 0) {
			
				lookupValue(textFields, phraseInSQL, ((Text) event.widget).getText(), row, col);
				
				String keyValue = textFields[row][col].getText();
				
				textFields[row][col].setText(keyValue);
	            
				validateField(widget, table, key, fieldNature, decimalPlaces, rejectEmpty,
				      phraseLookup, copyExpression, isRequired, splitExpression,  row, col, textFields, comboFields);
				
				focusNext(textFields, comboFields, row, col);
			}
			
			else if (widget.contains("Text") && jumpLookup.length() > 0) {

				// The multi-select dialog is started on a new thread. The cell is then refreshed
				// and focus moves on without joining that thread.
				new Thread(
	      new MultiSelectDialog3(window, jumpLookup, textFields, row, col)).start();
				refreshCell(table, row, col, textFields);
				
				focusNext(textFields, comboFields, row, col);
			}
		}
		
		else if (event.keyCode == SWT.F2 && widget.contains("Text")) {

			lookupValue(textFields, "phrase", ((Text) event.widget).getText(), row, col);
			
            String keyValue2 = textFields[row][col].getText();
			
            textFields[row][col].setText(keyValue2);
            
			validateField(widget, table, key, fieldNature, decimalPlaces, rejectEmpty,
			      phraseLookup, copyExpression, isRequired, splitExpression, row, col, textFields, comboFields);
			
			focusNext(textFields, comboFields, row, col);
		}
		
		else if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP || event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN) {
            
            validateField(widget, table, key, fieldNature, decimalPlaces, rejectEmpty,
    	        phraseLookup, copyExpression, isRequired, splitExpression, row, col, textFields, comboFields);
            
			if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP) {
				
				focusPrevious(textFields, comboFields, row, col);
			}
			else if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN) {
				
				// In a secondary grid, Down moves straight to the same column of the next row;
				// otherwise focusNext looks for the next usable field.
				if (textFields == secondaryTextFields && row + 1 < textFields.length)
					textFields[row + 1][col].setFocus();
				else
					focusNext(textFields, comboFields, row, col);
			}
		}
	}
	
	/**
	 * validate the entered or selected value
	 */
	final boolean validateField(String widget, Table table,
			                String key, String fieldNature, int decimalPlaces,
					           boolean rejectEmpty, String phraseLookup,
						String copyExpression, boolean isRequired, String splitExpression,
							int row, int col, Text[][] textFields, CCombo[][] comboFields) {
	  
      // Steps: optional split, value check, write-back to the table, number formatting, phrase
      // lookup into col+1, copying from another table, required check, then recalculating totals.
      // Returns whether the value passed.
      boolean validValueFlag = false;
		
      if (widget.contains("Text") && splitExpression.length() > 0) { // split field into 2
          // The expression is "length1,length2,targetColumn"; "@" works as a separator as well as
          // ",".
          String[] splitFields = splitExpression.replace(",", "@").split("@");
		  String allValue = textFields[row][col].getText();
		  // Example "4,3,5": text "ABCDEFG" (7 = 4+3) copies "EFG" into column 5 unless that cell
		  // already has 3 characters, then trims this cell to "ABCD". Text "ABCDE" copies nothing
		  // but is still trimmed to "ABCD".
		  if (splitFields.length == 3) {
              int colLength1 = Integer.valueOf(splitFields[0]);
              int colLength2 = Integer.valueOf(splitFields[1]);
              int targetCol2 = Integer.valueOf(splitFields[2]);
              if (targetCol2 >= 0 && allValue.length() == colLength1 + colLength2) {
				  if (textFields[row][targetCol2].getText().length() != colLength2)
					  textFields[row][targetCol2].setText(allValue.substring(colLength1));
              }
              if (allValue.length() > colLength1)
				  textFields[row][col].setText(allValue.substring(0, colLength1));
		  }
    }

		String entryValue = "";
    if (widget.contains("Text"))
    {
      String inputValue = textFields[row][col].getText();
		  // A value that fails the check is replaced by an empty string below.
		  validValueFlag = DataUtil.validateFieldValue(window, key, inputValue, true, rejectEmpty);
	    entryValue = validValueFlag ? inputValue : "";
    }
    else
    {
      String inputValue2 = comboFields[row][col].getText();
		  validValueFlag = DataUtil.validateFieldValue(window, key, inputValue2, true, rejectEmpty);
		  entryValue = validValueFlag ? inputValue2 : "";
		  // The combo text is replaced by the checked value, mirrored into the table cell, and the
		  // column is repacked.
		  comboFields[row][col].setText(entryValue);
      if (comboFields[row][col] != null) {
        table.getItems()[row].setText(col, comboFields[row][col].getText());
        TableColumn tc = table.getColumn(col);
        tc.pack();
      }
    }
 			
    textFields[row][col].setText(entryValue);

		refreshCell(table, row, col, textFields);
		
		// Fields whose nature lacks "var" are treated as numbers and reformatted to decimalPlaces
		// after the table cell is refreshed.
		if (fieldNature.contains("var") == false) { // format to decimals
			textFields[row][col].setText(DataUtil.formatNumberString(textFields[row][col].getText(), decimalPlaces));
		}
		
    if (phraseLookup.length() > 0) {
      if (entryValue.length() > 0) {

        // The phrase goes into the next column, so the grid needs a cell at col+1. A null result
        // means the key does not exist and marks the field invalid.
        String phrase = DataUtil.queryScalar(conn, phraseLookup, entryValue);
			
        if (phrase == null) {
          MessageBox messageBox = new MessageBox (window, SWT.ICON_ERROR | SWT.OK);
          messageBox.setText("");
          messageBox.setMessage("無此編號 : " + entryValue + "\n\n");
          messageBox.open();
          validValueFlag = false;
        }
        else {
          textFields[row][col + 1].setText(phrase);
				
          if (phrase.length() > 0) {
            refreshCell(table, row, col + 1, textFields);
          }
        }
      }
		else {
        // An empty entry clears the paired phrase cell.
        textFields[row][col + 1].setText("");
		}
	}
        final Connection connection = conn;
        final int rowColumnLinkToSet_1 = row;
        final Text[][] rowColumnLinkToSet_2 = textFields;
        final String lookupValue_1 = entryValue;
   		final String copyExpression_1 = copyExpression;

        if (copyExpression_1.length() != 0 && lookupValue_1.length() != 0) {

            final String[] copyExpressionFields = copyExpression_1.replace(",", "@").split("@");  // table, match-field, lookup-columns, target-col, backup-col or source-columns, source-columns, backup-source-col

            if (copyExpressionFields.length >= 4) {

                // Example "emp,emp_id,name,3" queries name from emp where emp_id matches the
                // entry, then places the result in column 3.
                final String tableName = copyExpressionFields[0];
                final String matchField = copyExpressionFields[1];
                final String lookupColumns = copyExpressionFields[2];
                final int targetColumn = Integer.valueOf(copyExpressionFields[3]);
                int backupColumns = -1;
                String sourceColumns = "";
                int backupSourceColumn = -1;

                // A fifth field made only of digits is a backup column index; anything else is
                // taken as the source column.
                if (copyExpressionFields.length >= 5) {
					if (DataUtil.isDigits(copyExpressionFields[4]))
						backupColumns = Integer.valueOf(copyExpressionFields[4]);
					else
						sourceColumns = copyExpressionFields[4];
				}
                if (copyExpressionFields.length >= 6)
                    sourceColumns = copyExpressionFields[5];
                if (copyExpressionFields.length >= 7)
                    backupSourceColumn = Integer.valueOf(copyExpressionFields[6]);
            
                java.sql.PreparedStatement stmt = null;
                
                try {
                    String lookupValue = "";
                    String copiedValue = "";
                    ResultSet resultSet = null;
                    
                    // The table and column names are joined into the SQL text, while the entered
                    // value is bound as the only parameter.
                    stmt = connection.prepareStatement("select "+lookupColumns+(sourceColumns.length() > 0 ? ","+sourceColumns : "")
                            +" from "+tableName+" where "+matchField+"=?");
                    stmt.setString(1, lookupValue_1);
                    resultSet = stmt.executeQuery();
					
                    // Only the first matching row is read; column 2 exists only when a source
                    // column was requested.
                    if (resultSet.next()) {
                        lookupValue = resultSet.getString(1);
						if (sourceColumns.length() > 0)
                        copiedValue = resultSet.getString(2);                        
					}
					
					resultSet.close();
					
                    // The target is overwritten only when it is empty or digits-only with a value
                    // of 0. For example, "0" is replaced, while "12" and "abc" are kept.
                    if (lookupValue.length() > 0 && targetColumn >= 0) {

                        if (rowColumnLinkToSet_2[rowColumnLinkToSet_1][targetColumn].getText().length() == 0 ||
                                (DataUtil.isDigits(rowColumnLinkToSet_2[rowColumnLinkToSet_1][targetColumn].getText()) &&
                                        Double.valueOf(rowColumnLinkToSet_2[rowColumnLinkToSet_1][targetColumn].getText()) == 0.0))
                        	 rowColumnLinkToSet_2[rowColumnLinkToSet_1][targetColumn].setText(lookupValue);

                        if (backupColumns >= 0)
                            if (rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupColumns].getText().length() == 0 ||
                                    Double.valueOf(rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupColumns].getText()) == 0.0)
                        		rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupColumns].setText(lookupValue);
                    }
					
					// The copied source value goes into its backup column under the same
					// empty-or-zero rule.
					if (copiedValue.length() > 0 && 
					                backupSourceColumn >= 0 && 
                                       (rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupSourceColumn].getText().length() == 0 ||
                                         (DataUtil.isDigits(rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupSourceColumn].getText()) &&
                                           Double.valueOf(rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupSourceColumn].getText()) == 0.0)))
            			rowColumnLinkToSet_2[rowColumnLinkToSet_1][backupSourceColumn].setText(copiedValue);
                }
                    
                catch (Exception ex) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
                }
                
                finally {
                    // Closing is attempted even when preparing the statement failed; any exception
                    // from close is ignored.
                    try { stmt.close();
					}
					catch (Exception ex) {}
				}
			}
		}
		
		// An empty value in a required field is reported and marks the field invalid, even if the
		// earlier check passed.
		if (isRequired && entryValue.length() == 0) {
			
			MessageBox messageBox = new MessageBox(window, SWT.ICON_ERROR | SWT.OK);
            
			messageBox.setText("");
			messageBox.setMessage("此欄位必須要有資料!!\n\n");
			messageBox.open();
            
            validValueFlag = false;
		}
		
		// Totals are recalculated after every validation, whatever its result.
		DataUtil.recalculateTotals(lookupTableName, columnDefs, lookupDefs, this.textFields, secondaryTextFields);

		return validValueFlag;
	}
	
	/**
	 * refresh value to shown
	 */
	final void refreshCell(Table table, int row, int col, Text[][] textFields) {
		
		// Null cells are skipped. Otherwise the cell text is copied into the table item and the
		// column is repacked to fit.
		if (textFields[row][col] != null) {
			
			table.getItems()[row].setText(col, textFields[row][col].getText());
			TableColumn tc = table.getColumn(col);
			tc.pack();
		}
	}
	
	/**
	 * look up the value of the field entered
	 */
	final void lookupValue(Text[][] textFields, String lookupKey, String keyValue, int row, int col) {
		
        int x = 0;
        int y = 0;
		
		// Date, time, shift and month keys open DateTimeDialog. Any other non-empty key opens
		// QuickSelect; an empty key does nothing.
		if (lookupKey.equals("date") || lookupKey.equals("date_time") || lookupKey.equals("time") || lookupKey.equals("shift") ||
				lookupKey.equals("month") || lookupKey.equals("month_tw")) {
			
			 // Half the window height serves as the dialog size for centring. For example, a
			 // 1920x1080 window at 0,0 gives x = (1920-540)/2 = 690 and y = (1080-540)/2 = 270.
			 x = this.window.getBounds().x + Math.max(0, (this.window.getBounds().width - this.window.getBounds().height / 2) / 2);
             y = this.window.getBounds().y + Math.max(0, (this.window.getBounds().height - this.window.getBounds().height / 2) / 2);
			
			// The dialog runs on a new thread; its result is read from the shared
			// Bootstrap.queryResults state. The text "null" clears the field, an empty result
			// leaves it unchanged, and any other text replaces it.
			new Thread(new DateTimeDialog(window, x, y, lookupKey, keyValue)).start();
			QueryState lookupState = Bootstrap.queryResults;
			String phrase = lookupState.selectedLabel;

			if (phrase.equals("null"))
				textFields[row][col].setText("");
			else if (phrase.length() > 0)
				textFields[row][col].setText(phrase);

			textFields[row][col].setFocus();
		}
		else if (lookupKey.length() > 0) {

			// The "(-1)" marker is stripped. When a previous row exists, its text in the same
			// column is joined into keyValue with an "@@" separator.
			if (lookupKey.contains("(-1)")) {
				lookupKey = lookupKey.replace("(-1)", "");
				if (row - 1 >= 0)
					keyValue += textFields[row - 1][col].getText() + "@@" + keyValue;
			}

			new Thread(new QuickSelect(window, "", lookupKey, keyValue)).start();
			QueryState queryState = Bootstrap.queryResults;
            Vector selectedItems = queryState.items;
			
			// Only the first selected item is used, under the same "null", empty and otherwise
			// rules as the date branch.
			if (selectedItems.size() > 0) {

   			    String keyValue2 = ((String) selectedItems.get(0));
				if (keyValue2.equals("null")) textFields[row][col].setText("");
				else
   			        if (keyValue2.length() > 0) textFields[row][col].setText(keyValue2);
			}

			textFields[row][col].setFocus();
		}
		
		return;
	}
	
	/**
	 * refresh the value of a master table row according to data from the details table
	 */
	final void refreshMasterColumns() {
		
		int index2 = 0;
		
		// Nothing to update when the master table is empty.
		if (masterTable.getItemCount() == 0) return;
		
		int[] selectedTableCols = DataUtil.getSelectedIndexes(tableName);
		
		index2 = 0;
		// Walks detail rows in order and writes the value of each selected field into the next
		// master column. Fields with a non-empty entry 13 also write their phrase into the column
		// after. For example, selected fields {0, 2} with a lookup on field 0 fill master columns
		// 0, 1 and 2.
		for (int index = 0; index < detailTable.getItemCount(); index++) {
			
			String tabValue = textFields[index][2].getText();
			String phrase = textFields[index][3].getText();
			
			for (int index3 = 0; index3 < selectedTableCols.length; index3++) {
				
				if (index == selectedTableCols[index3]) {
					
					masterTable.getItem(selectedRow).setText(index2, tabValue);
					index2++;
					if (((String[]) columnDefs.get(index))[13].length() > 0) {
						masterTable.getItem(selectedRow).setText(index2, phrase);
						index2++;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * show complete progress while updating
	 */
	final void showProgress(boolean assessCharge) {
		
		try {
			Display progressDisplay = Display.getDefault();
			// A 300x60 shell centred on the first monitor; for example, a 1920-wide monitor gives
			// x offset (1920-300)/2 = 810.
			Shell progressShell = new Shell(SWT.BORDER);
			
			Monitor progressBarMonitors[] = progressDisplay.getMonitors();
			int windowWidth = Math.round(300);
			int windowHeight = Math.round(60);
			
			progressShell.setSize(windowWidth, windowHeight);
            progressShell.setBounds(
                    progressBarMonitors[0].getBounds().x + Math.max(0, (progressBarMonitors[0].getBounds().width - windowWidth) / 2),
                    progressBarMonitors[0].getBounds().y + Math.max(0, (progressBarMonitors[0].getBounds().height - windowHeight) / 2),
                    windowWidth, windowHeight);
			progressShell.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));
			
			ProgressBar completeBar = new ProgressBar(progressShell, SWT.HORIZONTAL | SWT.INDETERMINATE);
			completeBar.setMinimum(0);
			completeBar.setMaximum(100);
			completeBar.setSelection(0);
			// The bar fills the shell with margins: 280 by 46 pixels at 6,6.
			completeBar.setBounds(6, 6, windowWidth - 20, windowHeight - 14);
			
			// The save thread starts before the shell opens. The nested loop below then keeps
			// events flowing until the progress shell is disposed.
			new SaveThread(this, progressDisplay, completeBar, progressShell, assessCharge).start();
			
			progressShell.setActive();
			progressShell.open();
			
			while (! progressShell.isDisposed()) {
				if (! progressDisplay.readAndDispatch()) progressDisplay.sleep();
			}
		}
		catch (Exception ex) {
			
			// Any failure while building the progress shell ends the call quietly, with no
			// message.
			return;
		}
	}
	
	/**
	 * switch the buttons between edit mode and browse mode
	 */
	final void setEditMode(boolean pressed) {
		
		// false enters edit mode: browse controls are disabled, the save and discard buttons
		// enabled, and the caption replaced by the Escape hint. true reverses all of this and
		// restores the prompt.
		if (! pressed) {
			
			masterGroup.setEnabled(false);
			toolGroup.setEnabled(false);
			saveButton.setEnabled(true);
			discardButton.setEnabled(true);
			selectAllButton.setEnabled(false);
			deselectAllButton.setEnabled(false);
			invertSelectionButton.setEnabled(false);
			rangeButton.setEnabled(false);
			searchButton.setEnabled(false);
			
			if (optionButtons != null) {
				
				for (int index = 0; index < optionButtons.length; index++) {
					optionButtons[index].setEnabled(false);
				}
			}
			
			for (int index = 0; index < toolBars.length; index++) {
				
				toolBars[index].setEnabled(false);
			}
			
			detailGroup.setText("按<Esc>結束編輯");
		}
		else {
			
			masterGroup.setEnabled(true);
			toolGroup.setEnabled(true);
			saveButton.setEnabled(false);
			discardButton.setEnabled(false);
			selectAllButton.setEnabled(true);
			deselectAllButton.setEnabled(true);
			invertSelectionButton.setEnabled(true);
			rangeButton.setEnabled(true);
			searchButton.setEnabled(true);
			
			if (optionButtons != null) {
				
				for (int index = 0; index < optionButtons.length; index++) {
					optionButtons[index].setEnabled(true);
				}
			}
			
			for (int index = 0; index < toolBars.length; index++) {
				
				toolBars[index].setEnabled(true);
			}
			
			detailGroup.setText(prompt);
		}
	}
	
	/**
	 * check if entry was canceled
	 */
	final boolean checkNotVoided() {
		
		// Reads column 2 of the detail row whose definition is void_time; any non-empty text means
		// the entry was cancelled, so an error is shown and false returned.
		String cancelTime = DataUtil.getCellTextByColumn(columnDefs, "void_time", detailTable, 2);

		if (cancelTime.length() > 0) {
			
			MessageBox messageBox = new MessageBox(window, SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("");
            messageBox.setMessage("本單已作廢\n\n");
            messageBox.open();
            
            return false;
		}
		return true;
	}
}
