/*
 * Builds and runs an SWT data-entry window for a master table and its detail table, all inside the
 * constructor. The constructor reads column definitions through FormDataAccess, loads the master
 * rows, the field rows of the selected record and the grouped detail rows, then builds three
 * tables with their buttons and toolbar. It then opens the shell and stays in the event loop until
 * the shell is disposed. Listener classes get `this` and call back into the package-private fields
 * and methods. Key and traverse events go through handleKeyEvent or handleEditEvent to
 * commitField, which validates, splits, looks up and recalculates. Focus then moves with focusNext
 * or focusPrevious over the textFields and comboFields grids, and showProgress opens a blocking
 * progress shell that runs SaveWorker.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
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
import org.eclipse.swt.widgets.Listener;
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
 * The class extends Thread, but the work happens in the constructor, which blocks in the SWT event
 * loop until the shell closes. Most fields are package-private so that the listener classes
 * holding `this` can read and replace them.
 */
public final class DataEntryWindow extends Thread implements Runnable 
{	Shell shell;
	Display display;
	
	private Cursor cursor;

	private Group mainGroup;
	Group promptGroup;
	private Group detailGroup, toolGroup;
	/**
	 * mainTable lists the master rows, fieldTable lists one row per field of the selected record,
	 * and detailTable lists the detail rows for that record.
	 */
	Table mainTable, fieldTable, detailTable;
	
	/**
	 * rows feeds mainTable, fieldRows feeds fieldTable and detailRows feeds detailTable.
	 * columnInfo holds the master column definitions, and lookupRows holds the column definitions
	 * read for detailTableName. fillFieldTable indexes columnInfo by field row, so both vectors
	 * must be in the same order.
	 */
	Vector<String[]> rows, 
					 fieldRows, detailRows, columnInfo, lookupRows;
	Connection conn;
	/**
	 * fieldCount is overwritten with fieldRows.size() once the field table is built.
	 */
	int fieldWidth = 18, fieldCount = 20, fontSize = 12;
	/**
	 * keyList is the range condition built from the enabled default values; it limits which master
	 * rows showLoadProgress loads.
	 */
	String keyList = "";
	/**
	 * dir is read when the header tooltips are built, choosing between the ascending and
	 * descending label.
	 */
	int dir = SWT.UP;
	/**
	 * selectedRow indexes both rows and mainTable items. It starts at the last loaded row, and
	 * fillMainTable moves it to the first row whose keys match keyValues.
	 */
	int selectedRow = 0;
	
	String tableName, detailTableName;
	/**
	 * keyValues holds the key column values of the selected master row; they select fieldRows and
	 * detailRows and let fillMainTable find the row again.
	 */
	Vector<String> keyValues = new Vector<String>();
	Vector<String[]> defaultValues;
	/**
	 * indexes is a raw Vector holding the columns picked by printIndexes through selectColumns.
	 */
	Vector indexes;
	
	private Button saveButton, noSaveButton, 
		selectAllButton, deselectAllButton, invertSelectButton, rangeButton,
		searchButton;

	/**
	 * callButtons stays null when no action labels apply, so every loop over it checks for null
	 * first.
	 */
	private Button[] callButtons; 

	private ToolBar[] toolBars;

	/**
	 * editing is passed to showProgress when Escape ends an edit; modified is declared here
	 * alongside it.
	 */
	boolean editing = false, modified = false; 
	private String prompt;
	/**
	 * Grids are indexed [row][column]. In the main grid, column 2 holds the setting value and
	 * column 3 the mapped value, as copyFieldsToMainRow reads them. The detail grid may use any
	 * column, and the same position in the Text and CCombo grids refers to the same cell.
	 */
	Text[][] textFields, detailTextFields; 
	CCombo[][] comboFields, detailComboFields;
	
