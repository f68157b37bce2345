/*
 * Shared setup opens one visible main shell and four connections: report_data and inv_data on
 * 5432, pos_data on 16888 and rfid_data on 25432. It also sets PDF export, makes a temporary
 * directory, and seeds two April 2010 sales and customer T01, which several tests reuse. Each test
 * seeds its own rows, constructs the client synchronously, and checks the PDF text with pdf and
 * has, the chart rows, or SQL. dispatchedDuring checks that a client leaves the UI loop running,
 * and teardown closes everything through Bootstrap.closeAllConnections.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * One report family a test: the client dialog that sends the d_report job is constructed as the menu
 * dispatcher (or the window that opens it) constructs it, on rows the test writes in ROC year 099,
 * and the report-job worker that scripts/test.sh starts answers it. The PDF's text, the chart rows
 * or the tables the job changes are checked.
 */
class ReportJobClientsTest {

    /**
     * Shared state set up once in open() and used by every test.
     */
    static Display display;
    static Shell main;
    static Connection rep, pos, inv, rfid;
    static File dir;

    @BeforeAll
    static void open() throws Exception {
        display = Display.getDefault();
        main = new Shell(display);
        // Every client dialog is constructed on this open shell.
        main.open();
        Bootstrap.reportConnection = rep = MenuDispatchTest.connect(5432, "report_data");
        Bootstrap.tempConnection = inv = MenuDispatchTest.connect(5432, "inv_data");
        Bootstrap.mainConnection = pos = MenuDispatchTest.connect(16888, "pos_data");
        Bootstrap.stockConnection = rfid = MenuDispatchTest.connect(25432, "rfid_data");
        // Makes the clients write PDF files, which pdf() reads back with iText.
        Bootstrap.settings.exportFormat = "pdf";
        // path() places each report as name.pdf inside this directory.
        dir = Files.createTempDirectory("reportjobs").toFile();
        // A DO block with perform runs make_period_tables and discards its result. The seeded
        // sales are 300 in mode '1' at 08:10 and 700 in mode '5' at 09:20 for T01; the customer
        // chart, the self-service chart, the self-service detail, the daily report (300+700=1000)
        // and the receivables report all read them.
        MenuDispatchTest.sql(rep, "do $$ begin perform make_period_tables('09904'); end $$",
                "delete from d_tran_09904 where shift like '0990402%'",
                "insert into d_tran_09904 (shift,island,gun_no,tran_time,tran_amt,real_amt,payment,tran_mode,cust_id,void) values"
                        + " ('0990402_1','01','01','2010/04/02 08:10:00',300,300,'931','1','',0),"
                        + " ('0990402_1','01','02','2010/04/02 09:20:00',700,700,'903','5','T01',0)",
                "delete from d_customer where cust_id='T01'", "insert into d_customer (cust_id,s_name) values ('T01','測試客戶')");
    }

    @AfterAll
    static void close() {
        Bootstrap.closeAllConnections();
        main.dispose();
    }

    static String path(String name) {
        return new File(dir, name + ".pdf").getPath();
    }

    /** The text of every page of the PDF the client wrote. */
    static String pdf(String path) throws Exception {
        assertTrue(new File(path).exists(), "no PDF was written: " + path);
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        reader.close();
        return text.toString();
    }

    static void has(String text, String... parts) {
        // The failure message shows the missing part together with the whole text.
        for (String part : parts) assertTrue(text.contains(part), "no \"" + part + "\" in:\n" + text);
    }

    static List<String> chartRows() {
        List<String> out = new ArrayList<String>();
        // Each row of Bootstrap.sessionLog.rows is a String[] joined with '|'; for example
        // {"09903","100","50"} becomes "09903|100|50".
        for (Object row : (Vector) Bootstrap.sessionLog.rows) out.add(String.join("|", (String[]) row));
        return out;
    }

    /** True when a UI timer 300 ms on fired before the dialog returned: its job left the event loop free. */
    static boolean dispatchedDuring(Runnable dialog) {
        boolean[] ran = { false };
        Runnable timer = () -> ran[0] = true;
        // The timer is set before the dialog is constructed; it can only fire if the dialog's work
        // lets the loop dispatch within 300 ms.
        display.timerExec(300, timer);
        dialog.run();
        // Cancels the timer if it has not fired, so it cannot fire during a later test.
        display.timerExec(-1, timer);
        return ran[0];
    }

