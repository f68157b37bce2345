/*
 * Shows one month of transactions in a window: a summary table with a totals row sits beside a
 * detail table of product lines for the selected transaction, with filter, search and toolbar
 * controls below. The constructor derives the month's table names and may build a range filter
 * from the period. It then loads summary rows behind a progress popup, builds the widgets, fills
 * both tables and runs the event loop until the window closes. The current shift, island, gun
 * number and transaction time form the key that refresh() selects by and queryDetailRows() queries
 * with, so detail rows must be queried again after that key changes. Listener objects are built
 * with this instance; the header sort listener uses its shell and refresh().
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

/**
 * The constructor does all the work: it returns only after the report shell is disposed, and then
 * re-enables the parent shell.
 */
public final class MonthReportWindow extends Thread implements Runnable {

	/**
	 * Main window, its display, and the hand cursor shared by both tables, every button and every
	 * tool bar.
	 */
	Shell shell; private Display     display;  private Cursor     cursor;
 SwtImageBuffer formatter=new SwtImageBuffer();



 /**
  * table is the summary table; detailTable lists the product lines of the selected transaction.
  */
 Table table;         private Table      detailTable;
 /**
  * Key of the current transaction; an empty shift means none is chosen yet, so refresh() adopts
  * the first summary row's values.
  */
 String shift="",       island ="",       gunNo ="",      tranTime="";
 /**
  * summaryRows and detailRows hold String[] rows in their tables' column order; columnNames holds
  * one String[] per month-table column, with the field name at index 1.
  */
 Vector columnNames,    summaryRows,    detailRows;
 private   Group      summaryGroup,      detailGroup,       buttonGroup;
 /**
  * visibleRowCount is recomputed by packColumns(); dir only picks the header tooltip text when the
  * columns are created.
  */
 int        visibleRowCount  =12,    dir = SWT.UP ;

    private ToolBar   [] toolBars;

 /**
  * Month-specific tables: a month value M gives d_tran_M and d_tran_detl_M.
  */
 String tranTableName,detailTableName;
 Connection conn;
 /**
  * Extra SQL condition appended after length(shift)=9 in querySummaryRows(); empty means no range
  * filter.
  */
 String whereClause="";
 String month;

