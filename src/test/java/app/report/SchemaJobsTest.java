/*
 * Drives menu entries through DbHelper.runStationSetup on a visible 1024x768 main shell, with four
 * Bootstrap connections opened once before the tests and closed after them. Each test seeds rows
 * with MenuDispatchTest.sql and calls run, whose timer confirms the opening dialogs and plays the
 * test's steps on the windows that follow. The test then compares either the shown table text or a
 * query of the saved rows, and deletes its rows in finally. The helpers select, click and split
 * act on widgets by sending SWT events directly, and query flattens a result set into one line of
 * text.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Menu entries whose tables the schema must hold in the form the code reads and writes them,
 * each run through DbHelper.runStationSetup on two rows the test writes (or types).
 */
class SchemaJobsTest {

    /**
     * These are shared by every test; run's poll skips main, so main is disposed only in close.
     */
    static Display display;
    static Shell main;

    @BeforeAll
    static void open() throws Exception {
        display = Display.getDefault();
        main = new Shell(display);
        main.setBounds(0, 0, 1024, 768);
        main.open();
        // Four databases are opened: report_data, inv_data and salary_data on 5432, and pos_data
        // on 16888, where stringtype=unspecified makes the PostgreSQL driver send string
        // parameters untyped so the server infers their type.
        Bootstrap.reportConnection = MenuDispatchTest.connect(5432, "report_data");
        Bootstrap.tempConnection = MenuDispatchTest.connect(5432, "inv_data");
        Bootstrap.archiveConnection = MenuDispatchTest.connect(5432, "salary_data");
        // as ServerConnector opens the 3S database
        Bootstrap.mainConnection = MenuDispatchTest.connect(16888, "pos_data?stringtype=unspecified");
    }

    @AfterAll
    static void close() {
        // The connections are closed before the main shell is disposed.
        Bootstrap.closeAllConnections();
        main.dispose();
    }

