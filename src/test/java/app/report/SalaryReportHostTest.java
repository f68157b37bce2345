package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** 個人薪資明細表-熱感紙: the slips go to the receipt printer on 127.0.0.1:9100 (stubs/devices.py). */
class SalaryReportHostTest {

    /** Prints the station's slips of 11301 in the given mode to 127.0.0.1:9100; the bytes the printer received. */
    private static byte[] printSlips(Connection db, String station, int mode, Shell shell) throws Exception {
        File out = SocketPrinterConnectionHostTest.OUT;
        Bootstrap.archiveConnection = db;
        Bootstrap.exportState.thermalLink = "127.0.0.1";
        long before = out.length();
        SalaryReport.printSalarySlips(station, "11301", "", mode, new ProgressBar(shell, SWT.NONE));
        Thread.sleep(300);
        byte[] all = Files.readAllBytes(out.toPath());
        return Arrays.copyOfRange(all, (int) before, all.length);
    }

    private static void dropSlips(String station) throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                Statement st = db.createStatement()) {
            st.executeUpdate("delete from m_salary_month where station_id='" + station + "'");
            st.executeUpdate("delete from m_salary_month_detl where station_id='" + station + "'");
        }
    }

    @Test
    void eachEmployeesSlipReachesTheNetworkPrinter() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                Statement st = db.createStatement()) {
            st.executeUpdate("delete from m_salary_month where station_id='HOST1'");
            st.executeUpdate("insert into m_salary_month (station_id, month, id, name, job_title, amt_month) values"
                    + " ('HOST1', '11301', 'E01', '王小明', '站長', 36000), ('HOST1', '11301', 'E02', '李大華', '加油員', 28000)");
            byte[] sent = printSlips(db, "HOST1", 0, shell);
            String slips = new String(sent, "MS950");
            assertArrayEquals(new byte[] { 0x1B, 0x40 }, slips.substring(0, 2).getBytes());
            assertTrue(slips.contains("王小明") && slips.contains("李大華"), slips);
            assertTrue(slips.indexOf("\u001B@", 1) > 0, "one initialised slip per employee");
            assertTrue(new String(sent, "ISO-8859-1").contains("\u001DP\u0084\u0000"), "GS P 0x84 0x00 goes out as those bytes");
        } finally {
            Bootstrap.archiveConnection = null;
            shell.dispose();
            dropSlips("HOST1");
        }
    }

    @Test
    void everyEmployeeGetsAWholeSlipWhenTheItemsRunPastSixtyLines() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                Statement st = db.createStatement()) {
            st.executeUpdate("delete from m_salary_month where station_id='HOST3'");
            st.executeUpdate("delete from m_salary_month_detl where station_id='HOST3'");
            st.executeUpdate("insert into m_salary_month (station_id, month, id, name, job_title) values"
                    + " ('HOST3', '11301', 'E01', '王小明', '站長'), ('HOST3', '11301', 'E02', '李大華', '加油員')");
            st.executeUpdate("insert into m_salary_month_detl select 'HOST3', '11301', e, s, '加項' || s, 100, '扣項' || s, 50,"
                    + " '獎金' || s, 200, '罰款' || s, 10 from unnest(array['E01', 'E02']) e, generate_series(1, 10) s");
            String slips = new String(printSlips(db, "HOST3", 3, shell), "MS950");
            assertTrue(slips.contains("王小明") && slips.contains("李大華") && slips.split("簽名").length == 3, slips);
        } finally {
            Bootstrap.archiveConnection = null;
            shell.dispose();
            dropSlips("HOST3");
        }
    }

    @Test
    void rebuildingAMonthKeepsFractionalHoursAndRates() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                Statement st = db.createStatement()) {
            st.executeUpdate("delete from m_salary_month where station_id='H2SAL'");
            st.executeUpdate("delete from m_employee_l where station_id='H2SAL'");
            st.executeUpdate("insert into m_employee_l (station_id, id, name) values ('H2SAL', 'E01', '王小明')");
            st.executeUpdate("insert into m_salary_month (station_id, month, id, base_hour1) values ('H2SAL', '209904', 'E01', 200.5)");
            st.executeUpdate("insert into m_salary_month (station_id, month, id, hour, base_hour, hour1) values ('H2SAL', '209905', 'E01', 12.5, 183.5, 2)");
            Bootstrap.archiveConnection = db;
            SalaryReport.buildSalaryRecords("H2SAL", "209905", "E01", new ProgressBar(shell, SWT.NONE));
            ResultSet rs = st.executeQuery("select hour, base_hour, amt_hour, base_hour1, amt_hour1 from m_salary_month where station_id='H2SAL' and month='209905'");
            rs.next();
            assertEquals("12.50 183.50 2294 200.50 401", rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getString(4) + " " + rs.getInt(5));
        } finally {
            Bootstrap.archiveConnection = null;
            shell.dispose();
            try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                    Statement st = db.createStatement()) {
                st.executeUpdate("delete from m_salary_month where station_id='H2SAL'");
                st.executeUpdate("delete from m_employee_l where station_id='H2SAL'");
            }
        }
    }
}
