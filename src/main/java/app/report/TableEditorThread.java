/*
 * Opens a modal SWT window that lists the rows of one database table and writes edits, inserts and
 * deletes back through the shared JDBC connection. The constructor does all the setup and blocks:
 * it picks the column definitions for the table name, marks the key columns, builds a WHERE clause
 * from the filter rows in Bootstrap.queryResults, loads rows behind a progress dialog, builds the
 * table and toolbar, and runs the event loop until the window closes. Listener classes get this
 * object and call back into refreshTable, queryRows, updateRow, insertRow and deleteRows. Those
 * methods share editableColumns, whereClause, selectedIndex and the connection.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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
 * Extends Thread, but all the work shown runs inside the constructor, on the thread that creates
 * the object; the constructor returns only after the editor shell is disposed.
 */
public final class TableEditorThread extends Thread implements java.lang.Runnable {
	Shell shell;
	Display display;
	private Cursor cursor;
	private Color cellColor;
	SwtImageBuffer state = new SwtImageBuffer();

    private Group group;
    Table table;
	 /**
	  * rows holds one String[] per database row, one cell per column definition, as formatted by
	  * queryRows. columnDefs holds one String[] definition per table column, in table order.
	  */
	 Vector rows, columnDefs;
    private Connection conn;
    private Button selectAllButton;
    private Button deselectAllButton;
    private Button invertSelectionButton;
    /**
     * Recomputed by packColumns from the table height; 20 only applies until the first refresh.
     */
    int visibleRowCount = 20;
	 Vector<String[]> editableColumns = new Vector<String[]>();  // columns that identify a row: definition, column index, original value, edited value
	 /**
	  * Prepared UPDATE text that updateRow binds: one placeholder per table column, then one per
	  * key column.
	  */
	 private String updateSql;
    /**
     * Filter condition without the leading "where"; empty means queryRows selects every row.
     */
    String whereClause = "";
    int dir = SWT.UP;
    /**
     * Row that refreshTable scrolls to and selects; queryRows may move it to the last row.
     */
    int selectedIndex = 0;
    String tableName;
    String filter = "";
    /**
     * Server encoding from DbUtil, used when queryRows reads text columns.
     */
    private String encoding;
    

