package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report-job worker's answers follow what the program writes (issue 23): jobs sent by the
 * program's own clients on rows the test writes in ROC year 099 (May), answered by the worker that
 * scripts/test.sh starts.
 */
class ReportWorkerAnswersTest {

    static Shell main;
    static Connection rep;
    static File dir;

    @BeforeAll
    static void open() throws Exception {
        main = new Shell(Display.getDefault());
        main.open();
        Bootstrap.reportConnection = rep = MenuDispatchTest.connect(5432, "report_data");
        Bootstrap.settings.exportFormat = "pdf";
        dir = Files.createTempDirectory("reportanswers").toFile();
    }

    @AfterAll
    static void close() {
        Bootstrap.closeAllConnections();
        main.dispose();
    }

    // F18 進銷存分析表(寄賣) (ReportProgressDialog6, d_prd_detail_8): the products F01 marks S 寄賣
    @Test
    void consignmentReportListsTheProductsMarkedS() throws Exception {
        MenuDispatchTest.sql(rep, "do $$ begin perform make_period_tables('099'); end $$", "delete from d_prd_099 where id in ('T23S','T23N')",
                "insert into d_prd_099 (id,name,stock_fg,stock_ini,stock_real) values ('T23S','測試寄賣品','S',12,12),('T23N','測試一般品','N',7,7)");
        String path = new File(dir, "f18.pdf").getPath(), text;
        new ReportProgressDialog6(main, path, 8, new String[] { "0990501", "0990531" });
        ReportJobClientsTest.has(text = ReportJobClientsTest.pdf(path), "進銷存分析表(寄賣)", "測試寄賣品");
        assertFalse(text.contains("測試一般品"), text);
    }

    // M15 贈品屋兌換每日成本 (ReportDialog, d_exg_detail_2): the totals line sums 加價金額 too
    @Test
    void giftCostTotalsIncludeTheSurcharge() throws Exception {
        MenuDispatchTest.sql(rep, "delete from d_exg_prd where shift like '099050%' and id='G23'",
                "insert into d_exg_prd (shift,tran_time,island,seq,id,name,price,xpoint,qty,xamt,void) values"
                        + " ('0990506_1','2010/05/06 13:00:00','01',1,'G23','測試贈品',100,30,1,20,0),('0990507_1','2010/05/07 13:00:00','01',1,'G23','測試贈品',100,40,2,50,0)");
        String path = new File(dir, "m15.pdf").getPath();
        new ReportDialog(main, path, 2, new String[] { "0990501", "0990531" });
        ReportJobClientsTest.has(ReportJobClientsTest.pdf(path), "贈品屋兌換每日成本", "合計 3 110 70");
    }

    // E11 提貨券客戶設定作業, 計算儲值餘額 answered Yes (the program queues the request in s_cust_calc):
    // each customer's deposits less its charge sales plus the per-litre discount
    @Test
    void storedValueCalculationFollowsEachCustomersRows() throws Throwable {
        MenuDispatchTest.sql(rep, "do $$ begin perform make_period_tables('09905'); end $$",
                "delete from s_cust_strd where cust_id in ('T23A','T23B')", "delete from s_cust_strd_accept where cust_id in ('T23A','T23B')",
                "delete from s_cust_disc where cust_id in ('T23A','T23B')", "delete from d_tran_09905 where shift='0990508_1'", "delete from d_tran_detl_09905 where shift='0990508_1'",
                "insert into s_cust_strd (cust_id,month1,month2) values ('T23A','09905','09905'),('T23B','09905','09905')",
                "insert into s_cust_strd_accept (cust_id,tran_time,amt) values ('T23A','2010/05/01 09:00:00',5000),('T23B','2010/05/02 09:00:00',3000)",
                "insert into s_cust_disc (cust_id,month1,month2,disc_gas,disc_diesel) values ('T23A','09905','09905',1.5,0),('T23B','09905','09905',0,2)",
                "insert into d_tran_09905 (shift,island,gun_no,tran_time,tran_amt,real_amt,payment,cust_id,void) values"
                        + " ('0990508_1','01','01','2010/05/08 08:00:00',1200,1200,'903','T23A',0),('0990508_1','01','02','2010/05/08 09:00:00',800,800,'903','T23B',0)",
                "insert into d_tran_detl_09905 (shift,island,gun_no,tran_time,seq,class,product_id,product_name,qty,amt) values"
                        + " ('0990508_1','01','01','2010/05/08 08:00:00',1,'101','113F 1209800','95無鉛汽油',40,1200),('0990508_1','01','02','2010/05/08 09:00:00',1,'101','113F 5100700','超級柴油',30,800)");
        Bootstrap.mainConnection = MenuDispatchTest.connect(16888, "pos_data?stringtype=unspecified");
        final boolean[] done = { false };
        // the confirm box and the result box (native GtkMessageDialogs) answered Yes (OK)
        OwnerWindowDriver.answerYes(main.getDisplay(), () -> !done[0]);
        OwnerWindowDriver driver = new OwnerWindowDriver("提貨券客戶設定作業", shell -> OwnerWindowDriver.click(shell, "計算儲值餘額"));
        DbHelper.runStationSetup(main, "E11", "提貨券客戶設定作業");
        done[0] = true;
        driver.check();
        String found = "";
        for (int k = 0; k < 60 && !found.matches(".*T23A.*T23B.*"); k++) {
            Thread.sleep(500);
            found = "";
            ResultSet rs = rep.createStatement().executeQuery("select cust_id,strd_in,strd_out,strd_discount,strd_balance from s_cust_strd where cust_id in ('T23A','T23B') and length(ref_time)>0 order by 1");
            while (rs.next()) found += rs.getString(1) + ":" + rs.getInt(2) + "-" + rs.getInt(3) + "+" + rs.getInt(4) + "=" + rs.getInt(5) + " ";
        }
        assertEquals("T23A:5000-1200+60=3860 T23B:3000-800+60=2260", found.trim());
    }
}
