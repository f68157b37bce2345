/*
 * Shows one database table's records in an SWT window as five columns: two product ids, each
 * beside its product name, and a quantity. The names come from a product table whose name depends
 * on the year. Edits, inserts and deletes are written back over JDBC. The constructor does
 * everything in order: it reads the column definitions, derives the grid definitions in
 * columnDefs, loads rows behind a progress dialog, builds the window and toolbar, then runs the
 * event loop, so it returns only after the window is disposed. Listener objects receive this
 * instance, share its package-visible state (rows, columnDefs, whereClause, dir, topIndex) and
 * call back into reloadTable, updateRow, insertRow and deleteRows.
 */
package app.report;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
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

/**
 * The class is declared as a Thread, but the shown code never starts it. The whole window life
 * cycle runs in the constructor on the calling thread, which SWT requires to be the display's UI
 * thread because it creates widgets and pumps events.
 */
public final class TransferGrid extends Thread implements Runnable
{
	/**  主視窗
	 * 
	 */
	Shell shell = null;
	
	/**  視窗顯示
	 * 
	 */
	Display display = null;
	
	/**  手形游標
	 * 
	 */
	private Cursor cursor = null;
	
	/**  查詢設定
	 * 
	 */
	SwtImageBuffer config = new SwtImageBuffer();
	
	/**  分組
	 * 
	 */
	private Group group = null;
	
	/**  資料表
	 * 
	 */
	Table table = null;
	
	/**  資料列
	 * 
	 */
	Vector rows = null;
	
	/**  原始欄定義
	 * 
	 */
	Vector sourceRows = null;
	
	/**  資料庫接頭
	 * 
	 */
	private Connection conn = null;
	
	/**  每頁筆數
	 * 
	 */
	int rowsPerPage = 20;
	
	/**  欄定義
	 * 
	 */
	Vector<String[]> columnDefs = new Vector();
	
	/**  更新SQL
	 * 
	 */
	private String updateSql = null;
	
	/**  條件子句
	 * 
	 */
	String whereClause = "";
	
	/**  排序方向
	 * 
	 */
	int dir = SWT.UP;
	
	/**  表頂索引
	 * 
	 */
	int topIndex = 0;
	
	/**  表名
	 * 
	 */
	String tableName = null;
	
	/**  變動確認
	 * 
	 */
	private String filter = "";
	
	/**  編碼
	 * 
	 */
	private String encoding = null;
	
