package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Background poller that copies the islands' live state from the 3S host's island_status table
 * (pos_data, kept open by ServerConnector) into settings.stationRows, one String[] per island:
 * {island, island_name, amount, volume, status, guns}; guns lists the nozzles separated by "@",
 * active ones marked with ★. RefreshTask shows them in the shift window.
 */
final class IslandDataPoller implements Runnable {

    IslandDataPoller(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            // Waits 5 s after start before the first read.
            Thread.sleep(5000);
        }
        catch (Exception e) {
        }
        while (Bootstrap.settings.checkCount == 0) {
            // Waits in 5 s steps until both the station code and the assist IP are set.
            if (Bootstrap.settings.stationCode.length() == 0 || Bootstrap.settings.assistIp.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            // For a station code starting with "UUT", or when uuNetwork is set, the poller only
            // idles and never reads.
            if (Bootstrap.settings.stationCode.startsWith("UUT") || Bootstrap.settings.uuNetwork) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            Connection conn = Bootstrap.getMainConnection();
            if (conn != null) {
                Vector rows = loadIslandRows(conn);
                // A failed read keeps the last rows rather than blanking the window.
                if (rows != null) {
                    // The whole vector is replaced, so a reader never sees a half-filled list.
                    Bootstrap.settings.stationRows = rows;
                }
            }
            try {
                // Reads every 3 s while running.
                Thread.sleep(3000);
            }
            catch (Exception e) {
            }
        }
    }

    /** The rows of island_status by island; null when the read fails. */
    static Vector loadIslandRows(Connection conn) {
        Vector rows = new Vector();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select island,island_name,amount,volume,status,guns from island_status order by island");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String[] row = new String[6];
                for (int i = 0; i < row.length; i++) {
                    // The six columns are kept in select order. Null becomes "" and other values
                    // are trimmed.
                    row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1).trim();
                }
                rows.addElement(row);
            }
            rs.close();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            // On failure, rows already read are dropped, so the caller keeps its previous rows.
            rows = null;
        }
        finally {
            try {
                // ps is null when prepareStatement failed. The resulting exception is swallowed.
                ps.close();
            }
            catch (Exception e) {
            }
        }
        return rows;
    }
}
