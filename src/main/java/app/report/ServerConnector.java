/*
 * Maintains the main database connection (Bootstrap.mainConnection) while settings.checkCount
 * stays zero. Each pass waits until stationCode and assistIp are set and the code does not start
 * with "UUT", then refreshes the station flags and backs off while uuNetwork is set. If no
 * connection exists it opens one and records the server encoding, the version-dependent
 * ledgerAmountFlag, the system settings and the tank rows. A connection that fails
 * DataUtil.isDatabaseReady is closed and cleared so that a later pass reconnects.
 */
package app.report;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

final class ServerConnector implements Runnable {

    ServerConnector(Bootstrap context) {
    }

    @Override
    public final void run() {

        while (Bootstrap.settings.checkCount == 0) {
            if (Bootstrap.settings.stationCode.length() == 0 || Bootstrap.settings.assistIp.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }

            if (Bootstrap.settings.stationCode.startsWith("UUT")) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            // This runs on every pass, even while connected, and before uuNetwork and
            // isInStationListD are read.
            Bootstrap.settings.refreshStationFlags();
            if (Bootstrap.settings.uuNetwork) {
                DataUtil.sleep(10);
                continue;
            }
            if (Bootstrap.mainConnection == null) {
                // The URL is chosen in steps where later ones override earlier ones: a default
                // port, a second port for stations in list D, then port 5432 for the listed
                // address prefixes. In those prefix cases replace swaps every occurrence of ".222"
                // in the host, not only its last part.
                String port = "16888";
                if (Bootstrap.settings.isInStationListD()) {
                    port = "16999";
                }
                String conn_url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":" + port + "/pos_data";
                if (Bootstrap.settings.assistIp.startsWith("10.")) {
                    conn_url = "jdbc:postgresql://" + Bootstrap.settings.assistIp.replace(".222", ".102") + ":5432/pos_data";
                }
                if (Bootstrap.settings.assistIp.startsWith("10.97") || Bootstrap.settings.assistIp.startsWith("10.87.23") || Bootstrap.settings.assistIp.startsWith("10.88.71") || Bootstrap.settings.assistIp.startsWith("10.88.69")) {
                    conn_url = "jdbc:postgresql://" + Bootstrap.settings.assistIp.replace(".222", ".102") + ":5432/pos_data";
                }
                try {
                    // The 3S code compares its timestamp columns with text parameters (active_time=?
                    // with setString), so the server is left to type the parameters.
                    Bootstrap.mainConnection = DriverManager.getConnection(conn_url + "?stringtype=unspecified", "sa", "DB_PASSWORD");
                    Bootstrap.settings.legacyCharset = DbUtil.getServerEncoding(Bootstrap.mainConnection);
                    // It is reset before the version query so that a failed query leaves it false
                    // rather than keeping a value from an earlier connection.
                    Bootstrap.settings.ledgerAmountFlag = false;
                    Statement s1 = null;
                    try {
                        s1 = Bootstrap.getMainConnection().createStatement();
                        ResultSet rs = s1.executeQuery("select version()");
                        if (rs.next()) {
                            String version = rs.getString(1).toUpperCase();
                            // The version text is upper-cased first, so only a server reporting
                            // version 8 leaves the flag false. Any other version sets it.
                            if (!version.contains("POSTGRESQL 8")) {
                                Bootstrap.settings.ledgerAmountFlag = true;
                            }
                            System.err.println(version);
                        }
                        rs.close();
                    }
                    catch (Exception e) {
                        // The anonymous Object subclass's class name, the enclosing class name
                        // plus a "$n" suffix, tags the log line.
                        System.err.println(DbUtil.getClassName() + "." + new Object() {}.getClass().getName() + " : " + e);
                    }
                    finally {
                        try {
                            // If createStatement threw, s1 is null here and the resulting
                            // exception is swallowed.
                            s1.close();
                        }
                        catch (Exception e) {
                            // empty catch block
                        }
                    }
                    // Settings load after the version check so ledgerAmountFlag is already set; a
                    // failure here closes and clears mainConnection and the whole connect repeats.
                    Bootstrap.settings.loadSystemSettings(Bootstrap.mainConnection);
                    Bootstrap.settings.loadTankRows(Bootstrap.mainConnection);
                }
                catch (Exception e) {
                    System.err.println("ta2 : 3s \u4f3a\u670d\u5668  :  " + e);
                    if (Bootstrap.mainConnection != null) {
                        Bootstrap.closeConnection(Bootstrap.mainConnection);
                    }
                    Bootstrap.mainConnection = null;
                }
            } else if (!DataUtil.isDatabaseReady(Bootstrap.mainConnection)) {
                Bootstrap.closeConnection(Bootstrap.mainConnection);
                Bootstrap.mainConnection = null;
            } else {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }
            try {
                // A connected pass therefore takes about 20 seconds: the 5-second health wait plus
                // this 15-second pause.
                Thread.sleep(15000);
            }
            catch (Exception e) {
            }
        }
    }
}
