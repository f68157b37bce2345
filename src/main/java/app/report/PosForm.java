package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import java.sql.SQLException;

/**
 * The class extends Thread, but all loading, layout and the event loop run inside the
 * eight-argument constructor, on whatever thread calls it. This class does not override run.
 */
@SuppressWarnings("serial")
public final class PosForm extends Thread implements Runnable {

    /**
     * Field grid of sixteen rows. Each row shows two main-table fields side by side: the left half
     * holds field numbers 01–16 and the right half 17–32, as built by buildDetailRows.
     * saveTransaction and writeSummary read values from fixed row and column positions, so the row
     * order must stay as buildDetailRows produces it.
     */
    Table paymentTable;
    /**
     * Detail-line grid whose ten columns are 序, 稅別, 類別, 商品編號, 商品名稱, 數量, 單價, 金額, 參考單號 and 註記.
     * writeSummary and saveItem read these cells by column index, so moving a column changes what
     * they compute and store.
     */
    Table itemTable;
    /**
     * Key of the transaction shown in the two lower grids. The constructor sets shift, while
     * island, gunNo and tranTime start empty and are filled by refreshMainTable from the first
     * listed row.
     */
    String shift = "";
    String island = "";
    String gunNo = "";
    String tranTime = "";
    /**
     * Names of the main and detail tables. Every query in this class concatenates them into its
     * SQL text, and the constructor gives them month-table defaults when the caller passes empty
     * names.
     */
    String mainTable;
    String detailTable;
    private Group group;
    /**
     * Range condition built by the constructor from Bootstrap.queryResults, without a leading
     * where and without a trailing and. The loaders join it with appliedFilter.
     */
    String remark = "";
    /**
     * Field numbers, as printed in the field grid's first and fourth columns, whose caption cell
     * gets an arrow icon in refreshPaymentTable.
     */
    String[] arrowCodes = {"07", "08", "09", "10", "11", "12", "25", "32"};
    /**
     * Report connection taken once in the constructor. The field grid, item grid, both save
     * methods and recordTransaction use it, while most loaders fetch a report connection from
     * Bootstrap again.
     */
    private Connection conn;
    /**
     * Extra SQL condition that each loader appends after remark with " and ". An empty string adds
     * no condition.
     */
    String appliedFilter = "";

    /**
     * Returns the captions handed to DbUtil.getColumnDefinitions: 36 entries for mainTable and 14
     * for any other name. The main list's positions match the 36 insert slots that
     * recordTransaction fills, for example slot 12 for 付款方式 and slot 29 for 稅別.
     */
    private String[] headers(String tableName) {
        String[] toolTip = null;
        if (tableName.equals(mainTable)) {
            toolTip = new String[]{"班別", "島別", "槍號", "日期時間",
                "交易總金額", "銷售折讓", "折抵金額", "油票金額", "主油品免稅額",
                "實收金額", "服務或自助", "付款方式", "交易類型",
                "沖帳補開註記", "簽帳客戶代碼", "簽帳車號", "簽帳里程數", "油商卡別", "油商卡號",
                "油商卡註記", "Vip卡號", "增加點數", "兌換點數", "刷卡卡號", "刷卡註記",
                "自助投弊金額", "自助找零金額", "員工註記",
                "稅別",
                "發票號碼",
                "發票車號",
                "統一編號",
                "發票金額",
                "發票稅額",
                "發票隨機碼",
                "交易是否有效"};
        } else {
            toolTip = new String[]{"班別", "島別", "槍號", "日期時間", "序",
                "稅別", "類別", "商品編號", "商品名稱",
                "數量", "單價", "金額", "參考單號", "註記"};
        }
        return toolTip;
    }

    /**
     * Recomputes the current transaction's money totals from the detail-line grid, not from the
     * database, and writes them to its main-table row together with card_type and payment. It sums
     * line amounts per class, turns the negative discount buckets positive and derives real_amt
     * from them. Callers must put the edited values into itemTable before calling it.
     */
    final void writeSummary() {
        int discount131 = 0;
        int tranAmt = 0;
        int discount = 0;
        int realAmt = 0;
        int vipAmt = 0;
        int ticketAmt = 0;
        int notax = 0;
        String cardType = "";
        String payment = "";
        PreparedStatement s = null;
        try {

            // The locals read fixed columns. classValue is column 1 (稅別), typeValue column 2 (類別),
            // ticketNo column 3 (商品編號), amtValue column 5 (數量), priceValue column 6 (單價) and
            // amount column 7 (金額); column 8 is read into writes.
            for (int i = 0; i < itemTable.getItemCount(); i++) {
                String classValue = itemTable.getItems()[i].getText(1);
                String typeValue = itemTable.getItems()[i].getText(2);
                String ticketNo = itemTable.getItems()[i].getText(3);

                String amtValue = itemTable.getItems()[i].getText(5);
                String priceValue = itemTable.getItems()[i].getText(6);
                String amount = itemTable.getItems()[i].getText(7);
                String writes = itemTable.getItems()[i].getText(8);
                // Only rows with a two-character tax type, a three-character class and a non-empty
                // product number take part. A placeholder row from loadItemRows, such as seq 4
                // with 稅別 TF and an empty 類別, fails the class-length test and adds nothing.
                if (!(classValue.length() == 2 && typeValue.length() == 3 && ticketNo.length() != 0)) {
                    continue;
                }
                // Empty cells count as zero. Non-numeric text throws NumberFormatException, which
                // the outer catch prints, and then no update is written at all.
                double amt = (amtValue.length() == 0) ? 0 : DataUtil.roundTo(Double.valueOf(amtValue).doubleValue(), 3);
                double price = (priceValue.length() == 0) ? 0 : DataUtil.roundTo(Double.valueOf(priceValue).doubleValue(), 5);
                int am = (amount.length() == 0) ? 0 : (int) DataUtil.roundTo(Double.valueOf(amount).doubleValue(), 0);
                // Class 106 also lies inside the 101–108 range tested below, so its amount enters
                // tranAmt as well as vipAmt. vipAmt is then added once more when real_amt is
                // derived.
                if (typeValue.equals("106")) {
                    // vip卡支出金額
                    vipAmt += am;
                }

                // For a tax-free (TF) main fuel line, notax is the tax-inclusive amount minus the
                // recorded amount. With quantity 10, price 30 and a rate of 0.05, the unit price
                // becomes 30 × 1.05 = 31.5, then 10 × 31.5 = 315, and 315 − 300 adds 15 to notax.
                if (classValue.equals("TF") && typeValue.equals("101")) // 主油品免稅費用
                {
                    notax += (int) DataUtil.multiplyRound(amt, DataUtil.multiplyRound(price, Bootstrap.settings.getRate() + 1.0, 1), 0) - am;
                }

                // String comparison on three-digit class codes, so classes 101 through 108 count
                // toward the transaction total, both ends included.
                if (typeValue.compareTo("101") >= 0 && typeValue.compareTo("108") <= 0) {//交易總金額
                    tranAmt += am;
                }
                // Only negative amounts feed the discount buckets, so a positive 131, 121, 132 or
                // 133 line changes none of them.
                if (am < 0) {
                    if (typeValue.equals("131")) { //銷售折讓
                        discount131 += am;
                    } else if (typeValue.equals("121")) { //油票金額
                        ticketAmt += am;
                    } else if (typeValue.equals("132") || typeValue.equals("133")) {  //折抵金額
                        discount += am;
                    }
                }
                // The first qualifying line fixes the card type, and later lines cannot change it.
                // Only class 132 lines with a non-zero amount and one of the listed product
                // numbers qualify; these are the same numbers otherDeductionDefaults writes for
                // 車隊卡 and 捷利卡.
                if (cardType.length() == 0) { // 判斷優惠型態
                    if (typeValue.equals("132") && am != 0 && ticketNo.equals("700LT11786003")) {
                        cardType = "車隊卡";
                    } else if (typeValue.equals("132") && am != 0 && (ticketNo.equals("700CT22517003")
                            || ticketNo.equals("700CN22517004")
                            || ticketNo.equals("700CT18168997")
                            || ticketNo.equals("700C 18168991")
                            )) {
                        cardType = "捷利卡";
                    }
                }
            }
            // The buckets were summed as negatives and are flipped before storing. Example:
            // tranAmt 1000, one 131 line of −50 and one 121 line of −100 give discount131 50 and
            // ticketAmt 100, so realAmt is 1000 − 50 − 0 − 100 − 0 + 0 = 850.
            discount131 = -discount131;
            discount = -discount;
            ticketAmt = -ticketAmt;
            realAmt = tranAmt - discount131 - discount - ticketAmt - notax + vipAmt;

            // Field-grid row 7's left value is field 08, which buildDetailRows fills from
            // columnDefs entry 11. It is stored as the payment, except that a 車隊卡 line forces 905,
            // the code loadDiscountRows filters on for 車隊卡.
            payment = paymentTable.getItem(7).getText(2);
            if (cardType.equals("車隊卡")) {
                payment = "905";
            }

            // The six totals are int values concatenated straight into the SQL text. The card
            // type, payment and the four key columns are bound as parameters 1–6.
            s = conn.prepareStatement("update " + mainTable
                    + " set tran_amt=" + tranAmt + ","
                    + "discount131=" + discount131 + ","
                    + "discount=" + discount + ","
                    + "ticket_amt=" + ticketAmt + ","
                    + "notax=" + notax + ","
                    + "real_amt=" + realAmt + ","
                    + "card_type=?,"
                    + "payment=?"
                    + " where shift=? and island=? and gun_no=? and tran_time=?"
            );
            s.setString(1, cardType);
            s.setString(2, payment);
            s.setString(3, shift);
            s.setString(4, island);
            s.setString(5, gunNo);
            s.setString(6, tranTime);
            s.executeUpdate();
        } catch (Exception e) {
            // Errors are only printed. The grid keeps its values and the main row keeps its
            // previous totals.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  2 : " + e);
        } finally {
            // If prepareStatement failed, s is still null here; the resulting NullPointerException
            // is caught and ignored.
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists the shift's transactions that have detail lines of class 102, 103 or 104, one row per
     * transaction with those lines' summed amount, and appends a 合計 row. Each row is island, gun,
     * time, amount, the an_mark text and a validity word. After an exception the error is printed
     * and the rows gathered so far are returned, without a total row.
     */
    final Vector loadOilRows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String where;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = Bootstrap.getReportConnection();

            // Left join from main to detail on all four key columns. A main row with several
            // detail lines therefore appears several times before grouping.
            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            where = "";
            // remark and appliedFilter are joined with and. The shift test always comes first and
            // is always parameter 1, even when both filters are empty.
            if (remark.length() > 0) {
                where = remark; // 備註欄
            }
            if (appliedFilter.length() > 0) {
                if (where.length() == 0) {
                    where = appliedFilter;
                } else {
                    where = where + " and " + appliedFilter;
                }
            }
            sql3 = (where.length() == 0)
                    ? " where " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + where;
            int totalRows = 0;
            int totAmt = 0;
            int noONumber = 0;
            int count3 = 0;

            // The count covers the joined rows without the class filter or the grouping, so it can
            // be larger than the number of rows the list query returns. It only scales the
            // progress bar.
            s = reportConn.prepareStatement("SELECT count(*) FROM " + mainTable
                    + " " + sql1
                    + " " + sql3);
            s.setString(1, shift);
            ResultSet rs0 = s.executeQuery();
            if (rs0.next()) {
                totalRows = rs0.getInt(1);
            }
            rs0.close();
            s.close();
            String cols = mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time," + mainTable + ".an_mark," + mainTable + ".void,sum(" + detailTable + ".amt)";
            // Class filter for the list query: only detail lines of class 102, 103 or 104 are
            // kept.
            String wc2 = "(" + detailTable + ".class='102' or " + detailTable + ".class='103' or " + detailTable + ".class='104')";
            // Grouping by the main key plus an_mark and void gives one row per transaction, with
            // sum() adding that transaction's matching detail amounts.
            String groupBy = "Group by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time," + mainTable + ".an_mark," + mainTable + ".void";
            sql2 = "SELECT " + cols + " FROM " + mainTable
                    + sql1
                    + sql3
                    + " and " + wc2
                    + " " + groupBy
                    + " order by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time";
            s = reportConn.prepareStatement(sql2);
            s.setString(1, shift);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                if (totalRows > 0) {
                    // count is used before it increments, so with totalRows 4 the bar moves
                    // through 0, 25, 50 and 75. The totalRows test avoids dividing by zero when
                    // the count query found nothing.
                    progressBar.setSelection(100 * count++ / totalRows);
                }
                String island1 = rs.getString(1);
                String gun1 = rs.getString(2);
                String time1 = rs.getString(3);
                String on = rs.getString(4);
                // The void column is read with getInt, so a SQL null becomes 0 and shows as an
                // empty validity cell.
                int validation1 = rs.getInt(5);
                int amount = rs.getInt(6);

                // noONumber counts rows with a non-empty an_mark. A null an_mark makes length()
                // throw, which ends the loop through the catch.
                if (on.length() > 0) {
                    noONumber++;
                }
                // A void value of 2 or more shows 無效, exactly 1 shows 有效, and anything else leaves
                // the cell empty.
                l.addElement(new String[]{
                    island1,
                    gun1,
                    time1,
                    String.valueOf(amount),
                    on,
                    (validation1 >= 2) ? "無效" : (validation1 == 1) ? "有效" : ""});
                // Only rows with void at most 1 enter the total, so a void-0 row is summed too.
                // Rows with 2 or more are counted in count3 instead.
                if (validation1 <= 1) {
                    totAmt += amount;
                } else {
                    count3++;
                }
            }
            rs.close();
            // Total row: 合計, two blanks, the summed amount, the an_mark count and the 無效 count,
            // each count followed by 筆. refreshMainTable recognises this row by 合計 in column 0.
            l.addElement(new String[]{
                "合計", "", "", String.valueOf(totAmt), noONumber + "筆", count3 + "筆"});
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
        return l;
    }

    /**
     * Same flow, row layout and total row as loadOilRows. Here the list query keeps detail lines
     * whose class starts with 10 and sorts at or after 105, for instance 105 through 109, and sums
     * their amounts per transaction.
     */
    final Vector loadGoodsRows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String where;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = Bootstrap.getReportConnection();

            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            where = "";
            if (remark.length() > 0) {
                where = remark;
            }
            if (appliedFilter.length() > 0) {
                if (where.length() == 0) {
                    where = appliedFilter;
                } else {
                    where = where + " and " + appliedFilter;
                }
            }
            sql3 = (where.length() == 0)
                    ? " where " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + where;
            int totalRows = 0;
            int totAmt = 0;
            int noONumber = 0;
            int count3 = 0;

            s = reportConn.prepareStatement("SELECT count(*) FROM " + mainTable
                    + " " + sql1
                    + " " + sql3);
            s.setString(1, shift);
            ResultSet rs0 = s.executeQuery();
            if (rs0.next()) {
                totalRows = rs0.getInt(1);
            }
            rs0.close();
            s.close();

            String cols = mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time," + mainTable + ".an_mark," + mainTable + ".void,sum(" + detailTable + ".amt)";
            // Both tests are on text. substr keeps classes that begin with 10, and the comparison
            // drops 100 through 104.
            String wc2 = "(substr(" + detailTable + ".class,1,2)='10' and " + detailTable + ".class>='105')";
            String groupBy = "Group by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time," + mainTable + ".an_mark," + mainTable + ".void";
            sql2 = "SELECT " + cols + " FROM " + mainTable
                    + sql1
                    + sql3
                    + " and " + wc2
                    + " " + groupBy
                    + " order by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time";
            s = reportConn.prepareStatement(sql2);
            s.setString(1, shift);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                if (totalRows > 0) {
                    progressBar.setSelection(100 * count++ / totalRows);
                }
                String island2 = rs.getString(1);
                String gun2 = rs.getString(2);
                String time2 = rs.getString(3);
                String on = rs.getString(4);
                int validation2 = rs.getInt(5);
                int amount = rs.getInt(6);

