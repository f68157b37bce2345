/*
 * Drives six menu entries end to end through DbHelper.runStationSetup while a 300 ms SWT timer,
 * started by run, finds each expected window by its title and performs the test's step on it.
 * Shared static state ties the class together: open() builds the main shell and the three
 * Bootstrap connections and sets up answering of native boxes, and close() tears them down. Each
 * test first writes its own rows with sql, then runs an entry with a list of (title, step) pairs
 * built from check, type, read and close. It then checks the database with value, the text
 * collected by read, or the PDF that the entry writes to the report directory.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.function.Consumer;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The menu entries B11, B12, P04, I03, I04 and I14, run through DbHelper.runStationSetup
 * as the menu calls it, on rows the test writes. The native question and message boxes of the editor's
 * commands are answered Yes (OK) from a timer.
 */
class MenuEntriesRestoredTest {

    static Display display;
    static Shell main;

    @BeforeAll
    static void open() throws Exception {
        display = Display.getDefault();
        main = new Shell(display);
        // Every entry is opened on this fixed, visible main shell; run skips it when matching
        // titles, and on timeout it disposes every shell except this one.
        main.setBounds(0, 0, 1024, 768);
        main.open();
        // The connections go into Bootstrap's static fields, so the entries read the same
        // databases that the tests write their rows to.
        Bootstrap.reportConnection = OpenedWindow.connect("report_data");
        Bootstrap.tempConnection = OpenedWindow.connect("inv_data");
        Bootstrap.archiveConnection = OpenedWindow.connect("salary_data");
        // The I14 tests read their output back as PDF files, so the export format is set before
        // any entry runs.
        Bootstrap.settings.exportFormat = "pdf";
        // The condition passed here stays true until close() disposes main, so it covers every
        // test in the class.
        OwnerWindowDriver.answerYes(display, () -> !main.isDisposed());
    }

    @AfterAll
    static void close() {
        Bootstrap.closeAllConnections();
        main.dispose();
    }

