/*
 * Opens a window that lists transaction detail records from one database table. Each record holds
 * shift, time, island, gun, tank, product, quantity, price, amount and mark. The constructor fills
 * the shared Bootstrap.queryResults with a default range condition when the table name carries a
 * period, and turns that condition into whereClause. It then loads rows through loadRows, builds
 * the table, selection, search and toolbar controls, and runs the window's event loop, so it
 * returns only after the window closes. Rows are String arrays in columnTitles order, and every
 * listener given this instance reads or changes rows, whereClause, dir and the table. The static
 * clearTable and deleteRows act on the static tableName, which holds the table of the most
 * recently built window.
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/** 油品交易明細查詢 */
public final class DetailQueryWindow extends Thread implements Runnable {
    Shell shell;
    Display display;
    private Cursor cursor;
    SwtImageBuffer sharedState = new SwtImageBuffer();
    Table table;
    /**
     * Each element is a String[11] in columnTitles order; refreshTable copies it into table items,
     * and deleteRows reads its first four entries as the key.
     */
    Vector rows; // 先載入所有符合的記錄
    /**
     * Column definitions read from the table, one per title; the constructor reads entry [1] of an
     * element as the database field name for the where clause.
     */
    Vector columnDefs;
    /**
     * SQL condition without the where keyword; when empty, queryRows selects with no condition.
     */
    String whereClause = "";
    private Connection conn;
    /**
     * Starts at 26 and is recomputed by fitColumns from the table's pixel height.
     */
    int rowsPerPage = 26; // 一個畫面的列數
    /**
     * Static, so each newly built window overwrites it for every instance; refreshTable builds the
     * shell text from it.
     */
    private static String title = "";
    /**
     * Static and overwritten by each constructor call; clearTable and deleteRows use whatever
     * value the last window set.
     */
    static String tableName = "";
    /**
     * Table name with the d_gun_detl_ prefix removed, or empty for a name ending in tmp; an empty
     * period skips the default filter, disables the delete tool and relabels the export tool.
     */
    String period;
    /**
     * Sort direction, starting at SWT.UP, whose value is 128; here only the header tooltips read
     * it.
     */
    int dir = SWT.UP;
    /**
     * Reset to 0 by runWithProgress before its worker thread starts.
     */
    int progress = 0;
    /**
     * Sum of the amt column over the rows loaded by queryRows; refreshTable shows it in the window
     * title.
     */
    private int totalAmount = 0;

