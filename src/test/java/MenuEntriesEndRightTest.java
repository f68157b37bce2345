/*
 * Runs menu codes and panel buttons on the panel StationStatusPanelButtonsTest signs in, each
 * after seeding rows under its own keys such as ZT20, ZT21, T0952 or T021, and checks the text
 * press returns or the rows the run leaves in the databases. A menu code is run through a
 * throwaway button whose click calls DbHelper.runStationSetup; press then works through the named
 * windows in the given order, each met by a typed step, a choice or a Consumer<Shell>. Settings
 * changed for one test are put back in a finally block, so later tests see the shipped ones.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.OwnerWindowDriver;
import app.report.SystemSettings;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Menu entries and buttons that must end right on good input, run on the signed-in panel that
 * StationStatusPanelButtonsTest builds. The native question and message boxes on the way are answered
 * Yes (OK) from a timer.
 */
class MenuEntriesEndRightTest {

    static String period = StationStatusPanelButtonsTest.period;
    /**
     * Same year shift as the pos_data inv_date values, without padding: "202512" gives 2025 - 1911
     * = 114, so "11412".
     */
    static String rocPeriod = (Integer.parseInt(period.substring(0, 4)) - 1911) + period.substring(4);

    @BeforeAll
    static void start() throws Exception {
        StationStatusPanelButtonsTest.start();
        // From here on native question boxes are answered Yes as long as the main shell is not
        // disposed.
        OwnerWindowDriver.answerYes(MainFrame.display, () -> !MainFrame.shell.isDisposed());
    }

    @AfterAll
    static void end() throws Exception {
        StationStatusPanelButtonsTest.end();
    }

    /**
     * The entry is disposed in finally even when press fails, so the main shell does not gather
     * one button per run; the result is the text press returns.
     */
    static String menu(String code, String name, Object... steps) {
        Button entry = new Button(MainFrame.shell, SWT.PUSH);
        entry.addListener(SWT.Selection, e -> DbHelper.runStationSetup(MainFrame.shell, code, name));
        try {
            return StationStatusPanelButtonsTest.press(entry, steps);
        } finally {
            entry.dispose();
        }
    }

    /** Clicks the tool item after the step returns, so the windows it opens meet the next steps. */
    static Consumer<Shell> later(String item, Runnable after) {
        // The task runs after the step returns; every tool item of any toolbar in s whose text
        // equals item is clicked, then after runs in the same task.
        return s -> MainFrame.display.asyncExec(() -> {
            for (Control c : StationStatusPanelButtonsTest.all(s, ToolBar.class))
                for (ToolItem t : ((ToolBar) c).getItems())
                    if (t.getText().equals(item)) t.notifyListeners(SWT.Selection, new Event());
            after.run();
        });
    }

    static Shell shell(String title) {
        // First undisposed shell, in getShells order, whose title contains title; null when none
        // does.
        for (Shell s : MainFrame.display.getShells()) if (!s.isDisposed() && s.getText().contains(title)) return s;
        return null;
    }

