/*
 * Shows stored-value account records from one database table, either for all customers or for the
 * single customer in custId, with a totals row at the end. The constructor loads the rows behind a
 * progress popup, builds the window, fills the table through refreshTable and then runs the SWT
 * event loop itself, so it returns only after the window is closed. The listener classes receive
 * this instance and read or replace its package-private fields, chiefly table, rows, dir and
 * shell. rows is the shared state that sorting replaces and refreshTable redraws. title, tableName
 * and custId are static, so every instance shares them.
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

/**
 * Although it extends Thread, the window is built and run entirely inside the constructor on the
 * calling thread, which blocks until the window is disposed.
 */
public final class CustomerStrdWindow extends Thread implements Runnable {
    Shell shell;
    Display display;
    private Cursor cursor;
    SwtImageBuffer dataHolder = new SwtImageBuffer();
    Table table;
    /**
     * Each element is a 12-string row in column order, and after a load the totals row comes last.
     * SortTask7 replaces this vector and refreshTable rebuilds the table from it.
     */
    Vector<String[]> rows;
    private Connection conn;
    /**
     * Rows that fit in the table's visible height, recomputed by fitColumns; the value is 20 only
     * until the first refresh.
     */
    int rowsPerPage = 20;
    /**
     * Static, so the most recent constructor call sets these for every instance.
     */
    private static String title = ""; // NOI18N
    private static String tableName = ""; // NOI18N
    private static String sessionUser = ""; // NOI18N
    private static String sessionRole = ""; // NOI18N
    private static String sessionBranch = ""; // NOI18N
    /**
     * Empty means every customer; otherwise the queries bind it as the cust_id filter and the
     * shell title shows it.
     */
    static String custId = ""; // NOI18N
    /**
     * Current sort direction, SWT.UP or SWT.DOWN. SortTask7 sets it, and the header tooltips and
     * the sort popup's text read it.
     */
    int dir = SWT.UP;