    /**
     * Builds and runs the whole editor: definitions, key columns, filter, data load, widgets, then
     * the blocking event loop. When the window closes it disposes cellColor and re-enables parent,
     * so the caller's shell stays usable after this returns.
     */
    public TableEditorThread(Shell parent, String title, Connection connection, String name, String filterText) {
    	
    	this.conn = connection;
    	tableName = name;
    	filter = filterText;
    	encoding = DbUtil.getServerEncoding(conn);
    	// Passes a fixed label array for each known table name to DbUtil.getColumnDefinitions; any
    	// other name passes null. The first matching name wins, so a repeated name in the chain
    	// uses the earlier array.
    	columnDefs = DbUtil.getColumnDefinitions(conn, tableName, 
    	tableName.equals("set_system") ? new String[] {"編碼", "序號", "名稱", "設定值"} : 
    	tableName.equals("set_island") ? new String[] {"島別(i)#island", "槍號(i)#gun_no", "油品代碼#product@101", "油槽#tank", "面號#panel", "機台序號#machine", "錯誤率(i)", "連接埠(i)", "連接埠索引(i)"} : 
    	tableName.equals("shift") ? new String[] {"班別代碼(i)", "班別名稱", "起始時間(t)", "結束時間(t)"} :
    	tableName.equals("cd_data") ? new String[] {"代碼", "名稱", "註記"} :
    	tableName.equals("s_oil_balance") ? new String[] {"起始日期#date_tw", "結束日期#date_tw", "油品代碼#product@101", "毛利(d)", "註記"} : 
    	tableName.equals("s_oil_disc") ? new String[] {"起始月份#month_tw", "結束月份#month_tw", "以進油數量為計算單位", "以進油金額為計算單位", "註記"} : 
    	tableName.equals("s_team_fee") ? new String[] {"起始月份#month_tw", "結束月份#month_tw", "VIP點數手續費", "捷利卡金額手續費比率", "車隊卡油品代號1#product@101", "手續費", "車隊卡油品代號2#product@101", "手續費", "車隊卡油品代號3#product@101", "手續費", "車隊卡油品代號4#product@101", "手續費", "車隊卡油品代號5#product@101", "手續費", "車隊卡油品代號6#product@101", "手續費"} :
    	tableName.equals("s_credit_fee") ? new String[] {"起始月份#month_tw", "結束月份#month_tw","付款代號(i)#cd_data@93", "服務式手續費(d)", "自助式手續費(d)"} :
    	tableName.equals("s_other") ? new String[] {"序號", "名稱", "設定值"} :
    	tableName.equals("s_dot") ? new String[] {"序號", "名稱", "設定值"} :
    	tableName.equals("vip_set_disc") ? new String[] {"序號", "商品類別#cd_data@1", "商品編號#product@10", "積點門檻(i)", "單位換算金額(i)", "相對金額(i)", "折扣率(i)", "註記1", "註記2"} :
    	tableName.equals("vip_paym_pnt_disc") ? new String[] {"付款方式#cd_data@9", "積點相對率(i)", "折扣相對率(i)", "起始日期時間#date_time", "結束日期時間#date_time"} :
    	tableName.equals("vip_prod_pnt_disc") ? new String[] {"商品編號#product@vip", "商品類別#cd_data@1", "適用卡別", "單位(u)", "積點門檻", "單位換算金額", "單位積點量", "折扣門檻", "折扣率/金額", "起始日期時間#date_time", "結束日期時間#date_time"} :
    	tableName.equals("set_islanddisc") ? new String[] {"島別(i)#island", "類別#cd_data", "主油代碼#product", "設定值(D)", "註記"} :
    	tableName.equals("s_system") ? new String[] {"序號","名稱","設定值"} :
    	tableName.equals("s_prd") ? new String[] {"編號(u)","名稱","類別(u)","售價(d)"} :
    	tableName.equals("s_company") ? new String[] {"統一編號(i)","公司名稱"} :
    	tableName.equals("s_company") ? new String[] {"統一編號(i)","公司名稱"} :
    	tableName.equals("s_invrange") ? new String[] {"西元年月份#month","發票型式(u)#invoice_type","起始號碼(u)","結束號碼(u)","註記","發票類別#e_type"} :
    	tableName.equals("inv_range_e") ? new String[] {"民國年月份","島別","面數","起始號碼(u)","結束號碼(u)","需求數","標記","鍵入時間","捲數取號","鍵入人員"} :
    	tableName.equals("inv_range_e_detl") ? new String[] {"民國年月份","島別","面數","起始號碼(u)","結束號碼(u)","捲號","狀態","取用時間","放行人員","放行時間","取用人員"} :
    	tableName.equals("s_invblank_detl") ? new String[] {"西元年月份#month","起始號碼(u)","結束號碼(u)","張數(i)","發票類別(i)"} :
    	tableName.equals("s_special") ? new String[] {"起始日期","結束日期","商品代碼","異動數量","異動金額" } : 
    	tableName.equals("d_log") ? new String[] {"日期時間","操作系統者","高級管理者","訊息"} :
    	tableName.equals("s_sms") ? new String[] {"日期時間","手機號碼","簡訊內容","發送時間","檢核碼"} :
    	tableName.equals("d_sms") ? new String[] {"日期時間","手機號碼","簡訊內容","發送時間","檢核碼","註銷"} :
    	tableName.equals("s_email") ? new String[] {"日期時間","收件者","主題","內容","附加檔案","發送時間","寄件者","SMTP","附註"} :
        tableName.equals("set_self") ? new String[] {"島別(i)#island", "面號#panel", "機台編號#machine", "加油機ID", "模式(i)#self_mode", "卡機編號(u)", "連接埠COM(i)", "註記1", "註記2"} : 
        tableName.equals("s_clientip") ? new String[] {"IP位址1(i))#ip_addr", "IP位址2(i)#ip_addr", "IP位址3(i)#ip_addr", "IP位址4(i)#ip_addr", "通行或限制(i)#ip_void"} : 
        tableName.equals("barcode_product") ? new String[] {"條碼","商品編號#product@prd","1=有效 0=無效(i)"} : 
        tableName.equals("d_weather") ? new String[] {"日期或班別#(u)","天氣#weather","註記"} :
        tableName.equals("d_exg") ? new String[] {"商品兌換類別(u)","類別名稱","註記"} :
        tableName.equals("d_wash") ? new String[] {"洗車編號(u)","名稱","售價(i)","兌換點數(i)","補貼金額(i)","是否註銷(i)#exg_void","備註"} :
        tableName.equals("d_wash_mark") ? new String[] {"註記"} :
        tableName.equals("d_wash_total") ? new String[] {"班別#shift","日期時間#date_time","第一台累計值(i)","第二台累計值(i)","第三台累計值(i)","備註"} :
        tableName.equals("d_wash_vip") ? new String[] {"VIP車號","洗車金額","註記"} :
        tableName.equals("d_point_set") ? new String[] {"序號", "名稱", "設定值"} : 
        tableName.equals("d_discount_set") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("snp") ? new String[] {"車號(u)", "層級(i)", "選項(i)", "油品", "現在選項(i)", "車型", ""} : 
        tableName.equals("d_mal") ? new String[] {"廠商名稱", "服務項目", "統一編號","連絡人","電話","傳真","手機","地址","email","註記"} : 
        tableName.equals("s_tank_mt") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("d_oil_cost") ? new String[] {"日期#date_tw","九二無鉛(d)","九五無鉛(d)","九八無鉛(d)","超級柴油(d)","保留(d)","保留(d)","註記"} :
        tableName.equals("d_bank_subject") ? new String[] {"代碼", "名稱", "列入損益表之收入類或支出類#bank_subject_in_out"} :
        tableName.equals("s_gun_detl") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("s_cmn_shift") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("d_prd_cpc") ? new String[] {"產品編號","名稱","包裝方式","牌價","打折數(d)","自定編號#prd","3S編號#product@prd","實施日期"} :
        tableName.equals("s_promotion") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("m_salary_set") ? new String[] {"序號", "名稱", "設定值"} :
        tableName.equals("d_point_vip") ? new String[] {"中油卡號","結算點數"} :
        tableName.equals("d_point_vip_tran") ? new String[] {"點數編號","班別","日期時間","島別(i)","槍號","卡號(u)","商品編號","商品名稱","數量","單價","金額","有效期限","點數","結算點數","作廢","列印","兌換班別","兌換時間","兌換員工"} :
        tableName.equals("d_point_vip_exg") ? new String[] {"日期時間","卡號(u)","兌換點數","結算點數","作廢","註記"} :
        tableName.equals("cpc_prn") ? new String[] {"序號", "名稱", "設定值"} :       
        null);
    	
    	// collect the flagged columns, appending their index and two empty value slots
    	for (int i = 0; i < columnDefs.size(); i++) {
    		// A non-empty field [7] marks a key column; only those are copied into
    		// editableColumns.
    		if (((String[]) columnDefs.get(i))[7].length() > 0) {
    			// Three extra slots are appended: the table column index, the original value and
    			// the edited value. Later code reads these at [8], [9] and [10], so it relies on
    			// each definition having eight fields.
    			String[] definition = new String[((String[]) columnDefs.get(i)).length + 3];
    			for (int j = 0; j < ((String[]) columnDefs.get(i)).length; j++) {
    				definition[j] = ((String[]) columnDefs.get(i))[j];
    			}
    			// Stores the column's position in columnDefs as text; callers parse it back with
    			// Integer.valueOf to find the table cell.
    			definition[((String[]) columnDefs.get(i)).length] = String.valueOf(i);
    			definition[((String[]) columnDefs.get(i)).length + 1] = "";
    			definition[((String[]) columnDefs.get(i)).length + 2] = "";
    			editableColumns.addElement(definition);
    		}
    	}
    	
    	// Built once per window; updateRow prepares this same text for every row it saves.
    	updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);
		// keyFilterColumns entry i pairs the table column index with definition field [0] for key column i. Row
		// i of queryResults must describe that same key column, because the filter loop below
		// reads both lists by the same i.
		Vector keyFilterColumns = new Vector();
		// Bootstrap.queryResults is shared with the filter dialog, so it is emptied before this
		// table's default filter rows are added.
		Bootstrap.queryResults.clearRows();
		Bootstrap.queryResults.clearLabels();
		// For these two tables only the first key column starts with its filter on. Its range runs
		// from the current ROC bimonth given by DataUtil up to "209912". The other key columns get
		// an "N" row with empty bounds.
		if (tableName.equals("inv_range_e") || tableName.equals("inv_range_e_detl")) {
			for (int i = 0; i < editableColumns.size(); i++) {
				keyFilterColumns.addElement(new String[] {editableColumns.get(i)[8],editableColumns.get(i)[0]});
				if (i == 0) {
					Bootstrap.queryResults.addRow(new String[] {"Y", DataUtil.roundToRocBimonth(DataUtil.getRocYear() + DataUtil.getCurrentMonth()), "209912"});
				} else {
					Bootstrap.queryResults.addRow(new String[] {"N", "", ""});
				}
			}
		} else if (tableName.equals("s_special")) {
			for (int i = 0; i < editableColumns.size(); i++) {
				keyFilterColumns.addElement(new String[] {editableColumns.get(i)[8],editableColumns.get(i)[0]});
				if (i == 0) {
					Bootstrap.queryResults.addRow(new String[] {"Y", DataUtil.getDateOffset(-120), DataUtil.getDate()});
				} else {
					Bootstrap.queryResults.addRow(new String[] {"N", "", ""});
				}
			}
		} else {
			// Other tables add no filter rows here, so whereClause stays empty unless the range
			// dialog fills queryResults later.
			for (int i = 0; i < editableColumns.size(); i++) {
				keyFilterColumns.addElement(new String[] {editableColumns.get(i)[8],editableColumns.get(i)[0]});
			}
		}
		
