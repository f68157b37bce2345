/*
 * Opens a maximized SWT editor for one invoice period and blocks in its own event loop until the
 * window is closed. The constructor turns its arguments into filter rows and then into
 * whereClause. It loads the filtered invoice list, the selected invoice's 34 fields and its line
 * items, and shows them in three tables. The selected invoice is identified by currentInvoice,
 * currentTranTime and currentIsland, and every per-invoice query, update and reload is keyed on
 * those three values. The listener classes receive this window and call its package methods. Edits
 * go through saveItem or updateInvoiceDetail, which write to the database, recompute totals and
 * reload the tables.
 */
package app.report;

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

import app.graphics.SwtImageBuffer;

/**
 * All work shown here runs in the constructor on the caller's thread. That thread has to be the
 * SWT UI thread, because the constructor creates widgets and dispatches events.
 */
public final class InvoiceEditorWindow extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer counter = new SwtImageBuffer();
    /**
     * table is the checkable invoice list, detailTable is the 17-row grid of field/value pairs,
     * and itemTable holds the invoice's line items.
     */
    Table table,detailTable,itemTable;
    String	period = "";
    /**
     * Together with currentTranTime and currentIsland, this forms the key (invoice, tran_time,
     * island) that every per-invoice statement binds. An empty value means no invoice is selected
     * yet.
     */
    String	currentInvoice = "";
    String	currentTranTime = "";
    String	currentIsland = "";
    /**
     * Only extendedColumns is created here; the other vectors stay null until the constructor
     * fills them. Each extendedColumns entry is an invoice column definition whose cell 7 is
     * non-empty, followed by three cells: the column's index in invoiceColumns, its original value
     * and its edited value. Later code reads these as cells 8, 9 and 10, and uses this set of
     * columns as the row key in its WHERE clauses.
     */
    Vector<String[]> invoiceColumns,detailColumns,invoiceRows,detailRows,itemRows,extendedColumns = new Vector<String[]>();
    private String invoiceUpdateSql,detailUpdateSql,detailInsertSql;
    private Group tableGroup;
    Group itemGroup;
    /**
     * Starting guesses only; packColumns replaces each count with the number of rows that actually
     * fit once the table has been laid out.
     */
    int invoiceRowsPerPage = 23;
    int detailRowsPerPage = 20;
    int itemRowsPerPage = 6;
	private ToolBar[] toolBars;
	String invoiceTableName,detailTableName;
	Connection conn;
	String whereClause = "";

    /**
     * These static settings are shared by every instance and are reached only through the static
     * accessors at the end of the class.
     */
    private static String  companyCode;
    private static String  branchCode;
    private static String  operatorId;
    private static String  terminalId;
    private static String  deviceKey;
    private static String  deviceSecret;
    private static String  invoiceMonth = "";
    private static String  shopCode;
    private static String  machineCode;
    private static boolean readOnly = false;
    /**
     * Read here only to choose the tooltip wording on the column headers.
     */
    int dir = SWT.UP;

	public InvoiceEditorWindow(final Shell parentShell,final String reportTitle,final String invoicePeriod,final String invoiceType,final String islandCode,final int[] radios,final int[] limits,final String invoiceDate,final boolean isAdmin) {
		period = invoicePeriod;
		// Without a connection no window is built, and the parent shell is re-enabled before
		// returning. The normal path does the same at the end, so the parent is never left
		// disabled.
		conn = Bootstrap.getTempConnection();
		if (conn == null) {
			parentShell.setEnabled(true);
			return;
		}
		// The table names come from the period string, so a period of "202403" selects inv202403_x
		// and inv202403_detl.
		invoiceTableName = "inv"+period+"_x";
		detailTableName = "inv"+period+"_detl";
		invoiceColumns = DbUtil.getColumnDefinitions(conn,invoiceTableName,getColumnNames(invoiceTableName));
    	detailColumns = DbUtil.getColumnDefinitions(conn,detailTableName,getColumnNames(detailTableName));
		// Collects the columns that carry a key mark in definition cell 7. Each one is copied with
		// three extra cells: its position s, plus empty original and edited values that
		// queryInvoices and updateInvoiceDetail fill later.
		for (int s=0;s<invoiceColumns.size();s++) {
			if (invoiceColumns.get(s)[7].length()<=0)
				continue;
			String[] data = new String[invoiceColumns.get(s).length+3];
			for (int c=0;c<invoiceColumns.get(s).length;c++)
				data[c] = invoiceColumns.get(s)[c];
			data[invoiceColumns.get(s).length] = String.valueOf(s);
			data[invoiceColumns.get(s).length+1] = "";
			data[invoiceColumns.get(s).length+2] = "";
			extendedColumns.addElement(data);
		}
		// These prebuilt statements are reused by updateInvoiceDetail and saveItem, which bind
		// their parameters by position.
		invoiceUpdateSql = DbUtil.buildUpdateSqlPlain(conn,invoiceTableName);
		detailUpdateSql = DbUtil.buildUpdateSql(conn,detailTableName);
		detailInsertSql = DbUtil.buildInsertSql(conn,detailTableName);
        // Each entry pairs a filter row in Bootstrap.queryResults, matched by position, with an
        // index into invoiceColumns (first cell). Both vectors hold 15 entries, so row r filters
        // column fields[r][0]. The same vector is handed to the range and toolbar listeners.
        final Vector fields = new Vector();
        fields.addElement(new String[]{"0",""});
        fields.addElement(new String[]{"1","date_time"});
        fields.addElement(new String[]{"2","e_island"});
        fields.addElement(new String[]{"3","invoice_type"});
        fields.addElement(new String[]{"4",""});
        fields.addElement(new String[]{"5",""});
        fields.addElement(new String[]{"6",""});
        fields.addElement(new String[]{"8",""});
        fields.addElement(new String[]{"16","date_time"});
        fields.addElement(new String[]{"17","cancel_reason"});
        fields.addElement(new String[]{"19","date_time"});
        fields.addElement(new String[]{"22","date_time"});
        fields.addElement(new String[]{"27","date_time"});
        fields.addElement(new String[]{"29","date_time"});
        fields.addElement(new String[]{"33","shift"});
		// Each filter row is {flag, low, high}, and only rows flagged "Y" take part in
		// whereClause. The rows are appended in the order fields expects.
		Bootstrap.queryResults.clearRows();
		// A 10-character invoiceDate makes row 0 an exact match on column 0 and leaves the date
		// row off.
		if (invoiceDate.length()==10) {
			Bootstrap.queryResults.addRow(new String[]{"Y",invoiceDate,invoiceDate});
			Bootstrap.queryResults.addRow(new String[]{"N","",""});
		} else {
			Bootstrap.queryResults.addRow(new String[]{"N","",""});
			// The month-wide date filter applies only when no island is given, the user is not an
			// admin and the type is "E".
			if (islandCode.length() > 0 || isAdmin || !invoiceType.equals("E")) {
				Bootstrap.queryResults.addRow(new String[]{"N","",""});
			} else {
				// Builds year/month/last-day from the yyyymm period. The comparison caps it at
				// today, so the current month stops at the present day. The range then covers that
				// single day, from 00:00:00 to 23:59:59.
				String date = period.substring(0,4)+"/"+period.substring(4)+"/"+DataUtil.daysInMonth(period);
				if (date.compareTo(DataUtil.getDate()) > 0)
					date = DataUtil.getDate();
				Bootstrap.queryResults.addRow(new String[]{"Y",date+" 00:00:00",date+" 23:59:59"});
			}
		}
		if (islandCode.length()>0)
			Bootstrap.queryResults.addRow(new String[]{"Y",islandCode,islandCode});
		else
			Bootstrap.queryResults.addRow(new String[]{"N","",""});
		// The invoice type filter (row 3, column 3) is always active.
		Bootstrap.queryResults.addRow(new String[]{"Y",invoiceType,invoiceType});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		// Row 9 maps to invoiceColumns[17]. For admins it gets the range "000" to "999"; otherwise
		// it stays off.
		if (isAdmin)
			Bootstrap.queryResults.addRow(new String[]{"Y","000","999"});
		else
			Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		Bootstrap.queryResults.addRow(new String[]{"N","",""});
		String filter = "";
		final Vector rows = Bootstrap.queryResults.rows;
	    // For each active row, appends "(name>='low' and name<='high') and " using the column's
	    // SQL name from cell 1. For island code 03 on a column named island, this gives
	    // "(island>='03' and island<='03') and ".
	    for (int r=0;r<rows.size();r++) {
	    	if (!((String[])rows.get(r))[0].equals("Y"))
	     		continue;
	    	int c = Integer.valueOf(((String[])fields.get(r))[0]).intValue();
	    	String[] col = invoiceColumns.get(c);
  			filter += "("+col[1]+">='"+((String[])rows.get(r))[1]+"' and "+col[1]+"<='"+((String[])rows.get(r))[2]+"') and ";
	    }
	    // Drops the trailing "and " (4 characters) and keeps the space before it. When no row is
	    // active the filter is empty, so whereClause is "" and queryInvoices adds no WHERE.
	    whereClause = filter.length()>=4?filter.substring(0,filter.length()-4):"";
    	// The order matters. Loading invoices sets the current key, and queryDetails and
    	// queryItems both read that key.
    	invoiceRows = loadInvoices();
		detailRows = queryDetails();
		itemRows = queryItems();
        try {
			display = Display.getDefault();
		    shell = new Shell(parentShell,SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
		    cursor = new Cursor(display,SWT.CURSOR_HAND);
		    Monitor[] m = display.getMonitors();
		    // The window takes the full size of the first monitor, so the centering offsets on the
		    // next lines always work out to zero.
		    final int maxWidth = m[0].getBounds().width;
		    final int maxHeight = m[0].getBounds().height;
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(maxWidth, maxHeight);
			shell.setBounds(m[0].getBounds().x+Math.max(0,(m[0].getBounds().width-maxWidth)/2),m[0].getBounds().y+Math.max(0, (m[0].getBounds().height-maxHeight)/2),maxWidth,maxHeight);
			shell.setBackground(new Color(display,new RGB(255,128,64)));
			shell.setText(Bootstrap.settings.stationName+" | "+reportTitle+" "+"發票月份 "+period);

			// The FillLayout is replaced at once by a two-column grid, which places the invoice
			// group and the item group side by side.
			Composite style = new Composite(shell,SWT.NONE);
			style.setLayout(new FillLayout(SWT.VERTICAL));
			style.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			GridLayout g;
	    	g = new GridLayout();
	    	g.numColumns = 2;
	    	style.setLayout(g);
			tableGroup = new Group(style,SWT.NONE);
			tableGroup.setLayout(new GridLayout(4, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			tableGroup.setFont(Bootstrap.userSession.getFont(10));

	        // SWT.CHECK gives each invoice row a checkbox, and the select, clear and invert
	        // buttons below are wired to listeners on this window.
	        table = new Table(tableGroup,SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
	        GridData d = new GridData(GridData.FILL_BOTH);
	        table.setLayoutData(d);
	        table.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,4,1));
	        table.setCursor(cursor);
	        table.setBackground(new Color(display,new RGB(255,255,208)));
	        table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
	        final String[] titles = {"發票號碼","日期時間","島","類型","統一編號","發票金額","註記"};
	        final TableColumn[] columns = new TableColumn[7];
	        for (int i=0;i<titles.length;i++) {
	        	final int t = i;
		        columns[i] = new TableColumn(table,i==5?SWT.RIGHT:SWT.LEFT);
		        columns[i].setResizable(true);
		        columns[i].setText(titles[i]);
		        // The list takes 11/20 of the screen width, split evenly. On a 1920-pixel screen
		        // that is 1920*11/20/7 = 150 pixels per column before packColumns resizes them.
		        columns[i].setWidth(maxWidth*11/20/columns.length);
		        columns[i].setToolTipText((dir==SWT.UP?"順向":"逆向")+"排序");
		        // Each header gets its own listener holding the column index t, so a click can
		        // sort on that column.
		        SortActionListener2 l = new SortActionListener2(this,t);
		        columns[i].addListener(SWT.Selection,l);
	        }
	        table.setSortColumn(columns[0]);
	        table.setSortDirection(SWT.UP);
	        table.setFont(Bootstrap.userSession.getFont(12));
	        table.setHeaderVisible(true);
	        table.setLinesVisible(true);

	        table.addListener(SWT.SetData,new TableRefreshListener2(this));
	        table.addListener(SWT.MeasureItem, new ItemHeightListener5(this));
			table.addListener(SWT.Selection, new TableSelectionListener13(this));

	        final Button rangeButton = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
	        rangeButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
	        rangeButton.setFont(Bootstrap.userSession.getFont(10));
	        rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
	        rangeButton.setText("顯示範圍設定");
	        rangeButton.setCursor(cursor);
	        // Unlike the other buttons, the range listener also receives fields, the map from
	        // filter rows to invoice columns.
	        rangeButton.addSelectionListener(new DetailQueryListener(this,fields) );
	        
	        final Button selectAllButton = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
	        selectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
	        selectAllButton.setFont(Bootstrap.userSession.getFont(10));
	        selectAllButton.setImage(Bootstrap.displayState.imageByName("Select"));
	        selectAllButton.setText("全選");
	        selectAllButton.setCursor(cursor);
	        selectAllButton.addSelectionListener(new SelectAllDetailListener(this) );

	        final Button selectNoneButton = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
	        selectNoneButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
	        selectNoneButton.setFont(Bootstrap.userSession.getFont(10));
	        selectNoneButton.setImage(Bootstrap.displayState.imageByName("Stop"));
	        selectNoneButton.setText("全不選");
	        selectNoneButton.setCursor(cursor);
	        selectNoneButton.addSelectionListener(new ClearAllDetailListener(this));

	        final Button invertButton = new Button(tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
	        invertButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
	        invertButton.setFont(Bootstrap.userSession.getFont(10));
	        invertButton.setImage(Bootstrap.displayState.imageByName("Reload"));
	        invertButton.setText("反向選");
	        invertButton.setCursor(cursor);
	        invertButton.addSelectionListener(new InverseSelectListener(this));

			itemGroup = new Group(style,SWT.NONE);
			itemGroup.setLayout(new GridLayout(1, false));
			itemGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			itemGroup.setFont(Bootstrap.userSession.getFont(8));
			itemGroup.setText("");
			itemGroup.setEnabled(true);

	        detailTable = new Table(itemGroup,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.VIRTUAL);
	        GridData d1 = new GridData(GridData.FILL_BOTH);
	        detailTable.setLayoutData(d1);
	        detailTable.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
	        detailTable.setCursor(cursor);
	        detailTable.setBackground(new Color(display,new RGB(255,255,208)));
	        detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			// Each of the 17 grid rows shows invoice column i in the left pair and column i+17 in
			// the right pair, which covers all 34 columns from getColumnNames.
			final String[] titles2 = {"內容","設定值","內容","設定值"};
			final TableColumn[] columns2 = new TableColumn[4];
			for (int i=0;i<columns2.length;i++) {
				columns2[i] = new TableColumn(detailTable,SWT.LEFT);
				columns2[i].setText(titles2[i]);
				columns2[i].setWidth(maxWidth*9/20/columns2.length);
				columns2[i].setResizable(true);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(false);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MouseDown, new DetailTableListener3(this));
			detailTable.addListener(SWT.SetData, new PrimaryTableDataListener(this));
			detailTable.addListener(SWT.MeasureItem, new ItemHeightMeasureListener(this));
		    // Matches the 17 rows that queryDetails always returns.
		    detailTable.setItemCount(17);

		    itemTable = new Table(itemGroup,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.VIRTUAL);
	        GridData d2 = new GridData(GridData.FILL_BOTH);
	        itemTable.setLayoutData(d2);
	        itemTable.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
	        itemTable.setCursor(cursor);
	        itemTable.setBackground(new Color(display,new RGB(255,255,208)));
	        itemTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
	        final String[] titles3 = {"序","商品編號","名稱","數量","單價","金額","註記"};
	        final TableColumn[] columns3 = new TableColumn[7];
	        for (int i=0;i<columns3.length;i++) {
		        // Quantity, unit price and amount (columns 3 to 5) are right-aligned; sequence,
		        // code, name and remark are left-aligned.
		        columns3[i] = new TableColumn(itemTable, (i>2 && i!=6)?SWT.RIGHT:SWT.LEFT);
		        columns3[i].setResizable(true);
		        columns3[i].setText(titles3[i]);
		        columns3[i].setWidth(i==0?30:i==1?120:i==2?200:50);
	        }
	        itemTable.setFont(Bootstrap.userSession.getFont(10));
	        itemTable.setHeaderVisible(true);
	        itemTable.setLinesVisible(true);
			itemTable.addListener(SWT.MouseDown, new CellEditListener14(this));
			itemTable.addListener(SWT.SetData, new TableDataListener3(this));
			itemTable.addListener(SWT.MeasureItem, new ItemHeightListener6(this));

	        Group searchGroup = new Group(shell, SWT.NONE);
	        // Eight cells hold the two check/text pairs and the four buttons on one line.
	        searchGroup.setLayout(new GridLayout(8,false));
	        searchGroup.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
	        searchGroup.setEnabled(true);
			searchGroup.addPaintListener(new GradientPaintListener11(this));
	        
			final Button[] searchChecks = new Button[2];
			final Text[] searchTexts = new Text[2];
			// The two search fields reuse the first two list titles. Only the first box starts
			// checked. Each text is prefilled from the first loaded invoice row, and limits must
			// hold at least two entries.
			for (int i=0;i<searchChecks.length;i++) {
	        	final int number = i;
	        	searchChecks[i] = new Button(searchGroup,SWT.CHECK);
	        	searchChecks[i].setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,true,1,1));
	        	searchChecks[i].setSelection(i==0);
	        	searchChecks[i].setCursor(cursor);
	        	searchChecks[i].setFont(Bootstrap.userSession.getFont(12));
	        	searchChecks[i].setText(titles[i]);
				searchChecks[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
	        	searchChecks[i].addSelectionListener(new RadioGroupSelectionAdapter(this,searchChecks,number,radios));
	        	searchTexts[i] = new Text(searchGroup,SWT.BORDER);
	        	searchTexts[i].setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,true,1,1));
			    searchTexts[i].setFont(Bootstrap.userSession.getFont(12));
				searchTexts[i].setEnabled(true);
				searchTexts[i].setText(invoiceRows.size()>0?invoiceRows.get(0)[i]:"");
				searchTexts[i].setTextLimit(limits[i]);
			}
	        final Button searchButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
	        searchButton.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,true,1,1));
	        searchButton.setFont(Bootstrap.userSession.getFont(11));
	        searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
	        searchButton.setText("執行搜尋");
	        searchButton.setCursor(cursor);
	        searchButton.addSelectionListener(new SearchButtonListener6(this,radios,searchChecks,searchTexts) );

	        final Button shiftButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
	        shiftButton.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,true,1,1));
	        shiftButton.setFont(Bootstrap.userSession.getFont(11));
	        shiftButton.setImage(Bootstrap.displayState.imageByName("Fast"));
	        shiftButton.setText("更改發票班別");
	        shiftButton.setCursor(cursor);
	        shiftButton.addSelectionListener(new ClassChangeAction(this,invoiceType) );

	        final Button swapButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
	        swapButton.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,true,1,1));
	        swapButton.setFont(Bootstrap.userSession.getFont(11));
	        swapButton.setImage(Bootstrap.displayState.imageByName("Fast"));
	        swapButton.setText("異動號碼");
	        swapButton.setCursor(cursor);
	        // Swapping numbers is disabled for type "E". Its listener is still attached.
	        if (invoiceType.equals("E"))
	        	swapButton.setEnabled(false);
	        swapButton.addSelectionListener(new InvoiceSwapAction(this,invoiceType) );

	        final Button checkButton = new Button(searchGroup, SWT.PUSH | SWT.BORDER);
	        checkButton.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,true,1,1));
	        checkButton.setFont(Bootstrap.userSession.getFont(11));
	        checkButton.setImage(Bootstrap.displayState.imageByName("Fast"));
	        checkButton.setText("檢查發票");
	        checkButton.setCursor(cursor);
	        checkButton.addSelectionListener(new ReportAction(this));

			// There are eleven labels and eleven icons, paired by index, each on its own toolbar
			// in an equal-width grid.
			final String[] btns = new String[]{"整理","上頁","下頁","最前端","最末端","新增","刪除","補印","切換月份","轉檔","離開"};
			final Image[] icons = new Image[]{Bootstrap.displayState.imageByName("Reflush"),Bootstrap.displayState.imageByName("Page_up"),Bootstrap.displayState.imageByName("Page_down"),Bootstrap.displayState.imageByName("Page_top"),Bootstrap.displayState.imageByName("Page_bott"),Bootstrap.displayState.imageByName("Plus"),Bootstrap.displayState.imageByName("Delete24"),Bootstrap.displayState.imageByName("Printer24"),Bootstrap.displayState.imageByName("Save"),Bootstrap.displayState.imageByName("Excel"),Bootstrap.displayState.imageByName("Quit"),};
			Composite cx = new Composite(shell, SWT.NONE);
			cx.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			cx.setLayout(new GridLayout(btns.length,true));
			cx.addPaintListener(new GradientPaintListener12(this));
			toolBars = new ToolBar[btns.length];
			for (int i=0;i<btns.length;i++) {
				toolBars[i] = new ToolBar(cx,SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display,new RGB(255,128,0)));
				toolBars[i].setCursor(cursor);
				ToolItem bx = new ToolItem(toolBars[i],SWT.PUSH);
				bx.setText(btns[i]);
				bx.setImage(icons[i]);
				// The sixth tool item (index 5) is disabled for type "E" when no island was given.
				if (i==5 && invoiceType.equals("E") && islandCode.length()==0)
					bx.setEnabled(false);
				bx.addSelectionListener(new ToolItemListener7(this,bx,invoiceType,islandCode,reportTitle,fields));
			}

			shell.addListener(SWT.Traverse, new SelectionVetoListener7(this));
			// The tables are filled only after open, because packColumns needs the laid-out table
			// heights to compute rows per page.
			shell.open();
			fillInvoiceTable();
			fillDetailTable();
			fillItemTable();

			// Set up the event loop.
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();

		} catch (Exception e) {
			// Any failure while building or running the window is only printed, as class and
			// method name plus the exception. Control then falls through to re-enable the parent.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		parentShell.setEnabled(true);
	}

	private void packColumns(final Table t) {
		for (TableColumn col : t.getColumns())
			col.pack();
		if (t==(detailTable))
			detailRowsPerPage = (t.getBounds().height-t.getHeaderHeight()+t.getItemHeight()-1)/(t.getItemHeight()+t.getGridLineWidth());
		else if (t==(itemTable))
			itemRowsPerPage = (t.getBounds().height-t.getHeaderHeight()+t.getItemHeight()-1)/(t.getItemHeight()+t.getGridLineWidth());
		else if (t==(table))
			invoiceRowsPerPage = (t.getBounds().height-t.getHeaderHeight()+t.getItemHeight()-1)/(t.getItemHeight()+t.getGridLineWidth());
	}
	
	/**
	 * Rebuilds the list from invoiceRows. If no key is selected yet, the first row becomes
	 * current. The row matching the current key is scrolled to and selected. Its unified number
	 * (column 4) is used to look up the company name for the item group title.
	 */
	final void fillInvoiceTable() {
		table.removeAll();
    	table.setRedraw(false);
    	for (int i=0;i<invoiceRows.size();i++) {
    		TableItem item = new TableItem(table,SWT.NONE);
    		item.setText(invoiceRows.get(i));
    		if (currentInvoice.length()==0) {
    			currentInvoice = table.getItems()[i].getText(0);
    			currentTranTime = table.getItems()[i].getText(1);
    			currentIsland = table.getItems()[i].getText(2);
    		}
    		if (table.getItems()[i].getText(0).equals(currentInvoice) && table.getItems()[i].getText(1).equals(currentTranTime) && table.getItems()[i].getText(2).equals(currentIsland)) {
    			table.setTopIndex(i);
    			table.setSelection(i);
    			String uid = table.getItems()[i].getText(4);
    			itemGroup.setText(getCompanyName(uid));
    		}
    		// Cancelled rows, which queryInvoices marks in column 6, are drawn red. Rows with any
    		// other remark are blue, and so is the totals row that queryInvoices appends.
    		if (table.getItems()[i].getText(6).equals("作廢"))
    			item.setForeground(new Color(display,new RGB(255,   0,  0)));
    		else if (table.getItems()[i].getText(6).length()>0)
    			item.setForeground(new Color(display,new RGB(  0,  0,255)));
			if (item.getText(0).contains("合計"))
				item.setForeground(new Color(display,new RGB(  0,  0,255)));
   		}
    	table.setRedraw(true);
    	packColumns(table);
    	// The count leaves out the appended totals row. Sales is total minus tax, so totals of
    	// 10500 and 500 show sales of 10000.
    	tableGroup.setText(""+(invoiceRows.size()>0?(invoiceRows.size()-1):0)+"筆 總額 "+totalAmount+" 稅額 "+taxAmount+" 銷售 "+(totalAmount-taxAmount));
    	// With no rows there is nothing to select, so the key is cleared and later detail and item
    	// queries match nothing.
    	if (invoiceRows.size()==0) {
        	currentInvoice = "";
        	currentTranTime = "";
        	currentIsland = "";
    	}
	}

	/**
	 * Columns 0 and 2 hold labels and get a pink background. The value cells of the rows listed
	 * below are highlighted green.
	 */
	final void fillDetailTable() {
		detailTable.removeAll();
    	for (int i=0;i<detailRows.size();i++) {
			TableItem item = new TableItem(detailTable,SWT.NONE);
			item.setText(detailRows.get(i));
			item.setBackground(0,new Color(display,new RGB(255,220,255)));
			item.setBackground(2,new Color(display,new RGB(255,220,255)));
			if (i==0 || i==1 || i==4 || i==5 || i==6 || i==7 || i==8 || i==16)
				item.setBackground(1,new Color(display,new RGB(187,255,187)));
			if (i==4)
				item.setImage(0,Bootstrap.displayState.imageByName("Arrow"));
    	}
    	packColumns(detailTable);
    }	

	/**
	 * Every item row, including the empty padding rows from queryItems, gets the arrow image in
	 * column 0.
	 */
	final void fillItemTable() {
		itemTable.removeAll();
    	for (int i=0;i<itemRows.size();i++) {
			TableItem item = new TableItem(itemTable,SWT.NONE);
			item.setText(itemRows.get(i));
			item.setImage(0,Bootstrap.displayState.imageByName("Arrow"));
    	}
    	packColumns(itemTable);
    }

	/**
	 * Written by queryInvoices, skipping cancelled rows, and shown by fillInvoiceTable in the list
	 * group's title.
	 */
	private int totalAmount = 0,taxAmount = 0;
	/**
	 * Resets invoiceRows, then shows a borderless 500x60 progress dialog centered on the first
	 * monitor and starts DetailProgressThread with its bar. The method then pumps events until the
	 * dialog is disposed, so the caller blocks until then. Whatever sits in invoiceRows at that
	 * point is returned, and any exception is ignored.
	 */
	final Vector loadInvoices() {
		invoiceRows = new Vector();
    	try {
    	    Display display = Display.getDefault();
    	    Shell dialog2 = new Shell(SWT.BORDER);
    	    Monitor[] m = display.getMonitors();
    	    final int maxWidth = 500;
    	    final int maxHeight = 60;
    	    dialog2.setSize(maxWidth,maxHeight);
    	    dialog2.setBounds(m[0].getBounds().x+Math.max(0,(m[0].getBounds().width-maxWidth)/2),m[0].getBounds().y+Math.max(0,(m[0].getBounds().height-maxHeight)/2),maxWidth,maxHeight);
    	    dialog2.setBackground(new Color(this.display,new RGB(64,128,128)));
    		dialog2.addPaintListener(new BorderPaintListener25(this,dialog2,display));

    	    final ProgressBar progressBar = new ProgressBar(dialog2,SWT.HORIZONTAL);
    	    progressBar.setMinimum(0);
    	    progressBar.setMaximum(100);
    	    progressBar.setSelection(0);
    	    progressBar.setBounds(6, 6, 488, 48);
    		progressBar.addPaintListener(new ProgressTextPainter53(this,progressBar,display));

    		new DetailProgressThread(this,display,progressBar,dialog2).start();

    		dialog2.setActive();
    		dialog2.open();
		    while (!dialog2.isDisposed())
		    	if (!display.readAndDispatch())
		    		display.sleep();
    	} catch (Exception e) {
    	}
    	return invoiceRows;
	}
	/**
	 * Counts the matching rows first so the progress bar can be scaled. It then reads at most
	 * maxDisplayRows rows ordered by invoice. It returns display rows plus a totals row, or an
	 * empty vector if nothing matches.
	 */
	final Vector queryInvoices(final ProgressBar p) {
    	Vector r = new Vector();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
	    	String filter = whereClause.length()==0?" ":(" where "+whereClause);
		    int count = 0;
			ResultSet rs = stmt.executeQuery("SELECT count(*) FROM "+invoiceTableName+filter);
			if (rs.next())
				count = rs.getInt(1);
			rs.close();
			int totalCount = 0;
			totalAmount = 0;
			taxAmount = 0;
			int cancelCount = 0;
			int maxCount = Bootstrap.fileStore.maxDisplayRows;
			String sql = "select invoice,tran_time,island,invoice_type,uid,inv_amt,inv_tax,cancel_time,cancel_reason from "+invoiceTableName+filter+" order by invoice "+" limit "+maxCount;
			rs = stmt.executeQuery(sql);
    		// Progress shows the share of rows read before the current one. With count 200, the
    		// 51st row sets 100*50/200 = 25. The count > 0 guard avoids a division by zero.
    		while (rs.next()) {
    			if (count>0)
    				p.setSelection(100*totalCount++/count);
    			String[] data = new String[7];
    			data[0] = rs.getString(1);
    			data[1] = rs.getString(2);
    			data[2] = rs.getString(3);
    			data[3] = rs.getString(4);
    			data[4] = rs.getString(5);
    			data[5] = rs.getString(6);
    			// A non-empty cancel_time replaces the reason with the cancelled marker that
    			// fillInvoiceTable colors red.
    			data[6] = rs.getString(8).length()>0?"作廢":rs.getString(9);
    			r.addElement(data);
    			// Cancelled invoices are counted but left out of both totals.
    			if (rs.getString(8).length()==0) { //skip cancels
	    			totalAmount += rs.getInt(6);
	    			taxAmount += rs.getInt(7);
    			}
    			else
    				cancelCount++;
    		}
    		rs.close();
    		// When no key is selected yet, the last fetched row becomes current. Original key
    		// values are taken from that same row, but only where cell 9 is still empty, so later
    		// loads keep the first values seen.
    		if (r.size()>0) {
        		currentInvoice = currentInvoice.length()>0?currentInvoice:((String[])r.get(r.size()-1))[0];
        		currentTranTime = currentTranTime.length()>0?currentTranTime:((String[])r.get(r.size()-1))[1];
        		currentIsland = currentIsland.length()>0?currentIsland:((String[])r.get(r.size()-1))[2];
    	    	for (int i=0;i<extendedColumns.size();i++) {
    	    		String[] data = extendedColumns.get(i);
    	    		int z = Integer.valueOf(extendedColumns.get(i)[8]).intValue();
    	    		if (data[9].length()==0) {
	    	    		data[9] = ((String[])r.get(r.size()-1))[z];
	    	    		extendedColumns.set(i,data);
    	    		}
    	    	}
        		// The totals row carries the marker that fillInvoiceTable looks for in column 0,
        		// the total amount in column 5 and the cancelled count in column 6.
        		r.addElement(new String[]{"合計","","","","",""+totalAmount,""+cancelCount+"張"});
   			}
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
		return r;
	}	

	/**
	 * Always returns 17 label pairs. The values stay empty when the current key matches no row or
	 * the query fails, so detailTable keeps its fixed 17 rows.
	 */
	final Vector queryDetails() {
    	Vector r = new Vector();
		PreparedStatement stmt = null;
    	try {
			stmt = conn.prepareStatement("select * from "+invoiceTableName+" where invoice=? and tran_time=? and island=?");
			for (int i=0;i<17;i++)
				r.addElement(new String[]{invoiceColumns.get(i)[2],"",invoiceColumns.get(i+17)[2],""});
			stmt.setString(1,currentInvoice);
			stmt.setString(2,currentTranTime);
			stmt.setString(3,currentIsland);
			ResultSet rs = stmt.executeQuery();
			// Reading by position relies on "select *" returning columns in invoiceColumns order.
			// Row i shows result columns i+1 and i+18, which are invoice columns i and i+17.
			if (rs.next())
				for (int i=0;i<17;i++)
					r.set(i,new String[]{invoiceColumns.get(i)[2],rs.getString(i+1),invoiceColumns.get(i+17)[2],rs.getString(i+18)});
			rs.close();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
    	return r;
	}

	/**
	 * Returns the current invoice's items ordered by seq, each as {seq, code, name, qty, price,
	 * amount, mark}. Quantity comes before price here, although the detail table stores price
	 * first.
	 */
	final Vector queryItems() {
    	Vector r = new Vector();
		PreparedStatement stmt = null;
    	try {
	    	String filter = " where invoice=? and tran_time=? and island=?";
    		stmt = conn.prepareStatement("select * from "+detailTableName+filter+" order by seq");
    		stmt.setString(1,currentInvoice);
    		stmt.setString(2,currentTranTime);
    		stmt.setString(3,currentIsland);
	    	ResultSet rs = stmt.executeQuery();
    		while (rs.next()) {
    			int seq = rs.getInt("seq");
    			String pid = rs.getString("pid");
    			String name = (rs.getString("name"));
    			double price = rs.getDouble("price");
    			double qty = rs.getDouble("qty");
    			int amt = rs.getInt("amt");
    			String mark = rs.getString("mark");
    			r.addElement(new String[]{String.valueOf(seq),pid,name,String.valueOf(qty),String.valueOf(price),String.valueOf(amt),mark});
    		}
    		rs.close();
			// pad the item list with empty rows for sequence numbers 1 to 9 that are missing
			boolean found;
			// The flag is true when sequence c is missing. If only seqs 1 and 3 exist, rows 2 and
			// 4 to 9 are added, giving nine rows. Sequences above 9 are kept but never padded.
			for (int c=1;c<=9;c++) {
				found = true;
				for (int i=0;i<r.size();i++)
					if (((String[])r.get(i))[0].equals(String.valueOf(c))) {
						found = false;
						break;
					}
				if (found)
					r.addElement(new String[]{String.valueOf(c),"","","","","",""});
			}
			// Padding rows are appended at the end, so the rows are re-sorted on column 0 to put
			// them back in sequence order.
			r = DbUtil.sortRows(r,0,SWT.UP,null);
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
    	return r;
	}
	
	/**
	 * Deletes each given row, identified by its key values, from both the invoice and detail
	 * tables in a single transaction. Each row's cells are bound by position to the key columns in
	 * extendedColumns, so cell j must be key column j. Returns false and rolls back on any
	 * failure.
	 */
	final boolean saveInvoiceRows(final Vector rows) {
		PreparedStatement pstmt = null, pstmt2 = null;
    	try {
    		String s = "delete from "+invoiceTableName+" where ";
    		for (int i=0;i<extendedColumns.size();i++)
    			s += extendedColumns.get(i)[1]+"=? and ";
    		if (s.endsWith("and "))
    			s = s.substring(0,s.length()-4);
    		// The detail statement is the same DELETE with only the table name swapped, so both
    		// tables must use the same key column names.
    		String s2 = s.replace(invoiceTableName,detailTableName);
    		pstmt = conn.prepareStatement(s);
    		pstmt2 = conn.prepareStatement(s2);
    		for (int i=0;i<rows.size();i++) {
    			for (int j=0;j<((String[])rows.get(i)).length;j++) {
    				String type = extendedColumns.get(j)[3];
    				int size = Integer.valueOf(extendedColumns.get(j)[5]).intValue();	
					if (type.startsWith("int"))  {
		    			pstmt.setInt(j+1,Integer.valueOf(((String[])rows.get(i))[j]).intValue());
		    			pstmt2.setInt(j+1,Integer.valueOf(((String[])rows.get(i))[j]).intValue());
					}
					else if (type.startsWith("numeric")) {
		    			pstmt.setDouble(j+1,DataUtil.roundTo(Double.valueOf(((String[])rows.get(i))[j]).doubleValue(),size));
		    			pstmt2.setDouble(j+1,DataUtil.roundTo(Double.valueOf(((String[])rows.get(i))[j]).doubleValue(),size));
					}
					else if (type.startsWith("timestamp")) {
		    			// Slashes become dashes so that values in the yyyy/MM/dd form displayed
		    			// here parse with Timestamp.valueOf and Date.valueOf.
		    			pstmt.setTimestamp(j+1,java.sql.Timestamp.valueOf(((String[])rows.get(i))[j].replace("/","-")));
		    			pstmt2.setTimestamp(j+1,java.sql.Timestamp.valueOf(((String[])rows.get(i))[j].replace("/","-")));
					}
					else if (type.startsWith("date")) {
		    			pstmt.setDate(j+1,java.sql.Date.valueOf(((String[])rows.get(i))[j].replace("/","-")));
		    			pstmt2.setDate(j+1,java.sql.Date.valueOf(((String[])rows.get(i))[j].replace("/","-")));
					}
					else {
		    			pstmt.setString(j+1,((String[])rows.get(i))[j]);
		    			pstmt2.setString(j+1,((String[])rows.get(i))[j]);
					}
    			}
    			pstmt.addBatch();
    			pstmt2.addBatch();
    		}
    		// Both batches run inside one transaction; turning autocommit back on commits them
    		// together.
    		conn.setAutoCommit(false);
    		pstmt.executeBatch();
    		pstmt2.executeBatch();
    		conn.setAutoCommit(true);
    		pstmt.close();
    		pstmt2.close();
    		return true;
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
    		DbUtil.rollback(conn);
    		try {
    			pstmt.close();
    		} catch (Exception ex) {
    		}
    		try {
    			pstmt2.close();
    		} catch (Exception ex) {
    		}
    	}
		return false;
	}
	
	/**
	 * Saves the edited detail grid to the invoice row and, if the key changed, re-keys its item
	 * rows. Returns 1 when the invoice row was rewritten, 0 when the new key already belongs to
	 * another invoice (nothing is written), and -1 on failure.
	 */
	final int updateInvoiceDetail() {
		int r = 0;
		PreparedStatement stmt = null;
    	try {
	    	String sql = "update "+detailTableName+" set ";
	    	String where = " where ";
	    	boolean changed = false;
	    	// Copies each key column's edited value from grid row z into cell 10 and compares it
	    	// with the original in cell 9. At the same time it builds "update detail set k=?,...
	    	// where k=? and ..." to move item rows from the old key to the new one.
	    	for (int i=0;i<extendedColumns.size();i++) {
	    		String[] data = extendedColumns.get(i);
	    		int z = Integer.valueOf(extendedColumns.get(i)[8]).intValue();
	    		data[10] = detailTable.getItem(z).getText(1);
    			extendedColumns.set(i,data);
	            if (!data[9].equals(data[10]))
	            	changed = true;
		    	sql += data[1]+"=?,";
		    	where += data[1]+"=? and ";
	    	}
	    	sql = sql.substring(0,sql.length()-1)+where.substring(0,where.length()-4);
	    	PreparedStatement pstmt1;
	    	// From here on the current key is the edited one, so later reloads follow the invoice
	    	// under its new key.
	    	currentInvoice = detailTable.getItem(0).getText(1);
	    	currentTranTime = detailTable.getItem(1).getText(1);
	    	currentIsland = detailTable.getItem(2).getText(1);
	    	boolean exists = false;
	    	// A changed key is checked against existing invoice rows first, so an edit cannot take
	    	// over another invoice's key.
	    	if (changed) {
	    		where = " where ";
		    	for (int i=0;i<extendedColumns.size();i++) {
		    		String[] data = extendedColumns.get(i);
		    		where += data[1]+"=? and ";
		    	}
				if (where.endsWith("and "))
					where = where.substring(0,where.length()-4);
				PreparedStatement query = conn.prepareStatement("SELECT * FROM "+invoiceTableName+" "+where);
				try {
					for (int i=0;i<extendedColumns.size();i++) {
						String[] data = extendedColumns.get(i);
						bindColumnValue(query,i+1,data,data[10]);
					}
					ResultSet rs = query.executeQuery();
					exists = rs.next();
					rs.close();
				} finally {
					query.close();
				}
	    	}
	    	if (!exists) {
				pstmt1 = conn.prepareStatement(invoiceUpdateSql);
	    		for (int i=0;i<invoiceColumns.size();i++) {
	    			// Grid rows 0 to 16 supply columns 0 to 16 from the left value cell. Later
	    			// columns come from the right value cell of row i-17.
	    			String value = i<=16?detailTable.getItems()[i].getText(1):detailTable.getItems()[i-17].getText(3);
	    			String type = invoiceColumns.get(i)[3];
					int size = Integer.valueOf(invoiceColumns.get(i)[5]).intValue();
					// Empty numeric cells become 0. Timestamps shorter than 19 characters fall
					// back to the current date-time, and dates that are not 10 characters fall
					// back to today.
					if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double"))
				    	pstmt1.setInt(i+1,Integer.valueOf(value.length()==0?"0":value).intValue());
					else if (type.startsWith("numeric"))
						pstmt1.setDouble(i+1,DataUtil.roundTo(Double.valueOf(value.length()==0?"0":value).doubleValue(),size));
					else if (type.startsWith("timestamp")) {
						if (value.length()>=19)
							pstmt1.setTimestamp(i+1,java.sql.Timestamp.valueOf(value.substring(0,19).substring(0,19).replace("/","-")));
						else
							pstmt1.setTimestamp(i+1,java.sql.Timestamp.valueOf(DataUtil.getDateTime().replace("/","-")));
					}
	        		else if (invoiceColumns.get(i)[3].startsWith("date")) {
	        			if (value.length()==10)
	            			pstmt1.setDate(i+1,java.sql.Date.valueOf(value.replace("/","-")));
	        			else
	            			pstmt1.setDate(i+1,java.sql.Date.valueOf(DataUtil.getDate().replace("/","-")));
	        		}
	    			else
				    	pstmt1.setString(i+1,value);
	    		}
	    		// The original key values are bound from parameter 35 on, after the 34 column
	    		// values. This means invoiceUpdateSql sets every column and then matches the old
	    		// key.
	    		for (int i=0;i<extendedColumns.size();i++) {
	    			String[] data = extendedColumns.get(i);
	    			String type = extendedColumns.get(i)[3];
					int size = Integer.valueOf(extendedColumns.get(i)[5]).intValue();
					if (type.startsWith("int"))
				    	pstmt1.setInt(i+35,Integer.valueOf(data[9]).intValue());
					else if (type.startsWith("numeric"))
						pstmt1.setDouble(i+35,DataUtil.roundTo(Double.valueOf(data[9]).doubleValue(),size));
					else if (type.startsWith("timestamp"))
						pstmt1.setTimestamp(i+35,java.sql.Timestamp.valueOf(data[9].replace("/","-")));
	        		else if (type.startsWith("date"))
		    			pstmt1.setDate(i+35,java.sql.Date.valueOf(data[9].replace("/","-")));
	        		else
		    			pstmt1.setString(i+35,data[9]);
	    		}
	    		pstmt1.addBatch();
	    		conn.setAutoCommit(false);
	    		pstmt1.executeBatch();
	    		// The invoice row is committed here, before the item rows are re-keyed below.
	    		conn.setAutoCommit(true);
	    		pstmt1.close();
				r = 1;
	    	}
				
    		if (exists)
    			return r;
    		// New key values go to the SET parameters 1..n and original values to the WHERE
    		// parameters n+1..2n. This update runs even when the key did not change.
    		stmt = conn.prepareStatement(sql);
    		int n = extendedColumns.size();
    		for (int i=0;i<n;i++) {
    			String[] data = extendedColumns.get(i);
    			bindColumnValue(stmt,i+1,data,data[10]);
    			bindColumnValue(stmt,n+i+1,data,data[9]);
    		}
    		stmt.executeUpdate();
			recalcTotals();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
    		DbUtil.rollback(conn);
    		r=-1;
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
    	return r;
	}	

	/**
	 * Binds one value using the column's type from definition cell 3 and its scale from cell 5.
	 * Unlike the grid-saving code, it does not turn empty input into zero, so an empty int or
	 * numeric value throws and the caller's catch handles it.
	 */
	private void bindColumnValue(final PreparedStatement ps,final int index,final String[] column,final String value) throws Exception {
		String type = column[3];
		int size = Integer.valueOf(column[5]).intValue();
		if (type.startsWith("int"))
			ps.setInt(index,Integer.valueOf(value).intValue());
		else if (type.startsWith("numeric"))
			ps.setDouble(index,DataUtil.roundTo(Double.valueOf(value).doubleValue(),size));
		else if (type.startsWith("timestamp"))
			ps.setTimestamp(index,java.sql.Timestamp.valueOf(value.replace("/","-")));
		else if (type.startsWith("date"))
			ps.setDate(index,java.sql.Date.valueOf(value.replace("/","-")));
		else
			ps.setString(index,value);
	}

	/**
	 * Saves item row r of itemTable under the current key. It updates the stored line when that
	 * sequence exists and inserts it otherwise. Totals, the grid and the invoice list are then
	 * recomputed and reloaded, even if the save failed.
	 */
	final void saveItem(final int r) {
		PreparedStatement stmt = null;
    	try {
    		stmt = conn.prepareStatement("select * from "+detailTableName+" where invoice=? and tran_time=? and island=? and seq=?");
    		String item = itemTable.getItems()[r].getText(0);
    		// An empty sequence cell saves as sequence 1.
    		int sequence = item.length()==0?1:Integer.valueOf(item).intValue();
    		String qty = itemTable.getItems()[r].getText(3);
    		String price = itemTable.getItems()[r].getText(4);
    		// The amount is recomputed, not taken from the cell. Quantity is rounded to 3 places
    		// and price to 5, and their product to 0 places, so 2.5 × 31.2 gives 78. The result is
    		// written back into column 5.
    		int amount = (int)DataUtil.multiplyRound((qty.length()==0?0.0:DataUtil.roundTo(Double.valueOf(qty).doubleValue(),3)),(price.length()==0?0.0:DataUtil.roundTo(Double.valueOf(price).doubleValue(),5)),0);
    		itemTable.getItems()[r].setText(5,String.valueOf(amount));
			PreparedStatement pstmt1 = conn.prepareStatement(detailInsertSql);
			PreparedStatement pstmt2 = conn.prepareStatement(detailUpdateSql);
			stmt.setString(1,currentInvoice);
			stmt.setString(2,currentTranTime);
			stmt.setString(3,currentIsland);
			stmt.setInt(4,sequence);
	    	ResultSet rs = stmt.executeQuery();
	    	boolean exists = rs.next();
	    	rs.close();
	    	if (exists) {
	    		// Item column i maps to detail column i+3. Columns 3 and 4 are swapped because the
	    		// item table shows quantity before price, while the detail table stores price
	    		// before quantity.
	    		for (int i=1;i<itemTable.getColumnCount();i++) {
	    			String type = detailColumns.get(i+3)[3];
					String size = detailColumns.get(i+3)[5];
					String value = itemTable.getItems()[r].getText(i);
					if (i==3)
						value = itemTable.getItems()[r].getText(4);
					else if (i==4)
						value = itemTable.getItems()[r].getText(3);
					if (type.startsWith("int") ||  type.startsWith("smallint") || type.startsWith("double"))
				    	pstmt2.setInt(i,Integer.valueOf(value.length()==0?"0":value).intValue());
					else if (type.startsWith("numeric"))
						pstmt2.setDouble(i,DataUtil.roundTo(Double.valueOf(value.length()==0?"0":value).doubleValue(),Integer.valueOf(size.length()==0?"0":size).intValue()));
					else
						pstmt2.setString(i,value);
	    		}
	    		// Parameters 1 to 6 carry the item values and 7 to 10 carry the key and sequence,
	    		// which is the layout detailUpdateSql must have.
	    		pstmt2.setString(7,currentInvoice);
	    		pstmt2.setString(8,currentTranTime);
	    		pstmt2.setString(9,currentIsland);
	    		pstmt2.setInt(10,sequence);
	    		pstmt2.addBatch();
	    		conn.setAutoCommit(false);
	    		pstmt2.executeBatch();
	    		conn.setAutoCommit(true);
	    		pstmt2.close();
	    	} else {
				// For an insert, the key and sequence come first (1 to 4) and the item values
				// follow at 5 to 10.
				pstmt1.setString(1,currentInvoice);
				pstmt1.setString(2,currentTranTime);
				pstmt1.setString(3,currentIsland);
				pstmt1.setInt(4,sequence);
	    		for (int i=1;i<itemTable.getColumnCount();i++) {
	    			String type = detailColumns.get(i+3)[3];
					String size = detailColumns.get(i+3)[5];
					String value = itemTable.getItems()[r].getText(i);
					if (i==3)
						value = itemTable.getItems()[r].getText(4);
					else if (i==4)
						value = itemTable.getItems()[r].getText(3);
					if (type.startsWith("int") ||  type.startsWith("smallint") || type.startsWith("double"))
				    	pstmt1.setInt(i+4,Integer.valueOf(value.length()==0?"0":value).intValue());
					else if (type.startsWith("numeric"))
						pstmt1.setDouble(i+4,DataUtil.roundTo(Double.valueOf(value.length()==0?"0":value).doubleValue(),Integer.valueOf(size.length()==0?"0":size).intValue()));
					else
						pstmt1.setString(i+4,value);
	    		}
	    		pstmt1.addBatch();
	    		conn.setAutoCommit(false);
	    		pstmt1.executeBatch();
	    		conn.setAutoCommit(true);
	    		pstmt1.close();
	    	}
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    		DbUtil.rollback(conn);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
		// Totals are written before reloading so that the refreshed grid and list show the new
		// amounts. itemTable itself is not refilled here.
		recalcTotals();
    	detailRows = queryDetails();
		fillDetailTable();
   		invoiceRows = loadInvoices();
		fillInvoiceTable();
	}
	
	/**
	 * Recomputes the invoice amount and tax from the item amounts and writes them to the current
	 * invoice row. It reads type, tax type, amount and tax from grid rows 3, 8, 6 and 7, and the
	 * grid itself is not updated.
	 */
	private void recalcTotals() {
		int amount,tax;
		PreparedStatement stmt = null;
    	try {
    		String mount = detailTable.getItems()[6].getText(1);
    		String texs = detailTable.getItems()[7].getText(1);
    		amount = mount.length()==0?0:Integer.valueOf(mount).intValue();
    		tax = texs.length()==0?0:Integer.valueOf(texs).intValue();
    		int sum = 0;
    		String invoiceType = detailTable.getItems()[3].getText(1);
    		String taxType = detailTable.getItems()[8].getText(1);
    		for (int i=0;i<itemTable.getItemCount();i++) {
    			String item = itemTable.getItems()[i].getText(1);
    			String name = itemTable.getItems()[i].getText(2);
    			String subamount = itemTable.getItems()[i].getText(5);
    			// For types starting with "M", an item counts when it has a name. For all other
    			// types it needs a product code. The amounts are rounded to whole numbers before
    			// summing.
    			if ((invoiceType.startsWith("M") || item.length()!=0) && (!invoiceType.startsWith("M") || name.length()!=0))
    				sum += subamount.length()==0?0:(int)DataUtil.roundTo(Double.valueOf(subamount).doubleValue(),0);
    		}
    		// For M3 with tax type TX, the item sum is net and tax is added on top. With a rate of
    		// 0.05 and a sum of 1000, tax is 50 and the amount 1050. Stored values within 1 of
    		// these are kept, so 1049/49 stays while 1000/0 is replaced.
    		if (invoiceType.equals("M3")) {
    			if (taxType.equals("TX")) {
    	    		int computedTax = (int)(DataUtil.multiplyRound(sum,Bootstrap.settings.getTaxRate(),1));
    	    		int computedAmount = sum+computedTax;
    	    		if (Math.abs(amount-computedAmount)>1 || Math.abs(tax-computedTax)>1) {
    	    			amount = computedAmount;
    	    			tax = computedTax;
    	    		}
    			} else {
    				amount = sum;
    				tax=0;
    			}
    		} else {
    			// Other types treat the sum as tax-inclusive. For TX, tax is sum/(1+rate) times
    			// rate, so at 0.05 a sum of 1050 gives 1050/1.05 = 1000 and a tax of 50. The
    			// amount stays 1050.
    			amount = sum;
    			if (taxType.equals("TX")) {
        			double taxRate = Bootstrap.settings.getTaxRate();
    		    	amount = sum;
    		    	tax = (int)DataUtil.multiplyRound(DataUtil.divideRound(amount,(1+taxRate),2),taxRate,1);
    			} else
    				tax=0;
    		}
			stmt = conn.prepareStatement("update "+invoiceTableName+" set inv_amt="+amount+",inv_tax="+tax+" where invoice=? and tran_time=? and island=?");
			stmt.setString(1,currentInvoice);
			stmt.setString(2,currentTranTime);
			stmt.setString(3,currentIsland);
			stmt.executeUpdate();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
	}

	/**
	 * Returns the current invoice's rep count for type "E" and -2 for any other type. It returns 0
	 * when the row is missing or the query fails.
	 */
	final int getReprintCount() {
    	int r = 0;
		PreparedStatement stmt = null;
    	try {
    		stmt = conn.prepareStatement("select rep,invoice_type from "+invoiceTableName+" where invoice=? and tran_time=? and island=?");
    		stmt.setString(1,currentInvoice);
    		stmt.setString(2,currentTranTime);
    		stmt.setString(3,currentIsland);
    		ResultSet rs = stmt.executeQuery();
    		if (rs.next()) {
    			r = rs.getInt(1);
    			if (!(rs.getString(2).equals("E")))
    				r = -2;
    		}
    		rs.close();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
		return r;
	}
	
	/**
	 * Submits the invoice shown in the grid, with its complete item rows, through InvoiceUploader.
	 * The call blocks for 2 seconds after each copy. It returns the result of the last copy, or
	 * false when there are no usable items or a grid number fails to parse.
	 */
	final boolean uploadInvoices(String remark,boolean duplicate,boolean safe) {
		boolean r = false;
    	try {
    		String invoice = detailTable.getItem(0).getText(1);
    		String date = detailTable.getItem(1).getText(1);
    		String island = detailTable.getItem(2).getText(1);
    		String uid = detailTable.getItem(4).getText(1);
    		String amount = detailTable.getItem(5).getText(1);
    		int total = Integer.valueOf(detailTable.getItem(6).getText(1)).intValue();
    		int tax = Integer.valueOf(detailTable.getItem(7).getText(1)).intValue();
    		String taxType = detailTable.getItem(8).getText(1);
    		// The right value cell of row 9 holds invoice column 26. Any value other than -1 sets
    		// the move flag.
    		String donate = detailTable.getItem(9).getText(3);
    		int donateMark = Integer.valueOf(donate).intValue();
    		Vector items = new Vector();
    		for (int i=0;i<itemTable.getItemCount();i++) {
    			TableItem item = (itemTable.getItem(i));
    			// An item needs a code or a name, plus quantity, price and amount. Price and
    			// quantity are swapped back into price-then-quantity order for the job.
    			if ((item.getText(1).length()!=0 || item.getText(2).length()!=0) && (item.getText(3).length()!=0) && (item.getText(4).length()!=0) && (item.getText(5).length()!=0))
    				items.addElement(new String[]{item.getText(1),item.getText(2),item.getText(4),item.getText(3),item.getText(5),item.getText(6)});
    		}
    		boolean move = donateMark!=-1;
    		if (items.size()>0) {
		    	// Without a unified number only one copy is sent; otherwise fileStore.printCopies
		    	// are sent.
		    	int copies = uid.length()==0?1:Bootstrap.fileStore.printCopies;
		    	for (int i=1;i<=copies;i++) {
		    		r = InvoiceUploader.submitJob(invoice,date,island,uid,amount,total,tax,taxType,remark,items,move,duplicate,safe);
					Thread.sleep(2000);
		    	}
    		}
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	}
    	return r;
	}

	/**
	 * Classifies the current invoice, and the first matching test wins: 1 for donate_mark "1",
	 * then 0 for a carrier type, 3 if reprinted, 4 if cancelled, 5 if voided, and 0 otherwise. A
	 * row that is both reprinted and cancelled gives 3. A missing row or an error gives -1.
	 */
	final int getInvoiceStatus() {
    	int r = -1;
		PreparedStatement stmt = null;
    	try {
			stmt = conn.prepareStatement("select * from "+invoiceTableName+" where invoice=? and tran_time=? and island=?");
			stmt.setString(1,currentInvoice);
			stmt.setString(2,currentTranTime);
			stmt.setString(3,currentIsland);
	    	ResultSet rs = stmt.executeQuery();
	    	if (rs.next()) {
	    		if (rs.getString("donate_mark").equals("1"))
	    			r = 1;
	    		else if (rs.getString("carrier_type").length()>0)
	    			r = 0;
	    		else if (rs.getInt("rep")>0)
	    			r = 3;
	    		else if (rs.getString("cancel_time").length()>0)
	    			r = 4;
	    		else if (rs.getString("void_time").length()>0)
	    			r = 5;
	    		else
	    			r = 0;
    		}
	    	rs.close();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
    	return r;
	}

	/**
	 * Looks up limit_day for the s_invoice_limit range that contains date. It returns -1 when the
	 * table is absent, no range matches, or the row's mark is a valid 19-character date-time that
	 * is not later than now.
	 */
	final int getDateLimit(final String date) {
		int dateLimit = -1;

		if (!DbUtil.tableExists(conn,"s_invoice_limit"))
			return -1;

    	String dateTime = DataUtil.getDateTime();
		Statement stmt = null;
    	try {
			stmt = conn.createStatement();
	    	ResultSet rs = stmt.executeQuery("select * from s_invoice_limit where ('"+date+"' between date_start and date_end)");
	    	if (rs.next()) {
	    		String status = rs.getString("mark");
               	boolean gmail = true;
				// Both strings share the same date-time form, so comparing them as text orders
				// them in time.
				if (status.length()==19 && DataUtil.isValidDateTime(status) && dateTime.compareTo(status)>=0)
					gmail = false;
				if (gmail)
					dateLimit = rs.getInt("limit_day");
    		}
	    	rs.close();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
		return dateLimit;	
	}	
	
	/**
	 * Only 8-character numbers are looked up, on a connection taken from
	 * Bootstrap.getTempConnection(). Any other length, a missing row or a failure returns "".
	 */
	static String getCompanyName(final String uid) {
		if (uid.length()!=8)
			return "";
    	String r = "";
		PreparedStatement stmt = null;
    	try {
			stmt = Bootstrap.getTempConnection().prepareStatement("SELECT * FROM s_company where uid=?");
			stmt.setString(1,uid);
	    	ResultSet rs = stmt.executeQuery();
	    	if (rs.next())
	    		r = (rs.getString("name"));
	    	rs.close();
    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
    	} finally {
    		try {
    			stmt.close();
    		} catch (Exception e) {
    		}
    	}
		return r;
	}

	/**
	 * Sets the shift on every row whose invoice number is in the list, matching on number only and
	 * not on tran_time or island. All updates commit together, and an empty list still returns
	 * true.
	 */
	public final boolean updateInvoiceShift(final Vector invoices,final String shift) {
	   	try {
    		String sql = "update "+invoiceTableName+" set shift=? where invoice=?";
    		PreparedStatement pstmt = conn.prepareStatement(sql);
    		for (int i=0;i<invoices.size();i++) {
    			String number = (String)invoices.get(i);
	   			pstmt.setString(1,shift);
	   			pstmt.setString(2,number);
	    		pstmt.addBatch();
    		}
    		conn.setAutoCommit(false);
    		pstmt.executeBatch();
    		conn.setAutoCommit(true);
    		pstmt.close();
    		return true;
	   	} catch (Exception e) {
	    	System.err.println("invoice_shift_change :"+e);
	    	DbUtil.rollback(conn);
	   	}
		return false;
	}

	/**
	 * Supplies the labels passed to DbUtil.getColumnDefinitions: 34 for the invoice table and 10
	 * for any other table name. The label order decides which column each grid row and item cell
	 * refers to.
	 */
	private String[] getColumnNames(String table) {
		if (table.equals(invoiceTableName))
			return new String[]{"發票號碼(upper)","日期時間#date_time","島別#island","類型(u)#invoice_type","統一編號","車號(u)","總金額(i)","稅額(i)","稅別(u)#tax_type","列印與否","是否捐贈","捐贈對象","載具型式","載具顯碼","載具隱碼","隨機碼","作廢時間#date_time","作廢原因","指定上傳模式","開立上傳時間","開立上傳狀態","開立上傳錯誤碼","作廢上傳時間","作廢上傳狀態","作廢上傳錯誤碼","信用卡號","補印","註銷時間","註銷原因","註銷上傳時間","註銷上傳狀態","註銷上傳錯誤碼","檢核","班別"};
		return new String[]{"發票號碼","日期時間","島","序","商品編號","商品名稱","單價","數量","金額","註記"};
	}

	public static String getCompanyCode() {
		return companyCode;
	}

	public static void setCompanyCode(final String companyCode) {
		InvoiceEditorWindow.companyCode = companyCode;
	}

	public static String getBranchCode() {
		return branchCode;
	}

	public static void setBranchCode(final String branchCode) {
		InvoiceEditorWindow.branchCode = branchCode;
	}

	public static String getOperatorId() {
		return operatorId;
	}

	public static void setOperatorId(final String operatorId) {
		InvoiceEditorWindow.operatorId = operatorId;
	}

	public static String getTerminalId() {
		return terminalId;
	}

	public static void setTerminalId(final String terminalId) {
		InvoiceEditorWindow.terminalId = terminalId;
	}

	public static String getDeviceKey() {
		return deviceKey;
	}

	public static void setDeviceKey(final String deviceKey) {
		InvoiceEditorWindow.deviceKey = deviceKey;
	}

	public static String getDeviceSecret() {
		return deviceSecret;
	}

	public static void setDeviceSecret(final String deviceSecret) {
		InvoiceEditorWindow.deviceSecret = deviceSecret;
	}

	/**
	 * Reads shopCode; no getter for branchName exists apart from this one.
	 */
	public static String getBranchName() {
		return shopCode;
	}

	public static void setShopCode(final String shopCode) {
		InvoiceEditorWindow.shopCode = shopCode;
	}

	public static String getMachineCode() {
		return machineCode;
	}

	public static void setMachineCode(final String machineCode) {
		InvoiceEditorWindow.machineCode = machineCode;
	}

	public static boolean isReadOnly() {
		return readOnly;
	}

	public static void setReadOnly(final boolean readOnly) {
		InvoiceEditorWindow.readOnly = readOnly;
	}

	public static String getInvoiceMonth() {
		return invoiceMonth;
	}

	public static void setInvoiceMonth(final String invoiceMonth) {
		InvoiceEditorWindow.invoiceMonth = invoiceMonth;
	}
}