    /**
     * Order matters: conn, tableName and custId must be set before loadDataWithProgress, because
     * queryRows reads them. An exception while building or running the window is only logged,
     * after which the parent is enabled again.
     */
    public CustomerStrdWindow(final Shell parent, final String title, final String custId) {
        conn = Bootstrap.getReportConnection();
        tableName = "s_cust_strd"; // NOI18N
        CustomerStrdWindow.custId = custId;
        // loadDataWithProgress blocks on its popup's own event loop and returns the rows field, so
        // this keeps whatever was stored there while the popup ran.
        rows = loadDataWithProgress();
        CustomerStrdWindow.title = title;
        try {
            this.display = Display.getDefault();
            shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
            cursor = new Cursor(display, SWT.CURSOR_HAND);
            int shellWidth;
            int shellHeight;
            final Monitor[] monitor = display.getMonitors();
            shellWidth = monitor[0].getBounds().width;
            // Height is 95% of the first monitor, with a floor of 738. A 1080-pixel monitor gives
            // 1026; a 768-pixel one gives 729, which is raised to 738.
            shellHeight = (int) (monitor[0].getBounds().height * 0.95);
            if (shellHeight <= 738) {
                shellHeight = 738;
            }
            shell.setLayout(new GridLayout(1, false));
            shell.setSize(shellWidth, shellHeight);
            // Width equals the monitor width, so x is the monitor's left edge. y centres the
            // window vertically, e.g. (1080 − 1026) / 2 = 27, and Math.max keeps it at the top
            // edge when the window is taller than the monitor.
            int x = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - shellWidth) / 2);
            int y = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - shellHeight) / 2);
            shell.setBounds(x, y, shellWidth, shellHeight);
            shell.setBackground(new Color(display, new RGB(255, 128, 64)));
            shell.setText(title);
            final Composite composite = new Composite(shell, SWT.NONE);
            composite.setLayout(new FillLayout(SWT.HORIZONTAL));
            GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
            composite.setLayoutData(data);
            // This GridLayout replaces the FillLayout set just above, so the group's GridData is
            // what sizes it.
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            composite.setLayout(layout);
            final Group group = new Group(composite, SWT.NONE);
            group.setLayout(new GridLayout(1, false));
            data = new GridData(SWT.FILL, SWT.FILL, false, true);
            group.setLayoutData(data);
            group.setText(""); // NOI18N
            group.setEnabled(true);
            // SWT.CHECK adds a checkbox to each row and SWT.SINGLE allows one selected row; the
            // SetData listener below serves the SWT.VIRTUAL style.
            table = new Table(group, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.CHECK | SWT.SINGLE);
            data = new GridData(GridData.FILL_BOTH);
            table.setLayoutData(data);
            table.setBackground(new Color(display, new RGB(255, 255, 208)));
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            // Twelve headers, matching the twelve strings per row built in queryRows.
            final String[] headers = { "客戶編號", "公司簡稱", "起始月份", "結束月份", "儲值加值", "加油金額", "折讓金額", "儲值結餘", "安全值", "計算時間", "註記",
                    "作廢日期" }; // NOI18N
            int headerCount = 0;
            final TableColumn[] column = new TableColumn[12];
            for (int iColIndex = 0; iColIndex < 12; iColIndex++) {
                // Copied on each pass so each SortListener receives its own column index.
                headerCount = iColIndex;
                // Columns 2 and 3 (the months) are centred, 4 to 8 (the amounts and the safety
                // value) are right-aligned, and the rest are left-aligned.
                if ((iColIndex > 1) && (iColIndex < 9)) {
                    if ((iColIndex != 2) && (iColIndex != 3)) {
                        column[iColIndex] = new TableColumn(table, SWT.RIGHT);
                    } else {
                        column[iColIndex] = new TableColumn(table, SWT.CENTER);
                    }
                } else {
                    column[iColIndex] = new TableColumn(table, SWT.LEFT);
                }
                column[iColIndex].setResizable(true);
                column[iColIndex].setText(headers[iColIndex]);
                // Initial equal widths, e.g. (1920 − 60) / 12 = 155; fitColumns later packs every
                // column to its content.
                column[iColIndex].setWidth((shellWidth - 60) / column.length);
                // Computed once here, while dir is still SWT.UP.
                column[iColIndex].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序"); // NOI18N
                final SortListener sortListener = new SortListener(this, headerCount);
                column[iColIndex].addListener(SWT.Selection, sortListener);
            }
            // Marks column 0 as ascending, matching the query's order by cust_id, month1.
            table.setSortColumn(column[0]);
            table.setSortDirection(SWT.UP);
            table.setFont(Bootstrap.userSession.getFont(12));
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
            table.addListener(SWT.SetData, new TableItemFiller2(this));
            table.addListener(SWT.MouseDown, new TableClickListener4(this));
            table.addListener(SWT.MeasureItem, new RowHeightListener25(this));
            final Button btnConvertor = new Button(group, SWT.PUSH | SWT.CENTER | SWT.BORDER);
            data = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
            btnConvertor.setLayoutData(data);
            btnConvertor.setFont(Bootstrap.userSession.getFont(10));
            btnConvertor.setImage(Bootstrap.displayState.imageByName("Fast")); // NOI18N
            btnConvertor.setText("簽帳客戶快速轉為儲值客戶"); // NOI18N
            btnConvertor.setCursor(cursor);
            btnConvertor.addSelectionListener(new CustomerConvertListener(this));
            // Labels pair by index with the seven images below and with the seven equal-width
            // cells of the grid; index 4 is settlement.
            final String[] toolParameters = { "整理", "新增", "刪除", "計算儲值餘額", "結算", "轉檔", "離開" }; // NOI18N
            final Image[] toolImage = { Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), // NOI18N
                    Bootstrap.displayState.imageByName("Recal"), Bootstrap.displayState.imageByName("Recal"), Bootstrap.displayState.imageByName("Excel"), // NOI18N
                    Bootstrap.displayState.imageByName("Quit") }; // NOI18N
            final Composite c = new Composite(shell, SWT.NONE);
            data = new GridData(GridData.FILL_HORIZONTAL);
            c.setLayoutData(data);
            c.setLayout(new GridLayout(7, true));
            c.addPaintListener(new BackgroundPaintListener2(this));
            final ToolBar[] toolBar = new ToolBar[toolParameters.length];
            for (int ji = 0; ji < toolParameters.length; ji++) {
                toolBar[ji] = new ToolBar(c, SWT.FLAT);
                data = new GridData(SWT.CENTER, SWT.MIN, true, true, 1, 1);
                toolBar[ji].setLayoutData(data);
                toolBar[ji].setFont(Bootstrap.userSession.getFont(12));
                toolBar[ji].setBackground(new Color(display, new RGB(255, 128, 0)));
                toolBar[ji].setCursor(cursor);
                final ToolItem item = new ToolItem(toolBar[ji], SWT.PUSH);
                item.setText(toolParameters[ji]);
                item.setImage(toolImage[ji]);
                if (ji == 4) {
                    // settlement is disabled for these stations
                    if ("HHA91-GGA61-GGA84-GGA88".contains(Bootstrap.settings.stationCode)) {
                        toolBar[ji].setEnabled(false);
                    }
                }
                item.addSelectionListener(new ToolbarSelectionListener9(this, item, title));
            }
            shell.addListener(SWT.Traverse, new DetailSuppressListener3(this));
            shell.open();
            // Runs after the shell is sized and open, so fitColumns measures the table at its
            // displayed height.
            refreshTable();
            // Blocks the constructor until the window is disposed.
            while (shell.isDisposed() == false) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception e) {
            // Stack frame 1 is the current method, so the log names the constructor.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e); // NOI18N
        }
        parent.setEnabled(true);
    }

    final void fitColumns(final Table table) {
        for (final TableColumn iCol : table.getColumns()) {
            iCol.pack();
        }
        rowsPerPage = ((table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table
                .getGridLineWidth()));
    }

    /**
     * Rebuilds every item from rows with redraw switched off, so the table repaints once rather
     * than once per item.
     */
    final void refreshTable() {
        table.removeAll();
        table.setRedraw(false);
        for (int iRowCount = 0; iRowCount < rows.size(); iRowCount++) {
            final TableItem item = new TableItem(table, SWT.NONE);
            item.setText(rows.get(iRowCount));
            // A negative balance in column 7 turns the row blue. The totals check comes second, so
            // a negative total still shows red.
            if (item.getText(7).startsWith("-")) { // NOI18N
                item.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
            }
            if (item.getText(0).equals("合計")) { // NOI18N
                item.setForeground(display.getSystemColor(SWT.COLOR_RED));
            }
        }
        table.setRedraw(true);
        // The count includes the totals row, so 10 records show 11.
        shell.setText(title
                + (custId.length() == 0 ? "" : "(客戶編號 " + custId + ")") + " 總筆數 " + rows.size()); // NOI18N
        fitColumns(table);
    }

    /**
     * Resets rows, shows a 500 by 60 popup with a progress bar centred on the first monitor,
     * starts ProgressThread7, and spins the event loop until the popup is disposed, then returns
     * rows. An exception here is discarded, and whatever rows holds is returned.
     */
    final Vector loadDataWithProgress() {
        // Starting from an empty vector means a load that adds nothing yields an empty table
        // instead of the previous rows.
        rows = new Vector();
        try {
            final Display display = Display.getDefault();
            final Shell shell = new Shell(SWT.BORDER);
            final Monitor[] monitor = display.getMonitors();
            final int shellWidth = 500;
            final int shellHeight = 60;
            // Centres the popup; on a 1920 by 1080 monitor, x = (1920 − 500) / 2 = 710 and y =
            // (1080 − 60) / 2 = 510.
            final int x = monitor[0].getBounds().x
                    + Math.max(0, (monitor[0].getBounds().width - shellWidth) / 2);
            final int y = monitor[0].getBounds().y
                    + Math.max(0, (monitor[0].getBounds().height - shellHeight) / 2);
            shell.setSize(shellWidth, shellHeight);
            shell.setBounds(x, y, shellWidth, shellHeight);
            shell.setBackground(new Color(display, new RGB(64, 128, 128)));
            shell.addPaintListener(new BorderPaintListener11(this, shell, display));
            final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // The 6-pixel inset on each side fits the 500 by 60 popup: 6 + 488 + 6 across and 6 +
            // 48 + 6 down.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new ProgressPaintListener5(this, bar, display));
            final Thread thread = new ProgressThread7(this, display, bar, shell);
            thread.start();
            shell.setActive();
            shell.open();
            while (shell.isDisposed() == false) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception e) {
        }
        return rows;
    }

    /**
     * Counts the matching records first so the bar can show progress, then reads them ordered by
     * cust_id and month1. Each record becomes a 12-string row, with the customer name looked up as
     * column 1, and a totals row is appended. On an exception the error is logged and the rows
     * read so far are returned without a totals row.
     */
    final Vector queryRows(final ProgressBar bar) {
        final Vector result = new Vector();
        PreparedStatement stmt = null;
        try {
            // The table name is concatenated into the SQL, while custId is bound as a parameter.
            final String filter = custId.length() > 0 ? " where cust_id=?" : ""; // NOI18N
            int recordCount = 0;
            stmt = conn.prepareStatement("SELECT count(*) FROM " + tableName + " " + filter); // NOI18N
            if (custId.length() > 0) {
                stmt.setString(1, custId);
            }
            ResultSet resultSet = stmt.executeQuery();
            if (resultSet.next()) {
                recordCount = resultSet.getInt(1);
            }
            resultSet.close();
            stmt.close();
            int iRecord = 0;
            int accumulateMoney= 0;
            int accumulateOil = 0;
            int accumulateDiscount = 0;
            int accumulateBalance = 0;
            stmt = conn.prepareStatement("select * from " + tableName + filter + " order by cust_id,month1"); // NOI18N
            if (custId.length() > 0) {
                stmt.setString(1, custId);
            }
            resultSet = stmt.executeQuery();
            while (resultSet.next()) {
                // Skipped when the count is zero, which avoids a division by zero. For example,
                // record 3 of 8 sets the bar to 300 / 8 = 37.
                if (recordCount > 0) {
                    iRecord++;
                    bar.setSelection((iRecord * 100) / recordCount);
                }
                String cust_id = resultSet.getString(1);
                String month1 = resultSet.getString(2);
                String month2 = resultSet.getString(3);
                int money_in = resultSet.getInt(4);
                int oil = resultSet.getInt(5);
                int discount = resultSet.getInt(6);
                int balance = resultSet.getInt(7);
                int safe = resultSet.getInt(8);
                String ref_time = resultSet.getString(9);
                String reference = resultSet.getString(10);
                String cancel_time = resultSet.getString(11);
                // The totals are int sums, so they wrap past Integer.MAX_VALUE.
                accumulateMoney += money_in;
                accumulateOil += oil;
                accumulateDiscount += discount;
                accumulateBalance += balance;
                // One name lookup per record.
                String name = StrdRepository.getCustomerName(cust_id);
                final String[] row = new String[12];
                row[0] = cust_id;
                row[1] = name;
                row[2] = month1;
                row[3] = month2;
                row[4] = String.valueOf(money_in);
                row[5] = String.valueOf(oil);
                row[6] = String.valueOf(discount);
                row[7] = String.valueOf(balance);
                row[8] = String.valueOf(safe);
                row[9] = ref_time;
                row[10] = reference;
                row[11] = cancel_time;
                result.addElement(row);
            }
            resultSet.close();
            final String[] accumulate = new String[12];
            accumulate[0] = "合計"; // NOI18N
            accumulate[1] = ""; // NOI18N
            accumulate[2] = ""; // NOI18N
            accumulate[3] = ""; // NOI18N
            accumulate[4] = String.valueOf(accumulateMoney);
            accumulate[5] = String.valueOf(accumulateOil);
            accumulate[6] = String.valueOf(accumulateDiscount);
            accumulate[7] = String.valueOf(accumulateBalance);
            accumulate[8] = ""; // NOI18N
            accumulate[9] = ""; // NOI18N
            accumulate[10] = ""; // NOI18N
            accumulate[11] = ""; // NOI18N
            result.addElement(accumulate);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e); // NOI18N
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Writes the shown values of table row rowIndex back to the record whose key is given by
     * cust_id, month1 and month2. The key comes from the arguments rather than the table text, so
     * the months themselves can be changed. Columns 2 to 11 fill placeholders 1 to 10 (ji − 1):
     * the two months, five amounts bound as int with empty text as 0, then ref_time, mark and
     * cancel_time. Columns 0 and 1 are not written. Non-numeric amount text throws, and the error
     * is logged and rolled back.
     */
    final void updateRow(final int rowIndex, final String cust_id, final String month1, final String month2) {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            final String query = "update " + tableName + " set month1=?,month2=?,"
                    + "strd_in=?,strd_out=?,strd_discount=?,strd_balance=?,strd_safe=?,"
                    + "ref_time=?,mark=?,cancel_time=?"
                    + " where cust_id=? and month1=? and month2=?"; // NOI18N
            final PreparedStatement ps = conn.prepareStatement(query);
            for (int ji = 2; ji < table.getColumnCount(); ji++) {
                final String item_text = table.getItems()[rowIndex].getText(ji);
                if ((ji >= 4) && (ji <= 8)) {
                    ps.setInt(ji - 1,
                            item_text.length() == 0 ? 0 : Integer.valueOf(item_text).intValue());
                } else {
                    ps.setString(ji - 1, item_text);
                }
            }
            ps.setString(11, cust_id);
            ps.setString(12, month1);
            ps.setString(13, month2);
            ps.addBatch();
            // Auto-commit is turned off only around the batch and restored after it; on a failure
            // the catch rolls back and restores it.
            conn.setAutoCommit(false);
            ps.executeBatch();
            // Under JDBC, switching auto-commit back on during a transaction commits that
            // transaction, so this line commits the batched update.
            conn.setAutoCommit(true);
            ps.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e); // NOI18N
            DbUtil.rollback(conn);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static, so a value set through a setter is seen by every window.
     */
    public static String getSessionUser() {
        return sessionUser;
    }

    public static void setSessionUser(final String session_user) {
        sessionUser = session_user;
    }

    public static String getSessionRole() {
        return sessionRole;
    }

    public static void setSessionRole(final String session_role) {
        sessionRole = session_role;
    }

    public static String getSessionBranch() {
        return sessionBranch;
    }

    public static void setSessionBranch(final String session_branch) {
        sessionBranch = session_branch;
    }
}
