/*
 * Shows a window for daily wash-service records in the d_wash_date table: a left list of distinct
 * dates, and a right grid of the numbered item rows for one date with totals of amount and
 * quantity. The constructor loads the dates behind a progress window, reads the items of
 * currentDate, builds the widgets, and then runs the SWT event loop itself, so it returns only
 * once the window is closed. Each listener is built with this instance. The state they share with
 * it is dateList, itemRows, currentDate and selectedIndex, and currentDate decides which rows
 * queryItems reads and saveItem writes.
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class WashRecordWindow extends Thread implements Runnable
{
	/**
	 * Main window. It is a child of the shell passed in and is disposed when closed, which ends
	 * the constructor's event loop.
	 */
	Shell mainShell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer viewState;
	private Group countGroup;
	private Group amountGroup;
	Table table;
	Table itemTable;
	/**
	 * Column attribute arrays for tableName, one per entry of the constructor's title list. Index
	 * 0 is the date column and index 1 is seq, so item-grid column k maps to entry k+1.
	 */
	Vector columnDefs;
	/**
	 * Rows for the date table, each a one-element String[] holding a date. It is filled in
	 * ascending date order by queryDates.
	 */
	Vector dateList;
	/**
	 * Rows for the item grid, each a seven-element String[] in the grid's column order, as built
	 * by queryItems.
	 */
	Vector itemRows;
	/**
	 * Row count that fits in a table, recomputed by fitColumns after each refresh.
	 */
	int visibleRows;
	ToolBar[] toolBars;
	String tableName;
	
	private Connection conn;
    /**
     * Index of the date row to select and scroll to. refreshDates overwrites it when a row matches
     * currentDate.
     */
    int selectedIndex;
    /**
     * Extra SQL condition for the date queries. When it is empty, no where clause is added.
     */
    String whereClause;
    int dir;
    /**
     * Date whose item rows are read, saved and created. When it is empty, queryDates sets it to
     * the latest date.
     */
    String currentDate; 
    
    public WashRecordWindow(Shell shellIn,String systemP)
    { 	
    	viewState=new SwtImageBuffer();
    	visibleRows=20;
   		selectedIndex=0;
    	whereClause="";
    	dir=SWT.UP; 
    	currentDate="";
    
    	// The connection is fetched before the column definitions and both queries, since all of
    	// them use it.
    	conn=Bootstrap.getReportConnection();
    	
		tableName="d_wash_date";
		String[] columnTitles=new String[]{
			"日期#date_tw",
			"序",
			"編號",
			"名稱",
			"數量",
			"單價",
			"金額",
			"註記",
		};		 
		// Titles may carry a "#name" suffix, as the first one does. How DbUtil uses them is up to
		// that class.
		columnDefs=DbUtil.getColumnDefinitions(conn,tableName,columnTitles);

		Vector defaultFilter=new Vector();
		defaultFilter.addElement(new String[]{"0","date_tw"});
		Bootstrap.queryResults.clearRows();
		// Runs its own modal progress loop before the main shell exists. It returns the dateList
		// field, so the assignment here keeps whatever that field held when the progress shell
		// closed.
		dateList=loadDateList();
   		// Uses currentDate, which may have been set while the date list was loaded, so it must
   		// come after loadDateList.
   		itemRows=queryItems();

		try
		{
			display=Display.getDefault();
	        mainShell=new Shell(shellIn, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);
	        this.cursor=new Cursor(display,SWT.CURSOR_HAND);		
	        Monitor[] monitorArray=display.getMonitors();
	        mainShell.setLayout(new GridLayout(1,false));
	        mainShell.setSize(1024,768);
			int maxX=1024;
			int maxY=768;
			// Centres the 1024x768 window on the first monitor and clamps it at the monitor's
			// origin. For example, a 1920x1080 monitor at 0,0 gives offsets 448 and 156.
			int offsetX=monitorArray[0].getBounds().x+Math.max(0,(monitorArray[0].getBounds().width-maxX)/2);
			int offsetY=monitorArray[0].getBounds().y+Math.max(0,(monitorArray[0].getBounds().height-maxY)/2);
			mainShell.setBounds(offsetX,offsetY,maxX,maxY);
			mainShell.setBackground(new Color(display, new RGB(255,128,64)));
			mainShell.setText(systemP);
			Composite compositeMain=new Composite(mainShell, SWT.NONE);
			compositeMain.setLayout(new FillLayout(SWT.VERTICAL));
			compositeMain.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
			GridLayout layout=new GridLayout();
	        layout.numColumns=2;
	        // This two-column GridLayout replaces the FillLayout set above, putting the date group
	        // and the item group side by side.
	        compositeMain.setLayout(layout);
	        this.countGroup=new Group(compositeMain,SWT.NONE);
	        this.countGroup.setLayout(new GridLayout(1,false));
			GridData data;
			data=new GridData(GridData.FILL, GridData.FILL, false, true);
			this.countGroup.setLayoutData(data);
			// Holds one check-box row per date. SWT.VIRTUAL makes the table raise SetData events,
			// which VisibleItemsFiller handles.
			table=new Table(countGroup,SWT.VIRTUAL|SWT.BORDER|SWT.SINGLE|SWT.FULL_SELECTION|SWT.CHECK);
			data=new GridData(GridData.FILL_BOTH);
			table.setLayoutData(data);
			table.setCursor(cursor);
			table.setBackground(new Color(display,new RGB(255,255,208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			TableColumn[] columns=new TableColumn[1];
			for (int k=0;k<=0;k++)
			{
				columns[k]=new TableColumn(table,SWT.LEFT);
				columns[k].setResizable(true);
				columns[k].setText("日期");
				columns[k].setWidth(150);
				// The tooltip is fixed from dir when the column is built, so it names the starting
				// sort direction.
				columns[k].setToolTipText((dir==SWT.UP?"順向":"逆向")+"排序");
				SortListener3 sort=new SortListener3(this,k);
				columns[k].addListener(SWT.Selection, sort);
			}

			table.setSortColumn(columns[0]);
			table.setSortDirection(dir);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);			
			table.addListener(SWT.SetData, new VisibleItemsFiller(this));
			table.addListener(SWT.Selection, new SelectionHandler2(this));

			Button applyButton=new Button(this.countGroup,SWT.PUSH|SWT.BORDER|SWT.LEFT);
			applyButton.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
			applyButton.setFont(Bootstrap.userSession.getFont(10));
			applyButton.setImage(Bootstrap.displayState.imageByName("Range"));
			applyButton.setText("顯示範圍設定");
			applyButton.setCursor(cursor);
			FilterApplyListener10 filterApplyListener=new FilterApplyListener10(this,defaultFilter);
			applyButton.addSelectionListener(filterApplyListener);	
	        this.amountGroup=new Group(compositeMain,SWT.NONE);
	        this.amountGroup.setLayout(new GridLayout(1,false));
			data=new GridData(GridData.FILL, GridData.FILL, true, false);
	        this.amountGroup.setLayoutData(data);
	        this.amountGroup.setFont(Bootstrap.userSession.getFont(8));
	        this.amountGroup.setText("");
	        this.amountGroup.setEnabled(true);
			itemTable=new Table(amountGroup,SWT.VIRTUAL|SWT.BORDER|SWT.SINGLE|SWT.FULL_SELECTION|SWT.H_SCROLL);
			data=new GridData(GridData.FILL_BOTH);
			itemTable.setLayoutData(data);
			itemTable.setCursor(cursor);
			itemTable.setBackground(new Color(display,new RGB(255,255,208)));
			itemTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String[] colTitles=new String[]{
				"序",
				"編號",
				"名稱",
				"數量",
				"單價",
				"金額",
				"註記",
			};
			TableColumn[] columns2=new TableColumn[7];
			for (int k=0;k<colTitles.length;k++)
			{
				// Sequence, code and name (columns 0 to 2) and the note (column 6) are
				// left-aligned. The numeric columns 3 to 5 are right-aligned.
				columns2[k]=new TableColumn(itemTable,(k<=2||k==6?SWT.LEFT:SWT.RIGHT));
				columns2[k].setResizable(true);
				columns2[k].setText(colTitles[k]);
				columns2[k].setWidth(k==0?30:120);
			}

			itemTable.setFont(Bootstrap.userSession.getFont(12));
			itemTable.setHeaderVisible(true);
			itemTable.setLinesVisible(true);
			itemTable.addListener(SWT.MeasureItem,new RowHeightListener42(this));
			// This placeholder count is cleared by refreshItems, which rebuilds the rows from
			// itemRows.
			itemTable.setItemCount(20);
			itemTable.addListener(SWT.MouseDown, new CellEditListener13(this));
			String[] buttonLabels=new String[]{
				"整理",
				"上頁",
				"下頁",
				"最前端",
				"最末端",
				"新增",
				"刪除",
				"註記設定",
				"離開",
			};		 
			// Index-aligned with buttonLabels: entry k is the icon for label k, and both arrays
			// must keep nine entries to match the loop below.
			Image[] buttonImages=new Image[]{
				Bootstrap.displayState.imageByName("Reflush"),
				Bootstrap.displayState.imageByName("Page_up"),
				Bootstrap.displayState.imageByName("Page_down"),
				Bootstrap.displayState.imageByName("Page_top"),
				Bootstrap.displayState.imageByName("Page_bott"),
				Bootstrap.displayState.imageByName("Plus"),
				Bootstrap.displayState.imageByName("Delete24"),	
				Bootstrap.displayState.imageByName("Mark"),	
				Bootstrap.displayState.imageByName("Quit"),			
			};			
			Composite composite=new Composite(mainShell,SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Nine equal-width columns, one per toolbar, so each button gets its own cell.
			composite.setLayout(new GridLayout(9,true));
			composite.addPaintListener(new GradientBackgroundPainter24(this));			
			toolBars=new ToolBar[9];
			for (int k=0;k<9;k++)
			{
				toolBars[k]=new ToolBar(composite,SWT.FLAT);
				toolBars[k].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[k].setFont(Bootstrap.userSession.getFont(12));
				toolBars[k].setBackground(new Color(display,new RGB(255,128,0)));
				toolBars[k].setCursor(cursor);
				ToolItem item=new ToolItem(toolBars[k],SWT.PUSH);
				item.setText(buttonLabels[k]);
				item.setImage(buttonImages[k]);
				// Every listener gets the full label array and its own item, so it can tell which
				// button it belongs to.
				item.addSelectionListener(new ToolbarSelectionListener5(this,buttonLabels, item,systemP));
			}//K

   		   	mainShell.addListener(SWT.Traverse, new ClickSuppressListener2(this));
			mainShell.open();
			
			// Starts the selection on the last (latest) date. refreshDates moves it to the row
			// equal to currentDate if one exists.
			selectedIndex=(dateList.size()>0?dateList.size()-1:0);
			refreshDates();
			refreshItems();
			
	        // The constructor blocks here, dispatching events until the main shell is disposed.
	        while (!mainShell.isDisposed())
	        {
	            if (!display.readAndDispatch())
	                display.sleep();
	        }//while
		}//try
		catch(Exception ex) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ex);
		}
		// Runs after a normal close and after a caught exception, so the parent shell is always
		// re-enabled.
		shellIn.setEnabled(true);
		return;
	}//WashRecordWindow()
    
    private void fitColumns(Table t)
    {
		TableColumn[] columns=t.getColumns();
		for (TableColumn col : columns)
			col.pack();
		
		// Rows that fit below the header, rounded up by adding itemHeight-1. For example, height
		// 400, header 25, item height 20 and grid width 1 give (400-25+19)/21 = 18.
		visibleRows=(t.getBounds().height-t.getHeaderHeight()+t.getItemHeight()-1)/(t.getItemHeight()+t.getGridLineWidth());
    }
    
    final void refreshDates()
    {
		table.removeAll();
		// Redraw is paused while rows are added, then turned back on before scrolling and
		// selecting.
		table.setRedraw(false);		
		for (int k=0;k<dateList.size();k++)
		{
			TableItem item=new TableItem(table,SWT.NONE);
			item.setText((String[])dateList.get(k));
			// When no row matches currentDate, selectedIndex keeps its previous value.
			if (item.getText(0).equals(currentDate))
				selectedIndex=k;
		}
		table.setRedraw(true);
		table.setTopIndex(selectedIndex);
		table.setSelection(selectedIndex);		

		fitColumns(table);
		countGroup.setText("總筆數 "+table.getItemCount());		
    }
    
    final void refreshItems()
    {
		itemTable.removeAll();

		// Running totals for the group title. Quantity comes from column 3 and amount from column
		// 5.
		int totalQty=0;
		int totalAmt=0;
		for (int k=0;k<itemRows.size();k++)
		{
			TableItem item=new TableItem(itemTable,SWT.NONE);
			item.setText((String[])itemRows.get(k));
			// Column 0 (sequence) is drawn in red and the other six columns in blue.
			item.setForeground(0, new Color(display,new RGB(255,0,0)));
			item.setForeground(1, new Color(display,new RGB(0,0,255)));
			item.setForeground(2, new Color(display,new RGB(0,0,255)));
			item.setForeground(3, new Color(display,new RGB(0,0,255)));
			item.setForeground(4, new Color(display,new RGB(0,0,255)));
			item.setForeground(5, new Color(display,new RGB(0,0,255)));
			item.setForeground(6, new Color(display,new RGB(0,0,255)));
			// Empty and negative quantities are left out of the quantity total. Amounts are added
			// whatever their sign.
			if (item.getText(3).length()>0 && !item.getText(3).startsWith("-"))
				totalQty+=Integer.valueOf(item.getText(3));
			if (item.getText(5).length()>0)
			{
				totalAmt+=Integer.valueOf(item.getText(5));
			}
		}//K

		fitColumns(itemTable);
		amountGroup.setText("總金額 "+totalAmt+" 元 總台數 "+totalQty);	
    }
    
    final Vector loadDateList()
    {
    	// Resets the field. loadDateList returns the field, not a local list, after the progress
    	// shell closes.
    	dateList=new Vector();
    	
		try
		{
			Display display =Display.getDefault();
			Shell progShell=new Shell(SWT.BORDER);
	        Monitor[] monitorArray=display.getMonitors();
			int maxX=500; 
			int maxY=60;
			int offsetX=monitorArray[0].getBounds().x+Math.max(0,(monitorArray[0].getBounds().width-maxX)/2);
			int offsetY=monitorArray[0].getBounds().y+Math.max(0,(monitorArray[0].getBounds().height-maxY)/2);
			progShell.setSize(maxX,maxY);
			progShell.setBounds(offsetX,offsetY,maxX,maxY);
			progShell.setBackground(new Color(this.display, new RGB(64,128, 128)));
			// This paint listener gets the local default display, while the colour above uses the
			// field display.
			progShell.addPaintListener(new FrameBorderPainter4(this,progShell, display));
			
			final ProgressBar bar=new ProgressBar(progShell,SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6,6,488,48);
			bar.addPaintListener(new BarPercentPainter(this,bar,display));

			// Started before the progress shell opens. The loop below runs until that shell is
			// disposed, which is how this method waits for the date load.
			RefreshThread5 process=new RefreshThread5(this,display,bar,progShell);
			process.start();
			
			progShell.setActive();
			progShell.open();
				 
	        while (!progShell.isDisposed()) 
	        {
	            if (!display.readAndDispatch()) 
	                display.sleep();
	        }
		}//try
		catch(Exception e) {}

		return dateList;
    }
    
    /*初始載入 */
    final Vector queryDates(ProgressBar bar)
    { 	
		// Returns an empty list when there is no connection. It reads each distinct date once, in
		// ascending order.
		Vector dateList=new Vector();
	
		if (conn==null)
			return dateList;
		Statement stmt=null;
		try 
		{
			int dataCount=0;
			stmt=conn.createStatement();
			String sqlWhere=(whereClause.length()==0?"":" where "+whereClause);
			// Counts all matching rows, not distinct dates, and the count is the divisor for the
			// progress percentage.
			String sqlGetCount="SELECT count(*) FROM "+tableName+sqlWhere; 
			ResultSet rs=stmt.executeQuery(sqlGetCount);
			if (rs.next())
			 	 dataCount=rs.getInt(1);
			rs.close();

			int progress=0;
			rs=stmt.executeQuery("select date from "+tableName+sqlWhere+" group by date order by date");
			while (rs.next()) 
			{
				if (dataCount>0)
				{
					progress++;
					// Percentage is progress*100/dataCount, skipped when the count is 0 to avoid
					// dividing by zero.
					bar.setSelection((progress)*100/dataCount);
				}
				dateList.addElement(new String[]{rs.getString(1)});
			}//while
			rs.close();
			
			// Only fills currentDate when nothing chose a date yet, and then picks the last, that
			// is the latest, date.
			if (dateList.size()>0 && this.currentDate.length()==0)
				currentDate=((String[])dateList.get(dateList.size()-1))[0];

		}
		catch(Exception e) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		finally
		{
			try
			{
				// If createStatement failed, stmt is null and the resulting exception is swallowed
				// here.
				stmt.close();
			}
			catch (Exception e) {}//ignore!
		}
		return dateList; 
    }//queryDates(ProgressBar bar)
    
    final Vector queryItems()
    {
		Vector itemList=new Vector();

		PreparedStatement stmt=null;
		try 
		{
			// Rows of currentDate ordered by seq. The String[] built below follows the item grid's
			// column order.
			stmt=conn.prepareStatement("select * "+" from "+tableName+" where date=? order by seq");
			stmt.setString(1,this.currentDate);
			ResultSet rs=stmt.executeQuery();
			while (rs.next()) 
			{
				int seq=rs.getInt("seq");
				String wid=rs.getString("wid");
				String wname=rs.getString("wname");
				int qty=rs.getInt("qty");
				// Price is rounded to 3 decimals before being turned into text.
				double price=DataUtil.roundTo(rs.getDouble("price"),3);
				int amt=rs.getInt("amt");
				String mark=rs.getString("mark");
				
				itemList.addElement(new String[]{
					DataUtil.padInt(seq,2),
					wid,
					wname,
					String.valueOf(qty),
					String.valueOf(price),
					String.valueOf(amt),
					mark,
				});
			}
			rs.close();

		}
		catch(Exception e) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (Exception e) {}//ignore!
		}		
		return itemList;
    }
    
    final boolean createDateRecords(String date)
    {
    	boolean result=false;

		PreparedStatement stmt=null;
		try 
		{
			// Existence check for one (date, seq) pair, used so that rows already present are not
			// inserted again.
			stmt=conn.prepareStatement("SELECT * FROM "+tableName+" where date=? and seq=?");
			Vector baseItems=new Vector();
			baseItems.addElement(new String[]{"1","W00","免費清水洗車","0"});
			baseItems.addElement(new String[]{"2","W01","無點付費","50"});
			baseItems.addElement(new String[]{"3","W02","泡沫腊 70元","70"});
			baseItems.addElement(new String[]{"4","W03","泡沫腊 1200元","200"});
			baseItems.addElement(new String[]{"5","W04","手工-絨布 200元","300"});
			baseItems.addElement(new String[]{"6","W05","手工-水刀 300元","400"});
			baseItems.addElement(new String[]{"7","W12","大型車","50"});
			baseItems.addElement(new String[]{"8","W13","大型車50元","50"});
			
			String sqlAdd="insert into "+tableName+" (date,seq,wid,wname,price) "+
					   	  "values (?,?,?,?,?)";
			PreparedStatement insertInvsNum=conn.prepareStatement(sqlAdd);
			
			//收費項目
			int seq=0;
			// The eight priced items are added only for this station code. Otherwise seq stays 0
			// and only blank rows are made.
			if (Bootstrap.settings.stationCode.equals("HHB27"))
			{
				for (int k=0;k<baseItems.size();k++)
				{
					String[] item=(String[])baseItems.get(k);
					seq=Integer.valueOf(item[0]);
					String wid=item[1];
					String wname=item[2];
					int price=Integer.valueOf(item[3]);
					
					stmt.setString(1,date);
					stmt.setInt(2,seq);
					ResultSet rs;
					// An insert is queued only when no row exists for this date and sequence.
					if (!((rs=stmt.executeQuery())).next())
					{
						insertInvsNum.setString(1,date);
						insertInvsNum.setInt(2,seq);
						insertInvsNum.setString(3,wid);
						insertInvsNum.setString(4,wname);
						insertInvsNum.setInt(5,price);
						insertInvsNum.addBatch();
					}
				}
			}
			
			//空行
			for (int i=seq+1;i<=24;i++)
			{
				stmt.setString(1,date);
				stmt.setInt(2,i);
				ResultSet rs;
				if (!((rs=stmt.executeQuery())).next())
				{
					insertInvsNum.setString(1,date);
					insertInvsNum.setInt(2,i);
					insertInvsNum.setString(3,"");
					insertInvsNum.setString(4,"");
					insertInvsNum.setInt(5,0);
					insertInvsNum.addBatch();
				}
			}
			// The batch runs with auto-commit off. Turning auto-commit back on commits it under
			// JDBC rules, so the rows land together.
			conn.setAutoCommit(false);
			insertInvsNum.executeBatch();
			conn.setAutoCommit(true);
			insertInvsNum.close();
			// Set only after the inserts succeed, so the new date becomes the one queryItems reads
			// next.
			this.currentDate=date;
			result=true;
		}
		catch(Exception e) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			// On failure the transaction is rolled back and false is returned, and currentDate
			// keeps its old value.
			DbUtil.rollback(conn);
		}
		finally
		{
			try
			{
				stmt.close();
			}
			catch (Exception e) {}//ignore!
		}
		return result;
    }
    
    final boolean deleteDates(Vector dateList)
    {
    	boolean result=false;
		try 
		{
			String sql="delete from "+tableName+" where date=?";
			PreparedStatement pstmt=conn.prepareStatement(sql);   
			for (int k=0;k<dateList.size();k++)
			{
				// Entries here are plain Strings, unlike the String[] rows held in the dateList
				// field.
				String date=(String)dateList.get(k);
				pstmt.setString(1,date);
				// One batched delete per date removes every row of that date. An empty list
				// executes an empty batch and still returns true.
				pstmt.addBatch();	
			}

			conn.setAutoCommit(false);
			pstmt.executeBatch();
			conn.setAutoCommit(true);
			pstmt.close();
			result=true;
		}
		catch(Exception e) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			DbUtil.rollback(conn);
		}
		return result;
    }//deleteDates(Vector dateList)
    
    final void saveItem(int row)
    {
		// The grid's sequence text is parsed back to an int, so a padded value such as "05" gives
		// 5.
		int selectedSeq=Integer.valueOf(itemTable.getItems()[row].getText(0));
		
		PreparedStatement stmt=null;
		try 
		{	
			stmt=conn.prepareStatement("select * from "+tableName+" where date=? and seq=?");
			String sqlInsert=DbUtil.buildInsertSql(conn,tableName);
			String sqlUpdate=DbUtil.buildUpdateSql(conn,tableName);
			PreparedStatement insertDataCells=conn.prepareStatement(sqlInsert);   
			PreparedStatement updateDataCells=conn.prepareStatement(sqlUpdate);   
 
			stmt.setString(1,currentDate);
			stmt.setInt(2,selectedSeq);
			ResultSet rs1;
			// An existing (date, seq) row is updated. Otherwise a new row is inserted, and only
			// one of the two batches gets an entry.
			if ((rs1=stmt.executeQuery()).next())
			{
				int qty=0;
				double price=0;
				// Column 0 (seq) is skipped. Columns 1 to 6 are bound as update parameters 1 to 6
				// in grid order.
				for (int k=1;k<itemTable.getColumnCount();k++)
				{
					String val=itemTable.getItems()[row].getText(k);
					String[] attr=(String[])columnDefs.get(k+1);
					String columnName=attr[1];
					String type=attr[3];
					int decLen=Integer.valueOf(attr[5]);
					if (columnName.equals("qty"))
					{
							val=(val.length()==0?"0":val);
							qty=Integer.valueOf(val);
					}
					else
					if (columnName.equals("price"))
					{
							val=(val.length()==0?"0":val);
							price=DataUtil.roundTo(Double.valueOf(val),decLen);
					}
					else
					if (columnName.equals("amt"))
					{
						val=String.valueOf((int)DataUtil.multiplyRound(qty,price,0));
						itemTable.getItems()[row].setText(k,val);
					}
					// Binding follows the column's type text. Int, smallint and double columns are
					// parsed as int, numeric is rounded to the column's decimal length, and any
					// other type is bound as a string.
					if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double"))
					{
						val=(val.length()==0?"0":val);
						updateDataCells.setInt(k,Integer.valueOf(val));
					}
					else 
					if (type.startsWith("numeric"))
					{
						val=(val.length()==0?"0":val);
						updateDataCells.setDouble(k,DataUtil.roundTo(Double.valueOf(val),decLen));
					}					
					else
						updateDataCells.setString(k,val);
				}	
				// After the six item values, parameter 7 is the date and parameter 8 is seq, which
				// are the row keys the update SQL is expected to end with.
				updateDataCells.setString(itemTable.getColumnCount(),currentDate);
				updateDataCells.setInt(itemTable.getColumnCount()+1,selectedSeq);
				updateDataCells.addBatch();
			}
			else
			{
				// Parameters 1 and 2 of the insert are the date and seq. Item column k is then
				// bound at k+2, right after them.
				insertDataCells.setString(1,currentDate);	
				insertDataCells.setInt(2,selectedSeq);
				int qty=0;
				double price=0;
				for (int k=1;k<itemTable.getColumnCount();k++)
				{
					String val=itemTable.getItems()[row].getText(k);
					String[] attr=(String[])columnDefs.get(k+1);
					String columnName=attr[1];
					String type=attr[3];
					int decLen=Integer.valueOf(attr[5]);
					if (columnName.equals("qty"))
					{
							val=(val.length()==0?"0":val);
							qty=Integer.valueOf(val);
					}
					else
					if (columnName.equals("price"))
					{
							val=(val.length()==0?"0":val);
							price=DataUtil.roundTo(Double.valueOf(val),decLen);
					}
					else
					if (columnName.equals("amt"))
					{
						// In the insert branch the recomputed amount is only bound, not written
						// back to the grid.
						val=String.valueOf((int)DataUtil.multiplyRound(qty,price,0));
					}					

					if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double"))
					{
						val=(val.length()==0?"0":val);
						insertDataCells.setInt(k+2,Integer.valueOf(val));
					}
					else if (type.startsWith("numeric"))
					{
						val=(val.length()==0?"0":val);
						insertDataCells.setDouble(k+2,DataUtil.roundTo(Double.valueOf(val),decLen));
					}					
					else
						insertDataCells.setString(k+2,val);
				}
				insertDataCells.addBatch();
			}

			// Both batches run in one transaction that is committed when auto-commit is turned
			// back on. The empty batch runs with nothing to do.
			conn.setAutoCommit(false);
			insertDataCells.executeBatch();
			updateDataCells.executeBatch();		
			conn.setAutoCommit(true);
			insertDataCells.close();
			updateDataCells.close();
		}
		catch(Exception e) 
		{
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			// Rolls back on any failure. The method has no return value, so the caller is not told
			// the save failed.
			DbUtil.rollback(conn);
		}
		finally
		{
			try 
			{
				stmt.close();
			}
			catch (Exception e) {}//ignore!
		}//try			
    }//saveItem(int row)
    
}//class
