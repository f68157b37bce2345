/*
 * Shows a window for browsing and editing bank transaction rows of d_bank_detl: a list of rows on
 * the left, a label/value detail table on the right, a check-number search bar and an eight-button
 * toolbar. The constructor builds a default date filter into whereClause, loads the list behind a
 * progress shell, fetches the details of the selected row, builds the widgets and then runs the
 * SWT event loop, so it returns only after the window is closed. The selected row is held by
 * selectedId, selectedDate and selectedSeq: queryRecords defaults them to the last row,
 * refreshTable maps them back to a list index, and queryDetail and saveDetail use them as the row
 * key. Listener objects receive this window and work on these package-visible fields, while the
 * database methods share the one connection and turn auto-commit off around each batch.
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
import org.eclipse.swt.widgets.Label;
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
 * Although this class extends Thread, all of the window's work runs inside the constructor on the
 * calling thread.
 */
public final  class BankDetailWindow extends Thread implements Runnable{
	Shell shell;
	Display display;
	private Cursor cursor;
	SwtImageBuffer state = new SwtImageBuffer();
	private Group tableGroup,detailGroup;			//存放查詢項目之共用變數
	Table table;	//查詢銀行明細清單
	Table detailTable;					//存放帳戶明細
	/**
	 * Each fieldDefs entry is a String[] with the column name at [1], the display label at [2] and
	 * the SQL type at [3]; each records entry holds six list cells; each details entry is a
	 * {label, value} pair.
	 */
	Vector fieldDefs,records,details;   //欄位及紀錄集
	private String updateSql;
	/**
	 * Rows that fit in the visible area; packColumns recomputes this value after each refresh.
	 */
	int pageSize=20;
	private ToolBar toolBars[];
	String tableName;
	private Connection conn;
	/**
	 * Index of the selected row in the list; it keeps its old value when refreshTable finds no row
	 * matching the selected key.
	 */
	int selectedIndex=0;
	/**
	 * SQL condition without the word "where", rebuilt from the query rows; an empty string means
	 * no filter.
	 */
	String whereClause="";
	int dir=SWT.UP;
	/**
	 * Key of the selected row (id, date, seq); empty strings mean nothing is selected.
	 */
	String selectedId="";
	String selectedDate="";
	String selectedSeq="";
	