    /**
     * Reads column 1 of the first row only, so the query must be a single-row count.
     */
    static int count(Connection cn, String query) throws Exception {
        try (ResultSet rs = cn.createStatement().executeQuery(query)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void k07IssuesTheInvoiceOnTheIslandAsked() throws Exception {
        // One roll for island 97 in rocPeriod with status 4, ZT21000000 to ZT21000049; earlier
        // ZT21 invoices go from the month table inv + period + _x.
        StationStatusPanelButtonsTest.sql(16888, "pos_data", "delete from inv_range_e_detl where island='97'",
                "insert into inv_range_e_detl (inv_date,island,panel,inv_start,inv_end,roll_no,status) values ('" + rocPeriod + "','97','00','ZT21000000','ZT21000049',1,4)");
        StationStatusPanelButtonsTest.sql(5432, "inv_data", "delete from inv" + period + "_x where invoice like 'ZT21%'");
        // In order: the month typed, island 97 typed, 新增 clicked once the K07 window's step
        // returns, today's date with two empty fields, then the new-invoice window closed and the
        // K07 window one second later.
        String window = menu("K07", "站務開立電子發票作業", "條件輸入視窗", StationStatusPanelButtonsTest.type(DataUtil.getCurrentYearMonth()),
                "條件輸入視窗", StationStatusPanelButtonsTest.type("97"), "站務開立電子發票作業", later("新增", () -> {}),
                "條件輸入視窗", StationStatusPanelButtonsTest.type(DataUtil.getDate(), "", ""),
                "新增發票", (Consumer<Shell>) s -> {
                    s.close();
                    MainFrame.display.timerExec(1000, () -> shell("站務開立電子發票作業").close());
                });
        // The issued invoice must take the first number of the seeded roll.
        assertTrue(window.contains("ZT21000000"), window);
    }

    @Test
    void j05StoresTheRollsTypedWhenSavedWithTheEntryOpen() throws Exception {
        // ZT20000000 to ZT20000099 as a type E range for period; pos_data's ZT20 rows are cleared
        // so the counts below see only this run.
        StationStatusPanelButtonsTest.sql(5432, "inv_data", "delete from s_invrange where inv_start='ZT20000000'",
                "insert into s_invrange (month,type,inv_start,inv_end,void_fg) values ('" + period + "','E','ZT20000000','ZT20000099',0)");
        StationStatusPanelButtonsTest.sql(16888, "pos_data", "delete from inv_range_e where inv_start like 'ZT20%'",
                "delete from inv_range_e_detl where inv_start like 'ZT20%'");
        // The roll size the end number below is computed from.
        int per = Bootstrap.fileStore.queryLimit;
        menu("J05", "電子發票配號新增(特別加強版)", "條件輸入視窗", StationStatusPanelButtonsTest.type(period),
                "電子發票配號", (Consumer<Shell>) s -> {
                    Table t = (Table) StationStatusPanelButtonsTest.all(s, Table.class).get(0);
                    for (int i = 0; i < t.getItemCount(); i++) if (t.getItem(i).getText(0).equals("ZT20000000")) t.setSelection(i);
                    // After setSelection the event is fired by hand so the window acts on the
                    // chosen range.
                    t.notifyListeners(SWT.Selection, new Event());
                },
                "電子發票配號系統", (Consumer<Shell>) s -> {
                    // the user clicks 本次要新增捲數 of island 01 face 02, types 1 and presses 新增配號存檔 with the entry open
                    Table t = (Table) StationStatusPanelButtonsTest.all(s, Table.class).get(0);
                    int row = 0;
                    while (!(t.getItem(row).getText(0).equals("01") && t.getItem(row).getText(2).equals("02"))) row++;
                    // Column 5 is the 本次要新增捲數 cell; the click lands 2 px inside its top-left
                    // corner.
                    Rectangle cell = t.getItem(row).getBounds(5);
                    Point at = t.toDisplay(cell.x + 2, cell.y + 2);
                    try {
                        // a click through the X server (Display.post's clicks carry no position here)
                        Robot robot = new Robot();
                        robot.mouseMove(at.x, at.y);
                        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    } catch (AWTException e) {
                        throw new AssertionError(e);
                    }
                    // A second after the click, a key down and up of '1' go to the focused
                    // control; a second later 新增配號存檔 is clicked and the window closed.
                    MainFrame.display.timerExec(1000, () -> {
                        for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                            Event key = new Event();
                            key.type = type;
                            key.character = '1';
                            key.keyCode = '1';
                            MainFrame.display.post(key);
                        }
                        MainFrame.display.timerExec(1000, () -> later("新增配號存檔", s::close).accept(s));
                    });
                });
        Connection pos = Bootstrap.getMainConnection();
        // With queryLimit 50, 20000000 + 50 - 1 = 20000049, so the range must end at ZT20000049,
        // one roll, matching the typed 1.
        assertEquals(1, count(pos, "select count(*) from inv_range_e where inv_date='" + rocPeriod + "' and island='01' and panel='02' and inv_start='ZT20000000' and inv_end='ZT"
                + DataUtil.padInt(20000000 + per - 1, 8) + "' and need_rollno=1"));
        assertEquals(1, count(pos, "select count(*) from inv_range_e_detl where inv_date='" + rocPeriod + "' and island='01' and panel='02' and inv_start='ZT20000000' and roll_no=1"));
    }

    @Test
    void selfServiceRestartAfterTheSettingsTransferIsStored() throws Exception {
        Bootstrap.settings.stationListF = "AAA01";
        try {
            long until = System.currentTimeMillis() + 30000;
            while (Bootstrap.getPlaceholderConnection() == null && System.currentTimeMillis() < until) Thread.sleep(200);
            StationStatusPanelButtonsTest.sql(5432, "igas_data", "delete from s_system where set_name in ('island_update','exit')");
            StationStatusPanelButtonsTest.press(StationStatusPanelButtonsTest.panel.selfServiceButton, "選擇視窗", StationStatusPanelButtonsTest.choose(10));
            StationStatusPanelButtonsTest.press(StationStatusPanelButtonsTest.panel.selfServiceButton, "選擇視窗", StationStatusPanelButtonsTest.choose(11));
            // Items 10 and 11 together must leave both island_update and exit set to Y.
            assertEquals(2, count(Bootstrap.getPlaceholderConnection(), "select count(*) from s_system where set_name in ('island_update','exit') and set_value='Y'"));
        } finally {
            Bootstrap.settings.stationListF = "";
        }
    }

    @Test
    void couponItems6And7OpenUnderTheirOwnTitles() throws Exception {
        Bootstrap.settings.noteBuffer = "";
        StationStatusPanelButtonsTest.sql(5432, "report_data", "delete from d_other_discount_prd where id='T2006'",
                "insert into d_other_discount_prd (id,name,price,discount) values ('T2006','測試量多',100,10)",
                "delete from d_other_order_prd where id='T2007'", "insert into d_other_order_prd (id,name,price) values ('T2007','測試寄杯',60)");
        Button coupon = StationStatusPanelButtonsTest.panel.couponButton;
        Consumer<Shell> close = StationStatusPanelButtonsTest.close;
        // each window is read on the second look, once its rows are in (they are filled after it opens)
        Consumer<Shell> none = s -> {};
        String w6 = StationStatusPanelButtonsTest.press(coupon, "選擇視窗", StationStatusPanelButtonsTest.choose(6), "特定商品量多特價設定作業", none, "特定商品量多特價設定作業", close);
        // The window text joins each row's cells with '|'.
        assertTrue(w6.contains("T2006|測試量多|"), w6);
        String w7 = StationStatusPanelButtonsTest.press(coupon, "選擇視窗", StationStatusPanelButtonsTest.choose(7), "咖啡寄杯商品設定作業", none, "咖啡寄杯商品設定作業", close);
        assertTrue(w7.contains("T2007|測試寄杯|"), w7);
    }

    @Test
    void i14IsWrittenAsExcelWhenTheSettingsFileSaysExcel() throws Exception {
        String shipped = Bootstrap.settings.exportFormat;
        File ini = File.createTempFile("assistWeb", ".ini");
        // The shipped file plus an export_format=excel line, so the value comes through
        // SystemSettings' own reading of the file.
        Files.writeString(ini.toPath(), Files.readString(new File(SystemSettings.INI_NAME).toPath()) + "\nexport_format=excel\n");
        File xls = new File(Bootstrap.settings.getReportDir() + "T0952_I14_201002.xls");
        // Deleted first so the check cannot pass on an earlier run's file; length() is 0 when the
        // file is missing.
        xls.delete();
        long until = System.currentTimeMillis() + 30000;
        while (Bootstrap.getArchiveConnection() == null && System.currentTimeMillis() < until) Thread.sleep(200);
        StationStatusPanelButtonsTest.sql(5432, "salary_data", "delete from m_salary_date where station_id='T0952'", "delete from m_salary_date_detl where station_id='T0952'",
                "insert into m_salary_date (station_id,month,id,name) values ('T0952','201002','T950000002','TESTXLS')",
                "insert into m_salary_date_detl (station_id,month,id,seq,hour) values ('T0952','201002','T950000002',5,7.5)");
        try {
            Bootstrap.settings.exportFormat = new SystemSettings(ini).exportFormat;
            // T0952 and 201002 match both the seeded rows and the expected name
            // T0952_I14_201002.xls.
            menu("I14", "員工打卡時數查詢表", "條件輸入視窗", StationStatusPanelButtonsTest.type("T0952", "201002"), "選擇視窗", StationStatusPanelButtonsTest.choose(1));
        } finally {
            Bootstrap.settings.exportFormat = shipped;
            ini.delete();
        }
        assertTrue(xls.length() > 0, xls.getPath());
    }

    @Test
    void m02ShowsThePointsAmountAndVoidOfTheRows() throws Exception {
        String table = "d_point_" + DataUtil.getRocYear();
        // make_period_tables runs for the year before the delete and insert touch d_point_ plus
        // that year.
        StationStatusPanelButtonsTest.sql(5432, "report_data", "select make_period_tables('" + DataUtil.getRocYear() + "')",
                "delete from " + table + " where id='T20000000000001'",
                "insert into " + table + " (id,shift,tran_time,island,product_id,product_name,qty,amt,point,void) values ('T20000000000001','T20','"
                        + DataUtil.getDateOffset(0) + " 00:00:01',1,'T2001','測試集點',12.5,350,7,0)");
        String window = menu("M02", "集點記錄瀏覽作業", "集點記錄瀏覽作業", StationStatusPanelButtonsTest.close);
        assertTrue(window.contains("T20000000000001|T20|"), window);
        // The seeded point 7 and amount 350 side by side, then an empty cell.
        assertTrue(window.contains("|7|350||"), window);
        assertFalse(window.contains("有效張數 0|"), window);
    }

    @Test
    void nsSelfServiceItem3ResetsTheSendTimeOfTheCheckedPumpNeedAndSavesItsEditedLines() throws Exception {
        // Lists AAA01 under ns_stations until the finally block clears it.
        SetupTablesTest.setting("ns_stations", "AAA01");
        try (Connection xdata = StationStatusPanelButtonsTest.connect(5432, "xdata")) {
            StationStatusPanelButtonsTest.sql(5432, "xdata", "delete from s_invneed where stnid='T021'", "delete from s_invneed_detl where stnid='T021'",
                    "insert into s_invneed (stnid,id,need_roll,tran_time) values ('T021','T0021','5','2010/01/01 10:00:00')",
                    "insert into s_invneed_detl (stnid,id,seq,island,panel,pre_roll) values ('T021','T0021',1,1,1,2)");
            Consumer<Shell> close = StationStatusPanelButtonsTest.close;
            // then T021 picked, 編輯, two pump lines typed (島別, 面號, 預配捲數) over its one line, 存檔 (a 提示視窗 of a failed save is closed after 5 s)
            Consumer<Shell> edit = s -> {
                StationStatusPanelButtonsTest.editRow(s, "T021");
                Control[] cells = ((Table) StationStatusPanelButtonsTest.all(s, Table.class).get(1)).getChildren();
                String[] typed = { "1", "2", "3", "2", "1", "4" };
                for (int k = 0; k < typed.length; k++) ((Text) cells[1 + k % 3 + 5 * (k / 3)]).setText(typed[k]);
                // Scheduled before pressing 存檔 so a box opened by the press is still closed after
                // 5 s.
                MainFrame.display.timerExec(5000, () -> { if (shell("提示視窗") != null) shell("提示視窗").close(); });
                StationStatusPanelButtonsTest.typeAndPress(s, "存檔");
                s.close();
            };
            // the editor is ticked on the second look, once its rows are in; the command runs after the step returns
            String window = StationStatusPanelButtonsTest.press(StationStatusPanelButtonsTest.panel.selfServiceButton, "請選擇", StationStatusPanelButtonsTest.choose(3),
                    "s_invneed", (Consumer<Shell>) s -> {}, "s_invneed", (Consumer<Shell>) s -> {
                        for (org.eclipse.swt.widgets.TableItem item : ((Table) StationStatusPanelButtonsTest.all(s, Table.class).get(0)).getItems())
                            item.setChecked(item.getText(0).equals("T021"));
                        // Deferred so the press comes after the step returns and the 詢問視窗 step can
                        // answer it.
                        MainFrame.display.asyncExec(() -> StationStatusPanelButtonsTest.typeAndPress(s, "重設傳送時間"));
                    }, "詢問視窗", (Consumer<Shell>) s -> StationStatusPanelButtonsTest.typeAndPress(s, "Yes(是)"), "提示視窗", close, "s_invneed", edit);
            // T021 is still listed with need_roll 5, but its old send time is gone.
            assertTrue(window.contains("T021|T0021|5|") && !window.contains("2010/01/01 10:00:00"), window);
            assertEquals(1, count(xdata, "select count(*) from s_invneed where stnid='T021' and tran_time=''"));
            // The typed 預配捲數 are 3 and 4; the seeded line had 2.
            assertEquals(2, count(xdata, "select count(*) from s_invneed_detl where stnid='T021' and pre_roll in (3,4)"));
            // 編輯者: the operator's name and the whole save time
            assertEquals(1, count(xdata, "select count(*) from s_invneed where stnid='T021' and editor ~ ' [0-9]{4}/[0-9]{2}/[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}$'"));
        } finally {
            SetupTablesTest.setting("ns_stations", "");
        }
    }
}
