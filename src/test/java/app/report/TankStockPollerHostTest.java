/*
 * Runs TankStockPoller on a daemon thread against pos_data and checks the per-tank stock counters
 * it writes into the shared Bootstrap.settings. The test seeds three tanks and three stock
 * readings, and points the settings at the local station. It then waits for counters[1] to leave
 * zero and compares the whole array. The finally block clears both tables again and resets
 * checkCount.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The assist server's HTTP on :8999 (stubs/assist_http.py), answering from pos_data's tanks. */
class TankStockPollerHostTest {

    @Test
    void pollCopiesEachTanksLatestStockIntoTheCounters() throws Exception {
        SystemSettings settings = Bootstrap.settings;
        try (Connection pos = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:16888/pos_data", "sa", "");
                Statement st = pos.createStatement()) {
            st.executeUpdate("delete from shift_03_tank; delete from tank_data");
            st.executeUpdate("insert into tank_data (tankno, productno) values ('01', '92'), ('02', '95'), ('03', '98')");
            // Tank 01 has two shifts, and only the later one, 11301012 with 8500.4, is expected,
            // as 8500. Tank 02 gives 12000, and tank 03 has no reading, so it stays 0.
            st.executeUpdate("insert into shift_03_tank (shift, tank, vol_real) values"
                    + " ('11301011', '01', 9000), ('11301012', '01', 8500.4), ('11301012', '02', 12000)");
            settings.loadTankRows(pos);
            SystemSettings.stationCode = "AAA01";
            settings.tankStockStations = "AAA01";
            settings.assistIp = "127.0.0.1";
            settings.exportFieldB = "tester";
            settings.uuNetwork = false;
            settings.checkCount = 0;
            Thread poller = new Thread(new TankStockPoller(null));
            // As a daemon, a poller that is still looping cannot keep the JVM alive after the test
            // ends.
            poller.setDaemon(true);
            poller.start();
            long end = System.currentTimeMillis() + 20000;
            // The wait ends as soon as tank 01's counter is set, or after 20 s. In the second case
            // the assertion below fails on the zero.
            while (settings.counters[1] == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            settings.checkCount = 1;
            assertArrayEquals(new int[] { 0, 8500, 12000, 0 }, settings.counters);
        } finally {
            // This is a new connection, because the one opened above was already closed by its
            // try-with-resources.
            try (Connection pos = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:16888/pos_data", "sa", "");
                    Statement st = pos.createStatement()) {
                st.executeUpdate("delete from shift_03_tank; delete from tank_data");
            }
            settings.checkCount = 0;
        }
    }
}
