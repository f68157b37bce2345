package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Background task that keeps settings.tankLinks, the partner (linked) tanks of the balance
 * control table, current: each s_tank_mt row named 連通油槽... holds linked tank numbers such as
 * "1@3"; every group of two or more tanks becomes one String[] of tank numbers, and the balance
 * reports (ReportWorker3) list a group's tanks together.
 */
final class BalanceCalcTask implements Runnable {

    BalanceCalcTask(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000);
        }
        catch (Exception e) {
        }
        // Runs until checkCount becomes nonzero. The groups are reread every minute, and the loop
        // checks every five seconds while no stationCode is set.
        while (Bootstrap.settings.checkCount == 0) {
            if (Bootstrap.settings.stationCode.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            // Waits on the connection kept by DbConnectionMonitor; nothing is read while it is null.
            Connection conn = Bootstrap.getReportConnection();
            if (conn != null) {
                // The whole Vector is replaced, not edited, so readers of tankLinks see either the
                // old list or the new one.
                Bootstrap.settings.tankLinks = loadTankLinks(conn);
            }
            try {
                Thread.sleep(60000);
            }
            catch (Exception e) {
            }
        }
    }

    /** Reads the linked-tank groups of s_tank_mt; on a failure the groups read so far are kept. */
    static Vector loadTankLinks(Connection conn) {
        Vector links = new Vector();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select set_value from s_tank_mt where set_name like ? order by id");
            ps.setString(1, "連通油槽%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String value = rs.getString(1) == null ? "" : rs.getString(1).trim();
                // Commas count as separators like @, so "1,3" and "1@3" give the same group.
                String[] tanks = value.replace(",", "@").split("@");
                Vector group = new Vector();
                for (int i = 0; i < tanks.length; i++) {
                    if (tanks[i].trim().matches("[0-9]+")) {
                        // Parsing drops leading zeros, so "03" is stored as "3" and matches
                        // String.valueOf(tank) in DbHelper.getNozzleBalanceValue.
                        group.addElement(String.valueOf(Integer.parseInt(tanks[i].trim())));
                    }
                }
                // A single tank links to nothing and is dropped.
                if (group.size() >= 2) {
                    links.addElement((String[]) group.toArray(new String[0]));
                }
            }
            rs.close();
        }
        catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }
        finally {
            try {
                ps.close();
            }
            catch (Exception e) {
            }
        }
        return links;
    }
}
