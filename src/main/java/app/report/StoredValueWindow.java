/*
 * Shows rows of the stored_io table within a time range, with a totals row, beside a detail table
 * listing every column of one matching record, plus a range button and a seven-button toolbar. The
 * constructor does the work: it reads column definitions, derives filter columns and a where
 * clause from the shared criteria in Bootstrap.queryResults, loads rows behind a progress dialog,
 * queries the detail record, builds the widgets and runs its own event loop, returning only after
 * the window is disposed.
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import app.graphics.SwtImageBuffer;

public final class StoredValueWindow extends Thread implements Runnable {

    Shell shell;        // 產生的視窗元件
    private Display display;
    private Cursor cursor;
    SwtImageBuffer rangeSettings = new SwtImageBuffer();
    private Group tableGroup,detailGroup;
    Table table;
    private Table detailTable;

    /**
     * Only filterColumns is initialised here; columnDefs, rows and detailRows stay null until the
     * constructor assigns them, and the fill and query methods read their elements positionally as
     * String arrays.
     */
    Vector columnDefs, rows, detailRows, filterColumns = new Vector();

    /**
     * Estimate of how many rows fit in the table, recomputed by fitColumns on every fill.
     */
    int visibleRows = 20;

    private ToolBar[] toolBars;

    String tableName;

    private Connection conn;

    /**
     * Row index that fillTable scrolls to and selects after each refill.
     */
    int topIndex = 0;
    String whereClause = "";
    /**
     * Sort direction, SWT.UP or otherwise reverse; the sort progress caption and the column
     * tooltips read it.
     */
    int dir = SWT.UP;

    public StoredValueWindow(Shell parentShell,String functionText) {
        super();

        // queryRows returns an empty list when this connection is null.
        this.conn = Bootstrap.getPlaceholderConnection();

        tableName = "stored_io";

        // Each definition is a String array read by position: element 1 serves as the SQL column
        // name, 2 as the detail label, 3 as a type name tested by prefix, 5 as a digit count and 7
        // as the filter-column marker.
        this.columnDefs = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[]{"儲值卡號(u)","交易時間#date_time","機台","金額","點數異動","里程數","員工","儲值卡註記","班別","作廢與否"," "});

        for (int index = 0; index < this.columnDefs.size(); index++) {

            if (((String[]) this.columnDefs.get(index))[7].length() > 0) {

                // A filter entry is the definition plus three slots: its position in columnDefs,
                // then two blanks; later code reads the position at element 8 and the remembered
                // value at element 9, so it relies on definitions having eight elements.
                String[] rowData = new String[((String[]) this.columnDefs.get(index)).length + 3];

                for (int counter = 0; counter < ((String[]) this.columnDefs.get(index)).length; counter++)
                    rowData[counter] = ((String[]) this.columnDefs.get(index))[counter];

                rowData[((String[]) this.columnDefs.get(index)).length] = String.valueOf(index);
                rowData[((String[]) this.columnDefs.get(index)).length + 1] = "";
                rowData[((String[]) this.columnDefs.get(index)).length + 2] = "";

                this.filterColumns.addElement(rowData);
            }
        }

        // Pairs each filter column's definition position with its column name, in filter order;
        // the criteria row at position i is matched with the entry at position i.
        Vector filterCriteria = new Vector();
        for (int index = 0; index < this.filterColumns.size(); index++) {
            filterCriteria.addElement(new String[]{((String[]) this.filterColumns.get(index))[8], ((String[]) this.filterColumns.get(index))[0]});
        }

        // Seeds the shared criteria with two rows of flag, from and to: the first off, the second
        // on, from DataUtil.getDateOffset(-30) at 00:00:00 up to DataUtil.getDateTime().
        Bootstrap.queryResults.clearRows();
        Bootstrap.queryResults.addRow(new String[]{"N","",""});
        Bootstrap.queryResults.addRow(new String[]{"Y",DataUtil.getDateOffset(-30)+" 00:00:00",DataUtil.getDateTime()});

        QueryState criteria = Bootstrap.queryResults;

        Vector data = criteria.rows;

        String clause = "";

        for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {

            // Only rows flagged Y add a range; with the seeded rows only the second does, which
            // needs at least two filter columns for filterCriteria.get(1) to exist.
            if (((String[]) data.get(rowIndex))[0].equals("Y")) {
                String[] filterCriterion = (String[]) filterCriteria.get(rowIndex);

                int columnIndex = Integer.valueOf(filterCriterion[0]).intValue();

                String columnName = ((String[]) this.columnDefs.get(columnIndex))[1];

                clause =
                    clause + "(" +
                    columnName + ">='" + ((String[]) data.get(rowIndex))[1] + "' and " +
                    columnName + "<='" + ((String[]) data.get(rowIndex))[2] + "') and ";
            }
        }

        // Dropping the last four characters removes the final "and ", so "(c>='a' and c<='b') and
        // " becomes "(c>='a' and c<='b') "; with no active rows the clause stays empty.
        clause = clause.length() >= 4 ? clause.substring(0, clause.length() - 4) : "";

        this.whereClause = clause;

        // whereClause must be set before this load, and rows must be loaded before
        // queryDetailRows, because queryRows fills the blank filter values the detail query
        // matches on.
        this.rows = loadRows();

        this.detailRows = queryDetailRows();

        try {
            this.display = Display.getDefault();

            // Child of parentShell; the parent is re-enabled at the end of the constructor, after
            // the event loop ends or a build error is printed.
            this.shell = new Shell(parentShell, SWT.BORDER | SWT.MIN | SWT.MAX | SWT.CLOSE);

            this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);

            Monitor[] monitors = this.display.getMonitors();

            // One column: the table area on top, taking the spare space, and the toolbar strip
            // below it.
            this.shell.setLayout(new GridLayout(1, false));
            this.shell.setSize(1024, 768);
            // Centres the 1024 by 768 window on the first monitor; on a smaller monitor the offset
            // clamps to zero so the window starts at its corner.
            this.shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 1024) / 2),
                                 monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 768) / 2), 1024, 768);
            this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
            this.shell.setText(functionText);

            Composite tableComposite = new Composite(this.shell, SWT.NONE);
            tableComposite.setLayout(new FillLayout(SWT.VERTICAL));
            tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

            GridLayout group = new GridLayout();
            group.numColumns = 2;
            // This GridLayout replaces the FillLayout set just above, putting the results group
            // and the detail group side by side in two columns.
            tableComposite.setLayout(group);

            this.tableGroup = new Group(tableComposite, SWT.NONE);
            this.tableGroup.setLayout(new GridLayout(1, false));
            // The results group grabs only vertical space; the detail group below grabs only
            // horizontal space.
            GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
            this.tableGroup.setLayoutData(gridData);

            this.table = new Table(this.tableGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.VIRTUAL);
            gridData = new GridData(GridData.FILL_BOTH);
            this.table.setLayoutData(gridData);

            this.table.setCursor(this.cursor);
            this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));

            String[] columnViewNames = new String[]{"儲值卡號", "交易時間", "機台", "加值金額","點數異動"};

            TableColumn[] columns = new TableColumn[columnViewNames.length];

            for (int columnIndex = 0; columnIndex < columns.length; columnIndex++) {

                // Columns 3 and 4, the amounts, align right, column 2 centres and 0 and 1 align
                // left; the widths set next (140 for the time column, 60 for column 2, 100
                // otherwise) are replaced when fitColumns packs them.
                columns[columnIndex] = new TableColumn(this.table, (columnIndex >= 3) ? SWT.RIGHT : ((columnIndex == 2) ? SWT.CENTER : SWT.LEFT));
                columns[columnIndex].setResizable(true);
                columns[columnIndex].setText(columnViewNames[columnIndex]);
                columns[columnIndex].setWidth((columnIndex == 1) ? 140 : ((columnIndex == 2) ? 60 : 100));
                columns[columnIndex].setToolTipText(((this.dir == SWT.UP) ? "順向" : "逆向") + "排序");

                SortColumnListener columnListener = new SortColumnListener(this, columnIndex);
                columns[columnIndex].addListener(SWT.Selection, columnListener);
            }

            this.table.setSortColumn(columns[0]);
            this.table.setSortDirection(SWT.UP);

            this.table.setFont(Bootstrap.userSession.getFont(11 + 1));
            this.table.setHeaderVisible(true);
            this.table.setLinesVisible(true);
            /** Virtualization table content */
            this.table.addListener(SWT.SetData, new LazyTextListener(this));
            this.table.addListener(SWT.Selection, new RowSelectListener(this));

            Button queryBtn = new Button(this.tableGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
            queryBtn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
            queryBtn.setFont(Bootstrap.userSession.getFont(9 + 1));
            queryBtn.setImage(Bootstrap.displayState.imageByName("Range"));
            queryBtn.setText("顯示範圍設定");
            queryBtn.setCursor(this.cursor);

            // The range button gets the same filterCriteria list built above, so its entries keep
            // the filter-column order used for the where clause.
            queryBtn.addSelectionListener(new SearchSelectionListener(this,filterCriteria));

            /** Detail content Group */
            this.detailGroup = new Group(tableComposite, SWT.NONE);
            this.detailGroup.setLayout(new GridLayout(1, false));
            gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            this.detailGroup.setLayoutData(gridData);
            this.detailGroup.setFont(Bootstrap.userSession.getFont(7 + 1));
            this.detailGroup.setText("");
            this.detailGroup.setEnabled(true);

            this.detailTable = new Table(this.detailGroup, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
            gridData = new GridData(GridData.FILL_BOTH);
            this.detailTable.setLayoutData(gridData);

            this.detailTable.setCursor(this.cursor);
            this.detailTable.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.detailTable.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));

            String[] detailColumnViewNames = new String[]{"內容","設定值"};

            TableColumn[] detailColumns = new TableColumn[detailColumnViewNames.length];

            for (int columnIndex = 0; columnIndex < detailColumns.length; columnIndex++) {

                detailColumns[columnIndex] = new TableColumn(this.detailTable, SWT.LEFT);
                detailColumns[columnIndex].setText(detailColumnViewNames[columnIndex]);
                detailColumns[columnIndex].setWidth((columnIndex == 0) ? 80 : 320);
                detailColumns[columnIndex].setResizable(true);
            }

            this.detailTable.setFont(Bootstrap.userSession.getFont(11 + 1));
            this.detailTable.setHeaderVisible(false);
            this.detailTable.setLinesVisible(true);

            this.detailTable.addListener(SWT.MeasureItem, new RowHeight24Listener(this));
            this.detailTable.setItemCount(this.columnDefs.size());

            /* Tab ToolBar Set */
            String[] toolItemNames = new String[]{"整理", "上頁", "下頁", "最前端", "最末端", "轉檔", "離開"};

            // toolItemNames and toolItemImages are indexed together by the toolbar loop and must
            // both hold seven entries, the length of toolBars; adding a button means growing all
            // three and the seven grid columns.
            Image[] toolItemImages = new Image[]{Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
                                                 Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")};

            /** Tab Toolbar Color Patch */
            Composite tabToolBarColorPatch = new Composite(this.shell, SWT.NONE);
            tabToolBarColorPatch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            tabToolBarColorPatch.setLayout(new GridLayout(7, true));
            tabToolBarColorPatch.addPaintListener(new GradientPaintListener3(this));
            this.toolBars = new ToolBar[7];

            // Each button sits on its own flat toolbar in one cell of the equal-width seven-column
            // grid and gets a ToolbarListener bound to that item.
            for (int toolbarItemCounter = 0; toolbarItemCounter < this.toolBars.length; toolbarItemCounter++) {
                this.toolBars[toolbarItemCounter] = new ToolBar(tabToolBarColorPatch, SWT.FLAT);

                this.toolBars[toolbarItemCounter].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                this.toolBars[toolbarItemCounter].setFont(Bootstrap.userSession.getFont(11 + 1));
                this.toolBars[toolbarItemCounter].setBackground(new Color(this.display, new RGB(255, 128, 0)));
                this.toolBars[toolbarItemCounter].setCursor(this.cursor);

                ToolItem toolItem = new ToolItem(this.toolBars[toolbarItemCounter], SWT.PUSH);
                toolItem.setText(toolItemNames[toolbarItemCounter]);
                toolItem.setImage(toolItemImages[toolbarItemCounter]);
                toolItem.addSelectionListener(new ToolbarListener(this, toolItem));
            }

            this.shell.addListener(SWT.Traverse, new EventDetailListener(this));

            /** Open */
            this.shell.open();

            /** Show Table Data */
            fillTable();

            /** Show Detail */
            fillDetailTable();

            /** Read Event Queue In A Fixed Manner */
            while (!this.shell.isDisposed()) {
                // The constructor stays in this loop until the window is disposed, so its caller
                // is blocked until the window closes.
                if (!this.display.readAndDispatch()) this.display.sleep();
            }

        } catch (Exception ex) {
            // Prints the class name, the method name from stack frame 1 (the frame after
            // getStackTrace itself, here the constructor) and the exception.
            System.err.println(String.valueOf(String.valueOf((new StringBuilder(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()))).concat(String.valueOf(String.valueOf(new StringBuilder("  : ").append(ex)))));
        }
        parentShell.setEnabled(true);


    }

    /**
     * Packs every column to its content, then estimates visibleRows from the table's current
     * height.
     */
    final private void fitColumns(Table table) {

        TableColumn[] fitColumns;
        for (TableColumn column : fitColumns = table.getColumns()) {
            column.pack();
        }

        // For example a 400-pixel table with a 24-pixel header, 20-pixel items and 1-pixel grid
        // lines gives (400 - 24 + 19) / 21 = 18 rows.
        this.visibleRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
    }

    /**
     * Rebuilds the results table from rows, restores scroll position and selection at topIndex and
     * updates the count in the group caption; SortColumnListener calls it after a sort.
     */
    final void fillTable() {

        this.table.removeAll();

        this.table.setRedraw(false);

        for (int index = 0; index < this.rows.size(); index++) {

            TableItem item = new TableItem(this.table, SWT.NONE);

            item.setText((String[]) this.rows.get(index));

            // The totals row appended by queryRows is drawn in red.
            if (item.getText(0).equals("合計"))
                item.setForeground(new Color(this.display, new RGB(255, 0, 0)));
        }

        this.table.setRedraw(true);

        this.table.setTopIndex(this.topIndex);
        this.table.setSelection(this.topIndex);
        fitColumns(this.table);

        // Subtracts one for the totals row, so a query with 12 records shows 12.
        this.tableGroup.setText("總筆數 " + (this.table.getItemCount() - 1));
    }

    /**
     * Refills the detail table from detailRows, one item per label and value pair, with the label
     * column tinted, then packs its columns.
     */
    final void fillDetailTable() {

        this.detailTable.removeAll();

        for (int index = 0; index < this.detailRows.size(); index++) {

            TableItem item = new TableItem(this.detailTable, SWT.NONE);

            item.setText((String[]) this.detailRows.get(index));

            item.setBackground(0, new Color(this.display, new RGB(255, 220, 255)));

        }

        fitColumns(this.detailTable);
    }

    /**
     * Shows a bordered progress shell centred on the first monitor, starts LoadDataThread and
     * pumps events until that shell is disposed, then returns this.rows as it stands; if nothing
     * replaces the empty Vector set first, an empty list is returned.
     */
    final Vector loadRows() {

        this.rows = new Vector();
        try {

            Display display = Display.getDefault();

            Shell loadingShell = new Shell(SWT.BORDER);

            Monitor[] monitors = display.getMonitors();
            loadingShell.setSize(500, 60);
            loadingShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2),
                                   monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);

            loadingShell.setBackground(new Color(this.display, new RGB(64, 128, 128)));

            loadingShell.addPaintListener(new BorderPainter6(this, loadingShell, display));

            ProgressBar progressBar = new ProgressBar(loadingShell, SWT.HORIZONTAL);

            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, 488, 48);

            progressBar.addPaintListener(new ProgressTextPainter5(this, progressBar, display));

            new LoadDataThread(this, display, progressBar, loadingShell).start();

            loadingShell.setActive();
            loadingShell.open();

            /** Read Event Queue In A Fixed Manner */
            while (!loadingShell.isDisposed()) {
                if (!display.readAndDispatch()) display.sleep();
            }
        } catch (Exception exception) {
        }
        return this.rows;
    }

    /**
     * Reads every row matching whereClause, ordered by tran_time then stored_id, into five-field
     * arrays, appends a totals row and advances progressBar as rows arrive.
     */
    final Vector queryRows(ProgressBar progressBar) {

        Vector data = new Vector();

        if (this.conn == null) return data;

        Statement statement = null;

        try {

            statement = this.conn.createStatement();

            String condition = (this.whereClause.length() == 0) ? " " : " where " + this.whereClause;

            // built from the filter columns but not used; rows are always sorted by time and card
            String orderByClause = " order by ";

            for (int index = 0; index < this.filterColumns.size(); index++) {
                String[] filterColumns = (String[]) this.filterColumns.get(index);
                orderByClause += filterColumns[1] + ",";
            }
            String sortClause = " order by tran_time,stored_id";

            int maxProgress = 0, progress = 0;

            // The matching-row count is taken first as the progress denominator; when it is zero
            // the bar is never moved.
            ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM " + this.tableName + condition);

            if (resultSet.next())
                maxProgress = resultSet.getInt(1);

            resultSet.close();

            int amt = 0,txn = 0;
            resultSet = statement.executeQuery("select * from " + this.tableName + condition + sortClause);
            while (resultSet.next()) {

                if (maxProgress > 0) {
                    ++progress;
                    // Integer arithmetic: row 3 of 8 gives 300 / 8 = 37 percent.
                    progressBar.setSelection(progress * 100 / maxProgress);
                }

                // amt and transaction are read as ints, both for display and for the running
                // totals.
                int rowAmt = resultSet.getInt("amt");
                int rowTxn = resultSet.getInt("transaction");

                String[] recordData = new String[5];
                recordData[0] = resultSet.getString("stored_id");
                recordData[1] = resultSet.getString("tran_time");
                recordData[2] = resultSet.getString("machine");
                recordData[3] = String.valueOf(rowAmt);
                recordData[4] = String.valueOf(rowTxn);

                data.addElement(recordData);

                amt += rowAmt;
                txn += rowTxn;
            }
            resultSet.close();

            // Always appended, with the total label in column 0 and the sums in columns 3 and 4;
            // fillTable colours it by that label and subtracts it from the count.
            data.addElement(new String[]{"合計", "", "", String.valueOf(amt), String.valueOf(txn)});

            /*
                移動查詢範圍的首個項目至過篩器
             */
            if (data.size() > 0) {

                // Since the totals row is always present this check always passes; with no
                // matching records data.get(0) is the totals row itself, so blank filter values
                // are taken from it.
                for (int fcIndex = 0; fcIndex < this.filterColumns.size(); fcIndex++) {

                    String[] cachedRecordData = (String[]) this.filterColumns.get(fcIndex);

                    // The definition position at element 8 is used directly as an index into the
                    // five-field row, so it must be below 5.
                    int dataIndex = Integer.valueOf(((String[]) this.filterColumns.get(fcIndex))[8]).intValue();

                    // Only blank values are filled, so a value remembered by an earlier load is
                    // kept.
                    if (cachedRecordData[9].length() == 0) {
                        cachedRecordData[9] = ((String[]) data.get(0))[dataIndex];

                        this.filterColumns.set(fcIndex, cachedRecordData);
                    }
                }
            }

        } catch (Exception exception) {
            System.err.println(String.valueOf(String.valueOf((new StringBuilder(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()))).concat(String.valueOf(String.valueOf(new StringBuilder("  : ").append(exception)))));

        } finally {

            try {
                statement.close();
            } catch (Exception exception) {
            }
        }

        return data;
    }

    /**
     * Fetches the first record whose filter columns equal the remembered values and turns it into
     * one label and value pair per column definition; with no match every value is blank.
     */
    final Vector queryDetailRows() {

        Vector data = new Vector();

        PreparedStatement statement = null;

        try {

            String whereClause = " where ";
            Vector parameters = new Vector();

            // Builds "col=value and " per filter column: integers and rounded numerics go into the
            // SQL as literals, other types become ? placeholders bound in order below.
            for (int index = 0; index < this.filterColumns.size(); index++) {

                String[] cachedFilterColumns = (String[]) this.filterColumns.get(index);

                String filterColumnName = ((String[]) this.filterColumns.get(index))[1];
                String filterColumnType = ((String[]) this.filterColumns.get(index))[3];
                int precision = Integer.valueOf(((String[]) this.filterColumns.get(index))[5]).intValue();

                if (filterColumnType.startsWith("int")) {
                    whereClause = whereClause + filterColumnName + "=" + Integer.valueOf(cachedFilterColumns[9]) + " and ";
                } else if (filterColumnType.startsWith("numeric")) {
                    // The remembered value is parsed as a double and rounded to the precision from
                    // element 5.
                    whereClause = whereClause + filterColumnName + "=" + DataUtil.roundTo(Double.valueOf(cachedFilterColumns[9]).doubleValue(), precision) + " and ";
                } else {
                    whereClause = whereClause + filterColumnName + "=? and ";
                    parameters.addElement(cachedFilterColumns[9]);
                }
            }
            if (whereClause.endsWith("and ")) whereClause = whereClause.substring(0, whereClause.length() - 4);

            statement = this.conn.prepareStatement("select * from " + this.tableName + whereClause);
            for (int index = 0; index < parameters.size(); index++) {
                statement.setString(index + 1, (String) parameters.get(index));
            }

            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {

                for (int index = 0; index < this.columnDefs.size(); index++) {

                    String columnName = ((String[]) this.columnDefs.get(index))[1];
                    String columnType = ((String[]) this.columnDefs.get(index))[3];
                    String scaleDigits = ((String[]) this.columnDefs.get(index))[5];

                    String[] rowData = new String[2];
                    rowData[0] = ((String[]) this.columnDefs.get(index))[2];
                    rowData[1] = "";

                    // int, smallint and double columns are all read with getInt and shown without
                    // decimals.
                    if (columnType.startsWith("int") || columnType.startsWith("smallint") || columnType.startsWith("double")) {
                        rowData[1] = resultSet.getInt(columnName) + "";

                    } else if (columnType.startsWith("numeric")) {
                        int digits = Integer.valueOf((scaleDigits.length() == 0) ? "0" : scaleDigits).intValue();
                        rowData[1] = "" + DataUtil.roundTo(resultSet.getDouble(columnName), digits);
                    } else {
                        rowData[1] = resultSet.getString(columnName);
                    }

                    data.addElement(rowData);
                }

            } else {

                // With no match each definition still gets a line with its label and an empty
                // value, keeping the detail row count equal to columnDefs.size().
                for (int index = 0; index < this.columnDefs.size(); index++) {

                    String[] rowData = new String[2];
                    rowData[0] = ((String[]) this.columnDefs.get(index))[2];
                    rowData[1] = "";

                    data.addElement(rowData);
                }
            }
            resultSet.close();

        } catch (Exception exception) {
            System.err.println(String.valueOf(String.valueOf((new StringBuilder(DbUtil.getClassName())).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()))).concat(String.valueOf(String.valueOf(new StringBuilder("  : ").append(exception)))));
        } finally {
            try {
                statement.close();
            } catch (Exception e1) {
            }
        }

        return data;
    }

}
