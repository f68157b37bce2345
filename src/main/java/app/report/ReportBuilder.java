/*
 * Builds a monthly report for one station as a vector of delimited layout strings and passes it to
 * PdfReportWriter, which writes the PDF at pdfPath. TableExportWorker runs it on the UI thread
 * through Display.syncExec, so it can use the progress bar, table and shell directly. It reads
 * employees first, optionally narrowed to the checked table rows, then builds one of three
 * layouts: per-day hour figures with totals for mode 1, per-day clock times for mode 2, or, for
 * any other mode, pages of four employee cards per day.
 */
package app.report;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

final class ReportBuilder implements Runnable {
    private final String month;
    private final ProgressBar progressBar;
    private final Table table;
    private final String stationId;
    private final String pdfPath;
    private final Shell shell;
    private final int mode;

    ReportBuilder(final TableExportWorker tableExportWorker, final ProgressBar progressBar, final Shell shell, final String pdfPath, final String stationId, final String month, final int mode, final Table table) {
        super();
        this.progressBar = progressBar;
        this.shell = shell;
        this.pdfPath = pdfPath;
        this.stationId = stationId;
        this.month = month;
        this.mode = mode;
        this.table = table;
    }

    @Override
    public final void run() {
        // If the bar was disposed before this task ran, the shell is closed and no report is
        // built, since every later step updates the bar.
        if(progressBar.isDisposed()) {
            shell.close();
            return;
        }
        progressBar.setSelection(0);
        final String path = pdfPath;
        final String stationId = this.stationId;
        final String month = this.month;
        final int mode = this.mode;
        final Table table = this.table;
        final ProgressBar progressBar = this.progressBar;
        // Any earlier PDF and its companion file, the same path with ".pdf" replaced by
        // "_viewer.lnk", are deleted before the new report is written.
        if(new File(path).getAbsoluteFile().exists()) new File(path).delete();
        if(new File(path.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) new File(path.replace(".pdf", "_viewer.lnk")).delete();
        final Vector vrdt = new Vector();
        Statement stmt = null;
        try
        {
            final String TABLE_NAME = "m_salary_date";
            final String TABLE_NAME2 = "m_salary_date_detl";
            // days sets the number of day columns and, in mode 1, the length of the total arrays,
            // which is days + 1.
            final int days = DataUtil.daysInMonth(month);
            stmt = Bootstrap.getArchiveConnection().createStatement();
            // ids collects the third-column ids of checked rows whose station and month match,
            // each followed by "|"; checked ids E1 and E2 give "E1|E2|". If it stays empty, no
            // filter applies and every employee of the month is kept.
            String ids = "";
            if(table != null) {
                for(int row = 0; row < table.getItemCount(); row++) {
                    if(table.getItems()[row].getChecked()&&table.getItems()[row].getText(0).equals(stationId)&&table.getItems()[row].getText(1).equals(month)) {
                        final String id = table.getItems()[row].getText(2);
                        ids = ids + id + "|";
                    }
                }
            }
            final Vector ids2name = new Vector();
            // The query joins both employee tables on station_id and id, so a name can come from
            // either one.
            final String joinEmp = DbUtil.buildJoinClauses(TABLE_NAME, new String[] {
                "station_id", "id"
            }, "m_employee_l", new String[] {
                "station_id", "id"
            });
            final String joinEmp2 = DbUtil.buildJoinClauses(TABLE_NAME, new String[] {
                "station_id", "id"
            }, "m_employee_q", new String[] {
                "station_id", "id"
            });
            final String idColumn = DbUtil.buildColumnList(TABLE_NAME, "id");
            final String lNameColumn = DbUtil.buildColumnList("m_employee_l", "name");
            final String qNameColumn = DbUtil.buildColumnList("m_employee_q", "name");
            final String columns = idColumn + "," + lNameColumn + "," + qNameColumn;
            // By default rows are ordered by the m_employee_l sid, while mode 3 orders by the
            // salary-date id; only rows with a non-empty id are read.
            String sql = "select " + columns + " from " + TABLE_NAME + joinEmp + " " + joinEmp2 + " where " + TABLE_NAME + ".station_id=? and month=? and length(" + TABLE_NAME + ".id)>0 order by m_employee_l.sid,m_employee_l.sid";
            if(mode == 3) {
                sql = "select " + columns + " from " + TABLE_NAME + joinEmp + " " + joinEmp2 + " where " + TABLE_NAME + ".station_id=? and month=? and length(" + TABLE_NAME + ".id)>0 order by " + TABLE_NAME + ".id";
            }
            final PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
            ps.setString(1, stationId);
            ps.setString(2, month);
            final ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                final String employeeId = rs.getString(1);
                final String nameL = rs.getString(2);
                final String nameQ = rs.getString(3);
                // The m_employee_l name wins over the other; if both are null the name becomes "",
                // and each layout then shows the id in its place.
                final String name = nameL!=null?nameL:nameQ;
                // Rows with this fixed id are never listed.
                if(employeeId.equals("A123456789")) continue;
                // With a filter set, a row is kept only if its id occurs in the ids string.
                if(ids.length() > 0 && ids.contains(employeeId) == false) continue;
                ids2name.addElement(new String[] {
                    employeeId, (name!=null)?name:""
                });
            }
            rs.close();
            ps.close();
            if(mode == 1) {
                vrdt.addElement("paragraph@@C@@13@@1@@b@@" + (Bootstrap.settings).stationName + " 員工薪資時數表");
                vrdt.addElement("paragraph@@L@@11@@1@@b@@薪資月份" + month + DataUtil.repeatString(" ", 90) + " (製表 : " + DataUtil.getDate() + ")");
                String col = "8";
                String detail = "table_open@@100@@L@@" + col + "@@1@@B@@姓名&1.2";
                String align = "L";
                // The header has a name cell and one two-digit day cell per day, and mode 1 adds a
                // total cell. align gets L for the name, C per day and R for the total, and every
                // data row repeats it so its cells line up with the header.
                for(int day = 1; day <= days; day++) {
                    detail = detail + "##" + DataUtil.padInt(day, 2) + "&0.8";
                    align = align + "##C";
                }
                detail = detail + "##合計";
                align = align + "##R";
                vrdt.addElement(detail);
                // Index day-1 accumulates that day's column total across all employees for hour,
                // hour1 and hour2; the extra last index gathers all row totals. For example, days
                // = 30 gives length 31, with the grand total at index 30.
                final double[] trecHour = new double[days + 1];
                final double[] trecHour1 = new double[days + 1];
                final double[] trecHour2 = new double[days + 1];
                for(int i = 0; i < ids2name.size(); i++) {
                    // Progress climbs from 0 to just under 100; 4 employees give 0, 25, 50 and 75.
                    // An empty list skips the loop, so there is no division by zero.
                    progressBar.setSelection(i * 100 / ids2name.size());
                    final String employeeId = ((String[])ids2name.get(i))[0];
                    final String employeeName = ((String[])ids2name.get(i))[1];
                    detail = "cell5@@" + col + "@@1@@n";
                    String cells = employeeName.length() == 0?employeeId:employeeName;
                    double recHour = 0.0D;
                    double recHour_1 = 0.0D;
                    double recHour_2 = 0.0D;
                    for(int day2 = 1; day2 <= days; day2++) {
                        double hour = 0.0D;
                        double hour_1 = 0.0D;
                        double hour_2 = 0.0D;
                        // There is one query per employee per day, and a day without a detail row
                        // counts as 0 for all three figures.
                        final PreparedStatement ps2 = stmt.getConnection().prepareStatement("select hour,hour1,hour2 from " + TABLE_NAME2 + " where station_id=? and month=? and id=? and seq=?");
                        ps2.setString(1, stationId);
                        ps2.setString(2, month);
                        ps2.setString(3, employeeId);
                        ps2.setInt(4, day2);
                        final ResultSet rs2 = ps2.executeQuery();
                        if(rs2.next()) {
                            hour = DataUtil.roundTo(rs2.getDouble(1),1);
                            hour_1 = DataUtil.roundTo(rs2.getDouble(2),1);
                            hour_2 = DataUtil.roundTo(rs2.getDouble(3),1);
                        }
                        rs2.close();
                        ps2.close();
                        // Row sums and column sums all go through DataUtil.addRounded with scale
                        // 1, so both totals are built the same way.
                        recHour = DataUtil.addRounded(recHour, hour, 1);
                        recHour_1 = DataUtil.addRounded(recHour_1, hour_1, 1);
                        recHour_2 = DataUtil.addRounded(recHour_2, hour_2, 1);
                        trecHour[day2 - 1] = DataUtil.addRounded(trecHour[day2 - 1], hour, 1);
                        trecHour1[day2 - 1] = DataUtil.addRounded(trecHour1[day2 - 1], hour_1, 1);
                        trecHour2[day2 - 1] = DataUtil.addRounded(trecHour2[day2 - 1], hour_2, 1);
                        // A zero prints as a blank, but the cell still takes three lines, so the
                        // day columns stay aligned.
                        final String text1 = hour == 0.0D?" ":String.valueOf(hour);
                        final String text2 = hour_1 == 0.0D?" ":String.valueOf(hour_1);
                        final String text3 = hour_2 == 0.0D?" ":String.valueOf(hour_2);
                        cells = cells + "##" + text1 + "\n" + text2 + "\n" + text3;
                    }
                    // row total column
                    cells = cells + "##" + recHour + "\n" + recHour_1 + "\n" + recHour_2;
                    detail = detail + "@@" + cells + "@@" + align;
                    vrdt.addElement(detail);
                    // Row totals also feed the last slot, so the totals row ends with the grand
                    // total.
                    trecHour[trecHour.length - 1] = DataUtil.addRounded(trecHour[trecHour.length - 1], recHour, 1);
                    trecHour1[trecHour1.length - 1] = DataUtil.addRounded(trecHour1[trecHour1.length - 1], recHour_1, 1);
                    trecHour2[trecHour2.length - 1] = DataUtil.addRounded(trecHour2[trecHour2.length - 1], recHour_2, 1);
                }
                // The totals row is a label cell followed by one cell per array slot, which gives
                // days + 1 cells matching the header.
                detail = "cell1@@" + col + "@@1@@n";
                String cells = "時數\n時數1\n時數2";
                for(int i = 0; i < trecHour.length; i++) {
                    cells = cells + "##" + trecHour[i] + "\n" + trecHour1[i] + "\n" + trecHour2[i];
                }
                vrdt.addElement(detail + "@@" + cells + "@@" + align);
                vrdt.addElement("table_close@@");
            } else if(mode == 2) {
                // Mode 2 lists clock-in and clock-out times per day, with no total column.
                vrdt.addElement("paragraph@@C@@13@@1@@b@@" + (Bootstrap.settings).stationName + " 上班時間表");
                vrdt.addElement("paragraph@@L@@11@@1@@b@@薪資月份" + month + " (製表 : " + DataUtil.getDateTime() + ")");
                String col = "5";
                String detail = "table_open@@100@@L@@" + col + "@@1@@B@@姓名&1.2";
                String align = "L";
                for(int day = 1; day <= days; day++) {
                    detail = detail + "##" + DataUtil.padInt(day, 2) + "&0.8";
                    align = align + "##C";
                }
                vrdt.addElement(detail);
                for(int i = 0; i < ids2name.size(); i++) {
                    progressBar.setSelection(i * 100 / ids2name.size());
                    final String employeeId = ((String[])ids2name.get(i))[0];
                    final String employeeName = ((String[])ids2name.get(i))[1];
                    detail = "cell5@@" + col + "@@1@@n";
                    String ss = employeeName.length() == 0?employeeId:employeeName;
                    for(int day2 = 1; day2 <= days; day2++) {
                        final PreparedStatement ps2 = stmt.getConnection().prepareStatement("select up_time1,down_time1,up_time2,down_time2 from " + TABLE_NAME2 + " where station_id=? and month=? and id=? and seq=?");
                        ps2.setString(1, stationId);
                        ps2.setString(2, month);
                        ps2.setString(3, employeeId);
                        ps2.setInt(4, day2);
                        final ResultSet rs2 = ps2.executeQuery();
                        // A day with no detail row adds a blank cell, so later days keep their
                        // columns.
                        if(rs2.next()) {
                            final String upTime1 = rs2.getString(1);
                            final String downTime1 = rs2.getString(2);
                            final String upTime2 = rs2.getString(3);
                            final String downTime2 = rs2.getString(4);
                            // When both second-shift times are empty the cell holds two lines;
                            // otherwise it holds all four times.
                            if(upTime2.length() <= 0 && downTime2.length() <= 0) {
                                ss = ss + "##" + upTime1 + " \n" + downTime1 + " ";
                            } else {
                                ss = ss + "##" + upTime1 + " \n" + downTime1 + " \n" + upTime2 + " \n" + downTime2 + " ";
                            }
                        } else {
                            ss = ss + "## ";
                        }
                        rs2.close();
                        ps2.close();
                    }
                    vrdt.addElement(detail + "@@" + ss + "@@" + align);
                }
                vrdt.addElement("table_close@@");
            } else {
                // This layout places up to four employees side by side on each page, with one row
                // per day for every card.
                final String accountName = (Bootstrap.fileStore).headerName;
                // four employees side by side per page
                for(int ii = 0, mi = ids2name.size() / 4, mj = ids2name.size() % 4; ii <= mi; ++ii) {
                    if((ii == mi) && (mj == 0)) {
                        break;
                    }
                    // Progress is counted per page: ii * 100 / (mi + 1).
                    progressBar.setSelection(ii * 100 / (mi + 1));
                    // The table has 20 columns, five per card, and both header lines repeat their
                    // text once per card.
                    vrdt.addElement("table_open@@100@@L@@10@@1@@B@@null&1" + DataUtil.repeatString("##null&1", 19));
                    vrdt.addElement("cell5@@11@@1@@B@@" + accountName + DataUtil.repeatString("##" + accountName, 3) + "@@C5##C5##C5##C5");
                    vrdt.addElement("cell5@@11@@1@@B@@" + month + DataUtil.repeatString("##" + month, 3) + "@@C5##C5##C5##C5");
                    String cols = " and (";
                    final Vector colIds = new Vector();
                    String detail = "cell5@@11@@1@@b";
                    String cells = "";
                    String align = "C5##C5##C5##C5";
                    for(int i = 0; i < 4; ++i) {
                        // (ii << 2) + i equals ii * 4 + i, the list index of this card's employee;
                        // slots past the end get a blank name cell and no id.
                        if(((ii << 2) + i) < ids2name.size()) {
                            final String employeeId = ((String[])ids2name.get((ii << 2) + i))[0];
                            final String employeeName = ((String[])ids2name.get((ii << 2) + i))[1];
                            cells = cells + ((employeeName.length() == 0)?employeeId:employeeName) + "##";
                            cols = cols + "id=? or ";
                            colIds.addElement(employeeId);
                        } else {
                            cells += " ##";
                        }
                    }
                    // This trims the trailing "or " and closes the parenthesis, so two ids give "
                    // and (id=? or id=?)".
                    if(cols.endsWith("or ")==true) {
                        cols = cols.substring(0, cols.length() - 3) + ")";
                        if(cells.endsWith("##")==true) cells = cells.substring(0, cells.length() - 2);
                        vrdt.addElement(detail + "@@" + cells + "@@" + align);
                        detail = "cell5@@9@@1@@b";
                        // Five column titles per card are repeated for four cards, and the final
                        // "##" is cut so the row has exactly 20 cells.
                        cells = "日##上班時間\n1##下班時間\n1##上班時間\n2##下班時間\n2##";
                        align = "C";
                        cells = DataUtil.repeatString(cells, 4);
                        cells = cells.substring(0, cells.length() - 2);
                        align += DataUtil.repeatString("##C", 19);
                        vrdt.addElement(detail + "@@" + cells + "@@" + align);
                        for(int i = 1; i <= days; i++) {
                            detail = "cell5@@9@@1@@b";
                            cells = "";
                            align = "C" + DataUtil.repeatString("##C", 19);
                            int count = 0;
                            // One query per day covers every card employee. Its parameters are
                            // station 1, month 2, ids 3 to 2+n and day 3+n, so with four ids the
                            // day is parameter 7.
                            final PreparedStatement ps2 = stmt.getConnection().prepareStatement("select id,up_time1,down_time1,up_time2,down_time2 from " + TABLE_NAME2 + " where station_id=? and month=? "+cols+" and seq=? order by id");
                            ps2.setString(1, stationId);
                            ps2.setString(2, month);
                            for(int k = 0; k < colIds.size(); k++) {
                                ps2.setString(3 + k, (String)colIds.get(k));
                            }
                            ps2.setInt(3 + colIds.size(), i);
                            final ResultSet rs2 = ps2.executeQuery();
                            // Rows are keyed by id and placed in the card order of ids2name; an
                            // employee missing a day gets a blank card for it.
                            final HashMap rowById = new HashMap();
                            while(rs2.next()) {
                                final String rowId = rs2.getString(1);
                                final String upTime1 = rs2.getString(2);
                                final String downTime1 = rs2.getString(3);
                                final String upTime2 = rs2.getString(4);
                                final String downTime2 = rs2.getString(5);
                                rowById.put(rowId, DataUtil.padInt(i, 2) + "##" + upTime1 + " ##" + downTime1 + " ##" + upTime2 + " ##" + downTime2 + " ##");
                            }
                            rs2.close();
                            ps2.close();
                            // Cards follow the colIds order, not the query order, and each card
                            // adds five cells that start with the two-digit day.
                            for(int k = 0; k < colIds.size(); k++) {
                                final Object row = rowById.get(colIds.get(k));
                                count++;
                                cells = cells + ((row != null)?(String)row:DataUtil.padInt(i, 2) + "## ## ## ## ##");
                            }
                            // When fewer than four employees are on the page, filler cells follow
                            // the last card.
                            if(count < 4) cells = cells + DataUtil.padInt(i, 2) + DataUtil.repeatString("## ## ## ## ##", 4 - count);
                            // Trimming the trailing "##" avoids an empty extra cell at the row
                            // end.
                            if(cells.endsWith("##")==true) cells = cells.substring(0, cells.length() - 2);
                            vrdt.addElement(detail + "@@" + cells + "@@" + align);
                        }
                        vrdt.addElement("table_close@@");
                        // Each group of four ends its table and starts a new page.
                        vrdt.addElement("next_page@@");
                    }
                }
            }
        }
        catch(Exception e2) {
            // Any failure stops the building and is only printed, and the PDF is still written
            // below from whatever entries were collected.
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e2);
        }
        finally
        {
            // Close failures are ignored, including the case where stmt is still null because
            // createStatement failed.
            try {
                stmt.close();
            } catch(Exception e) {}
        }
        // After the PDF is written, the bar is set to 100 and disposed, and the shell is closed to
        // end the progress popup.
        PdfReportWriter.exportReportWithFormat(path, vrdt, null, 0, 0, "H");
        progressBar.setSelection(100);
        progressBar.dispose();
        shell.close();
    }
}
