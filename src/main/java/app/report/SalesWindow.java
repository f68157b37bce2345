/*
 * Shows the rows of one database table in an SWT window and writes edited rows, new one-unit sales
 * and deletions back through the same connection. The constructor reads the column definitions,
 * picks the key columns and builds a default date-range filter. It then loads rows while a
 * progress popup runs its own event loop, builds the table and toolbar, and blocks in the window's
 * event loop until the window closes. A successful query puts a totals row last in the shared rows
 * Vector; fillTable copies the rows into the table, and packColumns derives the page size from the
 * table's height. saveRow, insertRecord and deleteRecords each run their change as a batch with
 * auto-commit off and call DbUtil.rollback when a step throws.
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class SalesWindow extends Thread implements Runnable 
{
    Shell shell;
    Display display;
    private Cursor cursor;
    SwtImageBuffer rangeSettings;
    private Group group;
    Table table;
    /**
     * Row data as one String[] per record with one cell per column; replaced by loadRows and
     * copied into the table by fillTable.
     */
    Vector rows;
    /**
     * Column definitions from DbUtil.getColumnDefinitions, one String[] per table column in table
     * order; the code reads slot 1 as the column name, 2 as header text, 3 as type, 5 as scale and
     * 7 as the key marker.
     */
    Vector columns;
    private Connection conn;
    /**
     * Visible row count; stays 20 until packColumns recomputes it after a fill.
     */
    int rowsPerPage; 
    /**
     * Copies of the key column definitions, those with slot 7 set, each with three appended slots
     * that later code reads as 8, 9 and 10: the column index, the stored key value and the value
     * currently in the table. They drive ORDER BY, the update and delete WHERE clauses and the
     * duplicate check in saveRow.
     */
    Vector sortKeys;
    /**
     * Parameterised UPDATE built once by DbUtil; saveRow binds every column value first and the
     * old key values after them.
     */
    private String updateSql;
    /**
     * SQL condition without the WHERE keyword; when empty, every row is read.
     */
    String whereClause;
    /**
     * Sort direction as an SWT constant; 128 is SWT.UP.
     */
    int dir;
    /**
     * Row index that fillTable scrolls to and selects.
     */
    int selectedIndex;
    String tableName;
    /**
     * Server encoding used to decode text columns in queryRowsWithTotal.
     */
    private String encoding;

    /**
     * Blocks until the window is closed, because loading, building and the event loop all run
     * here; the parent shell is re-enabled at the end whether setup finished or threw.
     */
    public SalesWindow(Shell parentShell, String title, Connection conn, String tableName)
    {
        rangeSettings = new SwtImageBuffer();
        rowsPerPage = 20;    
        sortKeys = new Vector();
        whereClause = "";
        dir = 128;
        selectedIndex = 0;
        this.conn = conn;
        this.tableName = tableName;
        this.encoding = DbUtil.getServerEncoding(this.conn);
        this.columns = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[]{
                "\u73ed\u5225#shift", "\u5cf6\u5225(i)#island", "\u65e5\u671f\u6642\u9593#date_time", "\u5e8f", "\u5546\u54c1\u7de8\u865f#prd_isd", "\u540d\u7A31", "\u6578\u91CF(I)", "\u55ae\u50f9(d)", "\u91D1\u984d(i)", "\u767C\u7968\u865F\u78BC", "\u8A3B\u8A18", "\u4F5C\u5EE2(i)#d_prd_isd_void"});
        // Only definitions with a non-empty slot 7 become keys, and their order here fixes the
        // order of ORDER BY terms and of key parameters everywhere else.
        for(int i = 0; i < this.columns.size(); ++i) {
            if(((String[])this.columns.get(i))[7].length() <= 0) {
                    continue;
            }
            // The copy gets three extra slots so the definition in columns stays unchanged; the
            // column index is stored as text because the array is String[].
            String[] ss = new String[((String[])this.columns.get(i)).length + 3];
            for(int j = 0; j < ((String[])this.columns.get(i)).length; ++j) {
                    ss[j] = ((String[])this.columns.get(i))[j];
            }

            ss[((String[])this.columns.get(i)).length] = String.valueOf(String.valueOf(i));
            // Both key-value slots start empty; saveRow fills the second from the table and
            // compares it with the first.
            ss[((String[])this.columns.get(i)).length + 1] = "";
            ss[((String[])this.columns.get(i)).length + 2] = "";
            this.sortKeys.addElement(ss);
        }

        this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);
        // Each model pairs a key column index with that key's slot-0 text; one more entry with
        // column index 4 is appended after all keys.
        Vector models = new Vector();
        for(int j = 0; j < this.sortKeys.size(); ++j) {
            models.addElement(new String[]{((String[])this.sortKeys.get(j))[8], ((String[])this.sortKeys.get(j))[0]});
        }

        models.addElement(new String[]{"4", ""});


        // Clears the shared range rows before seeding them; range row l is matched by position
        // with models entry l.
        Bootstrap.queryResults.clearLabels();
        Bootstrap.queryResults.clearRows();
        SystemSettings  settings = Bootstrap.settings;
        // The start date is two days back for one station code and ten days back otherwise; the
        // end date is today.
        String startDate = DataUtil.getDateOffset((settings.stationCode.equals("HHB27")?-2:-10));	    
        String endDate = DataUtil.getDateOffset(0);
        // Both bounds become quoted text literals, with _1 appended to the start value and _6 to
        // the end value.
        String start = String.valueOf(DataUtil.toRocDate(startDate)) + "_1";
        String end = String.valueOf(DataUtil.toRocDate(endDate)) + "_6";

        // Only this first range is enabled, so the default filter uses the column from models[0]:
        // the first key column, or column 4 when no key exists.
        Bootstrap.queryResults.addRow(new String[]{"Y", start, end});

        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Vector ranges = Bootstrap.queryResults.rows;
        String where = "";
        // Each enabled range appends (col>='S_1' and col<='E_6') and , where col is the column's
        // name; models is read only for enabled rows, so disabled rows beyond its size are
        // harmless.
        for(int l = 0; l < ranges.size(); ++l) {
            if(((String[])ranges.get(l))[0].equals("Y")) {
                int k = Integer.valueOf(((String[])models.get(l))[0]);
                String column = ((String[])this.columns.get(k))[1];
                where = String.valueOf(String.valueOf(where)) + "(" + column + ">=" + "\'" + ((String[])ranges.get(l))[1] + "\'" + " and " + column + "<=" + "\'" + ((String[])ranges.get(l))[2] + "\'" + ") and ";
            }
        }

        // Cutting the last four characters removes the trailing "and " and leaves a space; with no
        // enabled range the clause stays empty, which queryRowsWithTotal treats as no filter.
        this.whereClause = where.length() >= 4?where.substring(0, where.length() - 4):"";
        // Rows are loaded before the shell exists, so the progress popup appears before the main
        // window.
        this.rows = this.loadRows();
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
            this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
            Monitor[] monitors = this.display.getMonitors();
            // The window spans the first monitor's full width at a fixed height of 728. Because
            // the width equals the monitor width, the horizontal offset is 0 and only the vertical
            // position is centred, for example 20 pixels down on a 768-pixel-high monitor.
            int width = monitors[0].getBounds().width;
            this.shell.setLayout(new GridLayout(1, false));
            this.shell.setSize(width, 728);
            int posX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2);
            int posY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 728) / 2);
            this.shell.setBounds(posX, posY, width, 728);
            this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
            this.shell.setText(title);
            Composite composite0 = new Composite(this.shell, SWT.NONE);
            composite0.setLayout(new FillLayout(SWT.HORIZONTAL));
            composite0.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            GridLayout gridlayout = new GridLayout();
            gridlayout.numColumns = 1;
            composite0.setLayout(gridlayout);
            this.group = new Group(composite0, SWT.NONE);
            this.group.setLayout(new GridLayout(1, false));
            this.group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            this.group.setText("");
            // Single selection with check boxes; fillTable creates one item per loaded row.
            this.table = new Table(this.group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            GridData gridDataLocal = new GridData(GridData.FILL_BOTH);
            this.table.setLayoutData(gridDataLocal);
            this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
            TableColumn[] colArray = new TableColumn[this.columns.size()];
            for(int m = 0; m < colArray.length; ++m) {
                // A separate copy of the loop index is handed to each sort listener.
                int i1 = m;
                // Integer and numeric columns are right aligned (131072 is SWT.RIGHT); all others
                // are left aligned (16384 is SWT.LEFT).
                colArray[m] = new TableColumn(this.table, (!((String[])this.columns.get(m))[3].startsWith("int") && !((String[])this.columns.get(m))[3].startsWith("num")?16384:131072));
                colArray[m].setResizable(true);
                colArray[m].setText(((String[])this.columns.get(m))[2]);
                // Columns start with equal shares of the window width; packColumns later sizes
                // them to their content.
                colArray[m].setWidth(width / colArray.length);
                colArray[m].setToolTipText(String.valueOf(String.valueOf(this.dir == 128?"\u9806\u5411":"\u9006\u5411")) + "\u6392\u5E8F");
                SortHandler3 sortLstn = new SortHandler3(this , i1);
                colArray[m].addListener(SWT.Selection, sortLstn);
            }

        // The first column starts as the sort column, in ascending order.
        this.table.setSortColumn(colArray[0]);
        this.table.setSortDirection(128);
        this.table.setFont(Bootstrap.userSession.getFont(11));
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.addListener(SWT.SetData, new ItemPopulateListener(this));
        this.table.addListener(SWT.MouseDown, new CellClickListener11(this));
        this.table.addListener(SWT.MeasureItem, new RowHeightListener33(this));
        // models always holds at least the appended entry, so this button is always created; its
        // listener receives the model list that maps range rows to columns.
        if(models.size() > 0) {
            Button requestBtn = new Button(this.group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
            GridData btnGridData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
            requestBtn.setLayoutData(btnGridData);
            requestBtn.setFont(Bootstrap.userSession.getFont(10));
            requestBtn.setImage(Bootstrap.displayState.imageByName("Range"));
            requestBtn.setText("\u986F\u793A\u7BC4\u570D\u8A2D\u5B9A");
            requestBtn.setCursor(this.cursor);
            requestBtn.addSelectionListener(new FilterSelectionListener6(this, models));
        }
            // Labels and images are paired by index with the nine toolbar slots, so both arrays
            // must keep the same order and at least nine entries for the loop below.
            String[] btnNames = new String[]{
                    "\u6574\u7406", "\u4E0A\u9801", "\u4E0B\u9801", "\u6700\u524D\u7AEF", "\u6700\u672B\u7AEF", "\u65B0\u589E", "\u522A\u9664", "\u8F49\u6A94", "\u96E2\u958B"};
            Image[] imgArray = new Image[]{
                    Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")};
            Composite composite1 = new Composite(this.shell, SWT.NONE);
            composite1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Nine equal-width grid cells, one per toolbar.
            composite1.setLayout(new GridLayout(9, true));
            composite1.addPaintListener(new GradientPainter8(this));
            ToolBar[] toolbarArray = new ToolBar[9];
            for(int n = 0; n < 9; ++n) {
                toolbarArray[n] = new ToolBar(composite1, SWT.FLAT);
                toolbarArray[n].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolbarArray[n].setFont(Bootstrap.userSession.getFont(12));
                toolbarArray[n].setBackground(new Color(this.display, new RGB(255, 128, 0)));
                toolbarArray[n].setCursor(this.cursor);
                ToolItem tLocal = new ToolItem(toolbarArray[n], SWT.PUSH);
                tLocal.setText(btnNames[n]);
                tLocal.setImage(imgArray[n]);
                // Each item gets its own listener together with the item and the window title.
                tLocal.addSelectionListener(new ToolItemListener6(this, tLocal, title));
            }

            this.shell.addListener(SWT.Traverse, new ShellResizeListener4(this));
            this.shell.open();
            // Selects the last row, which is the totals row after a successful load, so the view
            // opens at the bottom.
            this.selectedIndex = this.rows.size() > 0?-1 + this.rows.size():0;
            this.fillTable();
            // Dispatches pending events, sleeps when none are queued, and stops once the shell is
            // disposed.
            while(true) {
                if(this.shell.isDisposed()) {
                    break;
                }

                if(this.display.readAndDispatch()) {
                    continue;
                }
                this.display.sleep();
            }
        }catch(Exception e){
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        parentShell.setEnabled(true);
    }

    final void packColumns(Table target) {
        TableColumn[] colArray = target.getColumns();
        int i = 0;
        for(int j = colArray.length; i < j; ++i) {
            colArray[i].pack();
        }

        this.rowsPerPage = (target.getBounds().height - target.getHeaderHeight() + target.getItemHeight() - 1) / (target.getItemHeight() + target.getGridLineWidth());
    }

    /**
     * Rebuilds every item from rows; redraw is suspended while items are added, so the table
     * repaints once at the end.
     */
    final void fillTable() {
        this.table.removeAll();
        this.table.setRedraw(false);
        for(int i = 0; i < this.rows.size(); ++i) {
            TableItem ti = new TableItem(this.table, SWT.NONE);
            ti.setText((String[])this.rows.get(i));
            // Any value other than "0" in column 11 colours the row red. The totals row leaves
            // that cell empty, which is not "0", so it turns red by this check as well as the
            // next.
            if(!ti.getText(11).equals("0")) {
                ti.setForeground(new Color(this.display, new RGB(255, 0, 0)));
            }

            // The totals row is recognised by the fixed first-cell text set in queryRowsWithTotal.
            if(ti.getText(0).equals("\u5408\u8A08")) {
                ti.setForeground(new Color(this.display, new RGB(255, 0, 0)));
            }
        }

        this.table.setRedraw(true);
        // Scrolling and selection happen before packing, so packColumns measures the filled table.
        this.table.setTopIndex(this.selectedIndex);
        this.table.setSelection(this.selectedIndex);
        this.packColumns(this.table);
        // The count subtracts one to leave out the totals row.
        this.group.setText("總筆數 " + (-1 + this.rows.size()));
    }

    /**
     * Resets rows to an empty Vector and shows a centred 500x60 popup with a 0-100 progress bar.
     * It then starts LoadThread12 with the display, bar and popup, and spins the event loop until
     * the popup is disposed. It returns whatever rows holds at that point, so the result is empty
     * unless rows was filled or replaced while the popup was open; exceptions are ignored and give
     * the same result.
     */
    final Vector loadRows() {
        this.rows = new Vector();
        try {

            final Display defaultDisplay = Display.getDefault();
            final Shell popup = new Shell(SWT.BORDER);
            Monitor[] monitors = defaultDisplay.getMonitors();
            popup.setSize(500, 60);
            // Centres the popup on the first monitor; each offset is (monitor size - popup size) /
            // 2, clamped at 0.
            popup.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            popup.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            popup.addPaintListener(new ProgressPaintListener9(this, popup, defaultDisplay));
            ProgressBar progressbar = new ProgressBar(popup, SWT.HORIZONTAL);
            progressbar.setMinimum(0);
            progressbar.setMaximum(100);
            progressbar.setSelection(0);
            progressbar.setBounds(6, 6, 488, 48);
            progressbar.addPaintListener(new LoadProgressPainter2(this, progressbar, defaultDisplay));
            // The worker starts before the popup opens, and loadRows returns only once the popup
            // is disposed.
            new LoadThread12(this, defaultDisplay, progressbar, popup).start();
            popup.setActive();
            popup.open();
            while(true) {
                if(popup.isDisposed()) {
                    break;
                }

                if(defaultDisplay.readAndDispatch()) {
                    continue;
                }
                defaultDisplay.sleep();
            }
        }catch(Exception e){
        }

        return this.rows;
    }

    /**
     * Counts the filtered rows, then reads them all ordered by the key columns, converting each
     * cell by its definition and moving the bar as a percentage of the count. The sums of columns
     * 6 and 8 are appended as a final totals row. On a database or parse error it logs, shows an
     * error box and returns the rows read so far, without a totals row.
     */
    final Vector queryRowsWithTotal(ProgressBar bar) {
        Vector vector = new Vector();
        Statement stmt = null;
        try {
            stmt = this.conn.createStatement();
            // An empty whereClause yields a single space, so the concatenated SQL keeps its
            // spacing.
            String where = this.whereClause.length() == 0?" ":new StringBuilder(" where ").append(this.whereClause).toString();
            int rc = 0;
            // The count only scales the progress bar; it stays 0 when no count row comes back,
            // which switches the updates off.
            ResultSet rst = stmt.executeQuery("SELECT count(*) FROM " + this.tableName + where);
            if(rst.next()) {
                rc = rst.getInt(1);
            }

            rst.close();
            int rc1 = 0;
            String orderBy = " order by ";
            // Key column names in sortKeys order; keys a and b give " order by a,b" once the
            // trailing comma is removed.
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                orderBy = String.valueOf(String.valueOf(orderBy)) + ((String[])this.sortKeys.get(i))[1] + ",";
            }

            if(orderBy.endsWith(",")) {
                orderBy = orderBy.substring(0, orderBy.length() - 1);
            }

            int n = 0;
            int m = 0;
            rst = stmt.executeQuery("select * from " + this.tableName + where + orderBy);
            while(true) {
                if(!rst.next()) {
                    rst.close();
                    // The totals row has twelve cells: the label first, quantity sum n at index 6,
                    // amount sum m at index 8, and the rest empty.
                    vector.addElement(new String[]{
                            "\u5408\u8A08", "", "", "", "", "", String.valueOf(n), "", String.valueOf(m), "", "", ""});
                    break;
                }
                // Progress uses integer math: with 200 rows, the 50th gives 50 * 100 / 200 = 25
                // percent. The rc guard avoids dividing by zero.
                if(rc > 0) {
                    ++rc1;
                    int l = rc1 * 100 / rc;
                    bar.setSelection(l);
                }

                String[] ss = new String[this.columns.size()];
                for(int j = 0; j < this.columns.size(); ++j) {
                    // The scale comes from slot 5, or 0 when that slot is blank.
                    int k = ((String[])this.columns.get(j))[5].length() > 0?Integer.valueOf(((String[])this.columns.get(j))[5]):0;
                    // numeric columns are read as double and formatted to that scale; every other
                    // column goes through the encoding-aware string reader.
                    if(((String[])this.columns.get(j))[3].startsWith("numeric")) {
                        ss[j] = DataUtil.formatDecimal(rst.getDouble(j + 1), k);
                    } else {
                        ss[j] = DbUtil.getStringByIndex(rst, j + 1, this.encoding);
                    }

                    // Columns 6 and 8 must hold plain integer text; anything else throws
                    // NumberFormatException and ends the read in the catch block.
                    if(j == 6) {
                        n += Integer.valueOf(ss[j]).intValue();
                    } else if(j == 8) {
                        m += Integer.valueOf(ss[j]).intValue();
                    }
                }

                vector.addElement(ss);
            }
        }catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            MessageBox messageBox = new MessageBox(bar.getShell(), SWT.ICON_ERROR | SWT.OK);
            messageBox.setText("提示訊息");
            messageBox.setMessage("讀取資料失敗\n\n存取資料庫有誤\n");
            messageBox.open();
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
        return vector;
    }

    /**
     * Writes the selected table row back with one UPDATE. Returns 1 when the update ran, and 0
     * when the edited key values match an existing row, in which case nothing is written. Returns
     * -1 when any step throws, after a rollback.
     */
    final int saveRow(int selection) {
        int result = 0;
        Statement stmt = null;
        try {
            stmt = this.conn.createStatement();
            boolean changed = false;
            // Copies each key cell from the table into slot 10 and flags a change when it differs
            // from the stored value in slot 9.
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                String[] ss = (String[])this.sortKeys.get(i);
                int j = Integer.valueOf(((String[])this.sortKeys.get(i))[8]);
                ss[10] = this.table.getItem(selection).getText(j);
                this.sortKeys.set(i, ss);
                if(!ss[9].equals(ss[10])) {
                    changed = true;
                }
            }

            boolean exists = false;
            // The duplicate check runs only when a key changed; unchanged keys go straight to the
            // update.
            if(changed) {
                String where = " where ";
                for(int j = 0; j < this.sortKeys.size(); ++j) {
                    String[] key = (String[])this.sortKeys.get(j);
                    where = String.valueOf(String.valueOf(where)) + key[1] + "=?" + " and ";
                }

                // Drops the trailing "and ", so keys a and b give " where a=? and b=? ".
                if(where.endsWith("and ")) {
                    where = where.substring(0, where.length() - 4);
                }

                PreparedStatement checkstmt = this.conn.prepareStatement("SELECT * FROM " + this.tableName + " " + where);
                try {
                    for(int j = 0; j < this.sortKeys.size(); ++j) {
                        // New key values are bound as strings whatever the column type.
                        checkstmt.setString(j + 1, ((String[])this.sortKeys.get(j))[10]);
                    }

                    ResultSet rst = checkstmt.executeQuery();
                    exists = rst.next();
                    rst.close();
                } finally {
                    checkstmt.close();
                }
            }

            // Parameters 1 to columnCount take the row's cells in column order; the old key values
            // follow from columnCount + 1, so the update finds the row by its previous key.
            if(!exists) {
                PreparedStatement prepstmt = this.conn.prepareStatement(this.updateSql);
                int m = 0;
                double d = 0.0;
                for(int l = 0; l < this.table.getColumnCount(); ++l) {
                    String value = this.table.getItems()[selection].getText(l);
                    String[] column = (String[])this.columns.get(l);
                    String type = column[3];
                    int k = Integer.valueOf(column[5]);
                    // Integer-like types, double included, are parsed as int with blank treated as
                    // 0; text that is not a plain integer throws, and the method returns -1.
                    if(type.startsWith("int") || type.startsWith("smallint") || type.startsWith("double")) {
                        value = value.length() == 0?"0":value;
                        prepstmt.setInt(l + 1, Integer.valueOf(value));
                    } else if(type.startsWith("numeric")) {
                        value = value.length() == 0?"0":value;
                        prepstmt.setDouble(l + 1, DataUtil.roundTo(Double.valueOf(value), k));
                    } else {
                        prepstmt.setString(l + 1, value);
                    }

                    // Quantity (column 6) and price (column 7, rounded to five places) are
                    // captured as the loop passes them, so both are known when it reaches column
                    // 8.
                    if(l == 6) {
                        m = value.length() == 0?0:Integer.valueOf(value).intValue();
                        continue;
                    }

                    if(l == 7) {
                        d = value.length() == 0?0.0:DataUtil.roundTo(Double.valueOf(value).doubleValue(), 5);
                        continue;
                    }

                    // Column 8 is recomputed as quantity times price rounded to whole units,
                    // written back to the cell, and rebound as parameter 9 over the value the
                    // generic branch bound; quantity 3 and price 12 give 36.
                    if(l == 8) {
                        int o = (int)DataUtil.multiplyRound(m, d, 0);
                        this.table.getItems()[selection].setText(l, String.valueOf(o));
                        prepstmt.setInt(l + 1, o);
                    }
                }

                // Old key values from slot 9 are bound by type, using each key's scale from slot
                // 5.
                for(int k = 0; k < this.sortKeys.size(); ++k) {
                    String s = ((String[])this.sortKeys.get(k))[3];
                    int scale = Integer.valueOf(((String[])this.sortKeys.get(k))[5]);
                    if(s.startsWith("int")) {
                        prepstmt.setInt(k + this.table.getColumnCount() + 1, Integer.valueOf(((String[])this.sortKeys.get(k))[9]));
                    } else if(s.startsWith("numeric")) {
                        prepstmt.setDouble(k + this.table.getColumnCount() + 1, DataUtil.roundTo(Double.valueOf(((String[])this.sortKeys.get(k))[9]), scale));
                    } else {
                        prepstmt.setString(k + this.table.getColumnCount() + 1, ((String[])this.sortKeys.get(k))[9]);
                    }
                }

                prepstmt.addBatch();
                // Auto-commit is off only around the batch; under JDBC rules, turning it back on
                // commits the pending work, and a failure before that reaches the catch and its
                // rollback.
                conn.setAutoCommit(false);
                prepstmt.executeBatch();
                conn.setAutoCommit(true);
                prepstmt.close();
                result = 1;
                String shift = this.table.getItem(selection).getText(0);
                String floor = this.table.getItem(selection).getText(4);
                // A correction record is written only when cell 0 is exactly nine characters long
                // and cell 4 is non-empty; the first three characters of cell 0 are passed along
                // with cell 4.
                if(shift.length() == 9 && floor.length() > 0) {
                    DbUtil.insertPrdCorrect(shift.substring(0, 3), floor);
                }
            }
        }catch(Exception e){
            result = -1;
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Inserts a one-unit sale, with name and price from lookupProduct. row must hold shift, dot,
     * tran_time, seq and id as strings at indexes 0 to 4. Returns true only when no record with
     * the same shift, dot, tran_time and seq existed and the insert ran.
     */
    final boolean insertRecord(Vector row) {
        boolean inserted = false;
        PreparedStatement stmt = null;
        try {
            ResultSet rst = null;
            String shift = (String)row.get(0);
            String dot = (String)row.get(1);
            String tran_time = (String)row.get(2);
            int seq = Integer.valueOf((String)row.get(3));
            String id = (String)row.get(4);
            // The product table is chosen by the first three characters of shift, so a shift
            // shorter than three characters throws and the method returns false.
            String[] ss = lookupProduct(id, shift.substring(0, 3));
            String name = ss[0];
            // An unknown product comes back with an empty price, which Double.valueOf rejects, so
            // nothing is inserted. The price is rounded to whole units, and for quantity 1 the
            // amount equals it.
            double d = DataUtil.roundTo(Double.valueOf(ss[1]), 0);
            int price = (int)DataUtil.multiplyRound(1.0D, d, 0);
            String selectSql = "SELECT * FROM " + this.tableName + " where shift=? and " + "dot" + "=? and " + "tran_time" + "=? and " + "seq" + "=?";
            stmt = this.conn.prepareStatement(selectSql);
            stmt.setString(1, shift);
            stmt.setString(2, dot);
            stmt.setString(3, tran_time);
            stmt.setInt(4, seq);
            rst = stmt.executeQuery();
            boolean exists = rst.next();
            rst.close();
            // When the key already exists, nothing is written and the method returns false.
            if(!exists) {
                String insertSql = "insert into " + this.tableName + " (" + "shift" + "," + "dot" + "," + "tran_time" + "," + "seq" + "," + "id" + "," + "name" + "," + "qty" + "," + "price" + "," + "amt" + ") values (?,?,?,?,?,?,?,?,?)";
                PreparedStatement prepstmt = this.conn.prepareStatement(insertSql);
                prepstmt.setString(1, shift);
                prepstmt.setString(2, dot);
                prepstmt.setString(3, tran_time);
                prepstmt.setInt(4, seq);
                prepstmt.setString(5, id);
                prepstmt.setString(6, name);
                prepstmt.setInt(7, 1);
                prepstmt.setDouble(8, d);
                prepstmt.setInt(9, price);
                prepstmt.addBatch();
                conn.setAutoCommit(false);
                prepstmt.executeBatch();
                conn.setAutoCommit(true);
                prepstmt.close();
                inserted = true;
                // Follows the same correction rule as saveRow, but passes the product id.
                if(shift.length() == 9 && id.length() > 0) {
                    DbUtil.insertPrdCorrect(shift.substring(0, 3), id);
                }
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return inserted;
    }

    /**
     * Deletes one record for each entry of keyRows, a String[] of key values in sortKeys order,
     * all in a single batch. Each corrections pair is passed to DbUtil.insertPrdCorrect only after
     * the batch has run. Returns true once the batch ran, or false after logging and a rollback.
     */
    final boolean deleteRecords(Vector keyRows, Vector corrections) {
        boolean deleted = false;
        try {
            String sql = "delete from " + this.tableName + " where ";
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                String[] ss = (String[])this.sortKeys.get(i);
                sql = String.valueOf(String.valueOf(sql)) + ss[1] + "=? and ";
            }

            if(sql.endsWith("and ")) {
                sql = sql.substring(0, sql.length() - 4);
            }

            PreparedStatement prepstmt = this.conn.prepareStatement(sql);
            for(int i = 0; i < keyRows.size(); ++i) {
                // Each value is bound by the type and scale of the key column at the same
                // position.
                for(int j = 0; j < ((String[])keyRows.get(i)).length; ++j) {
                    String s = ((String[])this.sortKeys.get(j))[3];
                    int k = Integer.valueOf(((String[])this.sortKeys.get(j))[5]);
                    if(s.startsWith("int")) {
                        prepstmt.setInt(j + 1, Integer.valueOf(((String[])keyRows.get(i))[j]));
                    } else if(s.startsWith("numeric")) {
                        prepstmt.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String[])keyRows.get(i))[j]), k));
                    } else {
                        prepstmt.setString(j + 1, ((String[])keyRows.get(i))[j]);
                    }
                }

                prepstmt.addBatch();
            }

            // The deletes commit together when auto-commit is restored; a failure before that goes
            // to the rollback in the catch.
            conn.setAutoCommit(false);
            prepstmt.executeBatch();
            conn.setAutoCommit(true);
            prepstmt.close();
            deleted = true;

            // Runs only after the delete has committed; if a correction throws, deleted stays true
            // and the method still returns true.
            for(int i = 0; i < corrections.size(); ++i) {
                DbUtil.insertPrdCorrect(((String[])corrections.get(i))[0], ((String[])corrections.get(i))[1]);
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        }

        return deleted;
    }

    /**
     * Reads the name and price of id from the product table named d_prd_ plus tcls, restricted to
     * class 104, over the report connection. Returns {name, price} with price as integer text;
     * both are empty when the table is missing, no row matches or the query fails.
     */
    static String[] lookupProduct(String id, String tcls) {
        String name = "";
        String price = "";
        PreparedStatement stmt = null;

        try {
            String prdTable = "d_prd_" + tcls;
            if(DbUtil.tableExists(Bootstrap.getReportConnection(), prdTable)) {
                stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + prdTable + " where " + "id" + "=?" + " and (" + "class" + "=\'104\')");
                stmt.setString(1, id);
                ResultSet rst = stmt.executeQuery();
                if(rst.next()) {
                    name = rst.getString("name");
                    price = String.valueOf(rst.getInt("price"));
                }

                rst.close();
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return new String[]{name, price};
    }
}
