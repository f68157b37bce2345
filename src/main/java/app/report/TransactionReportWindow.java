/*
 * Shows one month's transactions as a report window. The constructor first gathers rows behind a
 * progress shell. It then builds a main table, a detail table, filter and search controls and a
 * toolbar row, fills both tables and runs its own event loop, returning only after the window is
 * disposed. The fields shift, island, gunNo and tranTime form the key of the selected transaction:
 * fillMainTable selects the row matching them and queryDetailRows reads its line items. Listener
 * classes receive this window and work on its package-visible fields such as filter, displayRows
 * and rowsPerPage.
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

public final class TransactionReportWindow extends Thread implements Runnable {

	Shell window;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer settings = new SwtImageBuffer();
	Table table;
	private Table detailTable;
	/**
	 * Key of the selected transaction. An empty shift means none is chosen yet, and fillMainTable
	 * then takes the key from the first row it adds.
	 */
	String shift="";
	String island="";
	String gunNo="";
	String tranTime="";
	Vector mainRows;
	Vector displayRows;
	Vector detailRows;
	private Group mainGroup;
	private Group detailGroup;
	private Group buttonGroup;
	/**
	 * Visible row count, recomputed by packColumns from a table's height; 12 holds only until the
	 * first pack.
	 */
	int rowsPerPage = 12;
	private ToolBar[] toolBars;
	String tranTable;
	String detailTableName;
	Connection conn;
	/**
	 * Extra SQL condition that queryMainRows joins to its base condition with "and". Empty means
	 * only the base condition applies.
	 */
	String filter = "";
	String month;
	/**
	 * Direction used for the header tooltip text. It is SWT.UP when the columns are built, so
	 * every tooltip gets the first of its two texts.
	 */
	int dir = SWT.UP;
	
	public TransactionReportWindow(final Shell parent, String title, String month){
		conn = Bootstrap.getReportConnection();

		this.month = month;
		// Table names come from the month suffix; a month of 05 reads d_tran_05 and
		// d_tran_detl_05.
		tranTable = "d_tran_"+this.month;
		detailTableName = "d_tran_detl_"+this.month;
		String[] labels;
		// mainRows holds what DbUtil.getColumnDefinitions returns for the transaction table with
		// these labels. The rows the table displays live in displayRows.
		mainRows = DbUtil.getColumnDefinitions(conn, tranTable, labels=new String[]{"班別","島別","槍號","日期時間","交易總金額","銷售折讓",
				"折抵金額","油票金額","主油品免稅額","實收金額","作業模式","付款方式","交易類型","沖帳補開註記","簽帳客戶代碼","簽帳車號",
				"簽帳里程數","油商卡別","油商卡號","油商卡註記","Vip卡號","增加點數","兌換點數","刷卡卡號","支付別","自助投弊金額",
				"自助找零金額","員工註記","稅別","發票號碼","發票車號","統一編號","發票金額","發票稅額","發票隨機碼","交易是否有效"});
		// Pairs of a column index and a database column name, some names empty, handed to the
		// range filter button's listener.
		Vector<String[]> specialColumns = new Vector<String[]>();
		specialColumns.addElement(new String[]{"0","shift"});
		specialColumns.addElement(new String[]{"1","island"});
		specialColumns.addElement(new String[]{"2","gun_no"});
		specialColumns.addElement(new String[]{"3","date_time"});
		specialColumns.addElement(new String[]{"9",""});
		specialColumns.addElement(new String[]{"10","tran_mode"});
		specialColumns.addElement(new String[]{"11",""});
		specialColumns.addElement(new String[]{"23",""});
		specialColumns.addElement(new String[]{"24",""});
		
		// Order matters here. loadProgressRows blocks in its own event loop until the loader shell
		// is gone. queryDetailRows then reads line items for whatever key the fields hold at that
		// point.
		Bootstrap.queryResults.clearLabels();
		displayRows = loadProgressRows();
		detailRows = queryDetailRows();
		Bootstrap.queryResults.clearRows();
		
		try {
			display = Display.getDefault();
			String[] texts;
			window = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitor = display.getMonitors();
			int osWidth;
			// Height is 90% of the first monitor but at least 768. A height of 1080 gives 972; 800
			// gives 720, which is raised to 768.
			int osHeight = (int)(monitor[0].getBounds().height*0.90);
			osHeight = osHeight <= 768 ? 768 : osHeight;

			GridLayout layout;
			window.setLayout(new GridLayout(1,false));
			// Width is the monitor's full width, so the x offset is always 0. Only y is centred,
			// at (1080-972)/2 = 54 on a 1080-high monitor.
			window.setSize(osWidth=monitor[0].getBounds().width, osHeight);
			window.setBounds(monitor[0].getBounds().x+Math.max(0, (monitor[0].getBounds().width-osWidth)/2), 
							 monitor[0].getBounds().y+Math.max(0, (monitor[0].getBounds().height-osHeight)/2), 
							 osWidth, osHeight);
			window.setBackground(new Color(display, new RGB(255,128,64)));
			SystemSettings systemSettings;
			window.setText((systemSettings=Bootstrap.settings).stationName + " 月份 "+month +" [ "+title+" ]");
			
			final Composite body;
			(body = new Composite(window, SWT.NULL)).setLayout(new FillLayout(SWT.VERTICAL));
			body.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
			(layout=new GridLayout()).numColumns=2; body.setLayout(layout);
			mainGroup = new Group(body, SWT.NULL); mainGroup.setLayout(new GridLayout(1, false));
			mainGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
			table = new Table(mainGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
			GridData gridData;
			gridData=new GridData(GridData.FILL_BOTH); table.setLayoutData(gridData);
			table.setCursor(cursor);
			table.setBackground(new Color(display, new RGB(255,255,208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			TableColumn[] column;
			String[] columnNames = new String[]{"班別","島","槍","日期時間","作業模式","付款方式","信用卡號","支付別","車號","交易註記","實收金額"};			
			final TableColumn[] col = new TableColumn[columnNames.length];
			for(int c=0; c<col.length; c++){				
				final int column_index = c; 

				// Only column 9 is right-aligned; all others, the amount column included, are
				// left-aligned.
				col[c]=new TableColumn(table,c==9 ? SWT.RIGHT : SWT.LEFT); 
				col[c].setResizable(true);
				col[c].setText(columnNames[c]); 
				// Starting width shares three fifths of the window width among the 11 columns:
				// 1920*3/5/11 = 104 pixels. packColumns later resizes each column to its content.
				col[c].setWidth(osWidth*3/5/col.length);
				col[c].setToolTipText((dir==SWT.UP ? "順向" : "逆向")+"排序");
				// Clicking a header runs a ColumnSortListener3 bound to that column's index.
				col[c].addListener(SWT.Selection, new ColumnSortListener3(TransactionReportWindow.this, column_index));
			}
			// The sort indicator starts on the first column, ascending.
			table.setSortColumn(col[0]); //預設排第一欄班別
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			// VirtualItemFiller2 answers SetData requests for the virtual table's items.
			table.addListener(SWT.SetData, new VirtualItemFiller2(TransactionReportWindow.this));
			table.addListener(SWT.Selection, new SelectionHandler(TransactionReportWindow.this));
			detailGroup = new Group(body, SWT.NULL); detailGroup.setLayout(new GridLayout(1,false));
			detailGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
			detailGroup.setText("明細表"); detailGroup.setEnabled(true);
			detailTable = new Table(detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.SINGLE | SWT.BORDER);
			gridData=new GridData(GridData.FILL_BOTH); detailTable.setLayoutData(gridData);
			detailTable.setCursor(cursor);
			detailTable.setBackground(new Color(display, new RGB(255,255,208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			column = new TableColumn[]{new TableColumn(detailTable,SWT.LEFT), new TableColumn(detailTable,SWT.LEFT), 
									   new TableColumn(detailTable,SWT.RIGHT), new TableColumn(detailTable,SWT.RIGHT),
									   new TableColumn(detailTable,SWT.RIGHT), new TableColumn(detailTable,SWT.RIGHT)
									  };
			column[0].setText((texts=new String[]{"商品編號","商品名稱","數量","單價","金額","參考單號"})[0]); column[0].setResizable(true);
			// Detail widths divide two fifths of the window width by the main table's column
			// count: 1920*2/5/11 = 69 pixels each, until packColumns resizes them.
			column[0].setWidth((osWidth<<1)/5/col.length);
			column[1].setText(texts[1]); column[1].setResizable(true);
			column[1].setWidth((osWidth<<1)/5/col.length);
			column[2].setText(texts[2]); column[2].setResizable(true);
			column[2].setWidth((osWidth<<1)/5/col.length);
			column[3].setText(texts[3]); column[3].setResizable(true);
			column[3].setWidth((osWidth<<1)/5/col.length);
			column[4].setText(texts[4]); column[4].setResizable(true);
			column[4].setWidth((osWidth<<1)/5/col.length);
			column[5].setText(texts[5]); column[5].setResizable(true);
			column[5].setWidth((osWidth<<1)/5/col.length);			
			detailTable.setFont(Bootstrap.userSession.getFont(9));
			detailTable.setHeaderVisible(true); detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MeasureItem, new ItemHeightListener2(TransactionReportWindow.this));
			// Six empty items show before data arrives; fillDetailTable removes them.
			detailTable.setItemCount(6);
			buttonGroup = new Group(window, SWT.NULL);
			buttonGroup.setLayout(new FillLayout(SWT.VERTICAL));
			buttonGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
			(layout=new GridLayout()).numColumns=4; buttonGroup.setLayout(layout);
			Button button;
			(button=new Button(buttonGroup, SWT.PUSH | SWT.LEFT | SWT.BORDER)).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("顯示範圍設定");
			button.setCursor(cursor);
			// The filter button's listener gets specialColumns as well as this window.
			button.addSelectionListener(new FilterApplyListener3(TransactionReportWindow.this, specialColumns));
			(button=new Button(buttonGroup, SWT.PUSH | SWT.RIGHT | SWT.BORDER)).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("班報編輯");
			button.setCursor(cursor);
			button.addSelectionListener(new ClassReportListener(TransactionReportWindow.this));
			final Text tranTimeText;
			(tranTimeText=new Text(buttonGroup, SWT.LEFT | SWT.BORDER)).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			tranTimeText.setFont(Bootstrap.userSession.getFont(11));
			// The limit is the pattern's length, 19 characters, so a full date and time fits.
			tranTimeText.setEnabled(true); tranTimeText.setText(tranTime); tranTimeText.setTextLimit("yyyy/mm/dd hh:mm:ss".length());
			(button=new Button(buttonGroup, SWT.PUSH | SWT.BORDER)).setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Search"));
			button.setText("搜尋");
			button.setCursor(cursor);
			// FindItemListener receives both the window and the text field it searches with.
			button.addSelectionListener(new FindItemListener(TransactionReportWindow.this, tranTimeText));
			// Labels and images are matched by index, eight of each. Each label gets its own
			// ToolBar, so the equal-width grid spreads them evenly.
			String[] summaryItems = new String[]{"整理", "上頁", "下頁", "最前端", "最末端", "切換月份", "轉檔", "離開"};
			Image[] images = new Image[]{Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"),
										 Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Save"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")};
			final Composite summaryButtonGroup;
			(summaryButtonGroup = new Composite(window, SWT.NULL)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			(layout=new GridLayout()).numColumns=summaryItems.length; layout.makeColumnsEqualWidth=true;
			summaryButtonGroup.setLayout(layout);
			summaryButtonGroup.addPaintListener(new GradientPaintListener7(TransactionReportWindow.this));
			toolBars = new ToolBar[summaryItems.length];
			for(int i=0; i<toolBars.length; i++){
				toolBars[i] = new ToolBar(summaryButtonGroup, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,true,1,1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255,128,0)));
				toolBars[i].setCursor(cursor);
				ToolItem toolItem;
				(toolItem=new ToolItem(toolBars[i], SWT.PUSH)).setText(summaryItems[i]);
				toolItem.setImage(images[i]);				
				// Each item gets its own listener instance holding the item and the window title.
				toolItem.addSelectionListener(new ToolItemListener(TransactionReportWindow.this, toolItem, title));
			}
			window.addListener(SWT.Traverse, new EscapeKeyFilter(TransactionReportWindow.this));
			// Both tables are filled after the window opens. The loop then keeps the constructor
			// running until the window is disposed.
			window.open();
			fillMainTable();	
			fillDetailTable();
			while (!window.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		}
		catch(Exception e){
			// Stack trace index 1 is the running method, so the message names the method that
			// failed.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		// Reached after the window loop ends or after an exception, so the parent is re-enabled
		// either way.
		parent.setEnabled(true);
	}
	private void packColumns(Table t){
		for(TableColumn c : t.getColumns()){
			c.pack();
		}
		rowsPerPage = (t.getBounds().height-t.getHeaderHeight()+t.getItemHeight()-1)/(t.getItemHeight()+t.getGridLineWidth());
	}
	/**
	 * Rebuilds the main table from displayRows with redraw off. Each row matching the stored key
	 * is selected and scrolled to the top, so the last match wins.
	 */
	final void fillMainTable(){
		table.removeAll();
		table.setRedraw(false);
		for(int i=0; i<displayRows.size(); i++){
			TableItem item;
			(item = new TableItem(table, SWT.NULL)).setText((String[])displayRows.get(i));
			// With no key yet, the first added row becomes the key and is therefore selected.
			// Index i is the item just added, since removeAll emptied the table.
			if(shift.length()==0){
				shift=table.getItems()[i].getText(0);
				island=table.getItems()[i].getText(1);
				gunNo=table.getItems()[i].getText(2);
				tranTime=table.getItems()[i].getText(3);
			}
			if(table.getItems()[i].getText(0).equals(shift) && 
			   table.getItems()[i].getText(1).equals(island) && 
			   table.getItems()[i].getText(2).equals(gunNo) && 
			   table.getItems()[i].getText(3).equals(tranTime)){
				table.setTopIndex(i);
				table.setSelection(i);
			}
			// Column 9 holds the note text. A note containing the invalid marker is red; any other
			// non-empty note is blue.
			if(item.getText(9).contains("無效")){
				item.setForeground(new Color(display, new RGB(255,0,0)));
			}
			else if(item.getText(9).length()>0){
				item.setForeground(new Color(display, new RGB(0,0,255)));
			}
			// The totals row that queryMainRows appends gets a green background and red text,
			// overriding the note colour.
			if(item.getText(0).equals("合計")){
				item.setBackground(new Color(display, new RGB(187, 255, 187)));
				item.setForeground(new Color(display, new RGB(255, 0, 0)));
			}
		}
		table.setRedraw(true);
		packColumns(table);
		// The count subtracts one for the totals row.
		mainGroup.setText("總筆數 " + (displayRows.size()-1));
		// With no rows the key is cleared, so the next fill seeds it afresh.
		if(displayRows.size()==0){
			shift="";
			island="";
			gunNo="";
			tranTime="";
		}
	}
	/**
	 * Replaces the detail items with detailRows in order and repacks the detail columns.
	 */
	final void fillDetailTable(){
		detailTable.removeAll();
		for(int i=0; i<detailRows.size(); i++){
			TableItem item;
			(item = new TableItem(detailTable, SWT.NULL)).setText((String[])detailRows.get(i));
		}
		packColumns(detailTable);
	}
	/**
	 * Shows an unparented 500x60 progress shell centred on the first monitor, starts
	 * LoadDataThread2 with it and pumps events until the shell is disposed. displayRows is reset
	 * to an empty Vector first. The method returns whatever the field holds when the loop ends; an
	 * exception is swallowed silently.
	 */
	final Vector loadProgressRows(){
		displayRows=new Vector();
		try {
			final Shell window;
			Display display = Display.getDefault();
			
			window = new Shell(SWT.BORDER);
			Monitor[] monitor = display.getMonitors();
			final int permanentSize = 60;		
			window.setSize(500,permanentSize);
			window.setBounds(monitor[0].getBounds().x+Math.max(0, (monitor[0].getBounds().width-500)/2),
							 monitor[0].getBounds().y+Math.max(0, (monitor[0].getBounds().height-permanentSize)/2),
							 500,permanentSize);
			window.setBackground(new Color(this.display, new RGB(64,128,128)));
			window.addPaintListener(new FrameBorderPainter2(TransactionReportWindow.this, window, display));
	
			final ProgressBar progressBar;
			(progressBar=new ProgressBar(window, SWT.HORIZONTAL)).setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, permanentSize-12);
			progressBar.addPaintListener(new ProgressPercentPainter5(TransactionReportWindow.this, progressBar, display));
			new LoadDataThread2(TransactionReportWindow.this, display, progressBar, window).start();
			window.setActive();
			window.open();
			while (!window.isDisposed())
				if (!display.readAndDispatch()) display.sleep();
		}
		catch(Exception e){
			
		}
		return displayRows;
	}	
	final Vector queryDetailRows(){
		Vector detailItems = new Vector();
		PreparedStatement stmt=null;
		try {
			ResultSet rs;
			// Only the table name is concatenated; the four key values are bound as parameters.
			// Rows with an empty product_id are skipped, and the order follows seq.
			stmt=conn.prepareStatement("select * from "+detailTableName+" where shift=? and island=? and gun_no=? and tran_time=? and length(product_id)>0 order by seq");
			stmt.setString(1, shift);
			stmt.setString(2, island);
			stmt.setString(3, gunNo);
			stmt.setString(4, tranTime);
			rs=stmt.executeQuery();
			while(rs.next()){
				String productId=rs.getString("product_id");
				String productName=rs.getString("product_name");
				// Quantity is rounded to three decimals and price to two before becoming text; amt
				// is read as a whole number.
				double qty=DataUtil.roundTo(rs.getDouble("qty"),3);
				double price=DataUtil.roundTo(rs.getDouble("price"),2);
				int amt=rs.getInt("amt");
				String refNO=rs.getString("ref_no");
				detailItems.addElement(new String[]{
										  productId,productName,String.valueOf(qty),String.valueOf(price),String.valueOf(amt),refNO
										 });				
			}
			rs.close();
		}
		catch(Exception e){
			// On failure, the rows read so far are returned after the error is printed.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
		    // Runs whether or not the query succeeded, and any error from closing is ignored.
		    try { stmt.close(); } catch(Exception ignoreMe) {}
		}
		return detailItems;
	}
	/**
	 * Reads each transaction whose shift is nine characters long and whose payment starts with 93,
	 * plus filter when set. Rows are ordered by shift, island, gun and time, progress is reported
	 * on pBar, and a totals row is appended.
	 */
	final Vector queryMainRows(final ProgressBar pBar){
		Vector tranRows=new Vector();		
		Statement stmt=null;
		ResultSet rs;
		try {
			stmt=Bootstrap.getReportConnection().createStatement();
			int rows=0;
			// With filter island=2 the condition becomes "where length(shift)=9 and island=2".
			// Both queries below extend it with the payment test.
			String mainFilter = filter.length()==0 ? " where length(shift)="+9 : " where length(shift)="+9+" and "+filter;
			// This count only scales the progress bar.
			if((rs=stmt.executeQuery("SELECT count(*) FROM "+tranTable+" "+mainFilter+" and substr(payment,1,2)='93'")).next()){
				rows = rs.getInt(1);
			}
			rs.close();

			int currRow=0;
			int totalAmt = 0;
			rs=stmt.executeQuery("SELECT * FROM "+tranTable+" "+mainFilter+" and substr(payment,1,2)='93' order by shift,island,gun_no,tran_time");
			while(rs.next()){
				// Progress is taken before currRow is incremented. With 250 rows, the 126th row
				// sets 100*125/250 = 50, and the last sets 99.
				pBar.setSelection(100*currRow++/rows);
				String shift=rs.getString("shift");
				String island=rs.getString("island");
				String gunNo = rs.getString("gun_no");
				String tranTime=rs.getString("tran_time");
				String tranMode=rs.getString("tran_mode");
				String payment = rs.getString("payment");
				String invoiceNo=rs.getString("credit_no");
				String invoiceAuth=rs.getString("credit_auth");
				int realAmt=rs.getInt("real_amt");
				String anMark=rs.getString("an_mark");
				int void_ = rs.getInt("void");
				String invoiceCarId = rs.getString("invoice_car_no");				
				String personName=rs.getString("person_name");
				// person_name is split at spaces. "ABC1234 VIP" gives ABC1234, used as the car
				// number only when invoice_car_no is empty, and VIP, appended to the note. A name
				// made only of spaces splits into no parts, so the raw name becomes the car
				// number.
				if(personName.length()>0){
					String[] names = personName.replace(" ", "@@").split("@@");
					if(invoiceCarId.length()==0){
						if(names.length==0){
							invoiceCarId=personName;
						}
						else if(names.length>0){
							invoiceCarId = names[0];
						}
					}
					if(names.length>=2){
						anMark+=names[1];
					}
				}
				String noteTxt = anMark;				
				// A void value of 2 or more marks the row invalid in its note and leaves it out of
				// the total; 0 and 1 are counted.
				if(void_ >= 2){
					noteTxt += "交易無效";
				}
				if(void_ <= 1){
					totalAmt+=realAmt;
				}
				// Element order matches the eleven main table columns, with the note at 9 and the
				// amount at 10. Mode 5 shows a self-service label; other modes show nothing.
				tranRows.addElement(new String[]{
										  shift,island,gunNo,tranTime,
										  tranMode.equals("5") ? "自助" : "",payment,invoiceNo,invoiceAuth,
										  invoiceCarId,noteTxt,String.valueOf(realAmt)
										 });				
			}
			rs.close();
			// The totals row is appended only when the whole read succeeds; fillMainTable
			// recognises it by its first cell.
			tranRows.addElement(new String[]{
									  "合計","","","","","","","","","",String.valueOf(totalAmt)
									 });
		}
		catch(Exception e){
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
		    try { stmt.close(); } catch(Exception ignoreMe) {}
		}
		return tranRows;
	}
}
