/*
 * Seeds two rows in each table behind the setup button's items and the self-service cloud items,
 * signs in as T918, and checks each editor's window text for both rows. setup goes through the
 * item choice and the 管理員通行碼 window before the titled editor; cloud items go through 請選擇. setting
 * switches a station list in the live settings for one test, and FORMOSA and CLOUD hold the
 * deletes run both before seeding and at the end.
 */
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.Bootstrap;
import app.report.SystemSettings;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table editors of the setup button (3S 泵島刷卡機機型, the eight 台塑 items) and of the self-service
 * button's cloud files, pressed on the panel started and signed in as StationStatusPanelButtonsTest does it,
 * each on two rows the test writes. formosa_stations and feng_stations list the station only while their
 * test runs, as assistWeb.ini would.
 */
class SetupTablesTest {

    static StationStatusPanel panel;
    /**
     * Fills the 管理員通行碼 window with AAA01, T918 and pw918 and presses 登錄; T918 is the operator
     * start inserts.
     */
    static final Consumer<Shell> admin = s -> StationStatusPanelButtonsTest.typeAndPress(s, "登錄", "AAA01", "T918", "pw918");

    /**
     * Deletes by the test's keys only, run before the inserts and again in end.
     */
    static final String[] FORMOSA = { "delete from shift where shift in (91,92)", "delete from tankdata where tank like '9_'",
            "delete from set_island where island='91'", "delete from product where product_id like 'T918_'",
            "delete from tankrecv where tank like '9_'", "delete from tradedat where tradeno like 'T918__'",
            "delete from v_op01 where card_no='OP918'", "delete from chgegiftd where card_no='F918'" };
    static final String[] CLOUD = { "delete from d_prd where id like 'T918_'", "delete from f_other_prd where id like 'T918_'",
            "delete from f_wash where wid like 'T918_'" };

    /** A station list of assistWeb.ini, put into Bootstrap.settings' settings and its station flags recomputed. */
    static void setting(String key, String value) throws Exception {
        // The field named ini is read by reflection and cast to Properties; refreshStationFlags
        // then recomputes the flags from it without reading the file again.
        Field ini = SystemSettings.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ((Properties) ini.get(Bootstrap.settings)).setProperty(key, value);
        Bootstrap.settings.refreshStationFlags();
    }

    @BeforeAll
    static void start() throws Exception {
        StationStatusPanelButtonsTest.sql(5432, "report_data", "delete from s_operator where id='T918'",
                "insert into s_operator (id,name,grade,password,editor) values ('T918','設定員','1','pw918','是')");
        StationStatusPanelButtonsTest.sql(16888, "pos_data", "delete from set_machine where island in ('97','98')",
                "insert into set_machine (island,machine,mark) values ('97','機型A','北側'),('98','機型B','南側')");
        StationStatusPanelButtonsTest.sql(5432, "formosa_data", FORMOSA);
        StationStatusPanelButtonsTest.sql(5432, "formosa_data",
                "insert into shift (shift,shift_name,begin_time,end_time) values (91,'測試早班','06:00','14:00'),(92,'測試晚班','14:00','22:00')",
                "insert into tankdata (tank,product_id,product_name,volume) values ('91','T918A','測試九五',1200.5),('92','T918B','測試柴油',800)",
                "insert into set_island (island,gun_no,product_id,tank) values ('91','01','T918A','91'),('91','02','T918B','92')",
                "insert into product (product_id,product_name,class,price) values ('T918A','測試九五','101',30.5),('T918B','測試柴油','101',28)",
                "insert into tankrecv (recv_time,tank,product_id,qty) values ('2025/12/01 08:00:00','91','T918A',5000),('2025/12/01 09:00:00','92','T918B',3000)",
                "insert into tradedat (saledate,shiftnum,tradeno,product_id,qty,amt) values ('1151201','1','T91801','T918A',10,305),('1151201','1','T91802','T918B',20,560)",
                "insert into v_op01 (tran_time,card_no,product_id,product_name,qty,points) values ('2025/12/01 10:00:00','OP918','T918A','OP贈品一',1,100),('2025/12/01 11:00:00','OP918','T918B','OP贈品二',2,200)",
                "insert into chgegiftd (tran_time,card_no,gift_id,gift_name,qty,points) values ('2025/12/01 10:00:00','F918','T918A','F卡贈品一',1,50),('2025/12/01 11:00:00','F918','T918B','F卡贈品二',1,80)");
        StationStatusPanelButtonsTest.sql(5432, "xdata", CLOUD);
        StationStatusPanelButtonsTest.sql(5432, "xdata",
                "insert into d_prd (id,name,barcode,price) values ('T918A','雲端飲料','4710001',25),('T918B','雲端餅乾','4710002',30)",
                "insert into f_other_prd (id,name,price) values ('T918A','雲端拿鐵',55),('T918B','雲端美式',45)",
                "insert into f_wash (wid,wname,price) values ('T918A','標準洗車',150),('T918B','精緻洗車',300)");
        // Sign-in follows the seeding; panel is the instance every test presses.
        StationStatusPanelButtonsTest.openSignedIn("T918", "pw918");
        panel = StationStatusPanelButtonsTest.panel;
    }

    @AfterAll
    static void end() throws Exception {
        MainFrame.shell.dispose();
        StationStatusPanelButtonsTest.sql(5432, "report_data", "delete from s_operator where id='T918'");
        StationStatusPanelButtonsTest.sql(16888, "pos_data", "delete from set_machine where island in ('97','98')");
        StationStatusPanelButtonsTest.sql(5432, "formosa_data", FORMOSA);
        StationStatusPanelButtonsTest.sql(5432, "xdata", CLOUD);
    }

