/*
 * Shows one month's discounted fuel-sale transactions in an SWT window: a summary table on the
 * left, the selected transaction's product lines on the right, and filter, search and toolbar
 * controls below. The constructor loads the summary through a progress popup, loads the detail
 * rows, builds the widgets, fills both tables and then runs the event loop until the window is
 * disposed. The four key fields (shift, island, gun, time) are shared between filling the summary,
 * which sets and selects them, and the detail query, which binds them. extraFilter and
 * detailFilter are raw SQL fragments appended to the queries, so a change to them takes effect the
 * next time a query is run.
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
 * Everything happens inside the constructor, including the blocking event loop, so creating an
 * instance does not return until its shell is closed.
 */
public final class TranReportWindow extends java.lang.Thread implements java.lang.Runnable {
	Shell shell;
	private Display display;
	private Cursor cursor;
	SwtImageBuffer state = new SwtImageBuffer();
	Table table;
	private Table detailTable;
	/**
	 * Together with islandCode, gunNo and tranTime this forms the key of the currently selected
	 * transaction; an empty shiftCode means no key has been chosen yet.
	 */
	String shiftCode="";
	String islandCode="";
	String gunNo="";
	String tranTime="";
	Vector tranRows,summaryRows,detailRows;
	private Group summaryGroup;
	private Group detailGroup;
	@SuppressWarnings("unused")
	private Group buttonGroup;
	/**
	 * Number of rows that fit in the visible table area, recalculated by fitColumns each time a
	 * table is filled.
	 */
	int pageRows=12;
	private ToolBar[] toolBars;
	/**
	 * Both table names carry the month as a suffix, so each month's data lives in its own pair of
	 * tables.
	 */
	String tranTable;
	String tranDetailTable;
	Connection conn;
	/**
	 * SQL condition joined with " and " onto the summary query's base condition that shift is nine
	 * characters long.
	 */
	String extraFilter="";
	String month;

	/**
	 * Appended unchanged to both detail queries; when it is non-empty, the summary takes its
	 * discounts from the matching detail lines instead of the transaction row.
	 */
	String detailFilter="";
	String productClass="",productId="",productName="";
	String searchFilter="";
	String rangeFilter="";
	String conditionFilter="";
	/**
	 * Sort direction, read only when building the column tooltips.
	 */
	int dir=SWT.UP;