    /**
     * Every step, from loading the data to running the event loop, happens here, so the
     * constructor returns only after the window closes. Only conn, the two table names, tableDesc
     * and parent are read in the body.
     */
    public DataEntryWindow(Shell parent, String tableDesc,  Connection conn,
    		String tableName, String detailTableName, 
    		boolean station, boolean edge, double rowCount, double colCount, double shift, int fontSize)
    {	Random rand = new Random();
    	// th is 1, 2 or 3 and picks the "Tree" and "Stone" background image variants used below.
    	int th = rand.nextInt(3 ) + 1;
    	this.conn = conn;
    	this.tableName = tableName;
    	this.detailTableName = detailTableName;
    	final String title = tableDesc;

    	//取得欄位標題
    	String[] fieldArray, detailFieldArray, callArray;
    	// Labels are read separately for the master and the detail table; each set is passed to
    	// readColumnDefinitions for the matching table.
    	fieldArray = FormDataAccess.getFormColumnLabels(tableName);
    	detailFieldArray = FormDataAccess.getFormColumnLabels(detailTableName);
    	// Only m_salary_month gets the six payroll action buttons; any other table gets an empty
    	// label list and therefore no call buttons.
    	if (tableName.equals("m_salary_month") )
    	{	callArray = new String[] {"薪資加扣項名稱", "每日上班時數編輯", 
    									"重新計算薪資", "薪資加鎖","薪資解鎖", "印薪資表"};
    	}
    	else
		{	callArray = new String[] {};
		}
    	
    	Vector<String> callLabels = new Vector<String>(	Arrays.asList(callArray) ); 
    	
		//設定按鈕數
		if (callLabels.size() == 0)
		{	callButtons = null;
		} else {	
			// Only the array is sized here; the buttons themselves are created once mainGroup
			// exists.
			callButtons = new Button[callLabels.size()]; 
		}		

		//設定
		int[] printIndexes;
		// printIndexes picks columns 0 to 3 for the salary table and column 0 otherwise, and
		// selectColumns applies them to columnInfo.
		if (tableName.equals("m_salary_month"))
		{	printIndexes = new int[] {0,1,2,3};
		}
		else
		{	printIndexes = new int[] {0};
		}
    	
    	//預設值欄值配對
		Vector<String[]> defaults = new Vector<String[]>();
		// Each default is a triple {column, value, value}. The salary table gets the station code
		// and a month; other tables get no defaults, so the range condition is built from an empty
		// list.
		if (tableName.equals("m_salary_month"))
		{	SystemSettings systemSettings = Bootstrap.settings;
            String station_id = systemSettings.stationCode;
            SalarySettings state = Bootstrap.exportState;
            String month = state.notes;
            String current = DataUtil.getCurrentYearMonth();
            
			defaults.addElement(new String[] {"station_id", station_id, station_id});
			// A six-character notes value is used as the month for both slots. Any other length
			// puts the month before the current one in the first slot and the current month in the
			// second.
			if (month.length() == 6)
			{	defaults.addElement(new String[] {"month", month, month});
			}
			else
			{	defaults.addElement(new String[] {"month", DataUtil.previousMonth(current), current});
			}
		}
    	Vector<String[]> expr = defaults;
    	
    	
    	//讀入欄位設定,讀不到時再讀一次
    	columnInfo = FormDataAccess.readColumnDefinitions(conn, tableName, fieldArray);
    	// An empty result is retried exactly once before the window gives up.
    	if (columnInfo.size() == 0)
    	{	columnInfo = FormDataAccess.readColumnDefinitions(conn, tableName, fieldArray);
    	}
    	
    	lookupRows = FormDataAccess.readColumnDefinitions(conn, detailTableName, detailFieldArray);
    	if (lookupRows.size() == 0)
    	{	lookupRows = FormDataAccess.readColumnDefinitions(conn, detailTableName, detailFieldArray);
    	}
    		
    	// Returning here happens before any shell exists, so the widget fields stay null and the
    	// parent.setEnabled(true) at the end of the constructor is not reached.
    	if (columnInfo.size() ==0 || lookupRows.size() ==0)
    	{	return;
    	}
    	
    	prompt = "※修改資料直接點選欄位※";
    	// Only the enabled columns of the defaults survive the filter, and the range condition for
    	// loading rows is built from them.
    	defaultValues = FormDataAccess.filterEnabledColumns(columnInfo,  expr);
		keyList = FormDataAccess.buildRangeCondition(tableName, defaultValues);
    	indexes = FormDataAccess.selectColumns(columnInfo, printIndexes);
    	
    	rows = FormDataAccess.showLoadProgress(conn, tableName, columnInfo, keyList);
        
    	// With rows loaded, the last one is selected. An empty result leaves selectedRow at 0, and
    	// rowValues is then asked for row 0 of an empty vector.
    	if (rows.size() > 0)
    	{	selectedRow = rows.size() - 1;
    	}
        // keyValues must be set before the next two loads, because both the field rows and the
        // grouped detail rows are queried by these keys.
        keyValues = FormDataAccess.rowValues(columnInfo, rows, selectedRow);
        fieldRows = FormDataAccess.loadRecordByKeys(conn, tableName, columnInfo, keyValues);
        detailRows = FormDataAccess.queryGroupedRows(conn, detailTableName, lookupRows, columnInfo, keyValues);

    	try 
    	{	display = Display.getDefault();
            // The shell is a child of parent, with border, minimize, close and resize decorations.
            shell = new Shell(parent, SWT.BORDER | SWT.MIN | SWT.CLOSE | SWT.RESIZE);    
               
    		cursor = new Cursor(display, SWT.CURSOR_HAND);
    		
    		Monitor[]  monitors = display.getMonitors();
    		// The shell takes the full size of the first monitor, so the centering offsets below
    		// work out to 0. For example, with a width of 1920, (1920 - 1920) / 2 = 0, and x
    		// becomes the monitor's own x.
    		int shellWidth = (int)Math.round((double)monitors[0].getBounds().width);
    		int shellHeight = (int)Math.round((double)monitors[0].getBounds().height);
          
    		shell.setLayout(new GridLayout(1,false));
    		shell.setSize(shellWidth,shellHeight);
    		int xPos = monitors[0].getBounds().x + Math.max(0,  (monitors[0].getBounds().width - shellWidth) / 2);
    		int yPos = monitors[0].getBounds().y + Math.max(0,  (monitors[0].getBounds().height - shellHeight) / 2);
    		shell.setBounds(xPos,yPos,shellWidth,shellHeight);
    		shell.setBackground(new Color(display, new RGB(255,0,0) ));
    		shell.setText(title);
    		
    		Composite form = new Composite(shell, SWT.NONE);
    		// The FillLayout is replaced by the two-column GridLayout a few lines down. mainGroup
    		// and promptGroup therefore sit side by side, and toolGroup spans both columns
    		// underneath.
    		form.setLayout(new FillLayout(SWT.HORIZONTAL ));
    		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    		GridLayout layout = new GridLayout();
    		layout.numColumns = 2; 
    		form.setLayout(layout); 
    		form.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + th));
    		
