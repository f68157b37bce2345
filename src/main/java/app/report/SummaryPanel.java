/*
 * Builds and runs a window for editing the per-gun meter readings of one shift on one island, kept
 * in the d_gun_shift table, and holds static routines that rewrite those readings and the island's
 * d_cmn summary. The constructor calls loadRows first, which shows a progress shell and starts a
 * ProgressUpdateThread2 worker holding this panel. It then builds the island tab bar, the
 * eleven-column table and the ten-button toolbar, and blocks in its own event loop until the
 * window is disposed. The island code is stored in a static field, so buildSummaryRows,
 * updateTotals and saveShiftSummary's callers here use whichever island the most recent
 * constructor stored. updateTotals writes edited rows back and, when the shared ShiftReportWindow2
 * flag is set, refreshes the island summary.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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

/**
 * Although this extends Thread, all the work shown runs inside the constructor on the calling
 * thread, and the constructor does not return until the window is closed.
 */
public final class SummaryPanel
extends Thread implements Runnable {
    /**
     * The editing shell, created as a child of the caller's shell; its disposal ends the
     * constructor's event loop.
     */
    Shell window;
    /**
     * Assigned only after loadRows has already run, so it holds null while the progress shell is
     * being built.
     */
    Display display;
    /**
     * One hand cursor shared by every toolbar, including the help window's exit button.
     */
    private Cursor cursor;
    /**
     * Static, so opening a second help window replaces the reference to the first one.
     */
    public static Shell helpShell;
    /**
     * Display used by the help window's event loop and its colours.
     */
    private static Display helpDisplay;
    /**
     * The readings table; its rows come from the rows vector, and updateTotals reads its cell text
     * back as numbers.
     */
    Table table;
    /**
     * Group holding the island tab bar above the table.
     */
    private Group tableGroup;
    /**
     * Despite its name, this label shows the island code followed by a fixed suffix at the left of
     * the tab bar.
     */
    Label totalLabel;
    /**
     * Row data as String arrays in table column order, with the total row last; fillTable copies
     * it into the table.
     */
    Vector rows;
    int rowLimit = 20;
    /**
     * Static island code shared by every instance; buildSummaryRows and updateTotals filter on it,
     * and it must be in the same form the tab codes use, since the constructor compares the two
     * directly.
     */
    static String island = "";
    /**
     * Number of island tabs to draw.
     */
    int barCount = 0;
    /**
     * Sold-amount total from the first total row seen; stays empty until fillTable or updateTotals
     * meets a total row, and is never reset afterwards.
     */
    String firstTotalAmt = "";
    /**
     * Sold-amount total from the most recent total row; differing from firstTotalAmt raises the
     * ShiftReportWindow2 flag.
     */
    private String lastTotalAmt = "";
    static boolean busy = false;
    /** Set by the cell click for networked users outside the allowed list: caps the amount correction (column 8). */
    static boolean limitAmountCorrection = false;

    /**
     * Expects the caller to have disabled shell, since it re-enables it at the end whether the
     * window closed normally or building it failed.
     */
    public SummaryPanel(Shell shell, String shift, int count, String island) {
        // A count of 0 means "use the configured slot count", e.g. count 0 with shiftSlots 8 draws
        // eight tabs.
        this.barCount = count == 0 ? Bootstrap.settings.shiftSlots : count;
        // Stored before loadRows, because the row-building query filters on this static field.
        SummaryPanel.island = island;
        // Runs before any window is built, so the progress shell appears and its nested event loop
        // finishes before the editor opens.
        this.rows = this.loadRows(shift);
        try {
            this.display = Display.getDefault();
            this.window = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
            this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
            Monitor[] monitors = this.display.getMonitors();
            // Window size is 90% of the first monitor's width and 85% of its height, e.g. 1920 by
            // 1080 gives 1728 by 918.
            int monitorWidth = (int)((float)monitors[0].getBounds().width * 0.9f);
            int monitorHeight = (int)((float)monitors[0].getBounds().height * 0.85f);
            this.window.setLayout(new GridLayout(1, false));
            this.window.setSize(monitorWidth, monitorHeight);
            // Centres the window on the first monitor, e.g. (1920 - 1728) / 2 = 96 pixels from its
            // left edge; Math.max keeps the offset from going negative.
            int monitorX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - monitorWidth) / 2);
            int monitorY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - monitorHeight) / 2);
            this.window.setBounds(monitorX, monitorY, monitorWidth, monitorHeight);
            this.window.setBackground(new Color(this.display, new RGB(255, 128, 64)));
            // The title carries the shift and island so several panels can be told apart.
            this.window.setText("\u6cb9\u69cd\u7d2f\u8a08\u7de8\u8f2f\u4f5c\u696d( \u73ed\u5225 " + shift + " \u5cf6\u5225 " + island + " )");
            Composite composite = new Composite(this.window, SWT.NONE);
            // This FillLayout is replaced by the GridLayout set three lines below, so only the
            // grid takes effect.
            composite.setLayout(new FillLayout(SWT.VERTICAL));
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            composite.setLayout(gridLayout);
            this.tableGroup = new Group(composite, SWT.NONE);
            this.tableGroup.setLayout(new GridLayout(1, false));
            this.tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
            this.tableGroup.setText("");
            this.tableGroup.setEnabled(true);
            // The tab bar sits inside the table group, above the table.
            Composite islandBar = new Composite(this.tableGroup, SWT.NONE);
            islandBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // One equal-width column for the label, one per tab and one left empty, e.g. barCount
            // 6 gives 8 columns with 7 filled.
            islandBar.setLayout(new GridLayout(this.barCount + 2, true));
            islandBar.setBackground(new Color(this.display, new RGB(28, 255, 128)));
            this.totalLabel = new Label(islandBar, SWT.NONE);
            this.totalLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
            this.totalLabel.setFont(Bootstrap.userSession.getUiBoldFont(16));
            this.totalLabel.setForeground(this.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
            this.totalLabel.setBackground(islandBar.getBackground());
            this.totalLabel.setVisible(true);
            this.totalLabel.setText(island + "\u5cf6");
            ToolBar[] toolBars = new ToolBar[this.barCount];
            for (int i = 0; i < this.barCount; ++i) {
                // Tab i carries code padInt(i + 1, 2), and this is the value compared with island
                // and handed to the tab's listener.
                String islandCode = DataUtil.padInt(i + 1, 2);
                toolBars[i] = new ToolBar(islandBar, SWT.FLAT);
                toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolBars[i].setFont(Bootstrap.userSession.getUiBoldFont(10));
                // the island being edited is highlighted
                if (islandCode.equals(island)) {
                    toolBars[i].setBackground(new Color(this.display, new RGB(0, 255, 32)));
                    // Focus goes to the tab of the island being shown.
                    toolBars[i].setFocus();
                } else {
                    toolBars[i].setBackground(new Color(this.display, new RGB(255, 0, 255)));
                }
                // Every tab uses the shared hand cursor.
                toolBars[i].setCursor(this.cursor);
                ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
                toolItem.setText(islandCode + "\u5cf6");
                // Each tab's listener gets its index, the whole toolbar array and the shift, so it
                // can act on the other tabs too.
                toolItem.addSelectionListener(new ShiftTabSelection(this, i, toolBars, islandCode, shift));
            }
            // CHECK gives each row a check box and SINGLE allows one selected row at a time.
            this.table = new Table(this.tableGroup, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            GridData gridData = new GridData(GridData.FILL_BOTH);
            this.table.setLayoutData(gridData);
            this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
            String[] columnTitles = new String[]{"\u5cf6-\u69cd-\u6cb9\u54c1-\u69fd", "\u55ae\u50f9", "\u524d\u73ed\u91d1\u984d\u9336", "\u672c\u73ed\u91d1\u984d\u9336", "\u767c\u51fa\u91d1\u984d", "\u524d\u73ed\u6578\u91cf\u9336", "\u672c\u73ed\u6578\u91cf\u9336", "\u767c\u51fa\u6578\u91cf", "\u88dc\u6b63\u91d1\u984d", "\u88dc\u6b63\u6578\u91cf", "\u8a3b\u8a18"};
            TableColumn[] columns = new TableColumn[columnTitles.length];
            for (int i = 0; i < columnTitles.length; ++i) {
                // The label and price columns are centred; all numeric columns from index 2 on are
                // right-aligned.
                columns[i] = i <= 1 ? new TableColumn(this.table, SWT.CENTER) : new TableColumn(this.table, SWT.RIGHT);
                columns[i].setText(columnTitles[i]);
                // The label and price columns get fixed widths and cannot be resized.
                if (i == 0) {
                    columns[i].setResizable(false);
                    columns[i].setWidth(90);
                    continue;
                }
                if (i == 1) {
                    columns[i].setResizable(false);
                    columns[i].setWidth(30);
                    continue;
                }
                columns[i].setResizable(true);
                // The nine remaining columns share what is left after the two fixed widths and a
                // 55-pixel margin, e.g. (1728 - 90 - 30 - 55) / 9 = 172; packColumns later resizes
                // every column to its content.
                columns[i].setWidth((monitorWidth - 90 - 30 - 55) / 9);
            }
            this.table.setFont(Bootstrap.userSession.getFont(11));
            this.table.setHeaderVisible(true);
            this.table.setLinesVisible(true);
            // Selection events and mouse-downs on cells go to separate listener objects holding
            // this panel; the cell click listener also gets the shift.
            this.table.addListener(SWT.Selection, new SelectAllListener4(this));
            this.table.addListener(SWT.MouseDown, new TableCellClickListener5(this, shift));
            // The ten labels pair by index with the ten images below, and the loop further down
            // assumes both arrays hold exactly ten entries.
            String[] buttonLabels = new String[]{"\u6574\u7406", "\u4e0a\u9801", "\u4e0b\u9801", "\u6700\u524d\u7aef", "\u6700\u672b\u7aef", "\u7d2f\u8a08\u503c\u8868", "\u8f49\u5165\u7d2f\u8a08\u503c", "\u8f49\u5165\u6cb9\u69cd", "\u8aaa\u660e", "\u96e2\u958b"};
            Image[] buttonImages = new Image[]{Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Table"), Bootstrap.displayState.imageByName("Alert"), Bootstrap.displayState.imageByName("Recal"), Bootstrap.displayState.imageByName("Help"), Bootstrap.displayState.imageByName("Quit")};
            Composite buttonBar = new Composite(this.window, SWT.NONE);
            buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Ten equal columns, one per button.
            buttonBar.setLayout(new GridLayout(10, true));
            buttonBar.setBackground(new Color(this.display, new RGB(255, 128, 255)));
            ToolBar[] buttonBars = new ToolBar[10];
            for (int i = 0; i < 10; ++i) {
                // An empty label leaves its slot blank; none of the current labels is empty.
                if (buttonLabels[i].length() == 0) continue;
                buttonBars[i] = new ToolBar(buttonBar, SWT.FLAT);
                buttonBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                buttonBars[i].setFont(Bootstrap.userSession.getUiBoldFont(9));
                buttonBars[i].setBackground(new Color(this.display, new RGB(128, 255, 255)));
                buttonBars[i].setCursor(this.cursor);
                ToolItem buttonItem = new ToolItem(buttonBars[i], SWT.PUSH);
                buttonItem.setText(buttonLabels[i]);
                buttonItem.setImage(buttonImages[i]);
                // loading cumulative values is reserved for the listed users
                if (buttonLabels[i].equals("\u8f49\u5165\u7d2f\u8a08\u503c") && !Bootstrap.settings.exportFieldB.contains("\u5f35\u4e09") && !Bootstrap.settings.exportFieldB.contains("\u738b\u4e94") && !Bootstrap.settings.exportFieldB.contains("\u8d99\u516d")) {
                    buttonItem.setEnabled(false);
                }
                // The meter-transfer button is disabled when networkFlag and flagAh are both set
                // and nsStation is not.
                if (buttonLabels[i].equals("\u8f49\u5165\u6cb9\u69cd") && Bootstrap.settings.networkFlag && Bootstrap.settings.flagAh && !Bootstrap.settings.nsStation) {
                    buttonItem.setEnabled(false);
                }
                // Each button's listener gets the panel, the button itself and the shift, so one
                // listener class can serve every button.
                buttonItem.addSelectionListener(new ToolbarActionListener7(this, buttonItem, shift));
            }
            // A Traverse listener on the window handles keys such as Escape and Tab, which would
            // otherwise take SWT's default action.
            this.window.addListener(SWT.Traverse, new SuppressDetailListener(this));
            // The window opens before fillTable so the table is already laid out when rows arrive.
            this.window.open();
            this.fillTable();
            // Nested event loop: the constructor stays here until the window is disposed.
            while (!this.window.isDisposed()) {
                if (this.display.readAndDispatch()) continue;
                this.display.sleep();
            }
        }
        catch (Exception exception) {
            // Build failures are only printed; control still reaches the line that re-enables the
            // parent.
            System.err.println(exception);
        }
        // Runs on every path, so the caller's shell is usable again after this window closes or
        // fails.
        shell.setEnabled(true);
    }

    /**
     * Sizes each column to fit its header and cell text, overriding the widths set when the table
     * was built.
     */
    private void packColumns(Table table) {
        TableColumn[] columns = table.getColumns();
        int count = columns.length;
        for (int i = 0; i < count; ++i) {
            columns[i].pack();
        }
    }

    /**
     * Rebuilds every table item from rows, colours the columns, bolds marked rows and checks
     * whether the total has changed since the first fill.
     */
    final void fillTable() {
        // Items are removed before redraw is turned off, so the cleared table may repaint once.
        this.table.removeAll();
        this.table.setRedraw(false);
        for (int i = 0; i < this.rows.size(); ++i) {
            TableItem tableItem = new TableItem(this.table, SWT.NONE);
            // A 10-cell total row fills the first ten columns and leaves the remark column blank.
            tableItem.setText((String[])this.rows.get(i));
            // Reading columns are blue, and the two sold columns, 4 (amount) and 7 (volume), are
            // red; columns 8 to 10 keep the table's default colour.
            tableItem.setForeground(0, new Color(this.display, new RGB(0, 0, 255)));
            tableItem.setForeground(1, new Color(this.display, new RGB(0, 0, 255)));
            tableItem.setForeground(2, new Color(this.display, new RGB(0, 0, 255)));
            tableItem.setForeground(3, new Color(this.display, new RGB(0, 0, 244)));
            tableItem.setForeground(4, new Color(this.display, new RGB(255, 0, 0)));
            tableItem.setForeground(5, new Color(this.display, new RGB(0, 0, 255)));
            tableItem.setForeground(6, new Color(this.display, new RGB(0, 0, 255)));
            tableItem.setForeground(7, new Color(this.display, new RGB(255, 0, 0)));
            // This one-character test also matches the total row, whose label contains that
            // character, so the total row is always bold.
            if (tableItem.getText(0).indexOf("\u8a08") >= 0) {
                tableItem.setFont(Bootstrap.userSession.getUiBoldFont(10));
            }
            // Only the total row built by buildSummaryRows, whose first cell holds that label,
            // continues to the change check.
            if (tableItem.getText(0).indexOf("\u5408\u8a08") < 0) continue;
            // the first total seen is kept; a later different total raises the change flag
            this.firstTotalAmt = this.firstTotalAmt.length() == 0 ? tableItem.getText(4) : this.firstTotalAmt;
            // The sold-amount total is in column 4, e.g. a first fill of 12000 followed by a
            // refill of 12500 sets the flag.
            this.lastTotalAmt = tableItem.getText(4);
            if (this.firstTotalAmt.equals(this.lastTotalAmt)) continue;
            // The flag is only ever set to true here, never cleared.
            ShiftReportWindow2.setFlagState(true);
        }
        // Redraw is restored before packing so the new column widths are measured on drawn
        // content.
        this.table.setRedraw(true);
        this.packColumns(this.table);
    }

    /**
     * Shows a 500 by 60 progress shell, starts ProgressUpdateThread2 with this panel, and waits in
     * a nested event loop until that shell is disposed.
     */
    final Vector loadRows(String shift) {
        // rows is replaced by an empty vector first, so if the worker adds nothing the table
        // starts empty.
        this.rows = new Vector();
        try {
            Display display = Display.getDefault();
            Shell shell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            shell.setSize(500, 60);
            // Centres the shell, e.g. on a 1920 by 1080 monitor it sits at (710, 510).
            shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            // Border drawing is done by a paint listener that receives the shell and display.
            shell.addPaintListener(new BorderPaintListener8(this, shell, display));
            ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            // A 6-pixel inset on every side: 6 + 488 + 6 = 500 and 6 + 48 + 6 = 60, the shell's
            // size.
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new ProgressTextPainter27(this, shift, progressBar, display));
            // The worker starts before the shell is opened and gets the display, bar, shell and
            // shift.
            new ProgressUpdateThread2(this, display, progressBar, shell, shift).start();
            shell.setActive();
            shell.open();
            // Blocks until something disposes the progress shell.
            while (!shell.isDisposed()) {
                if (display.readAndDispatch()) continue;
                display.sleep();
            }
        }
        catch (Exception exception) {}
        // Any exception is swallowed, so the caller gets rows as it stood, possibly still empty.
        return this.rows;
    }

    /**
     * Static, so it reads the island from the static field rather than from an instance; it
     * returns one String[11] per gun row ordered by gun_no, then a String[10] total row.
     */
    static Vector buildSummaryRows(ProgressBar progressBar, String shift) {
        Vector<String[]> summaryRows = new Vector<String[]>();
        // With no report connection the result is empty and has no total row.
        if (Bootstrap.getReportConnection() == null) {
            return summaryRows;
        }
        PreparedStatement statement = null;
        PreparedStatement rowStatement = null;
        try {
            // The row count is queried first only to turn progress into a percentage.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT count(*) FROM d_gun_shift where shift=? and island=?");
            // Character set passed to DbUtil when reading the product name.
            String charset = Bootstrap.settings.utfCharset;
            int rowCount = 0;
            statement.setString(1, shift);
            statement.setString(2, island);
            // With no matching rows, rowCount stays 0 and the progress bar is never moved.
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                rowCount = resultSet.getInt(1);
            }
            resultSet.close();
            // done counts processed rows; amountTotal and volumeTotal accumulate the sold columns
            // for the total row.
            int done = 0;
            int amountTotal = 0;
            double volumeTotal = 0.0;
            rowStatement = Bootstrap.getReportConnection().prepareStatement("select * from d_gun_shift where shift=? and island=? order by gun_no");
            rowStatement.setString(1, shift);
            rowStatement.setString(2, island);
            resultSet = rowStatement.executeQuery();
            while (resultSet.next()) {
                // The guard avoids dividing by zero when the count query found nothing.
                if (rowCount > 0) {
                    // Set before each row, so with 4 rows the bar shows 0, 25, 50 and 75 and never
                    // reaches 100 here.
                    progressBar.setSelection(100 * done++ / rowCount);
                }
                String gunNo = resultSet.getString("gun_no");
                // The product name is shortened by removing one fixed substring and replacing
                // another with a shorter form, keeping the label column narrow.
                String product = DbUtil.getStringByName(resultSet, "product_name", charset).replace("\u7121\u925b\u6c7d\u6cb9", "").replace("\u8d85\u7d1a\u67f4\u6cb9", "\u8d85\u67f4");
                String tank = resultSet.getString("tank");
                double price = resultSet.getDouble("price");
                int previousAmount = resultSet.getInt("amt_num1");
                int currentAmount = resultSet.getInt("amt_num2");
                int soldAmount = resultSet.getInt("amt_real");
                // Volumes are rounded to three decimals on read so the sums and displayed text
                // line up.
                double previousVolume = DataUtil.roundTo(resultSet.getDouble("vol_num1"), 3);
                double currentVolume = DataUtil.roundTo(resultSet.getDouble("vol_num2"), 3);
                double soldVolume = DataUtil.roundTo(resultSet.getDouble("vol_real"), 3);
                int fixAmount = resultSet.getInt("xx_amt");
                double fixVolume = DataUtil.roundTo(resultSet.getDouble("xx_vol"), 3);
                String mark = resultSet.getString("mark");
                // Only the sold amount and sold volume are totalled; addRounded keeps the running
                // volume at three decimals.
                amountTotal += soldAmount;
                volumeTotal = DataUtil.addRounded(volumeTotal, soldVolume, 3);
                String[] row = new String[11];
                // The label has the form island-gun-product-tank, and updateTotals reads the gun
                // number back from characters 3 to 5 of it, e.g. "03-07-..." gives "07".
                row[0] = island + "-" + gunNo + "-" + product + "-" + tank;
                row[1] = String.valueOf(price);
                row[2] = String.valueOf(previousAmount);
                row[3] = String.valueOf(currentAmount);
                row[4] = String.valueOf(soldAmount);
                row[5] = "" + DataUtil.formatDecimal(previousVolume, 3);
                row[6] = "" + DataUtil.formatDecimal(currentVolume, 3);
                row[7] = "" + DataUtil.formatDecimal(soldVolume, 3);
                row[8] = String.valueOf(fixAmount);
                row[9] = "" + DataUtil.formatDecimal(fixVolume, 3);
                row[10] = mark;
                summaryRows.addElement(row);
            }
            resultSet.close();
            // Only the amount (index 4) and volume (index 7) cells of the total row carry values.
            String[] totalRow = new String[10];
            totalRow[0] = "\u5408\u8a08";
            totalRow[1] = "";
            totalRow[2] = "";
            totalRow[3] = "";
            totalRow[4] = String.valueOf(amountTotal);
            totalRow[5] = "";
            totalRow[6] = "";
            totalRow[7] = "" + DataUtil.formatDecimal(volumeTotal, 3);
            totalRow[8] = "";
            totalRow[9] = "";
            // The total row is added only after every gun row was read, so a failure inside the
            // loop returns the rows read so far without a total.
            summaryRows.addElement(totalRow);
        }
        catch (Exception exception) {
            // The log line names the class and the current method, taken from the stack trace.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
        }
        finally {
            // Errors while closing the statements are ignored.
            try {
                statement.close();
                rowStatement.close();
            }
            catch (Exception exception) {}
        }
        return summaryRows;
    }

    /**
     * Same progress shell as loadRows, but the worker is a RecalcThread2 given the table, shift
     * and gun number; the method returns rows without changing it.
     */
    final Vector recalcWithProgress(Table table, String shift, String gunNo) {
        try {
            Display display = Display.getDefault();
            Shell shell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            shell.setSize(500, 60);
            shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            shell.addPaintListener(new FramePaintListener(this, shell, display));
            ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, 488, 48);
            progressBar.addPaintListener(new RecalcPaintListener(this, shift, progressBar, display));
            // The worker starts before the shell opens, and the nested loop below waits until the
            // shell is disposed.
            new RecalcThread2(this, display, progressBar, shell, table, shift, gunNo).start();
            shell.setActive();
            shell.open();
            while (!shell.isDisposed()) {
                if (display.readAndDispatch()) continue;
                display.sleep();
            }
        }
        catch (Exception exception) {}
        // Exceptions are swallowed, so the return value is always the current rows reference.
        return this.rows;
    }

    /**
     * Recomputes the edited gun's sold values from the table text, writes that row to d_gun_shift,
     * rebuilds the total row, and may refresh the island summary; it returns true once the loop
     * finishes without an exception, even if no row matched gunNo.
     */
    final boolean updateTotals(ProgressBar progressBar, Table table, String shift, String gunNo) {
        // Without a report connection nothing is read or written and false is returned.
        if (Bootstrap.getReportConnection() == null) {
            return false;
        }
        boolean updated = false;
        PreparedStatement statement = null;
        try {
            // One update statement is reused for the matching row; its parameters 1 to 12 follow
            // the column order in this SQL.
            statement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set price=?,amt_num1=?,amt_num2=?,amt_real=?,vol_num1=?,vol_num2=?,vol_real=?,xx_amt=?,xx_vol=? where shift=? and island=? and gun_no=?");
            int amountTotal = 0;
            double volumeTotal = 0.0;
            // Gun rows come before the total row, as buildSummaryRows builds them, so the totals
            // are complete when the total row is reached.
            for (int i = 0; i < table.getItemCount(); ++i) {
                // Progress runs up to 90 over the rows, e.g. 5 items give 18, 36, 54, 72 and 90,
                // leaving room for the summary step at 95.
                progressBar.setSelection(90 * (i + 1) / table.getItemCount());
                TableItem tableItem = table.getItem(i);
                // row label is island-gun-product-tank, so characters 3..5 hold the gun number
                if (tableItem.getText(0).startsWith(island) && tableItem.getText(0).substring(3, 5).equals(gunNo)) {
                    // Price is rounded to one decimal and written back to column 1, so the cell
                    // shows the stored value.
                    double price = DataUtil.roundTo(Double.valueOf(tableItem.getText(1)), 1);
                    int previousAmount = Integer.valueOf(tableItem.getText(2));
                    int currentAmount = Integer.valueOf(tableItem.getText(3));
                    int fixAmount = Integer.valueOf(tableItem.getText(8));
                    // Sold amount is current plus correction minus previous, e.g. previous
                    // 99,990,000, current 10,000 and correction 100,000,000 give 20,000.
                    int soldAmount = currentAmount + fixAmount - previousAmount;
                    tableItem.setText(4, String.valueOf(soldAmount));
                    double previousVolume = DataUtil.roundTo(Double.valueOf(tableItem.getText(5)), 3);
                    double currentVolume = DataUtil.roundTo(Double.valueOf(tableItem.getText(6)), 3);
                    double fixVolume = DataUtil.roundTo(Double.valueOf(tableItem.getText(9)), 3);
                    // Same rule for volume, each step rounded to three decimals, e.g. 120.500 + 0
                    // - 100.250 = 20.250.
                    double soldVolume = DataUtil.subtractRounded(DataUtil.addRounded(currentVolume, fixVolume, 3), previousVolume, 3);
                    // Cells 1, 4 and 7 are rewritten so the table matches what is stored.
                    tableItem.setText(1, String.valueOf(price));
                    tableItem.setText(7, String.valueOf(soldVolume));
                    statement.setDouble(1, price);
                    statement.setInt(2, previousAmount);
                    statement.setInt(3, currentAmount);
                    statement.setInt(4, soldAmount);
                    statement.setDouble(5, previousVolume);
                    statement.setDouble(6, currentVolume);
                    statement.setDouble(7, soldVolume);
                    statement.setInt(8, fixAmount);
                    statement.setDouble(9, fixVolume);
                    statement.setString(10, shift);
                    // The row is located by shift, island and gun number, the same key the table
                    // label encodes.
                    statement.setString(11, island);
                    statement.setString(12, gunNo);
                    // Each matching row is written as soon as it is computed; a later parse
                    // failure throws to the catch block and does not undo it here.
                    statement.execute();
                    amountTotal += soldAmount;
                    volumeTotal = DataUtil.addRounded(volumeTotal, soldVolume, 3);
                    continue;
                }
                // Other guns on the same island add their existing sold values unchanged to the
                // totals.
                if (tableItem.getText(0).startsWith(island)) {
                    int soldAmount = Integer.valueOf(tableItem.getText(4));
                    double soldVolume = DataUtil.roundTo(Double.valueOf(tableItem.getText(7)), 3);
                    amountTotal += soldAmount;
                    volumeTotal = DataUtil.addRounded(volumeTotal, soldVolume, 3);
                    continue;
                }
                // Rows that neither start with the island code nor carry the total label are
                // skipped.
                if (!tableItem.getText(0).startsWith("\u5408\u8a08")) continue;
                // The total row receives the sums collected from every gun row above it.
                tableItem.setText(4, String.valueOf(amountTotal));
                // The volume total is written with String.valueOf, not the formatDecimal form
                // buildSummaryRows used.
                tableItem.setText(7, String.valueOf(volumeTotal));
                // Same first/last comparison as in fillTable, so a change in the total amount
                // raises the ShiftReportWindow2 flag.
                this.firstTotalAmt = this.firstTotalAmt.length() == 0 ? tableItem.getText(4) : this.firstTotalAmt;
                this.lastTotalAmt = tableItem.getText(4);
                if (this.firstTotalAmt.equals(this.lastTotalAmt)) continue;
                ShiftReportWindow2.setFlagState(true);
            }
            // The flag may have been set by this call or an earlier one; either way the island
            // summary in d_cmn is recomputed.
            if (ShiftReportWindow2.getFlagState()) {
                progressBar.setSelection(95);
                SummaryPanel.saveShiftSummary(shift, island);
            }
            // Reached only if every cell parsed and every update ran; a blank or non-numeric cell
            // throws NumberFormatException and leaves false.
            updated = true;
        }
        catch (Exception exception) {
            // On failure the method logs and returns false; the finally block below still closes
            // the statement.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
        }
        finally {
            try {
                statement.close();
            }
            catch (Exception exception) {}
        }
        return updated;
    }

    /**
     * Disables the given shell, shows an 800 by 660 read-only help text with one exit button, and
     * re-enables the shell once the help window is disposed.
     */
    final void showHelp(Shell shell) {
        // Disabling the parent keeps the editor from taking input while help is open.
        shell.setEnabled(false);
        try {
            helpDisplay = Display.getDefault();
            // Stored in the static field, where other classes can reach the open help window.
            helpShell = new Shell(shell, SWT.CLOSE | SWT.BORDER);
            Monitor[] monitors = helpDisplay.getMonitors();
            helpShell.setLayout(new GridLayout(1, false));
            helpShell.setSize(800, 660);
            int monitorX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 800) / 2);
            int monitorY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 660) / 2);
            helpShell.setBounds(monitorX, monitorY, 800, 660);
            helpShell.setBackground(new Color(helpDisplay, new RGB(255, 128, 64)));
            helpShell.setText("\u88dc\u6b63\u6578\u503c\u8f14\u52a9\u8aaa\u660e");
            helpShell.setImage(Bootstrap.displayState.imageByName("Help"));
            Composite composite = new Composite(helpShell, SWT.NONE);
            composite.setLayoutData(new GridData(GridData.FILL_BOTH));
            composite.setLayout(new GridLayout(1, true));
            Group group = new Group(composite, SWT.NONE);
            // Thirty slots with eleven filled; the join loop skips null slots, so a new line only
            // needs an unused index below 30.
            String[] helpLines = new String[30];
            helpLines[0] = "\u88dc\u6b63\u6642\u6a5f(1)\uff1a\u7576\u6cb9\u69cd\u7d2f\u8a08\u503c\u7834\u8868\u6642\uff0c\u7d2f\u8a08\u503c\u6703\u5f9e\u96f6\u958b\u59cb\u8d77\u7b97";
            helpLines[1] = "\u767c\u751f\u539f\u56e0   \uff1a\u901a\u5e38\u52a0\u6cb9\u6a5f\u6cb9\u69cd\u96fb\u5b50\u9336\u7d2f\u8a08\u91d1\u984d\u8d85\u904e1\u5104\u6216\u7d2f\u8a08\u6578\u91cf\u8d85\u904e\u4f70\u842c\u6642";
            helpLines[2] = "\u88dc\u6b63\u65b9\u6cd5   \uff1a\u82e5\u672c\u73ed01\u69cd\u91d1\u984d\u8868\u503c\u7834\u8868\u6642\uff0c\u672c\u73ed\u7d2f\u8a08\u503c\u6bd4\u524d\u73ed\u5c0f\u4e14\u524d\u73ed\u91d1\u984d";
            helpLines[3] = "             \u8d85\u904e\u4e5d\u4edf\u4e5d\u4f70\u591a\u842c\uff0c\u5728\u672c\u73ed01\u69cd\u8f38\u5165\u88dc\u6b63\u91d1\u984d\u503c100000000(\u58f9\u5104)";
            helpLines[4] = "\u88dc\u6b63\u65b9\u6cd5   \uff1a\u82e5\u672c\u73ed01\u69cd\u6578\u91cf\u8868\u503c\u7834\u8868\u6642\uff0c\u672c\u73ed\u7d2f\u8a08\u503c\u6bd4\u524d\u73ed\u5c0f\u4e14\u524d\u73ed\u6578\u91cf";
            helpLines[5] = "             \u8d85\u904e\u4e5d\u5341\u591a\u842c\uff0c\u5728\u672c\u73ed01\u69cd\u8f38\u5165\u88dc\u6b63\u6578\u91cf\u503c1000000(\u58f9\u4f70\u842c)";
            helpLines[6] = "\u88dc\u6b63\u6642\u6a5f(2)\uff1a\u7576\u6cb9\u69cd\u7d2f\u8a08\u503c\u88ab\u91cd\u65b0\u6b78\u96f6\u6216\u6545\u969c\u7570\u5e38\u6642\u7528\u4e4b";
            helpLines[7] = "\u767c\u751f\u539f\u56e0   \uff1a\u901a\u5e38\u52a0\u6cb9\u6a5f\u6545\u969c\u6216\u7dad\u4fee\u5f8c\u672a\u5c07\u539f\u7d2f\u8a08\u503c\u767b\u9304\u56de\u52a0\u6cb9\u6a5f\u8a18\u61b6\u97cc\u9ad4\u5167";
            helpLines[8] = "\u88dc\u6b63\u65b9\u6cd5   \uff1a\u5fc5\u9700\u5148\u5f97\u672c\u73ed\u90a3\u69cd\u5be6\u969b\u7684\u92b7\u552e\u91d1\u984d\u53ca\u6578\u91cf\uff0c\u88dc\u6b63\u503c\u70ba\u524d\u73ed\u7d2f\u8a08\u503c\uff0b\u5be6\u969b\u92b7\u552e\u503c";
            helpLines[9] = "\u8a08\u7b97\u539f\u7406   \uff1a\u4e00\u822c\u6b63\u5e38\u6642\uff0c\u672c\u73ed\u7d2f\u8a08\u503c\uff0d\u524d\u73ed\u7d2f\u8a08\u503c\uff1d\u672c\u73ed\u92b7\u552e\u91d1\u984d\u53ca\u6578\u91cf\uff0c";
            helpLines[10] = "             \u4f46\u7576\u6709\u88dc\u6b63\u503c\u6642\u70ba\u672c\u73ed\u7d2f\u8a08\u503c\uff0b\u88dc\u6b63\u503c\uff0d\u524d\u73ed\u7d2f\u8a08\u503c\uff1d\u672c\u73ed\u92b7\u552e\u91d1\u984d\u53ca\u6578\u91cf";
            String helpText = "";
            // Each filled line is followed by a blank line in the displayed text.
            for (int i = 0; i < 30; ++i) {
                if (helpLines[i] == null) continue;
                helpText = helpText + helpLines[i] + "\n\n";
            }
            // The group has no layout set, so the Text keeps the explicit size given below.
            Text text = new Text(group, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            text.setFont(Bootstrap.userSession.getFont(12));
            // The fixed 760 by 540 size fits inside the 800 by 660 window, leaving room for the
            // exit button.
            text.setSize(760, 540);
            text.setEditable(false);
            text.setBackground(new Color(helpDisplay, new RGB(255, 255, 255)));
            text.setText(helpText);
            String[] buttonLabels = new String[]{"\u96e2\u958b"};
            Image[] buttonImages = new Image[]{Bootstrap.displayState.imageByName("Quit")};
            Composite buttonBar = new Composite(composite, SWT.NONE);
            buttonBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            buttonBar.setLayout(new GridLayout(1, true));
            ToolBar[] toolBars = new ToolBar[1];
            // A single-button loop, shaped like the main toolbar's so more buttons can be added by
            // extending the two arrays.
            for (int i = 0; i < 1; ++i) {
                toolBars[i] = new ToolBar(buttonBar, SWT.FLAT);
                toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolBars[i].setFont(Bootstrap.userSession.getUiBoldFont(12));
                toolBars[i].setBackground(new Color(helpDisplay, new RGB(255, 128, 0)));
                toolBars[i].setCursor(this.cursor);
                ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
                toolItem.setText(buttonLabels[i]);
                toolItem.setImage(buttonImages[i]);
                // The exit listener gets the toolbar array, the labels and the item.
                toolItem.addSelectionListener(new ExitButtonListener(this, toolBars, buttonLabels, toolItem));
            }
            helpShell.setActive();
            helpShell.open();
            // Nested event loop; showHelp does not return until the help window is disposed.
            while (!helpShell.isDisposed()) {
                if (helpDisplay.readAndDispatch()) continue;
                helpDisplay.sleep();
            }
        }
        catch (Exception exception) {
            System.err.println(exception);
        }
        // Runs after normal close or failure alike, so the parent is always re-enabled.
        shell.setEnabled(true);
    }

    /**
     * For each island and gun pair in guns, this takes the last reading of the most recent
     * earlier shift with no correction as this shift's previous reading. It adds the summed detail
     * sales to get the current reading. The updates are batched and sent at the end.
     */
    public static boolean transferCumulative(String shift, Vector guns) {
        // done becomes true only after the batch has run, so any exception yields false.
        boolean done = false;
        // The detail table name comes from DbHelper for this shift and is concatenated into the
        // sum query below.
        String detailTable = DbHelper.ensureDetailTable(shift);
        // One timestamp is taken for the whole batch, so every row updated by this call carries
        // the same mark.
        String dateTime = DataUtil.getDateTime();
        PreparedStatement statement = null;
        try {
            // Picks the latest earlier shift for the gun whose readings are non-negative and which
            // had no amount or volume correction.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_gun_shift where shift<? and island=? and gun_no=? and amt_num1>=0 and vol_num1>=0 and xx_amt=0 and xx_vol=0 order by shift desc limit 1");
            // One update is batched per gun; the shift, island and gun number in parameters 8 to
            // 10 select the row.
            PreparedStatement updateStatement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set amt_num1=?,amt_num2=?,amt_real=?,vol_num1=?,vol_num2=?,vol_real=?,mark=? where shift=? and island=? and gun_no=?");
            // Each element of guns is a String array with the island code at index 0 and the gun
            // number at index 1.
            for (int i = 0; i < guns.size(); ++i) {
                String islandCode = ((String[])guns.get(i))[0];
                String gunNo = ((String[])guns.get(i))[1];
                // The -1 sentinels stay if no earlier shift qualifies, and that gun is then
                // skipped.
                int previousAmount = -1;
                double previousVolume = -1.0;
                statement.setString(1, shift);
                statement.setString(2, islandCode);
                statement.setString(3, gunNo);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    previousAmount = resultSet.getInt("amt_num2");
                    previousVolume = DataUtil.roundTo(resultSet.getDouble("vol_num2"), 3);
                }
                resultSet.close();
                // A gun without a usable earlier reading is left untouched by this call.
                if (previousAmount < 0 || previousVolume < 0.0) continue;
                int soldAmount = 0;
                double soldVolume = 0.0;
                // A new statement is prepared for each gun because the table name is part of the
                // SQL text.
                PreparedStatement sumStatement = Bootstrap.getReportConnection().prepareStatement("SELECT sum(amt),sum(qty) FROM " + detailTable + " where shift=? and island=? and gun_no=?");
                sumStatement.setString(1, shift);
                sumStatement.setString(2, islandCode);
                sumStatement.setString(3, gunNo);
                resultSet = sumStatement.executeQuery();
                if (resultSet.next()) {
                    // A gun with no detail rows sums to SQL NULL, which getInt and getDouble read
                    // as 0, so current equals previous.
                    soldAmount = resultSet.getInt(1);
                    soldVolume = DataUtil.roundTo(resultSet.getDouble(2), 3);
                }
                resultSet.close();
                sumStatement.close();
                // E.g. previous 500,000 plus sold 12,000 gives current 512,000; volume is added
                // with three-decimal rounding.
                int currentAmount = previousAmount + soldAmount;
                double currentVolume = DataUtil.addRounded(previousVolume, soldVolume, 3);
                updateStatement.setInt(1, previousAmount);
                updateStatement.setInt(2, currentAmount);
                updateStatement.setInt(3, soldAmount);
                updateStatement.setDouble(4, previousVolume);
                updateStatement.setDouble(5, currentVolume);
                updateStatement.setDouble(6, soldVolume);
                // The mark records this transfer and its time on the row.
                updateStatement.setString(7, "\u8f49\u6cb9\u69cd(\u672c)" + dateTime);
                updateStatement.setString(8, shift);
                updateStatement.setString(9, islandCode);
                updateStatement.setString(10, gunNo);
                // Updates are only queued here; nothing is written until executeBatch below.
                updateStatement.addBatch();
            }
            // Auto-commit is switched off around the batch and back on afterwards; in JDBC turning
            // it back on commits the pending work, so the batch lands as one transaction.
            Bootstrap.getReportConnection().setAutoCommit(false);
            updateStatement.executeBatch();
            // With an empty guns vector, or every gun skipped, the batch is empty and the method
            // still returns true.
            Bootstrap.getReportConnection().setAutoCommit(true);
            updateStatement.close();
            done = true;
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
            // On failure the pending batch is rolled back through DbUtil.
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                statement.close();
            }
            catch (Exception exception) {}
        }
        // True only when the batch ran without an exception.
        return done;
    }

    /**
     * The reverse of transferCumulative: it keeps each gun's current reading and sets the previous
     * reading to current minus this shift's summed detail sales, batching the updates.
     */
    public static boolean transferPrevious(String shift, Vector guns) {
        boolean done = false;
        // Same per-shift detail table as transferCumulative, concatenated into the sum query.
        String detailTable = DbHelper.ensureDetailTable(shift);
        String dateTime = DataUtil.getDateTime();
        PreparedStatement statement = null;
        try {
            // Only a row with positive current readings and no corrections qualifies.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_gun_shift where shift=? and island=? and gun_no=? and amt_num2>0 and vol_num2>0 and xx_amt=0 and xx_vol=0");
            // amt_num2 and vol_num2 are not in this update, so the current reading is kept as it
            // is.
            PreparedStatement updateStatement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set amt_num1=?,amt_real=?,vol_num1=?,vol_real=?,mark=? where shift=? and island=? and gun_no=?");
            for (int i = 0; i < guns.size(); ++i) {
                String islandCode = ((String[])guns.get(i))[0];
                String gunNo = ((String[])guns.get(i))[1];
                // The -1 sentinels stay if the row did not qualify, and the next check skips it.
                int currentAmount = -1;
                double currentVolume = -1.0;
                statement.setString(1, shift);
                statement.setString(2, islandCode);
                statement.setString(3, gunNo);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    currentAmount = resultSet.getInt("amt_num2");
                    currentVolume = DataUtil.roundTo(resultSet.getDouble("vol_num2"), 3);
                }
                resultSet.close();
                // Zero or missing current readings skip the gun.
                if (currentAmount <= 0 || currentVolume <= 0.0) continue;
                int soldAmount = 0;
                double soldVolume = 0.0;
                // Prepared per gun because the table name is part of the SQL text.
                PreparedStatement sumStatement = Bootstrap.getReportConnection().prepareStatement("SELECT sum(amt),sum(qty) FROM " + detailTable + " where shift=? and island=? and gun_no=?");
                sumStatement.setString(1, shift);
                sumStatement.setString(2, islandCode);
                sumStatement.setString(3, gunNo);
                resultSet = sumStatement.executeQuery();
                if (resultSet.next()) {
                    soldAmount = resultSet.getInt(1);
                    soldVolume = DataUtil.roundTo(resultSet.getDouble(2), 3);
                }
                resultSet.close();
                sumStatement.close();
                // E.g. current 512,000 minus sold 12,000 gives previous 500,000; volume uses
                // three-decimal rounding.
                int previousAmount = currentAmount - soldAmount;
                double previousVolume = DataUtil.subtractRounded(currentVolume, soldVolume, 3);
                // Parameters 1 to 4 carry the derived previous reading and the sold values, 5 the
                // mark, and 6 to 8 the row key.
                updateStatement.setInt(1, previousAmount);
                updateStatement.setInt(2, soldAmount);
                updateStatement.setDouble(3, previousVolume);
                updateStatement.setDouble(4, soldVolume);
                // The mark records this transfer and its time on the row.
                updateStatement.setString(5, "\u8f49\u6cb9\u69cd(\u524d)" + dateTime);
                updateStatement.setString(6, shift);
                updateStatement.setString(7, islandCode);
                updateStatement.setString(8, gunNo);
                updateStatement.addBatch();
            }
            // Same auto-commit wrapping as transferCumulative, so the batch commits as one unit
            // when auto-commit is restored.
            Bootstrap.getReportConnection().setAutoCommit(false);
            updateStatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            updateStatement.close();
            done = true;
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                statement.close();
            }
            catch (Exception exception) {}
        }
        return done;
    }

    /**
     * Sets each gun's current reading to the meter total stored for this same shift in gun_total
     * on the main connection, and recomputes sold as meter minus the stored previous reading.
     */
    public static boolean loadCumulativeCurrent(String shift, Vector guns) {
        boolean done = false;
        String dateTime = DataUtil.getDateTime();
        PreparedStatement statement = null;
        PreparedStatement statement2 = null;
        try {
            // Reads the previous reading only from a row with no corrections.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_gun_shift where shift=? and island=? and gun_no=? and xx_amt=0 and xx_vol=0");
            // The meter totals come from the main connection, not the report connection that is
            // updated.
            statement2 = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM gun_total where shift=? and island=? and gun_no=?");
            // amt_num1 and vol_num1 are not in this update, so the previous reading stays as
            // stored.
            PreparedStatement updateStatement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set amt_num2=?,amt_real=?,vol_num2=?,vol_real=?,mark=? where shift=? and island=? and gun_no=?");
            for (int i = 0; i < guns.size(); ++i) {
                String islandCode = ((String[])guns.get(i))[0];
                String gunNo = ((String[])guns.get(i))[1];
                // The -1 sentinels mark a gun with no uncorrected row.
                int previousAmount = -1;
                double previousVolume = -1.0;
                statement.setString(1, shift);
                statement.setString(2, islandCode);
                statement.setString(3, gunNo);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    previousAmount = resultSet.getInt("amt_num1");
                    previousVolume = DataUtil.roundTo(resultSet.getDouble("vol_num1"), 3);
                }
                resultSet.close();
                // If gun_total has no row, the meter values stay 0 and are still written for a gun
                // that has a previous reading.
                int meterAmount = 0;
                double meterVolume = 0.0;
                statement2.setString(1, shift);
                statement2.setString(2, islandCode);
                statement2.setString(3, gunNo);
                resultSet = statement2.executeQuery();
                if (resultSet.next()) {
                    meterAmount = resultSet.getInt("amt_num");
                    meterVolume = DataUtil.roundTo(resultSet.getDouble("vol_num"), 3);
                }
                resultSet.close();
                // If d_gun_shift had no matching row, previousAmount stays -1 and that gun is
                // skipped.
                if (previousAmount < 0 || previousVolume < 0.0) continue;
                // E.g. meter 512,000 minus previous 500,000 gives sold 12,000.
                int soldAmount = meterAmount - previousAmount;
                double soldVolume = DataUtil.subtractRounded(meterVolume, previousVolume, 3);
                updateStatement.setInt(1, meterAmount);
                updateStatement.setInt(2, soldAmount);
                updateStatement.setDouble(3, meterVolume);
                updateStatement.setDouble(4, soldVolume);
                // The mark records this load and its time on the row.
                updateStatement.setString(5, "\u7d2f\u8a08\u9336\u8f09\u5165(\u672c)" + dateTime);
                updateStatement.setString(6, shift);
                updateStatement.setString(7, islandCode);
                updateStatement.setString(8, gunNo);
                updateStatement.addBatch();
            }
            // The batch runs with auto-commit off and is committed when auto-commit is switched
            // back on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            updateStatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            updateStatement.close();
            done = true;
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                statement.close();
                statement2.close();
            }
            catch (Exception exception) {}
        }
        return done;
    }

    /**
     * Sets each gun's previous reading to the latest meter total from an earlier shift in
     * gun_total, keeping the stored current reading and recomputing sold as current minus that
     * meter total.
     */
    public static boolean loadCumulativePrevious(String shift, Vector guns) {
        boolean done = false;
        String dateTime = DataUtil.getDateTime();
        PreparedStatement statement = null;
        PreparedStatement statement2 = null;
        try {
            // Reads the current reading only from a row with no corrections.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_gun_shift where shift=? and island=? and gun_no=? and xx_amt=0 and xx_vol=0");
            // Takes the most recent gun_total row from a shift before this one.
            statement2 = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM gun_total where shift<? and island=? and gun_no=? order by shift desc limit 1");
            // amt_num2 and vol_num2 are not in this update, so the current reading is kept.
            PreparedStatement updateStatement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set amt_num1=?,amt_real=?,vol_num1=?,vol_real=?,mark=? where shift=? and island=? and gun_no=?");
            for (int i = 0; i < guns.size(); ++i) {
                String islandCode = ((String[])guns.get(i))[0];
                String gunNo = ((String[])guns.get(i))[1];
                // The -1 sentinels mark a gun with no uncorrected row.
                int currentAmount = -1;
                double currentVolume = -1.0;
                statement.setString(1, shift);
                statement.setString(2, islandCode);
                statement.setString(3, gunNo);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    currentAmount = resultSet.getInt("amt_num2");
                    currentVolume = DataUtil.roundTo(resultSet.getDouble("vol_num2"), 3);
                }
                resultSet.close();
                // A zero or missing current reading skips the gun before the meter is queried.
                if (currentAmount <= 0 || currentVolume <= 0.0) continue;
                // The zeros stay if gun_total has no earlier row, and the check below then skips
                // the gun.
                int meterAmount = 0;
                double meterVolume = 0.0;
                statement2.setString(1, shift);
                statement2.setString(2, islandCode);
                statement2.setString(3, gunNo);
                resultSet = statement2.executeQuery();
                if (resultSet.next()) {
                    meterAmount = resultSet.getInt("amt_num");
                    meterVolume = DataUtil.roundTo(resultSet.getDouble("vol_num"), 3);
                }
                resultSet.close();
                // only a positive meter reading not above the current one is taken over
                if (meterAmount <= 0 || meterVolume <= 0.0 || currentAmount < meterAmount || currentVolume < meterVolume) continue;
                // E.g. current 512,000 minus meter 500,000 gives sold 12,000, with amt_num1 set to
                // 500,000.
                int soldAmount = currentAmount - meterAmount;
                double soldVolume = DataUtil.subtractRounded(currentVolume, meterVolume, 3);
                updateStatement.setInt(1, meterAmount);
                updateStatement.setInt(2, soldAmount);
                updateStatement.setDouble(3, meterVolume);
                updateStatement.setDouble(4, soldVolume);
                // The mark records this load and its time on the row.
                updateStatement.setString(5, "\u7d2f\u8a08\u9336\u8f09\u5165(\u524d)" + dateTime);
                updateStatement.setString(6, shift);
                updateStatement.setString(7, islandCode);
                updateStatement.setString(8, gunNo);
                updateStatement.addBatch();
            }
            // The batch runs with auto-commit off and is committed when auto-commit is switched
            // back on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            updateStatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            updateStatement.close();
            done = true;
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                statement.close();
                statement2.close();
            }
            catch (Exception exception) {}
        }
        return done;
    }

    /**
     * Recomputes the island's d_cmn summary from the sum of its guns' sold amounts plus the
     * amounts already stored in d_cmn, and writes it back with a one-row batch.
     */
    public static void saveShiftSummary(String shift, String islandCode) {
        if (Bootstrap.getReportConnection() == null) {
            return;
        }
        PreparedStatement statement = null;
        PreparedStatement cmnStatement = null;
        try {
            // The island is fixed by the WHERE clause, so the group by yields at most one sum.
            statement = Bootstrap.getReportConnection().prepareStatement("SELECT sum(amt_real) FROM d_gun_shift where shift=? and island=? group by island");
            // The update SQL comes from DbUtil; parameters 1 to 19 below must follow the column
            // order it produces.
            String updateSql = DbUtil.buildUpdateSql(Bootstrap.getReportConnection(), "d_cmn");
            PreparedStatement updateStatement = Bootstrap.getReportConnection().prepareStatement(updateSql);
            // Stays 0 if the island has no gun rows for the shift.
            int gunAmount = 0;
            statement.setString(1, shift);
            statement.setString(2, islandCode);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                gunAmount = resultSet.getInt(1);
            }
            resultSet.close();
            cmnStatement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_cmn where shift=? and island=?");
            cmnStatement.setString(1, shift);
            cmnStatement.setString(2, islandCode);
            resultSet = cmnStatement.executeQuery();
            // Without a d_cmn row for the shift and island nothing is batched, and the empty batch
            // changes nothing.
            if (resultSet.next()) {
                int productAmount = resultSet.getInt("amt_prd");
                int otherAmount = resultSet.getInt("amt_other");
                // E.g. guns 30,000 plus products 2,000 plus other 500 gives a total of 32,500.
                int totalAmount = gunAmount + productAmount + otherAmount;
                int disc131 = resultSet.getInt("disc_131");
                int discOther = resultSet.getInt("disc_other");
                int ticket121 = resultSet.getInt("ticket_121");
                int credit931 = resultSet.getInt("credit_931");
                int creditOther = resultSet.getInt("credit_other");
                int customer903 = resultSet.getInt("customer_903");
                int noTax = resultSet.getInt("notax");
                int testAmount = resultSet.getInt("test");
                int walkAmount = resultSet.getInt("walk");
                // Net is the total minus every discount, ticket, credit, customer, no-tax, test
                // and walk amount, e.g. 32,500 minus deductions of 4,500 gives 28,000.
                int netAmount = totalAmount - disc131 - discOther - ticket121 - credit931 - creditOther - customer903 - noTax - testAmount - walkAmount;
                int change = resultSet.getInt("change");
                // Cash is net plus the stored change, e.g. 28,000 plus 300 gives 28,300.
                int cashAmount = netAmount + change;
                int difference = cashAmount - change - netAmount;
                // Values are bound in the order of the generated update, with shift and island
                // last as the row key.
                updateStatement.setInt(1, gunAmount);
                updateStatement.setInt(2, productAmount);
                updateStatement.setInt(3, otherAmount);
                updateStatement.setInt(4, totalAmount);
                updateStatement.setInt(5, disc131);
                updateStatement.setInt(6, discOther);
                updateStatement.setInt(7, ticket121);
                updateStatement.setInt(8, credit931);
                updateStatement.setInt(9, creditOther);
                updateStatement.setInt(10, customer903);
                updateStatement.setInt(11, noTax);
                updateStatement.setInt(12, testAmount);
                updateStatement.setInt(13, walkAmount);
                updateStatement.setInt(14, netAmount);
                updateStatement.setInt(15, cashAmount);
                updateStatement.setInt(16, change);
                updateStatement.setInt(17, difference);
                updateStatement.setString(18, shift);
                updateStatement.setString(19, islandCode);
                updateStatement.addBatch();
            }
            // The result set is closed before the batch runs.
            resultSet.close();
            // The one-row batch is committed when auto-commit is switched back on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            updateStatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            updateStatement.close();
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + exception);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            try {
                statement.close();
                cmnStatement.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Blanks the mark on every gun row of the shift across all islands; returns true when the
     * update ran, even if it matched no rows.
     */
    static boolean clearMarks(String shift) {
        if (Bootstrap.getReportConnection() == null) {
            return false;
        }
        boolean cleared = false;
        PreparedStatement statement = null;
        try {
            // No island filter, so marks left by the transfer and load methods are cleared for the
            // whole shift.
            statement = Bootstrap.getReportConnection().prepareStatement("update d_gun_shift set mark='' where shift=?");
            statement.setString(1, shift);
            statement.executeUpdate();
            // Set only after executeUpdate returns without an exception.
            cleared = true;
        }
        catch (Exception exception) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exception);
        }
        finally {
            try {
                statement.close();
            }
            catch (Exception exception) {}
        }
        // False when there is no report connection or the update threw.
        return cleared;
    }
}