	public BankDetailWindow (Shell parent, String title){
		conn=Bootstrap.getReportConnection();
		tableName="d_bank_detl";
		updateSql=DbUtil.buildUpdateSqlPlain(conn,tableName);
		String labels[]={"銀行代碼(u)#bank_id","登錄日期#date","序號(i)","收支類別#bank_type","金額(i)","票據號碼(u)","到期日期#date","兌現日期#date","註記"};
		fieldDefs = DbUtil.getColumnDefinitions(conn, tableName, labels);	//讀取欄位名稱及型態，以建立查詢輸入區及輸出結果
		for(int i=0;i<fieldDefs.size();i++){
			if(((String[])fieldDefs.get(i))[7].length()>0){
				String s[]=new String[((String[])fieldDefs.get(i)).length+3];
				for(int j=0;j<((String[])fieldDefs.get(i)).length;j++)s[j] = ((String[])fieldDefs.get(i))[j];
				s[((String[])fieldDefs.get(i)).length]=String.valueOf(i);			//索引
				s[((String[])fieldDefs.get(i)).length+1]="";	//左控制
				s[((String[])fieldDefs.get(i)).length+2]="";	//右控制
				
			}
		}				
		// Maps each query-condition row, by position, to an index in fieldDefs. Rows 0 to 4 map to
		// fields 0, 1, 3, 4 and 5, and only row 1 is marked as a date condition.
		Vector indexMap=new Vector();				//查詢條件之索引對照
		indexMap.addElement(new String []{"0",""});			//0是表格欄位索引，1是查詢欄型態
		indexMap.addElement(new String []{"1","date"});
		indexMap.addElement(new String []{"3",""});
		indexMap.addElement(new String []{"4",""});
		indexMap.addElement(new String []{"5",""});
// 設定預設查詢條件		
		Bootstrap.queryResults.clearLabels();	//清除前次之表頭。
		Bootstrap.queryResults.clearRows();	//清除前次之紀錄集。		
		// The default date range starts at today shifted by -60 and ends at
		// DataUtil.getDateOffset(120).
		String todateString=DataUtil.getDate(),datefrString=DataUtil.shiftDate(todateString, -60),datetoString=DataUtil.getDateOffset(120);
		Bootstrap.queryResults.addRow(new String []{"N","",""});			//銀行代號
		Bootstrap.queryResults.addRow(new String []{"Y",datefrString,datetoString});	//登錄日期，預設起始日為前60天
		Bootstrap.queryResults.addRow(new String []{"N","",""});			//收支類別
		Bootstrap.queryResults.addRow(new String []{"N","",""});			//金額
		Bootstrap.queryResults.addRow(new String []{"N","",""});			//票據號碼	
		QueryState results=Bootstrap.queryResults;
		Vector rows = results.rows;
		String s="";
		// Only rows flagged "Y" produce a condition. Each one becomes an inclusive range,
		// (table.column>='from' and table.column<='to'), followed by " and ". With the defaults
		// only the date row contributes.
		for(int i=0;i<rows.size();i++){
			if(((String [])rows.get(i))[0].equals("Y")){
				int index=Integer.valueOf(((String [])indexMap.get(i))[0]);
				String[] def = (String[]) fieldDefs.get(index);	//定義
				String field = tableName+"."+def[1];
				s=s+"("+field+">='"+((String [])rows.get(i))[1]+"' and "+field+"<='"+((String [])rows.get(i))[2]+"') and ";
			}
		}
		// Removes the last four characters, "and ", from the trailing " and ". For a single
		// condition this leaves "(...>='a' and ...<='b') ". If no condition was added, the result
		// is an empty string.
		whereClause =  s.length()>=4? s.substring(0, s.length()-4):"";
		// The order matters: records must be loaded first, because queryRecords picks the default
		// selected key that queryDetail then looks up.
		records=loadRecords();    	//讀取所有紀錄。
		details = queryDetail();	//取得預設分錄。
		//建立介面--
		try{
			
			display = Display.getDefault();
			shell = new Shell(parent,SWT.CLOSE | SWT.MIN | SWT.BORDER);    //建立Shell
			cursor = new Cursor(display, SWT.CURSOR_HAND);    //建立手形鼠
			Monitor monitors[] = display.getMonitors();
			shell.setLayout(new GridLayout(1,false));
			shell.setSize(900, 699);
			// Centers the window on the first monitor and clamps it at the monitor's left edge. On
			// a monitor 1920 pixels wide starting at x=0, x = (1920-900)/2 = 510.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 900) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 699) / 2);
			shell.setBounds(x, y, 900, 699);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);
//-----------建立table與group------------
			Composite composite = new Composite(shell,SWT.NONE);
			composite.setLayout(new FillLayout(SWT.VERTICAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.numColumns = 2;
			composite.setLayout(gridLayout1);

			tableGroup = new Group(composite,SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

			// CHECK puts a check box on each row. VIRTUAL lets a SetData listener supply items,
			// but refreshTable also creates every item directly.
			table = new Table(tableGroup,SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData tableData=new GridData(GridData.FILL_BOTH);
			table.setLayoutData(tableData);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			//定義欄名稱
			String tableLabels[] = {"代碼","銀行名稱","登錄日期","序","票據號碼","收支類別"};
			TableColumn tableColumns[]=new TableColumn[tableLabels.length];
			for(int i=0;i<tableLabels.length;i++){
				int j=i;
				//建立欄位
				tableColumns[i]=new TableColumn(table,i==3?SWT.RIGHT:SWT.LEFT);	//序號欄靠右
				tableColumns[i].setResizable(true);							//可調整欄位寬度
				tableColumns[i].setText(tableLabels[i]);						//設定欄名
				tableColumns[i].setWidth(i==1?160:i==0?60:i==3?30:80);		//銀行名稱欄最寬，序號欄最窄。
				// The tooltip text is fixed from dir at the moment the column is created.
				tableColumns[i].setToolTipText((dir==SWT.UP ? "順向":"逆向")+"排序");					//設定提示文字
				// Each column gets its own sort handler, which receives the column position j.
				SortProgressHandler sortLsn = new SortProgressHandler(this,j);
				tableColumns[i].addListener(SWT.Selection, sortLsn);
			}
			table.setSortColumn(tableColumns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new LazyItemListener(this));						//虛擬表格取得顯示內容
			table.addListener(SWT.Selection, new TableSelectionHandler(this));			//帳戶明細group的重新整理
			//建立查詢範圍鈕
			Button button= new Button(tableGroup,SWT.PUSH | SWT.BORDER | SWT.LEFT);
			button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍設定");
			button.setCursor(cursor);
			button.addSelectionListener(new FilterSearchListener(this,indexMap));		
//			帳戶明細group

			detailGroup = new Group(composite,SWT.NONE);
			detailGroup.setLayout(new GridLayout(1, false));
			detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			detailGroup.setFont(Bootstrap.userSession.getFont(8));
			detailGroup.setText("");
			detailGroup.setEnabled(true);

			detailTable = new Table(detailGroup,SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData detailTableData = new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(detailTableData);
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			//建立清單表格
			String detailLabels[] = {"內容","設定值"};
			TableColumn detailColumns[]=new TableColumn[detailLabels.length];
			for(int i=0;i<detailLabels.length;i++){
				//建立欄位
				detailColumns[i]=new TableColumn(detailTable,SWT.LEFT);
				detailColumns[i].setText(detailLabels[i]);
				detailColumns[i].setWidth(i==0?80:200);
				detailColumns[i].setResizable(true);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(false);
			detailTable.setLinesVisible(true);
			
			detailTable.addListener(SWT.MouseDown, new TableCellClickListener4(this));
			detailTable.addListener(SWT.MeasureItem, new RowHeightListener16(this));
			// One detail row is reserved for each field definition, the same count queryDetail
			// always returns unless it fails.
			detailTable.setItemCount(fieldDefs.size());			//明細列數等於欄位數
			
//-------第二行: 查詢------------
			Composite composite1 = new Composite(shell,SWT.NONE); 
			composite1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			GridLayout gridLayout = new GridLayout(1, true);
			composite1.setLayout(gridLayout);
			
			composite1.addPaintListener(new GradientBackgroundPainter7(this));
			
			Group group1 = new Group(composite1,SWT.NONE);
			group1.setLayout(new GridLayout(3, true));
			group1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			group1.setEnabled(true);

			group1.addPaintListener(new GradientPanelPainter(this));

			Label label= new Label(group1,SWT.NONE);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			label.setEnabled(true);
			label.setText("票據號碼");
			label.setFont(Bootstrap.userSession.getFont(12));

			Text searchText = new Text(group1,SWT.BORDER);
			searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			searchText.setFont(Bootstrap.userSession.getFont(11));
			searchText.setEnabled(true);
			searchText.setText("");
			searchText.setTextLimit(12);

			Button searchButn = new Button(group1,SWT.PUSH | SWT.BORDER);
			searchButn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
			searchButn.setFont(Bootstrap.userSession.getFont(11));
			searchButn.setImage(Bootstrap.displayState.imageByName("Search"));
			searchButn.setText("執行搜尋");
			searchButn.setCursor(cursor);
			// The search listener receives the text box, which accepts at most 12 characters.
			searchButn.addSelectionListener(new SearchSelectionListener2(this,searchText));
//--------建立讀取按鈕列---------------			
			String toolText[] = {"整理","上頁","下頁","最前端","最末端","新增","刪除","離開"};
			   Image toolImage[] = new Image[8];
			   toolImage[0] = Bootstrap.displayState.imageByName("Reflush");
			   toolImage[1] = Bootstrap.displayState.imageByName("Page_up");
			   toolImage[2] = Bootstrap.displayState.imageByName("Page_down");
			   toolImage[3] = Bootstrap.displayState.imageByName("Page_top");
			   toolImage[4] = Bootstrap.displayState.imageByName("Page_bott");
			   toolImage[5] = Bootstrap.displayState.imageByName("Plus");
			   toolImage[6] = Bootstrap.displayState.imageByName("Delete24");
			   toolImage[7] = Bootstrap.displayState.imageByName("Quit");


			   Composite composite3 = new Composite(shell,SWT.NONE); 
			   composite3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			   GridLayout gridLayout2 = new GridLayout(8,true);
			   composite3.setLayout(gridLayout2);

			   composite3.addPaintListener(new GradientPainter4(this));

			   toolBars = new ToolBar[8];
			   for(int i=0;i<toolBars.length;i++){
				   toolBars[i] = new ToolBar(composite3,SWT.FLAT);
				   toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				   toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				   toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				   toolBars[i].setCursor(cursor);
					ToolItem toolItem= new ToolItem(toolBars[i],SWT.PUSH);
					toolItem.setText(toolText[i]);
					toolItem.setImage(toolImage[i]);
					// Each toolbar button gets its own listener, which receives the ToolItem so it
					// can tell the buttons apart.
					toolItem.addSelectionListener(new ToolbarSelectionListener(this, toolItem));  
			   } 
			   shell.addListener(SWT.Traverse, new ClickSuppressor(this));
			   shell.open();
			   // The tables are filled only after shell.open(), so packColumns measures the real
			   // table heights when it computes pageSize.
			   refreshTable();
			   refreshDetailTable();
			   // Standard SWT loop: it blocks the constructor until the shell is disposed, while
			   // listeners handle user actions.
			   while (!shell.isDisposed()) {
				   if (!display.readAndDispatch())display.sleep(); 
			   }			
			}catch (Exception e) {
				System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);	
			}
		// Runs whether the window closed normally or the setup above threw, so the parent is
		// re-enabled and the closed flag is set in both cases.
		parent.setEnabled(true);
		Bootstrap.settings.childWindowClosed=true;	
	}	
	final void packColumns(Table myTable){
		   for(TableColumn column : myTable.getColumns()){
			   column.pack();
		   }
		   pageSize=(myTable.getBounds().height-myTable.getHeaderHeight()+myTable.getItemHeight()-1)/(myTable.getItemHeight()+myTable.getGridLineWidth());
	}
	
	final void refreshTable(){
		table.removeAll();
		table.setRedraw(false);
		for(int i=0;i<records.size();i++){
			TableItem newItem=new TableItem(table,SWT.NULL);
			newItem.setText((String[])records.get(i));
			// A row matches the selected key through list columns 0, 2 and 3 (id, date, seq). If
			// several rows match, the last one wins.
			if(newItem.getText(0).equals(selectedId) && newItem.getText(2).equals(selectedDate) && newItem.getText(3).equals(selectedSeq)){
				selectedIndex=i;
			}			
		}
		table.setRedraw(true);
		// Scrolls the selected row to the top and then selects it; the index comes from the loop
		// above or from the previous refresh.
		table.setTopIndex(selectedIndex);
		table.setSelection(selectedIndex);
		packColumns(table);
		tableGroup.setText("總筆數 "+table.getItemCount());
	}
	final void refreshDetailTable(){
		detailTable.removeAll();
		for(int i=0;i<details.size();i++){
			TableItem item=new TableItem(detailTable,SWT.NULL);
			item.setText((String[])details.get(i));
			item.setBackground(0, new Color(display, new RGB(255, 220, 255)));
			// The first three detail rows get a darker green value cell than the rest; these
			// follow the first three field definitions, which are the id, date and sequence
			// labels.
			if(i<=2){
				item.setBackground(1, new Color(display, new RGB(87,255,87)));
			}
			else{
				item.setBackground(1, new Color(display, new RGB(187,255,187)));
			}
		}
		packColumns(detailTable);
	}
	final Vector loadRecords(){
		// Resets the field before loading. The method returns whatever records holds once the
		// progress shell is disposed, and any exception is silently swallowed.
		records = new Vector();
		   try{
			   //進度指示器視窗
			   Display display0 = Display.getDefault();
			   Shell sh = new Shell(SWT.BORDER);

			   Monitor monitors0[] = display0.getMonitors();
			   sh.setSize(500, 60);
			   int x0 = monitors0[0].getBounds().x + Math.max(0, (monitors0[0].getBounds().width - 500) / 2);
			   int y0 = monitors0[0].getBounds().y + Math.max(0, (monitors0[0].getBounds().height - 60) / 2);
			   sh.setBounds(x0, y0, 500, 60);

			   sh.setBackground(new Color(display, new RGB(64, 128, 128)));
			   
			   
			   sh.addPaintListener(new ProgressShellBorderPainter(this,sh,display0));
			   
			   final ProgressBar bar=new ProgressBar(sh,SWT.HORIZONTAL);
			   bar.setMinimum(0);
			   bar.setMaximum(100);
			   bar.setSelection(0);
			   bar.setBounds(6,6,488,48);
			   bar.addPaintListener(new ProgressLabelPainter2(this,bar,display0));//加顯示進度文字
			   
			   (new ProgressLoadThread(this,display0,bar,sh)).start();	//背景讀取紀錄   
			   sh.setActive();
			   sh.open();	   
			   while (!sh.isDisposed()) {
				   if (!display0.readAndDispatch())display0.sleep(); 
			   }
		   }
		   catch(Exception e){
		   }
		return records;
	}
	/**
	 * Returns the list rows matching whereClause, ordered by id, date and seq, and advances the
	 * given bar as it reads. If there is no connection, it returns an empty Vector.
	 */
	final Vector queryRecords(ProgressBar bar){
		Vector rowData = new Vector();
		if(conn==null){
			return rowData;
		}
		Statement stmt0 = null;
		try{		
			stmt0=conn.createStatement();
			int allRecordCount=0;
			String conditionString = whereClause.length()==0?" ":" where "+whereClause;
			// A count query runs first so progress can be shown as a percentage of the total.
			ResultSet rset0 = stmt0.executeQuery("SELECT count(*) FROM "+tableName+conditionString);
			if(rset0.next())allRecordCount=rset0.getInt(1);
			rset0.close();int processCount=0;

			ResultSet rset = stmt0.executeQuery("select "
					+ "d_bank_detl.id,d_bank.name,d_bank_detl.date,d_bank_detl.seq,d_bank_detl.check_id,d_bank_detl.type"
					+ " from "+tableName+" left join d_bank on d_bank_detl.id=d_bank.id"
					+conditionString
					+" order by d_bank_detl.id,d_bank_detl.date,d_bank_detl.seq");
			while(rset.next()){
				if(allRecordCount>0){
					processCount++;
					// Example: with 250 matching rows, the 50th row sets the bar to 50*100/250 =
					// 20. When the count is 0, the bar is left untouched.
					bar.setSelection(processCount*100/allRecordCount);
				}
				String id=rset.getString(1);
				String company = rset.getString(2);
				String date = rset.getString(3);
				String seq= rset.getString(4);
				String checkId= rset.getString(5);
				String type= rset.getString(6);
				String tt=" ";
				// Type codes 1 to 4 become the four cash and check labels; any other code shows a
				// single space.
				if (type.equals("1"))tt="現金收入";
				else if(type.equals("2"))tt="現金支出";
				else if(type.equals("3"))tt="應收票據";
				else if(type.equals("4"))tt="應付票據";
				rowData.addElement(new String[]{id,company,date,seq,checkId,tt});
			}
			rset.close();
			if(rowData.size()>0){
				// When no key is selected yet, the last row in id/date/seq order becomes the
				// selection.
				if(selectedId.length()==0 && selectedDate.length()==0 && selectedSeq.length()==0){
					String newS[];
					newS=(String[])rowData.get(rowData.size()-1);
					selectedId=newS[0];
					selectedDate=newS[2];
					selectedSeq=newS[3];
				}
			}
			else{
				// An empty result clears the selection, so refreshTable then matches no row.
				selectedId=""; selectedDate="";selectedSeq="";
			}
		}
		catch(Exception ne){
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ne);	
		}
		finally{
			try{
				stmt0.close();
			}
			catch(Exception ex0){}
		}
		return rowData;
	}
	final Vector queryDetail(){
		Vector detail = new Vector();
		 PreparedStatement stmt0 = null;
		 try{
			 stmt0 = conn.prepareStatement("select * from "+tableName+" where id=? and date=? and seq=?");
			 stmt0.setString(1, selectedId);
			 stmt0.setString(2, selectedDate);
			 // An empty selectedSeq makes Integer.valueOf throw; the catch then logs the error and
			 // an empty Vector is returned.
			 stmt0.setInt(3, Integer.valueOf(selectedSeq));
			 ResultSet rset = stmt0.executeQuery();
			 // The key is id, date and seq, so the lookup matches at most one row.
			 if(rset.next()){
				 for(int i=0;i<fieldDefs.size();i++){
						String []item = (String[]) fieldDefs.get(i);
						String field = item[1];
						String type = item[3];
						String s[]=new String[2];
						s[0]=item[2];s[1]="";
						// Integer-typed columns are read with getInt, so SQL NULL shows as "0".
						// All other columns are read as strings.
						if(type.contains("int")){s[1]=rset.getInt(field)+"";}
						else {s[1]=rset.getString(field);}
						detail.addElement(s);
				}
			 }
			 else {
					// When no row matches, every label is still listed with an empty value, so the
					// detail table keeps one row per field.
					for(int i=0;i<fieldDefs.size();i++){
						String []item = (String[]) fieldDefs.get(i);
						String s[]=new String[2];s[0]=item[2];s[1]="";
						detail.addElement(s);
					}
			 }
			 rset.close();
		 }
		 catch(Exception e){
				System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);	
		 }
		 finally{
			 try{
				 stmt0.close();
			 }
			 catch(Exception e){};
		 }
		return detail;
	}
	final int saveDetail(){
		int success=-1;
		  Statement stmt = null;
		 try{
			 stmt = conn.createStatement();
			 PreparedStatement ps = conn.prepareStatement(updateSql);
			 // Detail row i is bound as parameter i+1 using field definition i, so the rows must
			 // stay in fieldDefs order. For an integer field, an empty cell is sent as 0, and
			 // non-numeric text throws, which leads to a rollback.
			 for(int i=0;i<detailTable.getItems().length;i++){
				 String fieldValue = detailTable.getItems()[i].getText(1);
				 String []def = (String[]) fieldDefs.get(i);	//定義
				 String fieldType = def[3];
				 if(fieldType.contains("int")) ps.setInt(i + 1,Integer.valueOf( fieldValue.length() == 0 ? "0" : fieldValue));
				 else ps.setString(i + 1, fieldValue);
			 }
			 // The three parameters after the field values take the selected key. With nine detail
			 // rows these are parameters 10 (id), 11 (date) and 12 (seq).
			 for(int i=0;i<3;i++){
				 if(i==0) ps.setString(detailTable.getItems().length + 1, selectedId);
				 else if (i==1)ps.setString(detailTable.getItems().length + 1+1, selectedDate);
				 else ps.setInt(detailTable.getItems().length + 2+1, 	Integer.valueOf(selectedSeq));	 
			 }
			 ps.addBatch();
			 // Auto-commit is switched off only around executeBatch; any failure is sent to
			 // DbUtil.rollback and the method returns -1.
			 conn.setAutoCommit(false);
			 ps.executeBatch();
			 conn.setAutoCommit(true);
			 ps.close();
			 success = 1;
		 }
		 catch(Exception me){
			 success = -1;
			 DbUtil.rollback(conn);
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+me);	
		 }
		 finally{
			 try{
				 stmt.close();
			 }
			 catch(Exception e){};
		 }
		 return success;
	}
	final boolean insertRecord(Vector values){
		 boolean enabled=false;
		 PreparedStatement stmt=null;
		 try{
			 // The values vector is expected to hold id, date, type and amount, in that order, as
			 // strings.
			 stmt = conn.prepareStatement("select * from "+tableName+" where id=? and date=? order by seq desc");
			 //抓到目前使用者已有的序號與更新日期
			 String id = (String) values.get(0);
			 String date=(String) values.get(1);
			 String type=(String) values.get(2);
			 // A non-numeric amount throws here, before anything is inserted, and the method
			 // returns false.
			 int amt =Integer.valueOf((String)values.get(3));
			 stmt.setString(1, id);
			 stmt.setString(2, date);
			 ResultSet rset0= stmt.executeQuery();
			 int seq=1;
			 if(rset0.next()){
				 // The next sequence number for an id and date pair is the highest existing seq
				 // plus one, or 1 if there is none. For example, existing seqs 1, 2 and 3 give seq
				 // 4.
				 seq=rset0.getInt("seq")+1;
			 }
			 rset0.close();
			 //執行加入紀錄
			 String addRecordSql = "insert into "+tableName+ " (id,date,seq,type,amt) values "
					 +"(?,?,?,?,?)";
			 PreparedStatement ps = conn.prepareStatement(addRecordSql);
			//自動序號
			 ps.setString(1, id);
			 ps.setString(2, date);
			 ps.setInt(3, seq);
			 ps.setString(4, type);
			 ps.setInt(5, amt);

			 ps.addBatch();
			 conn.setAutoCommit(false);
			 ps.executeBatch();
			 conn.setAutoCommit(true);
			 ps.close();
			 enabled=true;

		 }
		 catch(Exception e){
			 System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : " + e);
			 DbUtil.rollback(conn);
		 }
		 finally{
			 try{
				 stmt.close();
			 }
			 catch(Exception e){};
		 }
		 return enabled;
	}	
	final boolean deleteRecords(Vector rows){	//移除紀錄(多筆)		
		boolean enabled=false;
		
		try{
			 String responseActionSql= "delete from "+tableName+ " where id=? and date=? and seq=?";
			 PreparedStatement ps = conn.prepareStatement(responseActionSql);
		//<<刪分錄>>
			 String id,ss[],date;int seq;
			 for(int i=0;i<rows.size();i++){
				 ss=(String[])rows.get(i);
				 // Each row is {id, date, seq}; an empty seq is sent as 0.
				 id=ss[0];date=ss[1];seq=ss[2].length()==0?0:Integer.valueOf(ss[2]);
				 ps.setString(1, id);
				 ps.setString(2, date);
				 ps.setInt(3, seq);
				 
				 ps.addBatch();
			 }
			 // All deletes run as one batch. On an exception, DbUtil.rollback is called and the
			 // method returns false.
			 conn.setAutoCommit(false);
			 ps.executeBatch();
			 conn.setAutoCommit(true);
			 ps.close();	 
			 enabled=true;
		}
		catch(Exception e){
			DbUtil.rollback(conn);
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);		
		}		
		return enabled;
	}
}