    // B03 查班報 (ProgressWindow, d_cmn_detail_1 with the letters A: 主報表)
    @Test
    void shiftAnalysisShowsTheShiftsItemsByIsland() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_cmn where shift='0990105_1'",
                "insert into d_cmn (shift,island,amt_gun,amt_total,cash) values ('0990105_1','01',12345,12345,12345)");
        String path = path("b03");
        new ProgressWindow(main, path, 1, new String[] { "0990105_1", "A" });
        // 12345 is the amt_gun value seeded for island 01.
        has(pdf(path), "班報分析表", "A 主油金額", "12345");
    }

    // 建班報 (RecordStore.runReportBatch, d_cmn_create): the worker builds d_gun_shift and d_cmn
    @Test
    void shiftBuildMakesTheGunAndIslandRowsFromTheMeterTotals() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_gun_shift where island='07' and gun_no='71'", "delete from d_cmn where shift='0990106_1'");
        MenuDispatchTest.sql(pos, "delete from gun_total where island='07' and gun_no='71'",
                "insert into gun_total (island,gun_no,shift,amt_num,vol_num) values ('07','71','0990106_0',4000,160),('07','71','0990106_1',5000,200)");
        Shell shell = new Shell(main);
        // Runs the batch to completion, with its progress bar on a throwaway shell.
        RecordStore.runReportBatch("d_cmn_create", new String[] { "0990106_1" }, new ProgressBar(shell, SWT.HORIZONTAL));
        shell.dispose();
        ResultSet rs = rep.createStatement().executeQuery("select g.amt_real,g.vol_real,c.amt_gun,c.cash from d_gun_shift g join d_cmn c on c.shift=g.shift and c.island=g.island where g.shift='0990106_1' and g.island='07'");
        assertTrue(rs.next(), "no d_gun_shift and d_cmn rows for the shift");
        assertArrayEquals(new double[] { 1000, 40, 1000, 1000 }, new double[] { rs.getDouble(1), rs.getDouble(2), rs.getDouble(3), rs.getDouble(4) });
    }

    // C09 重建管制表 (ReportDialog2 type 0, d_tank_mt {startYm, endYm, fromTank, toTank})
    @Test
    void tankControlRebuildWritesTheMonthsDailyBalance() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_tank_st where shift like '0990%'",
                "insert into d_tank_st (shift,tank1) values ('0990131_3',5000),('0990205_2',4800)",
                "delete from d_gun_shift where shift like '09902%'",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_name,vol_real,amt_real) values ('0990205_1','08','81','1','95無鉛',150,4500)");
        String path = path("mt");
        new ReportDialog2(main, path, 0, new String[] { "201002", "201002", "1", "1" });
        has(pdf(path), "油槽管制表重建", "201002");
        ResultSet rs = rep.createStatement().executeQuery("select day,oil_sale,oil_stock,oil_real,oil_diff from d_tank_mt201002 where tank='1' and day in ('00','05') order by day");
        assertTrue(rs.next());
        // Day 00 takes its stock from 0990131_3, the last gauge before February.
        assertEquals(5000, rs.getInt("oil_real"), "the opening stock is the last gauge before the month");
        assertTrue(rs.next());
        // Day 05: sale 150, book stock 5000-150=4850, gauge 4800, difference 4850-4800=50.
        assertArrayEquals(new int[] { 150, 4850, 4800, 50 }, new int[] { rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5) });
    }

    @Test
    void tankReportKeepsTheEventLoopRunning() {
        // Type 1 is given the same shift as both start and end.
        assertTrue(dispatchedDuring(() -> new ReportDialog2(main, path("tank1"), 1, new String[] { "0990205_1", "0990205_1" })));
    }

    // C09 網路申報檔 (ReportWorker3 type 3, d_tank_mt of four months from startYm): a station with ten tanks
    @Test
    void tankFilingExportKeepsEachTankApartAndChecksTheCarryOver() throws Exception {
        MenuDispatchTest.sql(rep, "do $$ begin perform make_period_tables('201101'); perform make_period_tables('201102'); end $$",
                "delete from d_tank_mt201101", "delete from d_tank_mt201102",
                "insert into d_tank_mt201101 (tank,day,oil_real) values ('1','31',5000)",
                "insert into d_tank_mt201102 (tank,day,oil_sale,oil_real) values ('1','00',0,4000),('1','01',100,3900),('10','01',7,993)");
        File csv = new File(dir, "ta.txt");
        new ReportWorker3(main, 3, csv.getPath(), new String[] { "201102", "201102", "1", "10" });
        // The file is decoded as big5, and tank 10's line is checked on its own, with its sale of
        // 7.
        has(new String(Files.readAllBytes(csv.toPath()), "big5"), ",10,地下,2011/02/25,0,01,每日記錄,0,0,7,");
        // The carry-over mismatch for tank 1 is expected in 偵錯表.html under
        // Bootstrap.settings.documentsDir.
        has(new String(Files.readAllBytes(new File(Bootstrap.settings.documentsDir + "偵錯表.html").toPath())),
                "第 1 槽 201101 期末庫存 5000 不等於 201102 期初庫存 4000");
    }

    // 重新計算庫存 of the d_tank_st editor (TableDataHelper.showProgressDialog, d_tank_st {shift-shift-}):
    // the shift's stock = the previous gauge + deliveries - sales
    @Test
    void tankStockRecalculationBooksTheShiftsStock() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_tank_st where shift like '099031%'", "insert into d_tank_st (shift,tank3) values ('0990311_0',1000)",
                "delete from d_gun_shift where shift='0990311_1'",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_name,vol_real,amt_real) values ('0990311_1','09','91','3','超級柴油',40,1120)");
        MenuDispatchTest.sql(pos, "delete from oil_change where sys_no=990311 or shift='0990311_1'",
                "insert into oil_change (sys_no,shift,target_tank,gasoline_vol) values (990311,'0990311_1','3',500)");
        app.dbview.TableDataHelper.showProgressDialog("0990311_1-");
        ResultSet rs = rep.createStatement().executeQuery("select tank3 from d_tank_st where shift='0990311_1'");
        assertTrue(rs.next(), "no d_tank_st row for the shift");
        assertEquals(1460, rs.getInt(1));
    }

    // D04 各班金額數量彙總表 (ReportProgressDialog5, d_gun_detail_3 {start, end})
    @Test
    void gunSummaryTotalsEachShiftsProducts() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_gun_shift where shift like '09901%'",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_name,vol_real,amt_real) values ('0990110_1','01','01','1','95無鉛',100.5,2965),('0990110_1','01','02','1','95無鉛',10,295)");
        String path = path("d04");
        new ReportProgressDialog5(main, path, 3, new String[] { "0990101", "0990131" });
        // Volumes 100.5+10=110.5 and amounts 2965+295=3260.
        has(pdf(path), "各班金額數量彙總表", "0990110_1", "95無鉛", "110.5", "3260");
    }

    // D15 每月銷售分析圖 (ChartProgressDialog, d_gun_chart_2): 汽油 and 柴油 litres a month
    @Test
    void gunChartSplitsGasolineAndDiesel() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_gun_shift where shift like '09903%'",
                "insert into d_gun_shift (shift,island,gun_no,tank,product_name,vol_real,amt_real) values ('0990310_1','01','01','1','95無鉛',100,2950),('0990310_1','01','02','2','超級柴油',50,1400)");
        // A fresh Vector makes sure that only this run's rows are checked.
        Bootstrap.sessionLog.rows = new Vector();
        new ChartProgressDialog(main, 2, new String[] { "0990301", "0990331" });
        // 95無鉛 contributes 100 and 超級柴油 contributes 50 for March 099.
        assertEquals(List.of("09903|100|50"), chartRows());
    }

    // E15 簽帳客戶銷售比例分析圖 (ProgressDialog2, d_cust_chart_1): 其它 and 簽帳 amounts a month
    @Test
    void customerChartSplitsChargeSales() throws Exception {
        Bootstrap.sessionLog.rows = new Vector();
        new ProgressDialog2(main, 1, new String[] { "0990401", "0990430" });
        // Reuses the shared seed: 300 with no customer and 700 for T01.
        assertEquals(List.of("09904|300|700"), chartRows());
    }

    // H05 服務與自助銷售比例分析圖 (ChartProgress, self_chart_1): 服務式 and 自助式 amounts a month
    @Test
    void selfServiceChartSplitsTheServiceModes() throws Exception {
        Bootstrap.sessionLog.rows = new Vector();
        new ChartProgress(main, 1, new String[] { "0990401", "0990430" });
        // Reuses the shared seed: 300 in mode '1' and 700 in mode '5'.
        assertEquals(List.of("09904|300|700"), chartRows());
    }

    @Test
    void selfServiceChartKeepsTheEventLoopRunning() {
        assertTrue(dispatchedDuring(() -> new ChartProgress(main, 1, new String[] { "0990401", "0990430" })));
    }

    // 特定商品銷售兌換交易分析表 (ProgressDialog4, d_other_detail_1 {startShift, endShift})
    @Test
    void promotionReportListsTheShiftsItems() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_other_tran where shift='0990405_1'", "delete from d_other_tran_detl where shift='0990405_1'",
                "insert into d_other_tran (island,tran_time,shift,amt) values ('01','2010/04/05 10:00:00','0990405_1',90)",
                "insert into d_other_tran_detl (island,tran_time,shift,seq,id,name,qty,price,amt) values ('01','2010/04/05 10:00:00','0990405_1',1,'P01','測試兌換品',3,30,90)");
        String path = path("other");
        // The shift range runs from 0990405_1 to 0990405_9.
        new ProgressDialog4(main, path, 1, new String[] { "0990405_1", "0990405_9" });
        has(pdf(path), "特定商品銷售兌換交易分析表", "測試兌換品", "90");
    }

    // 星河會員卡記錄查詢 (ProgressDialog3, d_point_detail_2 {cardNo, count})
    @Test
    void memberCardQueryListsTheCardsLastTransactions() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_point_vip_tran where card_no='99990001'",
                "insert into d_point_vip_tran (id,shift,tran_time,island,gun_no,card_no,product_name,qty,amt,point,point_total,void) values ('T1','0990405_1','2010/04/05 11:00:00','01','01','99990001','95無鉛',20,590,59,159,0)");
        String path = path("point");
        new ProgressDialog3(main, path, 2, new String[] { "99990001", "50" });
        // 590 is the sale amount and 159 the point total seeded for the card.
        has(pdf(path), "會員卡點數記錄查詢表", "99990001", "590", "159");
    }

    // M10 洗車每日銷售統計分析表 (ProgressDialog6, d_wash_detail_2 {start, end}) of the days M09 enters (ROC dates)
    @Test
    void carWashDailyReportSumsTheDay() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_wash_date where date like '09904%'",
                "insert into d_wash_date (date,seq,wid,wname,qty,price,amt) values ('0990405',1,'W1','測試洗車',2,150,300),('0990405',2,'W1','測試洗車',1,150,150)");
        String path = path("wash");
        new ProgressDialog6(main, path, 2, new String[] { "0990401", "0990430" });
        // The two rows for 0990405 add up to 300+150=450.
        has(pdf(path), "洗車每日銷售統計分析表", "測試洗車", "450");
    }

    // 每日業績統計表 (ReportProgressDialog2, d_analy_detail_2 {rocYm})
    @Test
    void dailyIslandReportCountsTheDaysSales() throws Exception {
        String path = path("analy");
        new ReportProgressDialog2(main, path, 2, new String[] { "09904" });
        // 0990402 holds both shared sales, 300+700=1000.
        has(pdf(path), "每日業績統計表", "0990402", "1000");
    }

    // O03 營業費用收支明細查詢表 (ReportProgressDialog3, d_bank_detail_1 {start, end}): O05's entries
    @Test
    void bankReportListsThePeriodsEntries() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_bank_detl where id='T1'", "delete from d_bank where id='T1'",
                "insert into d_bank (id,name) values ('T1','測試銀行')",
                "insert into d_bank_detl (id,date,seq,type,amt,check_id) values ('T1','2010/04/05',1,'1',900,'')");
        String path = path("bank");
        new ReportProgressDialog3(main, path, 1, new String[] { "0990401", "0990430" });
        has(pdf(path), "營業費用收支明細查詢表", "測試銀行", "900");
    }

    // 列印盤點表 (ReportProgressDialog6, d_prd_detail_9 {editTime, shift, sort})
    @Test
    void stockTakingSheetListsTheCountsWithTheirDifference() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_prd_ivtx_detl where tran_time='2010/04/05 12:00:00'",
                "insert into d_prd_ivtx_detl (tran_time,seq,id,name,barcode,qty_old,qty_new,qty_machine) values ('2010/04/05 12:00:00',1,'T9001','測試盤點品','4710000000001',10,7,7)");
        String path = path("prd9");
        assertTrue(dispatchedDuring(() -> new ReportProgressDialog6(main, path, 9, new String[] { "2010/04/05 12:00:00", "0990405_1", "1" })));
        // qty_old 10 against qty_new 7 gives the expected -3; the same run also checks that the
        // event loop kept running.
        has(pdf(path), "盤點表", "測試盤點品", "-3");
    }

    // F10 商品銷售兌換統計分析表 (ReportDialog, d_exg_detail_1 {start, end}, landscape)
    @Test
    void giftExchangeReportSumsTheProducts() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_exg_prd where shift='0990405_1'",
                "insert into d_exg_prd (shift,tran_time,island,seq,id,name,price,xpoint,qty,xamt,void) values ('0990405_1','2010/04/05 13:00:00','01',1,'G01','測試贈品',100,50,2,40,0)");
        String path = path("exg");
        new ReportDialog(main, path, 1, new String[] { "0990401", "0990430" });
        has(pdf(path), "商品銷售兌換統計分析表", "測試贈品", "100");
    }

    @Test
    void giftExchangeReportKeepsTheEventLoopRunning() {
        assertTrue(dispatchedDuring(() -> new ReportDialog(main, path("exg2"), 1, new String[] { "0990401", "0990430" })));
    }

    // E10 應收帳款統計表 (ReportProgressShell, d_cust_detail_3 {start, end})
    @Test
    void receivablesReportSumsTheChargeCustomers() throws Exception {
        String path = path("cust");
        new ReportProgressShell(main, path, 3, new String[] { "0990401", "0990430" });
        // T01 and its 700 come from the shared seed.
        has(pdf(path), "應收帳款統計表", "T01", "測試客戶", "700");
    }

    // H03 自助交易明細查詢表 (ReportProgress, self_detail_1 {start, end})
    @Test
    void selfServiceDetailListsOnlySelfServiceSales() throws Exception {
        String path = path("self");
        String text;
        new ReportProgress(main, path, 1, new String[] { "0990401", "0990430" });
        has(text = pdf(path), "自助交易明細查詢表", "09:20:00", "700");
        // The 08:10:00 sale is in mode '1', so a self-service listing must leave it out.
        assertFalse(text.contains("08:10:00"), "the service sale is listed:\n" + text);
    }

    @Test
    void selfServiceDetailKeepsTheEventLoopRunning() {
        assertTrue(dispatchedDuring(() -> new ReportProgress(main, path("self2"), 1, new String[] { "0990401", "0990430" })));
    }

    // 統計分析 of the member-card table editor (ProgressDialog, rfid_detail_4 {start, end, times, detail, card}) on rfid_data
    @Test
    void memberCardStatisticsCountTheCardsTransactions() throws Exception {
        MenuDispatchTest.sql(rfid, "delete from tran where rfid_id='0A0B0C0D'",
                "insert into tran (station,rfid_id,tran_time,product_id,product_name,qty,amt,modpoints) values ('AAA01','0A0B0C0D','2010/04/05 10:00:00','P1','95無鉛',10,295,3),('AAA01','0A0B0C0D','2010/04/06 10:00:00','P1','95無鉛',20,590,6)");
        String path = path("rfid");
        new ProgressDialog(main, path, 4, new String[] { "2010/04/01", "2010/04/30", "2", "N", "0A0B0C0D" });
        // The two card transactions add up to 295+590=885.
        has(pdf(path), "會員卡消費統計分析表", "0A0B0C0D", "885");
    }

    // L03 發票號碼統計表 (ReportProgressDialog7, e_detail_3 {period}) on inv_data
    @Test
    void invoiceNumberReportCountsTheTracksInvoices() throws Exception {
        MenuDispatchTest.sql(inv, "do $$ begin perform make_period_tables('201004'); end $$", "delete from inv201004_x where invoice like 'TT%'",
                "insert into inv201004_x (invoice,tran_time,island,inv_amt) values ('TT00000001','2010/04/05 10:00:00','01',100),('TT00000002','2010/04/05 10:05:00','01',250)");
        String path = path("inv");
        new ReportProgressDialog7(main, path, 3, new String[] { "201004" });
        // The two invoices add up to 100+250=350.
        has(pdf(path), "發票號碼統計表", "TT00000001", "TT00000002", "350");
    }

    // P01 資料檔重整作業 (VacuumProgressDialog, vacuum): the report tables are vacuumed
    @Test
    void vacuumVacuumsTheReportTables() throws Exception {
        // The start time is taken from the server's clock, the same clock that sets last_vacuum.
        ResultSet rs = rep.createStatement().executeQuery("select now()");
        rs.next();
        java.sql.Timestamp start = rs.getTimestamp(1);
        new VacuumProgressDialog(main, 1, new String[0]);
        rs = rep.createStatement().executeQuery("select last_vacuum from pg_stat_user_tables where relname='d_cmn'");
        // Passes only if d_cmn has a last_vacuum that is not earlier than the start.
        assertTrue(rs.next() && rs.getTimestamp(1) != null && !rs.getTimestamp(1).before(start), "d_cmn was not vacuumed");
    }
}
