/*
 * Builds and runs the record report window: the constructor derives a year-specific table name,
 * sets a default date-range filter, loads rows behind a progress dialog, lays out the table,
 * search row and toolbar, then runs its own event loop until the shell is closed. The rows vector,
 * table, dir and rangeFilter fields are shared with listener classes, which re-sort, search or
 * mark records and then call fillTable to redraw. queryRecords turns filtered database rows into
 * 12-column string arrays, and markVoid flags records as void in one batch.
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

public final class RecordWindow extends Thread implements Runnable {
	 	
	 Shell shell;
	 Display display;
	 private Cursor cursor;		
     SwtImageBuffer state = new SwtImageBuffer();
	 Table				table;
	 private Group      group;
	 Vector				rows;
     Vector			    columnDefs;
     String			    rangeFilter = "";
     Connection 		conn;
	 int        	    pageSize = 26;
	 static String      tableName = "";
     String             archiveYear;
	 int                dir = SWT.UP;
	 
	  //*****************************************************************************************
	  // 建構函數
	  //*****************************************************************************************
      public RecordWindow(Shell parent, String winTitle, int[] dataColumns, int[] columnLimits) {
    	 // This connection serves the column lookup and markVoid; queryRecords asks Bootstrap for
    	 // the connection again itself.
    	 this.conn = Bootstrap.getReportConnection();  
		 Button			button;
		 Button         radio[];
		 Text			text[];
		 Color			color;
		 ToolBar  	    toolbar[];
		 ToolItem 	    toolItem; 
		 Composite      frameWin;
		 GridData       gridData = null;
		 GridLayout     gridLayout = null;        
		 String[]       titles;
		
    	 this.archiveYear = DataUtil.getRocYear();
		 // tableName is static, so this sets the table name for every RecordWindow: the prefix
		 // plus the year string from DataUtil.getRocYear.
		 this.tableName = "d_vdc_" + this.archiveYear;
         // Each columnDefs entry is a String array whose element 1 is the database column name
         // used when building the filter.
         this.columnDefs = DbUtil.getColumnDefinitions(conn, this.tableName, getHeaders());
       
         // Entry s of link pairs with row s of Bootstrap.queryResults; only element 0, a column
         // index into columnDefs, is read when building the filter.
         Vector link = new Vector();
         link.addElement(new String[] { "0", "date_time" });
         link.addElement(new String[] { "1", "island" });
         link.addElement(new String[] { "2", "gun_no" });
         link.addElement(new String[] { "3", "" });
       
 		 // Resets the shared query state so only the first range, on column 0, is active: from
 		 // date0 00:00:00 to date1 23:59:59, where date0 is date1 shifted by -2.
 		 Bootstrap.queryResults.clearLabels();
 		 Bootstrap.queryResults.clearRows();

 		 String date1 = DataUtil.getDate();
 		 String date0 = DataUtil.shiftDate(date1, -2);
 		 Bootstrap.queryResults.addRow(new String[] { "Y", date0 + " 00:00:00", date1 + " 23:59:59"});
         Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
         Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
 		 Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
       
 		 String filter = "";
 		 for (int s = 0; s < Bootstrap.queryResults.rows.size(); s++) {
           if (Bootstrap.queryResults.rows.get(s)[0].equals("Y")) {
        	 
             int col = Integer.valueOf(((String[])link.get(s))[0]).intValue();
             String colName = ((String[])this.columnDefs.get(col))[1];
             filter = filter + "(" + colName + ">=" + "'" + Bootstrap.queryResults.rows.get(s)[1] + "' and " + colName + "<=" + "'" + Bootstrap.queryResults.rows.get(s)[2] + "') and ";
           }
         }
 		 // Each active row appended "(C>='a' and C<='b') and "; dropping the last four characters
 		 // removes the trailing "and ", leaving "(C>='a' and C<='b') ". A string shorter than
 		 // four, that is empty, gives no filter.
 		 this.rangeFilter = filter.length() < 4 ? "" : filter.substring(0, filter.length() - 4);
      
         // loadData runs before the shell exists, shows its own progress dialog and assigns rows
         // itself as well.
         this.rows = loadData();
	     try {	
	        display	= Display.getDefault();

	    	shell = new Shell(parent, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
	  
	        cursor = new Cursor(display, SWT.CURSOR_HAND);
           
		    Monitor[] monitors = display.getMonitors();
		    color = new Color(display, new RGB(255, 128, 64));

		    // The window takes 80% by 90% of the first monitor and is centred on it: on 1920 by
		    // 1080 that is 1536 by 972 at x 192, y 54.
		    int width =	(int)(monitors[0].getBounds().width * 0.8);
		    int height = (int)(monitors[0].getBounds().height * 0.9);

	 	    GridLayout layout = new GridLayout(1, false);

   	        shell.setLayout(layout);
   	        shell.setSize(width, height);	        
	        int x = monitors[0].getBounds().x + java.lang.Math.max(0, (monitors[0].getBounds().width - width) / 2);
	    	int y = monitors[0].getBounds().y + java.lang.Math.max(0, (monitors[0].getBounds().height - height) / 2);
	        shell.setBounds(x, y, width, height);

	        shell.setBackground(color);
	        shell.setText(winTitle);
	      
            // The GridLayout set a few lines below replaces this FillLayout, so the table area is
            // laid out as a one-column grid.
            frameWin = new Composite(shell, SWT.NONE);
            frameWin.setLayout(new FillLayout(SWT.HORIZONTAL));
            
            gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
            frameWin.setLayoutData(gridData);
            gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            frameWin.setLayout(gridLayout);              
            group = new Group(frameWin, SWT.NONE);
	        layout = new GridLayout(1, false);
     	    group.setLayout(layout);
   	        gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
            group.setLayoutData(gridData);
    	    group.setText(""); 
    	    group.setEnabled(true);

		    table = new Table(group, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);

		    gridData = new GridData(GridData.FILL_BOTH);

	        table.setLayoutData(gridData);
	        table.setBackground(new Color(display, new RGB(255, 255, 208)));
	        table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
	        
	        titles = getHeaders();
	        
	        // Twelve columns, index-aligned with getHeaders and the 12-element rows from
	        // queryRecords; columns 6 to 8 (quantity, price, amount) are right-aligned. Each
	        // column gets its own ColumnSortListener6 with its index, and widths start at (width -
	        // 72) / 12, e.g. 122 for a 1536-pixel window, until packColumns resizes them.
	        int numColumns = 12;
 	        TableColumn column[] = new TableColumn[numColumns];
            for (int i = 0; i < numColumns; i++) {
            	int sortIndex = i;
            	if(i > 5 && i < 9) {
            		column[i] = new TableColumn(table, SWT.RIGHT);
            	} else {
            		column[i] = new TableColumn(table, SWT.LEFT);
            	}
            	column[i].setResizable(true);
            	column[i].setText(titles[i]);
            	column[i].setWidth((width - 72) / numColumns);
            	column[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
            	ColumnSortListener6 handler = new ColumnSortListener6(this, sortIndex);
            	column[i].addListener(SWT.Selection, handler);
            }
            
            // The initial indicator is column 0 ascending, matching the query's order on
            // tran_time, which fills column 0.
            table.setSortColumn(column[0]);
            table.setSortDirection(dir);
    	    table.setFont(Bootstrap.userSession.getFont(12));						// Table Font
    	    table.setHeaderVisible(true);
    	    table.setLinesVisible(true);	
    		table.addListener(SWT.SetData, new ItemTextUpdater(this));
	        
	        frameWin = new Composite(shell, SWT.NONE);
	        gridData = new GridData(GridData.FILL_HORIZONTAL);
    	    frameWin.setLayoutData(gridData);
    	    layout = new GridLayout(1, true);
    	    frameWin.setLayout(layout);
    	    frameWin.addPaintListener(new CyanToWhitePainter(this));

      	    // This local group hides the field; the group field still refers to the table's frame,
      	    // whose title fillTable sets.
      	    Group group = new Group(frameWin, SWT.NONE);
    	    group.setLayout(new GridLayout(4, false));
    	    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    	    group.setLayoutData(gridData);
    	    group.setEnabled(true);
    	    group.addPaintListener(new CyanToWhiteBackdrop(this));

		    button = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
  	        gridData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		    button.setLayoutData(gridData);
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍設定");
			button.setCursor(cursor);			
			button.addSelectionListener(new ExportSelectionListener(this, link));
			
		    // The loop runs once, for index 0: one check box and one text field. dataColumns and
		    // columnLimits need at least one element, and dataColumns[0] must be a column index
		    // from 0 to 11.
		    text = new Text[1];
		    radio = new Button[1];
		    for(int i = 0; i <= 0; i++) {
        	    radio[i] = new Button(group, SWT.CHECK);
  		        gridData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
        	    radio[i].setLayoutData(gridData);
        	    radio[i].setSelection(true);
        	    radio[i].setCursor(cursor);
        	    radio[i].setFont(Bootstrap.userSession.getFont(12));		        
        	    radio[i].setText(titles[dataColumns[i]]);
        	    radio[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
        	    radio[i].addSelectionListener(new RadioGroupListener4(this, radio, i, dataColumns)); 
                
        	    text[i] = new Text(group, SWT.BORDER);
  		        gridData = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
        	    text[i].setLayoutData(gridData);
        	    text[i].setFont(Bootstrap.userSession.getFont(12));
        	    text[i].setEnabled(true);
        	    // Starts with the first loaded row's value in that column, or empty when nothing
        	    // was loaded.
        	    text[i].setText(rows.size() > 0 ? ((String[]) rows.get(0))[dataColumns[0]] : "");	
            	text[i].setTextLimit(columnLimits[i]);
            }
        	            				 		    
		    button = new Button(group, SWT.BORDER | SWT.PUSH);
	        gridData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
		    button.setLayoutData(gridData);
			button.setFont(Bootstrap.userSession.getFont(12));
			button.setImage(Bootstrap.displayState.imageByName("Search"));
			button.setText("執行搜尋");
			button.setCursor(cursor);
			button.addSelectionListener(new FindItemListener3(this, dataColumns, radio, text, button));
	 		            
	        // The eight labels, eight images and eight toolbars are paired by index in an
	        // eight-column equal-width grid; each item gets its own ToolBarListener9 with the
	        // shared link mapping.
	        String[] toolText = { "整理", "上頁", "下頁", "最前端", "最末端", "切換年度", "作廢", "離開" };
	        Image[] toolImage = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), 
	        					  Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Save"),
	        					  Bootstrap.displayState.imageByName("Mark"), Bootstrap.displayState.imageByName("Quit") };

	        frameWin = new Composite(shell, SWT.NONE);	
	        gridData = new GridData(GridData.FILL_HORIZONTAL);
    	    frameWin.setLayoutData(gridData);
    	    layout = new GridLayout(8, true);
    	    frameWin.setLayout(layout);
    	    frameWin.addPaintListener(new WhiteToCyanPainter(this));
    		        
    	    toolbar = new ToolBar[8];
	        for(int i = 0; i < 8; i++) {
	        	toolbar[i] = new ToolBar(frameWin, SWT.FLAT);	
    	        gridData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
        	    toolbar[i].setLayoutData(gridData);
        	    toolbar[i].setFont(Bootstrap.userSession.getFont(12));	
        	    color = new Color(display, new RGB(255, 128, 0));
        	    toolbar[i].setBackground(color);
        	    toolbar[i].setCursor(cursor);
        	    
        	    toolItem = new ToolItem(toolbar[i], SWT.PUSH);
			    toolItem.setText(toolText[i]);
			    toolItem.setImage(toolImage[i]);
			    toolItem.addSelectionListener(new ToolBarListener9(this, toolItem, link));
			}
		        	                
        	shell.addListener(SWT.Traverse, new TraverseFilterListener2(this));
 	        // The constructor does not return until this shell is disposed, because it fills the
 	        // table and then runs its own event loop.
 	        shell.open();    
	        fillTable(); 
            	          	        
        	while(!shell.isDisposed()) {
	            if (!display.readAndDispatch()) display.sleep();
	        }
        } catch (Exception e) {
   		    // Stack trace element 1 is the frame that called getStackTrace, so the log names the
   		    // method where the exception was caught.
   		    System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
	    }
	    // Runs after the window closes or after an exception caught above, giving input back to
	    // the parent shell.
	    parent.setEnabled(true);
    }
       
    /**
     * Packs every column to its content, then recomputes pageSize as the number of rows that fit,
     * counting a partial row.
     */
    final void packColumns(Table table) { 
	    TableColumn column[] = table.getColumns();
	    for(TableColumn col : column) col.pack();
     
	    pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
    }
  	
  	/**
  	 * Rebuilds every item from rows, so it must be called after rows changes; items are created
  	 * with redraw off, then the view scrolls to and selects the last row.
  	 */
  	final void fillTable() { 
		TableItem tItem;
		table.removeAll();
		table.setRedraw(false);

		for(int i = 0; i < rows.size(); i++) {
		    tItem = new TableItem(table, SWT.NULL);
		    tItem.setText((String[]) rows.get(i));
		    // Column 11 holds the void marker, set only for voided records, which are drawn in
		    // red.
		    if(tItem.getText(11).length() > 0) tItem.setForeground(new org.eclipse.swt.graphics.Color(display, new RGB(255, 0, 0)));
		}
	        
		table.setRedraw(true);
		group.setText("(檔案年度 " + this.archiveYear + ") " + "總筆數 : " + rows.size());
		   
		// With no rows top is -1, and scrolling and selection are skipped.
		int top = rows.size() - 1;
		if(top >= 0) {
		   table.setTopIndex(top);
		   table.setSelection(top);
		}
		  
		packColumns(table); 
	}
                         
    /**
     * Shows a centred 500 by 60 progress dialog with no parent shell and waits in a nested event
     * loop until it is disposed, then returns the rows field as it stands. rows is reset to an
     * empty vector first, and exceptions are swallowed.
     */
    final Vector loadData() {
    	rows = new Vector();
	    try {
	    	Display display = Display.getDefault();
	    		
    		Shell dialog = new Shell(SWT.BORDER);
    		
    	    Monitor[] monitors = display.getMonitors();
		    dialog.setSize(500, 60);
		    dialog.setBounds(monitors[0].getBounds().x + java.lang.Math.max(0, (monitors[0].getBounds().width - 500) / 2), 
		    			     monitors[0].getBounds().y + java.lang.Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
		    dialog.setBackground(new Color(this.display, new RGB(64, 128, 128)));
		    dialog.addPaintListener(new LoadFrameListener(this, dialog, display));
			
		    ProgressBar bar = new ProgressBar(dialog, SWT.HORIZONTAL);			    
		    bar.setMinimum(0);
    	    bar.setMaximum(100);
    	    bar.setSelection(0);
    	    bar.setBounds(6, 6, 488, 48);
    	    bar.addPaintListener(new ProgressPainter4(this, bar, display));
    	    new ProgressThread10(this, display, bar, dialog).start();  
    	    
    	    dialog.setActive();
		    dialog.open();  
		    
		    while (!dialog.isDisposed()) {
		        if (!display.readAndDispatch()) display.sleep();
		    }
	   	} catch(Exception e) { }	
	    return rows;
	}
    
    /**
     * Reads the filtered table into 12-element string arrays ordered by tran_time, island and
     * gun_no, moving bar as it goes. Without a report connection the result is empty; on a
     * database error the rows read so far are returned after logging.
     */
    final Vector queryRecords(ProgressBar bar) {
    	Statement stmt = null;
 		Vector rows = new Vector();
 		
 		if(Bootstrap.getReportConnection() == null) return rows;
 		
        String sql;
        try {
 		    stmt = Bootstrap.getReportConnection().createStatement();         

    	    String utfCharset = Bootstrap.settings.utfCharset;
    	    
    	    // An empty rangeFilter reads the whole table.
    	    String sqlWhere = this.rangeFilter.length() == 0 ? "" : " where " + this.rangeFilter;
    	    int k = 0;
            int maximum = 0;
      		// The row count is fetched first only to scale the progress bar.
      		ResultSet rset = stmt.executeQuery("SELECT count(*) FROM " + tableName + " " + sqlWhere);
      		if(rset.next()) maximum = rset.getInt(1);
      		rset.close();

      		sql = "select * from " + tableName + " " + sqlWhere + " order by tran_time,island,gun_no";
      		System.err.println(sql);
    		rset = stmt.executeQuery(sql);
    		String[] data;
    		while(rset.next()) {
    		    // k counts earlier rows: with 200 rows the 51st sets 100 * 50 / 200 = 25 and the
    		    // last sets 99; a zero count leaves the bar untouched.
    		    if(maximum > 0) bar.setSelection(100 * k++ / maximum);

    			String dateTime = rset.getString("tran_time");
				String island = rset.getString("island");
				String gunNo = rset.getString("gun_no");
				String carNo = rset.getString("car_no");
				// id and name are read through DbUtil.getStringByName with the configured charset,
				// unlike the other text columns.
				String id = DbUtil.getStringByName(rset, "id", utfCharset);
				String employeeName = DbUtil.getStringByName(rset, "name", utfCharset);
    			double qty = DataUtil.roundTo(rset.getDouble("qty"), 3);
    			double price = DataUtil.roundTo(rset.getDouble("price"), 1);
                int amt = rset.getInt("amt");
				String oper_name = rset.getString("employee_name");
                String mark = rset.getString("mark");
                int voidMark = rset.getInt("void");
  
    			data = new String[12]; 
    			data[0] = dateTime;
    			data[1] = island;
    			data[2] = gunNo;
    			data[3] = carNo;
    			data[4] = id;
    			data[5] = employeeName;
    			data[6] = String.valueOf(qty);                 
    			data[7] = String.valueOf(price);
    			data[8] = String.valueOf(amt);
    			data[9] = oper_name;
    			data[10] = mark;
    			// Only a void value of 1 sets the marker that fillTable paints red; any other
    			// value leaves it empty.
    			data[11] = voidMark == 1 ? "是" : "";
       			rows.addElement(data);	                
            }
        	rset.close();
        } catch (Exception e) {
   		    System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);              
        } finally { 
            try {
                // If createStatement failed, stmt is null and the resulting exception is ignored
                // here.
                stmt.close();
            } catch (Exception ex) { }
        }
        return rows;
    }
        
    /**
     * Flags each given record as void; elements 0 to 3 of each array are matched against
     * tran_time, island, gun_no and car_no, the same order as the first four row columns. An empty
     * vector runs an empty batch and still returns true.
     */
    final boolean markVoid(Vector v) {
        boolean result = false;
        try {
            String sql = "update " + tableName + " set void=1 where tran_time=? and island=? and gun_no=? and car_no=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            
            for(int i = 0; i < v.size(); i++) {
          	    stmt.setString(1, ((String[])v.get(i))[0]);
                stmt.setString(2, ((String[])v.get(i))[1]);
                stmt.setString(3, ((String[])v.get(i))[2]);
                stmt.setString(4, ((String[])v.get(i))[3]);
                stmt.addBatch();
            }
            // With auto-commit off the whole batch runs in one transaction, and switching it back
            // on commits it under JDBC rules; on failure DbUtil.rollback is called and false
            // returned.
            conn.setAutoCommit(false);
            stmt.executeBatch();
            conn.setAutoCommit(true);
            stmt.close();
            result = true;

        } catch (Exception e) { 
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e); 
            DbUtil.rollback(conn);
        }
        return result;
    }
    
    /**
     * The twelve headers are index-aligned with the row arrays and table columns.
     */
    private static String[] getHeaders() {
		return new String[] { "日期時間", "島別", "槍號", "車號", "油品編號", "油品名稱", "數量", "單價", "金額", "員工姓名", "註記", "作廢" };
    }
}