	public TranReportWindow(Shell parent, String title, String xMonth) {
		conn=Bootstrap.getReportConnection();
		this.month=xMonth;
		tranTable="d_tran_"+month;
		tranDetailTable="d_tran_detl_"+month;
		String[] columns=new String[]{
				"班別",
				"島別",
				"槍號",
				"日期時間",
				"交易總金額",
				"銷售折讓",
				"折抵金額",
				"油票金額",
				"主油品免稅額",
				"實收金額",
				"作業模式",
				"付款方式",
				"交易類型",
				"沖帳補開註記","簽帳客戶代碼","簽帳車號","簽帳里程數","油商卡別","油商卡號","油商卡註記","Vip卡號",
				"增加點數","兌換點數","刷卡卡號","刷卡授權碼","自助投弊金額","自助找零金額","員工註記",
				"稅別","發票號碼","發票車號",
				"統一編號","發票金額","發票稅額","發票隨機碼","交易是否有效"};
		// The Chinese headers are passed with the month's transaction table to obtain tranRows.
		tranRows=DbUtil.getColumnDefinitions(conn,tranTable,columns);
		// Pairs of a summary column index and a database field name, handed to the range-filter
		// button's listener; some entries have an empty field name.
		Vector<String[]> fields=new Vector<String[]>();
		fields.addElement(new String[]{"0","shift"});
		fields.addElement(new String[]{"1","island"});
		fields.addElement(new String[]{"2","gun_no"});
		fields.addElement(new String[]{"3","date_time"});
		fields.addElement(new String[]{"4",""});

		fields.addElement(new String[]{"10","tran_mode"});
		fields.addElement(new String[]{"17","card_type"});
		fields.addElement(new String[]{"18",""});
		
		
		Bootstrap.queryResults.clearLabels();
		// loadSummary runs its own modal event loop, so the window below is built only after
		// loading finishes. The detail rows are queried with whatever key fields are set at this
		// point.
		summaryRows=loadSummary();	
		detailRows=queryDetailRows();
		Bootstrap.queryResults.clearRows();
		
		try {
			display = Display.getDefault();
			shell = new Shell(parent,SWT.BORDER|SWT.CLOSE|SWT.MIN|SWT.MAX);

			cursor=new Cursor(display,SWT.CURSOR_HAND);

			Monitor[] monitors=display.getMonitors();

			// The window takes 95% of the first monitor's width and 90% of its height, but never
			// less than 1024x768.
			int width=(int)Math.round(monitors[0].getBounds().width*0.95);
			int height=(int)Math.round(monitors[0].getBounds().height*0.90);

			width=width<1024?1024:width;
			height=height<768?768:height;

			shell.setLayout(new org.eclipse.swt.layout.GridLayout(1,false));

			shell.setSize(width,height);
			// Centers the window on the first monitor; Math.max keeps the offset at zero when the
			// minimum size is larger than the screen. For example, on a 1280x720 monitor the
			// height becomes 768, (720-768)/2 is negative, and Y becomes the monitor's top edge.
			int shellX=monitors[0].getBounds().x+Math.max( 0,(monitors[0].getBounds().width-width)/2);
			int shellY=monitors[0].getBounds().y+Math.max( 0,(monitors[0].getBounds().height-height)/2);
			shell.setBounds(shellX,shellY,width,height);
			shell.setBackground(new Color(display,new RGB(255,128,64)));
			SystemSettings settings=Bootstrap.settings;

			shell.setText(settings.stationName+" 月份 "+this.month+" [ "+title+" ]");

			Composite composite=new Composite(shell,SWT.NONE);
			composite.setLayout(new org.eclipse.swt.layout.FillLayout(SWT.VERTICAL));
			composite.setLayoutData(new org.eclipse.swt.layout.GridData(GridData.FILL,GridData.FILL,true,true,1,1));
			org.eclipse.swt.layout.GridLayout layout=new org.eclipse.swt.layout.GridLayout();
			layout.numColumns=2;
			composite.setLayout(layout);

			summaryGroup=new Group(composite,SWT.NONE);
			summaryGroup.setLayout(new GridLayout(1,false));
			summaryGroup.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true,true));
			table =new Table(summaryGroup,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION
			 | SWT.VIRTUAL 
			);
			GridData gridData=new GridData(GridData.FILL_BOTH);

			table.setLayoutData(gridData);