	/**  轉檔類別
	 * 
	 * @param owner   父視窗
	 * @param title   標題
	 * @param conn    資料庫連線
	 * @param tableName  表名
	 * @param filter  篩選器
	 */
	public TransferGrid(Shell owner, String title, Connection conn, String tableName, String filter)
	{
        //----------------------------------- 準備
		this.conn = conn;
		// tableName is concatenated into every SQL string this class builds, so it must already be
		// a valid table name for the connection.
		this.tableName = tableName;
		// filter holds column markers of the form @n@. When it is non-empty, reloadTable tints
		// only the listed columns, and the toolbar buttons at positions 5 and 6 are disabled.
		this.filter = filter;
		//----------------------------------- 取得編碼
		this.encoding = DbUtil.getServerEncoding(this.conn);
		
		//----------------------------------- 載入原始欄定義
		this.sourceRows = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[] {"\u6b78\u96f6\u5546\u54c1\u7de8\u865f#prd", "\u76ee\u5730\u5546\u54c1\u7de8\u865f#prd", "\u6b78\u96f6=\u76ee\u5730x\u6578\u91cf(i)"});
		//
		//  欄位定義:
		//  1.欄名  3.類型  5.小數  7.欄號  8.來源索引  9.原值  10.新值
		//
		//----------------------------------- 建欄定義: 進出表格
		for (int idx = 0; idx < this.sourceRows.size(); idx++)
		{
			// Only definitions with a non-empty slot 7 become grid definitions. The others stay in
			// sourceRows, which queryRows still reads column by column.
			if (((String[])sourceRows.get(idx))[7].length() > 0)
			{
				//
				//  從來源，建新的列
				//  
	 			String[] header = new String[((String[])this.sourceRows.get(idx)).length + 3];
				//  
				//  搬移資料
				//  
	 			for (int k = 0; k < ((String[])this.sourceRows.get(idx)).length; k++)
				{
					// The source definition is copied element by element into a longer array, so
					// the appended slots never touch the shared sourceRows entry.
					header[k] = ((String[])this.sourceRows.get(idx))[k];
				}
				//  
				//  來源索引
				//  
	 			header[((String[])this.sourceRows.get(idx)).length + 0] = String.valueOf(idx);
				//
				//  變動確認
				//  
	 			header[((String[])this.sourceRows.get(idx)).length + 1] = "";
				//
				//  變動確認
				//
	 			header[((String[])this.sourceRows.get(idx)).length + 2] = "";
	 			//  
				//  儲存陣列
				//  
	 			this.columnDefs.addElement(header);
			}
		}
		//  
		//----------------------------------- 更新SQL
		//  
	 			this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);
		//  
		//----------------------------------- 載入資料
		//  
	 			this.rows = loadRowsWithProgress();
		//  
		//----------------------------------- 選擇器
		//  
	 			Vector filter_ = new Vector();
		
		// One selector entry is built per grid definition, in columnDefs order. Each pairs the
		// source index in slot 8 with the value in slot 0.
		for (int idx = 0; idx < this.columnDefs.size(); idx++)
		{
			// The pairs go only to the range button's listener, and that button is created only
			// when this list is non-empty.
			filter_.addElement(new String[] {this.columnDefs.get(idx)[8], this.columnDefs.get(idx)[0]});
		}
		//  
		//----------------------------------- 關閉查詢面板、清除查詢區記憶
		//  
	 			Bootstrap.queryResults.clearLabels();
	 			// The shared query results and note buffer in Bootstrap are emptied before the
	 			// window opens, so later readers of them start from nothing.
	 			Bootstrap.queryResults.clearRows();
		//
		Bootstrap.settings.noteBuffer = "";
		//  
		//----------------------------------- 主迴圈
		//  
	 			try
		{
			//  
			//------------------------- 視窗顯示器
			//  
	 				this.display = Display.getDefault();
			//
			//------------------------- 建立視窗
			//
	 				this.shell = new Shell(owner, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			//
			//-------------------------  設定游標
			//
	 				this.cursor = new Cursor(display, SWT.CURSOR_HAND);
			//  
			//------------------------- 計算視窗大小
			//  
	 				Monitor[] monitors = display.getMonitors();
			//  
			//  主螢幕
			//  
	 				int monitorWidth = (int)Math.round(monitors[0].getBounds().width * 0.90);
			//
			//  主螢幕
			//
	 				int monitorHeight = (int)Math.round(monitors[0].getBounds().height * 0.80);
			//
			//  目標寬度
			//
	 				if (monitorWidth < 1024 ) {monitorWidth = 1024;}
			//
			//  目標高度
			//
	 				if (monitorHeight < 768) {monitorHeight = 768;}
			//  
			//------------------------- 佈局
			//  
	 				shell.setLayout(new GridLayout(1, false));
			//  
			//------------------------- 大小
			//  
	 				shell.setSize(monitorWidth, monitorHeight);
			//  
			//------------------------- 視窗位置
			//    
	 				int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - monitorWidth) / 2);
			//    
			//    主螢幕高
			//    
	 				int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - monitorHeight) / 2);
			//    
			//    大小
			//    
	 				shell.setBounds(x, y, monitorWidth, monitorHeight);
	 			//
				//-------------------------  背景色
				//
		 				shell.setBackground(new Color(display, new RGB(255, 128, 64)));
		 				// The window is now 90% of the first monitor's width and 80% of its
		 				// height, but at least 1024 by 768, and centred. On a 1920 by 1080 monitor
		 				// it is 1728 by 864 at offset 96, 108. On a monitor smaller than the
		 				// minimum, Math.max(0, ...) pins it to the monitor's top-left corner.
		 				shell.setText(title);
		 				// In the shell's one-column GridLayout, this composite comes first and
		 				// takes all spare space. The toolbar composite added later sits below it.
		 				Composite composite = new Composite(shell, SWT.NONE);
		 				composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		 				composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		 				GridLayout gridLayout = new GridLayout();
				//  
				//-------------------------  一欄
				//  
		 				gridLayout.numColumns = 1;
		 			//  
					//------------------------  設定佈局
					//  
			 				composite.setLayout(gridLayout);
					//  
					//-------------------------  視窗
					//  
			 				group = new Group(composite, SWT.NONE);
			 				// The group holds the table and, when selectors exist, the range
			 				// button under it. Its text is overwritten with a row count by every
			 				// reloadTable.
			 				group.setLayout(new GridLayout(1, false));
			 				group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			 				group.setText("");
			 				// CHECK gives each row a check box and SINGLE allows one selected row.
			 				// VIRTUAL makes SWT raise SetData for items, although reloadTable also
			 				// writes every item's text itself.
			 				table = new Table(group, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);
			 				GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
			 				// FILL_HORIZONTAL with FILL_VERTICAL lets the table grow with the
			 				// group when the window is resized.
			 				table.setLayoutData(gridData);
					//  
					//------------------------- 背景色
					//  
			 				table.setBackground(new Color(display, new RGB(255, 255, 208)));
					//  
					//------------------------- 前景色
					//  
			 				table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			 				// There is one header for each string in the five-element rows that
			 				// queryRows builds, in this order: source id, its name, target id, its
			 				// name, quantity.
			 				String[] columnTitle = { "\u5eab\u5b58\u6b78\u96f6\u5546\u54c1\u7de8\u865f", "\u5546\u54c1\u540d\u7a31", "\u76ee\u5730\u5546\u54c1\u7de8\u865f", "\u5546\u54c1\u540d\u7a31", "\u6b78\u96f6=\u76ee\u5730x\u6578\u91cf"};
			 				// The loop below assumes exactly five columns, matching columnTitle
			 				// and the rows that are loaded.
			 				TableColumn[] tableColumn = new TableColumn[5];
					//  
					//-------------------------  事件監聽
					//  
			 				for (int idx = 0; idx < 5; idx++)
			 				{
			 					// Copying idx into a final local gives each column's sort listener
			 					// its own index. Columns 0 to 3 are left-aligned and column 4, the
			 					// quantity, is right-aligned. Each starts at (monitorWidth - 60) /
			 					// 5 pixels, for example 333 when the width is 1728, until
			 					// packColumns resizes it to its content. The tooltip reads dir
			 					// only once, here.
			 					final int columnIndex = idx;
						//  
						//-------------------------  建表格欄
						//  
			 					tableColumn[columnIndex] = new TableColumn(table, (columnIndex <= 3?SWT.LEFT:SWT.RIGHT));
						//  
						//-------------------------  可調欄寬
						//  
			 					tableColumn[columnIndex].setResizable(true);
						//  
						//-------------------------  標頭
						//  
			 					tableColumn[columnIndex].setText(columnTitle[columnIndex]);
						//  
						//-------------------------  寬度
						//  
			 					tableColumn[columnIndex].setWidth((monitorWidth - 60) / 5);
						//  
						//-------------------------  提示
						//  
			 					tableColumn[columnIndex].setToolTipText(((this.dir == SWT.UP)?"\u9806\u5411":"\u9006\u5411") + "\u6392\u5e8f");
						//-------------------------  加入排序按鍵事件
						//
						SortClickListener2 sortListener_c = new SortClickListener2(this, columnIndex);
						//  
						//-------------------------  加入至表格
						//  
			 					tableColumn[columnIndex].addListener(SWT.Selection, sortListener_c);
			 				}
					//  
					//-------------------------  欄號排列
					//  
			 				table.setSortColumn(tableColumn[0]);
					//  
					//-------------------------  順排
					//  
			 				table.setSortDirection(SWT.UP);
					//  
					//-------------------------  字型
					//  
			 				table.setFont(Bootstrap.userSession.getFont(12));
					//  
					//-------------------------  標頭
					//  
			 				table.setHeaderVisible(true);
					//  
					//-------------------------  格線
					//  
			 				table.setLinesVisible(true);
					//  
					//-------------------------  新增延時資料事件 資料項目填補事件
					//  
			 				table.addListener(SWT.SetData, new LazyItemFiller3(this));
					//  
					//-------------------------  滑鼠按下事件
					//  
			 				table.addListener(SWT.MouseDown, new CellClickListener10(this));
					//  
					//-------------------------  列高
					//  
			 				table.addListener(SWT.MeasureItem, new RowHeightListener31(this));
					//  
					//-------------------------  設定選擇器
					//  
			 				if (filter_.size() > 0)
			 				{
						//
						//------------------------ 按鈕
						//  
				 					Button namei = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
						//  
						//------------------------- 佈局資料 
						//  
				 					namei.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
						//
						//------------------------ 字型
						//
				 					namei.setFont(Bootstrap.userSession.getFont(10));
						//  
						//------------------------- 圖示
						//  
				 					namei.setImage(Bootstrap.displayState.imageByName("Range"));
				 					// The range button shares the hand cursor created earlier with
				 					// every toolbar below.
				 					namei.setText("\u986f\u793a\u7bc4\u570d\u8a2d\u5b9a");
				 					// That cursor is owned by this object and is set on several
				 					// widgets, so it must outlive all of them.
				 					namei.setCursor(this.cursor);
						//  
						//------------------------- 點選
						//  
				 					namei.addSelectionListener(new FilterSelectionListener5(this, filter_));
			 				}
					//  
					//-------------------------  表單鍵文字
					//  
			 				String[] formButtonText = { "\u6574\u7406", "\u4e0a\u9801", "\u4e0b\u9801", "\u6700\u524d\u7aef", "\u6700\u672b\u7aef", "\u65b0\u589e", "\u522a\u9664",
			 						"\u8f49\u6a94", "\u96e2\u958b" };
					//  
					//-------------------------  表單鍵列
					//  
			 				Image[] formButtonImage = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")};
					//  
					//------------------------- 佈局
					//  
			 				Composite varComposite = new Composite(shell, SWT.NONE);
					//
					//------------------------- 佈局資料
					//
			 				varComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			 				// The nine equal-width cells hold one toolbar each, in the order of
			 				// formButtonText and formButtonImage. Those two arrays must keep the
			 				// same length and order.
			 				GridLayout varGridLayout = new GridLayout(9, true);
					//             
					//------------------------- 佈局
					//             
			 				varComposite.setLayout(varGridLayout);
					//             
					//------------------------- 背景佈局
					//          
			 				varComposite.addPaintListener(new GradientBackgroundPainter18(this));
					//             
					//------------------------- 建網格外框
					//             
			 				ToolBar[] varToolbar =  new ToolBar[9];
					//             
					//-------------------------  個別按鈕
					//             
			 				for (int idx = 0; idx < 9;  idx++)
			 				{
						//				   
						//------------------------ 按鈕索引
						//
						final int formButtonIndex = idx;
						//				   
						//------------------------ 按鈕
						//
					 					varToolbar[formButtonIndex] = new ToolBar(varComposite, SWT.FLAT);
						//				   
						//------------------------ 設定佈局
						//
					 					varToolbar[formButtonIndex].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
						//				   
						//------------------------ 字型
						//				   
					 					varToolbar[formButtonIndex].setFont(Bootstrap.userSession.getFont(12));
						//
						//------------------------ 背景色
						//
					 					varToolbar[formButtonIndex].setBackground(new Color(display, new RGB(255, 128, 0)));
						//				   
						//------------------------ 游標
						//				   
					 					varToolbar[formButtonIndex].setCursor(this.cursor);
						//				   
						//------------------------ 組合項目
						//				   
					 					ToolItem varToolItem = new ToolItem(varToolbar[formButtonIndex], SWT.PUSH);
						//
						//------------------------ 文字
						//
					 					varToolItem.setText(formButtonText[formButtonIndex]);
						//
						//------------------------ 圖示
						//
					 					varToolItem.setImage(formButtonImage[formButtonIndex]);
						//
						//------------------------ 變動確認: 停用新增、刪除
						//
					 					if (filter.length() > 0)
					 					{
							 				// Positions 5 and 6 are the sixth and seventh entries
							 				// of formButtonText and formButtonImage. They are
							 				// disabled only while filter is non-empty.
							 				if (formButtonIndex == 5 || formButtonIndex == 6)
							 				{
							 					// A disabled item stays visible with its image and
							 					// text but raises no selection event.
							 					varToolItem.setEnabled(false);
							 				}
					 					}
						//				   
						//------------------------ 按鍵事件
						//
						varToolItem.addSelectionListener(new ToolbarActionListener11(this, varToolbar, formButtonText, varToolItem, title));
			 				}
					//
					//---------------------------------  鍵盤巡覽事件
					//
			 				shell.addListener(SWT.Traverse, new CancelDetailListener(this));
					//
					//---------------------------------  開啟視窗、執行事件
					//
			 				shell.open();
					//
					//---------------------------------  載入資料
					//
			 				this.reloadTable();
			 				// shell.open and reloadTable run before the loop, so packColumns
			 				// measures the table only after the shell has its bounds and layout.
			 				// The loop keeps dispatching events until the window is disposed, and
			 				// the constructor returns only after that.
			 				while (!shell.isDisposed())
			 				{
			 					// sleep blocks when no event is pending, so the loop does not
			 					// spin.
			 					if (!display.readAndDispatch()) display.sleep();
			 				}
			 			}
			 			catch (Exception e)
			 			{
				 				// Stack frame 1 is the current method, so the message names the
				 				// constructor. After any failure the owner is still re-enabled
				 				// below.
				 				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
			 			}
			 			//
						//  主程式
						//
			 			owner.setEnabled(true);
	}
	
	/**  包欄(重新計算欄寬)
	 * 
	 * @param table  表格
	 */
	final void packColumns(Table table)
	{
		//
		//---------------------------------  繪製
		//
		for (TableColumn column : table.getColumns())
	    {
			// Packing every column first fits each width to its header and content, replacing the
			// equal widths set in the constructor.
			column.pack();
	    }
		//
		//---------------------------------  每頁行數
		//
		rowsPerPage = ((table.getBounds().height - table.getHeaderHeight()) + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
	}

	/**  重新載入
	 * 
	 */
	final void reloadTable()
	{
		//
		//---------------------------------  清空
		//
		table.removeAll();
		//
		//---------------------------------  暫停繪製
		//
		table.setRedraw(false);
		//
		//---------------------------------  建立項目
		//
		int fc = rows.size();
		// One item is created per loaded row. The row's five strings fill the five columns in
		// order.
		for (int idx = 0; idx < fc; idx++)
		{
			//
			//---------------------------------  建置資料
			//
			final TableItem item1 = new TableItem(table, SWT.NONE);
			//
			//---------------------------------  寫入資料項目
			//
			item1.setText((String[])rows.get(idx));
			//
			//---------------------------------  設定背景色
			//
			for (int jdx = 0; jdx < table.getColumnCount(); jdx++)
			{
				// An empty filter tints every column. Otherwise only columns named in it are
				// tinted: with filter "@2@@4@", only columns 2 and 4 turn green. The surrounding @
				// signs keep "@1@" from matching inside "@12@".
				if (filter.length() == 0 || (filter.length() > 0 && filter.contains("@" + String.valueOf(jdx) + "@")))
				{
					// A new Color is made for each tinted cell.
					item1.setBackground(jdx, new Color(display, new RGB(187, 255, 187)));
				}
			}
			
		}
		//
		//---------------------------------  恢復繪製
		//
		table.setRedraw(true);
		//
		//---------------------------------  設定最上列
		//
		table.setTopIndex(topIndex);
		//
		//---------------------------------  選擇
		//
		table.setSelection(topIndex);
		//
		//---------------------------------  包欄(重新計算欄寬)
		//
		packColumns(table);
		//
		//---------------------------------  group
		//
		group.setText("\u7e3d\u7b46\u6578 " + String.valueOf(table.getItemCount()));
	}

	/**  帶進度載入
	 * 
	 */
	final Vector loadRowsWithProgress()
	{
		// The rows field is reset before the dialog opens, so it starts empty if no rows are
		// assigned to it while the dialog runs.
		rows = new Vector();
		// The small 500 by 60 shell is centred on the first monitor. With the progress bar at 6,
		// 6, 488, 48, a 6-pixel margin shows on every side for the border painter.
		try
		{
			//
			//---------------------------------  顯示器
			//
			Display loadDisplay = Display.getDefault();
			//
			//---------------------------------  視窗
			//
			Shell loadShell = new Shell(SWT.BORDER);
			//
			//---------------------------------  螢幕大小
			//
			Monitor[] monitors = loadDisplay.getMonitors();
			//
			//---------------------------------  大小
			//
			loadShell.setSize(500, 60);
			//
			//---------------------------------  螢幕尺寸
			//
			loadShell.setBounds(
			//
			//------------------------------------  左右置中
			//
			monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
			//
			//------------------------------------  上下置中
			//
			monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2),
			//
			//------------------------------------  寬
			//
			500,
			//
			//------------------------------------  高
			//
			60
			);
			//
			//---------------------------------  背景色
			//
			loadShell.setBackground(new Color( display, new RGB(64, 128, 128) ));
			// The painters get this instance, the shell or bar, and the display from this method,
			// so they can draw the border and the progress text.
			loadShell.addPaintListener(new ShellBorderPainter17(this, loadShell, loadDisplay));
			//
			//---------------------------------  進度條
			//
			ProgressBar progressBar = new ProgressBar(loadShell, SWT.HORIZONTAL);
			//
			//---------------------------------  最小值(0)
			//
			progressBar.setMinimum(0);
			//
			//---------------------------------  最大值(100)
			//
			progressBar.setMaximum(100);
			//
			//---------------------------------  現在值(0)
			//
			progressBar.setSelection(0);
			//
			//---------------------------------  螢幕位置
			//
			progressBar.setBounds(  6, 6, 488, 48 );
			//
			//---------------------------------  進度文字繪製
			//
			progressBar.addPaintListener(new ProgressTextPainter39(this, progressBar, loadDisplay));
			//
			//---------------------------------  背景載入
			//
			new RefreshWorker(this, loadDisplay, progressBar, loadShell).start();
			// The worker gets the display, bar and shell, so it can update progress and close the
			// dialog from its own thread.
			loadShell.setActive();
			//
			//---------------------------------  進度條視窗開啟
			//
			loadShell.open();
			//
			//--------------------------------- 佔用loadShell視窗, 直到被dispose()
			//
					while (!loadShell.isDisposed())
					{
						// This nested loop keeps events flowing while the worker runs and ends
						// only when loadShell is disposed. Nothing in this method disposes it.
						if (!loadDisplay.readAndDispatch()) loadDisplay.sleep();
					}
		}
		catch (Exception e)
		{
		}
		// This returns the rows field, not a local, as it stands once the dialog is gone. Any
		// error while building the dialog is swallowed, and the same field is returned.
		return rows;
	}

	/**
	 * Counts and reads every row matching whereClause, converts each source column to text by its
	 * type, then looks up both product names. It returns five-string rows (source id, name, target
	 * id, name, quantity) and moves the progress bar while it reads.
	 */
	final Vector queryRows(ProgressBar progressBar)
	{
		// This local shadows the rows field. It is the result list, and it holds whatever was
		// finished if an exception cuts the work short.
		Vector rows = new Vector();
		//
		//---------------------------------  日期格式
		//
		SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// dtf is set to GMT+8, but dateFormat keeps the JVM default zone, so date columns are
		// formatted in local time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		//
		//---------------------------------  設定 GMT+8 時區
		//
		dtf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		//
		//---------------------------------  查詢表敘述 計數器
		//
		Statement stmt = null;
		// nameQuery is prepared only after the main query and is closed in finally whichever path
		// ends the method.
		PreparedStatement nameQuery = null;
		try
		{
			//
			//---------------------------------  建立表敘述
			//
			stmt = this.conn.createStatement();
			//
			//---------------------------------  暫存的列
			//
			Vector rs_ = new Vector();
			//
			//---------------------------------  條件子句
			//
			String whereClause = this.whereClause.length() == 0?" ":" where " + this.whereClause;
			//
			//---------------------------------  計算行數
			//
			int lc = 0;
			//
			//---------------------------------  計算總筆數
			//
			ResultSet rc = stmt.executeQuery("SELECT count(*) FROM " + this.tableName + whereClause);
			// The count is used only to scale the progress bar. When it is 0 the bar is left where
			// it is, which also avoids dividing by zero.
			if (rc.next()) lc = rc.getInt(1);
			//
			//--------------------------- 釋放查詢結果
			//
			rc.close();
			// The result order follows the grid definitions: with column names a and b in slot 1,
			// orderBy becomes " order by a,b" after the trailing comma is trimmed.
			int idx = 0;
			//
			//---------------------------------  排序
			//
			String orderBy = " order by ";
			//
			//---------------------------------  選擇欄位定義
			//
			for (idx = 0; idx < this.columnDefs.size(); idx++)
			{
				//
				//---------------------------------  取得定義
				//
				String[] header = this.columnDefs.get(idx);
				// Slot 1 of each grid definition is taken as the SQL column name.
				orderBy += header[1] + ",";
			}
			//
			//---------------------------------  整理排序
			//
			if (orderBy.endsWith(",")) orderBy = orderBy.substring(0, orderBy.length() - 1);
			//
			//---------------------------------  查詢資料
			//
			ResultSet rs = stmt.executeQuery("select * from " + this.tableName + whereClause + orderBy);
			// lx counts rows read. With lc = 250 the bar shows 50 after row 125 and 100 at the
			// last row.
			int lx = 0;
			//
			//---------------------------------  逐筆讀取
			//
			while (rs.next())
			{
				//
				//--------------------------------- 進度條顯示
				//
				if (lc > 0) progressBar.setSelection((++lx * 100 / lc));
				//
				//---------------------------------  j 列
				//
				String[] row_ = new String[this.sourceRows.size() + 2];
				// Every source definition is read, not just the grid ones, by position jdx + 1 in
				// the select * result. sourceRows must therefore list the table's columns in the
				// table's own order.
				for (int jdx = 0; jdx < this.sourceRows.size(); jdx++)
				{
					// Slot 3 holds the type name that chooses the conversion and slot 5 holds the
					// scale.
					String[] header = (String[])this.sourceRows.get(jdx);
					// An empty scale counts as 0 places.
					int scale = (header[5].length() > 0)?Integer.valueOf(header[5]).intValue():0;
					//
					//---------------------------------  浮點數
					//
					if (header[3].startsWith("numeric"))
					{
						//
						//---------------------------------  取出資料
						//
						row_[jdx] = DataUtil.formatDecimal(rs.getDouble(jdx + 1), scale);
					}
					//
					//---------------------------------  時間戳
					//
					else if (header[3].startsWith("timestamp") )
					{
						//
						//---------------------------------  捕捉非法日期
						//
						try
						{
							// A null timestamp makes format throw, and the catch turns it into "".
							// The 19-character cut matches the length of the pattern yyyy/MM/dd
							// HH:mm:ss.
							String timestamp = dtf.format(rs.getTimestamp(jdx + 1));
							//
							//---------------------------------  格式化
							//
							row_[jdx] = (timestamp.length() >= 19)?timestamp.substring(0, 19):timestamp;
						}
						catch (Exception e)
						{
							//
							//---------------------------------  設定為空字串
							//
							row_[jdx] = "";
						}
					}
					//
					//---------------------------------  日期
					//
					else if (header[3].equals("date") )
					{
						//
						//---------------------------------  捕捉非法日期
						//
						try
						{
							// As with timestamps, a null date becomes "". The 10-character cut
							// matches yyyy/MM/dd.
							String stringDate = dateFormat.format(rs.getDate(jdx + 1));
							//
							//---------------------------------  格式化
							//
							row_[jdx] = (stringDate.length() >= 10)?stringDate.substring(0, 10):stringDate;
						}
						catch (Exception e)
						{
							//
							//---------------------------------  設定為空字串
							//
							row_[jdx] = "";
						}
					}
					//
					//---------------------------------  字串
					//
					else
					{
						// Any other type is read as text, decoded with the server encoding fetched
						// in the constructor.
						row_[jdx] = DbUtil.getStringByIndex(rs, jdx + 1, this.encoding);
					}
				}
				// Raw rows are held here until every database row is read, and only then are the
				// names looked up.
				rs_.addElement(row_);
			}
			//
			//---------------------------------  釋放查詢結果
			//
			rs.close();
			//
			//---------------------------------  產品表名
			//
			String encoding = "d_prd_" + DataUtil.getRocYear();
			// The product table name is d_prd_ followed by DataUtil.getRocYear(). One prepared
			// statement serves both name lookups for every row.
			nameQuery = this.conn.prepareStatement("select name from " + encoding + " where id=?");
			//
			//---------------------------------  載入資料
			//
			for (int idx_ = 0; idx_ < rs_.size(); idx_++)
			{
				//
				//--------------------------------- 來源產品ID
				//
				String fromId = ((String[])rs_.get(idx_))[0];
				//
				//--------------------------------- 目地產品ID
				//
				String toId = ((String[])rs_.get(idx_))[1];
				//
				//--------------------------------- 數量
				//
				String qty = ((String[])rs_.get(idx_))[2];
				//
				//--------------------------------- 來源產品名稱
				//
				String fromName = "";
				// Slots 0, 1 and 2 of each raw row are taken as source id, target id and quantity,
				// so the first three source columns must be in that order.
				nameQuery.setString(1, String.valueOf(fromId));
				ResultSet frs = nameQuery.executeQuery();
				//
				//---------------------------------  找到
				//
				if (frs.next())
				{
					//
					//---------------------------------  取字串
					//
					fromName = frs.getString(1);
				}
				//
				//--------------------------------- 釋放查詢結果
				//
				frs.close();
				//
				//--------------------------------- 目地產品名稱
				//
				String toName = "";
				// The same statement is rebound for the target id. When either id has no product
				// row, its name stays "".
				nameQuery.setString(1, String.valueOf(toId));
				ResultSet trs = nameQuery.executeQuery();
				//
				//---------------------------------  找到
				//
				if (trs.next())
				{
					//
					//---------------------------------  取字串
					//
					toName = trs.getString(1);
				}
				//
				//--------------------------------- 釋放查詢結果
				//
				trs.close();
				//
				//---------------------------------  加入回傳陣列
				//
				rows.addElement(new String[] {fromId, fromName, toId, toName, qty});
			}
			//
			//--------------------------------- 釋放敘述
			//
			nameQuery.close();
			// The statements are closed here on success. The finally block closes them again,
			// which has no effect on an already closed JDBC statement.
			stmt.close();
			return rows;
		}
		catch (Exception e)
		{
			// On failure the error is printed and the rows finished so far are returned. Names are
			// added only in the second loop, so a failure while reading leaves the list empty.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		finally
		{
			// Closing in finally also covers the paths where an exception skipped the explicit
			// close.
			if (nameQuery != null) try {nameQuery.close(); } catch (Exception e) {}
			if (stmt != null) try {stmt.close(); } catch (Exception e) {}
		}
		return rows;
	}

    /**  更新列
     * 
     * @param rowIndex   列索引
     * @return   1 更新  0 未更新  -1 失敗
     */
    final int updateRow(int rowIndex)
    {
        //
        //***********************************    更新指示
        //
        boolean whereIsChanged = false;
        // updated ends as 1 when the update ran, 0 when another row already holds the edited key
        // values, and -1 on any exception.
        int updated = 0;
        //
        //***********************************  資料更新敘述
        //
        PreparedStatement updateRow = null;
        // stmt keeps a reference to the duplicate-check query so that finally can close it, and
        // its result set with it.
        Statement stmt = null;
        try
        {
            // For each grid definition, slot 8 picks the table column to read, the text there goes
            // into slot 10, and the entry is compared with slot 9. One difference is enough to
            // trigger the duplicate check.
            for (int idx = 0; idx < this.columnDefs.size(); idx++)
            {
                //
                //***********************************  目前所選定義
                //
                String[] header = this.columnDefs.get(idx);
                //
                //***********************************  欄號
                //
                int index = Integer.valueOf(this.columnDefs.get(idx)[8]).intValue();
                //
                //***********************************  新值
                //
                header[10] = this.table.getItem(rowIndex).getText(index);
                //
                //***********************************  儲存定義
                //
                this.columnDefs.set(idx, header);
                //
                //***********************************  檢查是否更新WHERE
                //
                if (!header[9].equals(header[10])) whereIsChanged = true;
            }
            //
            //***********************************  查詢是否有重複的資料
            //
            ResultSet rs = null;
            // The where clause tests every grid column: with columns a and b it becomes " where
            // a=? and b=? and ", and removing the last 4 characters drops the trailing "and ".
            if (whereIsChanged)
            {
                //
                //***********************************  建WHERE子句
                //
                String where = " where ";
                for (int idx = 0; idx < this.columnDefs.size(); idx++)
                {
                    //
                    //***********************************  欄定義
                    //
                    String[] header = this.columnDefs.get(idx);
                    //
                    //***********************************  建條件
                    //
                    where += header[1] + "=? and ";
                }
                //
                //***********************************  整理WHERE
                //
                if (where.endsWith("and ")) where = where.substring(0, where.length()-4);
                //
                //***********************************  查詢是否有重複的資料
                //
                PreparedStatement query = this.conn.prepareStatement("SELECT * FROM " + this.tableName + " " + where);
                // The prepared query is assigned to stmt so that both the success path and finally
                // close it.
                stmt = query;
                for (int idx = 0; idx < this.columnDefs.size(); idx++)
                {
                    // The new values in slot 10 are bound by type. Empty or non-numeric text in an
                    // int or numeric column throws, and the method returns -1.
                    bindColumn(query, idx + 1, this.columnDefs.get(idx), this.columnDefs.get(idx)[10]);
                }
                rs = query.executeQuery();
            }
            // The update runs in two cases: nothing changed, so rs is still null, or the changed
            // values match no existing row. If a row with the new values already exists, nothing
            // is written and 0 is returned.
            if (rs == null || !rs.next())
            {
                //
                //***********************************  準備更新敘述
                //
                updateRow = this.conn.prepareStatement(this.updateSql);
                //
                //***********************************  取得來源編號
                //
                String sourceid = this.table.getItems()[rowIndex].getText(0);
                //
                //***********************************  取得目地編號
                //
                String targetid = this.table.getItems()[rowIndex].getText(2);
                //
                //***********************************  取得數量
    			//
    			String amount = this.table.getItems()[rowIndex].getText(4);
                // Parameter order must match updateSql: source id, target id, quantity, then the
                // source id the row had before the edit ([9]) as the row selector.
                updateRow.setString(1, sourceid);
                // Columns 0, 2 and 4 of the edited row supply source id, target id and quantity,
                // whatever slot 8 pointed at above.
                updateRow.setString(2, targetid);
    			// An empty quantity is sent as 0. Text that is not a whole number, such as 1.5,
    			// throws, and the method returns -1.
    			updateRow.setInt(3, Integer.valueOf(amount.length() == 0?"0":amount));
                // The row selector is slot 9 of the first grid definition.
                updateRow.setString(4, this.columnDefs.get(0)[9]);
                // The batch holds a single update, so executeBatch sends exactly one statement.
                updateRow.addBatch();
                // Auto-commit is turned off only around executeBatch and turned back on after; if
                // the batch throws, the catch rolls back and turns auto-commit back on.
                this.conn.setAutoCommit(false);
                //
                //***********************************  執行批次
                //
                updateRow.executeBatch();
                //
                //***********************************  開放自動認可
                //
                this.conn.setAutoCommit(true);
                //
                //***********************************  釋放敘述
                //
                updateRow.close();
                // updated becomes 1 only after the batch ran and auto-commit was switched back on.
                updated = 1;
            }
            //
            //***********************************  釋放敘述
            //
            if (stmt != null) stmt.close();
            //
            //***********************************  成功
            //
            return updated;
        }
        catch (Exception e)
        {
            //
            //***********************************  失敗
            //
            updated = -1;
            //
            //***********************************  輸出例外
            //
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            // An exception from any step lands here, including the parse and bind steps before any
            // write.
            DbUtil.rollback(this.conn);
        }
        finally
        {
            //
            //***********************************  釋放敘述
            //
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}
        }
        // On success the method returns from inside the try, so this return is reached only after
        // the catch has set -1.
        return updated;
    }

	/**
	 * Inserts one row only if no row with the same values exists. row holds one string per grid
	 * definition, in columnDefs order. It returns true only when the insert ran: false for a
	 * duplicate, false for any error.
	 */
	final boolean insertRow(Vector row)
	{
		// inserted stays false on the duplicate path, so a caller cannot tell a duplicate from an
		// error.
		boolean inserted = false;
		//
		//--------------------------------- 查詢表敘述 
		//
		Statement stmt = null;
		// The duplicate check tests only the first row.size() definitions, while the insert below
		// names every grid column. row therefore needs one value per definition.
		try
		{
			//
			//---------------------------------  WHERE條件:
			//
			String where = " where ";
			//
			//---------------------------------  WHERE : key list
			//
			for (int idx = 0; idx < row.size(); idx++)
			{
				//
				//---------------------------------  欄定義
				//
				String[] header = this.columnDefs.get(idx);
				//
				//---------------------------------  k : key list
				//
				where += header[1] + "=? and ";
			}
			//
			//---------------------------------  整理WHERE
			//
			if (where.endsWith("and ")) where = where.substring(0, where.length()-4);
			// The query is kept in stmt so that finally closes it along with the result set.
			PreparedStatement query = this.conn.prepareStatement("SELECT * FROM " + this.tableName + " " + where);
			stmt = query;
			for (int idx = 0; idx < row.size(); idx++)
			{
				// String.valueOf lets non-string elements be bound through their text form.
				bindColumn(query, idx + 1, this.columnDefs.get(idx), String.valueOf(row.get(idx)));
			}
			ResultSet rs = query.executeQuery();
			//
			//---------------------------------  沒有相同
			//
			if (!rs.next())
			{
				//
				//---------------------------------  釋放查詢結果
				//
				rs.close();
				// The insert lists every grid column: for a, b and c it becomes "insert into T
				// (a,b,c) values (?,?,?)", each trailing comma being replaced by ")".
				String insertSql = "insert into " + this.tableName + " (";
				String values = " values (";
				for (int idx = 0; idx < this.columnDefs.size(); idx++)
				{
					String[] header = this.columnDefs.get(idx);
					insertSql += header[1] + ",";
					values += "?,";
				}
				if (insertSql.endsWith(","))
				{
					insertSql = insertSql.substring(0, insertSql.length() - 1) + ")";
				}
				if (values.endsWith(","))
				{
					values = values.substring(0, values.length() - 1) + ")";
				}
				insertSql += values;
				PreparedStatement insertRow = this.conn.prepareStatement(insertSql);
				for (int idx = 0; idx < row.size(); idx++)
				{
					//
					//---------------------------------  取定義
					//
					String dataType = this.columnDefs.get(idx)[3];
					// Here the scale must parse as an integer. An empty slot 5 throws, and the
					// insert returns false, unlike bindColumn, which treats an empty scale as 0.
					int scale = Integer.valueOf(this.columnDefs.get(idx)[5]);
					if (dataType.startsWith("int"))
					{
						// Any type name starting with int, such as int4 or integer, is bound as a
						// Java int.
						insertRow.setInt(idx + 1, Integer.valueOf((String)row.get(idx)));
					}
					else if (dataType.startsWith("numeric"))
					{
						// Numeric values are rounded to the column's scale before binding.
						insertRow.setDouble(idx + 1, DataUtil.roundTo(Double.valueOf((String)row.get(idx)), scale));
					}
					else if (dataType.startsWith("timestamp"))
					{
						// Slashes become dashes because the grid shows the yyyy/MM/dd form, while
						// Timestamp.valueOf and Date.valueOf accept only the dash form.
						insertRow.setTimestamp(idx + 1, Timestamp.valueOf(((String)row.get(idx)).replace("/", "-")));
					}
					else if (dataType.startsWith("date"))
					{
						insertRow.setDate(idx + 1, Date.valueOf(((String)row.get(idx)).replace("/", "-")));
					}
					else
					{
						// Every other type is bound as the raw string.
						insertRow.setString(idx + 1, (String)row.get(idx));
					}
				}
				insertRow.addBatch();
				// Auto-commit is off only around the single-statement batch and is switched back
				// on afterwards.
				this.conn.setAutoCommit(false);
				//
				//---------------------------------  執行批次
				//
				insertRow.executeBatch();
				//
				//---------------------------------  開放自動認可
				//
				this.conn.setAutoCommit(true);
				//
				//---------------------------------  釋放敘述
				//
				insertRow.close();
				// inserted becomes true only after executeBatch returned without an exception.
				inserted = true;
			}
		}
		catch (Exception e)
		{
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			// After an error the connection is handed to DbUtil.rollback, so a partly applied
			// batch is not left in place.
			DbUtil.rollback(this.conn);
		}
		finally
		{
			if (stmt != null) try { stmt.close(); } catch (Exception e) {}
		}

		return inserted;
	}

	/**
	 * Deletes every row whose grid columns equal one of the given keys. Each key is a String[] in
	 * columnDefs order, and all keys go in one batch and one transaction. It returns true when the
	 * batch ran and false on any exception.
	 */
	final boolean deleteRows(Vector keys)
	{
		boolean deleted = false;
		try
		{
			// The delete statement matches on every grid column, so each key must carry a value
			// for all of them.
			String deleteSql = "delete from " + this.tableName + " where ";
			for (int idx = 0; idx < this.columnDefs.size(); idx++)
			{
				String[] header = this.columnDefs.get(idx);
				deleteSql += header[1] + "=? and ";
			}
			// Removing the last 4 characters drops the trailing "and ", as in updateRow.
			if (deleteSql.endsWith("and ")) deleteSql = deleteSql.substring(0, deleteSql.length() - 4);
			// The statement is prepared once and reused for every key through addBatch.
			PreparedStatement clearTable = this.conn.prepareStatement(deleteSql);
			for (int idx = 0; idx < keys.size(); idx++)
			{
				// Each key's values are bound by position against the definition with the same
				// index. A key longer than columnDefs would read past its end.
				for (int cidx = 0; cidx < ((String[])keys.get(idx)).length; cidx++)
				{
					String dataType = this.columnDefs.get(cidx)[3];
					// As in insertRow, slot 5 must parse as an integer or the whole delete fails.
					int scale = Integer.valueOf(this.columnDefs.get(cidx)[5]);
					if (dataType.startsWith("int"))
					{
						clearTable.setInt(cidx + 1, Integer.valueOf(((String[])keys.get(idx))[cidx]));
					}
					else if (dataType.startsWith("numeric"))
					{
						clearTable.setDouble(cidx + 1, DataUtil.roundTo(Double.valueOf(((String[])keys.get(idx))[cidx]), scale));
					}
					else if (dataType.startsWith("timestamp"))
					{
						clearTable.setTimestamp(cidx + 1, Timestamp.valueOf(((String[])keys.get(idx))[cidx].replace("/", "-")));
					}
					else if (dataType.startsWith("date"))
					{
						clearTable.setDate(cidx + 1, Date.valueOf(((String[])keys.get(idx))[cidx].replace("/", "-")));
					}
					else
					{
						clearTable.setString(cidx + 1, ((String[])keys.get(idx))[cidx]);
					}
				}
				//
				//*****************	註冊到提交
				//
				clearTable.addBatch();
			}
			// All keys are sent in a single executeBatch with auto-commit off, so together they
			// form one transaction.
			this.conn.setAutoCommit(false);
			//
			//---------------------------------  執行批次
			//
			clearTable.executeBatch();
			//
			//---------------------------------  開放自動認可
			//
			this.conn.setAutoCommit(true);
			//
			//---------------------------------  釋放敘述
			//
			clearTable.close();
			//
			deleted = true;
		}
		catch (Exception e)
		{
			//
			//---------------------------------  例外
			//
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			// On any exception, including a bad key value, the method prints the error, hands the
			// connection to DbUtil.rollback and returns false.
			DbUtil.rollback(this.conn);
		}
		// deleted is true even when keys was empty and the batch held nothing.
		return deleted;
	}

	/**  依欄類型設定參數
	 * 
	 * @param ps      敘述
	 * @param index   參數索引
	 * @param header  欄定義
	 * @param value   值
	 */
	private static void bindColumn(PreparedStatement ps, int index, String[] header, String value) throws SQLException
	{
		// Slot 3 of the definition names the SQL type, and the checks below compare its prefix.
		String dataType = header[3];
		// Prefixes are tested in order, int first, then numeric, timestamp and date. Anything else
		// is bound as a string.
		if (dataType.startsWith("int"))
		{
			ps.setInt(index, Integer.valueOf(value));
		}
		else if (dataType.startsWith("numeric"))
		{
			// An empty scale counts as 0, so the value is rounded to a whole number.
			int scale = (header[5].length() > 0)?Integer.valueOf(header[5]).intValue():0;
			ps.setDouble(index, DataUtil.roundTo(Double.valueOf(value), scale));
		}
		else if (dataType.startsWith("timestamp"))
		{
			// The value must be in the slash or dash form of a JDBC timestamp. Anything else makes
			// Timestamp.valueOf throw IllegalArgumentException.
			ps.setTimestamp(index, Timestamp.valueOf(value.replace("/", "-")));
		}
		else if (dataType.startsWith("date"))
		{
			// Date.valueOf accepts only year-month-day, so a value carrying a time part throws.
			ps.setDate(index, Date.valueOf(value.replace("/", "-")));
		}
		else
		{
			// Strings are bound unchanged, with no trimming and no re-encoding.
			ps.setString(index, value);
		}
	}
}
