/*
 * Seeds two islands, 81 and 82, across the inv_data, pos_data and report_data databases, signs in
 * as operator T922 through StationStatusPanelButtonsTest, then drives the panel with SWT events
 * and checks what it shows. The first test presses tool button 0 and pumps the display until both
 * islands' figures appear. The second swaps in an edited copy of the settings file and lets a
 * repeating display timer work the B02 window. clean runs before seeding and again at the end, and
 * every seeded row is keyed by 81, 82, T922 or shift, so reruns start from the same rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.OwnerWindowDriver;
import app.report.SystemSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * On the signed-in panel (started as StationStatusPanelButtonsTest starts it): tool button 0's
 * live tabs show the invoice rolls and the live figures of two islands (島號19/20 of the invoice
 * settings), and with lock_by_range on in assistWeb.ini a network station's shift close (B02) asks its
 * check question.
 */
class LiveTabsTest {

    static StationStatusPanel panel;

    static String roc = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());
    /**
     * With roc 202512 this is 2025 - 1911 = 114, passed through padInt to three places, then the
     * rest, giving 11412; the seeded invoice rows use it as inv_date.
     */
    static String period = DataUtil.padInt(Integer.parseInt(roc.substring(0, 4)) - 1911, 3) + roc.substring(4);
    /**
     * The shift key of the d_cmn, d_weather and s_shift_locker rows, and the text the B02 test
     * looks for in the shift table.
     */
    static String shift = DataUtil.shiftRocDate(DataUtil.getRocDate(), -12) + "_3";

    /**
     * Deletes only rows carrying this class's own keys, so the inserts below never meet rows left
     * by an earlier run.
     */
    static void clean() throws Exception {
        StationStatusPanelButtonsTest.sql(5432, "inv_data", "delete from s_system where id in ('T922','T923')");
        StationStatusPanelButtonsTest.sql(16888, "pos_data", "delete from island_status where island in ('81','82')",
                "delete from inv_range_e where island in ('81','82')", "delete from inv_range_e_detl where island in ('81','82')");
        StationStatusPanelButtonsTest.sql(5432, "report_data", "delete from s_operator where id='T922'",
                "delete from d_cmn where shift='" + shift + "'", "delete from d_weather where date='" + shift + "'",
                "delete from s_shift_locker where shift='" + shift + "'");
    }

    @BeforeAll
    static void start() throws Exception {
        clean();
        // 島號19 and 島號20 point at islands 81 and 82, which the panel shows in fuelLabels rows 18
        // and 19.
        StationStatusPanelButtonsTest.sql(5432, "inv_data",
                "insert into s_system (id,set_name,set_value) values ('T922','島號19','81@01@八一島'),('T923','島號20','82@02@八二島')");
        String range = "insert into inv_range_e (inv_date,island,panel,inv_start,inv_end,need_rollno,active_fg,active_time) values ('" + period;
        String roll = "insert into inv_range_e_detl (inv_date,island,panel,inv_start,inv_end,roll_no,status,pass_time) values ('" + period;
        // Island 81 gets five rolls with statuses 1, 2, 4, 4, 0 and need_rollno 5; island 82 gets
        // two with statuses 0 and 3 and need_rollno 2. The expected fuel rows depend on these
        // numbers.
        StationStatusPanelButtonsTest.sql(16888, "pos_data",
                "insert into island_status values ('81','192.168.0.81','1500','50.5','加油中','1★@2'),('82','192.168.0.82','300','10','等待','3@4')",
                range + "','81','01','AB00000000','AB00000249',5,1,now())", range + "','82','02','AC00000000','AC00000099',2,1,now())",
                roll + "','81','01','AB00000000','AB00000049',1,1,now()-interval '4 hour')",
                roll + "','81','01','AB00000050','AB00000099',2,2,now()-interval '3 hour')",
                roll + "','81','01','AB00000100','AB00000149',3,4,now()-interval '2 hour')",
                roll + "','81','01','AB00000150','AB00000199',4,4,now()-interval '1 hour')",
                roll + "','81','01','AB00000200','AB00000249',5,0,null)",
                roll + "','82','02','AC00000000','AC00000049',1,0,now())",
                roll + "','82','02','AC00000050','AC00000099',2,3,now())");
        StationStatusPanelButtonsTest.sql(5432, "report_data",
                "insert into s_operator (id,name,grade,password,editor) values ('T922','即時員','1','pw922','是')",
                "insert into d_cmn (shift,island,amt_gun,amt_total) values ('" + shift + "','01',800,800)",
                "insert into d_weather (date,weather) values ('" + shift + "','晴')");
        StationStatusPanelButtonsTest.openSignedIn("T922", "pw922");
        panel = StationStatusPanelButtonsTest.panel;
    }

    @AfterAll
    static void end() throws Exception {
        if (MainFrame.shell != null) MainFrame.shell.dispose();
        clean();
    }

    /**
     * Each label's text followed by '|', so labels 81 and 01 read "81|01|".
     */
    static String row(Label[] labels) {
        StringBuilder t = new StringBuilder();
        for (Label l : labels) t.append(l.getText()).append('|');
        return t.toString();
    }

    @Test
    void liveInfoButtonFillsTheIslandsRollsAndSales() {
        panel.toolButtons[0].notifyListeners(SWT.Selection, new Event());
        assertTrue(panel.fuelTabs.getVisible() && panel.salesTabs.getVisible());
        String sales = "";
        long until = System.currentTimeMillis() + 40000;
        // Pumps the SWT event queue until island 82's seventh fuel label has text and the sales
        // rows include 82, or 40 s pass; on timeout the loop just ends and the asserts show what
        // was there.
        while ((panel.fuelLabels[19][6].getText().isEmpty() || !sales.contains("82|")) && System.currentTimeMillis() < until) {
            if (!MainFrame.display.readAndDispatch()) MainFrame.display.sleep();
            sales = "";
            // Rebuilt on every pass; only rows whose first label starts with 8 are kept, which the
            // seeded islands 81 and 82 do.
            for (Label[] r : panel.salesLabels) if (r[0].getText().startsWith("8")) sales += row(r) + "\n";
        }
        // AB00000100 is the first number of island 81's third roll.
        assertEquals("81|01|5|2|1|3|AB00000100|", row(panel.fuelLabels[18]));
        assertEquals("82|02|2|1|1|1|AC00000000|", row(panel.fuelLabels[19]));
        // The panel shows island_status' fourth inserted value before its third, e.g. 50.5 before
        // 1500 for island 81.
        assertEquals("81|192.168.0.81|50.5|1500|加油中|1★@2|\n82|192.168.0.82|10|300|等待|3@4|\n", sales);
    }

    @Test
    void lockByRangeMakesANetworkShiftCloseAskItsCheckQuestion() throws Exception {
        // The shipped file with lock_by_range set to Y and AAA01 written into network_stations;
        // each replace only acts if the file holds that exact text.
        File ini = File.createTempFile("assistWeb", ".ini");
        ini.deleteOnExit();
        Files.write(ini.toPath(), new String(Files.readAllBytes(new File(SystemSettings.INI_NAME).toPath()), StandardCharsets.UTF_8)
                .replace("lock_by_range=N", "lock_by_range=Y").replace("network_stations=", "network_stations=AAA01")
                .getBytes(StandardCharsets.UTF_8));
        SystemSettings signedIn = Bootstrap.settings;
        Bootstrap.settings = new SystemSettings(ini);
        final List<String> asked = new ArrayList<String>();
        // 0 until the 班報編輯 window is found, 1 while its shift is being selected, so a tick
        // arriving then does not start again, and 2 once the close button is about to be pressed.
        final int[] stage = { 0 };
        final long deadline = System.currentTimeMillis() + 90000;
        try {
            // in the B02 window: this shift selected and 班結帳並上傳總部 pressed; the message boxes it opens
            // are read and answered with Escape, the other windows it opens closed, then the window closed
            MainFrame.display.timerExec(300, new Runnable() {
                public void run() {
                    if (System.currentTimeMillis() > deadline) return;
                    // Rescheduled before any work, so the timer keeps firing every 300 ms even on
                    // runs that return early.
                    MainFrame.display.timerExec(300, this);
                    // The GTK build of SWT keeps the open native dialog under this display data
                    // key.
                    Object modal = MainFrame.display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
                    if (modal instanceof MessageBox) {
                        String message = ((MessageBox) modal).getMessage();
                        // A box can still be up on the next tick, so a message is recorded only
                        // when it differs from the last one recorded.
                        if (asked.isEmpty() || !asked.get(asked.size() - 1).equals(message)) asked.add(message);
                        OwnerWindowDriver.pressEscape(MainFrame.display);
                        return;
                    }
                    for (Shell s : MainFrame.display.getShells()) {
                        if (s.isDisposed() || !s.isVisible() || s == MainFrame.shell) continue;
                        // Other windows are closed only from stage 2 on, so only those opened by
                        // the close button get closed.
                        if (!s.getText().contains("班報編輯")) {
                            if (stage[0] == 2) s.close();
                        } else if (stage[0] == 0) {
                            stage[0] = 1;
                            Table shifts = (Table) StationStatusPanelButtonsTest.all(s, Table.class).get(0);
                            for (int i = 0; i < shifts.getItemCount(); i++)
                                if (shifts.getItem(i).getText(0).equals(shift)) shifts.setSelection(i);
                            shifts.notifyListeners(SWT.Selection, new Event());
                            // Set before the press, since the press opens the boxes and windows
                            // that later ticks answer and close.
                            stage[0] = 2;
                            StationStatusPanelButtonsTest.typeAndPress(s, "班結帳並上傳總部");
                            s.close();
                        }
                    }
                }
            });
            DbHelper.runStationSetup(MainFrame.shell, "B02", "班報編輯");
        } finally {
            Bootstrap.settings = signedIn;
        }
        assertEquals(2, stage[0]);
        // The first question must be the check question naming the shift; the whole list is the
        // failure message.
        assertEquals("班別 : " + shift + " 班報結帳請確認是否需先通過檢核 ? ", asked.isEmpty() ? "" : asked.get(0), asked.toString());
    }
}