    static String setup(int item, String title) {
        Bootstrap.settings.noteBuffer = "";
        // Item chosen, password window answered by admin, then the titled editor closed; the
        // returned text holds its rows with cells joined by '|'.
        return StationStatusPanelButtonsTest.press(panel.setupButton, "選擇視窗", StationStatusPanelButtonsTest.choose(item), "管理員通行碼", admin, title,
                StationStatusPanelButtonsTest.close);
    }

    @Test
    void setupItem15OpensTheIslandCardMachineModels() {
        String window = setup(15, "泵島刷卡機機型設定作業★ | ");
        // The text begins with the table name, then each seeded row as island|machine|mark.
        assertTrue(window.startsWith("set_machine|") && window.contains("97|機型A|北側|") && window.contains("98|機型B|南側|"), window);
    }

    @Test
    void formosaSetupItemsOpenTheFormosaTables() throws Exception {
        setting("formosa_stations", "AAA01");
        try {
            long until = System.currentTimeMillis() + 30000;
            while (Bootstrap.getInventoryConnection() == null && System.currentTimeMillis() < until) Thread.sleep(200);
            assertNotNull(Bootstrap.getInventoryConnection(), "formosa_data not connected");
            // Each entry is a window title and one fragment of each seeded row; entry i is setup
            // item i + 1, so 交班時間查詢作業 is item 1.
            String[][] items = { { "交班時間查詢作業◆ | ", "91|測試早班|06:00|14:00|", "92|測試晚班|" }, { "油槽即時庫存查詢作業◆ | ", "91|T918A|測試九五|", "92|T918B|" },
                    { "各島油槍油品設定查詢作業◆ | ", "91|01|T918A|91|", "91|02|T918B|92|" }, { "產品基本資料查詢作業◆ | ", "T918A|測試九五|101|0|", "T918B|測試柴油|" },
                    { "油槽進油查詢作業◆ | ", "2025/12/01 08:00:00||91|T918A|", "2025/12/01 09:00:00||92|" },
                    { "交易明細資料檔◆ | ", "1151201|1|T91801||||T918A|", "1151201|1|T91802|" },
                    { "OP兌換明細資料檔◆ | ", "2025/12/01 10:00:00||OP918|T918A|OP贈品一|1|100|", "OP918|T918B|OP贈品二|2|200|" },
                    { "F卡兌換明細資料檔◆ | ", "F918|T918A|F卡贈品一|1|50|", "F918|T918B|F卡贈品二|1|80|" } };
            for (int i = 0; i < items.length; i++) {
                String window = setup(i + 1, items[i][0]);
                assertTrue(window.contains(items[i][1]) && window.contains(items[i][2]), window);
            }
        } finally {
            setting("formosa_stations", "");
        }
    }

    @Test
    void cloudItemsOpenTheCloudFiles() throws Exception {
        setting("feng_stations", "AAA01");
        try {
            // Each entry: the table name the window text starts with, the title, and one fragment
            // per seeded row; entries 1 and 2 share 雲端商品檔 and are told apart by the table name.
            String[][] items = { { "d_prd", "雲端商品檔 | ", "T918A|雲端飲料|", "T918B|雲端餅乾|" }, { "f_other_prd", "雲端商品檔 | ", "T918A|雲端拿鐵|55|0|", "T918B|雲端美式|45|0|" },
                    { "f_wash", "雲端洗車檔 | ", "T918A|標準洗車|150|", "T918B|精緻洗車|300|" } };
            // in 雲端商品檔: T918A selected, 編輯, its 售價 typed, 存檔
            Consumer<Shell> edit = s -> {
                StationStatusPanelButtonsTest.editRow(s, "T918A");
                java.util.List<Control> c = StationStatusPanelButtonsTest.all(s, Control.class);
                // The Text filled is the control right after the 售價 label in all's order.
                for (int i = 0; i < c.size(); i++) if (c.get(i) instanceof Label && ((Label) c.get(i)).getText().equals("售價")) ((Text) c.get(i + 1)).setText("28");
                StationStatusPanelButtonsTest.typeAndPress(s, "存檔");
                s.close();
            };
            for (int i = 0; i < items.length; i++) {
                String window = StationStatusPanelButtonsTest.press(panel.selfServiceButton, "請選擇", StationStatusPanelButtonsTest.choose(i + 1), items[i][1],
                        i == 0 ? edit : StationStatusPanelButtonsTest.close);
                assertTrue(window.startsWith(items[i][0] + "|") && window.contains(items[i][2]) && window.contains(items[i][3]), window);
            }
            try (java.sql.Connection xdata = StationStatusPanelButtonsTest.connect(5432, "xdata"); java.sql.ResultSet rs = xdata.createStatement()
                    .executeQuery("select price::int, length(modify_time) from d_prd where id='T918A'")) {
                // price::int must read 28 after the save, and modify_time must be 19 characters,
                // the length of a full date and time such as 2025/12/01 10:00:00.
                assertTrue(rs.next() && rs.getInt(1) == 28 && rs.getInt(2) == 19, "T918A not saved");
            }
        } finally {
            // Put back even when an assert fails, so other tests do not see the station listed.
            setting("feng_stations", "");
        }
    }
}
