package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DbHelper's salary hours and tank-control settings, on rows the test writes into the databases of scripts/db.sh. */
class DbHelperHoursTest {

    static Connection connect(String db) throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + db, "sa", "");
    }

    @BeforeAll
    static void open() throws Exception {
        Bootstrap.reportConnection = connect("report_data");
        Bootstrap.archiveConnection = connect("salary_data");
    }

    @AfterAll
    static void close() {
        Bootstrap.closeAllConnections();
    }

    static void sql(Connection conn, String... statements) throws Exception {
        try (Statement st = conn.createStatement()) {
            for (String s : statements) st.executeUpdate(s);
        }
    }

    static String row(Connection conn, String query) throws Exception {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
            StringBuilder text = new StringBuilder();
            if (rs.next()) for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) text.append(rs.getString(i)).append('|');
            return text.toString();
        }
    }

    @Test
    void punchesGiveWorkedHoursAndOvertimeBeyondTheThresholdAndTheMonthTotals() throws Exception {
        Connection c = Bootstrap.archiveConnection;
        sql(c, "delete from m_salary_date where station_id='T0001'", "delete from m_salary_date_detl where station_id='T0001'",
                "insert into m_salary_date (station_id,month,id,name) values ('T0001','202401','E1','測試員')",
                "insert into m_salary_date_detl (station_id,month,id,seq,up_time1,down_time1,up_time2,down_time2) values ('T0001','202401','E1',1,'08:00','12:00','13:00','18:30')",
                "insert into m_salary_date_detl (station_id,month,id,seq,up_time1,down_time1) values ('T0001','202401','E1',2,'22:00','06:00')",
                "insert into m_salary_date_detl (station_id,month,id,seq,up_time1,down_time1,whour,hour) values ('T0001','202401','E1',3,'08:00','09:00',5,5)");
        Bootstrap.exportState.clockCalcMode = "2";
        Bootstrap.exportState.overtimeCalcMode = "2";
        Bootstrap.exportState.autoOvertimeThreshold = 8d;
        DbHelper.recalculateHours("T0001", "202401", false);
        assertEquals("9.50|8.00|1.50|", row(c, "select whour,hour,hour1 from m_salary_date_detl where station_id='T0001' and seq=1"));
        assertEquals("8.00|8.00|0.00|", row(c, "select whour,hour,hour1 from m_salary_date_detl where station_id='T0001' and seq=2"));
        // a day that already has hours is kept unless everything is recalculated
        assertEquals("5.00|5.00|", row(c, "select whour,hour from m_salary_date_detl where station_id='T0001' and seq=3"));
        assertEquals("22.50|21.00|1.50|", row(c, "select total_whour,total_hour,total_hour1 from m_salary_date where station_id='T0001'"));
        DbHelper.recalculateHours("T0001", "202401", true);
        assertEquals("1.00|1.00|", row(c, "select whour,hour from m_salary_date_detl where station_id='T0001' and seq=3"));
    }

    @Test
    void tankReportsRunOnlyInTheApprovedPeriodAndReadTheControlSettings() throws Exception {
        Connection c = Bootstrap.reportConnection;
        sql(c, "delete from s_tank_mt where id like 'T%'");
        assertFalse(DbHelper.isInSeason("202403"));
        sql(c, "insert into s_tank_mt (id,set_name,set_value) values ('T1','核准期限','202401-202406')",
                "insert into s_tank_mt (id,set_name,set_value) values ('T2','管制編號','AB123456')",
                "insert into s_tank_mt (id,set_name,set_value) values ('T3','自動調整差異量最低值','20')");
        try {
            assertTrue(DbHelper.isInSeason("202401"));
            assertTrue(DbHelper.isInSeason("202406"));
            assertFalse(DbHelper.isInSeason("202407"));
            assertFalse(DbHelper.isInSeason("202312"));
            assertEquals("AB123456", DbHelper.getControlNo());
            assertEquals(20, DbHelper.getAutoAdjustSettings()[1]);
            assertEquals(0, DbHelper.getAutoAdjustSettings()[0]);
        } finally {
            sql(c, "delete from s_tank_mt where id like 'T%'");
        }
    }
}