    /**
     * Runs the statements in the given order on one Statement; the first one that fails throws,
     * and the rest are skipped.
     */
    static void sql(Connection conn, String... statements) throws Exception {
        try (Statement st = conn.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no row;
     * an empty column comes back as "", which the B11 check relies on.
     */
    static String value(Connection conn, String query) throws Exception {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Runs the entry; each (title, step) pair runs on the next shell whose title holds the title, from
     * a timer that goes on while a step waits in a box of its own.
     */
    static void run(String code, String name, Object... steps) {
        // steps alternates a title String and a Consumer<Shell>, so next advances by two and
        // equals steps.length once every pair has run; for example, two pairs give a length of 4.
        // The one-element arrays let the anonymous timer change state that this method shares.
        final int[] next = { 0 };
        final long deadline = System.currentTimeMillis() + 90000;
        final Shell[] seen = { null };
        display.timerExec(300, new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                // Once every step is done, the timer stops rescheduling itself.
                if (next[0] >= steps.length) return;
                // After 90 seconds, all shells except main are disposed so that the entry can
                // return, and the step-count assertion below then fails.
                if (System.currentTimeMillis() > deadline) {
                    for (Shell s : display.getShells()) if (s != main) s.dispose();
                    return;
                }
                // Rescheduling before looking keeps the timer alive while step.accept below blocks
                // inside a window or box of its own, so the next pair can still be served.
                display.timerExec(300, this);
                // Takes the first visible shell other than main whose title contains the awaited
                // title.
                for (Shell s : display.getShells())
                    if (s != main && !s.isDisposed() && s.isVisible() && s.getText().contains((String) steps[next[0]])) {
                        // the step runs one turn later, once the window has filled itself
                        if (seen[0] != s) {
                            seen[0] = s;
                            return;
                        }
                        // When seen already holds this shell, the step runs at once without the
                        // extra turn. This happens when a later pair names the window an earlier
                        // step ran on, as with the final m_employee_l pair in the delete test.
                        Consumer<Shell> step = (Consumer<Shell>) steps[next[0] + 1];
                        // next moves on before the step runs, so the timer's later turns do not
                        // serve the same pair again while a step blocks.
                        next[0] += 2;
                        step.accept(s);
                        return;
                    }
            }
        });
        // The assertion after this call relies on the timer having served every pair by the time
        // the entry returns.
        DbHelper.runStationSetup(main, code, name);
        assertEquals(steps.length, next[0], "steps done");
    }

    /** The window's buttons, then the column titles and rows of its first table, cells ended by "|". */
    static String table(Shell shell) {
        // Only the first table in the window's widget tree is listed; the button texts go on the
        // first line, separated by spaces.
        Table table = OwnerWindowDriver.find(shell, Table.class).get(0);
        StringBuilder text = new StringBuilder();
        for (org.eclipse.swt.widgets.Button button : OwnerWindowDriver.find(shell, org.eclipse.swt.widgets.Button.class)) text.append(button.getText()).append(' ');
        text.append('\n');
        // Every column title and cell ends with '|', so an empty cell shows as a doubled bar; for
        // example, a row whose last cell was cleared ends in "班報結帳完成||".
        for (TableColumn column : table.getColumns()) text.append(column.getText()).append('|');
        for (TableItem item : table.getItems()) {
            text.append('\n');
            for (int c = 0; c < table.getColumnCount(); c++) text.append(item.getText(c)).append('|');
        }
        return text.toString();
    }

    /** Checks the rows of the first table whose first cell is one of the keys, then presses the button. */
    static Consumer<Shell> check(String button, String... keys) {
        return s -> {
            Table table = OwnerWindowDriver.find(s, Table.class).get(0);
            // Rows are matched on the exact text of their first cell and are only ever checked,
            // never unchecked; setChecked sends no selection event.
            for (TableItem item : table.getItems()) if (Arrays.asList(keys).contains(item.getText(0))) item.setChecked(true);
            OwnerWindowDriver.click(s, button);
        };
    }

    static Consumer<Shell> type(String... texts) {
        return s -> {
            // Fills the first texts.length Text fields in widget-tree order, then presses 確認; a
            // window with fewer fields throws IndexOutOfBoundsException.
            java.util.List<Text> fields = OwnerWindowDriver.find(s, Text.class);
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            OwnerWindowDriver.click(s, "確認");
        };
    }

    static Consumer<Shell> read(StringBuilder seen) {
        return s -> {
            // Appends the window title and the table text, then closes the window; one builder can
            // collect several windows in turn.
            seen.append(s.getText()).append('\n').append(table(s));
            s.close();
        };
    }

    static final Consumer<Shell> close = s -> s.close();

    // the command's question box is answered Yes while the button is pressed, then the box with the command's name
    // closed; the table is read once it is reloaded
    @Test
    void b11AndB12ClearTheUploadTimeOfTheCheckedRows() throws Exception {
        // Rows keyed by the test's shifts and dates are deleted first, so each run starts from the
        // same state.
        Connection rep = Bootstrap.reportConnection;
        sql(rep, "delete from s_shift_locker where shift in ('0990101_8','0990101_9')", "delete from d_ns_date where date in ('0990101','0990102','0990103')",
                "insert into s_shift_locker (shift,tran_time,status,employee_name,mark,up_time) values ('0990101_8','2010/01/01 15:00:00',1,'測試員','班報結帳完成','2010/01/02 01:00:00'),"
                        + "('0990101_9','2010/01/01 23:00:00',1,'測試員','班報結帳完成','2010/01/02 01:00:00')",
                "insert into d_ns_date (date,up_time) values ('0990101','2010/01/02 01:30:00'),('0990102','2010/01/03 01:30:00'),('0990103','2010/01/04 01:30:00')");
        StringBuilder seen = new StringBuilder();
        // The chained consumer presses the re-upload button with both shifts checked, then reads
        // the table; the 提示視窗 that follows is simply closed.
        run("B11", "上傳總部班報記錄瀏覽(範例專用)", "s_shift_locker", check("班報重新上傳(勾選)", "0990101_8", "0990101_9").andThen(read(seen)), "提示視窗", close);
        assertTrue(seen.toString().contains("\n班別|日期時間|狀態|員工|註記|上傳時間|"), seen.toString());
        // The last cell is now empty where up_time held 2010/01/02 01:00:00, which shows that the
        // upload time was cleared.
        assertTrue(seen.toString().contains("\n0990101_8|2010/01/01 15:00:00|1|測試員|班報結帳完成||"), seen.toString());
        assertTrue(seen.toString().contains("\n0990101_9|2010/01/01 23:00:00|1|測試員|班報結帳完成||"), seen.toString());
        // a shift's upload clears its date's upload too
        assertEquals("", value(rep, "select up_time from d_ns_date where date='0990101'"));
        // seen still holds the B11 text, so the B12 checks search both; each expected row is its
        // date followed directly by an empty cell.
        run("B12", "上傳總部日報記錄瀏覽(範例專用)", "d_ns_date", check("日報重新上傳(勾選)", "0990102", "0990103").andThen(read(seen)), "提示視窗", close);
        assertTrue(seen.toString().contains("\n0990102||") && seen.toString().contains("\n0990103||"), seen.toString());
    }

    @Test
    void p04ShowsTheEditTrailThatTheShiftEditsWrite() throws Exception {
        // Only this shift's trail rows are removed, so the one saved below is the only row for
        // 0990101_9.
        sql(Bootstrap.reportConnection, "delete from s_shift_record where item_id='0990101_9'");
        // The expected trail row ends with 測試員, the value put into exportFieldB here, in its 編輯員工
        // column.
        Bootstrap.settings.exportFieldB = "測試員";
        DbUtil.saveShiftRecord("交易主檔", "修改", "0990101_9", "01", "3", "2010/01/01 10:00:00", "金額", "100", "120");
        StringBuilder seen = new StringBuilder();
        run("P04", "資料編輯軌跡記錄查詢表", "s_shift_record", read(seen));
        assertTrue(seen.toString().contains("|資料檔|動作|班別|島別|槍號|交易時間|欄位|原值|新值|編輯員工|"), seen.toString());
        assertTrue(seen.toString().contains("|交易主檔|修改|0990101_9|01|3|2010/01/01 10:00:00|金額|100|120|測試員|"), seen.toString());
    }

    @Test
    void i03AndI04MoveTheCheckedStaff() throws Exception {
        Connection arc = Bootstrap.archiveConnection;
        // Station T0021 starts with one active employee carrying sid, job_title and wshift, and
        // one former employee who has only a name.
        sql(arc, "delete from m_employee_l where station_id='T0021'", "delete from m_employee_q where station_id='T0021'",
                "insert into m_employee_l (station_id,id,name,sid,job_title,wshift) values ('T0021','T210000001','測試在職','1','站長','0')",
                "insert into m_employee_q (station_id,id,name) values ('T0021','T210000003','測試離職')");
        StringBuilder seen = new StringBuilder();
        // Checking the T0021 rows moves the active employee across, so afterwards m_employee_q
        // holds both ids.
        run("I03", "在職員工編輯作業", "m_employee_l", check("轉離職員工", "T0021").andThen(read(seen)));
        assertEquals("T210000001,T210000003", value(arc, "select string_agg(id, ',' order by id) from m_employee_q where station_id='T0021'"));
        run("I04", "離職員工編輯作業", "m_employee_q", check("轉在職員工", "T0021").andThen(read(seen)));
        assertEquals("T210000001,T210000003", value(arc, "select string_agg(id, ',' order by id) from m_employee_l where station_id='T0021'"));
        // The employee moved back keeps the sid, job_title and wshift written at the start, after
        // passing through m_employee_q.
        assertEquals("測試在職|1|站長|0", value(arc, "select name||'|'||sid||'|'||job_title||'|'||wshift from m_employee_l where id='T210000001'"));
        // both tables were read again after the move
        assertFalse(seen.toString().contains("\nT0021|"), seen.toString());
    }

    // 刪除 asks the admin prompt (an editor's password) and the question 詢問視窗, then deletes the checked rows
    @Test
    void i03DeletesTheCheckedStaff() throws Exception {
        Connection arc = Bootstrap.archiveConnection;
        // Writes an operator with editor set to '是' and password pw926, for the admin prompt to
        // accept.
        sql(Bootstrap.reportConnection, "delete from s_operator where id='T926'",
                "insert into s_operator (id,name,grade,password,editor) values ('T926','測試管理','1','pw926','是')");
        sql(arc, "delete from m_employee_l where station_id='T0026'",
                "insert into m_employee_l (station_id,id,name) values ('T0026','T260000001','測試甲'),('T0026','T260000002','測試乙')");
        // An empty noteBuffer means no editor is signed in, so pressing 刪除 brings up the admin
        // prompt.
        Bootstrap.settings.noteBuffer = "";
        // The prompt's second and third Text fields take the operator id and the password. The
        // final m_employee_l pair matches the editor window already held in seen and closes it.
        run("I03", "在職員工編輯作業", "m_employee_l", check("刪除", "T0026"), "請輸入管理員通行碼", (Consumer<Shell>) s -> {
            java.util.List<Text> fields = OwnerWindowDriver.find(s, Text.class);
            fields.get(1).setText("T926");
            fields.get(2).setText("pw926");
            OwnerWindowDriver.click(s, "登錄");
        }, "詢問視窗", (Consumer<Shell>) s -> OwnerWindowDriver.click(s, "Yes(是)"), "m_employee_l", close);
        // Cleared again so that whatever the sign-in left there does not carry over to other
        // tests.
        Bootstrap.settings.noteBuffer = "";
        assertEquals("0", value(arc, "select count(*) from m_employee_l where station_id='T0026'"));
    }

    @Test
    void i14PrintsTheHoursOfEveryEmployeeOfTheMonth() throws Exception {
        Connection arc = Bootstrap.archiveConnection;
        // Station T0021 is reset in all four tables, then given one employee for month 201001 with
        // a single day's row: seq 5, 7.5 hours.
        sql(arc, "delete from m_salary_date where station_id='T0021'", "delete from m_salary_date_detl where station_id='T0021'",
                "delete from m_employee_l where station_id='T0021'", "delete from m_employee_q where station_id='T0021'",
                "insert into m_employee_l (station_id,id,name) values ('T0021','T210000002','TESTHR')",
                "insert into m_salary_date (station_id,month,id,name) values ('T0021','201001','T210000002','TESTHR')",
                "insert into m_salary_date_detl (station_id,month,id,seq,hour) values ('T0021','201001','T210000002',5,7.5)");
        // The condition window takes the station and the month, and the first row of the selection
        // window is chosen.
        run("I14", "員工打卡時數查詢表", "條件輸入視窗", type("T0021", "201001"), "選擇視窗", (Consumer<Shell>) s -> {
            OwnerWindowDriver.find(s, Table.class).get(0).setSelection(0);
            OwnerWindowDriver.click(s, "確認");
        });
        // The file name joins station, entry and month, here T0021_I14_201001.pdf, inside the
        // report directory.
        String path = Bootstrap.settings.getReportDir() + "T0021_I14_201001.pdf";
        PdfReader reader = new PdfReader(path);
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text.contains("TESTHR"), text);
        assertTrue(text.contains("7.5"), text);
    }