    /**
     * Columns are joined with ':' and rows with ' ', so rows (1,15) and (2,16) give "1:15 2:16". A
     * SQL null is appended as the text "null", while an empty string leaves nothing between its
     * colons.
     */
    static String query(Connection conn, String sql) throws Exception {
        StringBuilder text = new StringBuilder();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) text.append(rs.getString(c)).append(c < rs.getMetaData().getColumnCount() ? ":" : " ");
            }
        }
        // The trim drops the space that follows the last row.
        return text.toString().trim();
    }

    /**
     * Runs the menu entry: the dialogs before its window are confirmed with their preset values (a
     * row whose first cell is pick selected first); then each (title, step) pair runs once on the
     * next shell whose title holds that text, in order (from a later poll than the one that
     * first sees it, once it has filled), the poll going on while a step waits in a dialog's loop. A
     * stepped shell still open after its step is disposed.
     */
    static void run(String code, String name, final String pick, final Object... steps) throws Throwable {
        // The timer callback changes these values, so they live in one-element arrays instead of
        // captured locals. next indexes steps in pairs: an even slot holds a title and the odd
        // slot after it holds that title's step.
        final int[] next = { 0 };
        final Throwable[] failure = { null };
        final Shell[] seen = { null };
        // Once the minute has passed, every shell but main is disposed, so runStationSetup's loops
        // can end and the step count check at the end fails.
        final long deadline = System.currentTimeMillis() + 60000;
        display.timerExec(300, new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                // After the last step has run, the timer is no longer rescheduled.
                if (next[0] >= steps.length) return;
                if (System.currentTimeMillis() > deadline) {
                    for (Shell s : display.getShells()) if (s != main) s.dispose();
                    return;
                }
                // The next tick is scheduled before any step runs, so polling goes on while a step
                // is blocked inside a dialog's nested event loop.
                display.timerExec(300, this);
                for (Shell shell : display.getShells()) {
                    if (shell == main || shell.isDisposed() || !shell.isVisible()) continue;
                    if (shell.getText().contains((String) steps[next[0]])) {
                        // On first sight a matching shell is only recorded; its step runs at least
                        // one 300 ms tick later, provided the same shell still matches.
                        if (shell != seen[0]) {
                            seen[0] = shell;
                            return;
                        }
                        Consumer<Shell> step = (Consumer<Shell>) steps[next[0] + 1];
                        // next advances before the step runs, so a dialog the step opens is
                        // matched against the following title.
                        next[0] += 2;
                        try {
                            step.accept(shell);
                        } catch (Throwable t) {
                            failure[0] = t;
                        }
                        // Disposing the stepped shell lets the window's own loop, and with it
                        // runStationSetup, return.
                        if (!shell.isDisposed()) shell.dispose();
                        return;
                    }
                    // Dialogs are confirmed only before the first step; after that, shells that do
                    // not match are left alone. With a null pick no row matches, so only 確認 is
                    // pressed.
                    Button confirm = next[0] == 0 ? MenuDispatchTest.button(shell, "確認") : null;
                    if (confirm == null) continue;
                    for (Table t : OpenedWindow.find(shell, Table.class))
                        for (int i = 0; i < t.getItemCount(); i++) if (t.getItem(i).getText(0).equals(pick)) t.setSelection(i);
                    // notifyListeners with a null event makes SWT create a fresh Event.
                    confirm.notifyListeners(SWT.Selection, null);
                }
            }
        });
        // This blocks until the entry's windows close, and the timer callbacks run inside its
        // event loops.
        DbHelper.runStationSetup(main, code, name);
        if (failure[0] != null) throw failure[0];
        // A timeout or a window that never opened leaves next below steps.length.
        assertEquals(steps.length, next[0], "not every window opened");
    }

    /**
     * setSelection sends no event by itself, so Selection is fired explicitly for the window's
     * listeners. If no row's first cell matches, the table's rows go into the error message.
     */
    static void select(Table table, String first) {
        for (int i = 0; i < table.getItemCount(); i++)
            if (table.getItem(i).getText(0).equals(first)) {
                table.setSelection(i);
                table.notifyListeners(SWT.Selection, new Event());
                return;
            }
        StringBuilder text = new StringBuilder();
        MenuDispatchTest.rows(table, text);
        throw new AssertionError("no row " + first + " in\n" + text);
    }

    /**
     * Only MouseDown is sent, 2 pixels inside the cell's top-left corner with button 1, which is
     * what opens the cell editors these windows attach.
     */
    static void click(Table table, int row, int column) {
        Rectangle cell = table.getItem(row).getBounds(column);
        Event down = new Event();
        down.x = cell.x + 2;
        down.y = cell.y + 2;
        down.button = 1;
        table.notifyListeners(SWT.MouseDown, down);
    }

    /** Types the quantities of the first islands into the island split dialog and confirms it. */
    static Consumer<Shell> split(final String... qty) {
        // The i-th quantity goes into the i-th Text in the order find returns them, so split("12",
        // "3") fills the first two fields.
        return s -> {
            for (int i = 0; i < qty.length; i++) OpenedWindow.find(s, Text.class).get(i).setText(qty[i]);
            OpenedWindow.press(s, "確認");
        };
    }

    /**
     * Collects the rows of every table in the shell, through MenuDispatchTest.rows, as one string.
     */
    static String text(Shell shell) {
        StringBuilder text = new StringBuilder();
        MenuDispatchTest.rows(shell, text);
        return text.toString();
    }

    @Test
    void k01ShowsTheItemsOfTheSelectedInvoice() throws Throwable {
        // The invoice tables are named by the current two-month period, inv<period>_x and
        // inv<period>_detl. The DO block runs make_period_tables for that period before the
        // deletes and inserts touch them.
        String period = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth()), x = "inv" + period + "_x", d = "inv" + period + "_detl";
        MenuDispatchTest.sql(Bootstrap.tempConnection, "do $$ begin perform make_period_tables('" + period + "'); end $$",
                "delete from " + x + " where invoice='ZZ18000001'", "delete from " + d + " where invoice='ZZ18000001'",
                "insert into " + x + " (invoice,tran_time,island,invoice_type,inv_amt) values ('ZZ18000001','" + DataUtil.getDate() + " 08:00:00','01','E',150)",
                "insert into " + d + " (invoice,tran_time,island,seq,pid,name,price,qty,amt) values"
                        + " ('ZZ18000001','" + DataUtil.getDate() + " 08:00:00','01',1,'T18A','測試品甲',50,1,50),"
                        + " ('ZZ18000001','" + DataUtil.getDate() + " 08:00:00','01',2,'T18B','測試品乙',50,2,100)");
        // The step fills this array, and it is asserted only after run returns.
        final String[] items = { "" };
        try {
            // The pick "E" selects the row whose first cell is E in the opening dialogs, which
            // matches the invoice_type seeded above.
            run("K01", "開立發票明細編輯作業", "E", "開立發票明細編輯作業", (Consumer<Shell>) shell -> {
                select(OpenedWindow.table(shell, 0), "ZZ18000001");
                StringBuilder text = new StringBuilder();
                // Table index 2 is the one holding the selected invoice's item lines.
                MenuDispatchTest.rows(OpenedWindow.table(shell, 2), text);
                items[0] = text.toString();
            });
        } finally {
            MenuDispatchTest.sql(Bootstrap.tempConnection, "delete from " + x + " where invoice='ZZ18000001'", "delete from " + d + " where invoice='ZZ18000001'");
        }
        // Each row reads seq|pid|name|qty|price|amt, with the quantity shown as a decimal (1
        // becomes 1.0).
        assertTrue(items[0].contains("1|T18A|測試品甲|1.0|50.0|50|"), items[0]);
        assertTrue(items[0].contains("2|T18B|測試品乙|2.0|50.0|100|"), items[0]);
    }

    @Test
    void f03SavesTheIslandSplitOfEachLinesQuantity() throws Throwable {
        final String shift = "1991231_8";
        MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from d_prd_in where shift='" + shift + "'", "delete from d_prd_in_detl where shift='" + shift + "'",
                "insert into d_prd_in (shift,supply_id,supply_name) values ('" + shift + "','T18S','測試廠商')",
                "insert into d_prd_in_detl (shift,supply_id,seq,id,name,price) values ('" + shift + "','T18S',1,'T18C','測試進貨甲',10),('" + shift + "','T18S',2,'T18D','測試進貨乙',20)");
        try {
            run("F03", "商品進貨登錄作業", null, "商品進貨登錄作業", (Consumer<Shell>) shell -> {
                select(OpenedWindow.table(shell, 0), shift);
                click(OpenedWindow.table(shell, 2), 0, 3);
                click(OpenedWindow.table(shell, 2), 1, 3);
            }, "島倉視窗", split("12", "3"), "島倉視窗", split("12", "4"));
            assertEquals("1:15:150:00=12|01=3| 2:16:320:00=12|01=4|",
                    query(Bootstrap.reportConnection, "select seq,qty,amt,dot from d_prd_in_detl where shift='" + shift + "' order by seq"));
        } finally {
            // The cleanup also removes the d_prd_correct rows for the two test items in year 199.
            MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from d_prd_in where shift='" + shift + "'", "delete from d_prd_in_detl where shift='" + shift + "'",
                    "delete from d_prd_correct where year_tw='199' and id in ('T18C','T18D')");
        }
    }

    @Test
    void c08AddsTheShiftsTestRowsAndSavesTheirAccuracyReadings() throws Throwable {
        final String shift = "1001218_1";
        // Two guns of island 04 carry the test product T18P in set_island on the main connection,
        // so 新增試桶 has guns to add rows for.
        MenuDispatchTest.sql(Bootstrap.mainConnection, "delete from tank_test where shift='" + shift + "'", "delete from set_island where island='04' and product_id='T18P'",
                "insert into set_island (island,gun_no,product_id) values ('04','01','T18P'),('04','02','T18P')");
        try {
            run("C08", "加油機油量計測量記錄登錄作業★", null, "加油機油量計測量記錄登錄作業", (Consumer<Shell>) shell -> {
                OpenedWindow.pressTool(shell, "新增試桶");
                while (display.readAndDispatch()); // the new rows laid out before their cells are clicked
                Table guns = OpenedWindow.table(shell, 1);
                for (int row = 0; row < 2; row++) {
                    // 準確度1 typed, 準確度2 left empty
                    click(guns, row, 4);
                    Text editor = OpenedWindow.find(guns, Text.class).get(0);
                    // Rows 0 and 1 receive 3 and 4 in the 準確度1 column.
                    editor.setText(String.valueOf(3 + row));
                    Event enter = new Event();
                    enter.detail = SWT.TRAVERSE_RETURN;
                    editor.notifyListeners(SWT.Traverse, enter);
                }
            }, "班別", (Consumer<Shell>) s -> {
                OpenedWindow.find(s, Text.class).get(0).setText(shift);
                OpenedWindow.press(s, "確認");
            }, "選擇視窗", (Consumer<Shell>) s -> {
                OpenedWindow.table(s, 0).setSelection(0); // 定期試桶
                OpenedWindow.press(s, "確認");
            }, "泵島選擇視窗", (Consumer<Shell>) s -> {
                OpenedWindow.table(s, 0).getItem(3).setChecked(true); // 04
                // 確實要執行嗎? answered Yes (the native question box's response) in the five seconds after 確認
                final long until = System.currentTimeMillis() + 5000;
                // answerYes keeps polling every 500 ms until the five seconds are over.
                OwnerWindowDriver.answerYes(display, () -> System.currentTimeMillis() < until);
                OpenedWindow.press(s, "確認");
            });
            // Per gun, the expected columns are test_qty 10, acc1 as typed, an empty acc2,
            // accuracy equal to acc1, and check_sure 0.
            assertEquals("04:01:T18P:10:3::3:0 04:02:T18P:10:4::4:0", query(Bootstrap.mainConnection,
                    "select island,gun_no,product_id,test_qty::int,acc1,acc2,accuracy::int,check_sure from tank_test where shift='" + shift + "' order by gun_no"));
        } finally {
            MenuDispatchTest.sql(Bootstrap.mainConnection, "delete from tank_test where shift='" + shift + "'", "delete from set_island where island='04' and product_id='T18P'");
        }
    }

    // B02 油槍錶 轉入累計值, 本班累計鎖: the checked guns' current readings from gun_total, each marked
    // 累計錶載入(本) and the date-time (26 characters, d_gun_shift.mark); a gun with a correction is left as it is
    @Test
    void b02LoadsTheCheckedGunsCurrentMeterAndLeavesACorrectedGun() throws Throwable {
        // The shift is yesterday's ROC date with "_1" appended. exportFieldB is saved here so
        // finally can restore it.
        final String shift = DataUtil.shiftRocDate(DataUtil.getRocDate(), -1) + "_1", user = Bootstrap.settings.exportFieldB;
        String[] cleanup = { "delete from d_gun_shift where shift='" + shift + "'", "delete from d_cmn where shift='" + shift + "'",
                "delete from d_weather where date='" + shift + "'", "delete from d_log where message like '轉入累計值結果 : 完成 " + shift + " %'" };
        // The same cleanup runs before the inserts, to clear what an aborted run left, and again
        // in finally.
        MenuDispatchTest.sql(Bootstrap.reportConnection, cleanup);
        MenuDispatchTest.sql(Bootstrap.reportConnection, "insert into d_cmn (shift,island) values ('" + shift + "','01')",
                "insert into d_weather (date,weather) values ('" + shift + "','晴')",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_id,product_name,price,amt_num1,vol_num1) values ('" + shift + "','01','97','1','T35A','測試油',30,1000,50)",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_id,product_name,price,amt_num1,amt_num2,amt_real,xx_amt,vol_num1,vol_num2,vol_real,xx_vol)"
                        + " values ('" + shift + "','01','98','1','T35A','測試油',30,2000,2300,400,100,80,90,12,2)");
        // gun_total holds the current readings: 1250 and 58.5 for gun 97, 2600 and 95 for gun 98.
        MenuDispatchTest.sql(Bootstrap.mainConnection, "delete from gun_total where shift='" + shift + "'",
                "insert into gun_total (island,gun_no,shift,amt_num,vol_num) values ('01','97','" + shift + "',1250,58.5),('01','98','" + shift + "',2600,95)");
        // a user the button is enabled for
        Bootstrap.settings.exportFieldB = "張三";
        try {
            run("B02", "班報編輯", null, "班報編輯", (Consumer<Shell>) shell -> {
                select(OpenedWindow.table(shell, 0), shift);
                OpenedWindow.press(shell, "油槍錶");
            }, "油槍累計編輯作業", (Consumer<Shell>) s -> {
                // Rows whose first cell starts with "01-9" are checked, which covers guns 97 and
                // 98 on island 01.
                for (TableItem item : OpenedWindow.table(s, 0).getItems())
                    item.setChecked(item.getText(0).startsWith("01-9"));
                // the three message boxes (轉入? 確認執行? the result) answered Yes
                final boolean[] open = { true };
                OwnerWindowDriver.answerYes(display, () -> open[0]);
                OpenedWindow.pressTool(s, "轉入累計值");
                // Clearing the flag after pressTool returns stops answerYes at its next tick.
                open[0] = false;
            }, "選擇視窗", (Consumer<Shell>) s -> {
                OpenedWindow.table(s, 0).setSelection(0); // 本班累計鎖
                OpenedWindow.press(s, "確認");
            });
            String stored = query(Bootstrap.reportConnection, "select gun_no,amt_num2,amt_real,vol_num2,vol_real,mark from d_gun_shift where shift='" + shift + "' order by gun_no");
            // Gun 97 takes amt_num2 1250 and vol_num2 58.5 from gun_total, with amt_real
            // 1250−1000=250 and vol_real 58.5−50=8.5, plus a mark. Gun 98 carries xx_amt and
            // xx_vol, so it keeps 2300/400/90/12 and an empty mark instead of 2600.
            assertTrue(stored.matches("97:1250:250:58\\.500:8\\.500:累計錶載入\\(本\\)\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d 98:2300:400:90\\.000:12\\.000:"), stored);
        } finally {
            // The shared setting is restored even when the run fails.
            Bootstrap.settings.exportFieldB = user;
            MenuDispatchTest.sql(Bootstrap.reportConnection, cleanup);
            MenuDispatchTest.sql(Bootstrap.mainConnection, "delete from gun_total where shift='" + shift + "'");
        }
    }

    @Test
    void m09SavesTheQuantityTypedOnADaysWashItem() throws Throwable {
        MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from d_wash_date where date='0990602'",
                "insert into d_wash_date (date,seq,wid,wname,price) values ('0990602',1,'T26W','測試洗車',120)");
        try {
            run("M09", "洗車每日銷售編輯作業", null, "洗車每日銷售編輯作業", (Consumer<Shell>) shell -> {
                select(OpenedWindow.table(shell, 0), "0990602");
                click(OpenedWindow.table(shell, 1), 0, 3); // 數量
                Text editor = OpenedWindow.find(OpenedWindow.table(shell, 1), Text.class).get(0);
                editor.setText("3");
                Event enter = new Event();
                enter.detail = SWT.TRAVERSE_RETURN;
                editor.notifyListeners(SWT.Traverse, enter);
            });
            // Worked through: the typed quantity 3 at a price of 120 gives an amt of 360.
            assertEquals("3:360", query(Bootstrap.reportConnection, "select qty,amt from d_wash_date where date='0990602'"));
        } finally {
            MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from d_wash_date where date='0990602'");
        }
    }

    @Test
    void b09SavesTheTypedShiftsAfterTheFocusLeavesTheField() throws Throwable {
        MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from s_shift_lock where shift like '1991230%'");
        try {
            run("B09", "班日報交易鎖定設定作業", null, "班日報交易鎖定設定作業", (Consumer<Shell>) shell -> {
                for (String shift : new String[] { "1991230_1", "1991230_2" }) {
                    // Each shift is added with 新增, typed into the first enabled Text, and its
                    // FocusOut is fired before 存檔 is pressed.
                    OwnerWindowDriver.click(shell, "新增");
                    Text field = OpenedWindow.find(shell, Text.class).stream().filter(Text::getEnabled).findFirst().get();
                    field.setText(shift);
                    field.notifyListeners(SWT.FocusOut, new Event());
                    OpenedWindow.press(shell, "存檔");
                }
            });
            // Both shifts must be stored, each with status 0.
            assertEquals("1991230_1:0 1991230_2:0", query(Bootstrap.reportConnection, "select shift,status from s_shift_lock where shift like '1991230%' order by shift"));
        } finally {
            MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from s_shift_lock where shift like '1991230%'");
        }
    }

    @Test
    void i13ShowsTheEmployeesAndTheirLeaveDays() throws Throwable {
        // The station code is a static setting, so it is saved here and restored in finally for
        // the tests that follow.
        String station = SystemSettings.stationCode, year = DataUtil.getCurrentYear();
        SystemSettings.stationCode = "T18ST";
        MenuDispatchTest.sql(Bootstrap.archiveConnection, "delete from m_salary_reset where station_id='T18ST'", "delete from m_salary_reset_detl where station_id='T18ST'",
                "insert into m_salary_reset (station_id,year) values ('T18ST','" + year + "')",
                "insert into m_salary_reset_detl (station_id,year,seq,id,name,days) values ('T18ST','" + year + "',1,'A180000001','測試員工甲',7),('T18ST','" + year + "',2,'A180000002','測試員工乙',14)");
        final String[] shown = { "" };
        try {
            run("I13", "員工特休天數編輯作業", null, "員工特休天數編輯作業", (Consumer<Shell>) shell -> shown[0] = text(shell));
        } finally {
            SystemSettings.stationCode = station;
            MenuDispatchTest.sql(Bootstrap.archiveConnection, "delete from m_salary_reset where station_id='T18ST'", "delete from m_salary_reset_detl where station_id='T18ST'");
        }
        assertTrue(shown[0].contains("A180000001|測試員工甲|7"), shown[0]);
        assertTrue(shown[0].contains("A180000002|測試員工乙|14"), shown[0]);
    }

    @Test
    void n02ShowsTheCarRecordsOfTheLastDays() throws Throwable {
        // The car records live in a table named by the ROC year, and today's 08:00 timestamp keeps
        // the rows inside the days the window shows.
        String table = "d_vdc_" + DataUtil.getRocYear(), time = DataUtil.getDate() + " 08:00:00";
        MenuDispatchTest.sql(Bootstrap.reportConnection, "do $$ begin perform make_period_tables('" + DataUtil.getRocYear() + "'); end $$",
                "delete from " + table + " where island='98'",
                "insert into " + table + " (tran_time,island,gun_no,car_no,id,name,qty,price,amt) values ('" + time + "','98','01','T18-0001','T18V','測試來車甲',10,30,300),"
                        + " ('" + time + "','98','02','T18-0002','T18V','測試來車乙',20,30,600)");
        final String[] shown = { "" };
        try {
            run("N02", "泵島來車記錄瀏覽作業", null, "泵島來車記錄瀏覽作業", (Consumer<Shell>) shell -> shown[0] = text(shell));
        } finally {
            MenuDispatchTest.sql(Bootstrap.reportConnection, "delete from " + table + " where island='98'");
        }
        // A row reads island|gun|car|id|name|qty, with the quantity shown as a decimal.
        assertTrue(shown[0].contains("98|01|T18-0001|T18V|測試來車甲|10.0|"), shown[0]);
        assertTrue(shown[0].contains("98|02|T18-0002|T18V|測試來車乙|20.0|"), shown[0]);
    }
}
