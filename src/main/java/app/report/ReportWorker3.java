/*
 * Builds tank-balance reports from the monthly d_tank_mt tables and writes them to disk, while a
 * small progress shell keeps the parent window disabled. The constructor opens the progress shell,
 * starts SyncRunThread2 with the bar and the request arguments, and then pumps SWT events until
 * the shell is disposed. writeReportFile picks one of three outputs by report type: per-tank
 * monthly sheets, a four-month summary sheet, or a big5 CSV export plus an HTML check page. Every
 * builder shares the static reportText and htmlText buffers, so each builder resets them first and
 * the append helpers write into whatever buffers are current; two runs must not overlap.
 */
package app.report;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Although it extends Thread, the constructor does all of its work on the caller's thread. That
 * thread must be the SWT display thread, because the constructor creates, opens and pumps a Shell
 * there.
 */
public final class ReportWorker3 extends Thread implements Runnable {
    /**
     * Progress window; the constructor's event loop runs until this shell is disposed.
     */
    Shell shell;
    /**
     * Default display whose event queue the constructor dispatches and sleeps on.
     */
    Display display;

    /**
     * Shared output for the text sheets and the CSV rows. Each build method replaces it with a new
     * buffer before appending, and the append helpers write only into the current one, so a helper
     * called before its builder would append to the previous run's text.
     */
    private static StringBuffer reportText;
    /**
     * Shared HTML check page for report type 3. The two pair builders create it;
     * checkStockCarryOver and the daily-row helpers append table snippets to it, so it must exist
     * before any of those helpers runs.
     */
    private static StringBuffer htmlText;

    /**
     * Blocks until the progress shell is disposed. It disables the parent, builds and opens the
     * bar, starts the worker object and runs the event loop. The parent is enabled again
     * afterwards, whether the setup finished or threw.
     */
    public ReportWorker3(final Shell parent, final int reportType,
            final String filePath, final String[] data) {
        // Disabled first so the user cannot act on the parent while the report runs; the matching
        // setEnabled(true) sits after the catch, so it runs on both the normal and the failure
        // path.
        parent.setEnabled(false);
        try {
            display = Display.getDefault();
            // A child of the parent shell with a border and the ON_TOP style, so it stays above
            // other windows while the parent is disabled.
            shell = new Shell(parent, SWT.BORDER | SWT.ON_TOP);

            Monitor[] monitors = display.getMonitors();
            final int progressWidth = 500;
            final int progressHeight = 60;
            shell.setSize(progressWidth, progressHeight);

            // Centres the 500x60 window on the first monitor. On a 1920x1080 monitor at origin 0,0
            // it lands at x = (1920-500)/2 = 710 and y = (1080-60)/2 = 510. Math.max keeps the
            // offset at 0 when the monitor is smaller than the window, so the window then starts
            // at the monitor's corner rather than past its left or top edge.
            final int progressX = monitors[0].getBounds().x
                    + Math.max(0, (monitors[0].getBounds().width - progressWidth) / 2);
            final int progressY = monitors[0].getBounds().y
                    + Math.max(0, (monitors[0].getBounds().height - progressHeight) / 2);
            shell.setBounds(progressX, progressY, progressWidth, progressHeight);
            // This colour shows only in the 6-pixel margin left around the bar.
            shell.setBackground(new Color(display, new RGB(64, 128, 128)));
            shell.addPaintListener(new BorderPainter37(this));

            // A range of 0 to 100 lets the values set by the build methods (5, then 6 up to 95,
            // then 96) read directly as percent.
            final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            // Inset by 6 pixels on each side: 500-12 = 488 wide and 60-12 = 48 high.
            progressBar.setBounds(6, 6, progressWidth - 12, progressHeight - 12);
            progressBar.addPaintListener(new ProgressTextPainter45(this, progressBar));
            // Started before the shell opens, with the bar and the same report arguments. Nothing
            // in this constructor disposes the shell, so the loop below ends only when other code
            // disposes it.
            new SyncRunThread2(this, progressBar, reportType, filePath, data).start();

            shell.setActive();
            shell.open();

            // Standard SWT loop: dispatch any pending event, otherwise sleep until the next one
            // arrives. This keeps the bar repainting while the constructor blocks.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (final Exception e) {
            // On any setup failure the shell is closed. The nested empty catch absorbs a failure
            // of close itself, such as a null shell when the display or shell call threw first.
            try {
                shell.close();
            } catch (final Exception closeError) {
            }
        }

        // Reached on both the normal and the failure path.
        parent.setEnabled(true);
    }