    /**
     * searchColumns and searchLimits need at least two entries each: entries 0 and 1 pick the row
     * column and the text limit of the two search boxes.
     */
    public DetailQueryWindow(Shell shell, String title, String tableName,
            int[] searchColumns, int[] searchLimits) {
        conn = Bootstrap.getReportConnection();
        DetailQueryWindow.tableName = tableName;
        // A name ending in tmp gets an empty period, so no condition rows are added and
        // whereClause stays empty.
        if (DetailQueryWindow.tableName.endsWith("tmp"))
            period = "";
        else {
            // The remainder must begin with three year digits followed by the month, because the
            // date step below parses it that way.
            period = DetailQueryWindow.tableName.replace("d_gun_detl_", "");
        }
        columnDefs = DbUtil.getColumnDefinitions(conn, DetailQueryWindow.tableName, columnTitles());
        DetailQueryWindow.title = title;
        // Each filter is {columnDefs index, field name}; its position must match the condition row
        // of the same index in Bootstrap.queryResults, because the loop below pairs them by i.
        Vector filters;
        String[] shiftFilter = {"0", "shift"};
        String[] dateTimeFilter = {"1", "date_time"};
        String[] islandFilter = {"2", "island"};
        String[] gunNoFilter = {"3", "gun_no"};
        String[] tankFilter = {"4", "tank"};
        (filters = new Vector()).addElement(shiftFilter);
        filters.addElement(dateTimeFilter);
        filters.addElement(islandFilter);
        filters.addElement(gunNoFilter);
        filters.addElement(tankFilter);
        // 本期為內定條件
        Bootstrap.queryResults.clearLabels();
        Bootstrap.queryResults.clearRows();
        if (period.length() > 0) {
            // 期末日期不得超過今天
            String todayDate = "", monthEndDate = "";
            // Builds a month-end string: the first three period digits plus 1911, then the month,
            // then DataUtil.daysInMonth. For example, a leading 113 gives year 2024.
            String monthEndDate2 = String.valueOf(Integer.valueOf(period.substring(0, 3)).intValue() + 1911) +"/"+ period.substring(3) +"/"+ DataUtil.daysInMonth(period);
            // String comparison follows the calendar only while both strings share the same
            // zero-padded layout; the result keeps the earlier of month end and today, so the
            // range never passes today.
            if (monthEndDate2.compareTo(DataUtil.getDate()) > 0) todayDate = DataUtil.getDate(); else todayDate = monthEndDate2;
            // The lower bound is taken from the day before that end date.
            monthEndDate = DataUtil.shiftDate(todayDate, -1);
            // The bounds take the form <date>_1 and <date>_6 and are compared as strings against
            // the first column's field, spanning the previous day's _1 value through the end day's
            // _6 value.
            String nextMonthBeginDate = DataUtil.toRocDate(monthEndDate) + "_1";
            // ---------本期期末
            String thisMonthEndDate = DataUtil.toRocDate(todayDate) + "_6";
            // ---加入條件
            Bootstrap.queryResults.addRow(new String[] { "Y", nextMonthBeginDate, thisMonthEndDate });
            // The four N rows keep the slots of the other filters aligned by index.
            Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
            Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
            Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
            Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
            QueryState conditions = Bootstrap.queryResults; 
            // This local rows shadows the field and holds condition rows, not table data.
            Vector rows = conditions.rows;
            
            String clause = "";
            for (int i = 0; i < rows.size(); i++)
                if (((String[]) rows.get(i))[0].equals("Y")) {
                    int column = Integer.valueOf(((String[]) filters.get(i))[0]).intValue();
                    String[] col = (String[]) columnDefs.get(column);
                    String fieldName = col[1];
                    // Each enabled condition appends "(field>='low' and field<='high') and ", so
                    // with only the first enabled the clause is "(f>='A_1' and f<='B_6') and ".
                    clause = new StringBuilder(String.valueOf(clause))
                            .append("(").append(fieldName).append(">='").append(
                                    ((String[]) rows.get(i))[1]).append("' and ")
                            .append(fieldName).append("<='").append(
                                    ((String[]) rows.get(i))[2]).append("') and ")
                            .toString();
                }
            // 去掉最後的 "and "
            this.whereClause = clause.length() >= 4 ? clause.substring(0,
                    clause.length() - 4) : "";
        }
        // loadRows also stores its result in the field, so this keeps the same Vector. It runs
        // before the window exists, and the search boxes below read row 0 from it.
        rows = loadRows();  // 載入表格  rows
        try {
            display = Display.getDefault();
            // The unqualified shell is the constructor parameter, used as the parent; this.shell
            // is the new window.
            this.shell = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);

            cursor = new Cursor(display, SWT.CURSOR_HAND);
            Monitor[] monitors = display.getMonitors();
            // The window is 90% of the first monitor's width and 85% of its height, floored at
            // 1024 by 738; a 1920x1080 monitor gives 1728x918.
            int width = (int) Math.round(monitors[0].getBounds().width * .9);
            width = width <= 1024 ? 1024 : width;
            int height = (int) Math.round(monitors[0].getBounds().height * .85);
            height = height <= 738 ? 738 : height;
            GridLayout layout = new GridLayout(1, false);

            this.shell.setLayout(layout);
            this.shell.setSize(width, height);
            // Math.max(0, ...) pins the origin to the monitor corner when the floored size exceeds
            // the monitor; otherwise the window is centred, e.g. (1920-1728)/2 = 96 pixels in.
            int x1 = monitors[0].getBounds().x
                    + Math.max(0, (monitors[0].getBounds().width - width) / 2);
            int y1 = monitors[0].getBounds().y
                    + Math.max(0, (monitors[0].getBounds().height - height) / 2);
            this.shell.setBounds(x1, y1, width, height);
            this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
            // Station name plus title; refreshTable later replaces this with title, period, count
            // and total.
            this.shell.setText(new StringBuilder(String.valueOf(
                    Bootstrap.settings.stationName)).append(" ").append(title).toString());

            Composite tableArea = new Composite(this.shell, SWT.NONE);
            GridData tableAreaData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
            FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
            tableArea.setLayout(fillLayout);
            tableArea.setLayoutData(tableAreaData);
            GridLayout sgLayout = new GridLayout();
            sgLayout.numColumns = 1;
            // This GridLayout replaces the FillLayout set two lines above; the last setLayout
            // wins.
            tableArea.setLayout(sgLayout);

            // ------------grpDetail--------------------
            Group grpDetail = new Group(tableArea, SWT.NONE);
            GridLayout detailLayout = new GridLayout(1, false);
            grpDetail.setLayout(detailLayout);
            GridData detailData = new GridData(SWT.FILL, SWT.FILL, false, true);
            grpDetail.setLayoutData(detailData);
            grpDetail.setText("");
            grpDetail.setEnabled(true);

            // table
            table = new Table(grpDetail, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            GridData tableData = new GridData(GridData.FILL_BOTH);
            table.setLayoutData(tableData);

            // Replaces the GridData set just above.
            table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            table.setBackground(new Color(display, new RGB(255, 255, 208)));
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            String[] str = columnTitles();

            TableColumn[] columns = new TableColumn[str.length];
            for (int i = 0; i < str.length; i++) {
                int ii = i;
                // The first six columns get one style and the remaining five another.
                if (i < 6)
                    columns[i] = new TableColumn(table, 1 << 24);
                else
                    columns[i] = new TableColumn(table, 1 << 17);

                columns[i].setResizable(true);
                columns[i].setText(str[i]);
                // The starting width splits the window width less 66 pixels evenly, e.g.
                // (1728-66)/11 = 151; fitColumns later packs each column to its content.
                columns[i].setWidth((width - 66) / columns.length);
                // With dir at its initial SWT.UP, every tooltip starts as 順向排序.
                columns[i].setToolTipText(new StringBuilder(String.valueOf(
                        dir == 128 ? "順向" : "逆向")).append("排序").toString());
                // 点击列头时排序
                SortColumnListener7 listener = new SortColumnListener7(this, ii);
                columns[i].addListener(SWT.Selection, listener);
            }

            // The initial indicator on the first column matches queryRows ordering by shift first.
            table.setSortColumn(columns[0]);
            table.setSortDirection(SWT.UP);
            table.setFont(Bootstrap.userSession.getFont(12));
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
            // Items for the virtual table can be supplied by this SetData listener.
            table.addListener(SWT.SetData, new TableFillListener4(this));

            Composite criteriaArea = new Composite(this.shell, SWT.NONE);
            GridData criteriaAreaData = new GridData(GridData.FILL_HORIZONTAL);
            GridLayout criteriaAreaLayout = new GridLayout(1, true);
            criteriaArea.setLayout(criteriaAreaLayout);
            criteriaArea.setLayoutData(criteriaAreaData);
            criteriaArea.addPaintListener(new BackgroundPaintListener3(this));

            Group grpCriteria = new Group(criteriaArea, SWT.NONE);
            GridLayout criteriaLayout = new GridLayout(10, false);
            grpCriteria.setLayout(criteriaLayout);
            GridData criteriaData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
            grpCriteria.setLayoutData(criteriaData);
            grpCriteria.setEnabled(true);
            grpCriteria.addPaintListener(new AltBackgroundPaintListener(this));

            // The first three buttons, labelled select all, none and invert, act through listeners
            // given this instance.
            Button btnSelectAll = new Button(grpCriteria, SWT.BORDER | SWT.PUSH);
            GridData selectAllData = new GridData(SWT.CENTER, SWT.CENTER, true, false,
                    1, 1);
            btnSelectAll.setLayoutData(selectAllData);
            btnSelectAll.setFont(Bootstrap.userSession.getFont(10));
            btnSelectAll.setImage(Bootstrap.displayState.imageByName("Select"));
            btnSelectAll.setText("全選");
            btnSelectAll.setCursor(cursor);
            btnSelectAll.addSelectionListener(new CheckAllListener(this));

            Button clearSelection = new Button(grpCriteria, SWT.BORDER
                    | SWT.PUSH);
            GridData clearSelectionData = new GridData(SWT.CENTER, SWT.CENTER, true,
                    false, 1, 1);
            clearSelection.setLayoutData(clearSelectionData);
            clearSelection.setFont(Bootstrap.userSession.getFont(10));
            clearSelection.setImage(Bootstrap.displayState.imageByName("Stop"));
            clearSelection.setText("全不選");
            clearSelection.setCursor(cursor);
            clearSelection.addSelectionListener(new UncheckAllListener(this));

            Button reverseSelection = new Button(grpCriteria, SWT.BORDER
                    | SWT.PUSH);
            GridData reverseSelectionData = new GridData(SWT.CENTER, SWT.CENTER, true,
                    false, 1, 1);
            reverseSelection.setLayoutData(reverseSelectionData);
            reverseSelection.setFont(Bootstrap.userSession.getFont(10));
            reverseSelection.setImage(Bootstrap.displayState.imageByName("Return"));
            reverseSelection.setText("反向選");
            reverseSelection.setCursor(cursor);
            reverseSelection
                    .addSelectionListener(new InvertCheckListener2(this));

            Button btnDisplay = new Button(grpCriteria, SWT.BORDER | SWT.PUSH
                    | SWT.LEFT);
            GridData displayData = new GridData(SWT.CENTER, SWT.CENTER, true,
                    false, 1, 1);
            btnDisplay.setLayoutData(displayData);
            btnDisplay.setFont(Bootstrap.userSession.getFont(10));
            btnDisplay.setImage(Bootstrap.displayState.imageByName("Range"));
            btnDisplay.setText("顯示範圍設定");
            btnDisplay.setCursor(cursor);
            // This listener receives the same filters list whose order the condition rows follow.
            btnDisplay.addSelectionListener(new ApplyFilterListener(this,
                    filters));

            // 搜尋欄位選擇與輸入
            Text[] txts = new Text[2];
            Button[] members = new Button[2];
            // Two checkable labels, each paired with a text box; only the first starts checked,
            // and RadioExclusiveListener receives the whole array plus the index.
            for (int i = 0; i < 2; i++) {
                int ii = i;
                members[ii] = new Button(grpCriteria, SWT.CHECK);
                GridData memberData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
                members[ii].setLayoutData(memberData);
                members[ii].setSelection(i == 0);
                members[ii].setCursor(cursor);
                members[ii].setFont(Bootstrap.userSession.getFont(12));
                // searchColumns entries must be below 11 to index the titles and the row arrays.
                members[ii].setText(str[searchColumns[ii]]);
                members[ii].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
                members[ii].addSelectionListener(
                        new RadioExclusiveListener(this, members, ii, searchColumns));

                Text selector = new Text(grpCriteria, SWT.BORDER);
                GridData selectorData = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
                selector.setLayoutData(selectorData);
                selector.setFont(Bootstrap.userSession.getFont(12));
                selector.setEnabled(true);
                // Prefilled with the first loaded row's value in that column, or empty when
                // nothing loaded.
                selector.setText(this.rows.size() > 0 ? ((String[]) this.rows.get(0))[searchColumns[ii]] : "");
                selector.setTextLimit(searchLimits[ii]);
                txts[ii] = selector;
            }

            Button search = new Button(grpCriteria, SWT.BORDER | SWT.PUSH);
            GridData searchData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
            search.setLayoutData(searchData);
            search.setFont(Bootstrap.userSession.getFont(12));
            search.setImage(Bootstrap.displayState.imageByName("Search"));
            search.setText("執行搜尋");
            search.setCursor(cursor);
            search.addSelectionListener(
                    new SearchButtonListener3(this, searchColumns, members, txts, search));

            Button turnShift = new Button(grpCriteria, SWT.BORDER | SWT.PUSH);
            GridData turnShiftData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
            turnShift.setLayoutData(turnShiftData);
            turnShift.setFont(Bootstrap.userSession.getFont(10));
            turnShift.setImage(Bootstrap.displayState.imageByName("Return"));
            turnShift.setText("異動班別");
            turnShift.setCursor(cursor);
            turnShift.addSelectionListener(new SelectAllListener5(this));

            Composite toolArea = new Composite(this.shell, SWT.NONE);
            GridData toolAreaData = new GridData(GridData.FILL_HORIZONTAL);
            toolArea.setLayoutData(toolAreaData);
            GridLayout toolAreaLayout = new GridLayout(10, true);
            toolArea.setLayout(toolAreaLayout);
            toolArea.addPaintListener(new GradientBackgroundPainter14(this));

            // Titles and images are aligned by index, ten of each, and the ten-column GridLayout
            // puts every toolbar in one row.
            String[] toolTitles = {"整理", "上頁", "下頁", "最前端", "最末端", "刪除", "切換月份", "轉檔", "校正班別", "離開"};
            Image[] toolImages = {
                    Bootstrap.displayState.imageByName("Reflush"), 
                    Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), 
                    Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), 
                    Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Save"), 
                    Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Correction"), 
                    Bootstrap.displayState.imageByName("Quit") };

