/*
 * Looks up this station's key values in a separate xdata database and stores them in
 * settings.keyFile and settings.keyPeriod. After a 10-second delay it loops until checkCount is
 * non-zero, waiting while networkFlag is off or stationCode is empty. Once keyFile is non-empty it
 * only waits, so the lookup repeats every five seconds until a station row supplies a non-empty
 * station_stnid. The host comes from settings.decryptTokenA and the password from
 * settings.getPassword, and each attempt opens and closes its own connection.
 */
package app.report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

final class StationLookup implements Runnable {

    StationLookup(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10000);
        }
        catch (Exception e) {
        }
        while (true) {
            if (Bootstrap.settings.checkCount != 0) {
                return;
            }
            String stationId = Bootstrap.settings.stationCode;
            if (!Bootstrap.settings.networkFlag || stationId.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception exception) {
                }
                continue;
            }
            if (Bootstrap.settings.keyFile.length() > 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception exception) {
                }
                continue;
            }
            Statement stmt = null;
            Connection conn = null;
            String host = Bootstrap.settings.decryptTokenA();
            try {
                String conn_url = "jdbc:postgresql://" + host + ":5432/xdata";
                conn = DriverManager.getConnection(conn_url, "postgres", Bootstrap.settings.getPassword());
                stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT * FROM s_station where station_id='" + stationId + "'");
                if (rs.next()) {
                    String keyFile = rs.getString("station_stnid");
                    String keyPeriod = rs.getString("station_stnid_new");
                    Bootstrap.settings.keyFile = keyFile;
                    Bootstrap.settings.keyPeriod = keyPeriod;
                }
                rs.close();
            }
            catch (Exception e) {
                System.err.println("sa6 : " + e);
            }
            finally {
                try {
                    // If connecting failed, stmt is null and this throws before conn.close. The
                    // exception is swallowed, and conn is null in that case anyway.
                    stmt.close();
                    conn.close();
                }
                catch (Exception exception) {
                    // empty catch block
                }
            }
            try {
                Thread.sleep(5000);
            }
            catch (Exception exception) {
            }
        }
    }
}
