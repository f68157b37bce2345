/*
 * Shows a pick list in an SWT shell over a disabled parent: a key string selects one data source,
 * either a fixed list or a database query, and the chosen rows become the table contents. The
 * private constructor loads the rows into a Vector of String arrays, builds the table and a panel
 * of buttons, fills the table, and runs its own event loop until the shell is disposed, then
 * re-enables the parent. Same-package listener classes receive the instance and work through its
 * package-private fields. Each loader runs one query and returns whatever rows it read before any
 * error, so a failed load ends in the empty-data message instead of a window.
 */
package app.picker;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.DbUtil;
import app.export.AppContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 *
 * QuickViewWindow
 *
 * 快選視窗
 */

public final class QuickViewWindow extends Thread implements Runnable {

    /**
     * Shell built in the private constructor; its disposal ends the event loop there, and it is a
     * child of the caller's shell.
     */
    Shell window;
    Display display;
    /**
     * One hand cursor shared by the table, the search field and every button.
     */
    private Cursor cursor;  // 手形游標
    /**
     * Table that shows the rows; created before the listeners that are handed this instance.
     */
    Table table;

    /**
     * Rows for the table, one String[] per row, in the order the loader returned them; element 0
     * sets the window width and fillTable reads one column of each row for preselection.
     */
    Vector rows;
    private String[] columnTitles;
    /**
     * Visible item count; starts at 20 and is lowered to the row count when there are fewer rows.
     */
    int pageSize = 20;  // 每頁筆數
    /**
     * Index of the first visible row, starting at 0; package-private so listener classes in this
     * package can reach it.
     */
    int topIndex = 0;   // 第一筆索引值
    /**
     * Set only by the three product sources, whose fourth column holds a barcode; when true the
     * panel gets a barcode field and a search button.
     */
    private boolean hasSearchBox = false;  // 是否有商品碼查詢欄位

    /**
     * The private constructor does all the work, including the event loop, while its argument is
     * evaluated, so this call returns only after the window has closed; the thread is started
     * afterwards. tableName is not read.
     */
    public QuickViewWindow(Shell parent, String tableName, String ifields, String value) {
        new Thread(new QuickViewWindow(parent, ifields, value)).start();
    }