			table.setCursor(cursor);
			table.setBackground(new org.eclipse.swt.graphics.Color(display,new RGB(255,255,208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));


			String[] summaryColumns=new String[]{"班別","島","槍","日期時間","油商卡別","油商卡號","油商卡註記","VIP卡號","交易註記","折讓金額","抵扣金額","免稅額","交易總額"};
			TableColumn[] tbcs=new TableColumn[summaryColumns.length];

			for (int i=0;i<tbcs.length;i++) {
				final int index=i;
				// Columns 0 to 8 hold text (key, card fields and memo) and are left-aligned; the
				// four amount columns are right-aligned.
				tbcs[i]=new TableColumn(table,i<=8?SWT.LEFT:SWT.RIGHT);
				tbcs[i].setResizable(true);
				tbcs[i].setText(summaryColumns[i]);
				// Splits three fifths of the window width evenly across the 13 columns using
				// integer division from left to right; a width of 1824 gives 1094 / 13 = 84 pixels
				// each. fitColumns later repacks them to their content.
				tbcs[i].setWidth(width*3/5/tbcs.length);
				tbcs[i].setToolTipText((dir==SWT.UP?"順向":"逆向")+"排序");
				SortHandler handler=new SortHandler(this,index);
				tbcs[i].addListener(SWT.Selection,handler);
			}
			table.setSortColumn(tbcs[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(9));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData,new TableEventListener(this));
			table.addListener(SWT.Selection,new TableSelectionListener5(this));

			detailGroup=new Group(composite,SWT.NONE);
			detailGroup.setLayout(new GridLayout(1,false));
			detailGroup.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true,false));
			detailGroup.setText("明細表");
			detailGroup.setEnabled(true);
			detailTable=new Table(detailGroup,SWT.SINGLE|SWT.H_SCROLL|SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			gridData=new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(gridData);

			detailTable.setCursor(cursor);
			detailTable.setBackground(new org.eclipse.swt.graphics.Color(display,new RGB(255,255,208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			String [] detailColumns=new String[]{"類別","商品編號","商品名稱","數量","單價","金額","參考單號"};
			TableColumn[] tbcs1=new TableColumn[detailColumns.length];

			for (int i=0;i<tbcs1.length;i++) {
				// Only the class and product-number columns are left-aligned; the quantity, price
				// and amount columns are right-aligned.
				tbcs1[i]=new TableColumn(detailTable,i<=1?SWT.LEFT:SWT.RIGHT);
				tbcs1[i].setText(detailColumns[i]);
				tbcs1[i].setResizable(true);
				// Divides two fifths of the width by 13, not by the seven detail columns, so the
				// starting widths are narrow until fitColumns packs them.
				tbcs1[i].setWidth(width*2/5/13);
			}
			detailTable.setFont(Bootstrap.userSession.getFont(8));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MeasureItem,new DetailEventListener(this));
			detailTable.setItemCount(6);

			buttonGroup=new Group(shell,SWT.NONE);
			buttonGroup.setLayout(new org.eclipse.swt.layout.FillLayout(SWT.VERTICAL));
			buttonGroup.setLayoutData(new org.eclipse.swt.layout.GridData(GridData.FILL,GridData.FILL,true,false,1,1));
			org.eclipse.swt.layout.GridLayout layout1=new org.eclipse.swt.layout.GridLayout();
			layout1.numColumns=5;
			buttonGroup.setLayout(layout1);
			Button rangeButton=new Button(buttonGroup,SWT.LEFT|SWT.BORDER|SWT.PUSH);
			rangeButton.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
			rangeButton.setFont(Bootstrap.userSession.getFont(10));
			rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
			rangeButton.setText("顯示範圍設定");
			rangeButton.setCursor(cursor);
			rangeButton.addSelectionListener(new FilterSearchListener2(this,fields));

			Button editButton=new Button(buttonGroup,SWT.RIGHT|SWT.BORDER|SWT.PUSH);
			editButton.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
			editButton.setFont(Bootstrap.userSession.getFont(10));
			editButton.setImage(Bootstrap.displayState.imageByName("Range"));
			editButton.setText("班報編輯");
			editButton.setCursor(cursor);
			editButton.addSelectionListener(new ReportEditListener(this));

			Button button=new Button(buttonGroup,SWT.RIGHT|SWT.BORDER|SWT.PUSH);
			button.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
			button.setFont(Bootstrap.userSession.getFont(10));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("明細查詢");
			button.setCursor(cursor);
			button.addSelectionListener(new SearchConditionListener(this));
			Text text=new Text(buttonGroup,SWT.LEFT|SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
			text.setFont(Bootstrap.userSession.getFont(11));
			text.setEnabled(true);
			// The search field starts with the selected transaction time, which is still empty at
			// this point because fillSummary runs only after the shell opens; the limit of 19
			// characters matches a date-time value.
			text.setText(tranTime);
			text.setTextLimit(19);

			Button findButton=new Button(buttonGroup,SWT.BORDER|SWT.PUSH);
			findButton.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER,true,false,1,1));
			findButton.setFont(Bootstrap.userSession.getFont(8));
			findButton.setImage(Bootstrap.displayState.imageByName("Search"));
			findButton.setText("搜尋");
			findButton.setCursor(cursor);
			findButton.addSelectionListener(new FindItemListener2(this,text));

			String[] captions=new String[]{"整理","上頁","下頁","最前端","最末端","切換月份","轉檔","離開"};
			Image[] images=new Image[]{Bootstrap.displayState.imageByName("Reflush"),Bootstrap.displayState.imageByName("Page_up"),Bootstrap.displayState.imageByName("Page_down"),Bootstrap.displayState.imageByName("Page_top"),Bootstrap.displayState.imageByName("Page_bott"),Bootstrap.displayState.imageByName("Save"),Bootstrap.displayState.imageByName("Excel"),Bootstrap.displayState.imageByName("Quit")};

			org.eclipse.swt.widgets.Composite toolbarComposite=new Composite(shell,SWT.NONE);
			toolbarComposite.setLayoutData(new org.eclipse.swt.layout.GridData(GridData.FILL_HORIZONTAL));
			toolbarComposite.setLayout(new org.eclipse.swt.layout.GridLayout(8,true));
			toolbarComposite.addPaintListener(new GradientBackgroundPainter9(this));
			// Creates one toolbar with a single push item per caption, pairing captions[i] with
			// images[i], so the two arrays must stay the same length and order.
			toolBars=new ToolBar[captions.length];
			for (int i=0;i<toolBars.length;i++) {
				toolBars[i]=new ToolBar(toolbarComposite,SWT.FLAT);
				toolBars[i].setLayoutData(new org.eclipse.swt.layout.GridData(SWT.CENTER,SWT.TOP,true,true,1,1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display,new RGB(255,128,0)));
				toolBars[i].setCursor(cursor);
				ToolItem toolItem=new ToolItem(toolBars[i],SWT.PUSH);
				toolItem.setText(captions[i]);
				toolItem.setImage(images[i]);
				ToolbarListener5 listener=new ToolbarListener5(this,toolItem,title);
				toolItem.addSelectionListener(listener);
			}

			shell.addListener(SWT.Traverse,new SelectionVetoListener4(this));

			shell.open();
			// Filled after open() so that the table bounds used by fitColumns to compute pageRows
			// are the real, laid-out sizes.
			fillSummary();
			fillDetail();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception x) {
			System.err.println(DbUtil.getClassName()+"."+ Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+x);

		}

		parent.setEnabled(true);// re-enable the parent shell once this window is closed

	}
	/**
	 * Packs every column to fit its content, then works out how many rows fit below the header.
	 */
	private void fitColumns(Table table) {
		for (TableColumn column:table.getColumns()) column.pack();
		// This is a rounded-up division of the usable height by the row pitch (row height plus
		// grid line). For example, a height of 400, a header of 25, rows of 20 and a 1-pixel grid
		// give (400-25+19)/21 = 18.
		pageRows=(table.getBounds().height-table.getHeaderHeight()+table.getItemHeight()-1)/(table.getItemHeight()+table.getGridLineWidth());
		

	}
	final void fillSummary() {
		table.removeAll();
		// Redraw is turned off while the rows are added so the table does not repaint once per
		// row.
		table.setRedraw(false);

		for (int i=0;i<summaryRows.size();i++) {
			TableItem tableItem=new TableItem(table,SWT.NONE);
			tableItem.setText((String[])summaryRows.get(i));
			// If no key is set yet, the first row becomes the selected transaction.
			if (shiftCode.length()==0) {
				shiftCode=table.getItems()[i].getText(0);
				islandCode=table.getItems()[i].getText(1);
				gunNo=table.getItems()[i].getText(2);
				tranTime=table.getItems()[i].getText(3);
			}
			// Any row matching the four-part key is scrolled to and selected; if several rows
			// match, the last one wins.
			if (table.getItems()[i].getText(0).equals(shiftCode)&&table.getItems()[i].getText(1).equals(islandCode)&&table.getItems()[i].getText(2).equals(gunNo)&&table.getItems()[i].getText(3).equals(tranTime)) {
				table.setTopIndex(i);
				table.setSelection(i);
			}
			// Column 8 is the memo. Rows marked void are shown in red, and rows with any other
			// memo text in blue.
			if (tableItem.getText(8).contains("無效")) {
				tableItem.setForeground(new Color(display,new RGB(255,0,0)));
			} else if (tableItem.getText(8).length()>0) {
				tableItem.setForeground(new Color(display,new RGB(0,0,255)));
			}
			// The totals row appended by querySummary gets a green background and red text.
			if (tableItem.getText(0).equals("合計")) {
				tableItem.setBackground(new Color(display,new RGB(187,255,187)));
				tableItem.setForeground(new Color(display,new RGB(255,0,0)));
			}
		}
		table.setRedraw(true);
			fitColumns( table);
		// The count subtracts one to leave out the totals row.
		summaryGroup.setText("總筆數 "+(summaryRows.size()-1));
		// With no rows at all, the key is cleared so that later detail queries match nothing.
		if (summaryRows.size()==0) {
			shiftCode="";
			islandCode="";
			gunNo="";
			tranTime="";
		}
	}
	/**
	 * Replaces the detail table's contents with detailRows, then repacks its columns.
	 */
	final void fillDetail() {
		detailTable.removeAll();
		for (int i=0;i<detailRows.size();i++) {
			TableItem tableItem=new TableItem(detailTable,SWT.NONE);
			tableItem.setText((String[])detailRows.get(i));
		}
		fitColumns( detailTable);
	}
	/**
	 * Shows a 500x60 progress popup centered on the first monitor and returns summaryRows as it
	 * stands once the popup has been disposed. The field is reset to an empty vector first, so it
	 * is returned empty unless it is replaced during loading.
	 */
	final Vector<String[]> loadSummary() {
		summaryRows=new Vector<String[]>();
		try {
		Display display=org.eclipse.swt.widgets.Display.getDefault();
		Shell shell1=new Shell(SWT.BORDER);
		Monitor[] monitors=display.getMonitors();

		shell1.setSize(500,60);
		shell1.setBounds(monitors[0].getBounds().x+Math.max( 0,(monitors[0].getBounds().width-500)/2),monitors[0].getBounds().y+Math.max( 0,(monitors[0].getBounds().height-60)/2),500,60);
		shell1.setBackground(new Color(this.display,new RGB(64,128,128)));
		shell1.addPaintListener(new LoadingBorderPainter(this, shell1,display));
		ProgressBar bar=new ProgressBar(shell1,SWT.HORIZONTAL);

		bar.setMinimum(0);
		bar.setMaximum(100);
		bar.setSelection(0);
		bar.setBounds(6,6,488,48);
		bar.addPaintListener(new ProgressTextPainter24(this,bar,display));

		// The popup and its progress bar are handed to LoadThread7; the loop below keeps
		// dispatching events, and returns only when shell1 is disposed.
		new LoadThread7(this,display,bar,shell1).start();
		shell1.setActive();
		shell1.open();

		while (!shell1.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		} catch (Exception e1) {}
		return summaryRows;
	}
	
	/**
	 * Returns the product lines of the transaction identified by the four key fields, with each
	 * line as seven display strings.
	 */
	final Vector<String[]> queryDetailRows() {
		Vector<String[]> rows=new Vector<String[]>();
		PreparedStatement statement=null;						 
		try {							
			// The month's table name and detailFilter are concatenated into the SQL, while the key
			// values are bound as parameters. Lines with an empty product_id are excluded, and the
			// rest are ordered by seq.
			statement=conn.prepareStatement("select * from "+tranDetailTable+" where shift=? and island=? and gun_no=? and tran_time=? and length(product_id)>0 "+detailFilter+" order by seq");
			statement.setString(1,shiftCode);
			statement.setString(2,islandCode);
			statement.setString(3,gunNo);
			statement.setString(4,tranTime);
			ResultSet resultSet=statement.executeQuery();
			while (resultSet.next()) {
				String cls=resultSet.getString("class");
				String productId=resultSet.getString("product_id");
				
				String productName=resultSet.getString("product_name");

				// Quantity is rounded to 3 decimal places and price to 2; the amount is read as a
				// whole number.
				double qty=DataUtil.roundTo(resultSet.getDouble("qty"),3);
				double price=DataUtil.roundTo(resultSet.getDouble("price"),2);
				int amt=resultSet.getInt("amt");
				String refNo=resultSet.getString("ref_no");
				rows.addElement(new String[]{cls,productId,productName,String.valueOf(qty),String.valueOf(price),String.valueOf(amt),refNo});
			}
			resultSet.close();
		} catch (Exception x) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+x);
		} finally {
			// The close is wrapped in a try block because statement is still null if
			// prepareStatement failed.
			try {statement.close();} catch (Exception y) {}
		}
		return rows;
	  }
	/**
	 * Builds the summary rows for transactions with a positive discount, ordered by the key, and
	 * updates the progress bar as it goes. A totals row labelled 合計 is appended at the end.
	 */
	final Vector<String[]> querySummary(ProgressBar progressBar) {
		Vector<String[]> rows=new Vector<String[]>();
		Statement statement=null;
		PreparedStatement statement1=null;
		try {
			statement=(Bootstrap.getReportConnection()).createStatement();
			String filter=(this.extraFilter.length()==0?" where length(shift)=9":" where length(shift)=9 and "+this.extraFilter);

			ResultSet resultSet;
			int totalRow=0,index=0;
			// The total count drives the progress percentage. It uses the same filter without the
			// discount condition, so it is at least the number of rows actually read.
			if ((resultSet= statement.executeQuery("SELECT count(*) FROM "+tranTable+" "+filter)).next()) totalRow=resultSet.getInt(1);
			resultSet.close();
			int discount131Total=0;
			int discountTotal=0;
			int noTaxTotal=0;
			int tranAmtTotal=0;
			resultSet=statement.executeQuery("SELECT * FROM "+tranTable+""+" "+filter+" and (discount>0 ) order by shift,island,gun_no,tran_time");
			while (resultSet.next()) {
				// Percentage done, using integer arithmetic; the 5th row of 40 gives 100*5/40 =
				// 12.
				progressBar.setSelection(100*index++/totalRow);
				String shift=resultSet.getString("shift");
				String island=resultSet.getString("island");
				String gunNo=resultSet.getString("gun_no");
				String tranTime=resultSet.getString("tran_time");
				String cardType=resultSet.getString("card_type");
				String cardNo=resultSet.getString("card_no");
				String cardMark=resultSet.getString("card_mark");
				String vipNo=resultSet.getString("vip_no");
				int discount131=resultSet.getInt("discount131");
				int discount=resultSet.getInt("discount");
				int noTax=resultSet.getInt("notax");
				int tranAmt=resultSet.getInt("tran_amt");
				String memo=resultSet.getString("an_mark");
				int isvoid=resultSet.getInt("void");
				String personName=resultSet.getString("person_name");
				// with a detail filter, discounts come from the matching detail lines; transactions without any are skipped
				if(detailFilter.length()>0) {
					if (statement1==null) {
						// Prepared once, on the first transaction that needs it, and then reused
						// with new parameters for every later row.
						statement1=(Bootstrap.getReportConnection()).prepareStatement("SELECT * FROM "+tranDetailTable+" where shift=? and island=? and gun_no=? and tran_time=? "+detailFilter);
					}
					statement1.setString(1,shift);
					statement1.setString(2,island);
					statement1.setString(3,gunNo);
					statement1.setString(4,tranTime);
					ResultSet resultSet1=statement1.executeQuery();
					boolean contains=false;
					int discount131Sub=0;
					int discountSub=0;
					while (resultSet1.next()) {
						String classno=resultSet1.getString("class");
						int amt=resultSet1.getInt("amt");
						// Amounts in class 131 and class 132 detail lines are negated into the two
						// discount sums. For example, class 132 lines of -30 and -20 give a
						// discount of 50.
						if (classno.equals("131")) {
							discount131Sub-=amt;
						} else if (classno.equals("132")) {
							discountSub-=amt;
						}
						contains=true;
					}
					resultSet1.close();
					if (contains) {
						discount131=discount131Sub;
						discount=discountSub;
					} else {
						// When detailFilter is set, a transaction with no matching detail lines is
						// left out of both the rows and the totals.
						continue;
					}

				}
				if (personName.length()>0) {
					String[] nameParts;
					// Spaces in the person name become separators. The first part fills an empty
					// card mark, and any second part is appended to the memo, so "Wang Taipei"
					// gives a card mark of "Wang" and appends "Taipei".
					if ((nameParts=personName.replace(" ","@@").split("@@")).length==0&&cardMark.length()==0) cardMark=personName;
					else if (nameParts.length>0&&cardMark.length()==0) cardMark=nameParts[0];
					if (nameParts.length>=2) memo+=nameParts[1];
				}
				// A void value of 2 or more marks the row as void; such rows are still listed but
				// kept out of the totals below.
				if (isvoid>=2) {
					memo+=" 無效";
				}
				if (isvoid<=1) {
					discount131Total+=discount131;
					discountTotal+=discount;
					noTaxTotal+=noTax;
					tranAmtTotal+=tranAmt;

				}
				rows.addElement(new String[]{shift,island,gunNo,tranTime,cardType,cardNo,cardMark,vipNo,memo,String.valueOf(discount131),String.valueOf(discount),String.valueOf(noTax),String.valueOf(tranAmt)});
			}
			resultSet.close();
			// The totals row is added only after the loop completes. If an exception occurs, the
			// partial rows are returned without it.
			rows.addElement(new String[]{"合計","","","","","","","","",String.valueOf(discount131Total),String.valueOf(discountTotal),String.valueOf(noTaxTotal),String.valueOf(tranAmtTotal)});
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+ Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		} finally {
			try {
				// Both statements are closed in a single try block, so statement1 is not closed if
				// closing the first statement throws.
				statement.close();
				if (statement1!=null) statement1.close();
			} catch (Exception e9) {}
		}
		return rows;
	}
}