    // 上班時間(卡片式): a day on which the first card's employee has no row leaves that card blank
    @Test
    void i14CardsPutADaysTimesOnTheirOwnEmployee() throws Exception {
        Connection arc = Bootstrap.archiveConnection;
        // Writes two employees for 201001; only the second has a day's row, seq 5, from 07:31 to
        // 16:31.
        sql(arc, "delete from m_salary_date where station_id='T0022'", "delete from m_salary_date_detl where station_id='T0022'",
                "insert into m_salary_date (station_id,month,id) values ('T0022','201001','T220000001'),('T0022','201001','T220000002')",
                "insert into m_salary_date_detl (station_id,month,id,seq,up_time1,down_time1) values ('T0022','201001','T220000002',5,'07:31','16:31')");
        run("I14", "員工打卡時數查詢表", "條件輸入視窗", type("T0022", "201001"), "選擇視窗", (Consumer<Shell>) s -> {
            // Row 2 of the selection window is the card choice this test is about.
            OwnerWindowDriver.find(s, Table.class).get(0).setSelection(2);
            OwnerWindowDriver.click(s, "確認");
        });
        PdfReader reader = new PdfReader(Bootstrap.settings.getReportDir() + "T0022_I14_201001.pdf");
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // The rows are deleted before the assertion, so a failed check still leaves station T0022
        // empty.
        sql(arc, "delete from m_salary_date where station_id='T0022'", "delete from m_salary_date_detl where station_id='T0022'");
        // The day's in and out times must appear in the card text, which shows that the second
        // employee's row was printed and not left blank like the first card.
        assertTrue(text.contains("05 05 07:31 16:31"), text);
    }
}