    /**
     * Keys accepted in ifields: inv_month, invoice_type, the d_prd family, supplier,
     * exchange-group, wash, customer, oil product, accept_type and the three station keys; any
     * other key leaves rows empty and only shows the empty-data message. value preselects the
     * first row whose first column starts with it.
     */
    private QuickViewWindow(Shell parent, String ifields, String value) {
        FormState sessionState = AppContext.sessionState;
        // The shared session state gets a fresh empty vector before anything loads, so items from
        // an earlier pick do not carry over into this one.
        sessionState.items = new Vector<String[]>();    // 所選項目
        rows = new Vector();    // 清空
        /*------------------------------- +
        // 各快選來源如下
        // 以值來源判別各類快選
        // + -------------------------------+ */
        if (rows.size() == 0) {
            // Each branch sets columnTitles and rows together; the number of titles decides how
            // many table columns are made, so a new source must keep both in step.
            if (ifields.equals("inv_month")) {
                // 各發票年月份
                columnTitles
                        = new String[]{"發票年月份"};    // 設欄位標題
                // Years run from the current year plus one down to the current year minus three,
                // five years in all, and the inner loop takes months 2, 4, …, 12, giving 5 × 6 =
                // 30 rows, newest first; each row is the year padded to 4 digits joined to the
                // month padded to 2 digits by DataUtil.padInt.
                for (int i = Integer.valueOf(DataUtil.getCurrentYear()) + 1; i >= Integer.valueOf(DataUtil.getCurrentYear()) - 3; i--) {
                    for (int j = 2; j <= 12; j += 2) {
                        rows.addElement(new String[]{
                                    DataUtil.padInt(i, 4) + DataUtil.padInt(j, 2)
                                });
                    }
                }
            } else if (ifields.equals("invoice_type")) {
                // 各發票型式
                columnTitles
                        = new String[]{"發票型式", "名稱"};      // 設欄位標題
                // Only one invoice type is offered, so this list always has a single row.
                rows.addElement(new String[]{"E", "電子式發票"});
            } else if (ifields.equals("d_prd_cost")) {
                // 各商品及進價
                columnTitles
                        = new String[]{"商品代號", "商品名稱", "進價", "商品碼"};    // 設欄位標題
                // The product sources turn on the barcode search; the search listener is given the
                // input field built later under this flag.
                hasSearchBox = true;    // 啟用商品碼查詢
                // Reads the year-suffixed product table and shows cost instead of price.
                rows = loadProductCosts();  // 載入商品及進價
            } else if (ifields.equals("d_prd_price") || ifields.equals("d_prd")) {
                // 各商品及售價, 等同商品建檔
                columnTitles
                        = new String[]{"商品代號", "商品名稱", "售價", "商品碼"};  // 設欄位標題
                hasSearchBox = true;    // 啟用商品碼查詢
                rows = loadProductPrices();  // 載入商品及售價
            } else if (ifields.equals("d_prd_cloud")) {
                // 載入雲端商品及售價, 等同雲端的商品檔
                columnTitles
                        = new String[]{"商品代號", "商品名稱", "售價", "商品碼"};  // 設欄位標題
                hasSearchBox = true;    // 啟用商品碼查詢
                // Unlike the other product sources, this one opens and closes its own
                // main-database connection.
                rows = loadCloudProducts();  // 載入雲端商品及售價
            } else if (ifields.equals("d_prd_supply")) {
                // 各廠商編號
                columnTitles
                        = new String[]{"廠商編號", "公司名稱"};       // 設欄位標題
                // Supplier ids come with the company name as the second column.
                rows = loadSupplyIds();     // 載入廠商編號
            } else if (ifields.equals("d_prd_supply_name")) {
                // 各廠商名稱
                columnTitles
                        = new String[]{"公司名稱", "統一編號"};      // 設欄位標題
                rows = loadSupplyNames();   // 載入廠商名稱
            } else if (ifields.equals("exg_eid")) {
                // 各會員換油group
                columnTitles
                        = new String[]{"代碼", "名稱"};             // 設欄位標題
                rows = loadExchangeGroups(); // 載入會員換油group
            } else if (ifields.equals("exg_wash") || ifields.equals("wid")) {
                // 各洗車號
                columnTitles
                        = new String[]{"洗車編號", "名稱", "售價"};  // 設欄位標題
                rows = loadWashes();        // 載入洗車
            } else if (ifields.equals("customer")) {
                // 各會員
                columnTitles
                        = new String[]{"客戶編號", "簡稱"};  // 設欄位標題
                rows = loadCustomers();     // 載入會員
            } else if (ifields.equals("d_customer")) {
                // 各直接對客戶編號
                columnTitles
                        = new String[]{"客戶編號", "簡稱"};  // 設欄位標題
                rows = loadDirectCustomers();     // 載入
            } else if (ifields.equals("product_101")) {
                // 各油品
                columnTitles
                        = new String[]{"油品編號", "油品名稱"};  // 設欄位標題
                rows = loadProducts101(); // 載入油品
            } else if (ifields.equals("d_other_prd")) {
                // 各其它油品
                columnTitles
                        = new String[]{"油品編號", "油品名稱"};  // 設欄位標題
                rows = loadOtherProducts();     // 載入其它油品
            } else if (ifields.equals("accept_type")) {
                // 各收款方式
                columnTitles
                        = new String[]{"收款方式"};              // 設欄位標題
                // Fixed payment methods; the loop below copies all eight into one-column rows.
                String[] accepts = {"月結", "半月結", "半月結(上)", "半月結(下)",
                    "次月結 上月26-本月25", "提貨券",
                    "前台開發票收款", "其它"};
                // The bound 8 matches the array length, so adding a method means changing both.
                for (int k = 0; k < 8; k++) {
                    rows.add(new String[]{accepts[k]});
                }
            }
            // The station keys are tested with separate ifs after the chain; since every key is a
            // distinct string, at most one branch still fills rows.
            if (ifields.equals("ns_cpc_station")) {
                // 各真實加油站代號
                columnTitles
                        = new String[]{"加油站代碼", "北基代碼", "公司名稱", "3S_IP", "北基新代碼"};
                // Station rows come from DbUtil with five columns to match these titles.
                rows = DbUtil.getStations();
            }
            if (ifields.equals("elin_cpc_station")) {
                // 各真實加油站代號
                columnTitles
                        = new String[]{"加油站代碼", "公司名稱", "伺服器IP"};
                rows = DbUtil.getEinvStations();
            }
            if (ifields.equals("ns_cpc_abbr")) {
                // 各加油站簡稱
                columnTitles
                        = new String[]{"加油站簡稱", "加油站代碼", "北基代碼", "基新代碼"};
                rows = DbUtil.getStationAbbrs();
            }
        }
        // An empty result, whether from an unknown key, an empty table or a failed query, shows an
        // error box and returns before the parent is disabled, so the parent stays usable.
        if (rows.size() == 0) {
            MessageBox m = new MessageBox(parent, SWT.OK | SWT.ICON_ERROR);
            m.setText("");
            m.setMessage("無快選資料!!");
            m.open();
            return;
        }
        // The parent stays disabled while the shell is open and is re-enabled after the loop ends
        // or an exception is caught, which keeps clicks from reaching the form underneath.
        parent.setEnabled(false);
        try {
            display = Display.getDefault();
            // ON_TOP with only a close trim keeps the pick list above the disabled parent.
            window = new Shell(parent, SWT.ON_TOP | SWT.CLOSE);
            cursor = new Cursor(display, SWT.CURSOR_HAND);
            // Size limits come from the first monitor only: 80 % of its width and 90 % of its
            // height.
            int width = (int) Math.round(display.getMonitors()[0].getBounds().width * 0.8);
            int height = (int) Math.round(display.getMonitors()[0].getBounds().height * 0.9);
            // Allows 120 pixels per value in the first row plus 300; for four columns that is 4 ×
            // 120 + 300 = 780, so on a 1920-pixel monitor (limit 1536) the width is 780. The
            // oil-product loader builds three-element rows, so its width is 660 though it has two
            // columns.
            int idealWidth = ((String[]) rows.get(0)).length * 120 + 300;  // 設置內容寬
            width = Math.min(width, idealWidth);
            window.setLayout(new GridLayout(1, false));
            window.setSize(width, height);
            // Centres the shell on the first monitor; with width 780 on a 1920-wide monitor at x
            // 0, x is (1920 − 780) / 2 = 570. Math.max keeps the offset from going negative.
            int x = display.getMonitors()[0].getBounds().x + Math.max(0, (display.getMonitors()[0].getBounds().width - width) / 2);
            int y = display.getMonitors()[0].getBounds().y + Math.max(0, (display.getMonitors()[0].getBounds().height - height) / 2);

            window.setBounds(x, y, width, height);
            window.setBackground(new Color(display, new RGB(255, 128, 64)));  // 設色
            window.setText("快選視窗 總筆數 " + rows.size());
            // The FillLayout here and the GridLayout set earlier are both replaced; only the
            // zero-margin single-column GridLayout set below is in effect.
            window.setLayout(new FillLayout(SWT.HORIZONTAL));
            GridLayout gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 0;
            gridLayout.verticalSpacing = 0;
            gridLayout.marginBottom = 0;
            gridLayout.marginLeft = 0;
            gridLayout.marginRight = 0;
            gridLayout.marginTop = 0;
            gridLayout.numColumns = 1;
            window.setLayout(gridLayout);
            window.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            /*-------------+
             | 主 table    |
             + -------------*/
            table = new Table(window, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            table.setLayoutData(new GridData(GridData.FILL_BOTH));
            // This layout data replaces the one set on the line before; the table fills and grabs
            // both directions.
            table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            table.setBackground(new Color(display, new RGB(255, 255, 208)));  // 設色
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));     // 字體設色為黑色
            table.setCursor(cursor);
            // One column per title, each 120 pixels wide until packColumns resizes it to its
            // content.
            TableColumn column[] = new TableColumn[columnTitles.length];
            for (int k = 0; k < column.length; k++) {
                // A per-iteration final copy of k is needed so each sort listener keeps its own
                // column index.
                final int column_index = k;     // 排序 column 必須
                column[k] = new TableColumn(table, SWT.LEFT);
                column[k].setResizable(true);
                column[k].setWidth(120);
                column[k].setText(columnTitles[k]);
                column[k].setToolTipText("排序");
                // 加入點選後排序監聽器
                SortColumnListener sortListener = new SortColumnListener(this, column_index);
                column[k].addListener(SWT.Selection, sortListener);
            }
            // The table starts marked as sorted ascending on the first column, matching the order
            // most loaders use in their queries.
            table.setSortColumn(column[0]);
            table.setSortDirection(SWT.UP);
            table.setFont(AppContext.fontFactory.getFont(15));
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
            // Each listener gets this instance so it can reach the package-private table, rows,
            // pageSize, topIndex and window fields.
            table.addListener(SWT.SetData, new TableSelectListener(this));    // 加入選擇事件監聽器
            table.addListener(SWT.MouseDown, new TableEventListener(this));  // 加入滑鼠按下事件監聽器
            table.addKeyListener(new TableKeyListener(this)); // 加入鍵盤事件監聽器
            table.addListener(SWT.EraseItem, new TableResizeListener(this));     // 加入事件監聽器
            // 可視範圍内資料筆數
            if (rows.size() >= pageSize) {
                table.setItemCount(pageSize);
            } else {
                pageSize = rows.size();
                table.setItemCount(pageSize);
            }
            // The panel sits under the table, fills it horizontally and keeps its own height.
            Composite controlPanel = new Composite(window, SWT.NONE);
            controlPanel.setLayout(new GridLayout(1, false));
            controlPanel.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
            controlPanel.setBackground(new Color(display, new RGB(206, 206, 255)));  // 設色
            gridLayout = new GridLayout();
            gridLayout.horizontalSpacing = 0;
            gridLayout.verticalSpacing = 0;
            gridLayout.marginBottom = 0;
            gridLayout.marginLeft = 0;
            gridLayout.marginRight = 0;
            gridLayout.marginTop = 0;
            // Four columns decide how the controls wrap: with search on, the label, the two-column
            // field and the search button fill the first row, the four scroll buttons the second,
            // and clear, cancel and a two-column confirm the third; without search only the last
            // two rows appear.
            gridLayout.numColumns = 4;
            controlPanel.setLayout(gridLayout);

            // 商品碼查詢
            if (hasSearchBox == true) {
                Label l = new Label(controlPanel, SWT.NONE);
                l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
                l.setText("商品碼");
                l.setFont(AppContext.fontFactory.getFont(18));
                l.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
                Text searchInput = new Text(controlPanel, SWT.BORDER);
                searchInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
                searchInput.setFont(AppContext.fontFactory.getFont(13));
                searchInput.setEnabled(true);
                searchInput.setText("");
                // Input is limited to 20 characters.
                searchInput.setTextLimit(20);
                searchInput.setCursor(cursor);
                // Focus goes to the barcode field so a scan or typing lands there straight away.
                searchInput.setFocus();
                Button searchButton = new Button(controlPanel, SWT.PUSH);
                searchButton.setFont(AppContext.fontFactory.getFont(18));
                searchButton.setText("查詢");
                searchButton.setCursor(cursor);
                searchButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                // The listener is given this instance and the input field.
                searchButton.addSelectionListener(new SearchButtonListener(this, searchInput));  // 加入搜尋物件監聽器
            }

            // The four scroll buttons are always added and take one grid cell each.
            Button upButton = new Button(controlPanel, SWT.PUSH);
            upButton.setFont(AppContext.fontFactory.getFont(18));
            upButton.setText("往上");
            upButton.setImage(AppContext.imageProvider.getImage("arrow_up"));
            upButton.setCursor(cursor);
            upButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            upButton.addSelectionListener(new ScrollUpListener(this));  // 加入往上捲動監聽器

            Button downButton = new Button(controlPanel, SWT.PUSH);
            downButton.setFont(AppContext.fontFactory.getFont(18));
            downButton.setText("往下");
            downButton.setImage(AppContext.imageProvider.getImage("arrow_down"));
            downButton.setCursor(cursor);
            downButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            downButton.addSelectionListener(new ScrollDownListener(this));  // 加入往下捲動監聽器

            Button pageUpButton = new Button(controlPanel, SWT.PUSH);
            pageUpButton.setFont(AppContext.fontFactory.getFont(18));
            pageUpButton.setText("上頁");
            pageUpButton.setImage(AppContext.imageProvider.getImage("Page_up"));
            pageUpButton.setCursor(cursor);
            pageUpButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            pageUpButton.addSelectionListener(new PageUpListener(this));  // 加入上捲按鈕監聽器

            Button pageDownButton = new Button(controlPanel, SWT.PUSH);
            pageDownButton.setFont(AppContext.fontFactory.getFont(18));
            pageDownButton.setText("下頁");
            pageDownButton.setImage(AppContext.imageProvider.getImage("Page_down"));
            pageDownButton.setCursor(cursor);
            pageDownButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            pageDownButton.addSelectionListener(new PageDownListener(this));  // 加入下捲按鈕監聽器

            // The clear button is always present, whatever the source.
            Button clearButton = new Button(controlPanel, SWT.PUSH);
            clearButton.setFont(AppContext.fontFactory.getFont(18));
            clearButton.setText("設空值");
            clearButton.setCursor(cursor);
            clearButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            clearButton.addSelectionListener(new ClearValuesListener(this));

            Button cancelButton = new Button(controlPanel, SWT.PUSH);
            cancelButton.setFont(AppContext.fontFactory.getFont(18));
            cancelButton.setText("取消");
            cancelButton.setCursor(cursor);
            cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            // Cancel and confirm are handled by listener classes that receive this instance;
            // session items were reset at the start, so a cancel leaves them empty.
            cancelButton.addSelectionListener(new CancelListener2(this));

            Button confirmButton = new Button(controlPanel, SWT.PUSH);
            confirmButton.setFont(AppContext.fontFactory.getFont(18));
            confirmButton.setText("確認");
            confirmButton.setCursor(cursor);
            // Confirm spans two cells so it closes the last row of the four-column panel.
            confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
            confirmButton.addSelectionListener(new ConfirmListener2(this));

            // The Traverse listener is attached to the shell, so it sees keyboard traversal such
            // as Escape or Tab at shell level.
            window.addListener(SWT.Traverse, new ShellResizeListener(this));
            window.open();
            // Called after open so the table exists; column 0 is matched against value to choose
            // the starting selection.
            fillTable(value, 0);
            // This local event loop keeps the constructor from returning until the shell is
            // disposed, which is what makes the call block.
            while (!window.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception ex) {
            // Index 1 of the stack trace is the running method, so the log names the constructor
            // together with the exception.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
            try {
                // window may still be null if the failure happened before the shell was created;
                // the empty catch absorbs that.
                window.close();
            } catch (Exception ex2) {
            }
        }
        // Reached after a normal close or a caught exception, so the parent is enabled again on
        // both paths.
        parent.setEnabled(true);
    }