                if (on.length() > 0) {
                    noONumber++;
                }
                l.addElement(new String[]{
                    island2,
                    gun2,
                    time2,
                    String.valueOf(amount),
                    on,
                    (validation2 >= 2) ? "無效" : (validation2 == 1) ? "有效" : ""});
                if (validation2 <= 1) {
                    totAmt += amount;
                } else {
                    count3++;
                }
            }
            rs.close();
            l.addElement(new String[]{
                "合計", "", "", String.valueOf(totAmt), noONumber + "筆", count3 + "筆"});
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
        return l;
    }

    /**
     * Lists transactions whose stored discount131 is non-zero and shows that main-table value
     * instead of a detail sum. The total row and the error handling are the same as in
     * loadOilRows.
     */
    final Vector loadDiscount131Rows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String where;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = Bootstrap.getReportConnection();

            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            where = "";
            if (remark.length() > 0) {
                where = remark;
            }
            if (appliedFilter.length() > 0) {
                if (where.length() == 0) {
                    where = appliedFilter;
                } else {
                    where = where + " and " + appliedFilter;
                }
            }
            sql3 = (where.length() == 0)
                    ? " where  " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + where;
            int totalRows = 0;
            int totAmt = 0;
            int noONumber = 0;
            int count3 = 0;

            s = reportConn.prepareStatement("SELECT count(*) FROM " + mainTable
                    + " " + sql1
                    + " " + sql3
                    + " and discount131<>0 ");
            s.setString(1, shift);
            ResultSet rs0 = s.executeQuery();
            if (rs0.next()) {
                totalRows = rs0.getInt(1);
            }
            rs0.close();
            s.close();
            // DbUtil.buildColumnLists builds the select list from these names. The reads below
            // (island, gun, time, discount131, an_mark, void) depend on this array's order.
            String cols = DbUtil.buildColumnLists(mainTable, new String[]{"island", "gun_no", "tran_time", "discount131", "an_mark", "void"});

            String groupBy = "Group by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time," + mainTable + ".discount131," + mainTable + ".an_mark," + mainTable + ".void";
            sql2 = "SELECT " + cols + " FROM " + mainTable
                    + " " + sql1
                    + " " + sql3
                    + " and discount131<>0 "
                    + groupBy
                    + " order by " + mainTable + ".island," + mainTable + ".gun_no," + mainTable + ".tran_time";
            s = reportConn.prepareStatement(sql2);
            s.setString(1, shift);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                if (totalRows > 0) {
                    progressBar.setSelection(100 * count++ / totalRows);
                }
                String island3 = rs.getString(1);
                String gun3 = rs.getString(2);
                String time3 = rs.getString(3);
                // Column 4 is the stored discount131. It is summed into the total only for rows
                // whose void is at most 1.
                int disc131 = rs.getInt(4);
                String on = rs.getString(5);
                int validation3 = rs.getInt(6);

                if (on.length() > 0) {
                    noONumber++;
                }
                l.addElement(new String[]{
                    island3,
                    gun3,
                    time3,
                    String.valueOf(disc131),
                    on,
                    (validation3 >= 2) ? "無效" : (validation3 == 1) ? "有效" : ""});
                if (validation3 <= 1) {
                    totAmt += disc131;
                } else {
                    count3++;
                }
            }
            rs.close();
            l.addElement(new String[]{
                "合計", "", "", String.valueOf(totAmt), noONumber + "筆", count3 + "筆"});
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
        return l;
    }


	/**
	 * Window built by the constructor, and the default display it runs on. The dialogs started by
	 * the default builders take this shell as their parent.
	 */
	Shell shell;
	Display display;
	/**
	 * Hand cursor shared by every button and table of this window.
	 */
	private Cursor cursor;
	SwtImageBuffer options = new SwtImageBuffer();

	/**
	 * Main transaction list. Its items come from rows and are recreated by refreshMainTable.
	 */
	Table table;
	/**
	 * Main-table column definitions, taken from Bootstrap.settings.listB or read from the
	 * database. Slot 1 of each String[] is used as the column name, slot 2 as the caption, slot 3
	 * as the type and slot 5 as the scale.
	 */
	Vector columnDefs;
	/**
	 * Detail-table definitions in the same entry layout, from settings.listC or the database.
	 * saveItem reads them through the columnDetails alias.
	 */
	Vector detailColumns;
	/**
	 * Display rows of the main list, the last one being the 合計 row. paymentRows holds the sixteen
	 * field-grid rows and amountRows the detail-grid rows.
	 */
	Vector rows;
	Vector paymentRows;
	Vector amountRows;

	Group detailGroup;
	/**
	 * Rows that fit in the main list. It starts at 24 and packColumns recomputes it after each
	 * refresh of the main list.
	 */
	int visibleRowCount = 24;
	private ToolBar[] toolBars;

	String category;

	/**
	 * Lazily built SQL caches. saveSql holds the main-table update, tranCodeFilter the detail
	 * update and bankCodeFilter the detail insert; each is built by DbUtil on first use in
	 * saveTransaction or saveItem and reused afterwards.
	 */
	private String saveSql = "";
	private String tranCodeFilter = "";
	private String cardFilter = "";
	private String bankCodeFilter = "";

	/** 排序方向 */
	int dir = SWT.UP;

	private String firstTotal = "";
	private String currentTotal = "";


	/**
	 * Opens the form for a shift and category with empty gun, time and table names. The nested
	 * constructor loads the data, shows the window and runs its event loop before returning, so
	 * the thread started afterwards begins only once that window has closed. This outer instance
	 * itself gets only its field initializers.
	 */
	public PosForm(
			Shell shell, 
			final String shift,
			final String category,
			final String island
			) {
		final PosForm thread = new PosForm(shell, shift, category, island, "", "", "", "");
		new Thread(thread).start();

	}


	/**
	 * Builds the whole form: table names, column definitions, the remark filter, the list, both
	 * grids, the layout, and finally the SWT event loop. It blocks the calling thread for the
	 * window's whole lifetime and re-enables the parent shell when it returns.
	 */
	public PosForm(
			Shell shell, 
			final String shift,
			final String category,
			final String island, 
			final String gunNo,
			final String tranTime,
			final String mainTable,
			final String detailTable
			) {

		this.conn = Bootstrap.getReportConnection();

		this.category = category; // for title

		// Empty table names default to the month tables of the shift: d_tran_ or d_tran_detl_ plus
		// the shift's first five characters. In that case shift must have at least five
		// characters, or substring throws.
		this.mainTable = mainTable.length() == 0 ? "d_tran_" + shift.substring(0, 5) : mainTable;
		this.detailTable = detailTable.length() == 0 ? "d_tran_detl_" + shift.substring(0, 5) : detailTable;
		// tableName1 and tableName2 mirror the resolved names for recordTransaction's insert
		// statements.
		this.tableName1 = this.mainTable;
		this.tableName2 = this.detailTable;

		// Cached definitions from settings are used when present. An empty cache falls back to
		// reading the table's columns with the captions from headers.
		this.columnDefs = Bootstrap.settings.listB;
		this.detailColumns = Bootstrap.settings.listC;
		if (this.columnDefs.size() == 0) this.columnDefs = DbUtil.getColumnDefinitions(this.conn, this.mainTable, this.headers(this.mainTable));
		if (this.detailColumns.size() == 0) this.detailColumns = DbUtil.getColumnDefinitions(this.conn, this.detailTable, this.headers(this.detailTable));
		this.columnDetails = this.detailColumns;

		// 加油主檔查詢過濾設定
		final Vector tranColumns = new Vector();
		// Each pair maps a filter row to a columnDefs index and a column hint; the remark loop
		// reads only the index. The filter row at position i uses the pair at position i, so this
		// list and the twelve rows added below must stay in the same order.
		tranColumns.addElement(new String[] { "1", "island" });
		tranColumns.addElement(new String[] { "2", "gun_no" });
		tranColumns.addElement(new String[] { "3", "date_time" });
		tranColumns.addElement(new String[] { "4", "" });
		tranColumns.addElement(new String[] { "10", "tran_mode" });
		tranColumns.addElement(new String[] { "11", "cd_data@9" });
		tranColumns.addElement(new String[] { "12", "cd_data@8" });
		tranColumns.addElement(new String[] { "13", "an_mark" });
		tranColumns.addElement(new String[] { "14", "customer" });
		tranColumns.addElement(new String[] { "15", "car_data" });
		tranColumns.addElement(new String[] { "17", "card_type" });
		tranColumns.addElement(new String[] { "29", "" });

		// Pairs for the product search button, handed to FilterQueryAction.
		final Vector productColumns = new Vector();
		productColumns.addElement(new String[] { "6", "class" });
		productColumns.addElement(new String[] { "7", "product_id" });
		productColumns.addElement(new String[] { "8", "product_name" });
		productColumns.addElement(new String[] { "11", "amt" });

		// 初始化查詢條件變數 (欄位開放/(起)值1/(迄)值2)
		Bootstrap.queryResults.clearRows();
		// With a two-character island the twelve filter rows are rebuilt. Island becomes an exact
		// range flagged Y, gun and time do the same when they are 2 and 19 characters long, and
		// the remaining nine rows are N. Otherwise the rows stay cleared and remark ends up empty.
		if (island.length() == 2) {
			Bootstrap.queryResults.addRow(new String[] { "Y", island, island });
			if (gunNo.length() == 2) Bootstrap.queryResults.addRow(new String[] { "Y", gunNo, gunNo });
			else Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			if (tranTime.length() == 19) Bootstrap.queryResults.addRow(new String[] { "Y", tranTime, tranTime });
			else Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
			Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
		}

		// 檢查並設定查詢條件
		this.remark = "";
		// Each Y row adds a closed range on the column named in the mapped columnDefs entry.
		// Example: row 0 maps through tranColumns to entry 1, and island 01 adds (T.c>='01' and
		// T.c<='01') and , where T is mainTable and c is that entry's name. The values are
		// concatenated into the SQL text.
		final Vector temp = Bootstrap.queryResults.rows;
		for (int i = 0; i < temp.size(); i++) {
			if (((String[]) temp.get(i))[0].equals("Y")) {

				final int index = Integer.valueOf(((String[]) tranColumns.get(i))[0]); // 欄名index
				final String[] definition = (String[]) this.columnDefs.get(index); // 欄位名
				final String fieldName = definition[1];

				// 設定分别條件SQL
				this.remark += "(" + this.mainTable + "." + fieldName + ">='" + ((String[]) temp.get(i))[1] + "' and " + this.mainTable + "." + fieldName + "<='" + ((String[]) temp.get(i))[2]
						+ "') and ";
			}
		}
		// 去掉最後的 "and "
		this.remark = this.remark.length() >= 4 ? this.remark.substring(0, this.remark.length() - 4) : "";
		// shift must be set before loadWithProgress, since every loader binds it as parameter 1.
		// island, gunNo and tranTime are never assigned from the constructor arguments, so the two
		// grid loads below run with those fields still empty.
		this.shift = shift;
		// Order matters. The list is loaded first, then the field grid and the detail grid for the
		// current key.
		this.rows = this.loadWithProgress();
		this.paymentRows = this.buildDetailRows();
		this.amountRows = this.loadItemRows();
		Bootstrap.queryResults.clearLabels();

		// layout
		try {

			this.display = Display.getDefault();
			// Child shell of the caller's window. The caller's shell is re-enabled after this
			// window's event loop ends.
			this.shell = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);

			this.cursor = new Cursor(display, SWT.CURSOR_HAND);

			final Monitor[] monitors = display.getMonitors();
			// Size is the first monitor's width and 90% of its height, raised to at least
			// 1024×768. On a 1920×1080 monitor that gives 1920×972, placed at x offset 0 and y
			// offset (1080 − 972) / 2 = 54.
			final int width = monitors[0].getBounds().width;
			final int height = (int) (monitors[0].getBounds().height * 0.90);
			final int minWidth = width <= 1024 ? 1024 : width;
			final int minHeight = height <= 768 ? 768 : height;

			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(minWidth, minHeight);

			// Math.max keeps the offsets at zero when the window is larger than the monitor, so
			// the window is pinned to the monitor's top-left corner.
			final int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - minWidth) / 2);
			final int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - minHeight) / 2);
			this.shell.setBounds(x, y, minWidth, minHeight);

			this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			this.shell.setText(Bootstrap.settings.stationName + " 稅率 " + Bootstrap.settings.getTaxRate() + " 班別 " + this.shift + " [ " + this.category + " ] 明細表 ");

			// inner contrainer - composite (GridLayout)
			final Composite composite1 = new Composite(this.shell, SWT.NONE);
			// FillLayout 接受什麼元件,就填滿什麼元件 (多個按鈕均分處理)
			composite1.setLayout(new FillLayout(SWT.VERTICAL));
			composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			final GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			// Replaces the FillLayout set just above. The two columns hold the list group on the
			// left and the detail group on the right.
			composite1.setLayout(gridLayout);

			// group in composite
			this.group = new Group(composite1, SWT.NULL);
			this.group.setLayout(new GridLayout(4, false));
			this.group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// SWT.CHECK gives every row a check box, which the select-all, uncheck-all and invert
			// buttons act on.
			this.table = new Table(this.group, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE);
			final GridData tableData = new GridData(GridData.FILL_BOTH);
			this.table.setLayoutData(tableData);
			this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
			this.table.setCursor(this.cursor);
			this.table.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			// Column 3's caption is the category, or 交易總額 for 全部. 全部 and 簽帳 add a seventh 簽帳客戶
			// column and 其它折抵 a seventh 油商卡別 column, matching the loaders that return seven cells
			// per row.
			String[] columns = new String[] { "島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", };
			if (this.category.equals("全部") || this.category.equals("簽帳")) {
				columns = new String[] {
						"島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", "簽帳客戶" };
			} else if (this.category.equals("其它折抵")) {
				columns = new String[] {
						"島別", "槍號", "日期時間", this.category.equals("全部") ? "交易總額" : this.category, "補開", "交易", "油商卡別" };
			}

			final TableColumn[] tableColumnArray = new TableColumn[columns.length];
			for (int i = 0; i < tableColumnArray.length; i++) {

				final int index = i;

				// Columns 4 and 5 are centered, column 3 is right-aligned and the rest are
				// left-aligned. Widths are 30 for island and gun, 120 for the amount, 60 for
				// columns 4 and 5, and 220 otherwise.
				tableColumnArray[i] = new TableColumn(this.table, i > 2 && i < 6 ? i == 4 || i == 5 ? SWT.CENTER : SWT.RIGHT : SWT.LEFT);

				tableColumnArray[i].setResizable(true);
				tableColumnArray[i].setText(columns[i]);
				tableColumnArray[i].setWidth(i <= 1 ? 30 : i == 3 ? 120 : i == 5 ? 60 : i == 4 ? 60 : 220);
				tableColumnArray[i].setToolTipText((this.dir == SWT.UP ? "順向" : "逆向") + "排序");
				final Listener selectionListener = new SortProgressHandler2(this, index);
				tableColumnArray[i].addListener(SWT.Selection, selectionListener);
			}
			// The list starts sorted on the island column in the up direction, matching the
			// initial dir value.
			this.table.setSortColumn(tableColumnArray[0]);
			this.table.setSortDirection(SWT.UP);

			// 加油主檔鍵位明細內容
			this.table.setFont(Bootstrap.userSession.getFont(10));
			this.table.setHeaderVisible(true);
			this.table.setLinesVisible(true);

			// 加油主檔鍵位明細鼠標效果Listen
			final Listener selectionListener = new TableSelectionListener6(this);
			// The table is SWT.VIRTUAL, so TableItemRefresher answers SetData requests, while
			// refreshMainTable also creates items directly.
			this.table.addListener(SWT.SetData, new TableItemRefresher(this));
			this.table.addListener(SWT.Selection, selectionListener);
			this.table.addListener(SWT.MouseHover, new ItemHoverCursorListener(this));

			// 加油資料登打區 - row1
			// (0) 全選
			Button button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Select"));
			button.setText("全選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SelectAllAction(this));

			// (1) 不選
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Stop"));
			button.setText("全不選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new UncheckAllAction(this));

			// (2) 反選
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Reload"));
			button.setText("反向選");
			button.setCursor(this.cursor);
			button.addSelectionListener(new InvertCheckAction(this));

			// (3) 範圍
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Range"));
			button.setText("範圍");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SearchListener3(this, tranColumns));

			// (5) 切換班別
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Alert"));
			button.setText("異動班別");
			button.setCursor(this.cursor);
			// mainTable here is the constructor argument, not the field. The shift-change button
			// is therefore enabled only when the caller passed no table name.
			if (mainTable.length() > 0) button.setEnabled(false);
			button.addSelectionListener(new ConvertClassListener(this));

			// (4) 補印簽單
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Printer24"));
			button.setText("補印簽單");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SigningListAction(this));

			// (7) 商品特搜範圍
			button = new Button(this.group, SWT.LEFT | SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Search_range"));
			button.setText("商品特搜範圍");
			button.setCursor(this.cursor);
			Bootstrap.settings.isInStationListD();
			button.addSelectionListener(new FilterQueryAction(this, productColumns));

			// 加油資料登打區 - row2
			// (6) 時間搜尋 輸入條件
			final Text text = new Text(this.group, SWT.LEFT | SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			text.setFont(Bootstrap.userSession.getFont(11));
			text.setEnabled(true);
			text.setText(this.tranTime);
			// Limited to 19 characters, the length the constructor accepts for a tranTime filter.
			text.setTextLimit(19);

			// 加油資料登打區 - row3
			// (6) 時間搜尋
			button = new Button(this.group, SWT.BORDER | SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			button.setFont(Bootstrap.userSession.getFont(8));
			button.setImage(Bootstrap.displayState.imageByName("Search"));
			button.setText("時間搜尋");
			button.setCursor(this.cursor);
			button.addSelectionListener(new SearchAction(this, text));

			// detailGroup(解說) in container
			this.detailGroup = new Group(composite1, SWT.NULL);
			this.detailGroup.setLayout(new GridLayout(1, false));
			this.detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.detailGroup.setText("");
			this.detailGroup.setEnabled(true);
			// group2 aliases detailGroup so refreshMainTable can write the current key into its
			// title.
			this.group2 = this.detailGroup;

			// detailGroup(解說) row1
			final String[] values = { "整理(明細加總重新計算)", "本班資料編輯軌跡記錄表", "常用類別說明", "常用編號說明" };
			final Composite composite2 = new Composite(this.detailGroup, SWT.NONE);
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite2.setLayout(new GridLayout(4, false));
			composite2.setBackground(new Color(display, new RGB(0, 255, 255)));

			final Button[] buttons = new Button[4];
			for (int i = 0; i < 4; i++) {

				final int index = i;
				buttons[i] = new Button(composite2, SWT.PUSH);
				buttons[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				buttons[i].setFont(Bootstrap.userSession.getFont(10));
				buttons[i].setForeground(i == 0 ? new Color(display, new RGB(255, 0, 0)) : new Color(display, new RGB(255, 255, 255)));
				buttons[i].setBackground(composite2.getBackground());
				buttons[i].setCursor(this.cursor);
				buttons[i].setText(values[i]);
				// 加油主檔解說連結查表
				final SelectionListener selectionListener2 = new MenuActionListener(this, values, index);
				buttons[i].addSelectionListener(selectionListener2);
			}

			// detailGroup Table內容(解說) row
			this.paymentTable = new Table(this.detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			final GridData paymentTableData = new GridData(GridData.FILL_BOTH);
			this.paymentTable.setLayoutData(paymentTableData);
			this.paymentTable.setCursor(this.cursor);
			this.paymentTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.paymentTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			final String[] columns2 = new String[] { "序", "內容", "設定值", "序", "內容", "設定值", };
			final TableColumn[] tableColumnArray2 = new TableColumn[6];
			for (int i = 0; i < 6; i++) {

				tableColumnArray2[i] = new TableColumn(this.paymentTable, i != 1 && i != 4 ? SWT.LEFT : SWT.RIGHT);
				tableColumnArray2[i].setText(columns2[i]);
				// The caption and value columns share 70% of the window width minus 60, split four
				// ways. At 1920 wide that is (1344 − 60) / 4 = 321 pixels each; the two number
				// columns stay 30 wide and cannot be resized.
				tableColumnArray2[i].setWidth(i != 0 && i != 3 ? (int) ((minWidth * 0.70 - 60) / 4) : 30);
				tableColumnArray2[i].setResizable(i != 0 && i != 3);
			}
			// 加油主檔鍵位支付明細內容表
			this.paymentTable.setFont(Bootstrap.userSession.getFont(11));
			this.paymentTable.setHeaderVisible(false);
			this.paymentTable.setLinesVisible(true);

			this.paymentTable.addListener(SWT.MouseHover, new TooltipHoverListener(this));

			// 加油主項鍵位點選定位
			this.paymentTable.addListener(SWT.MouseDown, new TableClickListener3(this, mainTable));
			this.paymentTable.addListener(SWT.MeasureItem, new RowHeightListener23(this));
			// Sixteen rows, one per pair of main-table fields from buildDetailRows.
			this.paymentTable.setItemCount(8 * 2);

			// 商品明細表
			this.itemTable = new Table(this.detailGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE);
			final GridData itemTableData = new GridData(GridData.FILL_BOTH);
			this.itemTable.setLayoutData(itemTableData);
			this.itemTable.setCursor(this.cursor);
			this.itemTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			this.itemTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			final String[] columns3 = new String[] { "序", "稅別", "類別", "商品編號", "商品名稱", "數量", "單價", "金額", "參考單號", "註記" };
			final TableColumn[] tableColumnArray3 = new TableColumn[10];
			for (int i = 0; i < 10; i++) {

				// Columns 5, 6, 7 and 9 are right-aligned, while column 8 (參考單號) stays
				// left-aligned.
				tableColumnArray3[i] = new TableColumn(this.itemTable, i > 4 && i != 8 ? SWT.RIGHT : SWT.LEFT);
				tableColumnArray3[i].setResizable(true);
				tableColumnArray3[i].setText(columns3[i]);
				tableColumnArray3[i].setWidth(i != 3 && i != 4 ? 60 : 150);
				if (i == 1 || i == 2 || i == 3) {
					tableColumnArray3[i].setImage(Bootstrap.displayState.imageByName("Arrow"));
				}
			}
			this.itemTable.setFont(Bootstrap.userSession.getFont(10));
			this.itemTable.setHeaderVisible(true);
			this.itemTable.setLinesVisible(true);
			this.itemTable.addListener(SWT.MouseHover, new TooltipListener2(this, mainTable));
			this.itemTable.addListener(SWT.MouseDown, new CellClickListener6(this, mainTable));
			this.itemTable.addListener(SWT.MeasureItem, new TextHeightListener2(this));
			// Six items, the minimum number of rows loadItemRows returns.
			this.itemTable.setItemCount(6);

			final String[] values2 = { "整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "轉換商品編號", "離開" };
			final Image[] images = {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"),
					Bootstrap.displayState.imageByName("Delete24"),
					Bootstrap.displayState.imageByName("Gear24"),
					Bootstrap.displayState.imageByName("Quit"),
			};
			final Composite composite3 = new Composite(this.shell, SWT.NONE);
			composite3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite3.setLayout(new GridLayout(9, true));

			composite3.addPaintListener(new GradientBackgroundPainter11(this));
			this.toolBars = new ToolBar[9];
			for (int i = 0; i < this.toolBars.length; i++) {

				this.toolBars[i] = new ToolBar(composite3, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				this.toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				this.toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				this.toolBars[i].setCursor(this.cursor);

				// 與商品明細表頭中的切換班別配合
				if (mainTable.length() > 0 && !mainTable.equals("d_tran_tmp")) {
					values2[7] = "更換班別";
				}
				// The product-number conversion tool is disabled when settings.networkFlag is off.
				// The renamed 更換班別 entry does not meet this test.
				if (i == 7 && values2[i].equals("轉換商品編號") && !Bootstrap.settings.networkFlag) {
					this.toolBars[i].setEnabled(false);
				}

				final ToolItem toolItem = new ToolItem(this.toolBars[i], SWT.PUSH);
				toolItem.setText(values2[i]);
				toolItem.setImage(images[i]);

				toolItem.addSelectionListener(new ToolbarActionListener8(this, toolItem, mainTable, island));
			}

			this.shell.addListener(SWT.Traverse, new EventVetoListener(this));
			this.shell.open();

			// The grids are filled only after open(). packColumns reads the list's laid-out height
			// to compute visibleRowCount.
			this.refreshMainTable();
			this.refreshPaymentTable();
			this.refreshItemTable();

			// Event loop.
			while (!this.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
		}

		// shell here is the constructor's parent-shell argument. It is re-enabled once this window
		// is gone, even when setup threw.
		shell.setEnabled(true);
	}



	private void packColumns(final Table table) {

		// for column auto fit
		for (final TableColumn column : table.getColumns()) column.pack();
		if (table == this.table) this.visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());

	}


    /*** 載入折扣交易資料，最後一列為合計 */
    final Vector loadDiscountRows(ProgressBar progressBar) {
		// Rows have seven cells, the last being card_type, to fill the seven-column layout. The
		// total row's seventh cell is empty.
		Vector data = new Vector();
		PreparedStatement stmt = null;
		try {
			Connection conn = Bootstrap.getReportConnection();
			String join = DbUtil.buildJoinClauses(mainTable, new String[] { "shift",
							"island", "gun_no", "tran_time" }, detailTable,
							new String[] { "shift", "island", "gun_no",
									"tran_time" });
			String where = "";
			if (remark.length() > 0)
				where = remark;
			if (appliedFilter.length() > 0)
				if (where.length() == 0)
					where = appliedFilter;
				else
					where = where + " and " + appliedFilter;
			String whereClause;
			if (where.length() == 0)
				whereClause = new StringBuilder(" where ").append(mainTable)
						.append(".shift=?")
						.toString();
			else
				whereClause = new StringBuilder(" where  ").append(mainTable)
								.append(".shift=?")
								.append(" and ").append(where)
								.toString();
			
			// The category last chosen in ShiftReportWindow2 narrows the rows. 車隊卡 requires
			// payment 905, 捷利卡 and 營業卡 both require card_type 捷利卡, and 其它 excludes both; any other
			// value adds nothing.
			if(ShiftReportWindow2.getLastWeather().equals("車隊卡")){
	             whereClause += " and "+mainTable+".payment='905' ";
			}else if(ShiftReportWindow2.getLastWeather().equals("捷利卡")){
	             whereClause += " and "+mainTable+".card_type='捷利卡' ";
			}else if(ShiftReportWindow2.getLastWeather().equals("營業卡")){
	             whereClause += " and "+mainTable+".card_type='捷利卡' ";
			}else if(ShiftReportWindow2.getLastWeather().equals("其它")){
	             whereClause += " and ("+mainTable+".payment<>'905' and "+mainTable+".card_type<>'捷利卡' )";
			}
			
			int progressCnt = 0;
			int totalTransMax = 0;
			// The count always uses the main-table discount filter, even when the detail-line
			// query below supplies the rows.
			stmt = conn.prepareStatement("SELECT count(*) " + "FROM " + mainTable + " "
					+ join + " " + whereClause + " and discount<>0 ");
			stmt.setString(1, shift);
			ResultSet res = stmt.executeQuery();
			if (res.next()) {
				totalTransMax = res.getInt(1);
			}
			res.close();
			
			String columns = DbUtil.buildColumnLists(mainTable,
					new String[] { "island", "gun_no", "tran_time",
							"discount", "an_mark" ,"void",
							"card_type"});

			String grp = new StringBuilder("Group by ").append(mainTable)
					.append(".island,").append(mainTable).append(".gun_no,")
					.append(mainTable).append(".tran_time,").append(mainTable)
					.append(".discount,").append(mainTable).append(".an_mark,")
					.append(mainTable).append(".void,card_type")
					.toString();

			String sql3 = "SELECT " + columns + " FROM " + mainTable + " "
					+ join + " " + whereClause + " and discount<>0  " + grp
					+ " order by " + mainTable + ".island," + mainTable + ".gun_no,"
					+ mainTable + ".tran_time";
			
            // 捷利卡或營業卡
            String sql4 = "";
            // For 捷利卡 and 營業卡 the amounts come from class 132 detail lines instead of the main
            // discount column. 捷利卡 takes product numbers that start with 700CT except
            // 700CT18168997, and 營業卡 takes only that number; these are the product numbers
            // otherDeductionDefaults writes for those two choices.
            if (ShiftReportWindow2.getLastWeather().equals("捷利卡")||ShiftReportWindow2.getLastWeather().equals("營業卡")) {
                // 由明細表抓取捷利卡金額
                String sql5 = "SELECT " + DbUtil.buildColumnLists(detailTable,
                        new String[] { "island", "gun_no", "tran_time","amt"}) + ","
                        + DbUtil.buildColumnLists(mainTable,
                                new String[] { "an_mark" ,"void","card_type"}) +
        			     " FROM " + 
	                        detailTable + " "
	                        + DbUtil.buildJoinClauses(detailTable, new String[] {
	                                "shift", "island", "gun_no", "tran_time" },
	                                mainTable, new String[] { "shift", "island",
	                                        "gun_no", "tran_time" })
	                        + " " + whereClause;

                if(ShiftReportWindow2.getLastWeather().equals("捷利卡"))
                   sql5 += " and class='132' and product_id<>'700CT18168997' and substr(product_id,1,5)='700CT'  ";
                else
                   sql5 += " and class='132' and product_id='700CT18168997' ";
                
                // Grouping includes the detail amount, so two class 132 lines of one transaction
                // with different amounts appear as two rows.
                sql5 += "Group by "+detailTable+".island,"+detailTable+".gun_no,"+detailTable+".tran_time"
                                                                          +","+detailTable+".amt,"
                                                                          +mainTable+".an_mark,"
                                                                          +mainTable+".void,card_type";
                sql5 += " order by "+detailTable+".island,"+detailTable+".gun_no,"+detailTable+".tran_time";
                sql4= sql5;
            }else {
                // Otherwise the main-table query lists transactions with a non-zero discount,
                // together with their card_type.
                sql4= sql3;
            }            
            stmt.close();
            stmt = conn.prepareStatement(sql4);
            stmt.setString(1, shift);
            res = stmt.executeQuery();
            
			// remark_cnt counts rows with an an_mark and discount_cnt the 無效 rows; operationTotal
			// sums the amounts of all other rows.
			int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;			
			while (res.next()) {
				if (totalTransMax > 0) {
					progressBar.setSelection((100 * (progressCnt++))
							/ totalTransMax);
				}
				java.lang.String island = res.getString(1);
				java.lang.String gun_no = res.getString(2);
				java.lang.String tran_time = res.getString(3);
				int discount = res.getInt(4);
				// Class 132 detail amounts are stored as negative deductions, so their sign is
				// flipped for display: −200 shows as 200.
				if(ShiftReportWindow2.getLastWeather().equals("捷利卡")||ShiftReportWindow2.getLastWeather().equals("營業卡"))
				  discount *= -1;
				java.lang.String an_mark = res.getString(5);
				int isVoid = res.getInt(6);
				java.lang.String card_type = res.getString(7);
				
				if (an_mark.length() > 0)
					remark_cnt++;
				data.addElement(new String[] {
						island,
						gun_no,
						tran_time,
						String.valueOf(discount),
						an_mark,
						isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : "",card_type
						});
				if (isVoid <= 1)
					operationTotal += discount;
				else
					discount_cnt++;
			}
			res.close();
			data.addElement(new String[] { "合計", "", "",
					String.valueOf(operationTotal), remark_cnt + "筆",
					discount_cnt + "筆","" });
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
		}
		finally {
			try
			{
			 stmt.close();
			} catch (Exception e) {}
		}
		return data;
   }
    
    /*** 載入票券金額不為零的交易資料，最後一列為合計 */
    final Vector loadTicketRows(ProgressBar progressBar){
        // Same pattern, filtered on ticket_amt<>0 and showing the stored ticket_amt, with six
        // cells per row.
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join =  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		          mainTable+".island="+detailTable+".island and "+
            		          mainTable+".gun_no="+detailTable+".gun_no and "+
            		          mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and ticket_amt<>0 ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String columns = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","ticket_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".ticket_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            // The count statement is closed before the variable is reused for the list query.
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + columns +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and ticket_amt<>0 " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int ticket_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(ticket_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += ticket_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }
    
    
    /*** 載入付款代碼為931的交易資料，最後一列為合計 */
    final Vector loadVoidPaymentRows(ProgressBar progressBar){
        // Lists transactions with payment 931, the code creditCardDefaults writes, showing each
        // one's real_amt.
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join=  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		mainTable+".island="+detailTable+".island and "+
            		mainTable+".gun_no="+detailTable+".gun_no and "+
            		mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) "
            		+ "FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and payment='931' ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String columns = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","real_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".real_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + columns +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and payment='931' " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int real_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(real_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += real_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }
    
    
    
    /*** 載入付款代碼為93開頭且大於931的交易資料，最後一列為合計 */
    final Vector loadLaterPaymentRows(ProgressBar progressBar){
        // Lists payments whose code starts with 93 and sorts after 931; for three-digit codes that
        // means 932 through 939.
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join=  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		mainTable+".island="+detailTable+".island and "+
            		mainTable+".gun_no="+detailTable+".gun_no and "+
            		mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) "
            		+ "FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and substr(payment,1,2)='93' and payment>'931' ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String columns = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","real_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".real_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + columns +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and substr(payment,1,2)='93' and payment>'931' " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int real_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(real_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += real_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }

      /**
       * Alias of detailColumns used by saveItem. group2 aliases detailGroup.
       */
      Vector   columnDetails;
      Group    group2;
      /**
       * Totals that refreshMainTable keeps across reloads to detect a changed 合計 value.
       */
      private String firstSeenTotal = "";
      private String latestTotal = "";

    /**
     * Rebuilds the main list from rows, colours each row by its validity, an_mark and total
     * status, and keeps the selection on the current key. Redraw is suspended while items are
     * added and restored before packColumns runs.
     */
    final void refreshMainTable()
    {
       table.removeAll();
       table.setRedraw(false);
       for (int i = 0; i < rows.size(); i++)
       {
          TableItem ti = new TableItem(table, SWT.NONE);
          ti.setText((String[])rows.get(i));
          // Only the first pass can see an empty island. Row 0 then supplies the key and becomes
          // the selection, and later rows are only compared against it.
          if (island.length() == 0)
          {
             island = table.getItems()[i].getText(0);
             gunNo = table.getItems()[i].getText(1);
             tranTime = table.getItems()[i].getText(2);
             table.setSelection(i);
          }
          if (table.getItems()[i].getText(0).equals(island)
             && table.getItems()[i].getText(1).equals(gunNo)
             && table.getItems()[i].getText(2).equals(tranTime))
             table.setSelection(i);
          // The checks are exclusive. An 無效 row turns red whatever its an_mark, and the an_mark
          // blue applies only to rows that are neither 有效, 無效 nor 合計.
          if (ti.getText(5).equals("無效"))
          {
             for (int j = 0; j < table.getColumnCount(); j++)
                ti.setForeground(j, new Color(display, new RGB(255,0,0)));
          }
          else if (ti.getText(5).equals("有效"))
          {
             // getColumnCount() − 1 is the last column: 簽帳客戶 or 油商卡別 in a seven-column layout, the
             // validity cell itself in a six-column layout.
             ti.setForeground(table.getColumnCount()-1, new Color(display, new RGB(0,255,0)));
          }
          else if (ti.getText(0).equals("合計"))
          {
             for (int j = 0; j < table.getColumnCount(); j++)
             {
                ti.setBackground(j, new Color(display, new RGB(187,255,187)));
                ti.setForeground(j, new Color(display, new RGB(255,0,0)));
             }
             // firstSeenTotal keeps the column-3 value of the first total row seen. When a later total row
             // differs, ShiftReportWindow2 is marked as changed.
             firstSeenTotal = firstSeenTotal.length() == 0 ? ti.getText(3) : firstSeenTotal;
             latestTotal = ti.getText(3);
             if (!firstSeenTotal.equals(latestTotal)) ShiftReportWindow2.setFlagState(true);
          }
          else if (ti.getText(4).length() > 0)
          {
             for (int j = 0; j < table.getColumnCount(); j++)
                ti.setForeground(j, new Color(display, new RGB(0,0,255)));
          }
       }
       table.setRedraw(true);
       packColumns(table);
       // When rows holds only the 合計 row, the key taken from it (合計 and two blanks) is cleared
       // again.
       if (rows.size() == 1) island = gunNo = tranTime = "";
       // The count excludes the total row, so an empty rows vector would show −1.
       group.setText("總筆數 "+(rows.size()-1));
       group2.setText("島別 "+ island +" 槍號 "+ gunNo +" 時間 "+ tranTime);
    }
    
    /**
     * Refills the field grid from paymentRows. Numbers and captions get fixed fonts, value cells
     * get blue text, and rows whose field number is listed in arrowCodes get an arrow beside the
     * caption.
     */
    final void refreshPaymentTable()
    {
       paymentTable.removeAll();
       paymentTable.setRedraw(false);
       for (int i = 0; i < paymentRows.size(); i++)
       {
          TableItem ti = new TableItem(paymentTable, SWT.NONE);
          ti.setText((String[])paymentRows.get(i));
          ti.setBackground(0, new Color(display, new RGB(255, 220, 255)));
          ti.setBackground(2, new Color(display, new RGB(187, 255, 187)));
          ti.setBackground(3, new Color(display, new RGB(255, 220, 255)));
          ti.setBackground(5, new Color(display, new RGB(187, 255, 187)));
          ti.setFont(0, Bootstrap.userSession.getFont(9));
          ti.setFont(1, Bootstrap.userSession.getUiBoldFont(9));
          ti.setFont(3, Bootstrap.userSession.getFont(9));
          ti.setFont(4, Bootstrap.userSession.getUiBoldFont(9));
          ti.setForeground(2, new Color(display, new RGB(0,0,255)));
          ti.setForeground(5, new Color(display, new RGB(0,0,255)));
          for (int j = 0; j < arrowCodes.length; j++)
          {
             if (ti.getText(0).equals(arrowCodes[j])) ti.setImage(1, Bootstrap.displayState.imageByName("Arrow"));
             if (ti.getText(3).equals(arrowCodes[j])) ti.setImage(4, Bootstrap.displayState.imageByName("Arrow"));
          }

          // Row index i holds field i+1 on the left and i+17 on the right. Rows 0–5 highlight the
          // values of fields 01–06, the amounts saveTransaction derives; rows 10–12 colour the
          // captions of fields 11–13.
          if (i <= 5) ti.setBackground(2, new Color(display, new RGB(78,255,78)));
          else if (i >= 10 && i <=12) ti.setForeground(1, new Color(display, new RGB(128,0,0)));
          // Rows 13 and 14 highlight the right-hand values of fields 30 and 31, and row 13 also
          // the left-hand value of field 14. Rows 9–14 colour the right-hand captions of fields
          // 26–31.
          if (i >= 13 && i <= 14)
          {
             if (i == 13) ti.setBackground(2, new Color(display, new RGB(78,255,78)));
             ti.setBackground(5, new Color(display, new RGB(78,255,78)));
          }

          if (i >= 9 && i <= 14) ti.setForeground(4, new Color(display, new RGB(128,0,255)));
       }
       paymentTable.setRedraw(true);
       packColumns(paymentTable);
    }

    /**
     * Refills the detail grid from amountRows: bold text in every cell, blue text after column 0,
     * and an arrow in column 0.
     */
    final void refreshItemTable()
    {
       itemTable.removeAll();
       itemTable.setRedraw(false);
       for (int i = 0; i < amountRows.size(); i++)
       {
          TableItem ti = new TableItem(itemTable, SWT.NONE);
          ti.setText((String[])amountRows.get(i));
          ti.setFont(0, Bootstrap.userSession.getUiBoldFont(11));
          ti.setImage(0, Bootstrap.displayState.imageByName("Arrow"));
          for (int j = 1; j < itemTable.getColumnCount(); j++)
          {
             ti.setFont(j, Bootstrap.userSession.getUiBoldFont(10));
             ti.setForeground(j, new Color(display, new RGB(0,0,255)));
          }
       }
       itemTable.setRedraw(true);
       packColumns(itemTable);
    }

    /**
     * Shows a 500×60 progress window centred on the first monitor, starts ProgressThread6, and
     * runs a nested event loop until that window is disposed. rows is reset to an empty Vector
     * first and returned afterwards, so the result is whatever rows holds when the window closes.
     * Exceptions are swallowed and leave that value as it is.
     */
    final Vector loadWithProgress()
    {
       rows = new Vector();
       try
       {
          Display dp = Display.getDefault();
          Shell  progressWindow = new Shell(SWT.BORDER);
          Monitor[] mt = dp.getMonitors();
          progressWindow.setSize(500, 60);
          progressWindow.setBounds(mt[0].getBounds().x + Math.max(0, (mt[0].getBounds().width - 500)/2),
                                   mt[0].getBounds().y + Math.max(0, (mt[0].getBounds().height - 60)/2),
                                   500,60);
          progressWindow.setBackground(new Color(display, new RGB(64,128,128)));
          progressWindow.addPaintListener(new BorderPainter23(this, progressWindow, dp));
          ProgressBar pb = new ProgressBar(progressWindow, SWT.HORIZONTAL);
          pb.setMinimum(0);
          pb.setMaximum(100);
          pb.setSelection(0);
          // The bar fills the window with a 6-pixel margin on each side: 500 − 12 = 488 wide and
          // 60 − 12 = 48 high.
          pb.setBounds(6, 6, 488, 48);
          pb.addPaintListener(new ProgressTextPainter28(this, pb, dp));
          // The worker receives this form, the display, the bar and the window. The loop below
          // keeps dispatching events, including the paint listeners, until the window is disposed.
          new ProgressThread6(this, dp, pb, progressWindow).start();
          progressWindow.setActive();
          progressWindow.open();
          while (!progressWindow.isDisposed())
          {
             if (!dp.readAndDispatch()) dp.sleep();
          }
       }  catch (Exception ex)  {    }
       return rows;
    }  // END loadWithProgress()

    /**
     * Builds the sixteen field-grid rows for the current key. Row k pairs columnDefs entries k+4
     * and k+20, giving main-table fields 01–16 on the left and 17–32 on the right, each with a
     * two-digit number, its caption and its value.
     */
    final Vector buildDetailRows()
    {
       Vector result = new Vector();
       PreparedStatement stmt = null;
       try
       {
          // select * lets each field be read by the column name in columnDefs. A name missing from
          // the result throws, and the catch then returns the rows built so far.
          stmt = conn.prepareStatement("select * from "+ mainTable +
                                       " where shift=? and island=? and gun_no=? and tran_time=?");
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          ResultSet rs = stmt.executeQuery();
          if (rs.next())
          {
             int idx1 = 1; 
             int idx2 = 17;
             String[] afterParts;
             // Entries 4 to 35 are covered and the key columns 0–3 are skipped, so columnDefs
             // needs at least 36 entries.
             for (int i = 4; i <= 19; i++)
             {
                String fieldName1 = (afterParts = (String[])columnDefs.get(i))[1];
                String fieldType1 = afterParts[3];
                String fieldScale1 = afterParts[5];
                String fieldName2 = (afterParts = (String[])columnDefs.get(i+16))[1];
                String fieldType2 = afterParts[3];
                String fieldScale2 = afterParts[5];
                String[] row = new String[6];
                row[0] = DataUtil.padInt(idx1++, 2);
                row[1] = ((String[])columnDefs.get(i))[2];
                row[2] = "";
                row[3] = DataUtil.padInt(idx2++, 2);
                row[4] = ((String[])columnDefs.get(i+16))[2];
                row[5] = "";
                // int, smallint and double columns are read with getInt, so a double value loses
                // its fraction. numeric columns are rounded to their scale, with an empty scale
                // meaning 0, and any other type is read as text.
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   row[2] = rs.getInt(fieldName1) +"";
                else if (fieldType1.startsWith("numeric"))
                {
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   row[2] = DataUtil.roundTo(rs.getDouble(fieldName1), intScale) +"";
                }
                else row[2] = rs.getString(fieldName1);
                if (fieldType2.startsWith("int") || fieldType2.startsWith("smallint") || fieldType2.startsWith("double"))
                   row[5] = rs.getInt(fieldName2) +"";
                else if (fieldType2.startsWith("numeric"))
                {
                   int intScale = Integer.valueOf(fieldScale2.length() == 0 ? "0" : fieldScale2);
                   row[5] = DataUtil.roundTo(rs.getDouble(fieldName2), intScale) +"";
                }
                else row[5] = rs.getString(fieldName2);
                result.addElement(row);
             }
          }
          else
          {
             // With no record for the key, for instance while the key is still empty, the grid
             // still shows all 32 captions with empty values.
             int idx1 = 1;
             int idx2 = 17;
             String[] afterParts;
             for (int i = 4; i <= 19; i++)
             {
                afterParts = (String[])columnDefs.get(i);
                String[] afterParts2 = (String[])columnDefs.get(i+16);
                String[] row = new String[6];
                row[0] = DataUtil.padInt(idx1++, 2);
                row[1] = afterParts[2];
                row[2] = "";
                row[3] = DataUtil.padInt(idx2++, 2);
                row[4] = afterParts2[2];
                row[5] = "";
                result.addElement(row);
             }
          }
          rs.close();
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       return result;
    }

    /** 載入明細檔資料 */
    final Vector loadItemRows()
    {
       // Reads the current key's detail lines in seq order into ten-cell rows in itemTable's
       // column order. It then adds placeholder rows for any of seq 1–6 that are missing and sorts
       // the result on column 0 through DbUtil.sortRows.
       Vector result = new Vector();
       PreparedStatement stmt = null;
       try
       {
          String sql = "select * from "+ detailTable +
                       " where shift=? and island=? and gun_no=? and tran_time=? order by seq";
          stmt = conn.prepareStatement(sql);
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          ResultSet rs = stmt.executeQuery();
          while (rs.next())
          {
             int seq = rs.getInt("seq");
             String taxType = rs.getString("tax_type");
             String prodClass = rs.getString("class");
             String prodID = rs.getString("product_id");
             String prodName = rs.getString("product_name");
             // Quantity keeps three decimals and price one; writeSummary and saveItem later parse
             // these cells back.
             double qty = DataUtil.roundTo(rs.getDouble("qty"), 3);
             double price = DataUtil.roundTo(rs.getDouble("price"), 1);
             int amt = rs.getInt("amt");
             String refNo = rs.getString("ref_no");
             String refMark = rs.getString("ref_mark");
             result.addElement(new String[]{String.valueOf(seq), taxType, prodClass, prodID, prodName, String.valueOf(qty),
                                            String.valueOf(price), String.valueOf(amt), refNo, refMark});
          }
          rs.close();
          // Each missing seq from 1 to 6 gets a row holding only its number and a tax type: TF
          // when the tax rate is 0.0, otherwise TX. Example: lines with seq 1 and 3 add
          // placeholders 2, 4, 5 and 6.
          for (int i = 1; i <= 6; i++)
          {
             boolean missing = true;
             for (int j = 0; j < result.size(); j++)
                if (((String[])result.get(j))[0].equals(String.valueOf(i)))
             {
                missing = false;
                break;
             }
             if (missing)
             {
                if (Bootstrap.settings.getTaxRate() == 0.0)
                   result.addElement(new String[]{String.valueOf(i), "TF", "", "", "", "", "", "", "", ""});
                else result.addElement(new String[]{String.valueOf(i), "TX", "", "", "", "", "", "", "", ""});
             }
          }
          result = DbUtil.sortRows(result, 0, 128, null);
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       return result;
    }

    /** 更新付款方式資料 */
    final void saveTransaction()
    {
       // Writes the field grid back to the current main-table record and then refreshes the main
       // list, whether or not the write succeeded. With the network flag on and payment 939 in
       // field 08, a value in field 21 is required before anything is written. Field 06 is derived
       // from fields 01–05 before binding.
       SystemSettings settings = Bootstrap.settings;
       if (settings.networkFlag)
       {
          String payCode = paymentTable.getItem(7).getText(2);
          String authCode = paymentTable.getItem(4).getText(5);
          if (payCode.equals("939"))  // 付款方式為 939(條碼支付) 時必須有 pay 方式
          {
             String afterBefore[];
             // Text containing | keeps the part before it when the split yields exactly two parts.
             // A 19-character value without | is treated as empty.
             if (authCode.contains("|"))
             {
                authCode = (afterBefore = authCode.replace("|", "@@@").split("@@@")).length == 2
                           ? afterBefore[0] : authCode;
             }
             else if (authCode.length() == 19) authCode = "";
             if (authCode.length() == 0)
             {
                // QuickSelect runs on a new thread, and Bootstrap.queryResults.items is read right
                // after start(). Its first entry, if non-empty, is written into field 21 (row 4,
                // right-hand value).
                new Thread(new QuickSelect(shell, "", "credit_auth", authCode)).start();
                QueryState queryState;
                Vector items;
                String chosenCode;
                if ((items = (queryState = Bootstrap.queryResults).items).size() > 0 &&
                    (chosenCode = (String)items.get(0)).length() > 0)
                {
                   paymentTable.getItem(4).setText(5, chosenCode);
                }
             }
             // The cell is read again, not the trimmed value. If it is still empty, an error box
             // is shown and nothing is saved.
             if ((authCode = paymentTable.getItem(4).getText(5)).length() == 0)
             {
                MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("付款方式為 939(條碼支付) 時必須選擇pay方式");
                msg.open();
                return;
             }
          }
       }
       // Built once and kept in saveSql for later saves from this form.
       saveSql = saveSql.length() == 0 ? DbUtil.buildUpdateSql(conn, mainTable) : saveSql;
       try
       {
          PreparedStatement pstmt = conn.prepareStatement(saveSql);
          String taxAmt1 = paymentTable.getItems()[0].getText(2);
          String taxAmt2 = paymentTable.getItems()[1].getText(2);
          String freeAmt = paymentTable.getItems()[2].getText(2);
          String taxAmt5 = paymentTable.getItems()[3].getText(2);
          String tollAmt = paymentTable.getItems()[4].getText(2);
          // Field 06 = field 01 − 02 − 03 − 04 − 05, with empty cells skipped. Example: 1000, 50,
          // blank, 100 and blank give 850, which goes into row 5's left-hand value before binding.
          int totalAmt = taxAmt1.length() == 0 ? 0 : Integer.valueOf(taxAmt1);
          totalAmt = taxAmt2.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(taxAmt2);
          totalAmt = freeAmt.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(freeAmt);
          totalAmt = taxAmt5.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(taxAmt5);
          totalAmt = tollAmt.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(tollAmt);
          paymentTable.getItems()[5].setText(2, String.valueOf(totalAmt));
          for (int i = 0; i < paymentTable.getItemCount(); i++)
          {
             // The field numbers are read back from the grid. Field n sits at columnDefs entry n+3
             // and binds parameter n; for example field 08 uses entry 11 and parameter 8.
             int idx1 = 3 + Integer.valueOf(paymentTable.getItems()[i].getText(0));
             int idx2 = 3 + Integer.valueOf(paymentTable.getItems()[i].getText(3));
             String[] columnDef;
             String fieldType1 = (columnDef = (String[])columnDefs.get(idx1))[3];
             String fieldScale1 = columnDef[5];
             String fieldValue1 = paymentTable.getItems()[i].getText(2);
             // Type handling mirrors buildDetailRows. An empty numeric cell is stored as 0, and
             // non-numeric text throws into the catch, which rolls back.
             if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                pstmt.setInt(idx1-3, Integer.valueOf(fieldValue1.length() == 0 ? "0" : fieldValue1));
             else if (fieldType1.startsWith("numeric"))
             {
                fieldValue1 = fieldValue1.length() == 0 ? "0" : fieldValue1;
                int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                pstmt.setDouble(idx1-3, DataUtil.roundTo(Double.valueOf(fieldValue1), intScale));
             }
             else pstmt.setString(idx1-3, fieldValue1);
             String fieldType2 = (columnDef = (String[])columnDefs.get(idx2))[3];
             String fieldScale2 = columnDef[5];
             String fieldValue2 = paymentTable.getItems()[i].getText(5);
             if (fieldType2.startsWith("int") || fieldType2.startsWith("smallint") || fieldType2.startsWith("double"))
                pstmt.setInt(idx2-3, Integer.valueOf(fieldValue2.length() == 0 ? "0" : fieldValue2));
             else if (fieldType2.startsWith("numeric"))
             {
                fieldValue2 = fieldValue2.length() == 0 ? "0" : fieldValue2;
                int intScale = Integer.valueOf(fieldScale2.length() == 0 ? "0" : fieldScale2);
                pstmt.setDouble(idx2-3, DataUtil.roundTo(Double.valueOf(fieldValue2), intScale));
             }
             else
             {
                // Parameter 21, field 21, keeps only the text before a | and drops a 19-character
                // value, the same rule applied to the value checked above.
                if ((idx2-3) == 21 && fieldValue2.length() > 0)  // pay 欄只寫入 "|" 前的部分
                {
                   String[] afterBefore;
                   if (fieldValue2.contains("|"))
                      fieldValue2 = (afterBefore = fieldValue2.replace("|", "@@@").split("@@@"))[0];
                   else if (fieldValue2.length() == 19) fieldValue2 = "";
                }
                pstmt.setString(idx2-3, fieldValue2);
             }
          }
          // Key parameters 33–36 come from the form's fields, so the update targets the record the
          // grid was loaded for.
          pstmt.setString(33, shift);
          pstmt.setString(34, island);
          pstmt.setString(35, gunNo);
          pstmt.setString(36, tranTime);
          pstmt.addBatch();
          // Auto-commit is turned off only around the batch execution. If an exception occurs, the
          // catch block rolls back and turns it back on.
          conn.setAutoCommit(false);
          pstmt.executeBatch();
          conn.setAutoCommit(true);
          pstmt.close();
          // Marks ShiftReportWindow2 as changed and logs the edit with its key.
          ShiftReportWindow2.setFlagState(true);
          String narrative = "異動交易明細("+ shift +" "+ island +" "+ gunNo +" "+ tranTime +")";
          DbUtil.logMessage(narrative);
       }
       catch (Exception ex)
       {
          System.err.println(DbUtil.getClassName() +"."+ Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
          // After a failure the connection is rolled back; refreshMainTable below still runs with
          // the old rows.
          DbUtil.rollback(conn);
       }
       /** 回寫完後 refresh 畫面 */
       refreshMainTable();
    }

    /** 更新交易商品資料 */
    final void saveItem(int index)
    {
       // Saves detail-grid row index for the current key. It recomputes the row's amount as
       // quantity × price, updates the detail record with that seq or inserts one when none
       // exists, then reruns writeSummary and reloads all three views.
       tranCodeFilter = tranCodeFilter.length() == 0 ? DbUtil.buildUpdateSql(conn, detailTable) : tranCodeFilter;
       bankCodeFilter = bankCodeFilter.length() == 0 ? DbUtil.buildInsertSql(conn, detailTable) : bankCodeFilter;
       PreparedStatement stmt = null;
       try
       {
          stmt = conn.prepareStatement("select * from "+ detailTable +
                                       " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
          String seqText = itemTable.getItems()[index].getText(0);
          // An empty seq cell saves as seq 1.
          int seq = seqText.length() == 0 ? 1 : Integer.valueOf(seqText);
          String qty = itemTable.getItems()[index].getText(5);
          double qty2 = qty.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(qty), 3);
          String price = itemTable.getItems()[index].getText(6);
          double price2 = price.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(price), 5);
          // The amount is recomputed, not taken from the grid: quantity 10.5 at price 30 gives
          // 315, which is written into column 7 before the columns are bound.
          int amt = (int)DataUtil.multiplyRound(qty2, price2, 0);
          itemTable.getItems()[index].setText(7, String.valueOf(amt));
          PreparedStatement pstmt = conn.prepareStatement(bankCodeFilter);
          PreparedStatement pstmt1 = conn.prepareStatement(tranCodeFilter);
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          stmt.setInt(5, seq);
          ResultSet rs = stmt.executeQuery();
          boolean exists = rs.next();
          rs.close();
          if (exists)
          {
             // The update binds grid columns 1–9 (稅別 through 註記) as parameters 1–9, typed by
             // columnDetails entry i+4, then the key and seq as 10–14.
             for (int i = 1; i < itemTable.getColumnCount(); i++)
             {
                String[] columnDef;
                String fieldType1 = (columnDef = (String[])columnDetails.get(i+4))[3];
                String fieldScale1 = columnDef[5];
                String fieldValue = itemTable.getItems()[index].getText(i);
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   pstmt1.setInt(i, Integer.valueOf(fieldValue.length() == 0 ? "0" : fieldValue));
                else if (fieldType1.startsWith("numeric"))
                {
                   fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   pstmt1.setDouble(i, DataUtil.roundTo(Double.valueOf(fieldValue), intScale));
                }
                else pstmt1.setString(i, fieldValue);

             }
             pstmt1.setString(10, shift);
             pstmt1.setString(11, island);
             pstmt1.setString(12, gunNo);
             pstmt1.setString(13, tranTime);
             pstmt1.setInt(14, seq);
             pstmt1.addBatch();
             conn.setAutoCommit(false);
             pstmt1.executeBatch();
             conn.setAutoCommit(true);
             pstmt1.close();
          }
          else
          {  // 資料庫沒有此筆明細資料時新增
             // The insert binds the key and seq as parameters 1–5 and the same nine columns as
             // parameters 6–14.
             pstmt.setString(1, shift);
             pstmt.setString(2, island);
             pstmt.setString(3, gunNo);
             pstmt.setString(4, tranTime);
             pstmt.setInt(5, seq);
             for (int i = 1; i < itemTable.getColumnCount(); i++)
             {
                String[] columnDef;
                String fieldType1 = (columnDef = (String[])columnDetails.get(i+4))[3];
                String fieldScale1 = columnDef[5];
                String fieldValue = itemTable.getItems()[index].getText(i);
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   pstmt.setInt(i+5, (Integer.valueOf(fieldValue.length() == 0 ? "0" : fieldValue)));
                else if (fieldType1.startsWith("numeric"))
                {
                   fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   pstmt.setDouble(i+5, DataUtil.roundTo(Double.valueOf(fieldValue), intScale));
                }
                else pstmt.setString(i+5, fieldValue);
             }
             pstmt.addBatch();
             conn.setAutoCommit(false);
             pstmt.executeBatch();
             conn.setAutoCommit(true);
             pstmt.close();
          }
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : "+ ex);
          DbUtil.rollback(conn);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       /* 重載付款方式 */
       writeSummary();
       // The field grid is rebuilt after writeSummary has stored the new totals, so it shows them;
       // the main list and the detail grid are then reloaded in turn.
       paymentRows = buildDetailRows();
       refreshPaymentTable();
       /* 重載交易筆數 */
       rows = loadWithProgress();
       refreshMainTable();
       /* 重載交易明細 */
       amountRows = loadItemRows();
       refreshItemTable();
    }

  // ======== DB helpers ====================================================

  final Vector loadCashSales(ProgressBar bar) {
    // Lists payment 903 transactions, the code chargeDefaults and recordTransaction use for
    // customer charges, with real_amt and cust_id in seven-cell rows. When settings.invoiceFlag is
    // off, only rows with an empty invoice are counted and listed.
    PreparedStatement st = null;
    String invoiceFilter = Bootstrap.settings.invoiceFlag ? "" : " and length(invoice)=0 ";
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ").append(mainTable)
          .append(".island=").append(detailTable).append(".island and ").append(mainTable)
          .append(".gun_no=").append(detailTable).append(".gun_no and ").append(mainTable)
          .append(".tran_time=").append(detailTable).append(".tran_time ").toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM " + mainTable + " ")
          .append(joinClause).append(" ").append(filter)
          .append(" and payment='903' ").append(invoiceFilter).toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "real_amt", "an_mark", "void", "cust_id" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".real_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void,cust_id").toString();

      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='903' ").append(invoiceFilter).append(" ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          // rowIndex is used before it increments, so the first row shows 0%.
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int real_amt = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String custId = rs.getString(7);
        // deletedCount counts rows with a non-empty an_mark and totalCount rows whose void is
        // above 1. Only the remaining rows are added to totalAmount.
        if (an_mark.length() > 0) {
          deletedCount++;
        }
        String validity = "";
        if (voidFlag >= 2)
          validity = "無效";
        else if (voidFlag == 1)
          validity = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(real_amt),
          an_mark,
          validity,
          custId
        };
        rows.addElement(data);
        if (voidFlag > 1) {
          totalCount++;
        } else {
          totalAmount += real_amt;
        }
      }
      rs.close();
      String[] totalRow;
      totalRow = new String[] { "合計", "", "", String.valueOf(totalAmount), new StringBuilder(String.valueOf(deletedCount)).append("筆")
          .toString(), new StringBuilder(String.valueOf(totalCount)).append("筆").toString(),
          "" };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  /**
   * Lists transactions with a non-zero notax, the value writeSummary computes for tax-free main
   * fuel lines, using the standard six-cell rows and total row.
   */
  final Vector loadNoTaxSales(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where  ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and notax<>0").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "notax", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".notax,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and notax<>0 ").append(groupBy).append(" order by ").append(mainTable)
          .append(".island,").append(mainTable).append(".gun_no,").append(mainTable)
          .append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int notax = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        if (an_mark.length() > 0)
          deletedCount++;
        String validity = "";
        if (voidFlag >= 2)
          validity = "無效";
        else if (voidFlag == 1)
          validity = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(notax),
          an_mark,
          validity
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += notax;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  /**
   * Lists payment 900 with tran_tp 801, the pair testBarrelDefaults writes, showing tran_amt.
   */
  final Vector loadTran801Rows(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='801' ").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='801' ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int tran = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        if (an_mark.length() > 0)
          deletedCount++;
        String validity = "";
        if (voidFlag >= 2)
          validity = "無效";
        else if (voidFlag == 1)
          validity = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran),
          an_mark,
          validity
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  /**
   * Lists payment 900 with tran_tp 802, the pair meterDefaults writes, showing tran_amt.
   */
  final Vector loadTran802Rows(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='802' ").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='802' ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int tran = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        if (an_mark.length() > 0)
          deletedCount++;
        String validity = "";
        if (voidFlag >= 2)
          validity = "無效";
        else if (voidFlag == 1)
          validity = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran),
          an_mark,
          validity
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  /**
   * Lists every transaction of the shift with tran_amt and cust_id and no payment filter. Unlike
   * the other loaders, it skips rows missing a key column and treats a null an_mark as empty.
   */
  final Vector loadAllSales(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where ").append(mainTable).append(".shift=? ").toString();
      } else {
        filter = new StringBuilder(" where ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter).toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void", "cust_id" });
      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void,cust_id").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(groupBy).append(" order by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time")
          .toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        // rowIndex advances before the null check, so skipped rows still move the bar.
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        if (col0 == null || col1 == null || col2 == null) {
          continue;
        }
        int tran_amt = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String custId = rs.getString(7);
        // This local shadows the remark field; it only holds the current row's an_mark.
        String remark = an_mark;
        if (remark == null)
          remark = "";
        if (remark.length() > 0) {
          deletedCount++;
        }
        String validity = "";
        if (voidFlag >= 2)
          validity = "無效";
        else if (voidFlag == 1)
          validity = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran_amt),
          remark,
          validity,
          custId
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran_amt;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString(),
        ""
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  /**
   * Returns cd_value for cdId from cd_data. Under uuNetwork it uses the inventory connection;
   * otherwise it uses the main connection and decodes the value with settings.legacyCharset. When
   * no row matches or the query fails, cdId itself is returned.
   */
  static String lookupCdValue(String cdId) {
    String name = cdId;
    PreparedStatement st = null;
    try {
      if (Bootstrap.settings.uuNetwork) {
        st = Bootstrap.getInventoryConnection()
            .prepareStatement("SELECT * FROM cd_data where cd_id=?");
        st.setString(1, cdId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
          name = rs.getString("cd_value");
        }
        rs.close();
      } else {
        st = Bootstrap.getMainConnection()
            .prepareStatement("SELECT * FROM cd_data where cd_id=?");
        String charsetName = Bootstrap.settings.legacyCharset;
        st.setString(1, cdId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
          name = DbUtil.getStringByName(rs, "cd_value", charsetName);
        }
        rs.close();
      }
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return name;
  }

	/**
	 * Deletes the given transactions of this shift, but only those whose an_mark is 118, the mark
	 * recordTransaction gives the records it creates. Each deletion removes the main row, its
	 * detail lines and, when both transfer settings are on, its d_prd_out rows, and then writes a
	 * shift-log entry. Returns the number deleted, or −1 after an exception.
	 */
	final int deleteRows(Vector tranRows)
	{
		// The log text gains each deleted key after a |, and it is written once after the loop
		// even when nothing was deleted.
		String def0118Msg = "班報交易明細刪除";
		
		Connection conn;
		PreparedStatement stm=null;
		ResultSet rs;
		String island,gun_no,tran_time;
		int c=0;
		try{
			conn=Bootstrap.getReportConnection();
			stm=conn.prepareStatement("SELECT * FROM " + mainTable 
						+ " where shift=? and island=? and gun_no=? and tran_time=?");
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				// bindParams sets shift, island, gun and time as parameters 1–4 of the reused
				// select.
				bindParams(stm, shift, island, gun_no, tran_time);
				rs = stm.executeQuery();
				String anMark = "";
				// A key with no main row leaves anMark empty, so it is skipped.
				if(rs.next())
				{
					anMark = rs.getString("an_mark");
				}
				rs.close();
				
				//only transactions marked 118 are deleted
				if(anMark.equals("118"))
				{
					def0118Msg += "|" + island+" "+gun_no+" "+tran_time;
					runUpdate(conn, "delete from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?", shift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?", shift, island, gun_no, tran_time);
					// d_prd_out rows are matched on shift, dot and time, with the island value
					// bound for dot.
					if (Bootstrap.settings.transferSalesDetail && Bootstrap.settings.updateExchangeDetail)
					{
						runUpdate(conn, "delete from d_prd_out" + " where shift=?"
										  +" and dot=? and tran_time=?", shift, island, tran_time);
					}
					DbUtil.saveShiftRecord("交易主檔&明細", "刪除118", shift, island, gun_no, tran_time, "", "", "");
					c++;
				}
			}
			DbUtil.logMessage(def0118Msg);
		}catch(Exception ex){
			c=-1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}finally{
			try{stm.close();}catch(Exception ee){}
		}
		return c;
	}
	
	/**
	 * Moves transactions to newShift within the same tables. A first pass probes every key under
	 * newShift in both tables and stops with −9 at the first conflict, so nothing changes unless
	 * all keys are free. A second pass rewrites shift in main and detail rows and logs each
	 * change; an exception returns −1.
	 */
	final int changeShift(String newShift, Vector tranRows)
	{
		Connection conn;
		String island,gun_no,tran_time;
		int c=0;//失敗原因
		try{
			conn=Bootstrap.getReportConnection();
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				// The probe uses newShift with the same island, gun and time, which is the key the
				// row would have after the change.
				if(hasRow(conn, "SELECT * FROM " + mainTable + " where shift=?"
									  +" and island=? and gun_no=? and tran_time=?", newShift, island, gun_no, tran_time)) //變更後的班別主檔已有交易
				{
					c=-9;
				}
				if(hasRow(conn, "SELECT * FROM " + detailTable + " where shift=?"
									  +" and island=? and gun_no=? and tran_time=?", newShift, island, gun_no, tran_time)) //變更後的班別明細檔已有交易
				{
					c=-9;
				}
				
				// A conflict in either table is enough to stop.
				if(c==-9)
				{
					break;
				}
			}
			
			if(c==0)
			{
				for(int i=0; i<tranRows.size(); i++)
				{
					island = ((String[])tranRows.get(i))[0];
					gun_no = ((String[])tranRows.get(i))[1];
					tran_time = ((String[])tranRows.get(i))[2];
					
					runUpdate(conn, "update " + mainTable + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", newShift, shift, island, gun_no, tran_time);
					runUpdate(conn, "update " + detailTable + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", newShift, shift, island, gun_no, tran_time);
					
					DbUtil.saveShiftRecord("交易主檔&明細", "更改班別", shift, island, gun_no, tran_time, "班別", shift, newShift);
					c++;
				}
			}
		}catch(Exception ex){
			c=-1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		
		return c;
	}
	
	/**
	 * Moves transactions from fromShift into the month tables of toShift, named d_tran_ and
	 * d_tran_detl_ plus toShift's first five characters. Conflicts are checked first as in
	 * changeShift and return −9. Then each key is copied with insert-select, its shift is
	 * rewritten in the copy, and the source rows are deleted.
	 */
	final int moveTransactions(String fromShift, String toShift, Vector tranRows)
	{
		Connection conn;
		String island,gun_no,tran_time;
		int c=0;//失敗原因
		try{
			conn=Bootstrap.getReportConnection();
			// substring(0,5) needs toShift to have at least five characters.
			String tableYM = "d_tran_"+toShift.substring(0,5);
			String detlTableYM = "d_tran_detl_"+toShift.substring(0,5);
			
			for(int i=0; i<tranRows.size(); i++)
			{
				island = ((String[])tranRows.get(i))[0];
				gun_no = ((String[])tranRows.get(i))[1];
				tran_time = ((String[])tranRows.get(i))[2];
				if(hasRow(conn, "SELECT * FROM " + tableYM + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, island, gun_no, tran_time))
				{
					c=-9;
				}
				if(hasRow(conn, "SELECT * FROM " + detlTableYM + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, island, gun_no, tran_time))
				{
					c=-9;
				}
				
				if(c==-9)
				{
					break;
				}
			}
			
			if(c==0)
			{
				for(int i=0; i<tranRows.size(); i++)
				{
					island = ((String[])tranRows.get(i))[0];
					gun_no = ((String[])tranRows.get(i))[1];
					tran_time = ((String[])tranRows.get(i))[2];
					String sSQL = "insert into "+tableYM+" (select * from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?)";
					String sSQL2 = "insert into "+detlTableYM+" (select * from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?)";
					
					// Copy, update, delete, in that order. The copy still carries fromShift until
					// the update, which is why the update's where clause binds fromShift.
					runUpdate(conn, sSQL, fromShift, island, gun_no, tran_time);
					runUpdate(conn, sSQL2, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "update " + tableYM + " set shift=?"
									  + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "update " + detlTableYM + " set shift=?"
							  		  + " where shift=? and island=? and gun_no=? and tran_time=?", toShift, fromShift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + mainTable + " where shift=? and island=? and gun_no=? and tran_time=?", fromShift, island, gun_no, tran_time);
					runUpdate(conn, "delete from " + detailTable + " where shift=? and island=? and gun_no=? and tran_time=?", fromShift, island, gun_no, tran_time);
					// The log entry names the form's shift, with fromShift and toShift recorded as
					// the old and new values.
					DbUtil.saveShiftRecord("交易主檔&明細", "更改班別", shift, island, gun_no, tran_time, "班別", fromShift, toShift);
					c++;
				}
			}
		}catch(Exception ex){
			c=-1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		
		return c;
	}
	
	/**
	 * Returns true when dispenseDate lies inside an active s_invrange row for tranTime's period.
	 * tranTime must be 19 characters and dispenseDate 10, or the result is false; characters 0–3
	 * and 5–6 of tranTime are joined and passed to DataUtil.roundToBimonth.
	 */
	static boolean isInInventoryRange(String dispenseDate, String tranTime)
	{
		boolean inRange = false;
		if(dispenseDate.length()!=10 || tranTime.length()!=19)
		{
			return inRange;
		}
		String yy = tranTime.substring(0,4);
		String mm = tranTime.substring(5,7);
		String month = DataUtil.roundToBimonth(yy+mm);
		ResultSet rs;
		PreparedStatement stm=null;
		try{
			// The same dispenseDate is bound twice, once per range bound, and only rows with
			// void_fg 0 count.
			stm=Bootstrap.getTempConnection().prepareStatement("select * from s_invrange where month=? and void_fg=0 and ?>=inv_start and ?<=inv_end");
			
			bindParams(stm, month, dispenseDate, dispenseDate);
			rs =  stm.executeQuery();
			if(rs.next())
			{
				inRange = true;
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		} finally {
			try{stm.close();}catch(Exception ee){}
		}
		return inRange;
	}
	
	
	/**
	 * Binds each value as a string, in order, to parameters 1 to n.
	 */
	private static void bindParams(PreparedStatement pst, String... params) throws SQLException
	{
		for(int i=0; i<params.length; i++)
		{
			pst.setString(i+1, params[i]);
		}
	}
	
	/**
	 * Prepares, binds, executes and always closes one update. It returns the affected row count
	 * and lets SQLException reach the caller.
	 */
	private static int runUpdate(Connection conn, String sql, String... params) throws SQLException
	{
		PreparedStatement pst = conn.prepareStatement(sql);
		try{
			bindParams(pst, params);
			return pst.executeUpdate();
		}finally{
			pst.close();
		}
	}
	
	/**
	 * True when the query returns at least one row. The statement is closed even when the query
	 * throws.
	 */
	private static boolean hasRow(Connection conn, String sql, String... params) throws SQLException
	{
		PreparedStatement pst = conn.prepareStatement(sql);
		try{
			bindParams(pst, params);
			ResultSet rs = pst.executeQuery();
			boolean found = rs.next();
			rs.close();
			return found;
		}finally{
			pst.close();
		}
	}
	
	//-------------------------
	static String findValue(Vector values, String key)
	{
		// Returns element 1 of the first pair whose element 0 equals key, or an empty string when
		// none matches. This fits the name/value vectors the default builders below return.
		String val = "";
		for(int i=0; i< values.size(); i++)
		{
			if(((String [])values.get(i))[0].equals(key))
			{
				val = ((String [])values.get(i))[1];
				break;
			}
		}
		return val;
	}
	
	final Vector productAmountDefaults()
	{
		Vector newFields = new Vector();
		Vector pg1Titles = new Vector();
		pg1Titles.addElement(new String[]{"商品編號","13","upper","product@prd",""});
		pg1Titles.addElement(new String[]{"數量","8","0123456789","","1"});
		pg1Titles.addElement(new String[]{"單價","8","0123456789","",""});
		Bootstrap.queryResults.clearLabels();
		// The dialog starts on a new thread and queryResults is checked right after.
		// labelsSelected must be set and exactly three labels present for any fields to be built.
		new Thread(new ConditionInputDialog(shell, mainTable, pg1Titles)).start();
		if(Bootstrap.queryResults.labelsSelected && Bootstrap.queryResults.labels.size()==3)
		{
			String productId = (String)Bootstrap.queryResults.labels.get(0);
			String qty = (String)Bootstrap.queryResults.labels.get(1);
			String price = (String)Bootstrap.queryResults.labels.get(2);
			
			// Non-numeric quantity or price text throws NumberFormatException out of this method.
			if(productId.length()>0 && qty.length()>0 && price.length()>0
					 && Double.valueOf(price) > 0 && Double.valueOf(qty) > 0)
			{
				String class1 = "103";
				String productId1 = productId;
				String qty1 = qty;
				String price1 = price;
				String class2 = "";
				String productId2 = "";
				String qty2 = "";
				String price2 = "";
							
				newFields.addElement(new String[]{"payment","901"});
				newFields.addElement(new String[]{"tran_tp","800"});
				//item 1
				newFields.addElement(new String[]{"class1",class1});
				newFields.addElement(new String[]{"product_id1",productId1});
				newFields.addElement(new String[]{"qty1",qty1});
				newFields.addElement(new String[]{"price1",price1});
				newFields.addElement(new String[]{"ref_no1",""});
				//item 2
				newFields.addElement(new String[]{"class2",class2});
				newFields.addElement(new String[]{"product_id2",productId2});
				newFields.addElement(new String[]{"qty2",qty2});
				newFields.addElement(new String[]{"price2",price2});
				newFields.addElement(new String[]{"ref_no2",""});
			}
		}
		return newFields;
	}
	
	/**
	 * Builds a fuel line of class 101 plus a class 131 sales-allowance line for the entered
	 * allowance. ref_no1 carries the allowance per unit of fuel, so an allowance of 30 over 20
	 * units gives 1.5.
	 */
	final Vector salesDiscountDefaults()
	{
		Vector newFields = new Vector();
		Vector pg1Titles = new Vector();
		// The suggested product number depends on uuNetwork; every builder below offers the same
		// two suggestions.
		if (Bootstrap.settings.uuNetwork)
		{
			pg1Titles.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else
		{
			pg1Titles.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		pg1Titles.addElement(new String[]{"加油數量","8","0123456789.","",""});
		pg1Titles.addElement(new String[]{"油品單價","8","0123456789.","",""});
		pg1Titles.addElement(new String[]{"折讓金額","8","0123456789","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, pg1Titles)).start();
		
		if(Bootstrap.queryResults.labelsSelected && Bootstrap.queryResults.labels.size()==4)
		{
			String oil = (String)Bootstrap.queryResults.labels.get(0);
			String qty = (String)Bootstrap.queryResults.labels.get(1);
			String price = (String)Bootstrap.queryResults.labels.get(2);
			String amt = (String)Bootstrap.queryResults.labels.get(3);

			// The product number needs at least four characters, and quantity, price and allowance
			// must all be positive.
			if(oil.length()>=4 
					&& qty.length()>0 && price.length()>0 && amt.length()>0
					&& Double.valueOf(price) > 0 && Integer.valueOf(amt) > 0
					&& Double.valueOf(qty) > 0)
			{
					String class1 = "101";
					String productId1 = oil;
					String qty1 = qty;
					String price1 = price;
					
					String class2 = "131";
					
					//map the oil product to its discount product
					String productId_raw = productId1;
					String productId2 = "";
					// Matching ignores case. A product number outside this list leaves product_id2
					// empty.
					if(productId_raw.toUpperCase().equals("113F 12092005"))
						productId2 = "9030192001";
					else if(productId_raw.toUpperCase().equals("113F 12095001"))
						productId2 = "9030195001";
					else if(productId_raw.toUpperCase().equals("113F 12098008"))
						productId2 = "9030198001";
					else if(productId_raw.toUpperCase().equals("113F 12295009"))
						productId2 = "9030195003";
					else if(productId_raw.toUpperCase().equals("113F 51101001") || productId_raw.toUpperCase().equals("113F 51001007"))
						productId2 = "9030151001";
					String qty2 = "1";
					// Price −amount with quantity 1 makes the allowance line worth −amount, a
					// negative 131 amount that writeSummary sums into discount131.
					String price2 = "-"+amt;
					
					Integer iAMT = Integer.valueOf(amt);
					Double dQty = Double.valueOf(qty1);
					double dAMT = DataUtil.divideRound(iAMT.intValue(), dQty.doubleValue(), 1);
					String refNo1 = String.valueOf(dAMT);
					
					newFields.addElement(new String[]{"payment","901"});
					newFields.addElement(new String[]{"tran_tp","800"});
					//fuel
					newFields.addElement(new String[]{"class1",class1}); //101
					newFields.addElement(new String[]{"product_id1",productId1});
					newFields.addElement(new String[]{"qty1",qty1});
					newFields.addElement(new String[]{"price1",price1});
					newFields.addElement(new String[]{"ref_no1",refNo1});
					//item 2
					newFields.addElement(new String[]{"class2",class2});
					newFields.addElement(new String[]{"product_id2",productId2});
					newFields.addElement(new String[]{"qty2",qty2});
					newFields.addElement(new String[]{"price2",price2});
					newFields.addElement(new String[]{"ref_no2",""});
			}
		}
		return newFields;
	}


	// Asks for the card deduction type, then for the fuel line and the card's deduction
	final Vector otherDeductionDefaults() {
		Vector payment = new Vector();
		String[] cardPaymentArray = new String[] { "車隊卡", "捷利卡", "營業卡", "(其它)禮物卡消費", "(其它)點數折抵主油"};
		// Reset before the window starts, so 0 remains when the window returns no choice. The
		// index is 1-based: 1 to 5 follow cardPaymentArray's order.
		Bootstrap.queryResults.selectedIndex = 0;
		// 選擇抵扣方式
		new Thread(new ChoiceWindow(shell, "選擇抵扣方式", cardPaymentArray)).start();
		// 0 means nothing was chosen
		int selectedIndex = Bootstrap.queryResults.selectedIndex;
		if(selectedIndex == 0){
			return payment;
		} else if(selectedIndex == 1){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 3){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
					String class1 = "101";
					String class2 = "132";
					String productId1 = String.valueOf(proID);
					String qty1 = String.valueOf(proQtr);
					String price1 = String.valueOf(proPrice);
					String productId2 = "700LT11786003";
					String price2 = "-1";
					int proDisCountValue = (int) DataUtil.multiplyRound(Double.valueOf(proQtr), Double.valueOf(proPrice), 0);
					String qty2 = String.valueOf(proDisCountValue);
					payment.addElement(new String[] { "payment", "905" });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", class1 });
					payment.addElement(new String[] { "product_id1", productId1 });
					payment.addElement(new String[] { "qty1", qty1 });
					payment.addElement(new String[] { "price1", price1 });
					payment.addElement(new String[] { "class2", class2 });
					payment.addElement(new String[] { "product_id2", productId2 });
					payment.addElement(new String[] { "qty2", qty2 });
					payment.addElement(new String[] { "price2", price2 });
				}
			}
		} else if(selectedIndex == 2){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"捷利卡折抵金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				// Integer.valueOf throws on a deduction that is not a whole number, and the
				// deduction must be above zero.
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String class1 = "101";
					String class2 = "132";
					String productId1 = String.valueOf(proID);
					String qty1 = String.valueOf(proQtr);
					String price1 = String.valueOf(proPrice);
					String productId2 = "700CT22517003";
					String price2 = "-1";
					String qty2 = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Only a three-digit code from "901" through "939" is kept; any other entry,
					// including an empty one, falls back to "901".
					if(proPayCode.length() == 3 && DataUtil.isDigits(proPayCode) && proPayCode.compareTo("901") >= 0 && proPayCode.compareTo("939") <= 0){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", class1 });
					payment.addElement(new String[] { "product_id1", productId1 });
					payment.addElement(new String[] { "qty1", qty1 });
					payment.addElement(new String[] { "price1", price1 });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", class2 });
					payment.addElement(new String[] { "product_id2", productId2 });
					payment.addElement(new String[] { "qty2", qty2 });
					payment.addElement(new String[] { "price2", price2 });
					payment.addElement(new String[] { "ref_no2", "800" });
				}
			}
		} else if(selectedIndex == 3){
			// 營業卡: same shape as the 捷利卡 branch, with the product number loadDiscountRows uses for
			// 營業卡.
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"營業卡折抵金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String class1 = "101";
					String class2 = "132";
					String productId1 = String.valueOf(proID);
					String qty1 = String.valueOf(proQtr);
					String price1 = String.valueOf(proPrice);
					String productId2 = "700CT18168997";
					String price2 = "-1";
					String qty2 = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same range test as the 捷利卡 branch: only codes "901" through "939" keep the
					// entered code, and anything else becomes "901".
					if(proPayCode.length() == 3 && DataUtil.isDigits(proPayCode) && proPayCode.compareTo("901") >= 0 && proPayCode.compareTo("939") <= 0){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", class1 });
					payment.addElement(new String[] { "product_id1", productId1 });
					payment.addElement(new String[] { "qty1", qty1 });
					payment.addElement(new String[] { "price1", price1 });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", class2 });
					payment.addElement(new String[] { "product_id2", productId2 });
					payment.addElement(new String[] { "qty2", qty2 });
					payment.addElement(new String[] { "price2", price2 });
					payment.addElement(new String[] { "ref_no2", "800" });
				}
			}
		} else if(selectedIndex == 4){
			// (其它)禮物卡消費: same shape, with its own product number and an empty ref_no2.
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"禮物卡消費金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String class1 = "101";
					String class2 = "132";
					String productId1 = String.valueOf(proID);
					String qty1 = String.valueOf(proQtr);
					String price1 = String.valueOf(proPrice);
					String productId2 = "700LT22519004";
					String price2 = "-1";
					String qty2 = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same range test as above, so only codes "901" through "939" survive and
					// other entries fall back to "901".
					if(proPayCode.length() == 3 && DataUtil.isDigits(proPayCode) && proPayCode.compareTo("901") >= 0 && proPayCode.compareTo("939") <= 0){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", class1 });
					payment.addElement(new String[] { "product_id1", productId1 });
					payment.addElement(new String[] { "qty1", qty1 });
					payment.addElement(new String[] { "price1", price1 });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", class2 });
					payment.addElement(new String[] { "product_id2", productId2 });
					payment.addElement(new String[] { "qty2", qty2 });
					payment.addElement(new String[] { "price2", price2 });
					payment.addElement(new String[] { "ref_no2", "" });
				}
			}
		} else if(selectedIndex == 5){
			// (其它)點數折抵主油: same shape again, with its own product number and an empty ref_no2.
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"點數折抵主油金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String class1 = "101";
					String class2 = "132";
					String productId1 = String.valueOf(proID);
					String qty1 = String.valueOf(proQtr);
					String price1 = String.valueOf(proPrice);
					String productId2 = "700LT21478998";
					String price2 = "-1";
					String qty2 = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same range test as above, so only codes "901" through "939" survive and
					// other entries fall back to "901".
					if(proPayCode.length() == 3 && DataUtil.isDigits(proPayCode) && proPayCode.compareTo("901") >= 0 && proPayCode.compareTo("939") <= 0){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", class1 });
					payment.addElement(new String[] { "product_id1", productId1 });
					payment.addElement(new String[] { "qty1", qty1 });
					payment.addElement(new String[] { "price1", price1 });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", class2 });
					payment.addElement(new String[] { "product_id2", productId2 });
					payment.addElement(new String[] { "qty2", qty2 });
					payment.addElement(new String[] { "price2", price2 });
					payment.addElement(new String[] { "ref_no2", "" });
				}
			}
		}
		return payment;
	}
	
	// Fuel line charged to a customer account and car number
	final Vector chargeDefaults(){
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"簽帳客戶代碼","10","","customer",""});
		itemFilter.addElement(new String[]{"簽帳客戶車號","8","upper","car_data",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			String customerCode = (String) labels.get(3);
			String customerCarCode = (String) labels.get(4);
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || customerCode.length() <= 0 ||
					customerCarCode.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String class1 = "101";
				String class2 = "";
				String productId1 = String.valueOf(proID);
				String qty1 = String.valueOf(proQtr);
				String price1 = String.valueOf(proPrice);
				String blank = "";
				String price2 = "";
				
				payment.addElement(new String[] { "payment", "903" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "customer", customerCode });
				payment.addElement(new String[] { "car_no", customerCarCode });
				payment.addElement(new String[] { "class1", class1 });
				payment.addElement(new String[] { "product_id1", productId1 });
				payment.addElement(new String[] { "qty1", qty1 });
				payment.addElement(new String[] { "price1", price1 });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", class2 });
				payment.addElement(new String[] { "product_id2", blank });
				payment.addElement(new String[] { "qty2", blank });
				payment.addElement(new String[] { "price2", price2 });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}
	
	// Fuel line paid partly with vouchers of 25 each
	final Vector fuelVoucherDefaults(){
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油票金額","8","0123456789","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 4){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			String proDisCountValue = (String) labels.get(3);
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || proDisCountValue.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String class1 = "101";
				String class2 = "121";
				String productId1 = String.valueOf(proID);
				String qty1 = String.valueOf(proQtr);
				String price1 = String.valueOf(proPrice);
				String productId2 = "9039500025";
				String price2 = "-25";
				// The voucher count is the entered amount divided by 25 with the fraction dropped.
				// An entry of 110 gives 4 vouchers, a line worth −100, so amounts that are not a
				// multiple of 25 are cut down.
				String qty2 = new StringBuilder().append((int) (Double.valueOf(proDisCountValue) / 25.0)).toString();
				
				payment.addElement(new String[] { "payment", "901" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "class1", class1 });
				payment.addElement(new String[] { "product_id1", productId1 });
				payment.addElement(new String[] { "qty1", qty1 });
				payment.addElement(new String[] { "price1", price1 });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", class2 });
				payment.addElement(new String[] { "product_id2", productId2 });
				payment.addElement(new String[] { "qty2", qty2 });
				payment.addElement(new String[] { "price2", price2 });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}
	
	// Plain fuel line without a second item
	final Vector creditCardDefaults() {
		// Payment 931 is the code loadVoidPaymentRows filters on.
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 3){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String class1 = "101";
				String class2 = "";
				String productId1 = String.valueOf(proID);
				String qty1 = String.valueOf(proQtr);
				String price1 = String.valueOf(proPrice);
				String blank = "";
				String price2 = "";
				payment.addElement(new String[] { "payment", "931" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "class1", class1 });
				payment.addElement(new String[] { "product_id1", productId1 });
				payment.addElement(new String[] { "qty1", qty1 });
				payment.addElement(new String[] { "price1", price1 });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", class2 });
				payment.addElement(new String[] { "product_id2", blank });
				payment.addElement(new String[] { "qty2", blank });
				payment.addElement(new String[] { "price2", price2 });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}

	final Vector taxFreeFuelDefaults() {
		// Builds a tax-free fuel record: payment 901, tran_tp 803 and one class 101 line. price1
		// is the entered price taken back out of tax, so with a rate of 0.05 a price of 31.5
		// becomes 31.5 / 1.05 = 30.0. ref_no1 holds the whole amount in the digits-only form that
		// recordTransaction's 803 branch parses.
		Vector ret = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "加油數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品稅前單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		ConditionInputDialog aac = new ConditionInputDialog(shell, mainTable, c);
		(new Thread(aac)).start();
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String productId = (String) Bootstrap.queryResults.labels.get(0);
			String qty = (String) Bootstrap.queryResults.labels.get(1);
			String price = (String) Bootstrap.queryResults.labels.get(2);
			if (productId.length() < 4 || qty.length()<=0 || price.length()<=0 || Double.valueOf(price).doubleValue() <= 0D || Double.valueOf(qty).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				double qtyValue = DataUtil.roundTo(Double.valueOf(qty).doubleValue(),3);
				double netPrice = DataUtil.divideRound(Double.valueOf(price).doubleValue(), 1.0D + Bootstrap.settings.getTaxRate(),1);
				// The amount uses the entered price rounded to one decimal, not the pre-tax netPrice,
				// and is rounded to a whole number. For example, a quantity of 10 at 31.5 gives
				// 315.
				double amount = DataUtil.multiplyRound(qtyValue, DataUtil.roundTo(Double.valueOf(price).doubleValue(), 1),0);
				int class1 = 101;
				String productId1 = productId;
				String qty1 = qty;
				String price1 = String.valueOf(netPrice);
				// The cast drops anything after the decimal point, and amount has already been rounded
				// to zero places, so ref_no1 holds the whole amount as text.
				String refNo1 = String.valueOf((int) amount);
				String class2 = "";
				String productId2 = "";
				String qty2 = "";
				String price2 = "";
				String refNo2 = "";
				ret.addElement(new String[] { "payment", "901" });
				ret.addElement(new String[] { "tran_tp", "803" });
				ret.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(class1)) });
				ret.addElement(new String[] { "product_id1", productId1 });
				ret.addElement(new String[] { "qty1", qty1 });
				ret.addElement(new String[] { "price1", price1 });
				ret.addElement(new String[] { "ref_no1", refNo1 });
				ret.addElement(new String[] { "class2", class2 });
				ret.addElement(new String[] { "product_id2", productId2 });
				ret.addElement(new String[] { "qty2", qty2 });
				ret.addElement(new String[] { "price2", price2 });
				ret.addElement(new String[] { "ref_no2", refNo2 });
			}
		}	
		return (ret);
	}

	/**
	 * Same prompt as taxFreeFuelDefaults, but the entered price is passed through unchanged and
	 * ref_no1 stays empty.
	 */
	final Vector testBarrelDefaults() {
		// Payment 900 with tran_tp 801 is the pair loadTran801Rows lists. recordTransaction also
		// forces its data kind to 900 for kind 801.
		Vector a = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "試桶數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		ConditionInputDialog aac = new ConditionInputDialog(shell, mainTable, c);
		(new Thread(aac)).start();
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String productId = (String) Bootstrap.queryResults.labels.get(0);
			String qty = (String) Bootstrap.queryResults.labels.get(1);
			String price = (String) Bootstrap.queryResults.labels.get(2);
			if (productId.length() < 4 || qty.length()<=0 || price.length()<=0 || Double.valueOf(price).doubleValue() <= 0D || Double.valueOf(qty).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				int class1 = 101;
				String productId1 = productId;
				String qty1 = qty;
				String price1 = price;
				String refNo1 = "";
				String class2 = "";
				String productId2 = "";
				String qty2 = "";
				String price2 = "";
				String refNo2 = "";
				a.addElement(new String[] { "payment", "900" });
				a.addElement(new String[] { "tran_tp", "801" });
				a.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(class1)) });
				a.addElement(new String[] { "product_id1", productId1 });
				a.addElement(new String[] { "qty1", qty1 });
				a.addElement(new String[] { "price1", price1 });
				a.addElement(new String[] { "ref_no1", refNo1 });
				a.addElement(new String[] { "class2", class2 });
				a.addElement(new String[] { "product_id2", productId2 });
				a.addElement(new String[] { "qty2", qty2 });
				a.addElement(new String[] { "price2", price2 });
				a.addElement(new String[] { "ref_no2", refNo2 });
			}
		}	
		return (a);
	}

	/**
	 * Same as testBarrelDefaults except for the tran_tp code.
	 */
	final Vector meterDefaults() {
		// Payment 900 with tran_tp 802 is the pair loadTran802Rows lists.
		Vector a = new Vector();
		Vector c = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","MG-95" });
		}
		else {
			c.addElement(new String[] { "油品編號","13","upper","product@-1","113F 12095001" });
		}
		c.addElement(new String[] { "走字數量","8","0123456789.","","" });
		c.addElement(new String[] { "油品單價","8","0123456789.","","" });
		Bootstrap.queryResults.clearLabels();
		ConditionInputDialog aac = new ConditionInputDialog(shell, mainTable, c);
		(new Thread(aac)).start();
		if (!Bootstrap.queryResults.labelsSelected || Bootstrap.queryResults.labels.size() != 3) {
			// 無設定或操作取消
		}
		else {
			String productId = (String) Bootstrap.queryResults.labels.get(0);
			String qty = (String) Bootstrap.queryResults.labels.get(1);
			String price = (String) Bootstrap.queryResults.labels.get(2);
			if (productId.length() < 4 || qty.length()<=0 || price.length()<=0 || Double.valueOf(price).doubleValue() <= 0D || Double.valueOf(qty).doubleValue() <= 0D) {
				// 無設定或操作取消
			}
			else {
				int class1 = 101;
				String productId1 = productId;
				String qty1 = qty;
				String price1 = price;
				String refNo1 = "";
				String class2 = "";
				String productId2 = "";
				String qty2 = "";
				String price2 = "";
				String refNo2 = "";
				a.addElement(new String[] { "payment", "900" });
				a.addElement(new String[] { "tran_tp", "802" });
				a.addElement(new String[] { "class1", String.valueOf(Integer.valueOf(class1)) });
				a.addElement(new String[] { "product_id1", productId1 });
				a.addElement(new String[] { "qty1", qty1 });
				a.addElement(new String[] { "price1", price1 });
				a.addElement(new String[] { "ref_no1", refNo1 });
				a.addElement(new String[] { "class2", class2 });
				a.addElement(new String[] { "product_id2", productId2 });
				a.addElement(new String[] { "qty2", qty2 });
				a.addElement(new String[] { "price2", price2 });
				a.addElement(new String[] { "ref_no2", refNo2 });
			}
		}	
		return (a);
	}

	/**
	 * Returns amt of the first detail line of the current key whose product number begins with
	 * 700A 113. Returns 0 when there is no such line or the query fails.
	 */
	final int queryAmount()
	{
		PreparedStatement s = null;
		int n = 0;
		try {
			s = Bootstrap.getReportConnection().prepareStatement("SELECT amt FROM "+detailTable+" where shift=? and island=? and gun_no=? and tran_time=? and substr(product_id,1,8)='700A 113'");
			s.setString(1, shift);
			s.setString(2, island);
			s.setString(3, gunNo);
			s.setString(4, tranTime);
			ResultSet r = s.executeQuery();
			if (r.next()) {
				n = r.getInt(1);
			}
			r.close();
		}
		catch (Exception ex) {
			 System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		finally {
			try {
				s.close();			
			}
			catch (Exception ex2) {}
		}
		return n;
	}

	/**
	 * For each listed transaction of this shift, looks up every non-empty product number on class
	 * 102–104 detail lines in d_prd_idx. Where id_source matches and id_target1 is non-empty, that
	 * number is replaced. Returns true when the whole run completes and false after an exception.
	 */
	final boolean correctProductIds(Vector rows)
	{
		PreparedStatement s = null;
		PreparedStatement s2 = null;
		PreparedStatement s3 = null;
		boolean result = false;
		try {
			s = Bootstrap.getReportConnection().prepareStatement("SELECT product_id FROM "+detailTable+" where shift=? and island=? and gun_no=? and tran_time=? and length(product_id)>0 and (class>='102' and class<='104')");
			s2 = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_idx where id_source=?");
			String sp = "";
			Vector rep = new Vector();
			// each row holds island, gun number and transaction time for the current shift
			for (int i=0;i<rows.size();i++) {
				sp = "";
				String rows2[] = (String[])rows.get(i);
				String isl = rows2[0];
				String gun = rows2[1];
				String time = rows2[2];
				s.setString(1, shift);
				s.setString(2, isl);
				s.setString(3, gun);
				s.setString(4, time);
				ResultSet rs = s.executeQuery();
				while (rs.next()) {
					String s4src = rs.getString(1);
					sp = s4src;
					String s4 = "";
					s2.setString(1, s4src);
					ResultSet rs2 = s2.executeQuery();
					if (rs2.next()) {
						String s5 = rs2.getString("id_target1");	
						if (s5.length()>0) {
							s4 = s5;
						}
					}
					rs2.close();
					if (s4.length()>0) {
						// 有轉換
						rep.addElement(new String[] { shift, isl, gun, time, sp, s4 });
					}
				}
				rs.close();
			}
			if (rep.size()>0) {
				// 有須修正
				s3 = Bootstrap.getReportConnection().prepareStatement("update "+detailTable+" set product_id=? where shift=? and island=? and gun_no=? and tran_time=? and product_id=?");
				for (int i2=0;i2<rep.size();i2++) {
					String rep2[] = (String[])rep.get(i2);
					String sh = rep2[0];
					String isl = rep2[1];
					String gun = rep2[2];
					String time = rep2[3];
					String id = rep2[4];
					String id2 = rep2[5];
					s3.setString(1, id2);
					s3.setString(2, sh);
					s3.setString(3, isl);
					s3.setString(4, gun);
					s3.setString(5, time);
					s3.setString(6, id);
					s3.executeUpdate();
				}
			}	
			result = true;
		}
		catch (Exception ex) {
			 System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ex);
		}
		finally {
			try {
				s.close();			
				s2.close();			
			}
			catch (Exception ex2) {}
			try {
				if (s3 != null) {
					s3.close();
				}
			}
			catch (Exception ex3) {}
		}
		return result;
	}

//收銀機表單類別
	
	//Vector型態變數
	Vector column, reserve, payitem;
	
	//表單組件
	
	// 主檔與明細檔的資料表名稱
	String tableName1, tableName2;
	
	//Connection
	
	String errorMessage = "";
	
	// 新增主檔與明細檔所用的 SQL
	private String insertSql1 = "", insertSql2 = "";
	
	/**
	 * Maps an an_mark code to a multi-line explanation: codes starting with 1 describe valid
	 * transactions and codes starting with 2 invalid ones. An empty or unlisted code is returned
	 * unchanged.
	 */
	static String getStatusText(String status) {
		//狀態說明
		String result = status;
		
		if (status.length() > 0) {
			String statusArray[][] = { {"100", "交易有效\n\n交班前用【F1~F3】登打\n同島用【F2】新增登打"},
					{"101", "交易有效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打"},
					{"102", "交易有效\n交班前用【F1~F3】登打\n用【F1】更正補開登打"},
					{"103", "交易有效\n交班前用【F1~F3】登打\n用【F3】將作廢恢復"},
					{"110", "交易有效\n交班後用【F4~F6】登打\n同島用【F5】沖帳新增登打"},
					{"111", "交易有效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打"},
					{"112", "交易有效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打"},
					{"113", "交易有效\n交班後用【F4~F6】登打\n用【F6】將作廢恢復"},
					{"114", "交易有效\n交班後用【F4~F6】登打\n跨班或跨日沖帳"},
					{"118", "交易有效\n交班後用【 站務新增交易】"},
					{"201", "交易無效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打"},
					{"202", "交易無效\n交班前用【F1~F3】登打\n用【F1】更正補開登打"},
					{"203", "交易無效\n交班前用【F1~F3】登打\n用【F3】作廢"},
					{"211", "交易無效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打"},
					{"212", "交易無效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打"},
					{"213", "交易無效\n交班後用【F4~F6】登打\n用【F6】作廢"},
					{"214", "交易無效\n交班後用【F4~F6】登打\n跨班或跨日沖帳"} };
			
			for (int i = 0; i < statusArray.length; i++) {
				if (statusArray[i][0].equals(status)) {
					result = statusArray[i][1];
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the customer's short name. Under uuNetwork it is Sname from the inventory customer
	 * table, falling back to the id when that column is null. Otherwise it is m_name from the main
	 * database, decoded with legacyCharset. No match or an error gives an empty string.
	 */
	static String lookupCustomerName(String customerId) {
		//從客戶資料檔取出收銀機現場登打所需要顯示的客戶名稱
		String result = "";
		
		PreparedStatement stat = null;
		ResultSet rs;
		
		try {
			if (Bootstrap.settings.uuNetwork) {
				//客戶資料檔位於庫存系統
				stat = Bootstrap.getInventoryConnection().prepareStatement("SELECT * FROM customer where CustNumb=?");
				stat.setString(1, customerId);
				rs = stat.executeQuery();
				if (rs.next()) {
					result = rs.getString("Sname");
					if (result == null)// 客戶簡稱
						result = customerId;
				}
				rs.close();
			} else {
				//其它場所，客戶資料檔位於業務系統
				String legacyCharset = Bootstrap.settings.legacyCharset;
				stat = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM customer where cust_id=?");
				stat.setString(1, customerId);
				rs = stat.executeQuery();
				if (rs.next())
					result = DbUtil.getStringByName(rs, "m_name", legacyCharset);// 客戶簡稱
				rs.close();
			}
		} catch (Exception theException) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
		} finally // 一定要執行關閉物件
		{
			try {
				stat.close();
			} catch (Exception ignoredException) {
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the product's class. Under uuNetwork, ids starting with MG or DO-P are class 101
	 * without a query, and other ids default to 102 unless the inventory table has a class.
	 * Elsewhere the main database's class is returned, or an empty string when not found.
	 */
	static String lookupProductClass(String productId) {
		//從商品資料檔取出收銀機現場登打所需要的商品類別
		String result = "";
		
		PreparedStatement statement = null;
		ResultSet rs;
		
		try {
			SystemSettings settings = Bootstrap.settings;
			if (settings.uuNetwork) {
				result = "102";
				
				if (productId.startsWith("MG") || productId.startsWith("DO-P"))
					result = "101";
				else {
					statement = Bootstrap.getInventoryConnection().prepareStatement("SELECT class FROM product where product_id=?");
					statement.setString(1, productId);
					rs = statement.executeQuery();
					if (rs.next())
						result = rs.getString(1); // 商品類別
					rs.close();
				}
			} else { // 其它場所
				statement = Bootstrap.getMainConnection().prepareStatement("SELECT class FROM product where product_id=?");
				statement.setString(1, productId);
				rs = statement.executeQuery();
				if (rs.next())
					result = rs.getString(1); // 商品類別
				rs.close();
			}
		} catch (Exception theException) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
		} finally // 一定要執行關閉物件
		{
			try {
				statement.close();
			} catch (Exception ignoredException) {
			}
		}
		
		return result;
	}
	
	/**
	 * Validates and inserts a new transaction with up to two lines under this form's shift. It
	 * returns an empty string on success, or messages saying why nothing was written. Each check
	 * runs only while no message exists yet: customer, car, both products, a free main key, then
	 * free detail seqs. The amounts are then split into discount fields, and a negative received
	 * amount stops the insert.
	 */
	final String recordTransaction(String island, String gunNo, String transactionDate, String recordType,
			String transactionKind, String customerId, String carNumber, String productClass1, String productId1,
			double price1, double actualSales1, int sales1, String purchaseNumber1, String productClass2,
			String productId2, double price2, double actualSales2, int sales2, String purchaseNumber2) {
		// 取得新增主檔與明細檔的 SQL
		if (insertSql1.length() == 0)
			insertSql1 = DbUtil.buildInsertSql(conn, tableName1);
		// Both insert statements are built once per form and reused afterwards.
		if (insertSql2.length() == 0)
			insertSql2 = DbUtil.buildInsertSql(conn, tableName2);
		
		// dataKind starts as recordType. A customer makes it 903, and kinds 801, 802 or 835 then
		// make it 900, so a customer with kind 801 ends at 900. Slot 12 below still writes 903
		// whenever a customer is given.
		String cardKind, cardId, dataKind = recordType;
		
		if (customerId.length() > 0)
			dataKind = "903";
		if (transactionKind.equals("801") || transactionKind.equals("802") || transactionKind.equals("835"))
			dataKind = "900";
		
		// Initial variables
		String retVal = "";
		
		SystemSettings settings;
		// 建立 Connection
		Connection connection = (settings = Bootstrap.settings).uuNetwork ? Bootstrap.getInventoryConnection()
				: Bootstrap.getMainConnection();
		
		Statement stat = null, stat2 = null, stat3 = null;
		
		try {
			// stat supplies the connection for customer, car and (outside uuNetwork) product
			// checks, which is the inventory connection under uuNetwork and the main one
			// otherwise. stat2 uses the report connection. stat3 exists only under uuNetwork and
			// serves the product lookups.
			stat = connection.createStatement();
			stat2 = Bootstrap.getReportConnection().createStatement();
			
			if ((settings = Bootstrap.settings).uuNetwork)
				stat3 = Bootstrap.getInventoryConnection().createStatement();
			
			String legacyCharset = (settings = Bootstrap.settings).legacyCharset;
			
			PreparedStatement query;
			
			if (customerId.length() > 0) {
				if ((settings = Bootstrap.settings).uuNetwork) { // 客戶資料位於庫存系統
					query = stat.getConnection().prepareStatement("SELECT * FROM customer where  CustNumb=?");
					query.setString(1, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "無 簽帳客戶代碼 " + customerId + "\n";
					rs.close();
					query.close();
				} else {
					query = stat.getConnection().prepareStatement("SELECT * FROM customer where cust_id=?");
					query.setString(1, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "無 簽帳客戶代碼 " + customerId + "\n";
					rs.close();
					query.close();
				}
			}
			
			// The car check needs both a customer and a car number, and runs only when the
			// customer was found.
			if (retVal.length() == 0 && customerId.length() > 0 && carNumber.length() > 0) {
				if ((settings = Bootstrap.settings).uuNetwork) { // 客戶資料位於庫存系統
					query = stat.getConnection().prepareStatement("SELECT * FROM cardatas where Car_Numb=? and CustNumb=?");
					query.setString(1, carNumber);
					query.setString(2, customerId);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "簽帳客戶 " + customerId + " 無 車號 " + carNumber + "\n";
					rs.close();
					query.close();
				} else {
					query = stat.getConnection().prepareStatement("SELECT * FROM car_data where cust_id=? and car_no=?");
					query.setString(1, customerId);
					query.setString(2, carNumber);
					ResultSet rs = query.executeQuery();
					if (!rs.next())
						retVal = "簽帳客戶 " + customerId + " 無 車號 " + carNumber + "\n";
					rs.close();
					query.close();
				}
			}
			
			String productName1 = "", productName21 = "";
			int productTaxType1 = 0, productTaxType2 = 0;
			
			if (retVal.length() == 0) {
				if (productId1.length() > 0) {
					if ((settings = Bootstrap.settings).uuNetwork) {
						// A found product overrides productClass1 or productClass2 with the stored
						// class, which the discount rules below then test.
						query = stat3.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId1);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId1 + "\n";
						else {
							productName1 = rs.getString("product_name");
							productClass1 = rs.getString("class");
							productTaxType1 = rs.getInt("tax_type");
						}
						
						rs.close();
						query.close();
					} else {
						query = stat.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId1);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId1 + "\n";
						else {
							productName1 = DbUtil.getStringByName(rs, "name", legacyCharset);// 商品名稱
							productClass1 = rs.getString("class");// 類別代號
							productTaxType1 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					}
				}
				if (productId2.length() > 0) {
					if ((settings = Bootstrap.settings).uuNetwork) {
						query = stat3.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId2);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId2 + "\n";
						else {
							productName21 = rs.getString("product_name");// 商品名稱
							productClass2 = rs.getString("class");// 類別代號
							productTaxType2 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					} else {
						query = stat.getConnection().prepareStatement("SELECT * FROM product where product_id=?");
						query.setString(1, productId2);
						ResultSet rs = query.executeQuery();
						
						if (!rs.next())
							retVal = "無 商品代號 " + productId2 + "\n";
						else {
							productName21 = DbUtil.getStringByName(rs, "name", legacyCharset);// 商品名稱
							productClass2 = rs.getString("class");// 類別代號
							productTaxType2 = rs.getInt("tax_type");// 課稅別
						}
						rs.close();
						query.close();
					}
				}
			}
			
			if (retVal.length() == 0) {
				query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName1
						+ " where shift=? and island=? and gun_no=? and tran_time=?");
				query.setString(1, shift);
				query.setString(2, island);
				query.setString(3, gunNo);
				query.setString(4, transactionDate);
				ResultSet rs = query.executeQuery();
				if (rs.next())
					retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 資料\n";
				rs.close();
				query.close();
			}
			
			// With a first product the lines are seq 1 and 2; without one, the second product
			// alone becomes seq 1.
			int seq1_int = (productId1.length() > 0) ? 1 : 0;
			int seq2_int = (productId1.length() > 0) ? 2 : 1;
			
			if (retVal.length() == 0) {
				if (productId1.length() > 0) {
					query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName2
							+ " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
					query.setString(1, shift);
					query.setString(2, island);
					query.setString(3, gunNo);
					query.setString(4, transactionDate);
					query.setInt(5, seq1_int);
					ResultSet rs = query.executeQuery();
					if (rs.next())
						retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 序號 1 的資料\n";
					rs.close();
					query.close();
				}
				if (productId2.length() > 0) {
					query = stat2.getConnection().prepareStatement("SELECT * FROM " + tableName2
							+ " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
					query.setString(1, shift);
					query.setString(2, island);
					query.setString(3, gunNo);
					query.setString(4, transactionDate);
					query.setInt(5, seq2_int);
					ResultSet rs = query.executeQuery();
					if (rs.next())
						retVal = "已有 島別 " + island + " 槍號 " + gunNo + " 日期時間 " + transactionDate + " 序號 2 的資料\n";
					rs.close();
					query.close();
				}
			}
			
			if (retVal.length() == 0) {
				int gallon = 0, liter = 0, returns = 0, taxFee = 0;
				int actualSales = 0;
				
				// actualSales sums only positive line amounts; negative discount lines go to the
				// buckets below instead.
				if (sales1 > 0)
					actualSales = actualSales + sales1;
				if (sales2 > 0)
					actualSales = actualSales + sales2;
				
				// For kind 803, a digits-only purchaseNumber1 replaces the total and the
				// difference becomes taxFee. Total 315 with a 300 line gives taxFee 15 and
				// actualSales 315, so free is 315 − 15 = 300.
				if (transactionKind.equals("803") && purchaseNumber1.length() > 0
						&& DataUtil.isDigits(purchaseNumber1)) {
					taxFee = Integer.valueOf(purchaseNumber1).intValue() - actualSales;
					actualSales = Integer.valueOf(purchaseNumber1);
				}
				
				// Negative class 131 amounts go to gallon and negative class 132 amounts to liter,
				// as positive numbers. A non-zero class 121 amount is negated into returns, so a
				// −100 voucher line adds 100.
				if (productClass1.equals("131") && sales1 < 0)
					gallon = gallon + Math.abs(sales1);
				if (productClass2.equals("131") && sales2 < 0)
					gallon = gallon + Math.abs(sales2);
				
				if (productClass1.equals("132") && sales1 < 0)
					liter = liter + Math.abs(sales1);
				if (productClass2.equals("132") && sales2 < 0)
					liter = liter + Math.abs(sales2);
				
				if (productClass1.equals("121") && sales1 != 0)
					returns = returns - sales1;
				if (productClass2.equals("121") && sales2 != 0)
					returns = returns - sales2;
				
				cardKind = "1";
				cardId = "118";
				
				// Example: a 600 fuel line with a −600 class 132 line gives actualSales 600, liter
				// 600 and free 0, which is still inserted. With a −100 class 121 line instead,
				// free is 500.
				int free = actualSales - gallon - liter - returns - taxFee;
				if (free < 0) {
					retVal += "實收金額 " + free + " 小於零 \n";
				}
				
				if (free >= 0) {
					// The inserts use conn, the report connection the form holds, while the
					// duplicate checks above go through stat2's connection.
					PreparedStatement p_posmain = conn.prepareStatement(insertSql1);
					PreparedStatement p_posde = conn.prepareStatement(insertSql2);
					
					// 收銀機主檔
					p_posmain.setString(1, shift); // 班次
					p_posmain.setString(2, island); // 島別
					p_posmain.setString(3, gunNo); // 槍號
					p_posmain.setString(4, transactionDate); // 日期時間
					// Slots 5–10 hold actualSales, gallon, liter, returns, taxFee and free. In the
					// main-table caption order these slots are 交易總金額, 銷售折讓, 折抵金額, 油票金額, 主油品免稅額 and
					// 實收金額.
					p_posmain.setInt(5, actualSales);
					p_posmain.setInt(6, gallon);
					p_posmain.setInt(7, liter);
					p_posmain.setDouble(8, returns);
					p_posmain.setDouble(9, taxFee);
					p_posmain.setInt(10, free);
					p_posmain.setString(11, cardKind);
					p_posmain.setString(12, (customerId.length() > 0 ? "903" : dataKind));
					p_posmain.setString(13, transactionKind);
					// Slot 14 receives 118, the mark deleteRows requires before deleting and
					// getStatusText explains. Slot 11 receives 1.
					p_posmain.setString(14, cardId);
					p_posmain.setString(15, customerId); // 客戶
					p_posmain.setString(16, carNumber); // 車號
					p_posmain.setString(17, "");
					p_posmain.setString(18, "");
					p_posmain.setString(19, "");
					p_posmain.setString(20, "");
					p_posmain.setString(21, "");
					p_posmain.setInt(22, 0);
					p_posmain.setInt(23, 0);
					p_posmain.setString(24, "");
					p_posmain.setString(25, "");
					p_posmain.setInt(26, 0);
					p_posmain.setDouble(27, 0);
					
					settings = Bootstrap.settings;
					p_posmain.setString(28, settings.exportFieldB);
					
					p_posmain.setString(29, (productTaxType1 == 0) ? "TX" : "TF"); // 稅別
					p_posmain.setString(30, "");
					p_posmain.setString(31, "");
					p_posmain.setString(32, "");
					p_posmain.setInt(33, 0);
					p_posmain.setInt(34, 0);
					p_posmain.setString(35, "");
					p_posmain.setInt(36, 0);
					
					p_posmain.addBatch();
					
					// 收銀機明細檔
					if (productId1.length() > 0) {
						p_posde.setString(1, shift); // 班次
						p_posde.setString(2, island); // 島別
						p_posde.setString(3, gunNo); // 槍號
						p_posde.setString(4, transactionDate); // 日期時間
						p_posde.setInt(5, seq1_int); // 序號
						// A line is TF for kind 803 or for product tax type 1, and TX otherwise.
						// The header rule above instead makes every non-zero type TF.
						p_posde.setString(6, (transactionKind.equals("803") || productTaxType1 == 1) ? "TF"
								: "TX"); // 稅別
						p_posde.setString(7, productClass1); // 商品類別
						p_posde.setString(8, productId1); // 商品代號
						p_posde.setString(9, productName1); // 商品名稱
						// Slots 10–14 follow the detail captions' order 數量, 單價, 金額, 參考單號, 註記, and
						// receive price1, actualSales1, sales1, purchaseNumber1 and an empty text.
						p_posde.setDouble(10, price1);
						p_posde.setDouble(11, actualSales1);
						p_posde.setInt(12, sales1);
						p_posde.setString(13, purchaseNumber1);
						p_posde.setString(14, "");
						p_posde.addBatch();
					}
					
					if (productId2.length() > 0) {
						p_posde.setString(1, shift); // 班次
						p_posde.setString(2, island); // 島別
						p_posde.setString(3, gunNo); // 槍號
						p_posde.setString(4, transactionDate); // 日期時間
						p_posde.setInt(5, seq2_int); // 序號
						p_posde.setString(6, (transactionKind.equals("803") || productTaxType2 == 1) ? "TF"
								: "TX"); // 稅別
						p_posde.setString(7, productClass2); // 商品類別
						p_posde.setString(8, productId2); // 商品代號
						p_posde.setString(9, productName21); // 商品名稱
						p_posde.setDouble(10, price2);
						p_posde.setDouble(11, actualSales2);
						p_posde.setInt(12, sales2);
						p_posde.setString(13, purchaseNumber2);
						p_posde.setString(14, "");
						p_posde.addBatch();
					}
					
					// Auto-commit is switched off only around the two batches; if either fails,
					// the catch rolls back and switches auto-commit back on, so nothing
					// is committed.
					conn.setAutoCommit(false);
					p_posmain.executeBatch();
					p_posde.executeBatch();
					conn.setAutoCommit(true);
					
					p_posmain.close();
					p_posde.close();
					
					// Logged as 新增118 with the new key.
					DbUtil.saveShiftRecord("交易主檔&明細", "新增118", shift, island, gunNo, transactionDate, "", "", "");
				}
			}
		} catch (Exception theException) {
			// Any exception replaces the messages with 資料存取錯誤 and rolls back the connection.
			retVal = "資料存取錯誤";
			
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + theException);
			DbUtil.rollback(conn);
		} finally {
			try {
				if (stat != null)
					stat.close();
				if (stat2 != null)
					stat2.close();
				
				// stat3 exists only under uuNetwork, so it is closed only then.
				if ((settings = Bootstrap.settings).uuNetwork)
					stat3.close();
			} catch (Exception theException) {
			}
		}
		
		return retVal;
	}
}
