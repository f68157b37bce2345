/*
 * Keeps the shared inventory connection (Bootstrap.tempConnection) open while settings.checkCount
 * stays zero. With no assistIp it only waits via DataUtil.sleep(5). Otherwise it opens the
 * connection and loads fileStore settings and serial numbers, drops a connection that
 * DataUtil.isDatabaseReady rejects, or waits 5 seconds when the connection is healthy. Every pass
 * with an assistIp ends with a further 15-second pause.
 */
package app.report;

import java.sql.DriverManager;

final class InventoryConnector implements Runnable {

    InventoryConnector(Bootstrap context) {
    }

    @Override
    public final void run() {
        while (Bootstrap.settings.checkCount == 0) {
            if (Bootstrap.settings.assistIp.length() == 0) {
                DataUtil.sleep(5);
            } else {
                if (Bootstrap.tempConnection == null) {
                    String conn_url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":5432/inv_data";
                    try {
                        // If a later load call throws, the connection is closed and dropped,
                        // and the connect is retried.
                        Bootstrap.tempConnection = DriverManager.getConnection(conn_url, "postgres", Bootstrap.password);
                        Bootstrap.fileStore.loadSettings();
                        Bootstrap.fileStore.loadSerialNumbers();
                    }
                    catch (Exception e) {
                        if (Bootstrap.tempConnection != null) {
                            Bootstrap.closeConnection(Bootstrap.tempConnection);
                        }
                        Bootstrap.tempConnection = null;
                    }
                } else if (!DataUtil.isDatabaseReady(Bootstrap.tempConnection)) {
                    // Clearing the field sends the next pass, about 15 seconds later, into the
                    // reconnect branch.
                    Bootstrap.closeConnection(Bootstrap.tempConnection);
                    Bootstrap.tempConnection = null;
                } else {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                    }
                }
                try {
                    Thread.sleep(15000);
                } catch (Exception e) {
                }
            }
        }
    }
}