		//table filter
		Vector filterRows = Bootstrap.queryResults.rows;
		String whereFilter = "";
		// Each filter row whose field [0] is "Y" adds an inclusive range on the key column with
		// the same position, using bounds [1] and [2].
		for (int i = 0; i < filterRows.size(); i++) {
			if (((String[]) filterRows.get(i))[0].equals("Y")) {  //[0] means filter on
				String[] filterColumn = (String[]) keyFilterColumns.get(i);
				int index = Integer.valueOf(filterColumn[0]);
				String column = ((String[]) columnDefs.get(index))[1];
				// Single quotes in the bounds are doubled so they stay inside the SQL string
				// literal. For column c with bounds A and B this appends "(c>='A' and c<='B') and
				// ".
				whereFilter += "(" + column + ">='" + String.valueOf(((String[]) filterRows.get(i))[1]).replace("'", "''") + "' and " + column + "<='" + String.valueOf(((String[]) filterRows.get(i))[2]).replace("'", "''") + "') and ";  
			}
		}
		// Cuts the last four characters, the trailing "and ", leaving one space. With no active
		// filter the string is empty and whereClause becomes "".
		whereClause = whereFilter.length() >= 4 ? whereFilter.substring(0, whereFilter.length() - 4) : "";
		// Must run after whereClause is set, because the load reads it; the window is built only
		// after the rows are in memory.
		rows = loadRowsWithProgress();
		