    		mainGroup = new Group(form, SWT.NONE);
    		// mainGroup's five grid columns hold the five selection buttons in one row; the table
    		// and detailGroup each span all five.
    		mainGroup.setLayout(new GridLayout(5, false));
    		mainGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    		mainGroup.setText("");
    		mainGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + th));
               
    		//主表
    		mainTable = new Table(mainGroup, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
    		GridData gridData = new GridData(GridData.FILL_BOTH);
    		mainTable.setLayoutData(gridData);
    		mainTable.setBackground(new Color(display, new RGB(255,255,208)));
    		mainTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
    		mainTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
    		
    		//建立欄位
    		Vector<String[]> headers = FormDataAccess.selectPrintRows(tableName, columnInfo);
    		TableColumn[] columns = new TableColumn[headers.size()];
    		for (int i = 0; i < columns.length; i++)
    		{	int column = i;
    			String label = headers.get(i)[0];
    			String type = headers.get(i)[1];
    			int style = SWT.LEFT;
    			if (type.startsWith("int") || type.startsWith("num")) 
    			{	style = SWT.RIGHT;
    			}
    			columns[i] = new TableColumn(mainTable, style);
    			columns[i].setResizable(true);
    			columns[i].setText(label);
    			// Sixty percent of the shell width is split evenly across the columns; for
    			// example, 1920 * 0.6 / 8 = 144 pixels each. packColumns later resizes them to fit
    			// their contents.
    			columns[i].setWidth((int)(shellWidth * 0.6 / columns.length) );
	                	columns[i].setToolTipText((dir == SWT.UP? "順向" : "逆向") + "排序");
		            
				Listener listener = new ProgressListener2(this, column);
    			columns[i].addListener(SWT.Selection, listener);
    		}
    		// The sort indicator starts on column 0 in ascending order, matching the initial value
    		// of dir.
    		mainTable.setSortColumn(columns[0]);
    		mainTable.setSortDirection(SWT.UP);

    		mainTable.setFont(Bootstrap.userSession.getFont(10));
    		mainTable.setHeaderVisible(true);
    		mainTable.setLinesVisible(true);
    		mainTable.addListener(SWT.SetData, new SummaryRowFiller(this));
    		mainTable.addListener(SWT.MeasureItem, new RowHeightListener12(this));
    		mainTable.addListener(SWT.Selection, new SelectionChangeListener(this));

    		//全選/全不選/反向選/範圍/搜尋按鈕
    		selectAllButton = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		selectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
            selectAllButton.setFont(Bootstrap.userSession.getFont(9));
    		selectAllButton.setImage(Bootstrap.displayState.imageByName("Select"));            	
    		selectAllButton.setText("全選");
    		selectAllButton.setCursor(cursor);
    		selectAllButton.addSelectionListener(new SelectAllListener2(this));

    		deselectAllButton = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		deselectAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
    		deselectAllButton.setFont(Bootstrap.userSession.getFont(9));
    		deselectAllButton.setImage(Bootstrap.displayState.imageByName("Stop"));            	
    		deselectAllButton.setText("全不選");
    		deselectAllButton.setCursor(cursor);
    		deselectAllButton.addSelectionListener(new ClearSelectionListener2(this));

    		invertSelectButton = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		invertSelectButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
    		invertSelectButton.setFont(Bootstrap.userSession.getFont(9));
    		invertSelectButton.setImage(Bootstrap.displayState.imageByName("Return"));            	
    		invertSelectButton.setText("反向選");
    		invertSelectButton.setCursor(cursor);
    		invertSelectButton.addSelectionListener(new InvertSelectionListener2(this));
    		
    		rangeButton = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		rangeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
    		rangeButton.setFont(Bootstrap.userSession.getFont(9));
    		rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));            	
    		rangeButton.setText("範圍");
    		rangeButton.setCursor(cursor);
    		rangeButton.addSelectionListener(new ReloadListener(this));

    		searchButton = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		searchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
    		searchButton.setFont(Bootstrap.userSession.getFont(9));
    		searchButton.setImage(Bootstrap.displayState.imageByName("Search"));            	
    		searchButton.setText("搜尋");
    		searchButton.setCursor(cursor);
    		searchButton.addSelectionListener(new SearchListener(this));
    		
			//薪資作業按鈕
    		if (callButtons != null)
    		{	for (int i = 0; i < callButtons.length; i++)
    			{   	String name = callLabels.get(i);
	    			callButtons[i] = new Button(mainGroup, SWT.PUSH | SWT.BORDER | SWT.CENTER);
	    			callButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
	    			callButtons[i].setFont(Bootstrap.userSession.getFont(9));
	    			callButtons[i].setImage(app.export.AppContext.imageProvider.getImage("Call"));
					callButtons[i].setText(name);
					callButtons[i].setCursor(cursor);	 
					callButtons[i].addSelectionListener(new SalaryActionListener(this, name));	
    			}
    		}
    		
    		//副表
    		detailGroup = new Group(mainGroup, SWT.NONE);
    		detailGroup.setLayout(new GridLayout(1, false));
    		detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5,1));
    		detailGroup.setFont(Bootstrap.userSession.getFont(8));
            detailGroup.setText("");
            detailGroup.setEnabled(true);
    		detailGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Stone" + th));
            
            detailTable = new Table(detailGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
    		gridData = new GridData(GridData.FILL_BOTH);
    		detailTable.setLayoutData(gridData);
    		detailTable.setBackground(new Color(display, new RGB(255,255,208)));
    		detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
    		detailTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
               
    		//欄位
    		headers = FormDataAccess.buildSummaryRows(lookupRows);
    		columns = new TableColumn[headers.size()];  
    		for (int i = 0; i < columns.length; i++)
    		{	String label = headers.get(i)[0];
    			String type = headers.get(i)[1];
    				
    			int style = SWT.LEFT; 
    			if (type.contains("int") || type.contains("num") || type.contains("float"))
    			{	style = SWT.RIGHT;
    			}
    			columns[i] = new TableColumn(detailTable, style);
    			columns[i].setResizable(true);
    			
    			// A marker character in a label is removed and shown as an icon instead. When a
    			// label holds both markers, only ※ is handled, and ㊣ stays in the text.
    			if (label.contains("※"))
                {	label = label.replace("※", "");
               		columns[i].setImage(app.export.AppContext.imageProvider.getImage("M_x"));
               	}    
               	else if (label.contains("㊣"))
               	{	label = label.replace("㊣", "");
               		columns[i].setImage(app.export.AppContext.imageProvider.getImage("M_ok"));
               	}    
               	columns[i].setText(label);
    			columns[i].setWidth((int)(shellWidth * 0.6 / columns.length) );
    		}

    		detailTable.setFont(Bootstrap.userSession.getFont(12));
    		detailTable.setHeaderVisible(true);
    		detailTable.setLinesVisible(true);
            
            detailTable.addListener(SWT.SetData, new DetailRowFiller(this));
            detailTable.addListener(SWT.MeasureItem, new RowHeightMeasurer2(this));
            detailTable.addListener(SWT.Selection, new ActivateKeyListener(this));
            // Row selection and mouse clicks are handled by separate listeners; the false flag is
            // passed through to TableClickListener.
            detailTable.addListener(SWT.MouseDown, new TableClickListener(this, false));
    		//副表

    		//編輯
    		promptGroup = new Group(form, SWT.NONE);
    		promptGroup.setLayout(new GridLayout(2, false));
    		promptGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    		promptGroup.setFont(Bootstrap.userSession.getFont(10));
    		promptGroup.setText(prompt);
    		promptGroup.setEnabled(true);
    		promptGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree" + th));
    		
    		fieldTable = new Table(promptGroup, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
    		gridData = new GridData(GridData.FILL_BOTH);
    		fieldTable.setLayoutData(gridData);
    		fieldTable.setCursor(cursor);
    		fieldTable.setBackground(new Color(display, new RGB(255, 255, 208)));
    		fieldTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
    		fieldTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
               
    		//建立欄位 
            String[] fieldHeaders = new String[] {" ", "欄位名稱※",  "設定值", "對應值※"} ;
    		TableColumn[] fieldCols = new TableColumn[fieldHeaders.length];
    		for (int i = 0; i < fieldCols.length; i++)
    		{	int way = (i == 0)? SWT.CENTER : SWT.LEFT;
    			fieldCols[i] = new TableColumn(fieldTable, way);
    			fieldCols[i].setText(fieldHeaders[i]);
    			// The remaining forty percent of the shell width is split across the four columns;
    			// for example, 1920 * 0.4 / 4 = 192 pixels.
    			fieldCols[i].setWidth((int)(shellWidth * 0.4 / fieldHeaders.length) );
    			fieldCols[i].setResizable(true);
    		}
    		fieldTable.setFont(Bootstrap.userSession.getFont(11));
    		fieldTable.setHeaderVisible(true);
    		fieldTable.setLinesVisible(true);
    		   
    		fieldTable.addListener(SWT.SetData, new ListRowFiller(this));
    		fieldTable.addListener(SWT.MouseDown, new ColumnTwoClickListener(this, false));
           	fieldTable.addListener(SWT.MeasureItem, new ListRowHeightMeasurer2(this));
            
    		fieldTable.setItemCount(fieldRows.size());
    		
    		// closeListener is given to TooltipListener, which listens for Dispose, MouseMove and
    		// MouseHover to show and remove field tooltips.
    		TooltipCloseListener closeListener = new TooltipCloseListener(this);
    		
    		fieldCount = fieldRows.size();
    		fieldTable.setItemCount(fieldRows.size());

    		TooltipListener tipListener = new TooltipListener(this, closeListener);
    		fieldTable.addListener(SWT.Dispose, tipListener);
    		fieldTable.addListener(SWT.MouseMove, tipListener);
    		fieldTable.addListener(SWT.MouseHover, tipListener);

    		// The save and no-save buttons start disabled; setEditMode(false) enables them while
    		// an edit is in progress.
    		saveButton = new Button(promptGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		saveButton.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false, 1,1));
            saveButton.setFont(Bootstrap.userSession.getFont(9));
    		saveButton.setImage(Bootstrap.displayState.imageByName("Save"));            	
    		saveButton.setText("存檔結束");
    		saveButton.setCursor(cursor);
    		saveButton.setEnabled(false);
    		saveButton.addSelectionListener(new EnableOnSelectListener(this));
    		
    		noSaveButton = new Button(promptGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT );
    		noSaveButton.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false, 1,1));
    		noSaveButton.setFont(Bootstrap.userSession.getFont(9));
    		noSaveButton.setImage(app.export.AppContext.imageProvider.getImage("Nosave"));            	
    		noSaveButton.setText("不存檔結束");
    		noSaveButton.setCursor(cursor);
    		noSaveButton.setEnabled(false);
    		noSaveButton.addSelectionListener(new EnableOffSelectListener(this));
    		//編輯
            
    		//-------------------------------
            
    		String[] names = {"整理", "上頁", "下頁", "前端", "末端", "新增", "刪除", "轉檔", "離開"};
    		Image[]	buttonImages =  new Image[] 
    		{	Bootstrap.displayState.imageByName("Reflush"),
    			Bootstrap.displayState.imageByName("Page_up"),
    			Bootstrap.displayState.imageByName("Page_down"),
    			Bootstrap.displayState.imageByName("Page_top"),
    			Bootstrap.displayState.imageByName("Page_bott"),
    	       	Bootstrap.displayState.imageByName("Plus"),
    			Bootstrap.displayState.imageByName("Delete24"), 
    			Bootstrap.displayState.imageByName("Excel"),
    			Bootstrap.displayState.imageByName("Quit")
    		};
            
    		// toolGroup spans both form columns. Its layout is then replaced by one with
    		// names.length columns, so all nine tool buttons sit in a single row.
    		toolGroup = new Group(form, SWT.NONE);
    		toolGroup.setLayout(new GridLayout(1, false));
    		toolGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));

    		GridLayout layoutGridLayout = new GridLayout();
    	    layoutGridLayout.numColumns = names.length;
    	    toolGroup.setLayout(layoutGridLayout);
    		toolGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree4"));

    		toolBars = new ToolBar[names.length];
            ToolItem   item;
        
            for(int i=0; i<names.length; i++) 
            {	toolBars[i] = new ToolBar(toolGroup,  SWT.FLAT);
                toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolBars[i].setFont(Bootstrap.userSession.getFont(12));
                toolBars[i].setBackground(new Color(display,0x80, 0xff, 0x00));
                toolBars[i].setCursor(cursor);
    			
                item = new ToolItem(toolBars[i], SWT.PUSH);
                item.setText(names[i]);
                item.setImage(buttonImages[i]);
                // The listener receives the ToolItem itself, so it can tell which action was
                // chosen.
                item.addSelectionListener(new  PayrollToolbarListener(this, item));
            }
    		//------------------------  
           
           shell.addListener(SWT.Traverse, new SuppressDefaultListener(this));
    		
    		// The shell is opened before the tables are filled.
    		shell.open();
           
           	//視窗開啟後載入內容
           	fillMainTable();
           	fillFieldTable();
           	fillDetailTable();
    		
	       	// The constructor stays in this loop until the shell is disposed; the listeners do all
	       	// further work.
	       	while (!shell.isDisposed()) 
	       	{	if (!display.readAndDispatch()) 
         			display.sleep();
         		}
         } 
    	catch(Exception err) 
    	{	System.err.println(DbUtil.getClassName() + "." +
    			Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
    	}
       // The parent is re-enabled both after a normal close and after a caught exception.
       parent.setEnabled(true); 
    }

	 //-------------------------------------
	 final void packColumns(Table aTable)
	 {	for (TableColumn tc : aTable.getColumns())
	 	{	tc.pack();
	 	}
	}
	//-------------------------------------
    final void fillMainTable()
    {	mainTable.removeAll();
    	mainTable.setRedraw(false);
    	
    	boolean located = false;    
        for (int i = 0; i < rows.size(); i++)
		{   TableItem item = new TableItem(mainTable, SWT.NONE);
    		item.setText(rows.get(i));
    		if (!located && keyValues.size() > 0 
    			&& FormDataAccess.rowMatchesTable(columnInfo, keyValues, mainTable, i))
    		{	selectedRow = i;
    			located = true;
    		}
    	}
    	
    	mainTable.setRedraw(true);
    	// The table scrolls so that selectedRow is the top item, and that row is selected.
    	mainTable.setTopIndex(selectedRow);
    	mainTable.setSelection(selectedRow);
    	// When no row matched, or keyValues was empty, the row at the old selectedRow is handed to
    	// readTableRow instead.
    	if (!located)
    	{	FormDataAccess.readTableRow(columnInfo, mainTable, selectedRow);
    	}
    	mainGroup.setText("總筆數 " + mainTable.getItemCount());
    	packColumns(mainTable);
	}
	    
    /**
     * Each field row i is styled from columnInfo.get(i), so columnInfo needs at least
     * fieldRows.size() entries in the same order. Column 0 text is blue, column 1 has a green
     * background and column 3 text is maroon. Numeric types get red values, and read-only fields
     * get a red name.
     */
    final void fillFieldTable()
	{	fieldTable.removeAll();
		fieldTable.setRedraw(false);
			
        for (int i = 0; i < fieldRows.size(); i++)
		{   TableItem item = new TableItem(fieldTable, SWT.NONE); 
        	item.setText(fieldRows.get(i));
        	
        	Vector<String[]> info = columnInfo;
        	int row = i;
        	TableItem tempItem = item;

        	// Four new Color objects are created for every row.
        	Color green = new Color( Display.getDefault(),  0x0, 0xff,  0x80 );
        	Color red = new Color( Display.getDefault(),  0xff,  0,  0 );
        	Color maroon = new Color( Display.getDefault(),  0x80,  0,  0x40 );
        	Color blue = new Color( Display.getDefault(),  0,  0,  0xff );
	
        	String userColumn = info.get(row)[0];
        	String type = info.get(row)[3];
        	String relation = info.get(row)[9];
        	// The read-only flag is "y" in either case; any other text counts as editable.
        	boolean readonly = (info.get(row)[10].toLowerCase().equals("y"))? true : false;
        	String rule = info.get(row)[11]; 
        	String filter = info.get(row)[12]; 
        	
        	tempItem.setForeground(0, blue);
        	tempItem.setBackground(1, green);
        	tempItem.setForeground(3, maroon);
        	//數字欄位
        	if (type.contains("int") || type.contains("num"))
        	{	tempItem.setForeground(2, red);
        	}
        	if (readonly) 
        	{	tempItem.setForeground(1, red);
        	}
        	// Only the first matching marker is shown: relation "x" gives ★, then a non-empty user
        	// column gives ⊙, then a rule gives ∥, then a filter gives ⊕. For example, a row with
        	// an empty relation, a user column of "a" and a rule of "r" shows ⊙.
        	if (relation.equals("x"))
        	{	tempItem.setText(0, "★");
        	}
        	else if (userColumn.length() > 0)
        	{	tempItem.setText(0, "⊙");
        	}
        	else if (rule.length() > 0)
        	{	tempItem.setText(0, "∥");
        	}
        	else if (filter.length() > 0)
        	{	tempItem.setText(0, "⊕");
        	}
		}
        
        fieldTable.setRedraw(true);
        packColumns(fieldTable);
    }
    
    /**
     * The detail rows are rebuilt with column 0 in dark green, and the time-like columns 2, 4, 6
     * and 8 are checked as each row is added.
     */
    final void fillDetailTable()
    {	detailTable.removeAll();
    	detailTable.setRedraw(false);
        
        for (int i = 0; i < detailRows.size(); i++) 
        {   TableItem item = new TableItem(detailTable, SWT.NONE);    
            item.setText(detailRows.get(i));
            item.setForeground(0, new Color(display, new RGB(0,64,0)));
            
            // j takes the values 2, 4, 6 and 8. A value of 1 to 4 characters turns red. A
            // 5-character value turns red only when DataUtil.isValidTime rejects it. Empty values
            // and values of 6 or more characters keep the default colour; for example, "8:0" turns
            // red.
            for (int j = 2; j <= 8; j = j + 2)
            {	if ( (item.getText(j)).length () > 0 && (item.getText(j)).length() <= 4)
            	{	item.setForeground(j, new Color(display, new RGB(255, 0, 0)));
            	}
            	else if ( (item.getText(j)).length() == 5 && !DataUtil.isValidTime( item.getText(j)) )
            	{	item.setForeground(j, new Color(display, new RGB(255, 0, 0)));
            	}
            }
        }
    
        detailTable.setRedraw(true);
        
        packColumns(detailTable);
    }
    
    //-----------------------------------
    private void focusPrevious(Text[][] textFields, CCombo[][] comboFields, int i, int j)
    {	if (textFields == this.textFields)
    	{	for (int ui = i - 1; ui >= 0; ui--)
        	{	if (textFields[ui][2] != null && textFields[ui][2].getEditable())
    			{	textFields[ui][2].setFocus();
    				return;
    			}
    			else if (comboFields[ui][2] != null )
    			{	comboFields[ui][2].setFocus();
    				return;
    			}    			
        	}
    	} else {
    		//副表
           for (int uj = j -1; uj >= 0; uj--)
        	{	if (textFields[i][uj] != null && textFields[i][uj].getEditable())
    			{	textFields[i][uj].setFocus();
    				return;
    			}
    			else if (comboFields[i][uj] != null )
    			{	comboFields[i][uj].setFocus();
    				return;
    			}    			
        	}
           
           int ui = i - 1;
           if (ui >= 0)
           {	for (int uj = 0; uj < textFields[ui].length; uj++)
        	 	{	if (textFields[ui][uj] != null && textFields[ui][uj].getEditable())
    				{	textFields[ui][uj].setFocus();
    					return;
    				}
    				else if (comboFields[ui][uj] != null )
    				{	comboFields[ui][uj].setFocus();
    					return;
    				}    			
            	}
           }
           
           //回到主表最後可編輯欄位
           for (int ri = this.textFields.length - 1; ri >=0 ; ri--)
           {	if (!this.textFields[ri][2].getEditable()) continue;
					this.textFields[ri][2].setFocus();
					return;
           }
    	}
    }
    
    //--------------------------------------
    /**
     * 轉移下一欄位焦點
     * @param textFields 單行文字欄位
     * @param comboFields 複選列表欄位
     * @param i 列號
     * @param j 欄號
     */
	final void focusNext(Text[][] textFields, CCombo[][] comboFields, int i, int j)
    {	if (textFields == this.textFields)
    	{	//主指向主
    		for (int ui = i + 1; ui < textFields.length; ui++)
        	{	if (textFields[ui][2] != null && textFields[ui][2].getEditable())
    			{	textFields[ui][2].setFocus();
    				return;
    			}
    			else if (comboFields[ui][2] != null )
    			{	comboFields[ui][2].setFocus();
    				return;
    			}    			
        	}
    		
    		//主指向副
            if (detailTextFields != null)
            {	for (int uj = 1; uj < detailTextFields[0].length; uj++)
	        	{	if (detailTextFields[0][uj] != null && detailTextFields[0][uj].getEditable())
	    			{	detailTextFields[0][uj].setFocus();
	    				return;
	    			}
	    			else if (detailComboFields[0][uj] != null )
	    			{	detailComboFields[0][uj].setFocus();
	    				return;
	    			}    			
	        	}
            }
    	} 
    	else 
    	{	//副指向副
    		//副指向下一列
    		for (int uj = j + 1; uj < textFields[i].length; uj++)
        	{	if (textFields[i][uj] != null && textFields[i][uj].getEditable())
    			{	textFields[i][uj].setFocus();
    				return;
    			}
    			else if (comboFields[i][uj] != null )
    			{	comboFields[i][uj].setFocus();
    				return;
    			}    			
        	}
           
            int ui = i + 1;
            if (ui < textFields.length)
            {	for (int uj = 0; uj < textFields[ui].length; uj++)
            	{	if (textFields[ui][uj] != null && textFields[ui][uj].getEditable())
            		{	textFields[ui][uj].setFocus();
            			return;
            		}
            		else if (comboFields[ui][uj] != null)
            		{	comboFields[ui][uj].setFocus();
            			return;
            		}    			
            	}
            }
            
            //無下一欄位時執行進度處理
            showProgress(true);
    	}
    }
    
    //----------------------------------
	/**
     * 處理欄位的確認與焦點事件
     * @param event 事件
     * @param table 欄位所在表格
     * @param fieldName 欄位名稱
     * @param format 欄位資料格式
     * @param scale 小數點位數
     * @param strict 是否唯一值
     * @param lookupTable 相關查詢項
     * @param lookupSpec 管制查詢項
     * @param required 必要欄位
     * @param splitSpec 自動切割欄位規則
     * @param row 焦點資料表列號 
     * @param col 焦點資料表欄號
     * @param textFields 單行文字欄位
     * @param comboFields 待賦值複選輸入欄位  
     */
    final void handleEditEvent(Event event, Table table, String fieldName, String format, int scale, 
						boolean strict, String lookupTable, String lookupSpec, boolean required, String splitSpec,
						int row, int col, Text[][] textFields, CCombo[][] comboFields)
	{	//確認,取消
    	if (event.type == SWT.Traverse && (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE) )
		{	String name = event.widget.toString();
     		
			boolean ok = commitField(name, table, fieldName,  format, scale,  strict,  lookupTable, lookupSpec, 
					required, splitSpec, row,  col,  textFields,  comboFields);
     		if (ok)
         	{	//ESC結束編輯
     			if (event.detail == SWT.TRAVERSE_ESCAPE)
         		{	showProgress(editing);
         			return;
         		}
     			
         		//轉移焦點
     			focusNext(textFields, comboFields, row, col);
            	return;
            }
			else
			{	if (name.contains("Text") && textFields[row][col] != null )
				{	textFields[row][col].setFocus();
        		} 
				else if (comboFields[row][col] != null )
				{	comboFields[row][col].setFocus();
        		}
			}
		}
		else if (event.type == SWT.FocusOut )
		{	String name = event.widget.toString();
			if (name.contains("Text"))
			{	if (textFields[row][col] != null )
				{	textFields[row][col].setBackground(new Color(display, new RGB(255, 255, 0)));
	        	}
			}
			else if (name.contains("CCombo"))
			{	if (comboFields[row][col] != null )
				{	comboFields[row][col].setBackground(new Color(display, new RGB(255, 255, 0)));
	        	}
			}
		}
		else if (event.type == SWT.FocusIn)
     	{	String name = event.widget.toString();
			// A non-editable Text is shown green and passed over with focusNext. An editable one
			// gets its caret set to the end, turns orange and has all its text selected for
			// overtyping.
			if (name.contains("Text"))
     		{	if (textFields[row][col] == null || !textFields[row][col].getEditable())
     			{	textFields[row][col].setBackground(new Color(display, new RGB(0, 255, 128)));
     				focusNext(textFields, comboFields, row, col);
     			} 
     			else
     			{	textFields[row][col].setSelection(textFields[row][col].getText().length());
					textFields[row][col].setBackground(new Color(display, new RGB(255, 128, 0)));
     				textFields[row][col].selectAll();
				}
			}
     		else if (name.contains("CCombo"))
     		{	if (comboFields[row][col] == null)
     			{	comboFields[row][col].setBackground(new Color(display, new RGB(0, 255, 128)));
     				focusNext(textFields, comboFields, row, col);
     			} 
     			else
     			{	comboFields[row][col].setBackground(new Color(display, new RGB(255, 128, 0)));
     			}
			}
     		
     	}
    }
    
	//如發現輸入型別與格式不符(任何一個字元)就捨棄本次輸入按鍵
	/**
	 * 過濾輸入鍵入值
	 * @param event 輸入類別
	 * @param type u大寫,l小寫,i整數,d小數,I含負號整數,D含負號小數,
	 *  t時鐘,T日期時間,s數字與底線,c日期
	 */ 
	static void filterInput(VerifyEvent event, String type)
	{	if (event.text.length() == 1 && type.length() > 0)
		{	if (type.equals("u") )
			{	event.text = event.text.toUpperCase();
            }
			else if (type.equals("l") )
            {   event.text = event.text.toLowerCase();
            }
			else if (type.equals("i") )
            {   if ( ("0123456789").indexOf(event.text) < 0)
            	{	event.doit = false;
            	}
            }
			else if (type.equals("d") )
            {   if ( ("0123456789" + ".").indexOf(event.text) < 0)
            	{	event.doit = false;
            	}
            }
			else if (type.equals("I") )
            {   if ( ("-0123456789").indexOf(event.text) < 0)
            	{	event.doit = false;
            	}
            }
			else if (type.equals("D") )
            {   if ( ("-0123456789" + ".").indexOf(event.text) < 0)
            	{	event.doit = false;
            	}
            }
			else if (type.equals("t"))
            {   if ( ("0123456789" + ":").indexOf(event.text) < 0)
        			{	event.doit = false;
        			}
			} 
			else if (type.equals("T"))
    		{   if ( ("0123456789" + ":/ ").indexOf(event.text) < 0)
    			{	event.doit = false;
    			}
			} 
			else if (type.equals("s"))
    		{   if ( ("0123456789" + "_").indexOf(event.text) < 0)
    			{	event.doit = false;
    			}
			} 
			else if (type.equals("c"))
			{   if ( ("0123456789" + "/").indexOf(event.text) < 0)
        			{	event.doit = false;
        			}
			}
		}
	}
	//---------------------------------------
    /**
     * 處理按鍵事件
     * @param event 事件種類
     * @param table 欄位表格
     * @param fieldName 欄位名稱
     * @param format 欄位資料格式
     * @param scale 小數點位數
     * @param relatedType 關聯欄位
     * @param strict 唯一欄位
     * @param lookupQuery 查詢式名稱
     * @param lookupTable 查詢表格名稱
     * @param lookupSpec 查詢設定式
     * @param required 必要欄位
     * @param splitSpec 自動切割欄位規則
     * @param row 所在列 
     * @param col 所在行
     * @param textFields 單行文字欄位
     * @param comboFields 待賦值複選輸入欄位
     */
    final void handleKeyEvent( KeyEvent event, Table table, String fieldName, String format, int scale, String relatedType, boolean strict,
						String lookupQuery, String lookupTable, String lookupSpec, 
						boolean required, String splitSpec, int row, int col,
						Text[][] textFields, CCombo[][] comboFields)
	{ 	String inputType;
		String widgetName = event.widget.toString();

  		// The nested tests leave three routes: keys other than F1 and F2, F2 on a Text widget, and
  		// F1 below. F2 on a CCombo falls into the first route and returns without doing anything.
  		if (event.keyCode != SWT.F1)
     	{	if (event.keyCode != SWT.F2 || !widgetName.contains("Text"))
     		{	if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP 
     					|| event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN)
             	{	commitField(widgetName, table, fieldName,  format, scale,  strict,  lookupTable, lookupSpec, 
        					required, splitSpec, row,  col,  textFields,  comboFields);
        			
        			if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP)
             		{	//轉移上一欄位焦點
        				focusPrevious(textFields, comboFields, row, col);
        				return;
        			} 
        			if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.DOWN)
        			{	//轉移下一列焦點
        				// In the detail grid, Down goes straight to the same column in the next
        				// row. On the last detail row, and in the main grid, it uses focusNext
        				// instead.
        				if (textFields == this.detailTextFields && row + 1 < textFields.length)
        				{	textFields[row + 1][col].setFocus();
                			return;
        				}
        				focusNext(textFields, comboFields, row, col);
        			}
             	}
     			return;
     		}

     		//F2片語選擇
    		fillRelatedField(textFields, "phrase", ((Text)event.widget).getText(), row, col);
    		inputType = textFields[row][col].getText();
    		textFields[row][col].setText(inputType);
    			
    		commitField(widgetName, table, fieldName,  format, scale,  strict,  lookupTable, lookupSpec, 
    				required, splitSpec, row,  col,  textFields,  comboFields);
    		//轉移下一欄位焦點
    		focusNext(textFields, comboFields, row, col);
    		return;
     	}
   			        	
  		//F1關聯欄位選擇
        if ( widgetName.contains("Text") && relatedType.length() > 0)
     	{	fillRelatedField(textFields, relatedType, ((Text)event.widget).getText(), row, col);
        	inputType = textFields[row][col].getText();
        	textFields[row][col].setText(inputType);
        			
        	commitField(widgetName, table, fieldName,  format, scale,  strict,  lookupTable, lookupSpec, 
        			required, splitSpec, row,  col,  textFields,  comboFields);
        			
        	//轉移下一欄位焦點
        	focusNext(textFields, comboFields, row, col);
        	return;
        } 
        if ( widgetName.contains("Text") && lookupQuery.length() > 0)
        {	//查詢式選擇功能
            // start() returns at once, so refreshColumn and focusNext run while the dialog is
            // still on its own thread, and the cell gets whatever text the field holds at that
            // moment.
            new Thread(new MultiSelectDialog4(this.shell, lookupQuery, textFields, row, col)).start();
            refreshColumn(table, row, col, textFields);
             		
            //轉移下一欄位焦點
        	focusNext(textFields, comboFields, row, col);
        }
	}

	//---------------------------------------
    //確認輸入內容
	/**
     * 確認欄位內容
     * @param widgetName 元件名稱
     * @param table 修改表格      
     * @param fieldName 欄位名稱
     * @param format 欄位資料格式
     * @param scale 小數點位數
     * @param strict 唯一欄位
     * @param lookupTable 查詢表格名稱
     * @param lookupSpec 管制查詢項
     * @param required 必要欄位
     * @param splitSpec 自動切割欄位規則
     * @param row 列號 
     * @param col 欄號
     * @param textFields 單行文字欄位
     * @param comboFields 複選與待賦值輸入欄位 
     */
	final boolean commitField(String widgetName, Table table, String fieldName,  String format, int scale, 
			boolean strict, String lookupTable, String lookupSpec, 
			boolean required, String splitSpec, int row, int col, 
			Text[][] textFields, CCombo[][] comboFields)
    {	String fieldValue = "";
    	boolean valid;

    	//自動切割
    	if (widgetName.contains("Text") && splitSpec.length() > 0)
    	{	String[] rule = splitSpec.replace(",", "@").split("@");
    		fieldValue = textFields[row][col].getText();
    	
    		if (rule.length == 3)
    		{	int position = Integer.valueOf(rule[0]);
    			int length = Integer.valueOf(rule[1]);   	 		
    			int nextCol = Integer.valueOf(rule[2]);   	 		

    			//自動切割連動
    			if (nextCol >= 0)
    			{	if (fieldValue.length() == position + length && 
    					!(textFields[row][nextCol].getText().length() == length) )
    				{	textFields[row][nextCol].setText(fieldValue.substring(position));
    	 			}
    			}
    			
    			//自動切割
    	 		if (fieldValue.length() > position)
    			{	textFields[row][col].setText(fieldValue.substring(0, position));
    			}	
    		}
    	}

     	// A value rejected by validateField is replaced by an empty string. For a CCombo, the
     	// result is also written back to the combo and its table cell.
     	if (widgetName.contains("Text"))
     	{	fieldValue = textFields[row][col].getText();
     		valid = FormDataAccess.validateField(shell, fieldName, fieldValue, true, strict);
     		fieldValue = valid? fieldValue : "";
        } 
     	else
     	{	fieldValue = comboFields[row][col].getText();
     		valid = FormDataAccess.validateField(shell, fieldName, fieldValue, true, strict);
     		fieldValue = valid? fieldValue : "";
     		comboFields[row][col].setText(fieldValue);
     		if (comboFields[row][col] != null) 
     		{	table.getItems()[row].setText(col, comboFields[row][col].getText());
     			table.getColumn(col).pack();
     		}
     	}

     	// Both branches write to textFields[row][col], so a combo cell must also have a Text at
     	// the same position.
     	textFields[row][col].setText(fieldValue);
     	refreshColumn(table, row, col, textFields);
     	// Unless the format contains "var", the value is reformatted as a number with `scale`
     	// decimals after it has been copied to the table cell.
     	if (!format.contains("var"))
     	{	textFields[row][col].setText(DataUtil.formatNumberString(textFields[row][col].getText(), scale));
        }
     	
     	//相關欄位
     	if (lookupTable.length() > 0)
     	{	if (fieldValue.length() > 0)
     		{	String substitute = FormDataAccess.lookupValue(conn, lookupTable, fieldValue);
     			if (substitute == null)
     			{	MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
     				messageBox.setText("");
     				messageBox.setMessage("無此編號 : " + fieldValue + "\n\n");
     				messageBox.open();
     				valid = false;
     	        } 
     			else
     			{	textFields[row][col + 1].setText(substitute);
     				if (substitute.length() > 0) 
     				{	refreshColumn(table, row, col + 1, textFields);
     				}
     	        }
     		} else {
     			textFields[row][col + 1].setText("");	
     	    }
     	}
         		
     	//管制查詢
     	String[] items;
     	// lookupSpec is
     	// "table,keyColumn,valueColumn,targetIndex[,item5][,column3][,column3Index]". An all-digit
     	// fifth item is an alternate target index; any other fifth item names a third column. For
     	// example, with "emp,id,name,3", name is selected from emp where id matches the entered
     	// value, and the result goes into column 3.
     	if (!(lookupSpec.length() == 0 || fieldValue.length() == 0))      
     	{	items = lookupSpec.replace(",", "@").split("@");  
     		if (items.length >= 4)
         	{	String tableName, columnOne, columnTwo;
          		int columnIndex, altColumnIndex, columnThreeIndex;
          		String columnThree;

     			tableName  = items[0];
          		columnOne = items[1];
     			columnTwo = items[2];
     			columnIndex = Integer.valueOf(items[3]);

          		altColumnIndex = -1;
          		columnThree = "";
          		columnThreeIndex = -1;
     			if (items.length >= 5)
          		{	if (DataUtil.isDigits(items[4]))
          			{	altColumnIndex = Integer.valueOf(items[4]);
          			}
          			else
          			{	columnThree = items[4];    		    		
          			}
          		}
     			if (items.length >= 6) {      	    		

     				columnThree = items[5];
     	        }
          		if (items.length >= 7) {      	    		

     	    		columnThreeIndex = Integer.valueOf(items[6]);
     	        }

          		//取值
     			PreparedStatement statement = null;
     			try 
     			{	statement = conn.prepareStatement("select " + columnTwo   
     			       			+ (columnThree.length() > 0? ("," + columnThree) : "")
     			       			+ " from " + tableName + " where " + columnOne + "=?");
     				statement.setString(1, fieldValue);
     				String value = "";
     				String value2 = "";

     			    ResultSet rs = statement.executeQuery();
     			       	
     			    // Only the first matching row is read; with no match, value stays empty and
     			    // nothing is filled.
     			    if (rs.next()) 
                    {	value = rs.getString(1);
     			    	if (columnThree.length() > 0) 
     			    	{   value2 = rs.getString(2);
     			    	}
                    }
     			       	
     			    rs.close();
     				//填入欄值
     				if (value.length() > 0 && columnIndex >= 0)
     				{	//空白或為0時
     					// The target is overwritten only when it is empty or is all digits equal
     					// to zero, so values the user has already typed are kept.
     					if (textFields[row][columnIndex].getText().length() == 0 || 
     						(DataUtil.isDigits(textFields[row][columnIndex].getText() )  
     						&& Double.valueOf(textFields[row][columnIndex].getText() ) == 0))
                     	{	textFields[row][columnIndex].setText(value);
     					}
     					//另一欄位空白或為0時
     					if (altColumnIndex >= 0)
     					{	if (textFields[row][altColumnIndex].getText().length() ==0 || 
     	         				Double.valueOf(textFields[row][altColumnIndex].getText() ) == 0)
     	             		{	textFields[row][altColumnIndex].setText(value);
     						}
     					}
     			    }
 
     				// Because && binds tighter than ||, the test reads as: empty, or all digits
     				// and equal to zero.
     				if (value2.length() > 0 && columnThreeIndex >= 0 && ( 
     					textFields[row][columnThreeIndex].getText().length() ==0 || 
     					DataUtil.isDigits(textFields[row][columnThreeIndex].getText() )  
     					&& Double.valueOf(textFields[row][columnThreeIndex].getText() ) == 0))
     			    {	textFields[row][columnThreeIndex].setText(value2);	
     				}
     			} 
     			catch(Exception err) 
     			{	System.err.println(DbUtil.getClassName() + "." +
     		    			Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + err);
     			}
	            finally {
	            	// If prepareStatement failed, statement is still null, and the resulting
	            	// exception is swallowed here.
	            	try { statement.close(); } catch(Exception err) {}
	            }
         	}
     	}
    
     	// The required check uses the value after validation, so a value rejected earlier also
     	// triggers this message.
     	if (required && fieldValue.length() == 0)
     	{	MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
     		messageBox.setText("");
     		messageBox.setMessage("此欄位必須要有資料!!" + "\n\n");
     		messageBox.open();
     		valid = false;
     	}
     		
     	//整筆資料輸入
     	FormDataAccess.recalculateTotals(tableName, detailTableName, columnInfo, lookupRows, textFields, detailTextFields);
     	// The result is false when validation fails, when a related code is not found, or when a
     	// required field is empty.
     	return valid;
    }
    
    //---------------------------------------
    final void refreshColumn(Table table, int row, int col, Text[][] textFields)
	{  if (textFields[row][col] != null) 
 		{	table.getItems()[row].setText(col, textFields[row][col].getText());
 			table.getColumn(col).pack();
 	    }
	}
       
    //---------------------------------------
	/**
     * 帶入条件查询
     * @param textFields 单行文字输入栏位
     * @param relatedType 映射关联的栏位
     * @param fieldValue 資料值 
     * @param row 填入列号
     * @param col 填入欄號
     */
    final void fillRelatedField(Text[][] textFields, String relatedType, String fieldValue, 
    		int row, int col)
     {	//時間
     	if (!(relatedType.equals("date") || relatedType.equals("date_time") || 
     			relatedType.equals("time") || relatedType.equals("shift") || relatedType.equals("month") || 
     			relatedType.equals("month_tw")) )
     	{	if (relatedType.length() > 0)
     		{	if (relatedType.contains("(-1)"))
         		{	relatedType = relatedType.replace("(-1)", "");
                	if (row - 1 >= 0)
                	{	fieldValue += textFields[row - 1][col].getText() + "@@"  + fieldValue;
                	}
        		}

     			new Thread(new QuickSelect(shell,  "", relatedType, fieldValue)).start();   

     			// Only the first item of the shared result list is used.
     			if (Bootstrap.queryResults.items.size() > 0)
     			{	String selected = Bootstrap.queryResults.items.get(0);
     				if (selected.equals("null"))
                  	{	textFields[row][col].setText("");
     				} 
                  	else if (selected.length() > 0) {
         				
                  		textFields[row][col].setText(selected);
                  	}
     	        }

     			textFields[row][col].setFocus();
     		}
           	return;
         }

     	//時鐘視窗
       	int x = shell.getBounds().x + Math.max(0,  
     			(shell.getBounds().width - shell.getBounds().height / 2) / 2);
      	int y = shell.getBounds().y + Math.max(0,  
      			(shell.getBounds().height - shell.getBounds().height / 2) / 2);

	    new Thread(new DateTimeDialog(shell, x, y, relatedType, fieldValue)).start();      

	    if (Bootstrap.queryResults.selectedLabel.equals("null"))
        {	textFields[row][col].setText("");
 		} 
        else if (Bootstrap.queryResults.selectedLabel.length() > 0)
 		{	textFields[row][col].setText(Bootstrap.queryResults.selectedLabel);
 		}

		textFields[row][col].setFocus();
     }
    //---------------------------------------
    final void copyFieldsToMainRow()
    {	if (mainTable.getItemCount() == 0)
    	{	return;
    	}
    	
    	//要回寫到主表的欄位
    	int[] skipColumns = FormDataAccess.getFormSkipIndices(tableName);
    	// targetIndex moves forward once per listed field, and once more when columnInfo[i][13]
    	// marks a mapped value. For example, with list {0, 2} where field 2 has a mapping, field 0
    	// goes to column 0, field 2 to column 1 and its mapped value to column 2.
    	int targetIndex = 0;
    	
    	// Main columns are filled in field-row order, not in the order of the index list.
    	for (int i = 0; i < fieldTable.getItemCount(); i++)
    {	String text = textFields[i][2].getText();
    	String text2 = textFields[i][3].getText();
    	for (int j = 0; j < skipColumns.length; j++) 
    	{	if (i == skipColumns[j])
    		{	mainTable.getItem(selectedRow).setText(targetIndex, text);
    			targetIndex = targetIndex + 1;
    			//有對應值時一併寫入
    			if (columnInfo.get(i)[13].length() > 0)
				{	mainTable.getItem(selectedRow).setText(targetIndex, text2);
					targetIndex = targetIndex + 1;
				}
    			break;
    		}
    	}
    }
    }
    
    
    
    //--------------------------------------
    final void showProgress(boolean add)
    {	ProgressBar bar;
       
    	try 
    	{	Display display = Display.getDefault();
        Shell shell = new Shell(SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        
        int shellWidth = 300;
        int shellHeight = 60;
        shell.setSize(shellWidth, shellHeight);
        int x = monitors[0].getBounds().x + Math.max(0,  
			(monitors[0].getBounds().width - shellWidth) / 2);
		int y = monitors[0].getBounds().y + Math.max(0,  
				(monitors[0].getBounds().height - shellHeight) / 2);
		shell.setBounds(x, y, shellWidth, shellHeight);
		shell.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));

		bar = new ProgressBar(shell, SWT.INDETERMINATE | SWT.HORIZONTAL);
		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
	    // The bar fills the shell with a margin of about 6 pixels: 280 by 46 at (6, 6).
	    bar.setBounds(6, 6, shellWidth-20, shellHeight - 14);
        new SaveWorker(this, display, bar, shell, add).start();
        shell.setActive();
        shell.open();
        
        while (!shell.isDisposed()) {
        	if (!display.readAndDispatch()) {
                display.sleep();
        	}
        }
    	} catch(Exception err) 
    	{
    	}
    }
    
    //切換編輯狀態
    final void setEditMode(boolean state)
    {	if (!state)
    	{	mainTable.setEnabled(false);
    		toolGroup.setEnabled(false);
    		
    		saveButton.setEnabled(true);
    		noSaveButton.setEnabled(true);

    		selectAllButton.setEnabled(false);
    		deselectAllButton.setEnabled(false);
    		invertSelectButton.setEnabled(false);
    		rangeButton.setEnabled(false);
    		searchButton.setEnabled(false);
			if (callButtons != null)
    		{
    			for (int i = 0; i < callButtons.length; i++)
    			{	callButtons[i].setEnabled(false);
    			}
    		}
        	for (int i = 0; i < toolBars.length; i++)
    		{	toolBars[i].setEnabled(false);
    		}
        	
        	promptGroup.setText("按<Esc>結束編輯");
        	
      	} else {
    	 	mainTable.setEnabled(true);
    		toolGroup.setEnabled(true);
        	
    		saveButton.setEnabled(false);
    		noSaveButton.setEnabled(false);

    		selectAllButton.setEnabled(true);
    		deselectAllButton.setEnabled(true);
    		invertSelectButton.setEnabled(true);
    		rangeButton.setEnabled(true);
    		searchButton.setEnabled(true);
    		if (callButtons != null)
    		{	for (int i = 0; i < callButtons.length; i++)
    			{	callButtons[i].setEnabled(true);
    			}
    		}
    		for (int i = 0; i < toolBars.length; i++)
    		{	toolBars[i].setEnabled(true);
    		}

    		promptGroup.setText(prompt);
    	}
    }
    
}
