package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;

public final class PosForm extends Thread implements Runnable {

    Table paymentTable;
    Table itemTable;
    String shift = "";
    String island = "";
    String gunNo = "";
    String tranTime = "";
    String mainTable;
    String detailTable;
    private Group group;
    String remark = "";
    String[] arrowCodes = {"07", "08", "09", "10", "11", "12", "25", "32"};
    private Connection conn;
    String appliedFilter = "";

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

            for (int i = 0; i < itemTable.getItemCount(); i++) {
                String classValue = itemTable.getItems()[i].getText(1);
                String typeValue = itemTable.getItems()[i].getText(2);
                String ticketNo = itemTable.getItems()[i].getText(3);

                String amtValue = itemTable.getItems()[i].getText(5);
                String priceValue = itemTable.getItems()[i].getText(6);
                String amount = itemTable.getItems()[i].getText(7);
                String writes = itemTable.getItems()[i].getText(8);
                if (!(classValue.length() == 2 && typeValue.length() == 3 && ticketNo.length() != 0)) {
                    continue;
                }
                double amt = (amtValue.length() == 0) ? 0 : DataUtil.roundTo(Double.valueOf(amtValue).doubleValue(), 3);
                double price = (priceValue.length() == 0) ? 0 : DataUtil.roundTo(Double.valueOf(priceValue).doubleValue(), 5);
                int am = (amount.length() == 0) ? 0 : (int) DataUtil.roundTo(Double.valueOf(amount).doubleValue(), 0);
                if (typeValue.equals("106")) {
                    // vip卡支出金額
                    vipAmt += am;
                }

                if (classValue.equals("TF") && typeValue.equals("101")) // 主油品免稅費用
                {
                    notax += (int) DataUtil.multiplyRound(amt, DataUtil.multiplyRound(price, AppContext.settings.getRate() + 1.0, 1), 0) - am;
                }

                if (typeValue.compareTo("101") >= 0 && typeValue.compareTo("108") <= 0) {//交易總金額
                    tranAmt += am;
                }
                if (am < 0) {
                    if (typeValue.equals("131")) { //銷售折讓
                        discount131 += am;
                    } else if (typeValue.equals("121")) { //油票金額
                        ticketAmt += am;
                    } else if (typeValue.equals("132") || typeValue.equals("133")) {  //折抵金額
                        discount += am;
                    }
                }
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
            discount131 = -discount131;
            discount = -discount;
            ticketAmt = -ticketAmt;
            realAmt = tranAmt - discount131 - discount - ticketAmt - notax + vipAmt;

            payment = paymentTable.getItem(7).getText(2);
            if (cardType.equals("車隊卡")) {
                payment = "905";
            }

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
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  2 : " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }

    final Vector loadOilRows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String wc1;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = AppContext.getReportConnection();

            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            wc1 = "";
            if (remark.length() > 0) {
                wc1 = remark; // 備註欄
            }
            if (appliedFilter.length() > 0) {
                if (wc1.length() == 0) {
                    wc1 = appliedFilter;
                } else {
                    wc1 = wc1 + " and " + appliedFilter;
                }
            }
            sql3 = (wc1.length() == 0)
                    ? " where " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + wc1;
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
            String wc2 = "(" + detailTable + ".class='102' or " + detailTable + ".class='103' or " + detailTable + ".class='104')";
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
                String island1 = rs.getString(1);
                String gun1 = rs.getString(2);
                String time1 = rs.getString(3);
                String on = rs.getString(4);
                int validation1 = rs.getInt(5);
                int amount = rs.getInt(6);

                if (on.length() > 0) {
                    noONumber++;
                }
                l.addElement(new String[]{
                    island1,
                    gun1,
                    time1,
                    String.valueOf(amount),
                    on,
                    (validation1 >= 2) ? "無效" : (validation1 == 1) ? "有效" : ""});
                if (validation1 <= 1) {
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

    final Vector loadGoodsRows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String wc1;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = AppContext.getReportConnection();

            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            wc1 = "";
            if (remark.length() > 0) {
                wc1 = remark;
            }
            if (appliedFilter.length() > 0) {
                if (wc1.length() == 0) {
                    wc1 = appliedFilter;
                } else {
                    wc1 = wc1 + " and " + appliedFilter;
                }
            }
            sql3 = (wc1.length() == 0)
                    ? " where " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + wc1;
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

    final Vector loadDiscount131Rows(ProgressBar progressBar) {
        PreparedStatement s = null;
        String sql1;
        String sql2;
        String sql3;
        String wc1;
        int count = 0;
        Vector l = new Vector();
        try {
            Connection reportConn = AppContext.getReportConnection();

            sql1 = " left join " + detailTable
                    + " on "
                    + mainTable + ".shift=" + detailTable + ".shift and "
                    + mainTable + ".island=" + detailTable + ".island and "
                    + mainTable + ".gun_no=" + detailTable + ".gun_no and "
                    + mainTable + ".tran_time=" + detailTable + ".tran_time "; // 主個細的連結

            wc1 = "";
            if (remark.length() > 0) {
                wc1 = remark;
            }
            if (appliedFilter.length() > 0) {
                if (wc1.length() == 0) {
                    wc1 = appliedFilter;
                } else {
                    wc1 = wc1 + " and " + appliedFilter;
                }
            }
            sql3 = (wc1.length() == 0)
                    ? " where  " + mainTable + ".shift=?"
                    : " where " + mainTable + ".shift=? and " + wc1;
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

}
