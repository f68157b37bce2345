/*
 * Builds and runs a window for one month of transactions: a summary table with one row per
 * customer plus a totals row, beside a detail table of one customer's transaction lines. Rows come
 * from JDBC queries on tables whose names end in the month, are kept as String[] rows in the
 * summary and detail vectors, and are copied into the SWT tables by the fill methods. The
 * constructor loads the data, builds the widgets and then runs the event loop itself, so it
 * returns only after the window is disposed. Package-visible fields such as table, summaryRows,
 * custId, pageSize and dir are shared with the sort, load and listener classes.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final 
class
TransactionReport2 extends Thread implements Runnable
{
	Shell shell;
	private Display display;
	private Cursor cursor;  
	SwtImageBuffer bundle = new SwtImageBuffer();
 	
	Table table;
	private Table detailTable;
	
	/**
	 * Customer whose lines the detail query fetches; empty means none is chosen yet, and
	 * querySummary then picks the first customer.
	 */
	String custId = "";
	
	/**
	 * Both vectors hold String[] rows in table column order; after a successful query the summary
	 * ends with a totals row.
	 */
	Vector summaryRows, detailRows;
	
	private Group summaryGroup, detailGroup;
	
	/**
	 * Starts at 12 and is recomputed from the visible table height each time packColumns runs.
	 */
	int pageSize = 12;
	
	private ToolBar[] toolBars;
	
	String tranTable, tranDetlTable;
	
	Connection conn;
	
	/**
	 * When non-empty, this condition is ANDed into the summary query's where clause.
	 */
	private String extraWhere = ""; 
 
	String month;
	
	/**
	 * Current sort direction, SWT.UP or SWT.DOWN; SortTask10 writes it and the progress label
	 * reads it.
	 */
	int dir = SWT.UP;

	public 
	TransactionReport2(Shell parent, String month)
	{
		conn = Bootstrap.getReportConnection(); 

		this.month = month;
		// A month of "m1" gives d_tran_m1 and d_tran_detl_m1; both names are spliced into the SQL
		// text.
		tranTable = "d_tran_" + this.month;
		tranDetlTable = "d_tran_detl_" + this.month;
 
		Bootstrap.queryResults.clearLabels();
		// The summary must load first: querySummary fills custId from the first customer when it
		// is empty, and queryDetail binds custId as its only parameter.
		summaryRows = loadSummary();
		detailRows = queryDetail();
		Bootstrap.queryResults.clearRows();
 
	    try
	    {        
			display = Display.getDefault();                      
			
		    shell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX);

		    cursor = new Cursor(display, SWT.CURSOR_HAND);

		    Monitor[] monitor = display.getMonitors();
			
			// On a 1920 by 1080 monitor the window is 1920 by 1026, since 1080 times 0.95 is 1026
			// after the int cast.
			int width = monitor[0].getBounds().width, 
				height = (int) (monitor[0].getBounds().height * 0.95);			
			
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(width, height);
			
			// The window is as wide as the monitor, so x is the monitor's own x; y moves down by
			// (1080 - 1026) / 2 = 27.
			int x = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - width ) / 2), 
			y =monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - height) / 2); 
			
			shell.setBounds(x, y, width, height);	
			
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("月份 " + month + " [ 簽帳明細表 ]");
			
			Composite wrapper =  new Composite(shell, SWT.NONE);
			wrapper.setLayout(new FillLayout(SWT.VERTICAL));
		
			wrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			GridLayout G_L;			
			(G_L = new GridLayout()).numColumns = 2;
			// This replaces the FillLayout set two lines above, so the summary and detail groups
			// sit side by side in a two-column grid.
			wrapper.setLayout(G_L);			
			

			summaryGroup = new Group (wrapper, SWT.NONE);				
			summaryGroup.setLayout(new GridLayout(1, false));
			summaryGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
 
			table = new Table(summaryGroup, 			 
				SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE
			); 
			
			GridData gridData =  new GridData(GridData.FILL_BOTH);

			table.setLayoutData(gridData);
			table.setCursor(cursor);

			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK)); 
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			 
			String[] 
			titles = {  "客戶代碼", "簡稱", "交易總金額" };

		    TableColumn[] 
			column = new TableColumn[3]; 
			
			for (int i = 0; i < column.length; i++) { column[i] = new TableColumn(table, i <= 1 ? SWT.LEFT : SWT.RIGHT);
				column[i].setResizable(true); 
				column[i].setText(titles[i]);
				// The summary columns share two fifths of the window: 1920 * 2 / 5 / 3 = 256
				// pixels each, until packColumns sizes them to their content.
				column[i].setWidth((width << 1) / 5 / column.length);
				// The tooltip text is fixed here from dir's value at construction.
				column[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// Each column gets its own listener holding its index, which becomes the sort key
				// column.
				SortColumnListener6 listener = new SortColumnListener6(this, i);
				
			    column[i].addListener(SWT.Selection, listener);
			}
			
			// The initial ascending arrow on column 0 matches querySummary's order by cust_id.
			table.setSortColumn(column[0]);
			table.setSortDirection(SWT.UP); 
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			
			SummaryItemFiller filler = new SummaryItemFiller(this); 
			table.addListener(SWT.SetData, filler);
			
			TableSelectionListener8 listener8 = new TableSelectionListener8(this);
			table.addListener(SWT.Selection, listener8);

			detailGroup =  new Group(wrapper, SWT.NONE);				
			detailGroup.setLayout(new GridLayout(1, false));
			// Unlike the summary group, this group fills its width but does not claim extra
			// height.
			detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			detailGroup.setText("明細表");
			detailGroup.setEnabled(true);
 
			detailTable = new Table(detailGroup,
				SWT.VIRTUAL | SWT.BORDER | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.SINGLE
			);

			gridData = new GridData(GridData.FILL_BOTH);

			detailTable.setLayoutData(gridData);
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK)); 
			
			String[]
			titlesDetail = {  "日期時間", "序", "商品名稱", "數量", "單價", "金額" };

		    TableColumn[] 
			columnDetail = new TableColumn[6]; 
			
			for (int i = 0; i < columnDetail.length; i++) {
				columnDetail[i] = new TableColumn(detailTable, i > 1 ? SWT.RIGHT : SWT.LEFT);
				columnDetail[i].setText(titlesDetail[i]);
				columnDetail[i].setResizable(true);
				// The detail columns share three fifths of the width: 1920 * 3 / 5 / 6 = 192
				// pixels each, before packing.
				columnDetail[i].setWidth(width * 3 / 5 / columnDetail.length);
			}
			
			detailTable.setFont(Bootstrap.userSession.getFont(9));
			
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			
			ItemHeightListener3 listener3 = new ItemHeightListener3(this);
			
			detailTable.addListener(SWT.MeasureItem, listener3);
			
			
			// command and menuIcon are parallel: entry i of each goes onto the same tool item, so
			// both arrays must keep the same length and order.
			String[] command = {"整理", "上頁", "下頁", "最前端", "最末端", "切換月份", "離開"};
			
			Image[] menuIcon = { 
				Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Save"), Bootstrap.displayState.imageByName("Quit")
			};

			Composite buttonPane = new Composite(shell, SWT.NONE);			

			buttonPane.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// One equal-width grid column per icon puts all the toolbars in a single row.
			buttonPane.setLayout(new GridLayout(menuIcon.length, true));

		    buttonPane.addPaintListener(new GradientBackgroundPainter13(this));

			toolBars = new ToolBar[command.length];
			
			for (int i  = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(buttonPane, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));

				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0))); 
				toolBars[i].setCursor(cursor);

				ToolItem CommonBarItem = new ToolItem(toolBars[i], SWT.PUSH);
				CommonBarItem.setText(command[i]);	  
				CommonBarItem.setImage(menuIcon[i]);  
 
				// Each tool item gets its own listener, built with that item.
				PageNavToolbarListener pageNavToolbarListener = new PageNavToolbarListener(this, CommonBarItem);
				
				CommonBarItem.addSelectionListener(pageNavToolbarListener);
				
			}
			
			SelectionVetoListener6 listener_06 = new SelectionVetoListener6(this);
			
			shell.addListener(SWT.Traverse, listener_06);
			
			shell.open();

			fillSummaryTable();
			
			fillDetailTable();

		    // The constructor blocks here until the report window is disposed.
		    while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) { 
					display.sleep();
				}
			}    
		}

		catch (Exception e) { 
		    // getStackTrace()[1] is the frame of the running method, so the message names the
		    // constructor; the exception is only printed and construction stops.
		    System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);

		}

		// Reached both after the window closes and after a failure, so the parent is re-enabled in
		// either case.
		parent.setEnabled(true);
	}	
	
	private void
	packColumns(final Table table)
	{
		// Each column is resized to fit its current content, so packing must follow filling.
		for (TableColumn column : table.getColumns()) column.pack();

		// number of rows that fit into the visible table area
		pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
		           / (table.getItemHeight() + table.getGridLineWidth());
	}

	final 
	void     
	fillSummaryTable()					 
	{
		// The table is rebuilt from summaryRows on each call, for example after a sort has
		// replaced the vector.
		table.removeAll();
		// Redraw stays off while items are added and is turned back on below, avoiding a repaint
		// per row.
		table.setRedraw(false);		 
		    
		for (int i = 0; i < summaryRows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) summaryRows.get(i));
			
			// When no customer is chosen, the text of column 1 of the first row is taken.
			if (custId.length() == 0)
			{
				custId = table.getItems()[i].getText(1);
			}
				
			// The row whose first cell equals custId is scrolled to the top and selected; if
			// several rows match, the last one wins.
			if (table.getItems()[i].getText(0).equals(custId)) {
				table.setTopIndex(i);
				table.setSelection(i);
			}
				
			// The totals row is recognised by its first cell and coloured green with red text.
			if (item.getText(0).equals("合計")) {
				item.setBackground(new Color(display, new RGB(187, 255, 187)));
				item.setForeground(new Color(display, new RGB(255, 0, 0)));
			}
		}
			
	    table.setRedraw(true);		    
	    packColumns(table);
		// Minus one leaves out the totals row: five customers plus the totals row give 6 rows and
		// the label 5.
		summaryGroup.setText("總筆數 " + (summaryRows.size() - 1));
		
		if (summaryRows.size() == 0)
			custId = "";
	}
		
	final 
	void     
	fillDetailTable()					 
	{
		// Every detail row is added, and the count below includes all of them, since the detail
		// vector has no totals row.
		detailTable.removeAll();
		
		for (int i = 0; i < detailRows.size(); i++) {
			TableItem item = new TableItem(detailTable, SWT.NONE);	
			item.setText((String[]) detailRows.get(i));
		}
			
		packColumns(detailTable);
		detailGroup.setText("總筆數 " + detailRows.size());
	}

	// shows a progress window while the summary rows are loaded on the UI thread
	final 	      
	Vector  
	loadSummary() 
	{	
		// Reset first, so that if the task skips the query because the bar is disposed, or
		// something throws, an empty vector is returned.
		summaryRows = new Vector<String[]>();	 
		
		try {			

			Display display = Display.getDefault();

			// The shell has no parent because the constructor calls this before the report shell
			// exists.
			Shell shell = new Shell(SWT.BORDER);
			Monitor[] monitor = display.getMonitors();
			
			shell.setSize(500, 60);
			// Centred on the first monitor: a 500 by 60 shell on 1920 by 1080 lands at (710, 510).
			shell.setBounds(monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - 500) / 2), 
			                monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 60) / 2), 500, 60);

			shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));

			BorderPainter25 borderPainter = new BorderPainter25(this, shell, display);

			shell.addPaintListener(borderPainter);
				
			ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);

			ProgressPercentPainter8 percentPainter = new ProgressPercentPainter8(this, bar, display);

			bar.addPaintListener(percentPainter);

			// LoadThread10's syncExec runs only while the loop below dispatches, and LoadTask9
			// closes the shell, which ends that loop.
			LoadThread10 loader = new LoadThread10(this, display, bar, shell);
			loader.start();

			shell.setActive();
			shell.open();
		    while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();					
				}
			}
		} catch (Exception e) {
		}
		
		// Returns the field that LoadTask9 replaced with querySummary's result; any exception
		// above is ignored.
		return summaryRows;
	} 
	
	@SuppressWarnings("unchecked")
	final 
	Vector  
	querySummary(ProgressBar bar)
	{			
		Vector summary = new Vector<String []>();
		
		Statement stmt = null;
			
		try {
			// The statement comes from the connection Bootstrap returns at call time, not from
			// conn, and is closed in finally.
			stmt = Bootstrap.getReportConnection().createStatement(); 
			// length(shift)=9 is applied in every case; extraWhere is only added when it has text.
			String  
			whereClause = extraWhere.length() == 0
						? " where length(shift)=9" : " where length(shift)=9 and " + extraWhere;
				
			int count = 0, grandTotal = 0, percent;

		    String  
			custJoins = DbUtil.buildJoinClauses(tranTable, new String[] {"cust_id"}, "d_customer", new String[] {"cust_id"});

		    // Selected columns are the customer id, the customer's s_name and the sum of real_amt,
		    // matching the three summary columns.
		    String  
			custTranFields =  
			   DbUtil.buildColumnLists(tranTable, new String[]  {	"cust_id" } )  + "," +
			   DbUtil.buildColumnLists("d_customer", new String[] {       "s_name" } )  + "," + "sum(" +
			   DbUtil.buildColumnLists(tranTable, new String[]  {	     "real_amt"} ) + ")";

            // The query keeps rows with payment '903', a non-empty cust_id and void of at most 1,
            // and groups them per customer id and name, ordered by id. The appended " and (...)"
            // depends on whereClause starting with where.
            ResultSet
			rs  = stmt.executeQuery
						   ( "SELECT " + custTranFields	 		         + " FROM " + tranTable + " "  + custJoins + " " + whereClause + 	
						     " and (payment='903' and length("  +  
								  tranTable + ".cust_id)>0 and void<=1)" 	+ 
						     "  group by " + tranTable + ".cust_id,d_customer.s_name order by " +  tranTable + ".cust_id"
			               );
		    
            while (rs.next())
            {
                // (100 * count) / 100 reduces to count, so reading the fifth row sets the bar to
                // 4.
                percent  = (100 * count++) / 100;
                bar.setSelection(percent); 
				
               	String custId = rs.getString(1), custName = rs.getString(2); 
               	// The sum is read as an int and grandTotal adds the sums up as an int.
               	int amount = rs.getInt(3);
				
				grandTotal += amount;
				summary.addElement(new String[] {custId, custName, String.valueOf(amount)});
			}	         			

			rs.close();
				
			// Without braces, only the custId assignment is guarded, so the totals row below is
			// added on every successful run; with no customers, the summary is the single totals
			// row with 0.
			if (summary.size() > 0) 			
				if (custId.length() == 0)
					custId = ((String[]) summary.get(0))[0];
				
           	summary.addElement(new String[] {"合計", "", String.valueOf(grandTotal)});
		} 
		catch (Exception e) {
			// On failure, the rows read so far are returned without a totals row.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }
		finally { 
			// If createStatement failed, stmt is still null, and the exception from close is
			// swallowed by the empty catch.
			try { stmt.close();	
		    } catch (Exception e) {
		} }
		
		return summary; 		
	}

	@SuppressWarnings("unchecked")
	final 
	Vector  
	queryDetail()
	{
		Vector detail = new Vector<String[]>();
		
		PreparedStatement stmt = null;
			
		try {
		    // The detail table is joined to the transaction table on shift, island, gun_no and
		    // tran_time, so cust_id and void can filter the lines.
		    String  
			tranJoins = DbUtil.buildJoinClauses(tranDetlTable, new String[] {"shift", "island", "gun_no", "tran_time"}, 
				tranTable, new String[] {"shift", "island", "gun_no", "tran_time"});

            String
			tranDetlFields = DbUtil.buildColumnLists(tranDetlTable, new String[] {"tran_time", "seq", "product_name", "qty", "price", "amt" } );

		    // custId is bound as the parameter, and lines come ordered by time, then sequence.
		    stmt = conn.prepareStatement("select " + tranDetlFields + " from " + tranDetlTable + " " + 
				tranJoins + " where cust_id=? and void<=1 order by tran_time,seq");
		    stmt.setString(1, custId);

            ResultSet
			rs  = stmt.executeQuery();

            while (rs.next())
            {
               	String tranTime = rs.getString(1); 
               	int seq = rs.getInt(2);
            	String productName = rs.getString(3); 
               	double 
				qty = DataUtil.roundTo(rs.getDouble(4), 3);
				double price = DataUtil.roundTo(rs.getDouble(5), 2);
				int amount = rs.getInt(6);
								
				// Values are turned into strings in the order of titlesDetail so that each row can
				// be set on a TableItem directly.
				detail.addElement(new String[] {tranTime, String.valueOf(seq), productName, String.valueOf(qty), String.valueOf(price), String.valueOf(amount)});
			}				

			rs.close();
		} 

		catch (Exception e) {
			// On failure, the lines read so far are returned.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }

		finally { 
			try { stmt.close();	
		    } catch (Exception e) {
		} }
		
		return detail; 
	}
}