    /**
     *
     * @param table
     *         資料列表
     *
     *
     * 動態調整 column 寬度
     */
    private void packColumns(Table table) {
        // pack sizes each column to its header and cell text, replacing the fixed 120-pixel
        // widths.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    /**
     *
     *
     * 內容填入列表
     */
    final void fillTable(String value, int index) {
        // Items are rebuilt from rows on every call, so any change to rows must be followed by a
        // call here to show it.
        table.removeAll();
        // Redraw is off while the items are added and on again afterwards, so the table paints
        // once instead of once per row.
        table.setRedraw(false);
        int selection = 0;     // 預設選擇第一筆
        for (int i = 0; i < rows.size(); i++) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText((String[]) rows.get(i));
            // Matching stops once selection leaves 0, and an empty value skips it; with value "A1"
            // and column values "A0", "A12", "A13", the loop picks row 1. With no match the first
            // row stays selected.
            if (selection == 0 && value.length() > 0) {
                // index picks the column to match; rows shorter than index + 1 would throw here.
                if (((String[]) rows.get(i))[index].startsWith(value)) {
                    selection = i;
                }
            }
        }
        // The selection index is always within 0 to rows.size() − 1, because rows is never empty
        // when the window is built.
        table.setSelection(selection);
        table.setRedraw(true);
        // Packing runs after redraw is back on and the items are in place, so widths fit the text
        // shown.
        packColumns(table);
    }

