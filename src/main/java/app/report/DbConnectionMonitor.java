/*
 * Loops while settings.checkCount is 0, keeping Bootstrap.reportConnection open to PostgreSQL on
 * port 5432 of the configured host and database. Other threads read that shared field.
 */
package app.report;

import java.sql.DriverManager;

/**
 * Background loop that keeps Bootstrap.reportConnection, the station's report database, open: it
 * opens it on the host and database the settings name, and reopens it after a failure.
 */
final class DbConnectionMonitor implements Runnable {

    DbConnectionMonitor(Bootstrap context) {
    }

    @Override
    public final void run() {
        while (Bootstrap.settings.checkCount == 0) {
            // Nothing is tried until host and database name are both set; meanwhile the loop polls
            // every 5 seconds.
            if (Bootstrap.settings.reportDbHost.length() == 0 || Bootstrap.settings.reportDbName.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.reportConnection == null) {
                String conn_url = "jdbc:postgresql://" + Bootstrap.settings.reportDbHost + ":5432/" + Bootstrap.settings.reportDbName;
                try {
                    Bootstrap.reportConnection = DriverManager.getConnection(conn_url, Bootstrap.settings.reportDbUser, Bootstrap.password);
                    Bootstrap.reportConnection.setAutoCommit(true);
                }
                catch (Exception e) {
                    System.err.println("ta1 : \u5831\u8868\u8cc7\u6599\u5eab  :  " + e);
                    Bootstrap.reportConnection = null;
                }
            } else if (!DataUtil.isDatabaseReady(Bootstrap.reportConnection)) {
                // A connection that fails the readiness check is closed and nulled; the next pass,
                // about 5 seconds later, opens a new one.
                Bootstrap.closeConnection(Bootstrap.reportConnection);
                Bootstrap.reportConnection = null;
            } else {
                // A healthy connection waits 5 seconds here plus 5 below, so it is rechecked about
                // every 10 seconds, while failed opens retry every 5.
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }
            try {
                Thread.sleep(5000);
            }
            catch (Exception e) {
            }
        }
    }
}