		try {
         display = Display.getDefault();
         shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
         cursor = new Cursor(display, SWT.CURSOR_HAND); 
         Monitor[] monitor = display.getMonitors();
         shell.setLayout(new GridLayout(1, false));
         shell.setSize(1023, 738);
         // Centers a 1023x738 window on the first monitor, clamped to its left and top edges. On a
         // 1920-pixel-wide monitor the x offset is (1920-1023)/2 = 448.
         shell.setBounds(monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - 1023) / 2), monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 738) / 2), 1023, 738);
         shell.setBackground(new Color(display, new RGB(0xff, 0x80, 0x40)));
         shell.setText(title + " " + tableName);
         
         Composite composite = new Composite(shell, SWT.NONE);
         composite.setLayout(new FillLayout(SWT.HORIZONTAL));
         composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		   GridLayout g1 = new GridLayout(); 
         g1.numColumns = 1;
         composite.setLayout(g1);

         group = new Group(composite, SWT.NONE);
         group.setLayout(new GridLayout(1, false));
         group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
         group.setText("");
         final GridLayout gl = new GridLayout();
         gl.horizontalSpacing = 0;
         gl.verticalSpacing = 0;
         gl.marginBottom = 0;
         gl.marginLeft = 0;
         gl.marginRight = 0;
         gl.marginTop = 0;
         gl.numColumns = 4;
         group.setLayout(gl);
         
		   // SWT.CHECK gives each row a checkbox, which the select-all, deselect-all and invert
		   // buttons act on. SWT.SINGLE limits the highlighted selection to one row.
		   table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		   final GridData gridData_2 = new GridData(GridData.FILL_BOTH);
		   table.setLayoutData(gridData_2);
		   // Replaces the layout data set just above so the table spans all four columns of the
		   // group grid, leaving the buttons to share one row under it.
		   table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 4, 1));
		   table.setBackground(new Color(display, new RGB(0xff, 0xff, 0xd0)));
		   table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		   TableColumn[] columns = new TableColumn[columnDefs.size()];
			for (int i = 0; i < columns.length; i++) {
				final int index = i;
				// Column types starting with "int" or "num" are right-aligned; all others are
				// left-aligned.
				columns[i] = new TableColumn(table, (((String[]) columnDefs.get(i))[3]).startsWith("int") || (((String[]) columnDefs.get(i))[3]).startsWith("num") ? SWT.RIGHT : SWT.LEFT);  
				columns[i].setResizable(true);
				columns[i].setText(((String[]) columnDefs.get(i))[2]);  
				// Initial equal share of 963 pixels, for example 240 each for four columns.
				// packColumns resizes them to their content after the first refresh.
				columns[i].setWidth( 963 / columns.length); 
				// The tooltip reads dir once, when the column is made; changing dir later does not
				// update it.
				columns[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
				// Each header click goes to SortProgressListener3 with that column's index; index
				// is a final copy so each listener keeps its own value.
				SortProgressListener3 sl = new SortProgressListener3(this, index);
				columns[i].addListener(SWT.Selection, sl);
			}
			
			// Marks the first column as sorted ascending at start; queryRows orders the rows by
			// the key columns.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
		   table.setHeaderVisible(true);
		   table.setLinesVisible(true);
		   // Cell data, clicks and row height are handled by separate listener classes that get
		   // this editor.
		   table.addListener(SWT.SetData, new VirtualItemListener(this));
		   table.addListener(SWT.MouseDown, new TableClickListener2(this));			
		   table.addListener(SWT.MeasureItem, new RowHeightListener13(this));

		   // The selection and range buttons are made only when the table has key columns, since
		   // the range dialog works on keyFilterColumns.
		   if (keyFilterColumns.size() > 0) {
			   selectAllButton = new Button(group, SWT.PUSH | SWT.BORDER);
			   selectAllButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
			   selectAllButton.setFont(Bootstrap.userSession.getFont(10));
			   selectAllButton.setImage(Bootstrap.displayState.imageByName("Select"));
			   selectAllButton.setText("全選"); 
			   selectAllButton.setCursor(cursor);
			   selectAllButton.addSelectionListener(new SelectAllAdapter4(this));
			   
			   deselectAllButton = new Button(group, SWT.PUSH | SWT.BORDER);
			   deselectAllButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
			   deselectAllButton.setFont(Bootstrap.userSession.getFont(10));
			   deselectAllButton.setImage(Bootstrap.displayState.imageByName("Stop"));
			   deselectAllButton.setText("全不選"); 
			   deselectAllButton.setCursor(cursor);
			   deselectAllButton.addSelectionListener(new DeselectAllAdapter4(this));
			
			   invertSelectionButton = new Button(group, SWT.PUSH | SWT.BORDER);
			   invertSelectionButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
			   invertSelectionButton.setFont(Bootstrap.userSession.getFont(10));
			   invertSelectionButton.setImage(Bootstrap.displayState.imageByName("Return"));
			   invertSelectionButton.setText("反向選"); 
			   invertSelectionButton.setCursor(cursor);
			   invertSelectionButton.addSelectionListener(new InvertSelectionAdapter3(this));
			
				// Opens the range dialog through FilterBuildAdapter with the key columns paired to
				// their filter rows.
				Button button = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
				button.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
				button.setFont(Bootstrap.userSession.getFont(10));
				button.setImage(Bootstrap.displayState.imageByName("Range"));
				button.setText("顯示範圍設定"); 
				button.setCursor(cursor);
				button.addSelectionListener(new FilterBuildAdapter(this, keyFilterColumns));
		   }
		
			// Toolbar labels and images are matched by array position; TableToolbarListener is
			// given each item, and the enable rules below use positions 5 (add) and 6 (delete).
			String[] toolLabels = new String[] {
	     	"整理",
	     	"上頁",
	     	"下頁",
	     	"最前端",
	     	"最末端",
	     	"新增",
	     	"刪除",
	     	"轉檔",
	     	"離開"
			};
			
			Image[] toolImages = new Image[] {
			       Bootstrap.displayState.imageByName("Reflush"),
			       Bootstrap.displayState.imageByName("Page_up"),
			       Bootstrap.displayState.imageByName("Page_down"),
			       Bootstrap.displayState.imageByName("Page_top"),
			       Bootstrap.displayState.imageByName("Page_bott"),
			       Bootstrap.displayState.imageByName("Plus"),
			       Bootstrap.displayState.imageByName("Delete24"),
			       Bootstrap.displayState.imageByName("Excel"),
			       Bootstrap.displayState.imageByName("Quit")
			};
         Composite toolbarComposite = new Composite(shell, SWT.NONE);
         toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
         // Nine equal-width columns, one per toolbar item.
         final GridLayout gridLayout = new GridLayout(9, true);
         toolbarComposite.setLayout(gridLayout);
         toolbarComposite.addPaintListener(new BackgroundPaintListener(this));

			ToolBar[] toolBars = new ToolBar[toolLabels.length];

			// Each item gets its own flat ToolBar so the grid can center it in its cell.
			for (int i = 0; i < toolBars.length; i++) {
				toolBars[i] = new ToolBar(toolbarComposite, SWT.FLAT);
				final GridData gridData_3 = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
				toolBars[i].setLayoutData(gridData_3);
	         toolBars[i].setFont(Bootstrap.userSession.getFont(12));
	         toolBars[i].setBackground(new Color(display, new RGB(0xff, 0x80, 0x00)));
	         toolBars[i].setCursor(cursor);

	         ToolItem item = new ToolItem(toolBars[i], SWT.PUSH);
	         item.setText(toolLabels[i]);
	         item.setImage(toolImages[i]);
	         // Add and delete are turned off whenever a column filter string is set.
	         if (filter.length() > 0 && (i == 5 || i == 6)) {
	           	item.setEnabled(false);
	         }
	         // For s_invrange, add and delete are also turned off when Bootstrap.settings has
	         // networkFlag set and nsStation not set.
	         if (tableName.equals("s_invrange") && (i == 5 || i == 6) && Bootstrap.settings.networkFlag && !Bootstrap.settings.nsStation) {
	           	item.setEnabled(false);	         	
	         }
	         item.addSelectionListener(new TableToolbarListener(this, item, title));
			}
			
			shell.addListener(SWT.Traverse, new NoDeselectListener(this));
			
         // The shell opens before refreshTable, so packColumns measures the table at its laid-out
         // height.
         shell.open();
         refreshTable();

        // Wait for terminating.
         while (!shell.isDisposed()) {
             // Standard SWT loop: handle pending events, sleep when none are left; it runs until
             // the editor shell is disposed.
             if (!display.readAndDispatch()) {
                  display.sleep();
             }
         }      
	
		} catch (Exception e) {
			// Logs the enclosing method name from the stack trace. The cleanup below still runs,
			// so the parent is re-enabled even when setup fails.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}
		// cellColor is created lazily in refreshTable, so it may be null if setup failed first.
		if (cellColor != null) {
			cellColor.dispose();
		}
		parent.setEnabled(true);		
    }
    

	
	/**
	 * Packs every column to its content, then estimates how many rows fit in the table's client
	 * height.
	 */
	final void packColumns(Table table) {
  		TableColumn[] columns = table.getColumns();
  		for (TableColumn column : columns) {
     		 column.pack();
  		}
  		visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds all items from rows, highlights cells, restores the scroll position and selection,
	 * and shows the row count in the group title.
	 */
	final void refreshTable() {
		table.removeAll();
		// Redraw is paused while items are added and resumed afterwards.
		table.setRedraw(false);
		// Created once and reused by every refresh; the constructor disposes it when the window
		// closes.
		if (cellColor == null) {
			cellColor = new Color(display, new RGB(0xbb, 0xff, 0xbb));
		}
      for (int h = 0; h < rows.size(); h++) {
         TableItem tableItem = new TableItem(table, SWT.NONE);
          tableItem.setText(((String[]) rows.get(h)));
         for (int i = 0; i < table.getColumnCount(); i++) {
	         // With no filter every cell is highlighted; otherwise only column i where filter
	         // contains "@i@", for example "@0@@2@" marks columns 0 and 2.
	         if (filter.length() == 0 || (filter.length() > 0 && filter.contains("@" + i + "@"))) {
	         	tableItem.setBackground(i, cellColor);
	         }
         }
      }
      table.setRedraw(true);
      // selectedIndex must be a valid item index or zero; for an empty table the scroll and
      // selection calls have no row to act on.
      table.setTopIndex(selectedIndex);
      table.setSelection(selectedIndex);
      packColumns(table);
		group.setText("總筆數 " + table.getItemCount());
	}
	
	/**
	 * Shows a 500x60 progress dialog and starts TableLoadThread with the bar and dialog shell. A
	 * nested event loop keeps the progress bar painting until the dialog is disposed.
	 */
	final Vector loadRowsWithProgress() {
		// Reset before the load starts, so an exception during setup returns an empty vector.
		rows = new Vector();
		try {
			Display display2 = Display.getDefault();
			Shell shell2 = new Shell(SWT.BORDER);
			Monitor[] monitor2 = display2.getMonitors();
			shell2.setSize(500, 60);
			shell2.setBounds(monitor2[0].getBounds().x + Math.max(0, (monitor2[0].getBounds().width - 500) / 2), monitor2[0].getBounds().y + Math.max(0, (monitor2[0].getBounds().height - 60) / 2), 500, 60);
			shell2.setBackground(new Color(display, new RGB(0x40, 0x80, 0x80)));
			shell2.addPaintListener(new DialogBorderPainter(this, shell2, display2));
			
			final ProgressBar bar = new ProgressBar(shell2, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			bar.addPaintListener(new PercentTextPainter(this, bar, display2));
			
			// The loader gets the bar and dialog shell; this method's loop ends only when shell2
			// is disposed.
			TableLoadThread lt = new TableLoadThread(this, display2, bar, shell2);
	   	lt.start();	
	   	shell2.setActive();
			shell2.open();
			while (! shell2.isDisposed()) {
				if (! display2.readAndDispatch()) {
					display2.sleep();
				}
			}
		} catch (Exception e) {} 
		// Returns the field rather than a local, so the returned value is whatever rows holds when
		// the dialog closes.
		return rows;
	}
	
	/**
	 * Counts the matching rows, then reads them ordered by the key columns and formats each cell
	 * as text by its column type. It advances bar as it goes and returns the rows. On any SQL
	 * error it logs and returns the rows read so far.
	 */
	final Vector queryRows(ProgressBar bar) {
		Vector tempVector = new Vector();
		int i = 0, r = 0;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
		// Only the timestamp format is pinned to GMT+8; the date format uses the JVM default time
		// zone.
		sdf1.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Statement s = null;
		try {
			s = conn.createStatement();
			String where = whereClause.length() == 0 ? " " : " where " + whereClause;
			// The count runs first only to scale the progress bar; it uses the same WHERE clause
			// as the data query.
			ResultSet rs2 = s.executeQuery("SELECT count(*) FROM " + tableName + where);
			if (rs2.next()) {
				r = rs2.getInt(1);
			}
			rs2.close();
			i = 0;
			// Keys are joined by commas, for example " order by a,b"; the last comma is removed
			// below.
			String orderBy = " order by ";
			for (int j = 0; j < editableColumns.size(); j++) {
				String[] keyColumn = editableColumns.get(j);
				orderBy += keyColumn[1] + ",";
			}

			// Without key columns, no order by is added to the query.
			if (orderBy.endsWith(",")) {
				orderBy = orderBy.substring(0, orderBy.length() - 1);
			} else {
				orderBy = "";
			}
				
			rs2 = s.executeQuery("select * from " + tableName + where + orderBy);
			while (rs2.next()) {
				// Progress is a percentage of the counted total: with r = 250, row 125 sets 125 *
				// 100 / 250 = 50. The r > 0 check avoids dividing by zero.
				if (r > 0) {
					i++; //current record   r:total record
					bar.setSelection(i * 100 / r);
				}
				String[] row = new String[columnDefs.size()];
				for (int k = 0; k < columnDefs.size(); k++) {
					// Field [5] holds the precision; an empty field counts as zero decimals.
					int precision = ((String[]) columnDefs.get(k))[5].length() > 0 ? Integer.valueOf(((String[]) columnDefs.get(k))[5]) : 0;
													 
					// Types are matched by name prefix; "date" must match exactly, so types such
					// as "datetime" fall through to plain text.
					if (((String[]) columnDefs.get(k))[3].startsWith("numeric")) {   // numeric
						row[k] = DataUtil.formatDecimal(rs2.getDouble(k + 1), precision);
					} else if (((String[]) columnDefs.get(k))[3].startsWith("timestamp")) {   // timestamp
						try {
							String text = sdf1.format(rs2.getTimestamp(k + 1));
							// A null timestamp makes format throw, so the cell becomes "".
							row[k] = text.length() >= 19 ? text.substring(0, 19) : text;
						} catch (Exception ex) {
							row[k] = "";
						}
					} else if (((String[]) columnDefs.get(k))[3].equals("date")) {   // date
						try {
							String text = sdf2.format(rs2.getDate(k + 1));
							row[k] = text.length() >= 10 ? text.substring(0, 10) : text;
						} catch (Exception ex) {
							row[k] = "";
						}
					} else {
						// Every other type is read as text, decoded with the server encoding.
						row[k] = DbUtil.getStringByIndex(rs2, k + 1, encoding);
					}
				}
				tempVector.addElement(row);
			}
			rs2.close();
			
			if (tempVector.size() > 0) {
				// For d_oil_cost and d_weather, a window still at index 0 opens on the last row
				// instead.
				if (selectedIndex == 0 && (tableName.equals("d_oil_cost") || tableName.equals("d_weather"))) {
					selectedIndex = tempVector.size() - 1;
				}
			}
			
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				// s is null if createStatement failed; the empty catch absorbs that.
				s.close();
			} catch (Exception e) {}
		}
	
		return tempVector; 
	}
	

	
	/**
	 * Saves table row i. It returns 1 after updating, 0 when a key was changed to values an
	 * existing row already has, and -1 after any exception, which also rolls back.
	 */
	final int updateRow(int i) {
		Statement s = null;
		boolean rowExists;
		try {
			s = conn.createStatement();		
			String checkSql = " where ";
			boolean any = false;
			
			// Copies each key cell's current text into slot [10] and sets any when it differs from
			// the original value in [9].
			for (int j = 0; j < editableColumns.size(); j++) {
				String[] keyColumn = editableColumns.get(j);
				int index = Integer.valueOf(keyColumn[8]);
				if (!editableColumns.get(j)[9].equals(editableColumns.get(j)[10] = table.getItem(i).getText(index))) {
					any = true;
				}
				editableColumns.set(j, keyColumn);
			}

			// Only a changed key needs the duplicate check; unchanged keys skip the query and go
			// straight to the update.
			if (any) {
				for (int j = 0; j < editableColumns.size(); j++) {
					String[] keyColumn = editableColumns.get(j);
					checkSql += keyColumn[1] + "='" + keyColumn[10].replace("'", "''") + "' and ";
				}
				// Removes the trailing "and " from the WHERE clause built from the new key values.
				if (checkSql.endsWith("and ")) {
					checkSql = checkSql.substring(0, checkSql.length() - 4);
				}
			
				String sql = "SELECT * FROM " + tableName + " " + checkSql;
			
				ResultSet rs2 = s.executeQuery(sql);
				rowExists  = rs2.next();
				rs2.close();
			} else {
				// Unchanged keys count as no conflict, so the row is updated in place.
				rowExists = false;
			}
			
			if (! rowExists) {
				// Placeholders are bound in order: first every table column's new value, then each
				// key's original value, which the UPDATE's WHERE part matches.
				PreparedStatement ps = conn.prepareStatement(updateSql);
				// new values of all columns
				for (int j = 0; j < table.getColumnCount(); j++) {
					String cellText = table.getItems()[i].getText(j);
					String[] columnDef = (String[]) columnDefs.get(j);
					String type = columnDef[3];
					int precision = Integer.valueOf(columnDef[5]);
					// Integer-like types bind 0 for an empty cell; any other text that is not an
					// integer throws and leads to -1.
					if (type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double")) {
						ps.setInt(j + 1, Integer.valueOf(cellText.length() == 0 ? "0" : cellText));
					} else if (type.startsWith("numeric")) {
						ps.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(cellText.length() == 0 ? "0" : cellText), precision));
						
					} else if (type.startsWith("timestamp")) {
						// Timestamp text is cut to 19 characters and slashes become dashes for
						// Timestamp.valueOf. Shorter text binds the current time from
						// DataUtil.getDateTime.
						if (cellText.length() >= 19) {
							ps.setTimestamp(j + 1, java.sql.Timestamp.valueOf(cellText.substring(0, 19).substring(0, 19).replace("/", "-")));
						} else {
							ps.setTimestamp(j + 1, java.sql.Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
						}
					} else if (columnDef[3].startsWith("date")) {
						// Only 10-character text is parsed as a date, after slashes become dashes;
						// anything else binds today's date from DataUtil.getDate.
						if (cellText.length() == 10) {
							ps.setDate(j + 1, java.sql.Date.valueOf(cellText.replace("/", "-")));
						} else {
							ps.setDate(j + 1, java.sql.Date.valueOf(DataUtil.getDate().replace("/", "-")));
						}
					} else {
						ps.setString(j + 1, cellText);
					}  
				}
			
				// original key values
				for (int j = 0; j < editableColumns.size(); j++) {
					// Original key values start at parameter table.getColumnCount() + 1, following
					// the column values.
					String[] keyColumn = editableColumns.get(j);
					String typ = editableColumns.get(j)[3];
					int precision = Integer.valueOf(editableColumns.get(j)[5]);
					if (typ.startsWith("int")) {
						ps.setInt(table.getColumnCount() + j + 1, Integer.valueOf(keyColumn[9]));
					} else if (typ.startsWith("numeric")) {
						ps.setDouble(table.getColumnCount() + j + 1, DataUtil.roundTo(Double.valueOf(keyColumn[9]), precision));
					} else if (typ.startsWith("timestamp")) {
						ps.setTimestamp(table.getColumnCount() + j + 1, java.sql.Timestamp.valueOf(keyColumn[9].replace("/", "-")));
					} else if (typ.startsWith("date") ) {
						ps.setDate(table.getColumnCount() + j + 1, java.sql.Date.valueOf(keyColumn[9].replace("/", "-")));
					} else {
						ps.setString(table.getColumnCount() + j + 1, keyColumn[9]);
					}  
				}
			
				
				// A one-statement batch, run with auto-commit off and then turned back on.
				ps.addBatch();
	   		// Auto-commit is off only around the batch. If executeBatch throws, the catch block
	   		// rolls back and turns auto-commit back on.
	   		conn.setAutoCommit(false);
				ps.executeBatch();
				conn.setAutoCommit(true);
				ps.close();
				// When the save succeeds, this returns before the finally block closes s.
				return 	1;	
			} 
		} catch (Exception e) {
			// Any failure, from parsing a cell to the database, rolls back and reports -1.
			DbUtil.rollback(conn);
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);	
			return -1;
		} finally {
			try {
				s.close();
			} catch (Exception e) {}
		}
		
		// Reached only when a changed key collides with an existing row; nothing is written.
		return 0;
	}

	/**
	 * Inserts a row holding only the key columns, with values in ev listed in editableColumns
	 * order. It returns false if a row with those keys already exists or any step fails.
	 */
	final boolean insertRow(Vector ev) {
		boolean result = false;
		Statement s = null;
		try {
			s = conn.createStatement();		
			String where = " where ";
			String insertSql = "";
			// Builds an equality test for each value with quotes doubled, then drops the trailing
			// "and ".
			for (int j = 0; j < ev.size(); j++) {
				String[] keyColumn = editableColumns.get(j);
				where += keyColumn[1] + "='" + String.valueOf(ev.get(j)).replace("'", "''") + "' and ";
			}
			if (where.endsWith("and ")) {
				where = where.substring(0, where.length() - 4);
			}
			String sql = "SELECT * FROM " + tableName + " "  + where;
			ResultSet rs = s.executeQuery(sql);
			boolean contains = rs.next();
			rs.close();

			// The insert runs only when no existing row matches every key value.
			if (! contains) {
				// For keys a and b this builds "insert into t (a,b) values (?,?)"; the other
				// columns are left to the database.
				String intoClause = "insert into " + tableName + " (", valuesClause = " values (";
				for (int j = 0; j < editableColumns.size(); j++) {
					String[] keyColumn = editableColumns.get(j);
					intoClause += keyColumn[1] + ",";
					valuesClause += "?,";
				}	
	
				if (intoClause.endsWith(",")) {
					intoClause = intoClause.substring(0, intoClause.length() - 1) + ")";
				}
				
				if (valuesClause.endsWith(",")) {
					valuesClause = valuesClause.substring(0, valuesClause.length() - 1) + ")";
				}
				
				insertSql = intoClause + valuesClause;
				PreparedStatement ps = conn.prepareStatement(insertSql);
				// Values are bound by the same type prefixes as updateRow, but without defaults,
				// so empty text for an int, numeric, timestamp or date key throws and the method
				// returns false.
				for (int j = 0; j < ev.size(); j++) {
					String typ = editableColumns.get(j)[3];
					int precision = Integer.valueOf(editableColumns.get(j)[5]);
					if (typ.startsWith("int") ) {
						ps.setInt(j + 1, Integer.valueOf(((String) ev.get(j))));
					} else if (typ.startsWith("numeric")) {
						ps.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String) ev.get(j))), precision));
					} else if (typ.startsWith("timestamp")) {
						ps.setTimestamp(j + 1, java.sql.Timestamp.valueOf(((String) ev.get(j)).replace("/", "-")));
					} else if (typ.startsWith("date")) {
						ps.setDate(j + 1, java.sql.Date.valueOf(((String) ev.get(j)).replace("/", "-")));
					} else {
						ps.setString(j + 1, (String) ev.get(j));
					}  
				}
	   		
				// Runs as a one-statement batch with auto-commit off only for the call.
				ps.addBatch();
		   		conn.setAutoCommit(false);
				ps.executeBatch();
				conn.setAutoCommit(true);
				ps.close();
				result = true;
			} 
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);	
			DbUtil.rollback(conn);
		} finally {
			try {
				s.close();
			} catch (Exception e) {}
		}
				
		// true only when the insert ran without an exception.
		return result; 
	}

	
	/**
	 * Deletes every row whose key values are in rows, where each String[] holds the key values in
	 * editableColumns order. All deletes go in one batch with one prepared statement.
	 */
	final boolean deleteRows(Vector rows) {
		boolean result = false;
		try {
			// The WHERE clause has one placeholder per key column, for example "delete from t
			// where a=? and b=?".
			String sql = "delete from " + tableName + " where ";
			for (int i = 0; i < editableColumns.size(); i++) {
				String[] keyColumn = editableColumns.get(i);
				sql += keyColumn[1] + "=? and ";
			}
			if (sql.endsWith("and ")) {
				sql = sql.substring(0, sql.length() - 4);
			}
	   		
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int row = 0; row < rows.size(); row++) {
 					// Each array's length decides how many placeholders are bound, so it must
 					// equal the number of key columns.
 					for (int column = 0; column < ((String[]) rows.get(row)).length; column++) {
					String type = editableColumns.get(column)[3];
					int precision = Integer.valueOf(editableColumns.get(column)[5]);
					if (type.startsWith("int")) {
						ps.setInt(column + 1, Integer.valueOf(((String[]) rows.get(row))[column]));
					} else if (type.startsWith("numeric")) {
						ps.setDouble(column + 1, DataUtil.roundTo(Double.valueOf(((String[]) rows.get(row))[column]), precision));
					} else if (type.startsWith("timestamp")) {
						ps.setTimestamp(column + 1, java.sql.Timestamp.valueOf(((String[]) rows.get(row))[column].replace("/", "-")));
					} else if (type.startsWith("date")) {
						ps.setDate(column + 1, java.sql.Date.valueOf(((String[]) rows.get(row))[column].replace("/", "-")));
					} else {
						ps.setString(column + 1, ((String[]) rows.get(row))[column]);
					}  
				}
				// One batch entry per row to delete; an empty rows vector still runs an empty
				// batch and returns true.
				ps.addBatch();
			}
			
	   	// With auto-commit off, the batch runs as one unit; if it throws, the catch rolls back.
	   	conn.setAutoCommit(false);
			ps.executeBatch();
			conn.setAutoCommit(true);
			ps.close();

			result = true;
		} catch (Exception e) {
			// Any failure is logged, rolled back and reported as false.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);	
			DbUtil.rollback(conn);
		}
		
		return result; 
	}
	
}
