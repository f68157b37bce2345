/*
 * Drives the station menu through DbHelper.runStationSetup. Each test writes a marked row, runs
 * one menu code and checks the title and table text of the window that opens. @BeforeAll opens a
 * 1024x768 main shell and the five Bootstrap connections; @AfterAll closes them. run queues a 300
 * ms display timer before the call. The timer confirms input dialogs, reads and disposes the first
 * visible shell whose title holds the marker, and after 60 s disposes every other shell. Further
 * tests click inside a window with OwnerWindowDriver or their own timers to cover queued jobs,
 * message boxes, sorting and menu grades. Rows are removed by key before they are written, since
 * the tests share one display, shell and connection set.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One entry of each lettered menu, run through DbHelper.runStationSetup on rows the test writes into
 * the databases scripts/db.sh builds: the window that opens is found among the display's shells,
 * its title and table rows are read, and it is disposed, which ends the window's own event loop.
 */
class MenuDispatchTest {

    static Display display;
    static Shell main;

    /**
     * Each database is reached on localhost as user "sa" with an empty password, the port choosing
     * the server (5432, 16888 or 25432).
     */
    static Connection connect(int port, String db) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/" + db, "sa", "");
    }

    @BeforeAll
    static void open() throws Exception {
        display = Display.getDefault();
        main = new Shell(display);
        main.setBounds(0, 0, 1024, 768);
        main.open();
        // Each Bootstrap connection is bound to one database, which decides where each test writes
        // its rows.
        Bootstrap.reportConnection = connect(5432, "report_data");
        Bootstrap.tempConnection = connect(5432, "inv_data");
        Bootstrap.archiveConnection = connect(5432, "salary_data");
        Bootstrap.mainConnection = connect(16888, "pos_data");
        Bootstrap.stockConnection = connect(25432, "rfid_data");
        Bootstrap.settings.exportFormat = "pdf";
    }

    @AfterAll
    static void close() {
        Bootstrap.closeAllConnections();
        main.dispose();
    }

    static void sql(Connection conn, String... statements) throws Exception {
        try (Statement st = conn.createStatement()) {
            // The statements run in order on one Statement; the first failure stops the rest and
            // propagates.
            for (String s : statements) st.executeUpdate(s);
        }
    }

    /** The text of every table row in a window, rows on lines and cells split by "|". */
    static void rows(Control control, StringBuilder text) {
        // Depth-first over composites. Math.max(1, …) still reads column 0 of a table with no
        // columns, so single-column lists give their text.
        if (control instanceof Table) {
            Table table = (Table) control;
            for (TableItem item : table.getItems()) {
                for (int c = 0; c < Math.max(1, table.getColumnCount()); c++) text.append(item.getText(c)).append('|');
                text.append('\n');
            }
        }
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren()) rows(child, text);
    }

    static Button button(Control control, String label) {
        // Depth-first with an exact label match: the first button found is returned, or null when
        // there is none.
        if (control instanceof Button && ((Button) control).getText().equals(label)) return (Button) control;
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren()) {
                Button b = button(child, label);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Runs the menu entry. An input dialog on the way is confirmed with its preset values; the first
     * shell whose title contains marker is read ({title, rows}) and disposed.
     */
    static String[] run(String code, String name, String marker) {
        // seen[0] stays null when no shell matched, which assertOpens reports as "no window
        // opened".
        final String[] seen = { null, "" };
        final long deadline = System.currentTimeMillis() + 60000;
        // Zero means the matching window has not been seen yet; otherwise it holds the time it
        // first was.
        final long[] shown = { 0 };
        display.timerExec(300, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    // The main shell and hidden or disposed shells are skipped.
                    if (shell == main || shell.isDisposed() || !shell.isVisible()) continue;
                    if (shell.getText().contains(marker)) {
                        StringBuilder text = new StringBuilder();
                        rows(shell, text);
                        // a window that fills its table after it shows gets up to 5 s for its rows
                        if (shown[0] == 0) shown[0] = System.currentTimeMillis();
                        // break leaves the shell loop but still reschedules. An empty table is
                        // accepted once 5 s have passed since the window was first seen.
                        if (text.length() == 0 && System.currentTimeMillis() - shown[0] < 5000) break;
                        seen[0] = shell.getText();
                        seen[1] = text.toString();
                        shell.dispose();
                        return;
                    }
                    // A shell that does not match but has a 確認 button is taken for an input dialog
                    // and confirmed with its preset values.
                    Button confirm = button(shell, "確認");
                    if (confirm != null) confirm.notifyListeners(SWT.Selection, null);
                }
                // Past the deadline every shell but main is disposed, and seen keeps whatever it
                // had.
                if (System.currentTimeMillis() < deadline) display.timerExec(300, this);
                else for (Shell shell : display.getShells()) if (shell != main) shell.dispose();
            }
        });
        // The timer only fires while an event loop dispatches, such as the opened window's own.
        DbHelper.runStationSetup(main, code, name);
        return seen;
    }

    static void assertOpens(String[] seen, String title, String row) {
        // The null check comes first so a missing window gives a clear message instead of a
        // NullPointerException.
        assertNotNull(seen[0], "no window opened");
        assertTrue(seen[0].contains(title), seen[0]);
        assertTrue(seen[1].contains(row), seen[1]);
    }

    @Test
    void a01EditsTheProductMarginTable() throws Exception {
        sql(Bootstrap.reportConnection, "delete from s_oil_balance where product_id='T01'",
                "insert into s_oil_balance (date1,date2,product_id,profit,mark) values ('1130101','1131231','T01',1.5,'測試毛利')");
        // run's third argument must appear in the window title. It is usually the table name, but
        // for E11, I01 and O04 it is the caption itself.
        assertOpens(run("A01", "油品毛利設定作業", "s_oil_balance"), "油品毛利設定作業", "測試毛利");
    }

    @Test
    void b07EditsTheDailyWeather() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_weather where date='1130512'",
                "insert into d_weather (date,weather,mark) values ('1130512','晴','測試天氣')");
        assertOpens(run("B07", "每日天氣登錄表", "d_weather"), "每日天氣登錄表", "測試天氣");
    }

    @Test
    void c07EditsTheOilCosts() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_oil_cost where date='2024/05/12'",
                "insert into d_oil_cost (date,cost1,mark) values ('2024/05/12',25.3,'測試進價')");
        assertOpens(run("C07", "各油品進價設定作業★", "d_oil_cost"), "各油品進價設定作業", "測試進價");
    }

    @Test
    void d11EditsTheVehicleCountSettings() throws Exception {
        sql(Bootstrap.reportConnection, "delete from s_gun_detl where id='T1'",
                "insert into s_gun_detl (id,set_name,set_value) values ('T1','測試級距','1-10')");
        assertOpens(run("D11", "加油車輛台數級距設定", "s_gun_detl"), "加油車輛台數級距設定", "測試級距");
    }

    @Test
    void e11ListsTheVoucherCustomers() throws Exception {
        sql(Bootstrap.reportConnection, "delete from s_cust_strd where cust_id='T0001'",
                "insert into s_cust_strd (cust_id,month1,month2,strd_in,mark) values ('T0001','11301','11312',5000,'測試提貨券')");
        assertOpens(run("E11", "提貨券客戶設定作業", "提貨券客戶設定作業"), "提貨券客戶設定作業", "T0001");
    }

    // E11 計算儲值餘額 answered Yes queues the request for the report server (s_cust_calc, '' for every customer)
    // and says so; 整理 then shows the rows as the database holds them. The test's row stays updated in an open
    // transaction until the request is read, so the report worker cannot carry it out and remove it before.
    @Test
    void e11QueuesTheBalanceCalculationAndRereadsTheRows() throws Throwable {
        // rep is the shared connection used for counting. held is a second session whose update
        // stays uncommitted until the request has been counted.
        Connection rep = Bootstrap.reportConnection, held = OwnerWindowDriver.connect(5432, "report_data");
        sql(rep, "delete from s_cust_calc where cust_id=''", "delete from s_cust_strd where cust_id='T0026'",
                "insert into s_cust_strd (cust_id,month1,month2) values ('T0026','11505','11505')");
        java.util.List<String> boxes = new java.util.ArrayList<String>();
        String[] seen = { "", "" };
        // each native message box's text is kept and the box answered Yes (OK)
        display.timerExec(200, new Runnable() {
            public void run() {
                // SWT on GTK exposes its current modal dialog under this display data key. Only
                // MessageBox instances are taken, each message once.
                Object modal = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
                if (modal instanceof org.eclipse.swt.widgets.MessageBox && !boxes.contains(((org.eclipse.swt.widgets.MessageBox) modal).getMessage())) {
                    boxes.add(((org.eclipse.swt.widgets.MessageBox) modal).getMessage());
                    OwnerWindowDriver.answerYes(display, () -> false);
                }
                // Polling stops after two distinct boxes or when main is gone.
                if (boxes.size() < 2 && !main.isDisposed()) display.timerExec(200, this);
            }
        });
        OwnerWindowDriver driver = new OwnerWindowDriver("提貨券客戶設定作業", shell -> {
            try {
                sql(held, "update s_cust_strd set strd_safe=2600 where cust_id='T0026'");
                OwnerWindowDriver.click(shell, "計算儲值餘額");
                seen[0] = MenuEntriesRestoredTest.value(rep, "select count(*) from s_cust_calc where cust_id=''");
                held.commit();
                OwnerWindowDriver.click(shell, "整理");
                for (TableItem item : OwnerWindowDriver.find(shell, Table.class).get(0).getItems())
                    if (item.getText(0).equals("T0026")) seen[1] = item.getText(8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        DbHelper.runStationSetup(main, "E11", "提貨券客戶設定作業");
        held.close();
        driver.check();
        // The question comes first, then the result message.
        assertEquals("[是否要計算儲值餘額 ?, 計算儲值餘額\n\n已下命令伺服器執行 : 成功]", boxes.toString());
        assertEquals("1", seen[0]);
        assertEquals("2600", seen[1]);
    }

    // E11 結算: a November sale kept in the December table leaves the December sales at December's discount rate.
    @Test
    void e11SettlementDiscountsEachMonthsSalesAtThatMonthsRate() throws Exception {
        Connection rep = Bootstrap.reportConnection;
        // The customer spans 11511 to 11512, with disc_gas 1 for 11511 and 2 for 11512. Two sales
        // of quantity 10 sit in the 11512 tables, one timed in the earlier month. At each month's
        // rate that is 10×1 + 10×2 = 30, the expected strd_discount.
        sql(rep, "do $$ begin perform make_period_tables('11512'); end $$", "delete from s_cust_strd where cust_id='T0035'", "delete from s_cust_disc where cust_id='T0035'",
                "delete from d_tran_11512 where shift='1151299_9'", "delete from d_tran_detl_11512 where shift='1151299_9'",
                "insert into s_cust_strd (cust_id,month1,month2) values ('T0035','11511','11512')",
                "insert into s_cust_disc (cust_id,month1,month2,disc_gas) values ('T0035','11511','11511',1),('T0035','11512','11512',2)",
                "insert into d_tran_11512 (shift,island,gun_no,tran_time,payment,cust_id) values ('1151299_9','09','9','2026/11/30 23:00:00','903','T0035'),('1151299_9','09','9','2026/12/02 10:00:00','903','T0035')",
                "insert into d_tran_detl_11512 (shift,island,gun_no,tran_time,seq,product_id,product_name,qty,amt) values ('1151299_9','09','9','2026/11/30 23:00:00',1,'113F 1209800','95無鉛',10,300),('1151299_9','09','9','2026/12/02 10:00:00',1,'113F 1209800','95無鉛',10,300)");
        java.util.Vector<String[]> periods = new java.util.Vector<String[]>();
        periods.add(new String[] { "T0035", "11511", "11512" });
        // runWithProgress must report success before the stored discount is read.
        assertTrue(StrdRepository.runWithProgress(periods, "11512"));
        assertEquals("30", MenuEntriesRestoredTest.value(rep, "select strd_discount from s_cust_strd where cust_id='T0035'"));
        sql(rep, "delete from s_cust_strd where cust_id='T0035'", "delete from s_cust_disc where cust_id='T0035'",
                "delete from d_tran_11512 where shift='1151299_9'", "delete from d_tran_detl_11512 where shift='1151299_9'");
    }

    @Test
    void f01EditsThisYearsProducts() throws Exception {
        // The product table carries the current ROC year as its suffix.
        String table = "d_prd_" + DataUtil.getRocYear();
        sql(Bootstrap.reportConnection, "do $$ begin perform make_period_tables('" + DataUtil.getRocYear() + "'); end $$",
                "delete from " + table + " where id='T9001'",
                "insert into " + table + " (id,name) values ('T9001','測試商品')");
        assertOpens(run("F01", "商品編號設定作業", table), "商品編號設定作業", "測試商品");
    }

    @Test
    void g13ListsTheVipCards() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_point_vip where card_no='T123456789'",
                "insert into d_point_vip (card_no,point) values ('T123456789',321)");
        assertOpens(run("G13", "本站VIP卡號資料瀏覽作業", "d_point_vip"), "本站VIP卡號資料瀏覽作業", "T123456789");
    }

    @Test
    void h01EditsTheSelfServicePumpsOnThe3sDatabase() throws Exception {
        // This row goes to pos_data through mainConnection, not report_data.
        sql(Bootstrap.mainConnection, "delete from set_self where island='T1'",
                "insert into set_self (island,panel,machine,mark1) values ('T1','A','M1','測試自助')");
        assertOpens(run("H01", "自助泵島參數設定作業★", "set_self"), "自助泵島參數設定作業", "測試自助");
    }

    @Test
    void i01EditsTheSalarySettingsOnTheSalaryDatabase() throws Exception {
        sql(Bootstrap.archiveConnection, "delete from m_salary_vset where id='T1'",
                "insert into m_salary_vset (id,set_name,set_value) values ('T1','測試薪資參數','8')");
        assertOpens(run("I01", "薪資管理參數設定", "薪資管理參數設定"), "薪資管理參數設定", "測試薪資參數");
    }

    @Test
    void j03EditsTheCompaniesOnTheInvoiceDatabase() throws Exception {
        sql(Bootstrap.tempConnection, "delete from s_company where uid='12345678'",
                "insert into s_company (uid,name) values ('12345678','測試公司')");
        assertOpens(run("J03", "客戶統編名稱設定作業", "s_company"), "客戶統編名稱設定作業", "測試公司");
    }

    @Test
    void k02AsksThePeriodAndOpensTheVoidWindowOfItsTwoMonthTable() throws Exception {
        // The K02 window title is expected to contain 西元月份 followed by this two-month period.
        String period = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());
        sql(Bootstrap.tempConnection, "do $$ begin perform make_period_tables('" + period + "'); end $$");
        String[] seen = run("K02", "發票作廢處理作業", "發票作廢系統");
        assertNotNull(seen[0], "no window opened");
        assertTrue(seen[0].contains("西元月份" + period), seen[0]);
    }

    @Test
    void l02AsksThePeriodAndSendsTheInvoiceDateReportJob() throws Exception {
        String period = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());
        sql(Bootstrap.tempConnection, "delete from d_report where id='e_detail_1'");
        // No report worker runs here: the job's row is read and the run ends when nothing answers.
        final String[] job = { null };
        final long deadline = System.currentTimeMillis() + 60000;
        display.timerExec(300, new Runnable() {
            public void run() {
                // The job row is read on each tick. A failed read is ignored and tried again on
                // the next one.
                try (Statement st = Bootstrap.tempConnection.createStatement();
                        ResultSet rs = st.executeQuery("select code from d_report where id='e_detail_1'")) {
                    if (rs.next()) job[0] = rs.getString(1);
                } catch (Exception e) {
                }
                for (Shell shell : display.getShells()) {
                    if (shell == main || shell.isDisposed()) continue;
                    Button confirm = button(shell, "確認");
                    if (confirm != null) confirm.notifyListeners(SWT.Selection, null);
                    else if (job[0] != null) shell.dispose();
                }
                // Unlike run, this timer just stops at the deadline and disposes nothing.
                if (System.currentTimeMillis() < deadline) display.timerExec(300, this);
            }
        });
        DbHelper.runStationSetup(main, "L02", "發票日期明細表");
        assertNotNull(job[0], "no report job");
        // The job code must be the period, "@@d_tmp" and a number.
        assertTrue(job[0].matches(period + "@@d_tmp\\d+"), job[0]);
    }

    @Test
    void m01EditsThePointSettings() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_point_set where id='T1'",
                "insert into d_point_set (id,set_name,set_value) values ('T1','測試集點','100')");
        assertOpens(run("M01", "集點管理參數設定作業", "d_point_set"), "集點管理參數設定作業", "測試集點");
    }

    @Test
    void n05EditsTheMemberCardsOnTheCardDatabase() throws Exception {
        sql(Bootstrap.stockConnection, "delete from rfid where rfid_id='T0A1B2C3'",
                "insert into rfid (rfid_id,name) values ('T0A1B2C3','測試會員')");
        // The rfid window's title leaves out the table name (it shows the point total instead).
        assertOpens(run("N05", "會員卡資料編輯作業㊣", "會員卡資料編輯作業"), "總點數", "測試會員");
    }

    @Test
    void o04ListsTheBankAccounts() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_bank where id='T1'",
                "insert into d_bank (id,name,account) values ('T1','測試銀行','0123456789')");
        assertOpens(run("O04", "銀行帳號設定作業", "銀行帳號設定作業"), "銀行帳號設定作業", "測試銀行");
    }

    @Test
    void o04SortingTheShownAccountsRefillsTheTableFromItsFirstRow() throws Throwable {
        sql(Bootstrap.reportConnection, "delete from d_bank where id in ('T1','T2')",
                "insert into d_bank (id,name,account) values ('T1','測試銀行甲','0123456789'),('T2','測試銀行乙','9876543210')");
        // removeAll on the shown virtual table sends SetData with index -1 before the sorted rows go in
        final String[] first = { "" };
        OwnerWindowDriver driver = new OwnerWindowDriver("銀行帳號設定作業", shell -> {
            Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
            // A header click on column 0 sorts the rows, and the first row must have text after
            // the refill.
            table.getColumn(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            first[0] = table.getItem(0).getText(0);
        });
        DbHelper.runStationSetup(main, "O04", "銀行帳號設定作業");
        driver.check();
        assertTrue(first[0].length() > 0, "no row after the sort");
    }

    @Test
    void p07EditsThePartners() throws Exception {
        sql(Bootstrap.reportConnection, "delete from d_mal where name='測試廠商'",
                "insert into d_mal (name,service) values ('測試廠商','保養')");
        assertOpens(run("P07", "配合廠商設定作業", "d_mal"), "配合廠商設定作業", "測試廠商");
    }

    @Test
    void aButtonCaptionWithoutACodeOpensTheMenuEntryItStarts() {
        // Captions map to their menu code; an unknown or empty caption gives "".
        assertEquals("I06", DbHelper.menuCode("薪資加扣項名稱"));
        assertEquals("I07", DbHelper.menuCode("每日上班時數編輯"));
        assertEquals("M13", DbHelper.menuCode("贈品屋兌換點數"));
        assertEquals("", DbHelper.menuCode("北基雲端需求"));
        assertEquals("", DbHelper.menuCode(""));
    }

    @Test
    void theMenuGroupDisablesAnEntryWhoseGradeIsAboveTheOperators() throws Exception {
        // P/03 is written with grade A, and P07 has no row here.
        sql(Bootstrap.reportConnection, "delete from s_menu where main_id='P'",
                "insert into s_menu (main_id,main_name,sub_id,sub_name,grade) values ('P','系統維護管理作業','03','系統操作記錄表','A')");
        // The assertion message at the end reads this as the operator's grade C.
        Bootstrap.settings.exportFieldC = "C";
        Group group = new Group(main, SWT.NONE);
        group.setBounds(0, 0, 800, 600);
        final Boolean[] enabled = { null, null };
        display.timerExec(300, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    // Menu buttons are labelled with a leading space, the two-digit sub id, a dot
                    // and the name.
                    Button p03 = button(shell, " 03. 系統操作記錄表");
                    Button p07 = button(shell, " 07. 配合廠商設定作業");
                    // Both buttons must exist before either state is read, and the dialog is then
                    // disposed.
                    if (p03 != null && p07 != null) {
                        enabled[0] = p03.getEnabled();
                        enabled[1] = p07.getEnabled();
                        shell.dispose();
                        return;
                    }
                }
                display.timerExec(300, this);
            }
        });
        new GroupSelectDialog(group, "系統維護管理作業", 15, 0);
        group.dispose();
        assertFalse(enabled[0], "a grade A entry for a grade C operator");
        assertTrue(enabled[1]);
        // The first menu code in orderStore must be empty after the dialog closed without a
        // choice.
        assertEquals("", Bootstrap.orderStore.getMenuCodes()[0]);
    }
}
