/*
 * Manages Bootstrap.placeholderConnection to the igas_data database in a background loop that runs
 * while Bootstrap.settings.checkCount is 0. It acts only when neither uuNetwork nor networkFlag is
 * set and both the station code and the assist address are present; otherwise it polls every 5
 * seconds. For stations in stationListF the connection is opened, and it is closed again whenever
 * Bootstrap.reportConnection is null. For any other station an open connection is closed.
 */
package app.report;

import java.sql.DriverManager;

final class IgasDbReconnector implements Runnable {
    IgasDbReconnector(Bootstrap parent) {
    }

    @Override
    public final void run() {
        while (Bootstrap.settings.checkCount == 0) {
            // The negated OR means the connect logic runs only when both network flags are false.
            if (!(Bootstrap.settings.uuNetwork || Bootstrap.settings.networkFlag)) {
                if (Bootstrap.settings.stationCode.length() == 0 || Bootstrap.settings.assistIp.length() == 0) {
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                } else {
                    String url;
                    if (Bootstrap.settings.stationListF.contains(Bootstrap.settings.stationCode)) {
                        if (Bootstrap.placeholderConnection == null) {
                            url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":5432/igas_data";

                            try {
                                Bootstrap.placeholderConnection = DriverManager.getConnection(url, "postgres", Bootstrap.password);
                                Bootstrap.placeholderConnection.setAutoCommit(true);
                            } catch (Exception e) {
                                // A failed connect leaves the field null, so the next pass retries
                                // after the 15-second wait.
                                Bootstrap.placeholderConnection = null;
                            }
                        } else if (Bootstrap.reportConnection == null) {
                            // This connection is tied to reportConnection: once that is null, this
                            // one is closed and cleared, and a later pass reopens it.
                            Bootstrap.closeConnection(Bootstrap.placeholderConnection);
                            Bootstrap.placeholderConnection = null;
                        } else {
                            try {
                                Thread.sleep(5000L);
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        // Stations outside stationListF never keep this connection; it is closed
                        // only if one exists, and the field is cleared either way.
                        if (Bootstrap.placeholderConnection != null) {
                            Bootstrap.closeConnection(Bootstrap.placeholderConnection);
                        }

                        Bootstrap.placeholderConnection = null;
                    }

                    try {
                        // Every pass through the station branch ends with this wait, so a pass
                        // that finds reportConnection open takes about 20 seconds.
                        Thread.sleep(15000L);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                try {
                    Thread.sleep(5000L);
                } catch (Exception ignored) {
                }
            }
        }

    }
}