    /**
     * Runs one report. reportType 1 writes per-tank monthly sheets, 2 writes the four-month
     * summary sheet, and 3 writes a big5 CSV to filePath plus an HTML check page; any other type
     * only deletes an existing file. The builders read data as start key, end key (yyyyMM), first
     * tank and last tank. Because it sets the ProgressBar directly, it must run on the SWT display
     * thread.
     */
    static void writeReportFile(int reportType, String filePath, String[] data, ProgressBar bar) {
        bar.setSelection(5);
        // Removes an earlier file at the same path before building, so a type that writes nothing
        // leaves no file from a previous run.
        if (new File(filePath).getAbsoluteFile().exists()) {
            new File(filePath).delete();
        }
        if (reportType == 1) {
            String text = buildTankBalanceText(data, bar, 6, 95);
            try {
                BufferedWriter writer;
                (writer = new BufferedWriter(new FileWriter(filePath, false))).write(text);
                writer.newLine();
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        } else if (reportType == 2) {
            // Same write path as type 1, with the summary sheet as the text.
            String text = buildBalanceSheet(data, bar, 6, 95);
            try {
                BufferedWriter writer;
                (writer = new BufferedWriter(new FileWriter(filePath, false))).write(text);
                writer.newLine();
                writer.flush();
                writer.close();
            } catch (Exception e) {
            }
        } else if (reportType == 3) {
            // newVersion picks the CSV layout. The false branch uses buildReportPair; the true
            // branch uses buildReportPairWithType, which adds two fixed columns per row. Both
            // branches write the check page to the same path.
            if (!Bootstrap.settings.newVersion) {
                // The check page always goes to the documents directory under a fixed file name,
                // independent of filePath, so each run overwrites the previous page.
                String reportPath = Bootstrap.settings.documentsDir + "\u5075\u932f\u8868.html";
                String[] results = buildReportPair(data, bar, 6, 95);
                String csvText = results[0];
                String checkText = results[1];
                // The CSV is written in big5, the same charset the HTML head of the check page
                // declares.
                DataUtil.writeFile(filePath, csvText, "big5");
                if (checkText.length() <= 3) {
                    checkText = "\u5075\u67e5\u7ba1\u5236\u8868\u6aa2\u67e5 Ok\r\n";
                }

                DataUtil.writeFile(reportPath, checkText);
            } else {
                String reportPath = Bootstrap.settings.documentsDir + "\u5075\u932f\u8868.html";
                String[] results = buildReportPairWithType(data, bar, 6, 95);
                String csvText = results[0];
                String checkText = results[1];
                DataUtil.writeFile(filePath, csvText, "big5");
                if (checkText.length() <= 3) {
                    checkText = "\u5075\u67e5\u7ba1\u5236\u8868\u6aa2\u67e5 Ok\r\n";
                }

                DataUtil.writeFile(reportPath, checkText);
            }
        }

        // Final value set here, after any type; the bar never reaches 100 in this method.
        bar.setSelection(96);
    }

    /**
     * Produces one sheet per tank per month, for months firstMonth through lastMonth of the start
     * key's year and tanks firstTank through lastTank. It resets reportText and lets
     * appendTankSheet append each sheet into it. Any data length other than 4 returns an empty
     * string before the bar moves.
     */
    private static String buildTankBalanceText(String[] data, ProgressBar bar, int start, int span) {
        if (data.length != 4) {
            return "";
        }
        bar.setSelection(6);
        String from = data[0];
        String to = data[1];
        int firstTank = Integer.valueOf(data[2]);
        int lastTank = Integer.valueOf(data[3]);
        // Only the start key supplies the year, and the end key contributes just its month, so the
        // range stays inside one year. Example: from "202401" and to "202403" give year "2024" and
        // months 1 to 3.
        String year = from.substring(0, 4);
        int firstMonth = Integer.valueOf(from.substring(4));
        int lastMonth = Integer.valueOf(to.substring(4));
        reportText = new StringBuffer();

        try {
            int done = 0;
            // ROC (Minguo) year
            String rocYear = DataUtil.padInt(Integer.valueOf(year).intValue() - 1911, 3);
            // total = months times tanks; for example, 3 months and tanks 1 to 4 give 12 steps. A
            // reversed range makes the loops run zero times, so the division below is never
            // reached.
            int total = (lastMonth - firstMonth + 1) * (lastTank - firstTank + 1);
            Statement statement = null;

            try {
                // One statement serves every sheet. appendTankSheet runs its query on it and
                // closes its result set when the sheet completes.
                statement = Bootstrap.getReportConnection().createStatement();

                for (int month = firstMonth; month <= lastMonth; month++) {
                    String monthKey = year + DataUtil.padInt(month, 2);
                    String tableName = "d_tank_mt" + monthKey;

                    for (int tank = firstTank; tank <= lastTank; tank++) {
                        appendTankSheet(statement, tableName, rocYear, month, tank);
                        // done++ yields the old value, so with 12 steps the first update is 6 +
                        // 95*0/12 = 6 and the last is 6 + 95*11/12 = 6 + 87 = 93. The bar then
                        // jumps to 95 after the loops.
                        bar.setSelection(6 + 95 * done++ / total);
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the sheets already appended, and the method
                // still returns them.
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            } finally {
                try {
                    // statement is still null here when createStatement itself failed; the empty
                    // catch absorbs the resulting exception.
                    statement.close();
                } catch (Exception e) {
                }
            }

            bar.setSelection(95);
        } catch (Exception e) {
        }

        return reportText.toString();
    }

    /**
     * Appends one fixed-layout sheet for one tank and month. It writes header rows with the
     * station, ROC year and month, tank id and product; then one row per day from the month table;
     * then a totals block with the month sales, the month difference and t2. The sheet ends with a
     * "<<->>" line.
     */
    private static void appendTankSheet(final Statement statement, final String tableName, final String rocYear, final int month,
            final int tankNo) {
        try {
            String dutyLabel = "\u503c\u73ed\u4eba\u54e1";
            // The label's display width decides how many spaces fill its 10-column cell in each
            // day row.
            int labelWidth = DataUtil.displayWidth("\u503c\u73ed\u4eba\u54e1");
            String stationName = Bootstrap.settings.stationName;
            int nameWidth = DataUtil.displayWidth(stationName);
            // The station is padded by display width to 32 columns, while the tank and product
            // cells below are padded by char count to 32 and 24.
            String stationCell = stationName + DataUtil.repeatString(" ", 32 - nameWidth);
            // getTankProducts is indexed by tankNo - 1, so tank 1 is element 0. Element [0] is the
            // tank id, and element [1] is the product text, in which a fixed substring is replaced
            // by a shorter literal.
            String tankId = ((String[]) DbHelper.getTankProducts().get(tankNo - 1))[0];
            String product = ((String[]) DbHelper.getTankProducts().get(tankNo - 1))[1].replace("\u7121\u925b\u6c7d\u6cb9", "\u7121\u925b");
            String tankCell = tankId + DataUtil.repeatString(" ", 32 - tankId.length());
            String productCell = product + DataUtil.repeatString(" ", 24 - product.length());
            reportText.append(" \u9644\u8868\uff11.\uff11 \u7e3d\u91cf\u9032\u51fa\u5e73\u8861\u7ba1\u5236\u8a18\u9304\u8868\r\n");
            reportText.append(
                    "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510\r\n");
            reportText.append("\u2502  \u4e8b\u696d\u540d\u7a31  \u2502" + stationCell + "\u2502 \u65e5    \u671f \u2502" + rocYear + " \u5e74 " + DataUtil.padInt(month, 2) + " \u6708 "
                    + DataUtil.repeatString(" ", 15) + "\u2502\r" + '\n');
            reportText.append(
                    "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502  \u5132\u69fd\u7de8\u865f  \u2502" + tankCell + "\u2502 \u6cb9\u54c1\u7a2e\u985e \u2502" + productCell + "\u2502\r" + '\n');
            reportText.append(
                    "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502\u6c34\u4f4d\u6aa2\u67e5\u65e5\u671f\u2502          \u6bcf\u65e5                  \u2502\u5e95\u6c34\u4f4d\u9ad8\u5ea6\u2502"
                    + DataUtil.repeatString(" ", 28) + "\u2502\r" + '\n');
            reportText.append(
                    "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518\r\n");
            reportText.append(
                    "\u250c\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2510\r\n");
            reportText.append("\u2502\u65e5\u2502\u524d\u65e5\u5b58\u91cf\u8868  \u2502\u9032\u6cb9\u91cf\u2502\u51fa\u6cb9\u91cf\u2502   \u6de8\u6cb9\u91cf   \u2502\u7576\u65e5\u6700\u7d42\u5b58\u6cb9\u91cf\u2502\u7576\u65e5\u6cb9\u91cf\u7d50\u7b97\u2502          \u2502\r\n");
            reportText.append("\u2502  \u251c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2524\u7c3d      \u540d\u2502\r\n");
            reportText.append("\u2502\u671f\u2502\uff21(\u524d\u65e5\u4e4b\uff25)\u2502  \uff22  \u2502  \uff23  \u2502\uff24=\uff21+\uff22-\uff23 \u2502\u6cb9\u4f4dmm\u2502\u6cb9\u91cf\uff25\u2502   \uff24\uff0d\uff25   \u2502          \u2502\r\n");
            reportText.append(
                    "\u251c\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\r\n");

            int prevStock = 0;
            int monthSale = 0;
            int monthDiff = 0;
            // Rows come back sorted by the day column. prevStock starts at 0, so a month without a
            // "00" row shows 0 as the first day's previous stock.
            ResultSet set = statement.executeQuery("select * from " + tableName + " where tank='" + tankNo + "' order by day");
            while (set.next()) {
                String day = set.getString("day");
                int oilIn = set.getInt("oil_in");
                int oilSale = set.getInt("oil_sale");
                int oilStock = set.getInt("oil_stock");
                int oilReal = set.getInt("oil_real");
                int oilDiff = set.getInt("oil_diff");
                // Computed for every row, including the "00" row and rows with other day lengths,
                // although only printed rows use it.
                String level = DbHelper.getTankHighValue(oilReal, tankNo);
                // rows with a two-digit day only; day "00" carries the opening stock
                if (day.length() == 2) {
                    // Day "00" fails this test, so it is neither printed nor summed, but it still
                    // sets prevStock below.
                    if (Integer.valueOf(day) > 0) {
                        // Column widths are: previous stock 12, in 6, sale 6, stock 12, level cut
                        // to 6, real 6, difference 12, then the label padded to 10 display
                        // columns.
                        reportText.append("\u2502" + day + "\u2502" + DataUtil.padSpaces(prevStock, 12) + "\u2502" + DataUtil.padSpaces(oilIn, 6) + "\u2502"
                                + DataUtil.padSpaces(oilSale, 6) + "\u2502"
                                + DataUtil.padSpaces(oilStock, 12) + "\u2502"
                                + DataUtil.truncateBytes(level, 6) + "\u2502"
                                + DataUtil.padSpaces(oilReal, 6) + "\u2502"
                                + DataUtil.padSpaces(oilDiff, 12) + "\u2502"
                                + dutyLabel + DataUtil.repeatString(" ", 10 - labelWidth) + "\u2502\r" + '\n');
                        monthSale += oilSale;
                        monthDiff += oilDiff;
                    }
                    // Each two-digit day passes its real stock to the next row as the previous
                    // stock. Example: a "00" row with oil_real 15000 makes day "01" show 15000; if
                    // day 01 has oil_real 14200, day "02" shows 14200.
                    prevStock = oilReal;
                }
            }

            set.close();
            // t2 = the truncated 1% of month sales + 500. For example, sales of 123456 give (int)
            // 1234.56 = 1234, so t2 = 1734.
            int t2 = (int) (monthSale * 0.01) + 500;
            reportText.append("\u251c\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502 \u6708\u7e3d\u51fa\u6cb9\u91cf\uff34\uff11=\u2502" + DataUtil.padSpaces(monthSale, 14) + "\u2502" + DataUtil.repeatString(" ", 11)
                    + "\u6708\u7e3d\u6cb9\u91cf\u76c8\u8667\uff34\uff13=\u2502" + DataUtil.padSpaces(monthDiff, 12)
                    + "\u2502          \u2502\r" + '\n');
            reportText.append("\u2502" + DataUtil.repeatString(" ", 16)
                    + "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518"
                    + DataUtil.repeatString(" ", 28)
                    + "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2518"
                    + DataUtil.repeatString(" ", 10) + "\u2502\r" + '\n');
            reportText.append("\u2502(\uff34\uff12=\uff34\uff11\uff58\uff11\uff05\uff0b500\u516c\u5347)        \u586b\u5165                             \u6bd4\u8f03                 \u2502\r\n");
            reportText.append("\u2502\uff34\uff11\uff58\uff11\uff05(\u522a\u9664\u5c0f\u6578\u4f4d)= \u250c\u2500\u2500\u2500\u2510                            \u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2510          \u2502\r\n");
            // The truncated 1% figure is printed on its own and t2 follows it, so the sheet shows
            // both parts of the sum.
            reportText.append("\u2502"
                    + DataUtil.repeatString(" ", 24)
                    + "\u2502"
                    + DataUtil.padSpaces((int) (monthSale * 0.01), 6)
                    + "\u2502     \uff0b    \uff15\uff10\uff10\u516c\u5347 = \uff34\uff12\u2502"
                    + DataUtil.padSpaces(t2, 12) + "\u2502          \u2502\r" + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502\u5099\u8a3b :                                                \u2502                                \u2502\r\n");
            reportText.append("\u25021. \u76e3\u6e2c\u904e\u7a0b\u82e5\u767c\u73fe\u6cb9\u54c1\u6d29\u6f0f\u9700\u586b\u5beb\u8868\uff15.                  \u2502                                \u2502\r\n");
            reportText.append("\u25022. \u672c\u8a18\u9304\u61c9\u586b\u5beb\u4e26\u59a5\u5584\u4fdd\u5b58\u5099\u67e5.                        \u2502                                \u2502\r\n");
            reportText.append("\u25023. \u672c\u8868\u81ea\u884c\u5f71\u5370\u4f7f\u7528                                   \u2502                                \u2502\r\n");
            reportText.append("\u2502                                                      \u2502                                \u2502\r\n");
            reportText.append("\u2502                                                      \u2502                      \u84cb\u6a5f\u69cb\u5370\u9451\u2502\r\n");
            reportText.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518\r\n");
            // Marks the end of each sheet, so the combined text holds one marker per tank and
            // month.
            reportText.append("<<->>\r\n");
        } catch (Exception e) {
            // A failure is logged and leaves the sheet partly appended; the caller still moves on
            // to the next tank.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + "  : " + e);
        }
    }

    /**
     * Builds one summary sheet for four consecutive months starting at the start key's month. Each
     * tank and month gets three figures: month sales, the t2 limit and the month difference. Only
     * tanks 1 to 8 fit, laid out as an upper and a lower block of four tank columns each.
     */
    private static String buildBalanceSheet(String[] data, ProgressBar bar, int start, int span) {
        reportText = new StringBuffer();
        bar.setSelection(6);
        String year = data[0].substring(0, 4);
        int firstMonth = Integer.valueOf(data[0].substring(4));
        // Month numbers are plain offsets and are not wrapped past 12; a start month of 11 gives
        // 12, 13 and 14.
        int secondMonth = firstMonth + 1;
        int thirdMonth = firstMonth + 2;
        int fourthMonth = firstMonth + 3;
        int firstTank = Integer.valueOf(data[2]);
        int lastTank = Integer.valueOf(data[3]);
        String startKey = data[0];
        String endKey = data[1];
        int startMonth = Integer.valueOf(data[0].substring(4));
        int endMonth = Integer.valueOf(data[1].substring(4));
        boolean hasSecond = false;
        boolean hasThird = false;
        boolean hasFourth = false;
        // The has flags blank the second to fourth month rows when that month lies outside the
        // start and end months; the first month row is always filled. Example: start 01 and end 02
        // fill months 1 and 2 and blank months 3 and 4.
        if (secondMonth >= startMonth && secondMonth <= endMonth) {
            hasSecond = true;
        }

        if (thirdMonth >= startMonth && thirdMonth <= endMonth) {
            hasThird = true;
        }

        if (fourthMonth >= startMonth && fourthMonth <= endMonth) {
            hasFourth = true;
        }

        Statement statement = null;

        try {
            statement = Bootstrap.getReportConnection().createStatement();
            // rocKey joins the ROC year (year - 1911, so 2024 gives 113) with the second month.
            // The result of nextMonth is split into its first three characters as the year and the
            // rest as the month for the heading.
            String rocKey = String.valueOf(Integer.valueOf(year).intValue() - 1911) + DataUtil.padInt(secondMonth, 2);
            String period = DataUtil.nextMonth(rocKey);
            String periodText = period.substring(0, 3) + " \u5e74 " + period.substring(3) + " \u6708 ";
            // Twelve arrays of 8 slots hold sales, limit and difference for each of the four
            // months, indexed by tank - 1. Slots that are never queried stay 0.
            int[] firstSale = new int[8];
            int[] firstLimit = new int[8];
            int[] firstDiff = new int[8];
            int[] secondSale = new int[8];
            int[] secondLimit = new int[8];
            int[] secondDiff = new int[8];
            int[] thirdSale = new int[8];
            int[] thirdLimit = new int[8];
            int[] thirdDiff = new int[8];
            int[] fourthSale = new int[8];
            int[] fourthLimit = new int[8];
            int[] fourthDiff = new int[8];
            // total counts all four months, even when some fall outside the key range. Skipped
            // months do not advance done, so the bar stops short until it is set to 91 after the
            // loop.
            int total = (fourthMonth - firstMonth + 1) * (lastTank - firstTank + 1);
            int done = 0;

            for (int month = firstMonth; month <= fourthMonth; month++) {
                String monthKey;
                // The keys compare correctly as strings because each is a four-digit year followed
                // by a two-digit month. Months outside startKey to endKey are neither queried nor
                // stored.
                if ((monthKey = year + DataUtil.padInt(month, 2)).compareTo(startKey) >= 0 && monthKey.compareTo(endKey) <= 0) {
                    String tableName = "d_tank_mt" + monthKey;

                    try {
                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            int monthSale = 0;
                            int monthDiff = 0;

                            try {
                                // Each tank has its own try, so a missing table or an unparsable
                                // value leaves that tank's totals at 0, or at what was summed
                                // before the error, and the loop moves on to the next tank.
                                ResultSet set = statement.executeQuery("SELECT * FROM " + tableName + " where tank='" + tank + "' order by day");
                                while (set.next()) {
                                    String day = set.getString("day");
                                    String oilSale = set.getString("oil_sale");
                                    String oilDiff = set.getString("oil_diff");
                                    // Every two-digit day counts here, "00" included, so the
                                    // opening row's sale and difference are added to these totals
                                    // as well.
                                    if (day.length() == 2) {
                                        monthSale += Integer.valueOf(oilSale).intValue();
                                        monthDiff += Integer.valueOf(oilDiff).intValue();
                                    }
                                }
                                set.close();
                            } catch (Exception e) {
                            }

                            // Same limit as on the per-tank sheet; for example, sales of 40000
                            // give 400 + 500 = 900.
                            int limit = (int) (monthSale * 0.01) + 500;
                            if (month == firstMonth) {
                                // tank - 1 indexes an 8-slot array, so a tank above 8 throws here.
                                // The month-level catch then logs the error and skips the
                                // remaining tanks of that month.
                                firstSale[tank - 1] = monthSale;
                                firstLimit[tank - 1] = limit;
                                firstDiff[tank - 1] = monthDiff;
                            } else if (month == secondMonth) {
                                secondSale[tank - 1] = monthSale;
                                secondLimit[tank - 1] = limit;
                                secondDiff[tank - 1] = monthDiff;
                            } else if (month == thirdMonth) {
                                thirdSale[tank - 1] = monthSale;
                                thirdLimit[tank - 1] = limit;
                                thirdDiff[tank - 1] = monthDiff;
                            } else if (month == fourthMonth) {
                                fourthSale[tank - 1] = monthSale;
                                fourthLimit[tank - 1] = limit;
                                fourthDiff[tank - 1] = monthDiff;
                            }

                            // Set before done++, so the first step shows 6 and, with 16 steps, the
                            // last shows 6 + 15*90/16 = 6 + 84 = 90.
                            bar.setSelection(6 + done * 90 / total);
                            done++;
                        }
                    } catch (Exception e) {
                        System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
                    }
                }
            }

            bar.setSelection(91);
            String stationName = Bootstrap.settings.stationName;
            int nameWidth = DataUtil.displayWidth(stationName);
            // Padded to 42 display columns.
            String stationCell = stationName + DataUtil.repeatString(" ", 42 - nameWidth);
            // upper table holds tanks 1-4, lower table tanks 5-8
            String productUpper = "\u2502\u6cb9\u54c1\u7a2e\u985e\u2502";
            String tankUpper = "\u2502\u5132\u69fd\u7de8\u865f\u2502";
            String productLower = "\u2502\u6cb9\u54c1\u7a2e\u985e\u2502";
            String tankLower = "\u2502\u5132\u69fd\u7de8\u865f\u2502";
            // Each month row starts with the month number centred in 8 columns; the tank loop
            // below appends three cells per tank.
            String upperMonth1 = "\u2502" + padCenter(DataUtil.padInt(firstMonth, 2), 8) + "\u2502";
            String upperMonth2 = "\u2502" + padCenter(DataUtil.padInt(secondMonth, 2), 8) + "\u2502";
            String upperMonth3 = "\u2502" + padCenter(DataUtil.padInt(thirdMonth, 2), 8) + "\u2502";
            String upperMonth4 = "\u2502" + padCenter(DataUtil.padInt(fourthMonth, 2), 8) + "\u2502";
            String lowerMonth1 = "\u2502" + padCenter(DataUtil.padInt(firstMonth, 2), 8) + "\u2502";
            String lowerMonth2 = "\u2502" + padCenter(DataUtil.padInt(secondMonth, 2), 8) + "\u2502";
            String lowerMonth3 = "\u2502" + padCenter(DataUtil.padInt(thirdMonth, 2), 8) + "\u2502";
            String lowerMonth4 = "\u2502" + padCenter(DataUtil.padInt(fourthMonth, 2), 8) + "\u2502";

            // Always walks slots 1 to 8, so each block gets exactly four tank columns. Slots above
            // lastTank get blank cells of matching width: 20 for the product and tank rows, and 6,
            // 4 and 6 for the month rows.
            for (int tank = 1; tank <= 8; tank++) {
                if (tank <= 4) {
                    // Filled whenever tank <= lastTank, even below firstTank. Such columns show
                    // their product and id, with figures of 0 because their array slots were never
                    // set.
                    if (tank <= lastTank) {
                        String product = ((String[]) DbHelper.getTankProducts().get(tank - 1))[1]
                                .replace("\u7121\u925b\u6c7d\u6cb9", "\u7121\u925b");
                        // Four spaces plus the text padded to 16 by padRightBytes form the cell
                        // that the 20 blank spaces replace for empty slots.
                        String productCell = DataUtil.repeatString(" ", 4) + DataUtil.padRightBytes(product, 16);
                        productUpper = productUpper + productCell + "\u2502";
                        String tankId = ((String[]) DbHelper.getTankProducts().get(tank - 1))[0];
                        String tankCell = DataUtil.repeatString(" ", 4) + DataUtil.padRightBytes(tankId, 16);
                        tankUpper = tankUpper + tankCell + "\u2502";
                        // Widths 6, 4 and 6 hold sales, limit and difference, giving three
                        // sub-columns per tank in each month row.
                        upperMonth1 = upperMonth1 + DataUtil.padSpaces(firstSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(firstLimit[tank - 1], 4) + "\u2502"
                                + DataUtil.padSpaces(firstDiff[tank - 1], 6) + "\u2502";
                        if (hasSecond) {
                            upperMonth2 = upperMonth2 + DataUtil.padSpaces(secondSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(secondLimit[tank - 1], 4) + "\u2502"
                                    + DataUtil.padSpaces(secondDiff[tank - 1], 6) + "\u2502";
                        } else {
                            upperMonth2 = upperMonth2 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                    + DataUtil.repeatString(" ", 6) + "\u2502";
                        }

                        if (hasThird) {
                            upperMonth3 = upperMonth3 + DataUtil.padSpaces(thirdSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(thirdLimit[tank - 1], 4) + "\u2502"
                                    + DataUtil.padSpaces(thirdDiff[tank - 1], 6) + "\u2502";
                        } else {
                            upperMonth3 = upperMonth3 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                    + DataUtil.repeatString(" ", 6) + "\u2502";
                        }

                        if (hasFourth) {
                            upperMonth4 = upperMonth4 + DataUtil.padSpaces(fourthSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(fourthLimit[tank - 1], 4) + "\u2502"
                                    + DataUtil.padSpaces(fourthDiff[tank - 1], 6) + "\u2502";
                        } else {
                            upperMonth4 = upperMonth4 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                    + DataUtil.repeatString(" ", 6) + "\u2502";
                        }
                    } else {
                        productUpper = productUpper + DataUtil.repeatString(" ", 20) + "\u2502";
                        tankUpper = tankUpper + DataUtil.repeatString(" ", 20) + "\u2502";
                        upperMonth1 = upperMonth1 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                        upperMonth2 = upperMonth2 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                        upperMonth3 = upperMonth3 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                        upperMonth4 = upperMonth4 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                    }
                } else if (tank <= lastTank) {
                    String product = ((String[]) DbHelper.getTankProducts().get(tank - 1))[1]
                            .replace("\u7121\u925b\u6c7d\u6cb9", "\u7121\u925b");
                    String productCell = DataUtil.repeatString(" ", 4) + DataUtil.padRightBytes(product, 16);
                    productLower = productLower + productCell + "\u2502";
                    String tankId = ((String[]) DbHelper.getTankProducts().get(tank - 1))[0];
                    String tankCell = DataUtil.repeatString(" ", 4) + DataUtil.padRightBytes(tankId, 16);
                    tankLower = tankLower + tankCell + "\u2502";
                    lowerMonth1 = lowerMonth1 + DataUtil.padSpaces(firstSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(firstLimit[tank - 1], 4) + "\u2502"
                            + DataUtil.padSpaces(firstDiff[tank - 1], 6) + "\u2502";
                    if (hasSecond) {
                        lowerMonth2 = lowerMonth2 + DataUtil.padSpaces(secondSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(secondLimit[tank - 1], 4) + "\u2502"
                                + DataUtil.padSpaces(secondDiff[tank - 1], 6) + "\u2502";
                    } else {
                        lowerMonth2 = lowerMonth2 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                    }

                    if (hasThird) {
                        lowerMonth3 = lowerMonth3 + DataUtil.padSpaces(thirdSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(thirdLimit[tank - 1], 4) + "\u2502"
                                + DataUtil.padSpaces(thirdDiff[tank - 1], 6) + "\u2502";
                    } else {
                        lowerMonth3 = lowerMonth3 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                    }

                    if (hasFourth) {
                        lowerMonth4 = lowerMonth4 + DataUtil.padSpaces(fourthSale[tank - 1], 6) + "\u2502" + DataUtil.padSpaces(fourthLimit[tank - 1], 4) + "\u2502"
                                + DataUtil.padSpaces(fourthDiff[tank - 1], 6) + "\u2502";
                    } else {
                        lowerMonth4 = lowerMonth4 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                                + DataUtil.repeatString(" ", 6) + "\u2502";
                    }
                } else {
                    productLower = productLower + DataUtil.repeatString(" ", 20) + "\u2502";
                    tankLower = tankLower + DataUtil.repeatString(" ", 20) + "\u2502";
                    lowerMonth1 = lowerMonth1 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                            + DataUtil.repeatString(" ", 6) + "\u2502";
                    lowerMonth2 = lowerMonth2 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                            + DataUtil.repeatString(" ", 6) + "\u2502";
                    lowerMonth3 = lowerMonth3 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                            + DataUtil.repeatString(" ", 6) + "\u2502";
                    lowerMonth4 = lowerMonth4 + DataUtil.repeatString(" ", 6) + "\u2502" + DataUtil.repeatString(" ", 4) + "\u2502"
                            + DataUtil.repeatString(" ", 6) + "\u2502";
                }
            }

            // The heading and the date cell both show periodText, which comes from nextMonth
            // applied to rocKey.
            reportText.append(" \u9644\u8868\uff11 \u7e3d\u91cf\u9032\u51fa\u5e73\u8861\u7ba1\u5236\u8a18\u9304\u8868 \u7533\u5831\u6708\u4efd " + periodText + '\r' + '\n');
            reportText.append(DataUtil.repeatString(" ", 86) + "\u55ae\u4f4d \uff1a \u516c\u5347 \r" + '\n');
            reportText.append("\u250c\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510\r\n");
            reportText.append("\u2502\u4e8b\u696d\u540d\u7a31\u2502" + stationCell + "\u2502    \u65e5    \u671f        \u2502   " + periodText + "    \u2502\r" + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append(productUpper + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append(tankUpper + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502\u6708    \u4efd\u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502\r\n");
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u2524\r\n");
            reportText.append(upperMonth1 + '\r' + '\n');
            reportText.append(upperMonth2 + '\r' + '\n');
            reportText.append(upperMonth3 + '\r' + '\n');
            reportText.append(upperMonth4 + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2524\r\n");
            reportText.append(productLower + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\r\n");
            reportText.append(tankLower + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u252c\u2500\u2500\u252c\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502\u6708    \u4efd\u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502 \uff34\uff11 \u2502\uff34\uff12\u2502 \uff34\uff13 \u2502\r\n");
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u253c\u2500\u2500\u253c\u2500\u2500\u2500\u2524\r\n");
            reportText.append(lowerMonth1 + '\r' + '\n');
            reportText.append(lowerMonth2 + '\r' + '\n');
            reportText.append(lowerMonth3 + '\r' + '\n');
            reportText.append(lowerMonth4 + '\r' + '\n');
            reportText.append("\u251c\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2534\u2500\u2500\u2534\u2500\u2500\u2500\u2524\r\n");
            reportText.append("\u2502\u6ef2\u6f0f\u67e5\u6838\uff1a                                                                                      \u2502\r\n");
            reportText.append("\u25021. \uff34\uff11=\u6708\u7e3d\u51fa\u6cb9\u91cf\uff1b\uff34\uff12=\uff34\uff11\uff58\uff11\uff05\uff0b\uff15\uff10\uff10\u516c\u5347\uff1b\uff34\uff13=\u6708\u7e3d\u6cb9\u91cf\u76c8\u8667 \u3002                           \u2502\r\n");
            reportText.append("\u25022. \u8acb\u6aa2\u67e5\uff34\uff13\u662f\u5426\u5927\u65bc\uff34\uff12\uff1a\u25a1\u662f\u2574\u2574\u2574\u6708 \u25a0\u5426 \u3002                                                 \u2502\r\n");
            reportText.append("\u25023. \u82e5\u9023\u7e8c\u5169\u500b\u6708\uff34\uff13\u5747\u5927\u65bc\uff34\uff12, \u8acb\u901a\u77e5\u76f8\u95dc\u4e3b\u7ba1\u6a5f\u95dc \u3002                                            \u2502\r\n");
            reportText.append("\u25024. \u76e3\u6e2c\u904e\u7a0b\u82e5\u767c\u73fe\u6cb9\u54c1\u6d29\u6f0f\u9700\u4e00\u4f75\u586b\u5beb\u8868\uff15\u3002                                                       \u2502\r\n");
            reportText.append("\u25025. \u672c\u8a18\u9304\u6bcf\u4e09\u500b\u6708\u5411\u5730\u65b9\u74b0\u4fdd\u4e3b\u7ba1\u7533\u5831\u4e59\u6b21\u3002                                                       \u2502\r\n");
            reportText.append("\u25026. \u672c\u8a18\u9304\u61c9\u59a5\u5584\u4fdd\u5b58\u5099\u67e5\u3002                                                                       \u2502\r\n");
            reportText.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518\r\n");
            // Blank lines and two signature lines follow the table, and the sheet ends with the
            // same "<<->>" marker as the per-tank sheets.
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append(" \u586b\u8868\u4eba\u7c3d\u540d \uff1a \u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574  \r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append("\r\n");
            reportText.append(" \u84cb\u6a5f\u69cb\u5370\u9451 \uff1a \u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574\u2574   \r\n");
            reportText.append("<<->>\r\n");
        } catch (Exception e) {
        } finally {
            try {
                statement.close();
            } catch (Exception e) {
            }
        }

        // Returns whatever was appended before a failure, so an exception before the heading
        // leaves the text empty.
        return reportText.toString();
    }

    /**
     * Builds the CSV text (index 0) and the HTML check page (index 1) for four months from the
     * start key's month. For each month it first checks every tank's stock carry-over and then
     * appends daily rows for each tank or each linked group. Both buffers are reset here because
     * the helpers append to them.
     */
    private static String[] buildReportPair(String[] data, ProgressBar bar, int start, int span) {
        reportText = new StringBuffer();
        htmlText = new StringBuffer();
        // The page declares BIG5, the same encoding writeReportFile uses for the CSV.
        htmlText.append("<html><body><meta charset='BIG5'><meta name='viewport' content='width=device-width, initial-scale=1'>\r\n");
        bar.setSelection(6);
        String year = data[0].substring(0, 4);
        int firstMonth = Integer.valueOf(data[0].substring(4));
        // Always four months from the first, with month numbers above 12 not wrapped into the next
        // year.
        int lastMonth = firstMonth + 3;
        int firstTank = Integer.valueOf(data[2]);
        int lastTank = Integer.valueOf(data[3]);
        // CSV header row, written once before any month.
        reportText.append("\u7ba1\u5236\u7de8\u865f,\u8cc7\u6599\u5e74\u6708,\u5132\u69fd\u7de8\u865f,\u6c34\u4f4d\u6aa2\u67e5\u65e5\u671f,\u5e95\u6c34\u4f4d\u9ad8\u5ea6,\u65e5\u671f,\u524d\u65e5\u5b58\u6cb9\u91cfA,\u9032\u6cb9\u91cfB,\u51fa\u6cb9\u91cfC,\u6de8\u6cb9\u91cfD,\u7576\u65e5\u6700\u7d42\u5b58\u6cb9\u91cf\u6cb9\u4f4d,\u7576\u65e5\u6700\u7d42\u5b58\u6cb9\u91cf\u6cb9\u91cfE,\u7576\u65e5\u6cb9\u91cf\u7d50\u7b97D-E\r\n");
        Statement statement = null;

        try {
            statement = Bootstrap.getReportConnection().createStatement();
            String rocYear = DataUtil.padInt(Integer.valueOf(year).intValue() - 1911, 3);
            // total counts tanks, but with linked tanks done advances once per group, so the bar
            // can stop below 95 until the final setSelection(95).
            int total = (lastMonth - firstMonth + 1) * (lastTank - firstTank + 1);
            int done = 0;
            if (statement != null) {
                for (int month = firstMonth; month <= lastMonth; month++) {
                    String monthKey = year + DataUtil.padInt(month, 2);
                    String tableName = "d_tank_mt" + monthKey;
                    // A non-empty tankLinks switches from one query per tank to one query per
                    // group of tanks that share the same getNozzleBalanceValue result.
                    if (Bootstrap.settings.tankLinks.size() > 0) {
                        // tanks with the same value are merged into one '@'-joined group
                        Vector<String[]> groups = new Vector<>();

                        // Example: tanks 1 to 3 with values A, B, A give the groups {A, "1@3"} and
                        // {B, "2"}. Group order follows the first tank that has each value.
                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            String groupKey = DbHelper.getNozzleBalanceValue(tank);
                            boolean isNew = true;

                            for (int k = 0; k < groups.size(); k++) {
                                String[] group = groups.get(k);
                                if (group[0].equals(groupKey)) {
                                    group[1] = group[1] + "@" + tank;
                                    isNew = false;
                                    break;
                                }
                            }

                            if (isNew) {
                                groups.addElement(new String[]{groupKey, String.valueOf(tank)});
                            }
                        }

                        // Carry-over checks stay per tank even when tanks are grouped. They run
                        // before the month's daily rows, so their HTML messages come first for
                        // that month.
                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            checkStockCarryOver(rocYear, month, tank);
                        }

                        for (int k = 0; k < groups.size(); k++) {
                            String[] group = groups.get(k);
                            // The group key is passed as the CSV tank id, and 500 is passed for
                            // both threshold parameters.
                            appendDailyRows(statement, tableName, rocYear, month, group[1], group[0], 500, 500);
                            bar.setSelection(6 + 95 * done++ / total);
                        }
                    } else {
                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            checkStockCarryOver(rocYear, month, tank);
                            // Without links each tank forms its own list, such as "2", with its
                            // own id.
                            String tankId = DbHelper.getNozzleBalanceValue(tank);
                            appendDailyRows(statement, tableName, rocYear, month, String.valueOf(tank), tankId, 500, 500);
                            bar.setSelection(6 + 95 * done++ / total);
                        }
                    }
                }
            }

            bar.setSelection(95);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception e) {
            }
        }

        // Closes the page after all months, even when the loop stopped early on an exception.
        htmlText.append("</body></html>\r\n");
        return new String[]{reportText.toString(), htmlText.toString()};
    }

    /**
     * Appends one CSV row for each day above 0 for the tank list, and flags single days and the
     * whole month in htmlText. Daily values are sums over every tank in the list; the level column
     * uses only the first tank.
     */
    private static void appendDailyRows(final Statement statement, final String tableName, final String rocYear, final int month,
            final String tanks, final String tankId, final int diffThreshold, final int leakThreshold) {
        try {
            String controlNo = DbHelper.getControlNo().toUpperCase();
            // Converts the ROC year back to four digits, so "113" gives 2024; dataMonth is then
            // "2024/", the two-digit month and "/01".
            String year = DataUtil.padInt(Integer.valueOf(rocYear).intValue() + 1911, 4);
            String dataMonth = year + "/" + DataUtil.padInt(month, 2) + "/01";
            int prevStock = 0;
            int monthSale = 0;
            int monthDiff = 0;
            // The day values are summed over every tank whose number occurs inside the list
            // string. The tank is searched as a whole '@'-delimited entry of the list, such as "1@3".
            ResultSet set = statement.executeQuery("select day,sum(oil_in),sum(oil_sale),sum(oil_stock),sum(oil_real),sum(oil_diff) from " + tableName + " where day>='00' and position(concat('@', tank, '@') in '@" + tanks + "@')>=1 group by day order by day");
            while (set.next()) {
                String day;
                // day "00" carries the opening stock
                if ((day = set.getString(1)).equals("00")) {
                    // The opening stock is the summed oil_real of the "00" row; without such a row
                    // prevStock stays 0.
                    prevStock = set.getInt(5);
                    continue;
                }
                int oilIn = set.getInt(2);
                int oilSale = set.getInt(3);
                int oilStock = set.getInt(4);
                int oilReal = set.getInt(5);
                int oilDiff = set.getInt(6);
                // Flags a day whose summed difference is at least 500 in either direction or
                // exactly 0; for example, -620 and 0 are flagged and 499 is not.
                if (Math.abs(oilDiff) >= 500 || oilDiff == 0) {
                    htmlText.append("<table border=1><tr><td>" + year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708" + DataUtil.padLeft(day, 2) + "\u65e5 \u7b2c" + tanks + " \u69fd \u5dee\u7570\u91cf=" + oilDiff + "</td></tr></table>\r" + '\n');
                }

                // The totals include every row after "00", even rows whose day fails the day > 0
                // test below.
                monthSale += oilSale;
                monthDiff += oilDiff;
                String level;
                // For a group, the level comes from the first tank in the list (tank 1 for "1@3")
                // applied to the summed real stock.
                if (tanks.contains("@")) {
                    level = DbHelper.getTankHighValue(oilReal, Integer.valueOf(tanks.split("@")[0]).intValue());
                } else {
                    level = DbHelper.getTankHighValue(oilReal, Integer.valueOf(tanks).intValue());
                }

                // The check date is always the 25th of the data month, and bottom water is always
                // 0.
                String checkDate = year + "/" + DataUtil.padInt(month, 2) + "/25";
                String bottomWater = Integer.toString(0);
                if (Integer.valueOf(day) > 0) {
                    reportText.append(controlNo + "," + dataMonth + "," + tankId + "," + checkDate + "," + bottomWater + "," + day + "," + prevStock + "," + oilIn + "," + oilSale + "," + oilStock + "," + level + "," + oilReal + "," + oilDiff + '\r' + '\n');
                    // The next row's previous stock is this day's summed real stock.
                    prevStock = oilReal;
                }
            }

            set.close();
            // Example: sales of 80000 give t2 = 800 + 500 = 1300. A difference total of 1400
            // produces both message parts, -600 produces only the first, and 300 produces neither.
            int t2 = (int) (monthSale * 0.01) + 500;
            String message = "";
            if (Math.abs(monthDiff) >= 500) {
                message = message + year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708 \u7b2c" + tanks + " \u69fd,T3\u503c=" + monthDiff;
            }

            // With non-negative sales t2 is at least 500, so passing this test means the first
            // test also passed. The fallback prefix only comes into play for a negative sales
            // total.
            if (monthDiff > t2) {
                if (message.length() == 0) {
                    message = year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708 \u7b2c" + tanks + " \u69fd";
                }

                message = message + ",T3\u503c(" + monthDiff + ") > T2\u503c(" + t2 + ")\u6709\u6d29\u6f0f\u4e4b\u7591!\u8acb\u518d\u6aa2\u67e5\u7ba1\u5236\u8868";
            }

            // Adds one table per month and list, and only when a message was built.
            if (message.length() > 0) {
                htmlText.append("<table border=1><tr><td>" + message + "</td></tr></table>\r" + '\n');
            }
        } catch (Exception e) {
            // A failure is logged and leaves any rows already appended in place.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
    }

    /**
     * Follows the same flow as buildReportPair, including grouping, carry-over checks and
     * progress, but writes a header with two extra columns and uses appendDailyRowsWithType for
     * the rows.
     */
    private static String[] buildReportPairWithType(String[] data, ProgressBar bar, int start, int span) {
        reportText = new StringBuffer();
        htmlText = new StringBuffer();
        htmlText.append("<html><body><meta charset='BIG5'><meta name='viewport' content='width=device-width, initial-scale=1'>\r\n");
        bar.setSelection(6);
        String year = data[0].substring(0, 4);
        int firstMonth = Integer.valueOf(data[0].substring(4));
        int lastMonth = firstMonth + 3;
        int firstTank = Integer.valueOf(data[2]);
        int lastTank = Integer.valueOf(data[3]);
        // This header has fifteen fields; the row built in appendDailyRowsWithType must keep the
        // same column order.
        reportText.append("\u7ba1\u5236\u7de8\u865f,\u8cc7\u6599\u5e74\u6708,\u5132\u69fd\u7de8\u865f,\u5132\u69fd\u985e\u578b(\u5730\u4e0b/\u5730\u4e0a),\u6c34\u4f4d\u6aa2\u67e5\u65e5\u671f,\u5e95\u6c34\u4f4d\u9ad8\u5ea6,\u65e5\u671f,\u8a18\u9304\u983b\u7387(\u6bcf\u65e5\u8a18\u9304/\u6bcf\u6b21\u8a18\u9304),\u524d\u65e5\u5b58\u6cb9\u91cfA,\u9032\u6cb9\u91cfB,\u51fa\u6cb9\u91cfC,\u6de8\u6cb9\u91cfD,\u7576\u65e5\u6700\u7d42\u5b58\u6cb9\u91cf\u6cb9\u4f4d,\u7576\u65e5\u6700\u7d42\u5b58\u6cb9\u91cf\u6cb9\u91cfE,\u7576\u65e5\u6cb9\u91cf\u7d50\u7b97D-E\r\n");
        Statement statement = null;

        try {
            statement = Bootstrap.getReportConnection().createStatement();
            String rocYear = DataUtil.padInt(Integer.valueOf(year).intValue() - 1911, 3);
            int total = (lastMonth - firstMonth + 1) * (lastTank - firstTank + 1);
            int done = 0;
            if (statement != null) {
                for (int month = firstMonth; month <= lastMonth; month++) {
                    String monthKey = year + DataUtil.padInt(month, 2);
                    String tableName = "d_tank_mt" + monthKey;
                    // Grouped the same way as in buildReportPair; a change to the grouping has to
                    // be made in both places.
                    if (Bootstrap.settings.tankLinks.size() > 0) {
                        // tanks with the same value are merged into one '@'-joined group
                        Vector<String[]> groups = new Vector<>();

                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            String groupKey = DbHelper.getNozzleBalanceValue(tank);
                            boolean isNew = true;

                            for (int k = 0; k < groups.size(); k++) {
                                String[] group = groups.get(k);
                                if (group[0].equals(groupKey)) {
                                    group[1] = group[1] + "@" + tank;
                                    isNew = false;
                                    break;
                                }
                            }

                            if (isNew) {
                                groups.addElement(new String[]{groupKey, String.valueOf(tank)});
                            }
                        }

                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            checkStockCarryOver(rocYear, month, tank);
                        }

                        for (int k = 0; k < groups.size(); k++) {
                            String[] group = groups.get(k);
                            appendDailyRowsWithType(statement, tableName, rocYear, month, group[1], group[0], 500, 500);
                            // Progress counts groups here too, so the final setSelection(95)
                            // covers the shortfall.
                            bar.setSelection(6 + 95 * done++ / total);
                        }
                    } else {
                        for (int tank = firstTank; tank <= lastTank; tank++) {
                            checkStockCarryOver(rocYear, month, tank);
                            String tankId = DbHelper.getNozzleBalanceValue(tank);
                            appendDailyRowsWithType(statement, tableName, rocYear, month, String.valueOf(tank), tankId, 500, 500);
                            bar.setSelection(6 + 95 * done++ / total);
                        }
                    }
                }
            }

            bar.setSelection(95);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception e) {
            }
        }

        htmlText.append("</body></html>\r\n");
        return new String[]{reportText.toString(), htmlText.toString()};
    }

    /**
     * Uses the same query, sums, day flags and month messages as appendDailyRows. Only the CSV row
     * differs, with two fixed literal columns: one after the tank id and one after the day.
     */
    private static void appendDailyRowsWithType(final Statement statement, final String tableName, final String rocYear, final int month,
            final String tanks, final String tankId, final int diffThreshold, final int leakThreshold) {
        try {
            String controlNo = DbHelper.getControlNo().toUpperCase();
            String year = DataUtil.padInt(Integer.valueOf(rocYear).intValue() + 1911, 4);
            String dataMonth = year + "/" + DataUtil.padInt(month, 2) + "/01";
            int prevStock = 0;
            int monthSale = 0;
            int monthDiff = 0;
            ResultSet set = statement.executeQuery("select day,sum(oil_in),sum(oil_sale),sum(oil_stock),sum(oil_real),sum(oil_diff) from " + tableName + " where day>='00' and position(concat('@', tank, '@') in '@" + tanks + "@')>=1 group by day order by day");
            while (set.next()) {
                String day;
                // day "00" carries the opening stock
                if ((day = set.getString(1)).equals("00")) {
                    prevStock = set.getInt(5);
                    continue;
                }
                int oilIn = set.getInt(2);
                int oilSale = set.getInt(3);
                int oilStock = set.getInt(4);
                int oilReal = set.getInt(5);
                int oilDiff = set.getInt(6);
                if (Math.abs(oilDiff) >= 500 || oilDiff == 0) {
                    htmlText.append("<table border=1><tr><td>" + year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708" + DataUtil.padLeft(day, 2) + "\u65e5 \u7b2c" + tanks + " \u69fd \u5dee\u7570\u91cf=" + oilDiff + "</td></tr></table>\r" + '\n');
                }

                monthSale += oilSale;
                monthDiff += oilDiff;
                String level;
                if (tanks.contains("@")) {
                    level = DbHelper.getTankHighValue(oilReal, Integer.valueOf(tanks.split("@")[0]).intValue());
                } else {
                    level = DbHelper.getTankHighValue(oilReal, Integer.valueOf(tanks).intValue());
                }

                String checkDate = year + "/" + DataUtil.padInt(month, 2) + "/25";
                String bottomWater = Integer.toString(0);
                if (Integer.valueOf(day) > 0) {
                    // Thirteen computed values plus two literals give the fifteen columns of this
                    // method's header, in the same order.
                    reportText.append(controlNo + "," + dataMonth + "," + tankId + ",\u5730\u4e0b," + checkDate + "," + bottomWater + "," + day
                            + ",\u6bcf\u65e5\u8a18\u9304," + prevStock + "," + oilIn + ","
                            + oilSale + "," + oilStock + "," + level + "," + oilReal + "," + oilDiff + '\r' + '\n');
                    prevStock = oilReal;
                }
            }

            set.close();
            int t2 = (int) (monthSale * 0.01) + 500;
            String message = "";
            if (Math.abs(monthDiff) >= 500) {
                message = message + year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708 \u7b2c" + tanks + " \u69fd,T3\u503c=" + monthDiff;
            }

            if (monthDiff > t2) {
                if (message.length() == 0) {
                    message = year + "\u5e74" + DataUtil.padInt(month, 2) + "\u6708 \u7b2c" + tanks + " \u69fd";
                }

                message = message + ",T3\u503c(" + monthDiff + ") > T2\u503c(" + t2 + ")\u6709\u6d29\u6f0f\u4e4b\u7591!\u8acb\u518d\u6aa2\u67e5\u7ba1\u5236\u8868";
            }

            if (message.length() > 0) {
                htmlText.append("<table border=1><tr><td>" + message + "</td></tr></table>\r" + '\n');
            }
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
    }

    // compares the previous month's closing stock with this month's opening stock
    private static void checkStockCarryOver(final String rocYear, final int month, final int tankNo) {
        // Opens its own statement on the report connection rather than using the caller's
        // statement.
        Connection connection = Bootstrap.getReportConnection();
        Statement statement = null;
        try {
            statement = connection.createStatement();
            // Table names use the Gregorian key, the same as the callers' monthly tables.
            String year = DataUtil.padInt(Integer.valueOf(rocYear).intValue() + 1911, 4);
            // For month 1 this yields month 0, and that key is replaced just below.
            String prevMonth = year + DataUtil.padInt(month - 1, 2);
            String currMonth = year + DataUtil.padInt(month, 2);
            // January looks back to month 12 of the previous year. Example: rocYear "112" and
            // month 1 give "202212".
            if (month == 1) {
                prevMonth = String.valueOf(Integer.valueOf(year).intValue() - 1) + DataUtil.padInt(12, 2);
            }
            int prevStock = 0;
            int currStock = 0;
            String prevTable = "d_tank_mt" + prevMonth;
            String currTable = "d_tank_mt" + currMonth;
            // A missing table leaves its stock at 0. If only one of the two tables exists, any
            // non-zero stock in it is reported as a mismatch; if neither exists, nothing is
            // reported.
            if (DbUtil.tableExists(connection, prevTable)) {
                // Takes the row with the highest day value, which is the last day stored for the
                // tank in the previous month, as the closing stock.
                ResultSet prevResult = statement.executeQuery("select oil_real from " + prevTable + " where tank='" + tankNo
                        + "' order by day desc limit 1");
                if (prevResult.next()) {
                    prevStock = prevResult.getInt(1);
                }
                prevResult.close();
            }
            if (DbUtil.tableExists(connection, currTable)) {
                // The opening stock is the current month's day "00" row; without one it stays 0.
                ResultSet currResult = statement.executeQuery("select oil_real from " + currTable
                        + " where day='00' and tank='" + tankNo + "' order by day");
                if (currResult.next()) {
                    currStock = currResult.getInt(1);
                }
                currResult.close();
            }
            // Example: a previous closing stock of 12000 and a current opening stock of 11950 add
            // one table to htmlText; equal values add nothing.
            if (prevStock != currStock) {
                String message = "<table border=1><tr><td>\u7b2c " + tankNo + " \u69fd " + prevMonth + " \u671f\u672b\u5eab\u5b58 " + prevStock + " \u4e0d\u7b49\u65bc "
                        + currMonth + " \u671f\u521d\u5eab\u5b58 " + currStock + "</td></tr></table>\r" + '\n';
                htmlText.append(message);
            }
        } catch (final Exception exception) {
        } finally {
            try {
                // statement is null when createStatement failed; the empty catch covers that
                // close.
                statement.close();
            } catch (final Exception exception) {
            }
        }
    }

    // centres the text in 8 columns
    private static String padCenter(final String text, final int width) {
        if (text.length() >= 8) {
            return text;
        }
        // Odd padding puts the extra space on the right: "abc" gets 5 spaces, 2 on the left and 3
        // on the right, while "03" gets 3 and 3. Text of 8 or more chars is returned unchanged.
        int padding = 8 - text.length();
        int leftSpaces = padding / 2;
        int rightSpaces = padding - leftSpaces;
        return DataUtil.repeatString(" ", leftSpaces) + text + DataUtil.repeatString(" ", rightSpaces);
    }
}