            ToolBar[] tbars = new ToolBar[toolTitles.length];
            for (int i = 0; i < tbars.length; i++) {
                // toolbar
                tbars[i] = new ToolBar(toolArea, SWT.FLAT);
                GridData toolBarData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);
                tbars[i].setLayoutData(toolBarData);
                tbars[i].setFont(Bootstrap.userSession.getFont(12));
                tbars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
                tbars[i].setCursor(cursor);
                ToolItem item = new ToolItem(tbars[i], SWT.PUSH);
                item.setText(toolTitles[i]);
                item.setImage(toolImages[i]);
                // For tmp tables, tool 7 is relabelled 清除重建 and tool 5 (刪除) is disabled.
                if (period.length() == 0 && i == 7) {
                    item.setText("清除重建");
                } else if (period.length() == 0 && i == 5) {
                    item.setEnabled(false);
                }
                // Each item's listener receives all toolbars, the titles, the item itself and the
                // filters.
                item.addSelectionListener(new ToolBarActionListener14(this, tbars, toolTitles, item, filters));
            }

            Listener traverseListener = new DetailSuppressListener5(this);
            this.shell.addListener(SWT.Traverse, traverseListener);

            this.shell.open();
            // Called after open so the table has been laid out and fitColumns reads its real
            // height.
            refreshTable();
            // This loop blocks the constructor until the window is disposed.
            while (!this.shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
        } catch (Exception ex) {
            // Logs the class name, the current method taken from stack frame 1, and the exception.
            System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(ex).toString());
        }
        // This re-enables the parameter shell, the parent, after the window closes or setup fails.
        shell.setEnabled(true);
    }

    /**
     * Packs every column to its content, then derives how many rows fit in the table's height.
     */
    private void fitColumns(Table table) {
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        // Example: height 600, header 25, item 24, grid 1 gives (600-25+24-1)/25 = 598/25 = 23.
        this.rowsPerPage = (table.getBounds().height
                - table.getHeaderHeight() + table.getItemHeight() - 1)
                / (table.getItemHeight() + table.getGridLineWidth());
    }

    final void refreshTable() {
        // Clears old items before rebuilding; redraw stays off while items are added, so the table
        // paints once.
        table.removeAll();
        table.setRedraw(false);
        for (int i = 0; i < this.rows.size(); i++) {
            TableItem item = new TableItem(table, SWT.NONE);
            // One item per row, with its texts taken from the row array in column order.
            item.setText((String[]) this.rows.get(i));
        }
        table.setRedraw(true);
        // The count comes from the table, so it equals rows.size(); totalAmount holds the sum from
        // the last queryRows.
        shell.setText(new StringBuilder(String.valueOf(title)).append("(").append(period).append(") 總筆數 ")
                .append(table.getItemCount()).append(" 總金額 ")
                .append(this.totalAmount).toString());
        // Scrolls to and selects the last row; with no rows the index is -1 and both steps are
        // skipped.
        int rowIndex = this.rows.size() - 1;
        if (rowIndex >= 0) {
            table.setTopIndex(rowIndex);
            table.setSelection(rowIndex);
        }
        // Runs last so pack measures the new content.
        fitColumns(table);
    }

    /**
     * Shows a 500x60 progress popup centred on the first monitor, starts a worker thread with it,
     * and blocks in a nested event loop until the popup is disposed.
     */
    final Vector loadRows() {
        // The field is reset first, and its value when the popup closes is what is returned.
        rows = new Vector();
        try {
            Display display = Display.getDefault();
            final Shell shell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            shell.setSize(500, 60);
            shell.setBounds(monitors[0].getBounds().x
                    + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                    monitors[0].getBounds().y
                            + Math.max(0, (monitors[0].getBounds().height - 60) / 2),
                    500, 60);
            shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            shell.addPaintListener(new ShellBorderPainter12(this, shell, display));

            final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ProgressTextPainter34(this, bar, display));

            (new RefreshThread2(this, display, bar, shell)).start();
            shell.setActive();
            shell.open();
            // Keeps the UI responsive while the thread runs, and returns only after the popup is
            // disposed.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
        } catch (Exception ex) {}
        // Any exception above is ignored, and rows is returned as it stands.
        return rows;
    }

    /**
     * Returns an empty Vector when there is no report connection; otherwise reads up to 3000 rows,
     * moves the bar and rebuilds totalAmount.
     */
    final Vector queryRows(ProgressBar bar) {
        Vector result = new Vector();
        if (Bootstrap.getReportConnection() == null)
            return result;
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            SystemSettings config = Bootstrap.settings;
            String charset = config.utfCharset;
            // Adds the where keyword only when whereClause has content.
            String condition = this.whereClause.length() == 0 ? ""
                    : new StringBuilder(" where ").append(this.whereClause).toString();
            ResultSet rs;
            int i = 0;
            // Reset here so the total covers only this load.
            totalAmount = 0;
            int totalCount = 0;
            // The count serves only as the progress denominator; limit applies to the single count
            // row, not to the counted records.
            if ((rs = stmt.executeQuery(new StringBuilder(
                    "SELECT count(*) FROM ").append(tableName)
                    .append(" ").append(condition).append(" limit 3000")
                    .toString())).next())
                totalCount = rs.getInt(1);
            rs.close();
            // Sorted by shift, time, island and gun, and capped at 3000 rows.
            rs = stmt.executeQuery(new StringBuilder(
                    "select * from ").append(tableName).append(" ")
                    .append(condition)
                    .append(" order by shift,tran_time,island,gun_no limit 3000")
                    .toString());

            while (rs.next()) {
                // The bar uses the index before increment, in integer maths: with 200 records the
                // 51st gives 100*50/200 = 25. The guard avoids dividing by zero.
                if (totalCount > 0)
                    bar.setSelection(100 * i++ / totalCount);

                String shift = rs.getString("shift");
                String date = rs.getString("tran_time");
                String island = rs.getString("island");
                String gun = rs.getString("gun_no");
                String tank = rs.getString("tank");
                // Product fields are decoded with the configured charset through DbUtil.
                String prodId = DbUtil.getStringByName(rs, "product_id", charset);
                String product = DbUtil.getStringByName(rs, "product_name", charset);
                // Quantity is rounded to 3 decimals and price to 1 before formatting with the same
                // digit counts.
                double qty = DataUtil.roundTo(rs.getDouble("qty"), 3);
                double price = DataUtil.roundTo(rs.getDouble("price"), 1);
                int amount = rs.getInt("amt");
                String memo = rs.getString("mark");
                // The order must match columnTitles, and entries 0 to 3 form the key deleteRows
                // uses.
                result.addElement(new String[] { shift, date, island, gun,
                        tank, prodId, product,
                        "" + DataUtil.formatDecimal(qty, 3),
                        "" + DataUtil.formatDecimal(price, 1), String.valueOf(amount), memo });
                this.totalAmount += amount;
            }

            rs.close();
        } catch (Exception e) {
            System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
        } finally {
            try {
                // This inner catch also absorbs a close on a statement that was never created.
                stmt.close();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Resets progress, then shows the same kind of centred progress popup, starts a worker thread
     * with the SQL text, and blocks until the popup is disposed; exceptions are ignored.
     */
    final void runWithProgress(final String sql) {
        progress = 0;
        try {
            Display d = Display.getDefault();
            final Shell w = new Shell(SWT.BORDER);
            Monitor[] monitors = d.getMonitors();
            w.setSize(500, 60);
            w.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                    monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            w.setBackground(new Color(d, new RGB(64, 128, 128)));
            w.addPaintListener(new ShellBorderPainter22(this, w, d));

            final ProgressBar bar = new ProgressBar(w, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ProgressTextPainter210(this, bar, d));

            (new ReloadThread2(this, d, bar, w, sql)).start();

            w.setActive();
            w.open();
            while (!w.isDisposed()) {
                if (!d.readAndDispatch())
                    d.sleep();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes every record of the static tableName; failures are logged, not thrown.
     */
    static void clearTable() {
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            String sql = new StringBuilder("delete from ").append(DetailQueryWindow.tableName).toString();
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
        } finally {
            try {
                stmt.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each list element is a row array whose first four entries are shift, tran_time, island and
     * gun_no. One delete runs per element, and the method returns true only if all run without
     * exception; an empty list deletes nothing and returns true.
     */
    static boolean deleteRows(Vector list) {
        boolean result = false;
        PreparedStatement stmt = null;
        try {
            String sql = new StringBuilder("delete FROM ")
                    .append(DetailQueryWindow.tableName)
                    .append(" where shift=? and tran_time=? and island=? and gun_no=?")
                    .toString();
            stmt = Bootstrap.getReportConnection().prepareStatement(sql);
            for (int i = 0; i < list.size(); i++) {
                String shift = ((String[]) list.get(i))[0];
                String date = ((String[]) list.get(i))[1];
                String island = ((String[]) list.get(i))[2];
                String gunNo = ((String[]) list.get(i))[3];
                stmt.setString(1, shift);
                stmt.setString(2, date);
                stmt.setString(3, island);
                stmt.setString(4, gunNo);

                stmt.executeUpdate();
            }
            result = true;
        } catch (Exception ex) {
            // On the first failure the remaining entries are skipped, while deletes already
            // executed stay done, and false is returned.
            System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ").append(ex).toString());
        } finally {
            try {
                stmt.close();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Returns a new array on each call; its index order defines the row layout and the columnDefs
     * lookup.
     */
    private static String[] columnTitles() {
        String[] str = {"班別", "日期時間", "島別", "槍號", "油槽", "油品編號", "油品名稱",
                "數量", "單價", "金額", "註記" };
        return str;
    }
}