 public MonthReportWindow(Shell parent, String month_desc,String month,String period ) {
   

    // conn serves the detail query, while querySummaryRows() asks Bootstrap for a connection of
    // its own.
    conn=Bootstrap.getReportConnection();
    this.month=month;
    tranTableName  ="d_tran_"+month;
    detailTableName="d_tran_detl_"+month;

    // Display labels for the 36 month-table columns; DbUtil pairs them with the table's fields,
    // and queryFields below indexes into the result.
    String [] columnDefines = {
      "班別","島別","槍號","日期時間","交易總金額","銷售折讓","折抵金額","油票金額",
      "主油品免稅額","實收金額","作業模式","付款方式","交易類型","沖帳補開註記",
      "簽帳客戶代碼","簽帳車號","簽帳里程數","油商卡別","油商卡號","油商卡註記",
      "Vip卡號","增加點數","兌換點數","刷卡卡號","刷卡授權碼","自助投弊金額",
      "自助找零金額","員工註記","稅別","發票號碼","發票車號","統一編號",
      "發票金額","發票稅額","發票隨機碼","交易是否有效"
    }; columnNames = DbUtil.getColumnDefinitions(conn,tranTableName,columnDefines);

    

    // The where clause built below reads only the first element of each pair, the column index;
    // the whole list is also handed to the filter button.
    Vector queryFields = new Vector(); // 查詢欄位與月次檔或明細檔欄位的相對位置
    queryFields.addElement(new String[] {"0","shift"        });
    queryFields.addElement(new String[] {"1","island"       });
    queryFields.addElement(new String[] {"2","gun_no"       });
    queryFields.addElement(new String[] {"3","date_time"    });
    queryFields.addElement(new String[] {"4",""})           ;
    queryFields.addElement(new String[] {"9",""})           ;
    queryFields.addElement(new String[] {"11","cd_data@9"});
    queryFields.addElement(new String[] {"12","cd_data@8"});
    queryFields.addElement(new String[] {"17","card_type"});
    queryFields.addElement(new String[] {"23",""});

    // queryResults keeps one row per queryFields entry: a Y/N flag saying whether the range
    // applies, then the lower and upper bound.
    Bootstrap.queryResults.clearRows();

    // A 9-character period filters on the field of column 0, labelled 班別, with the period as both
    // bounds; any other length leaves whereClause empty.
    if(period.length()==9) {
       Bootstrap.queryResults.addRow(new String []{"Y",period,period})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;
       Bootstrap.queryResults.addRow(new String []{"N","",""})  ;

       // This local whereClause is built up here and only copied to the field at the end.
       String whereClause ="";
       Vector rows= Bootstrap.queryResults.rows;
       for(int i=0;i<rows.size();i++) {
          if(((String[])rows.get(i))[0].equals("Y")) { // 有下條件才edit it
             // Maps query row i to a column index, then to the field name stored at index 1 of
             // that column's definition.
             int whereFieldNo=Integer.valueOf(((String [])queryFields.get(i))[0]).intValue();
             String [] colVars=(String []) columnNames.get(whereFieldNo);
             String whereFieldName=colVars[1];
             String lower=((String [])rows.get(i))[1];
             String upper=((String [])rows.get(i))[2];
             // Inclusive string range: with the single Y row and period P this yields
             // (d_tran_M.f>='P' and d_tran_M.f<='P') and , whose last four characters are cut off
             // below.
             whereClause+="("+tranTableName+"."+whereFieldName+">='"+lower+"' and "+
                                tranTableName+"."+whereFieldName+"<='"+upper+"') and ";
          }
       }
       // drop the trailing "and "
       this.whereClause=whereClause.length()<4 ? "" : whereClause.substring(0,whereClause.length()-4);
    }

    // Runs a nested event loop behind a progress popup before the main shell exists.
    summaryRows=loadSummaryRows();
    // The key fields are still empty at this point, so this first detail query uses empty values;
    // it is repeated after refresh() picks a key.
    detailRows=queryDetailRows();

    Bootstrap.queryResults.clearLabels();
    
    try {
        int detailColWidth=90;

        display= Display.getDefault();  // get default display
        shell=new Shell(parent,SWT.BORDER|SWT.MAX|SWT.MIN|SWT.CLOSE);

        cursor=new Cursor(display,SWT.CURSOR_HAND);

        // The window takes the primary monitor's full width and a height of 768, so x gets no
        // offset and y is centred; for example, a 1080-high monitor gives y = bounds.y + 156.
        Monitor [] monitors= display.getMonitors();
        int monitorWidth = monitors[0].getBounds().width;
        shell.setLayout(new GridLayout(1,false));
        shell.setSize(monitorWidth,768);
        int x=monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-monitorWidth)/2);
        int y=monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-768)/2);
        shell.setBounds(x,y,monitorWidth,768);
        shell.setBackground(new Color(display,new RGB(255,128,64)));
        shell.setText("月份 "+month+" [ "+month_desc+" ]");

        

        Composite upperComp=new Composite(shell,SWT.NONE);
        upperComp.setLayout(new FillLayout(SWT.VERTICAL));
        upperComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
	// This GridLayout replaces the FillLayout set just above and places the summary and detail
	// groups side by side in two columns.
	GridLayout grid=new GridLayout();grid.numColumns=2;upperComp.setLayout(grid);

        summaryGroup =new Group(upperComp,SWT.NONE);
        summaryGroup.setLayout(new GridLayout(1,false));
        summaryGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

        table=new Table(summaryGroup,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION|SWT.VIRTUAL);
        GridData gridData=new GridData(GridData.FILL_BOTH)               ;
        table.setLayoutData(gridData);
        table.setCursor(cursor);
        table.setBackground(new Color(display,new RGB(255,255,208)));
        table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        table.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));

	String [] columnSimNames={
            "班別","島","槍","日期時間","付款方式","信用卡號","投幣總額","找零金額","交易註記","實收金額"
        };

        // Columns 6, 7 and 9 take the cash-in, change and amount numbers that querySummaryRows()
        // produces, hence their right alignment.
        final TableColumn [] columns=new TableColumn[10];
        for(int i=0;i<10;i++) {
           final int index=i;
           columns[i]=new TableColumn(table,(i!=6 && i!=7 && i!=9  ? SWT.LEFT : SWT.RIGHT));
           columns[i].setResizable(true);
           columns[i].setText(columnSimNames[i]);
           columns[i].setWidth(detailColWidth);
           columns[i].setToolTipText((dir==SWT.UP?"順向":"逆向")+"排序");
           // Each header gets its own listener, which carries that column's index.
           SortHeaderListener sortListener=new SortHeaderListener(this,index);
           columns[i].addListener(SWT.Selection,sortListener);
	}
        // Sets only the initial sort indicator; querySummaryRows() already orders rows by shift,
        // island, gun number and time.
        table.setSortColumn(columns[0]);table.setSortDirection(SWT.UP);
        table.setFont(Bootstrap.userSession.getFont(10));
	table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.addListener(SWT.SetData,new LazyItemFiller(this));
        table.addListener(SWT.Selection,new SelectionSyncListener(this));

        detailGroup =new Group(upperComp,SWT.NONE);
        detailGroup.setLayout(new GridLayout(1,false));
        detailGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
        detailGroup.setText("明細表");
        detailGroup.setEnabled(true);
 
        // The horizontal scrollbar lets the six packed columns grow wider than the group.
        detailTable=new Table(detailGroup,SWT.SINGLE|SWT.BORDER|SWT.H_SCROLL|SWT.FULL_SELECTION|SWT.VIRTUAL);
        GridData gridDataDetail=new GridData(GridData.FILL_BOTH);
        detailTable.setLayoutData(gridDataDetail);
        detailTable.setCursor(cursor);
        detailTable.setBackground(new Color(display,new RGB(255,255,208)));
        detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

	String [] detailColSimNames={ "商品編號","商品名稱","數量","單價","金額","參考單號"        };

        final TableColumn [] detailColumns=new TableColumn[6];
        for(int i=0;i<6;i++) {
           // Product id and name are left-aligned; quantity, price, amount and reference number
           // are right-aligned.
           detailColumns[i]=new TableColumn(detailTable,i<=1   ? SWT.LEFT : SWT.RIGHT) ;
           detailColumns[i].setText(detailColSimNames[i])   ;
           detailColumns[i].setResizable(true);
           detailColumns[i].setWidth(detailColWidth);
	}
        detailTable.setFont(Bootstrap.userSession.getFont(9));
	detailTable.setHeaderVisible(true);
        detailTable.setLinesVisible(true);
        detailTable.addListener(SWT.MeasureItem,new RowHeightListener9(this));
        // Placeholder count only; refreshDetail() removes these items and adds one per detail row.
        detailTable.setItemCount(6)  ;

        buttonGroup =new Group(shell,SWT.NONE);
        buttonGroup.setLayout(new FillLayout(SWT.VERTICAL));
        buttonGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
	// Four columns put the filter button, the report button, the date-time text and the search
	// button in one row.
	GridLayout buttonGrid=new GridLayout();buttonGrid.numColumns=4;buttonGroup.setLayout(buttonGrid);

        Button filterButton=new Button(buttonGroup,SWT.PUSH|SWT.BORDER|SWT.LEFT);
        filterButton.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
        filterButton.setFont(Bootstrap.userSession.getFont(10));
        filterButton.setImage(Bootstrap.displayState.imageByName("Range"));
        filterButton.setText("顯示範圍設定");filterButton.setCursor(cursor);
        filterButton.addSelectionListener(new FilterQueryListener(this,queryFields));

        Button layaway=new Button(buttonGroup,SWT.PUSH|SWT.BORDER|SWT.RIGHT);
        layaway.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
        layaway.setFont(Bootstrap.userSession.getFont(10));
        layaway.setImage(Bootstrap.displayState.imageByName("Range"));
        layaway.setText("班報編輯");layaway.setCursor(cursor);
        layaway.addSelectionListener(new ReportLaunchListener(this));

        final Text tranDateTimeText=new Text(buttonGroup,SWT.BORDER|SWT.LEFT);
        tranDateTimeText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
        tranDateTimeText.setFont(Bootstrap.userSession.getFont(11));
        tranDateTimeText.setEnabled(true);
        tranDateTimeText.setText(tranTime);
        // Holds at most 19 characters and starts with the current transaction time; the search
        // listener receives this widget.
        tranDateTimeText.setTextLimit(19);

        Button searchButton=new Button(buttonGroup,SWT.PUSH|SWT.BORDER);
        searchButton.setLayoutData(new GridData(SWT.END,SWT.CENTER,true,false,1,1));
        searchButton.setFont(Bootstrap.userSession.getFont(8));
        searchButton.setImage(Bootstrap.displayState.imageByName("Search"));
        searchButton.setText("搜尋");searchButton.setCursor(cursor);
        searchButton.addSelectionListener(new SearchButtonListener2(this,tranDateTimeText));

        // Texts and images match the eight tool bars below by index, so both arrays must keep
        // eight entries in the same order.
        String[] buttonTextStrings={ "整理", "上頁", "下頁", "最前端","最末端", "切換月份", "轉檔", "離開" };
	Image [] buttonImages=new Image [] {
          Bootstrap.displayState.imageByName("Reflush"),
          Bootstrap.displayState.imageByName("Page_up"),
          Bootstrap.displayState.imageByName("Page_down"),
          Bootstrap.displayState.imageByName("Page_top"),
          Bootstrap.displayState.imageByName("Page_bott") ,
          Bootstrap.displayState.imageByName("Save"    ) ,
          Bootstrap.displayState.imageByName("Excel")    ,
          Bootstrap.displayState.imageByName("Quit") };

        Composite toolBarComposite=new Composite(shell,SWT.NONE);
        toolBarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        toolBarComposite.setLayout(new GridLayout(8,true));
        toolBarComposite.addPaintListener(new GradientBackgroundPainter6(this));

        // One single-item tool bar per action, so the equal-width 8-column grid spaces them
        // evenly.
        toolBars=new ToolBar[8];
        for(int i=0;i<8;i++) {
            toolBars[i]= new ToolBar(toolBarComposite,SWT.FLAT);
            toolBars[i].setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,true,1,1));
            toolBars[i].setFont(Bootstrap.userSession.getFont(12));
            toolBars[i].setBackground(new Color(display,new RGB(255,128,0)));
            toolBars[i].setCursor(cursor);
            ToolItem toolItem=new ToolItem(toolBars[i],SWT.PUSH);
            toolItem.setText(buttonTextStrings[i]);
            toolItem.setImage(buttonImages[i]); 
            toolItem.addSelectionListener(new ToolbarActionListener2(this,toolItem,month_desc));
        }

        shell.addListener(SWT.Traverse,new DetailVetoListener(this));

        shell.open();

        // refresh() adopts the first summary row as the key when none is set, so the detail rows
        // are queried again for that key before being shown.
        refresh        ();
        detailRows=queryDetailRows();
        refreshDetail  ();
        // event loop until shell is disposed
        while(!shell.isDisposed()) {
           if(!display.readAndDispatch()) display.sleep();
        }
    } catch(Exception e) {
      // Any failure while building or running the window is only logged, with class and method
      // name, and the parent is still re-enabled below.
      System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    }

    parent.setEnabled(true);
  }

    
  

  private void packColumns(Table tableArg)  {
      for(TableColumn column:tableArg.getColumns()) {
        column.pack();
      }

      //重新計算可視區畫行數(visibleRowCount)
      visibleRowCount=(tableArg.getBounds().height-tableArg.getHeaderHeight()+tableArg.getItemHeight()-1)/(tableArg.getItemHeight() +tableArg.getGridLineWidth());
  }

  /**
   * Rebuilds the summary table from summaryRows and scrolls to and selects the row that matches
   * the current key; if several rows match, the last one stays selected. The totals row labelled
   * 合計 gets its own colours in every cell.
   */
  final void refresh() {
      table.removeAll();

      table.setRedraw(false);
      for(int i=0;i<summaryRows.size();i++) {
         TableItem item=new TableItem(table,SWT.NONE); item.setText((String[])summaryRows.get(i));
         // With no key yet, row 0 becomes the key and is therefore selected; if that row is the
         // totals row, the key takes the totals row's values.
         if(shift.length()==0) {
            shift=table.getItems()[i].getText(0);
            island=table.getItems()[i].getText(1);
            gunNo=table.getItems()[i].getText(2);
            tranTime=table.getItems()[i].getText(3);
         }
         if(table.getItems()[i].getText(0).equals(shift) &&
            table.getItems()[i].getText(1).equals(island) &&
            table.getItems()[i].getText(2).equals(gunNo) &&
            table.getItems()[i].getText(3).equals(tranTime) ) {
            table.setTopIndex(i);
            table.setSelection(i);
         }
         if(item.getText(0).equals("合計")) {
           for(int j=0;j<table.getColumnCount();j++) {
             item.setBackground(j,new Color(display,new RGB(187,255,187)));
             item.setForeground(j,new Color(display,new RGB(255,0,0)));
           }
         }
      }
      table.setRedraw(true);
      packColumns(table);
      // The count leaves out the trailing totals row.
      summaryGroup.setText("總筆數 "+(summaryRows.size()-1));

      // With no rows the key is cleared, so no stale key survives an empty reload.
      if(summaryRows.size()==0) {
         shift="";
         island="";
         gunNo="";
         tranTime="";
      }
  }

  /**
   * Replaces the detail items with detailRows and repacks the columns without querying, so call
   * queryDetailRows() first whenever the key changes.
   */
  final void refreshDetail() {
    detailTable.removeAll();
    for(int i=0;i<detailRows.size();i++) {
       TableItem item=new TableItem(detailTable,SWT.NONE);
       item.setText((String[])detailRows.get(i));
    }
    packColumns(detailTable);
  }

  /**
   * Shows a 500x60 progress popup centred on the primary monitor, starts DataLoadThread with its
   * bar and shell, and dispatches events until that shell is disposed. It returns the summaryRows
   * field as it stands at that point; the field starts as an empty Vector, and any exception is
   * swallowed.
   */
  final Vector loadSummaryRows() {
    summaryRows=new Vector();
    try {
      Display display =Display.getDefault()   ;
      final Shell shell=new Shell(SWT.BORDER)         ;
      Monitor [] monitors= display.getMonitors();
      shell.setSize(500,60);
	shell.setBounds(monitors[0].getBounds().x+Math.max(0,((monitors[0].getBounds().width-500)/2)),
	                monitors[0].getBounds().y+Math.max(0,((monitors[0].getBounds().height-60)/2)),
			500,60);
      shell.setBackground(new Color(this.display,new RGB(64,128,128)));
      shell.addPaintListener(new FrameBorderPainter(this,shell,display));
      final ProgressBar progressBar=new ProgressBar(shell,SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6,6,488,48);
      progressBar.addPaintListener(new ProgressPercentPainter3(this,progressBar,display));
      new DataLoadThread(this,display,progressBar,shell).start();
      shell.setActive();
      shell.open();
      while (!shell.isDisposed()) {
	 if (!display.readAndDispatch()) display.sleep();
      }
    } catch(Exception e1) {
    }
    return summaryRows;
  }

  /**
   * Fetches the product lines for the current key in seq order, skipping lines with an empty
   * product_id; quantity is rounded to 3 decimals and price to 2. On a database error it logs the
   * error and returns the rows read so far.
   */
  final Vector queryDetailRows() {
     Vector rows=new Vector();
     PreparedStatement stmt =null;
     try {
         stmt=conn.prepareStatement("select * from "+detailTableName+" where shift=?"+
                               " and island=? and gun_no=?"+
                               " and tran_time=? and length(product_id)>0 order by seq");
         stmt.setString(1,shift);
         stmt.setString(2,island);
         stmt.setString(3,gunNo);
         stmt.setString(4,tranTime);
         ResultSet rs  =stmt.executeQuery();
         while(rs.next()) {
           String productId=rs.getString("product_id") ;
           String productName=rs.getString("product_name");
           double qty=DataUtil.roundTo(rs.getDouble("qty"),3);
           double price=DataUtil.roundTo(rs.getDouble("price"),2);
           int    amt=rs.getInt   ("amt")        ;
           String refNo=rs.getString("ref_no")  ;
           rows.addElement(new String [] {productId,productName,String.valueOf(qty),String.valueOf(price),String.valueOf(amt),refNo});
         }
         rs.close();
     } catch(Exception ex) {
        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ex);
     } finally {
       // Closing is best-effort; a statement that was never prepared also ends up here and is
       // ignored.
       try{stmt.close();}catch(Exception e){}
     }
     return rows;
  }

  /**
   * Reads month-table transactions that have a 9-character shift and tran_mode '5', narrowed by
   * whereClause and ordered by shift, island, gun number and time, then appends a totals row. A
   * count query runs first to scale the progress bar.
   */
  final Vector querySummaryRows(ProgressBar progressBar) {

     Vector rows=new Vector();
     Statement stmt =null;
     try {

	 stmt=Bootstrap.getReportConnection().createStatement();
         // whereClauseText always begins with " where", so both queries can append " and
         // tran_mode='5'" directly.
         String whereClauseText=whereClause.length()==0 ? " where length(shift)=9" : " where length(shift)=9 and "+whereClause;
         int i=0,count=0;
         ResultSet rs=null;
         rs=stmt.executeQuery("SELECT count(*) FROM "+tranTableName+" "+whereClauseText+" and tran_mode='5'");
         if(rs.next()) count=rs.getInt(1);
         rs.close();
         int total_real_amt=0,total_self_cash=0,total_self_change=0;
         rs=stmt.executeQuery("SELECT * FROM "+tranTableName+" "+whereClauseText+" and tran_mode='5' order by shift,island,gun_no,tran_time");
	 while(rs.next()) {
           // i counts the rows already read: with count 200, the 51st row sets 100*50/200 = 25;
           // with count 0 the bar is left untouched.
           if(count>0)  progressBar.setSelection(100*i++/count); // set progressBar proportional to number of rows
           String shift=rs.getString("shift"),
		  island =rs.getString("island"),
                  gun_no=rs.getString("gun_no"),
                  tran_time=rs.getString("tran_time"),
                  payment=rs.getString("payment");
           String credit_no=rs.getString("credit_no");
           int self_cash=rs.getInt("self_cash"),
               self_change=rs.getInt("self_change"),
               real_amt=rs.getInt("real_amt");
           int void_mark=rs.getInt("void");
           String void_mark_desc="";
           if (void_mark==1) void_mark_desc="交易有效發票作廢";
           else if (void_mark==2) void_mark_desc="交易作廢發票有效";
           else if (void_mark==3) void_mark_desc="交易作廢發票作廢";
           // Rows with mark 2 or 3 are still listed with their mark text; only the three totals
           // leave them out.
           if(void_mark<=1) {
               total_self_cash+=self_cash;
               total_self_change+=self_change;
               total_real_amt+=real_amt;
           } // void_mark >=2 表示交易作廢,不列入實收金額計算
           rows.addElement(new String [] { shift,island,gun_no,tran_time,payment,credit_no,
                                               String.valueOf(self_cash),
                                               String.valueOf(self_change),
                                               void_mark_desc,
                                               String.valueOf(real_amt)
				                             });
         }
         rs.close();
         // Totals row: the label goes in column 0 and the three sums in the cash, change and
         // amount columns, matching the ten-column summary layout.
         rows.addElement(new String [] { "合計","","","","","",String.valueOf(total_self_cash),
                                               String.valueOf(total_self_change),
                                               "",
                                               String.valueOf(total_real_amt)
				                             });
     } catch(Exception ex) {
        // On error the partial rows are returned, possibly without the totals row.
        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
     } finally {
       try{stmt.close();}catch(Exception e){}
     }
     return rows;
  }

}
