/*
 * Seeds rows keyed by T902 into three databases, builds the main window's panel and signs that
 * operator in once, then has each test press one panel button through press. press answers each
 * dialog the job opens from a timer that keeps rescheduling itself, and returns the text of the
 * job's last window. The timer runs inside the event loop that the button's handler keeps turning.
 * The panel and MainFrame's static display and shell are shared by every test, so all tests use
 * the same signed-in window. end disposes that window and deletes the seeded rows, along with rows
 * that single tests insert.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.export.AppContext;
import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.OwnerWindowDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's buttons other than the lettered menus, pressed on the panel behind the licence gate
 * (built as StationStatusPanelStartTest builds it, after Bootstrap's connectors are up, as MainFrame.main
 * does) once an operator has signed in. Each job's dialogs are answered from a timer inside the job's own
 * event loop; the window it opens is read and closed, which lets the button's handler return.
 */
class StationStatusPanelButtonsTest {

    /**
     * Set once by openSignedIn and read by every test.
     */
    static StationStatusPanel panel;
    /**
     * The current year-month rounded by DataUtil.roundToBimonth; it names the invoice table
     * inv<period>_x and prefixes the title that fuelRowEditOpensTheRowsInvoiceRanges expects.
     */
    static String period = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());

    /**
     * Connects as user sa to a PostgreSQL database on this machine; port picks the server, 5432
     * for report_data and inv_data and 16888 for pos_data.
     */
    static Connection connect(int port, String db) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/" + db, "sa", "");
    }

    /**
     * Statements run in order on one connection that is closed afterwards; the first one that
     * fails throws and the rest are skipped, while earlier ones stay applied under JDBC's default
     * auto-commit.
     */
    static void sql(int port, String db, String... statements) throws Exception {
        try (Connection cn = connect(port, db); Statement st = cn.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    /**
     * Each insert follows a delete of the same key, so a row left by an interrupted run cannot
     * make the insert fail on a duplicate key.
     */
    @BeforeAll
    static void start() throws Exception {
        // Operator T902 with password pw902 is used by the sign-in and by admin; product T902 at
        // price 55 is the row couponButtonOpensThePromoItems expects as "T902|測試咖啡|55|".
        sql(5432, "report_data", "delete from s_operator where id='T902'",
                "insert into s_operator (id,name,grade,password,editor) values ('T902','按鈕員','1','pw902','是')",
                "delete from d_other_prd where id='T902'",
                "insert into d_other_prd (id,name,price,exg_void) values ('T902','測試咖啡',55,0)");
        // make_period_tables is called before the insert into inv<period>_x, which needs that
        // table to exist; invoice ZZ90200001 with carrier /T902ABC and status 1 is what the search
        // test looks up.
        sql(5432, "inv_data", "delete from s_system where id='T902'",
                "insert into s_system (id,set_name,set_value) values ('T902','島號01','01@02@第一島')",
                "select make_period_tables('" + period + "')",
                "delete from inv" + period + "_x where invoice='ZZ90200001'",
                "insert into inv" + period + "_x (invoice,carrier_id1,up_status) values ('ZZ90200001','/T902ABC','1')");
        // The set_system row appears in the system parameter window as "按鈕測試|902|", and shift
        // 115_T902 is the row the shift upload report must list.
        sql(16888, "pos_data", "delete from set_system where set_id='T902'",
                "insert into set_system (set_id,set_seq,set_name,set_value) values ('T902','1','按鈕測試','902')",
                "delete from shift_mark where shift='115_T902'",
                "insert into shift_mark (shift,times,status) values ('115_T902',2,'Y')");
        // Signing in once here means every test starts with the menus already enabled.
        openSignedIn("T902", "pw902");
    }

    /** Starts Bootstrap's connectors and the main window's panel as MainFrame does, and signs the operator in. */
    static void openSignedIn(String id, String password) throws Exception {
        // Bootstrap runs on its own thread; this waits up to 60 s, in 200 ms sleeps, for both its
        // temp and main connections, and goes on even if they never appear, leaving the final
        // assertion to fail.
        new Thread(new Bootstrap()).start();
        long until = System.currentTimeMillis() + 60000;
        while ((Bootstrap.getTempConnection() == null || Bootstrap.getMainConnection() == null) && System.currentTimeMillis() < until)
            Thread.sleep(200);
        // MainFrame.display, cursor and shell are statics, so this class and
        // StationStatusPanelStartTest share them within one JVM; each sets them afresh before
        // building its panel.
        Bootstrap.displayState.loadImages();
        AppContext.shared.init();
        MainFrame.display = org.eclipse.swt.widgets.Display.getDefault();
        MainFrame.cursor = new Cursor(MainFrame.display, SWT.CURSOR_HAND);
        MainFrame.shell = new Shell(SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
        MainFrame.shell.setBounds(0, 0, 1280, 1000);
        MainFrame.shell.setLayout(new GridLayout(1, false));
        panel = new StationStatusPanel(MainFrame.shell, SWT.BORDER);
        panel.setLayout(new GridLayout(1, false));
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Marks the start-up activation check as passed, as StationStatusPanelStartTest describes.
        panel.setStationCode(true);
        MainFrame.shell.open();
        // the operator's sign-in (SyncTask) that the panel asks for once report_data answers; tried again
        // while its dialog stays open, and the dialog closed after 90 s
        final long signInUntil = System.currentTimeMillis() + 90000;
        // Each run looks for the sign-in dialog: before signInUntil it fills station code, account
        // and password and presses 登錄, and after that it closes the dialog.
        MainFrame.display.timerExec(300, new Runnable() {
            public void run() {
                Shell dialog = StationStatusPanelStartTest.shell("操作人員登錄");
                if (dialog != null && System.currentTimeMillis() > signInUntil) dialog.close();
                else if (dialog != null) typeAndPress(dialog, "登錄", "AAA01", id, password);
                // A run is scheduled again after 2 s only while setupButton is still disabled and
                // at most 5 s past signInUntil, so a failed sign-in is tried again. A run at 96 s
                // after the start stops the timer.
                if (!panel.setupButton.isEnabled() && System.currentTimeMillis() < signInUntil + 5000)
                    MainFrame.display.timerExec(2000, this);
            }
        });
        // Timers only fire inside readAndDispatch, so this thread pumps events for up to 100 s
        // until both the sales-analysis button and setupButton are enabled.
        until = System.currentTimeMillis() + 100000;
        while (!(panel.toolButtons[2].isEnabled() && panel.setupButton.isEnabled()) && System.currentTimeMillis() < until) {
            if (!MainFrame.display.readAndDispatch()) MainFrame.display.sleep();
        }
        assertTrue(panel.setupButton.isEnabled(), "no operator signed in");
    }

    @AfterAll
    static void end() throws Exception {
        // The main shell is disposed first; the later deletes also remove rows that the report
        // tests insert into shift_04_stock, product, tran_tmp and tran_detl_tmp.
        MainFrame.shell.dispose();
        sql(5432, "report_data", "delete from s_operator where id='T902'", "delete from d_other_prd where id='T902'");
        sql(5432, "inv_data", "delete from s_system where id='T902'", "delete from inv" + period + "_x where invoice='ZZ90200001'");
        sql(16888, "pos_data", "delete from set_system where set_id='T902'", "delete from shift_mark where shift='115_T902'",
                "delete from shift_04_stock where shift='115_T902'", "delete from product where product_id='T95D1'", "delete from tran_tmp where invoice='T9500001'",
                "delete from tran_detl_tmp where product_id='T95D1'");
    }

    /**
     * Collects every descendant of shell that is an instance of type, depth first, with a parent
     * listed before its own children; passing Control.class returns every widget.
     */
    static java.util.List<Control> all(Shell shell, Class<?> type) {
        java.util.List<Control> found = new ArrayList<Control>();
        StationStatusPanelStartTest.children(shell, type, found);
        return found;
    }

    /**
     * Fills the first texts.length Text fields in that depth-first order, then fires Selection on
     * the first button whose label equals button exactly. If there are fewer fields than texts,
     * get throws. The handler runs synchronously, so a button that opens a modal window returns
     * only after that window closes.
     */
    static void typeAndPress(Shell shell, String button, String... texts) {
        java.util.List<Control> fields = all(shell, Text.class);
        for (int i = 0; i < texts.length; i++) ((Text) fields.get(i)).setText(texts[i]);
        for (Control b : all(shell, Button.class))
            if (((Button) b).getText().equals(button)) {
                b.notifyListeners(SWT.Selection, new Event());
                return;
            }
        throw new AssertionError("no button " + button);
    }

    /** In a record window, picks the row whose first column is key and presses 編輯. */
    static void editRow(Shell shell, String key) {
        // Each row whose first cell equals key is selected in turn, so the last match stays
        // selected: if rows 2 and 5 match, row 5 is edited. The Selection event is sent by hand
        // because setSelection does not send one.
        Table list = (Table) all(shell, Table.class).get(0);
        for (int i = 0; i < list.getItemCount(); i++) if (list.getItem(i).getText(0).equals(key)) list.setSelection(i);
        list.notifyListeners(SWT.Selection, new Event());
        typeAndPress(shell, "編輯");
    }

    /** In a choice window, picks the 1-based row and confirms. */
    static Consumer<Shell> choose(final int row) {
        // Rows are 1-based here: choose(11) selects index 10 of the window's first table.
        return s -> {
            ((Table) all(s, Table.class).get(0)).setSelection(row - 1);
            typeAndPress(s, "確認");
        };
    }

    /**
     * Fills the window's text fields in order with texts and presses 確認.
     */
    static Consumer<Shell> type(final String... texts) {
        return s -> typeAndPress(s, "確認", texts);
    }

    /**
     * Answers the administrator password dialog with the signed-in operator's station code,
     * account and password.
     */
    static final Consumer<Shell> admin = s -> typeAndPress(s, "登錄", "AAA01", "T902", "pw902");

    /**
     * Presses the button; each (title, step) pair runs on the next shell whose title holds that text, in
     * order; the last shell is the job's window, whose text (title, labels, table rows) is returned after
     * it is closed. A job that opens none of them within a minute has its shells closed; a message box
     * (a native dialog, not among the shells) gets Escape presses after 20 s without a step.
     */
    static String press(Button button, Object... steps) {
        // seen receives the final window's text. next holds the index of the next awaited title,
        // always an even index into steps, and last holds the time of the last step taken.
        // Single-element arrays let the anonymous Runnable change them.
        final StringBuilder seen = new StringBuilder();
        final int[] next = { 0 };
        final long deadline = System.currentTimeMillis() + 60000;
        final long[] last = { System.currentTimeMillis() };
        // The timer is scheduled before the button is pressed; it then fires inside the event
        // loops of the job's own windows while notifyListeners has not yet returned.
        MainFrame.display.timerExec(300, new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                // Once every step has run, the timer stops rescheduling; with no steps, as in
                // liveInfoButtonShowsTheIslandAndSalesTabs, its first run stops it.
                if (next[0] >= steps.length) return;
                // After a minute every shell but the main one is disposed and the timer stops, so
                // the handler can return and the assertion below reports the shortfall.
                if (System.currentTimeMillis() > deadline) {
                    for (Shell s : MainFrame.display.getShells()) if (s != MainFrame.shell) s.dispose();
                    return;
                }
                // After 20 s without a matched step, Escape is pressed on every 300 ms tick, for a
                // native message box that getShells does not list.
                if (System.currentTimeMillis() - last[0] > 20000) {
                    OwnerWindowDriver.pressEscape(MainFrame.display);
                }
                // Of the visible, undisposed shells whose title contains the awaited text, the
                // last one in getShells order is taken.
                Shell shell = null;
                for (Shell s : MainFrame.display.getShells())
                    if (!s.isDisposed() && s.isVisible() && s.getText().contains((String) steps[next[0]])) shell = s;
                if (shell != null) {
                    Consumer<Shell> step = (Consumer<Shell>) steps[next[0] + 1];
                    // next advances before the step runs, because the step may open the next
                    // window in a nested modal loop where this timer fires again and must already
                    // wait for the following title.
                    next[0] += 2;
                    last[0] = System.currentTimeMillis();
                    // The text is read before the step, because close disposes the shell's
                    // widgets.
                    if (next[0] >= steps.length) seen.append(text(shell));
                    step.accept(shell);
                }
                MainFrame.display.timerExec(300, this);
            }
        });
        // Returns only after the handler does, once the job's windows are closed.
        button.notifyListeners(SWT.Selection, new Event());
        // Passes only if every title in steps was matched.
        assertEquals(steps.length, next[0], "opened only: " + seen);
        return seen.toString();
    }

    /**
     * Produces the title, then one line per Label, and for each Table one line per row with every
     * cell followed by "|". A row with cells 115_T902 and A gives "115_T902|A|". A table with no
     * columns still yields the first cell, because of the max(1, ...).
     */
    static String text(Shell shell) {
        StringBuilder t = new StringBuilder(shell.getText()).append('\n');
        for (Control c : all(shell, Control.class)) {
            if (c instanceof Label) t.append(((Label) c).getText()).append('\n');
            if (c instanceof Table)
                for (TableItem item : ((Table) c).getItems()) {
                    for (int k = 0; k < Math.max(1, ((Table) c).getColumnCount()); k++) t.append(item.getText(k)).append('|');
                    t.append('\n');
                }
        }
        return t.toString();
    }

    /**
     * Closing the job's window ends its loop, so the button's handler returns.
     */
    static final Consumer<Shell> close = s -> s.close();

    @Test
    void liveInfoButtonShowsTheIslandAndSalesTabs() {
        // The button toggles both tab sets, so the check compares against the state before the
        // press and does not depend on test order.
        boolean shown = panel.fuelTabs.getVisible();
        press(panel.toolButtons[0]);
        assertEquals(!shown, panel.fuelTabs.getVisible());
        assertEquals(!shown, panel.salesTabs.getVisible());
        assertEquals("01", panel.fuelLabels[0][0].getText());
    }

    @Test
    void salesAnalysisButtonOpensTheLiveSalesTable() {
        // The title comes first in text, so the window title must begin with the table name
        // d_ns_product and "|".
        String window = press(panel.toolButtons[2], "即時銷售分析表", close);
        assertTrue(window.startsWith("d_ns_product|"), window);
    }

    @Test
    void fuelRowEditOpensTheRowsInvoiceRanges() {
        // Expects the title to read period, 配號明細表 and then 01島02面, the same 01 and 02 that open
        // the seeded 島號01 setting.
        String window = press(panel.fuelEditButtons[0], "配號明細表", close);
        assertTrue(window.startsWith(period + " 配號明細表01島02面"), window);
    }

    @Test
    void searchButtonShowsTheInvoiceFound() {
        // The condition window takes period and invoice number; the 提示視窗 that follows shows the
        // seeded invoice's carrier and upload status.
        String box = press(panel.searchButton, "條件輸入視窗", type(period, "ZZ90200001"), "提示視窗", close);
        assertTrue(box.contains("載具號碼 /T902ABC"), box);
        assertTrue(box.contains("上傳狀態 1"), box);
    }

    @Test
    void reportsButtonOpensTheShiftUploadStatesAndTheProductStock() throws Exception {
        // Menu entry 11 lists the shift upload states. The stock row is inserted only after that
        // report has run, and entry 5 must then list product T9P for the shift with ref3 9.75.
        String window = press(panel.oilChangeButton, "選擇視窗", choose(11), "各班上傳狀態表", close);
        assertTrue(window.contains("115_T902|"), window);
        sql(16888, "pos_data", "delete from shift_04_stock where shift='115_T902'",
                "insert into shift_04_stock (shift,product_id,qty_calc,ref3) values ('115_T902','T9P',12,9.75)");
        window = press(panel.oilChangeButton, "選擇視窗", choose(5), "商品進銷貨統計表", close);
        assertTrue(window.contains("115_T902|T9P|"), window);
        assertTrue(window.contains("9.75"), window);
    }

    @Test
    void reportsButtonShowsTheTransactionsProductNames() throws Exception {
        // The detail line's product_id T95D1 matches the product row, so the transaction window
        // must show that product's name T9甲油.
        sql(16888, "pos_data", "delete from product where product_id='T95D1'", "delete from tran_tmp where invoice='T9500001'",
                "delete from tran_detl_tmp where product_id='T95D1'",
                "insert into product(product_id,name) values('T95D1','T9甲油')",
                "insert into tran_tmp(island,gun_no,tran_time,invoice,tran_amt,real_amt,payment,an_mark,shift)"
                        + " values('95','01','2026-01-01 09:50:00','T9500001',100,100,'901','','11512121')",
                "insert into tran_detl_tmp(island,gun_no,tran_time,class,product_id,qty,price,amt)"
                        + " values('95','01','2026-01-01 09:50:00','101','T95D1',2,50,100)");
        String window = press(panel.oilChangeButton, "選擇視窗", choose(1), "交易資料瀏覽表", close);
        assertTrue(window.contains("T9甲油"), window);
    }

    @Test
    void setupButtonAsksForAnAdminThenOpensTheSystemParameters() {
        Bootstrap.settings.noteBuffer = "";
        // Entry 1 of the setup menu first asks for an administrator; admin answers with the
        // operator's credentials, and the parameter window must list the seeded set_system row.
        String window = press(panel.setupButton, "選擇視窗", choose(1), "管理員通行碼", admin, "系統管理參數設定", close);
        assertTrue(window.contains("按鈕測試|902|"), window);
    }

    @Test
    void couponButtonOpensThePromoItems() {
        Bootstrap.settings.noteBuffer = "";
        // Entry 2 of the coupon menu lists the d_other_prd rows, including the seeded product with
        // its name and price.
        String window = press(panel.couponButton, "選擇視窗", choose(2), "特定商品銷售兌換編號設定作業", close);
        assertTrue(window.contains("T902|測試咖啡|55|"), window);
    }

    @Test
    void couponButtonOpensTheCoffeeOrderTransactions() {
        // Entry 8 of the coupon menu; the window title must begin with d_other_order_tran and "|".
        String window = press(panel.couponButton, "選擇視窗", choose(8), "咖啡寄杯交易瀏覽作業", close);
        assertTrue(window.startsWith("d_other_order_tran|"), window);
    }

    @Test
    void couponButtonSavesTheEditedExchangeWithTheLinesLeft() throws Exception {
        // key is the shared start of each detail row's values, so the first row becomes
        // ('T9','<today> 00:00:09','T9E',1,'T9E1','甲').
        String time = DataUtil.getDateOffset(0) + " 00:00:09", key = "('T9','" + time + "','T9E',";
        sql(5432, "report_data", "delete from d_other_tran where island='T9'", "delete from d_other_tran_detl where island='T9'",
                "insert into d_other_tran (island,tran_time,shift) values ('T9','" + time + "','T9E')",
                "insert into d_other_tran_detl (island,tran_time,shift,seq,id,name) values " + key + "1,'T9E1','甲'),"
                        + key + "2,'T9E2','乙')," + key + "3,'T9E3','丙')");
        // the exchange picked, 編輯, its second line ticked and 刪除行, 存檔 (a 提示視窗 of a failed save is closed after 5 s)
        press(panel.couponButton, "選擇視窗", choose(3), "兌換交易瀏覽", (Consumer<Shell>) s -> {
            // Selects the T9 exchange and opens it for editing; item 1 of the second table, seq 2
            // with id T9E2, is ticked for deletion.
            editRow(s, "T9");
            ((Table) all(s, Table.class).get(1)).getItem(1).setChecked(true);
            typeAndPress(s, "刪除行");
            // Scheduled before 存檔, because a failure message opened by the save blocks the handler
            // until something closes it.
            MainFrame.display.timerExec(5000, () -> { if (StationStatusPanelStartTest.shell("提示視窗") != null) StationStatusPanelStartTest.shell("提示視窗").close(); });
            typeAndPress(s, "存檔");
            s.close();
        });
        // After line seq 2 is deleted, the saved lines must be renumbered: T9E1 keeps seq 1 and
        // T9E3 becomes seq 2, giving "1T9E1,2T9E3".
        try (Connection cn = connect(5432, "report_data"); java.sql.ResultSet rs = cn.createStatement().executeQuery(
                "select string_agg(seq || id, ',' order by seq) from d_other_tran_detl where island='T9'")) {
            assertTrue(rs.next());
            assertEquals("1T9E1,2T9E3", rs.getString(1));
        }
    }

    @Test
    void selfServiceButtonOpensTheStoredValueCards() throws Exception {
        // Set to the station code typed at sign-in for this test only; the finally block clears it
        // again so that later tests run without it.
        Bootstrap.settings.stationListF = "AAA01";
        try {
            long until = System.currentTimeMillis() + 30000;
            while (Bootstrap.getPlaceholderConnection() == null && System.currentTimeMillis() < until) Thread.sleep(200);
            assertNotNull(Bootstrap.getPlaceholderConnection());
            // Entry 7 of the self-service menu opens the stored-value card editor, and its table
            // must show a 卡號 column.
            String window = press(panel.selfServiceButton, "選擇視窗", choose(7), "儲值卡編號編輯作業", close);
            assertTrue(window.contains("卡號|"), window);
        } finally {
            Bootstrap.settings.stationListF = "";
        }
    }
}