    /**
     *
     *
     * 載入各商品及進價
     */
    private static Vector loadProductCosts() {
        // Every loader follows the same pattern: an empty vector, one statement, the rows read in
        // query order, and an error logged that leaves whatever was read so far.
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            // The product table name ends with the ROC year from DataUtil, so each year reads its
            // own table.
            String tableName = "d_prd_" + DataUtil.getRocYear();
            ResultSet rset = stmt.executeQuery("SELECT * FROM " + tableName + " order by id");
            while (rset.next()) {
                String[] strs = new String[4];  // 以下欄位依序建立
                strs[0] = rset.getString("id");
                strs[1] = rset.getString("name");
                // Cost is rounded by DataUtil.roundTo with 1 as its second argument before it is
                // turned into text.
                strs[2] = "" + DataUtil.roundTo(rset.getDouble("cost"), 1);
                strs[3] = rset.getString("barcode");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            // If createStatement failed, stmt is null and close throws; the empty catch absorbs
            // it. Only the statement is closed, not the connection from Bootstrap.
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        // Row order follows the order by id in the query.
        return rows;
    }

    /**
     *
     *
     * 載入各商品及售價, 等同商品檔
     */
    private static Vector loadProductPrices() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            String tableName = "d_prd_" + DataUtil.getRocYear();
            ResultSet rset = stmt.executeQuery("SELECT * FROM " + tableName + " order by id");
            while (rset.next()) {
                String[] strs = new String[4];  // 以下欄位依序建立
                strs[0] = rset.getString("id");
                strs[1] = rset.getString("name");
                // Price is read as an int, so any fractional part is dropped, unlike cost, which
                // keeps the rounded double.
                strs[2] = "" + rset.getInt("price");
                strs[3] = rset.getString("barcode");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各雲端商品及售價, 等同商品檔
     */
    private static Vector loadCloudProducts() {
        Vector rows = new Vector();
        // This loader owns its connection, opened before the try, and closes it in the finally
        // block below.
        Connection conn = Bootstrap.openMainDatabase();
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // The table name here has no year suffix.
            String tableName = "d_prd";
            ResultSet rset = stmt.executeQuery("SELECT * FROM " + tableName + " order by id");
            while (rset.next()) {
                String[] strs = new String[4];  // 以下欄位依序建立
                strs[0] = rset.getString("id");
                strs[1] = rset.getString("name");
                strs[2] = "" + rset.getInt("price");
                strs[3] = rset.getString("barcode");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
            // The connection is closed separately so a failure closing the statement does not stop
            // it.
            try {
                conn.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各廠商編號
     */
    private static Vector loadSupplyIds() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            // Rows with an empty supplier id are left out by the length filter.
            ResultSet rset = stmt.executeQuery("SELECT supply_id,supply_name FROM d_prd_supply where length(supply_id)>0 order by supply_id");
            while (rset.next()) {
                String[] strs = new String[2];  // 以下欄位依序建立
                strs[0] = rset.getString(1);
                strs[1] = rset.getString(2);
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各廠商名稱
     */
    private static Vector loadSupplyNames() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            // Ordered by supplier name, with uid as the second column, so the name is what gets
            // matched and shown first.
            ResultSet rset = stmt.executeQuery("SELECT supply_name,uid FROM d_prd_supply where length(supply_name)>0 order by supply_name");
            while (rset.next()) {
                String[] strs = new String[2];  // 以下欄位依序建立
                strs[0] = rset.getString(1);
                strs[1] = rset.getString(2);
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各換油group
     */
    private static Vector loadExchangeGroups() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            // Groups with an empty eid are left out; ename fills the second column.
            ResultSet rset = stmt.executeQuery("SELECT * FROM d_exg where length(eid)>0 order by eid");
            while (rset.next()) {
                String[] strs = new String[2];  // 以下欄位依序建立
                strs[0] = rset.getString("eid");
                strs[1] = rset.getString("ename");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各洗車號
     */
    private static Vector loadWashes() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            ResultSet rset = stmt.executeQuery("SELECT * FROM d_wash where length(wid)>0 order by wid");
            while (rset.next()) {
                String[] strs = new String[3];  // 以下欄位依序建立
                strs[0] = rset.getString("wid");
                strs[1] = rset.getString("wname");
                // Price is read as text here, as stored, with no rounding.
                strs[2] = rset.getString("price");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各會員
     */
    private static Vector loadCustomers() {
        // The server encoding is read once and passed to DbUtil.getStringByName for each name
        // column.
        String encoding = DbUtil.getServerEncoding(Bootstrap.getMainConnection());
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getMainConnection().createStatement();
            ResultSet rset = stmt.executeQuery("SELECT * FROM customer where length(cust_id)>0 order by cust_id");
            while (rset.next()) {
                String[] strs = new String[2];  // 以下欄位依序建立
                strs[0] = rset.getString("cust_id");
                // Both names go through the encoding-aware reader, unlike the direct-customer
                // loader, which reads them as plain strings.
                String mName = DbUtil.getStringByName(rset, "m_name", encoding);
                String sName = DbUtil.getStringByName(rset, "s_name", encoding);
                // The short name is shown when it is not empty; otherwise the full name is shown.
                strs[1] = sName.length() > 0 ? sName : mName;
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各直接對客戶編號
     */
    private static Vector loadDirectCustomers() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            ResultSet rset = stmt.executeQuery("SELECT * FROM d_customer where length(cust_id)>0 order by cust_id");
            while (rset.next()) {
                String[] strs = new String[2];  // 以下欄位依序建立
                strs[0] = rset.getString("cust_id");
                // Names come from the report connection without encoding conversion.
                String mName = rset.getString("m_name");
                String sName = rset.getString("s_name");
                // Same rule as for members: the short name wins unless it is empty.
                strs[1] = sName.length() > 0 ? sName : mName;
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各油品 (class 101)
     */
    private static Vector loadProducts101() {
        // The oil-product list reads the product table on the main connection, filtered to class
        // '101'.
        String encoding = DbUtil.getServerEncoding(Bootstrap.getMainConnection());
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getMainConnection().createStatement();
            ResultSet rset = stmt.executeQuery("SELECT * FROM product where class='101' order by product_id");
            while (rset.next()) {
                // The row has three slots but only two are filled; SWT skips the null third entry
                // when setting item text, and the length still counts toward the window width.
                String[] strs = new String[3];  // 以下欄位依序建立
                strs[0] = rset.getString("product_id");
                strs[1] = DbUtil.getStringByName(rset, "name", encoding);
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

    /**
     *
     *
     * 載入各其它油品
     */
    private static Vector loadOtherProducts() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            // Only rows with a non-empty id and name and exg_void equal to 0 are loaded.
            ResultSet rset = stmt.executeQuery("SELECT * FROM d_other_prd where length(id)>0 and length(name)>0 and exg_void=0 order by id");
            while (rset.next()) {
                String[] strs = new String[3];  // 以下欄位依序建立
                strs[0] = rset.getString("id");
                strs[1] = rset.getString("name");
                rows.addElement(strs);
            }
            rset.close();
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } finally {
            try {
                stmt.close();
            } catch (Exception ee) {
            }
        }
        return rows;
    }

}
