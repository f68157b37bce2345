/*
 * Static JDBC helpers for a reporting tool. They read station, invoice and shift data, build
 * INSERT, UPDATE and DELETE text from live table metadata or from column-definition vectors,
 * decode Big5 text, and write log, report, email and shift-audit rows. Connections come from
 * Bootstrap, except the station lookups, which open one per call, and many failures are printed to
 * stderr and turned into "", an empty Vector or false. getColumnDefinitions produces String[8]
 * rows that the build...Statement methods read at index 1 for the column name and index 7 for the
 * primary-key marker. getShiftRange combines getShiftTimes, findShiftByTime and nextShift over
 * nine-character shift ids made of a seven-character date, "_" and a shift number. Single-row
 * writes switch auto-commit off around executeBatch and call rollback on failure, which switches
 * it back on.
 */
package app.report;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import app.dialog.MessageBox2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class DbUtil {
    /**
     * The argument is not kept and no field is set; every other member is static, so callers use
     * the class without an instance.
     */
    DbUtil(FormDataAccess dataAccess) {
    }

    /**
     * Maps the PostgreSQL server_encoding setting to the one of two names that the SQL builders
     * and string readers compare against: "UTF8" or "BIG5".
     */
    public static String getServerEncoding(Connection connection) {
        // UTF8 is the fallback, returned when the query fails, yields no row, or reports an
        // encoding matching neither branch; for example LATIN1 stays UTF8.
        String encoding = "UTF8";
        Statement statement = null;

        try {
            statement = connection.createStatement();
            ResultSet set;
            if ((set = statement.executeQuery("show server_encoding")).next()) {
                String serverEncoding = set.getString(1).toUpperCase();
                // The value is upper-cased first, so "utf8" and "Unicode" both land here; any name
                // starting with SQL, such as SQL_ASCII, is treated as BIG5.
                if (serverEncoding.startsWith("UTF") || serverEncoding.startsWith("UNICODE")) {
                    encoding = "UTF8";
                } else if (serverEncoding.startsWith("SQL")) {
                    encoding = "BIG5";
                }
            }

            set.close();
        } catch (Exception e) {
        } finally {
            // If createStatement failed, statement is still null here; the close error is
            // swallowed, so the fallback is returned anyway.
            try {
                statement.close();
            } catch (Exception closeError) {
            }

        }

        return encoding;
    }

    /**
     * Returns the shift value of the first d_ns_product row when ordered by shift descending, that
     * is the highest shift recorded there; "" when the report connection is null, the table is
     * empty or the query fails.
     */
    public static String getLastShift() {
        String shift = "";
        Connection connection;
        if ((connection = Bootstrap.getReportConnection()) != null) {
            Statement statement = null;

            try {
                statement = connection.createStatement();
                ResultSet set;
                if ((set = statement.executeQuery("SELECT * FROM d_ns_product order by shift desc limit 1")).next()) {
                    shift = set.getString("shift");
                }

                set.close();
            } catch (Exception e) {
                System.err.println(e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }
        }

        return shift;
    }

    /**
     * Looks up one invoice in the table named "inv" + tableId + "_x" on the temp connection and
     * returns {carrier_id1, up_status, cancel_time, uid}. When no row matches, or on error, all
     * four entries are ""; a matched row with a NULL column yields null in that slot, since
     * getString returns null for SQL NULL.
     */
    public static String[] getInvoiceInfo(String tableId, String invoice) {
        String carrierId = "";
        String upStatus = "";
        String cancelTime = "";
        String uid = "";
        PreparedStatement statement = null;

        try {
            String table = "inv" + tableId + "_x";
            statement = Bootstrap.getTempConnection().prepareStatement("SELECT * FROM " + table + " where invoice=?");
            statement.setString(1, invoice);
            ResultSet set;
            if ((set = statement.executeQuery()).next()) {
                carrierId = set.getString("carrier_id1");
                upStatus = set.getString("up_status");
                cancelTime = set.getString("cancel_time");
                uid = set.getString("uid");
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }

        }

        String[] info = new String[]{carrierId, upStatus, cancelTime, uid};
        return info;
    }

    /**
     * Writes the same carrier id to one invoice in two places: the given connection and
     * Bootstrap's temp connection, both in the table "inv" + tableId + "_x". Returns true only
     * when both updates ran without an exception; each runs under its own connection's auto-commit
     * mode, so if the second throws, the first has already been executed and false is returned.
     */
    public static boolean updateInvoiceCarrier(Connection connection, String tableId, String invoice, String carrierId) {
        boolean updated = false;
        String dateTime = DataUtil.getDateTime();
        PreparedStatement statement = null;
        PreparedStatement tempStatement = null;

        try {
            String table = "inv" + tableId + "_x";
            // An 8-character carrier id keeps the row's carrier_type; any other length, including
            // "", also blanks carrier_type. A null carrierId throws here and the method returns
            // false.
            if (carrierId.length() == 8) {
                statement = connection.prepareStatement("update " + table + " set carrier_id1=?,carrier_id2=? where invoice=?");
                // The temp copy also stamps void_reason '555' and void_time with the current
                // DataUtil.getDateTime() value; both statements take the same three parameters,
                // the carrier id twice and then the invoice.
                tempStatement = Bootstrap.getTempConnection().prepareStatement("update " + table + " set carrier_id1=?,carrier_id2=?,void_reason='555',void_time='" + dateTime + "' where invoice=?");
            } else {
                statement = connection.prepareStatement("update " + table + " set carrier_type='',carrier_id1=?,carrier_id2=? where invoice=?");
                tempStatement = Bootstrap.getTempConnection().prepareStatement("update " + table + " set carrier_type='',carrier_id1=?,carrier_id2=?,void_reason='555',void_time='" + dateTime + "' where invoice=?");
            }

            statement.setString(1, carrierId);
            statement.setString(2, carrierId);
            statement.setString(3, invoice);
            statement.executeUpdate();
            tempStatement.setString(1, carrierId);
            tempStatement.setString(2, carrierId);
            tempStatement.setString(3, invoice);
            tempStatement.executeUpdate();

            updated = true;
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                tempStatement.close();
            } catch (Exception closeError) {
            }

        }

        return updated;
    }

    /**
     * Lists every s_station row with station_void of 0 or more, in station_id order, as String[7]
     * {station_id, station_stnid, station_company, station_uid, derived .222 address,
     * station_stnid_new, station_alias}. It opens its own JDBC connection to the host from
     * Bootstrap.settings.decryptTokenA() and closes it in finally. An exception ends the loop, and
     * the rows already added are still returned.
     */
    public static Vector getStations() {
        Vector stations = new Vector();
        Connection connection = null;
        String host = Bootstrap.settings.decryptTokenA();
        Statement statement = null;

        try {
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "xdata", "postgres", Bootstrap.settings.getPassword());
            statement = connection.createStatement();
            ResultSet set = statement.executeQuery("SELECT * FROM s_station where station_void>=0 order by station_id");

            while(set.next()) {
                String stationId = set.getString("station_id");
                String stnid = set.getString("station_stnid");
                String company = set.getString("station_company");
                String uid = set.getString("station_uid");
                String ip3s = set.getString("station_ip_3s");
                String motion = set.getString("station_motion");
                String stnidNew = set.getString("station_stnid_new");
                String alias = set.getString("station_alias");
                String ip222 = "";
                // The address source depends on station_motion: "formosa" rows use station_ip, all
                // others station_ip_3s. A null station_motion throws here and ends the listing.
                if (motion.equals("formosa")) {
                    String stationIp = set.getString("station_ip");
                    String[] parts = stationIp.replace(".", "@@").split("@@");
                    if (parts.length == 4) {
                        ip222 = parts[0] + "." + parts[1] + "." + parts[2] + ".222";
                    }
                } else {
                    String[] parts = ip3s.replace(".", "@@").split("@@");
                    if (parts.length == 4) {
                        ip222 = parts[0] + "." + parts[1] + "." + parts[2] + ".222";
                    }
                }

                String[] row = new String[]{stationId, stnid, company, uid, ip222, stnidNew, alias};
                stations.addElement(row);
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stations;
    }

    /**
     * Runs the same s_station query as getStations and returns String[4] {station_abbr,
     * station_id, station_stnid, station_stnid_new} per row; it also opens and closes its own
     * connection.
     */
    public static Vector getStationAbbrs() {
        Vector stations = new Vector();
        Connection connection = null;
        String host = Bootstrap.settings.decryptTokenA();
        Statement statement = null;

        try {
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "xdata", "postgres", Bootstrap.settings.getPassword());
            statement = connection.createStatement();
            ResultSet set = statement.executeQuery("SELECT * FROM s_station where station_void>=0 order by station_id");

            while(set.next()) {
                String abbr = set.getString("station_abbr");
                String stationId = set.getString("station_id");
                String stnid = set.getString("station_stnid");
                String stnidNew = set.getString("station_stnid_new");
                String[] row = new String[]{abbr, stationId, stnid, stnidNew};
                stations.addElement(row);
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stations;
    }

    /**
     * Lists station rows from the einvTran database on the host from decryptTokenB() whose cid is
     * 1 to 159 inclusive and whose begin_yn is exactly 'Y' or 'N', as String[4] {id, name, uid,
     * ip} in id order, on a connection opened and closed here.
     */
    public static Vector getEinvStations() {
        Vector stations = new Vector();
        Connection connection = null;
        Statement statement = null;

        try {
            String host = Bootstrap.settings.decryptTokenB();
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "einvTran", "postgres", Bootstrap.settings.getPassword());
            statement = connection.createStatement();
            ResultSet set = statement.executeQuery("SELECT * FROM station where cid>=1 and cid<=159 and (begin_yn='Y' or begin_yn='N') order by id");

            while(set.next()) {
                String id = set.getString("id");
                String name = set.getString("name");
                String uid = set.getString("uid");
                String ip = set.getString("ip");
                String[] row = new String[]{id, name, uid, ip};
                stations.addElement(row);
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stations;
    }

    /**
     * Same connection handling and row layout as getEinvStations, but limited to a fixed set of
     * five station ids with no cid or begin_yn filter; ids absent from the table simply yield
     * fewer rows.
     */
    public static Vector getSpecialStations() {
        Vector stations = new Vector();
        Connection connection = null;
        Statement statement = null;

        try {
            String host = Bootstrap.settings.decryptTokenB();
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "einvTran", "postgres", Bootstrap.settings.getPassword());
            statement = connection.createStatement();
            ResultSet set = statement.executeQuery("SELECT * FROM station where id='GGA61' or id='GGA84' or id='GGA88' or id='HHA91' or id='YYA81'  order by id");

            while(set.next()) {
                String id = set.getString("id");
                String name = set.getString("name");
                String uid = set.getString("uid");
                String ip = set.getString("ip");
                String[] row = new String[]{id, name, uid, ip};
                stations.addElement(row);
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stations;
    }

    /**
     * Same as getSpecialStations for a fixed pair of station ids.
     */
    public static Vector getHhStations() {
        Vector stations = new Vector();
        Connection connection = null;
        Statement statement = null;

        try {
            String host = Bootstrap.settings.decryptTokenB();
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "einvTran", "postgres", Bootstrap.settings.getPassword());
            statement = connection.createStatement();
            ResultSet set = statement.executeQuery("SELECT * FROM station where id='HHA24' or id='HHB27' order by id");

            while(set.next()) {
                String id = set.getString("id");
                String name = set.getString("name");
                String uid = set.getString("uid");
                String ip = set.getString("ip");
                String[] row = new String[]{id, name, uid, ip};
                stations.addElement(row);
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stations;
    }

    /**
     * Picks which address column to return for one station in einvTran, searching only cid 1 to
     * 299. cid 159 or below returns ip; above that, ids starting "UUN" return ip_222 and all
     * others ip_3s. Example: cid 200 with id "UUN01" gives ip_222, while cid 200 with id "XYZ01"
     * gives ip_3s. "" when no row matches or on error.
     */
    public static String getStationIp(String stationId) {
        String stationIp = "";
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            String host = Bootstrap.settings.decryptTokenB();
            connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":5432/" + "einvTran", "postgres", Bootstrap.settings.getPassword());
            statement = connection.prepareStatement("SELECT * FROM station where cid>=1 and cid<=299 and id=?");
            statement.setString(1, stationId);
            ResultSet set;
            if ((set = statement.executeQuery()).next()) {
                int cid = set.getInt("cid");
                String ip = set.getString("ip");
                String ip3s = set.getString("ip_3s");
                String ip222 = set.getString("ip_222");
                if (cid <= 159) {
                    stationIp = ip;
                } else if (stationId.startsWith("UUN")) {
                    stationIp = ip222;
                } else {
                    stationIp = ip3s;
                }
            }

            set.close();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            try {
                statement.close();
                connection.close();
            } catch (Exception closeError) {
            }

        }

        return stationIp;
    }

    /**
     * Returns the status of the most recent s_shift_locker row, by tran_time, for the shift:
     * locked only when that status is 1. A shift not exactly nine characters long, a null report
     * connection, no matching row or a query error all give false. A null shift throws before any
     * query.
     */
    public static boolean isShiftLocked(String shift) {
        boolean locked = false;
        if (shift.length() != 9) {
            return false;
        } else {
            Connection connection;
            if ((connection = Bootstrap.getReportConnection()) != null) {
                PreparedStatement statement = null;

                try {
                    statement = connection.prepareStatement("SELECT * FROM s_shift_locker where shift=? order by tran_time desc limit 1");
                    statement.setString(1, shift);
                    ResultSet set;
                    if ((set = statement.executeQuery()).next()) {
                        int status = set.getInt("status");
                        if (status == 1) {
                            locked = true;
                        } else {
                            locked = false;
                        }
                    }

                    set.close();
                } catch (Exception e) {
                    System.err.println(e);
                } finally {
                    try {
                        statement.close();
                    } catch (Exception closeError) {
                    }

                }
            }

            return locked;
        }
    }

    /**
     * Decides the lock in two modes. When Bootstrap.settings.isInStationListD() is false it defers
     * to isShiftLocked; otherwise it reads s_shift_lock, first for the whole day and then for the
     * shift itself. Shifts shorter than seven characters are never locked.
     */
    public static boolean checkShiftLock(String shift) {
        boolean locked = false;
        if (shift.length() < 7) {
            return false;
        } else if (!Bootstrap.settings.isInStationListD()) {
            return isShiftLocked(shift);
        } else {
            Connection connection;
            if ((connection = Bootstrap.getReportConnection()) != null) {
                PreparedStatement statement = null;

                try {
                    // The day row is keyed by the first seven characters plus "_A": shift
                    // "1130503_2" looks up "1130503_A".
                    String dayShift = shift.substring(0, 7) + "_A";
                    statement = connection.prepareStatement("SELECT * FROM s_shift_lock where shift=?");
                    statement.setString(1, dayShift);
                    ResultSet set;
                    if ((set = statement.executeQuery()).next()) {
                        int status = set.getInt("status");
                        if (status == 1) {
                            locked = true;
                        } else {
                            locked = false;
                        }
                    }

                    set.close();
                    // The per-shift lookup runs only when the day-level row has status 1; a
                    // missing day row or one with another status ends with false.
                    if (locked) {
                        // The first statement is closed before the variable is reused, so that the
                        // finally block closes the second one.
                        statement.close();
                        statement = connection.prepareStatement("SELECT * FROM s_shift_lock where shift=? and status=1");
                        statement.setString(1, shift);
                        if ((set = statement.executeQuery()).next()) {
                            int status = set.getInt("status");
                            if (status == 1) {
                                locked = true;
                            } else {
                                locked = false;
                            }
                        }

                        set.close();
                    }
                } catch (Exception e) {
                    System.err.println(e);
                } finally {
                    try {
                        statement.close();
                    } catch (Exception closeError) {
                    }

                }
            }

            return locked;
        }
    }

    /**
     * Asks the database catalog, rather than running a query, for an object of type TABLE with the
     * given name in any schema. The name is passed to DatabaseMetaData.getTables as a pattern, so
     * "_" and "%" in it act as wildcards. A null connection or any error gives false.
     */
    public static boolean tableExists(Connection connection, String table) {
        boolean exists = false;
        if (connection != null) {
            Statement statement = null;

            try {
                statement = connection.createStatement();
                DatabaseMetaData metaData = connection.getMetaData();
                ResultSet tables;
                if ((tables = metaData.getTables((String)null, "%", table, new String[]{"TABLE"})).next()) {
                    exists = true;
                }
            } catch (Exception e) {
                System.err.println(e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }
        }

        return exists;
    }

    /** After a failed batch: rolls back the transaction the caller opened and turns auto-commit back on; an error doing so is ignored. */
    public static void rollback(Connection connection) {
        try {
            // The auto-commit check makes this a no-op when the failing write had not yet switched
            // auto-commit off, or had already switched it back on.
            if (!connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (Exception e) {
        }
    }

    /** Runs the batches of a transaction the caller opened; when one fails, the transaction is rolled back, auto-commit is turned back on and the error is passed on. */
    public static void executeBatches(Connection connection, PreparedStatement... batches) throws Exception {
        try {
            // Batches run in argument order; nothing is committed here, so the caller commits
            // after a normal return.
            for (PreparedStatement batch : batches) {
                batch.executeBatch();
            }
        } catch (Exception e) {
            // If rollback or setAutoCommit itself throws, that exception propagates instead of the
            // batch error.
            connection.rollback();
            connection.setAutoCommit(true);
            throw e;
        }
    }

    /**
     * Builds a positional INSERT for every column of the table, in the order the database reports
     * them. The columns come from the metadata of "SELECT * FROM table limit 1", which is
     * available even when the table has no rows. Callers must bind one parameter per column in
     * that same order, as saveShiftRecord does for s_shift_record. Returns "" on any error,
     * including an unknown table.
     */
    public static String buildInsertSql(Connection connection, String table) {
        String sql = "";

        try {
            ResultSet set;
            ResultSetMetaData metaData;
            int columnCount = (metaData = (set = connection.createStatement().executeQuery("SELECT * FROM " + table + " limit 1")).getMetaData()).getColumnCount();
            set.close();
            String encoding = getServerEncoding(connection);
            String columns = "insert into " + table + " (";
            String values = "(";

            for(int i = 1; i <= columnCount; ++i) {
                String columnName = metaData.getColumnName(i);
                String columnTypeName = metaData.getColumnTypeName(i);
                // The last column closes both lists with ")" instead of ",", so no trailing comma
                // needs stripping.
                if (i == columnCount) {
                    columns = columns + columnName + ")";
                } else {
                    columns = columns + columnName + ",";
                }

                // "char" matches char, varchar, bpchar and similar type names; on a server that
                // getServerEncoding reports as BIG5, each such placeholder is wrapped in convert.
                // Worked: t(a varchar, b int) gives "insert into t (a,b) values
                // (convert(?,'unicode','big5'),?)" on such a server and "insert into t (a,b)
                // values (?,?)" otherwise.
                if (columnTypeName.indexOf("char") >= 0) {
                    if (encoding.equals("BIG5")) {
                        if (i == columnCount) {
                            values = values + "convert(?,'unicode','big5'))";
                        } else {
                            values = values + "convert(?,'unicode','big5'),";
                        }
                    } else if (i == columnCount) {
                        values = values + "?)";
                    } else {
                        values = values + "?,";
                    }
                } else if (i == columnCount) {
                    values = values + "?)";
                } else {
                    values = values + "?,";
                }
            }

            sql = columns + " values " + values;
            // With ledgerAmountFlag set, each wrapped placeholder is rewritten to cast the
            // parameter to bytea first and decode the converted bytes back with convert_from; only
            // the SQL text changes, not the parameter count or order.
            if (Bootstrap.settings.ledgerAmountFlag) {
                sql = sql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
            }
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }

        return sql;
    }

    /**
     * Builds an UPDATE whose SET covers the non-key columns and whose WHERE matches the
     * primary-key columns reported by DatabaseMetaData.getPrimaryKeys. Parameters follow the SQL
     * text: every non-key column in table order, then every key column in table order. Worked:
     * t(id key, name varchar, qty int) gives "update t set name=?,qty=?  where id=?". Returns ""
     * when the table has no primary key, has only key columns, or an error occurs.
     */
    public static String buildUpdateSql(Connection connection, String table) {
        String sql = "";
        Vector keyColumns = new Vector();

        try {
            ResultSet set;
            ResultSetMetaData metaData;
            int columnCount = (metaData = (set = connection.createStatement().executeQuery("SELECT * FROM " + table + " limit 1")).getMetaData()).getColumnCount();
            set.close();
            DatabaseMetaData dbMetaData = connection.getMetaData();
            ResultSet primaryKeys = dbMetaData.getPrimaryKeys((String)null, (String)null, table);

            while(primaryKeys.next()) {
                keyColumns.addElement(primaryKeys.getString("COLUMN_NAME"));
            }

            primaryKeys.close();
            String encoding = getServerEncoding(connection);
            String setClause = "update " + table + " set ";
            String whereClause = " where ";

            for(int i = 1; i <= columnCount; ++i) {
                String columnName = metaData.getColumnName(i);
                String columnTypeName = metaData.getColumnTypeName(i);
                boolean isKey = false;

                // Linear scan of the key list; a key column goes into the WHERE clause and is left
                // out of SET, so this statement never changes key values.
                for(int k = 0; k < keyColumns.size(); ++k) {
                    if (((String)keyColumns.get(k)).equals(columnName)) {
                        whereClause = whereClause + columnName + "=? and ";
                        isKey = true;
                        break;
                    }
                }

                if (!isKey) {
                    if (columnTypeName.indexOf("char") >= 0) {
                        if (encoding.equals("BIG5")) {
                            setClause = setClause + columnName + "=convert(?,'unicode','big5'),";
                        } else {
                            setClause = setClause + columnName + "=?,";
                        }
                    } else {
                        setClause = setClause + columnName + "=?,";
                    }
                }
            }

            // An empty SET list ends in "set " rather than ",", and an empty WHERE list ends in "
            // where "; both become "", which the check below uses to return "" instead of a
            // partial statement.
            if (setClause.endsWith(",")) {
                setClause = setClause.substring(0, setClause.length() - 1);
            } else {
                setClause = "";
            }

            if (whereClause.endsWith("and ")) {
                // Cutting four characters removes the "and " after the last key condition, leaving
                // one trailing space.
                whereClause = whereClause.substring(0, whereClause.length() - 4);
            } else {
                whereClause = "";
            }

            if (setClause.length() > 0 && whereClause.length() > 0) {
                sql = setClause + " " + whereClause;
            }

            if (Bootstrap.settings.ledgerAmountFlag) {
                sql = sql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
            }
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }

        return sql;
    }

    /**
     * Differs from buildUpdateSql only in that key columns appear in SET as well as WHERE, so a
     * row's key can be rewritten. Parameters: every column in table order, then the key columns
     * again for WHERE. Worked: t(id key, name, qty) gives "update t set id=?,name=?,qty=?  where
     * id=?", four parameters with the old id last.
     */
    public static String buildUpdateSqlPlain(Connection connection, String table) {
        String sql = "";
        Vector keyColumns = new Vector();

        try {
            ResultSet set;
            ResultSetMetaData metaData;
            int columnCount = (metaData = (set = connection.createStatement().executeQuery("SELECT * FROM " + table + " limit 1")).getMetaData()).getColumnCount();
            set.close();
            DatabaseMetaData dbMetaData = connection.getMetaData();
            ResultSet primaryKeys = dbMetaData.getPrimaryKeys((String)null, (String)null, table);

            while(primaryKeys.next()) {
                keyColumns.addElement(primaryKeys.getString("COLUMN_NAME"));
            }

            primaryKeys.close();
            String encoding = getServerEncoding(connection);
            String setClause = "update " + table + " set ";
            String whereClause = " where ";

            for(int i = 1; i <= columnCount; ++i) {
                String columnName = metaData.getColumnName(i);
                String columnTypeName = metaData.getColumnTypeName(i);

                for(int k = 0; k < keyColumns.size(); ++k) {
                    if (((String)keyColumns.get(k)).equals(columnName)) {
                        whereClause = whereClause + columnName + "=? and ";
                        break;
                    }
                }

                if (columnTypeName.indexOf("char") >= 0) {
                    if (encoding.equals("BIG5")) {
                        setClause = setClause + columnName + "=convert(?,'unicode','big5'),";
                    } else {
                        setClause = setClause + columnName + "=?,";
                    }
                } else {
                    setClause = setClause + columnName + "=?,";
                }
            }

            if (setClause.endsWith(",")) {
                setClause = setClause.substring(0, setClause.length() - 1);
            } else {
                setClause = "";
            }

            if (whereClause.endsWith("and ")) {
                whereClause = whereClause.substring(0, whereClause.length() - 4);
            } else {
                whereClause = "";
            }

            if (setClause.length() > 0 && whereClause.length() > 0) {
                sql = setClause + " " + whereClause;
            }

            if (Bootstrap.settings.ledgerAmountFlag) {
                sql = sql.replace("convert(?,'unicode','big5')", "convert_from(convert(?::bytea,'unicode','big5'),'big5')");
            }
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }

        return sql;
    }

    /**
     * Builds a DELETE whose WHERE matches the primary-key columns in table order; no encoding
     * wrapper is applied because only key values are bound. Returns "" when no usable key column
     * exists.
     */
    public static String buildDeleteSql(Connection connection, String table) {
        String sql = "";
        Vector keyColumns = new Vector();

        try {
            ResultSet set;
            ResultSetMetaData metaData;
            int columnCount = (metaData = (set = connection.createStatement().executeQuery("SELECT * FROM " + table + " limit 1")).getMetaData()).getColumnCount();
            set.close();
            ResultSet primaryKeys = connection.getMetaData().getPrimaryKeys((String)null, (String)null, table);

            while(primaryKeys.next()) {
                keyColumns.addElement(primaryKeys.getString("COLUMN_NAME"));
            }

            primaryKeys.close();
            String whereClause = "";

            for(int i = 1; i <= columnCount; ++i) {
                String columnName = metaData.getColumnName(i);
                // A key column named exactly "seq" is left out, so keys {id, seq} give "delete
                // from t where id=? ", which matches every row with that id.
                if (keyColumns.contains(columnName) && !columnName.equals("seq")) {
                    whereClause = whereClause + columnName + "=? and ";
                }
            }

            if (whereClause.endsWith("and ")) {
                sql = "delete from " + table + " where " + whereClause.substring(0, whereClause.length() - 4);
            }
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }

        return sql;
    }

    /**
     * Produces one String[8] per table column, in table order, for the statement builders below.
     * labels is read by column position and needs at least as many entries as the table has
     * columns; a shorter array throws partway through, and the definitions built so far are
     * returned. Layout: [0] tag, [1] column name, [2] display label, [3] normalized type, [4]
     * precision, [5] scale, [6] format flag, [7] column name when it is a primary key, otherwise
     * "".
     */
    public static Vector getColumnDefinitions(Connection connection, String table, String[] labels) {
        Vector definitions = new Vector();

        try {
            DatabaseMetaData dbMetaData = connection.getMetaData();
            ResultSet primaryKeys = dbMetaData.getPrimaryKeys((String)null, (String)null, table);
            // Key names are stored wrapped in "@" so the lookup below matches whole names only:
            // keys id and seq give "@@id@@seq@", where "@id@" is found but "@d@" and "@pid@" are
            // not.
            String keyNames = "@";

            while (primaryKeys.next()) {
                keyNames = keyNames + "@" + primaryKeys.getString("COLUMN_NAME") + "@";
            }

            primaryKeys.close();
            String sql = "SELECT * FROM " + table + " limit 1";
            ResultSet set;
            ResultSetMetaData metaData;
            int columnCount = (metaData = (set = connection.createStatement().executeQuery(sql)).getMetaData()).getColumnCount();
            set.close();

            for(int i = 0; i < columnCount; ++i) {
                String columnName = metaData.getColumnName(i + 1);
                String label = "";
                String tag = "";
                // Text after "#" becomes the tag. Worked: "Price(d)#x" gives label "Price(d)" and
                // tag "x"; "Name#" gives label "Name" and tag "", because split drops the trailing
                // empty part.
                if (labels[i].contains("#")) {
                    String[] parts;
                    if ((parts = labels[i].split("#")).length > 0) {
                        label = parts[0];
                    }

                    if (parts.length >= 2) {
                        tag = parts[1];
                    }
                } else {
                    label = labels[i];
                }

                String typeName = metaData.getColumnTypeName(i + 1);
                int precision = metaData.getPrecision(i + 1);
                int scale = metaData.getScale(i + 1);
                // Every char-based type is reported as "varchar", and timestamp and date columns
                // get scale 0 whatever the metadata says.
                if (typeName.indexOf("char") >= 0) {
                    typeName = "varchar";
                }

                String format = "";
                if (typeName.startsWith("timestamp") || typeName.equals("date")) {
                    scale = 0;
                }

                // Per-table overrides force a numeric type and scale on a few named columns; they
                // run before the integer rule below, which then leaves them alone because
                // "numeric" matches none of its tests.
                if (table.equals("product")) {
                    if (columnName.equals("price")) {
                        typeName = "numeric";
                        scale = 1;
                        format = "d";
                    } else if (columnName.equals("cost")) {
                        typeName = "numeric";
                        scale = 5;
                        format = "d";
                    }
                }

                if (table.equals("adj_price") && columnName.equals("price")) {
                    typeName = "numeric";
                    scale = 1;
                    format = "d";
                }

                if (table.equals("set_islanddisc") && columnName.equals("setvalue")) {
                    typeName = "numeric";
                    scale = 1;
                    format = "D";
                }

                // smallint, double and float columns are all presented as "int" with precision 8,
                // scale 0 and format "i".
                if (typeName.startsWith("smallint") || typeName.startsWith("double") || typeName.contains("float")) {
                    typeName = "int";
                    precision = 8;
                    scale = 0;
                    format = "i";
                }

                // markers in the label such as (u), (l), (i), (d), (I), (D), (t) set the format flag
                if (!label.contains("(upper)") && !label.contains("(u)")) {
                    if (!label.contains("(lower)") && !label.contains("(l)")) {
                        if (label.contains("(i)")) {
                            label = label.replace("(i)", "");
                            format = "i";
                        } else if (label.contains("(d)")) {
                            label = label.replace("(d)", "");
                            format = "d";
                        } else if (label.contains("(I)")) {
                            label = label.replace("(I)", "");
                            format = "I";
                        } else if (label.contains("(D)")) {
                            label = label.replace("(D)", "");
                            format = "D";
                        } else if (label.contains("(t)")) {
                            label = label.replace("(t)", "");
                            format = "t";
                        }
                    } else {
                        format = "l";
                        label = label.replace("(lower)", "").replace("(l)", "");
                    }
                } else {
                    format = "u";
                    label = label.replace("(upper)", "").replace("(u)", "");
                }

                String[] definition;
                (definition = new String[8])[0] = tag;
                definition[1] = columnName;
                definition[2] = label;
                definition[3] = typeName;
                definition[4] = "" + precision;
                definition[5] = scale == 0 ? "0" : String.valueOf(scale);
                definition[6] = format;
                definition[7] = keyNames.contains("@" + columnName + "@") ? columnName : "";
                definitions.addElement(definition);
            }
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }

        return definitions;
    }

    /**
     * Lists column [1] of every definition in vector order with one "?" each, then swaps each
     * list's trailing comma for ")". The method is synchronized on the DbUtil class, unlike its
     * sibling builders.
     */
    public static synchronized String buildInsertStatement(Vector definitions, String table) {
        String columns = "insert into " + table + " (";
        String values = "(";

        String columnName;
        for(int i = 0; i < definitions.size(); ++i) {
            columnName = ((String[])definitions.get(i))[1];
            columns = columns + columnName + ",";
            values = values + "?,";
        }

        if (columns.endsWith(",")) {
            columns = columns.substring(0, columns.length() - 1) + ")";
        }

        if (values.endsWith(",")) {
            values = values.substring(0, values.length() - 1) + ")";
        }

        columns = columns + " values " + values;
        return columns;
    }

    /**
     * Same as buildInsertStatement but keeps only definitions whose [7] is non-empty, that is the
     * primary-key columns.
     */
    public static String buildInsertStatementFiltered(Vector definitions, String table) {
        String columns = "insert into " + table + " (";
        String values = "(";

        String columnName;
        for(int i = 0; i < definitions.size(); ++i) {
            if (((String[])definitions.get(i))[7].length() > 0) {
                columnName = ((String[])definitions.get(i))[1];
                columns = columns + columnName + ",";
                values = values + "?,";
            }
        }

        if (columns.endsWith(",")) {
            columns = columns.substring(0, columns.length() - 1) + ")";
        }

        if (values.endsWith(",")) {
            values = values.substring(0, values.length() - 1) + ")";
        }

        columns = columns + " values " + values;
        return columns;
    }

    /**
     * Every definition's column goes into SET, and key columns ([7] non-empty) also go into WHERE,
     * so the parameters are all columns in vector order followed by the keys. Worked: {id key,
     * name} gives "update t set id=?,name=? where id=? ".
     */
    public static String buildUpdateStatement(Vector definitions, String table) {
        String setClause = "update " + table + " set ";
        String whereClause = " where ";

        String columnName;
        for(int i = 0; i < definitions.size(); ++i) {
            columnName = ((String[])definitions.get(i))[1];
            setClause = setClause + columnName + "=?,";
            if (((String[])definitions.get(i))[7].length() > 0) {
                whereClause = whereClause + columnName + "=? and ";
            }
        }

        if (setClause.endsWith(",")) {
            setClause = setClause.substring(0, setClause.length() - 1);
        }

        if (whereClause.endsWith("and ")) {
            whereClause = whereClause.substring(0, whereClause.length() - 4);
        }

        setClause = setClause + whereClause;
        return setClause;
    }

    /**
     * The WHERE clause covers only definitions with a non-empty [7], in vector order, joined by
     * "and".
     */
    public static String buildDeleteStatement(Vector definitions, String table) {
        String sql = "delete from " + table + " where ";

        for(int i = 0; i < definitions.size(); ++i) {
            String columnName = ((String[])definitions.get(i))[1];
            if (((String[])definitions.get(i))[7].length() > 0) {
                sql = sql + columnName + "=? and ";
            }
        }

        if (sql.endsWith("and ")) {
            sql = sql.substring(0, sql.length() - 4);
        }

        return sql;
    }

    /**
     * Reads a column by name as text. When encoding is "BIG5" in any letter case, the raw bytes
     * are decoded as Big5 in Java instead of by the driver; otherwise the driver's getString is
     * used. SQL NULL, and a JVM without a Big5 charset, both give "".
     */
    public static String getStringByName(ResultSet set, String columnName, String encoding) throws SQLException {
        String value = "";
        byte[] bytes;
        if (encoding.toUpperCase().equals("BIG5")) {
            if ((bytes = set.getBytes(columnName)) != null) {
                try {
                    value = new String(bytes, "big5");
                } catch (UnsupportedEncodingException e) {
                    System.err.println("Wrong encoding configured" + e);
                }
            }
        } else {
            value = set.getString(columnName);
        }

        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Index-based twin of getStringByName, with the same Big5 decoding and the same null-to-""
     * rule.
     */
    public static String getStringByIndex(ResultSet set, int columnIndex, String encoding) throws SQLException {
        String value = "";
        byte[] bytes;
        if (encoding.toUpperCase().equals("BIG5")) {
            if ((bytes = set.getBytes(columnIndex)) != null) {
                try {
                    value = new String(bytes, "big5");
                } catch (UnsupportedEncodingException e) {
                    System.err.println("Wrong encoding configured" + e);
                }
            }
        } else {
            value = set.getString(columnIndex);
        }

        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Wraps a single column pair in one-element arrays for buildJoinClauses.
     */
    public static String buildJoinClause(String leftTable, String leftColumn, String rightTable, String rightColumn) {
        String[] leftColumns = new String[]{leftColumn};
        String[] rightColumns = new String[]{rightColumn};
        return buildJoinClauses(leftTable, leftColumns, rightTable, rightColumns);
    }

    /**
     * Emits a LEFT JOIN that equates rightColumns[i] with leftColumns[i] for each index, so
     * rightColumns must be at least as long as leftColumns. Worked: ("a", {x,y}, "b", {p,q}) gives
     * " left join b on b.p=a.x and b.q=a.y ".
     */
    public static String buildJoinClauses(String leftTable, String[] leftColumns, String rightTable, String[] rightColumns) {
        String clause = " left join " + rightTable + " on ";

        for(int i = 0; i < leftColumns.length; ++i) {
            clause = clause + rightTable + "." + rightColumns[i] + "=" + leftTable + "." + leftColumns[i] + " and ";
        }

        if (clause.endsWith("and ")) {
            clause = clause.substring(0, clause.length() - 4);
        }

        return clause;
    }

    /**
     * Single-column form of buildColumnLists.
     */
    public static String buildColumnList(String table, String column) {
        String[] columns = new String[]{column};
        return buildColumnLists(table, columns);
    }

    /**
     * Qualifies each column with the table name and joins them with commas: ("t", {a,b}) gives
     * "t.a,t.b"; an empty array gives "".
     */
    public static String buildColumnLists(String table, String[] columns) {
        String list = "";

        for(int i = 0; i < columns.length; ++i) {
            list = list + table + "." + columns[i] + ",";
        }

        if (list.endsWith(",")) {
            list = list.substring(0, list.length() - 1);
        }

        return list;
    }

    /**
     * Appends one row to d_log on the report connection with the current time, the two operator
     * fields from Bootstrap.settings and the message. Nothing is written when either operator
     * field equals the fixed literal on the next line.
     */
    public static void logMessage(String message) {
        if (!Bootstrap.settings.noteBuffer.equals("示範使用者") && !Bootstrap.settings.exportFieldB.equals("示範使用者")) {
            try {
                Statement statement = Bootstrap.getReportConnection().createStatement();
                String dateTime = DataUtil.getDateTime();
                // Messages are cut to their first 780 characters; a 1000-character message stores
                // characters 0 to 779.
                String text = message.length() >= 780 ? message.substring(0, 780) : message;
                String sql = "insert into d_log (tran_time,operator_name,operator_namex,message) values (?,?,?,?)";
                ResultSet set;
                // If a d_log row already has this exact tran_time, the message is dropped, so two
                // calls within the same DataUtil.getDateTime() value keep only the first.
                boolean exists = (set = statement.executeQuery("SELECT * FROM d_log where tran_time='" + dateTime + "'")).next();
                set.close();
                if (exists) {
                    return;
                }

                PreparedStatement insert;
                (insert = Bootstrap.getReportConnection().prepareStatement(sql)).setString(1, dateTime);
                insert.setString(2, Bootstrap.settings.exportFieldB);
                insert.setString(3, Bootstrap.settings.noteBuffer);
                insert.setString(4, text);
                insert.addBatch();
                // Auto-commit is off only around executeBatch; when the batch throws, the catch
                // calls rollback, which undoes the insert and switches auto-commit back on.
                Bootstrap.getReportConnection().setAutoCommit(false);
                insert.executeBatch();
                // Under JDBC, switching auto-commit back on commits the pending insert.
                Bootstrap.getReportConnection().setAutoCommit(true);
                insert.close();
            } catch (Exception e) {
                System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
                rollback(Bootstrap.getReportConnection());
            }

        }
    }

    /**
     * Stores one row in s_email on the temp connection with the current time and the six given
     * values, bound in the order of the SQL column list. Returns true once the batch ran and
     * auto-commit was restored; on error it rolls back and returns false.
     */
    public static boolean insertEmailRecord(String objects, String subject, String content, String fileName, String account, String smtp) {
        boolean inserted = false;

        try {
            Connection connection = Bootstrap.getTempConnection();
            String sql = "insert into s_email (tran_time,objects,subject,contect,filename,account,smtp) values (?,?,?,?,?,?,?)";
            PreparedStatement statement = connection.prepareStatement(sql);
            String dateTime = DataUtil.getDateTime();
            statement.setString(1, dateTime);
            statement.setString(2, objects);
            statement.setString(3, subject);
            statement.setString(4, content);
            statement.setString(5, fileName);
            statement.setString(6, account);
            statement.setString(7, smtp);
            statement.addBatch();
            connection.setAutoCommit(false);
            statement.executeBatch();
            connection.setAutoCommit(true);
            statement.close();
            inserted = true;
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(Bootstrap.getTempConnection());
        }

        return inserted;
    }

    /**
     * Records a (year_tw, id) pair in d_prd_correct. The guards compare strings, so yearTw must
     * sort between "108" and "199": "110" passes, "107" and "2" fail, and "1100" passes because it
     * sorts after "108" and before "199". productId must be 1 to 13 characters.
     */
    public static boolean insertPrdCorrect(String yearTw, String productId) {
        if ("".equals(yearTw)) {
            return false;
        } else if ("".equals(productId)) {
            return false;
        } else if (productId.length() > 13) {
            return false;
        } else if (yearTw.compareTo("108") < 0) {
            return false;
        } else if (yearTw.compareTo("199") > 0) {
            return false;
        } else {
            boolean inserted = false;
            PreparedStatement statement = null;

            try {
                String dateTime = DataUtil.getDateTime();
                statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM d_prd_correct where tran_time=? and year_tw=? and id=?");
                statement.setString(1, dateTime);
                statement.setString(2, yearTw);
                statement.setString(3, productId);
                ResultSet set;
                // The duplicate check includes the current tran_time, so it only blocks a second
                // call within the same DataUtil.getDateTime() value; later calls insert again.
                boolean exists = (set = statement.executeQuery()).next();
                set.close();
                if (!exists) {
                    // Closing before reassignment lets finally close the insert statement instead.
                    statement.close();
                    statement = Bootstrap.getReportConnection().prepareStatement("insert into d_prd_correct (tran_time,year_tw,id) values (?,?,?)");
                    statement.setString(1, dateTime);
                    statement.setString(2, yearTw);
                    statement.setString(3, productId);
                    statement.executeUpdate();
                    inserted = true;
                }
            } catch (Exception e) {
                System.err.println(getClassName() + "." + (new Placeholder()).getClass().getName() + " : " + e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }

            return inserted;
        }
    }

    /**
     * Frame 2 of the current stack is read as the calling method, after the getStackTrace and
     * getClassName frames, so log lines name the caller's class. The result is the simple name
     * after the last '.', character code 46: "app.report.DbUtil" gives "DbUtil".
     */
    public static String getClassName() {
        String className = Thread.currentThread().getStackTrace()[2].getClassName();
        int start = className.lastIndexOf(46) + 1;
        return className.substring(start);
    }

    /**
     * Returns the rows reordered by the text in cell [column], ascending when direction is 128 and
     * descending for any other value. It sorts the key strings, then for each key moves the first
     * remaining row with that value from rows into the result, so rows with equal keys stay
     * distinct and the input vector ends up empty. Both passes are quadratic in the row count, and
     * a null cell throws with nothing here to catch it.
     */
    public static Vector sortRows(Vector rows, int column, int direction, ProgressBar bar) {
        Vector sorted = new Vector();
        Vector keys = new Vector();

        int i;
        for(int r = 0; r < rows.size(); ++r) {
            keys.addElement(((String[])rows.get(r))[column]);
        }

        // Collections.sort uses String natural order, so "10" sorts before "9".
        Collections.sort(keys);
        if (direction == 128) {
            for(i = 0; i < keys.size(); ++i) {
                if (bar != null) {
                    // Progress for 4 keys goes 0, 25, 50, 75 here; the descending loop gives 25,
                    // 50, 75, 100.
                    bar.setSelection(i * 100 / keys.size());
                }

                for(int r = 0; r < rows.size(); ++r) {
                    if (((String[])rows.get(r))[column].equals(keys.get(i))) {
                        sorted.addElement((String[])rows.get(r));
                        // Removing the matched row stops a later equal key from picking the same
                        // row again; break takes one row per key.
                        rows.remove(r);
                        break;
                    }
                }
            }

            return sorted;
        } else {
            for(i = keys.size() - 1; i >= 0; --i) {
                if (bar != null) {
                    bar.setSelection(100 * (keys.size() - i) / keys.size());
                }

                for(int r = 0; r < rows.size(); ++r) {
                    if (((String[])rows.get(r))[column].equals(keys.get(i))) {
                        sorted.addElement((String[])rows.get(r));
                        rows.remove(r);
                        break;
                    }
                }
            }

            return sorted;
        }
    }

    /**
     * Returns whether Bootstrap.settings.exportFieldD contains the fixed character on the next
     * line; the shell argument does not affect the result.
     */
    public static boolean checkAuth(Shell shell) {
        return Bootstrap.settings.exportFieldD.contains("是");
    }

    /**
     * Returns {previous, current, next} shift ids, each "" when it cannot be worked out. It starts
     * from the latest nine-character shift in gun_total, moves it back to the shift covering the
     * time one hour ago if gun_total is ahead of that, then steps forward with nextShift for the
     * current and next ids.
     */
    public static String[] getShiftRange() {
        String beforeShift = "";
        String nowShift = "";
        String nextShiftId = "";
        Connection connection;
        // With Bootstrap.settings.uuNetwork set, the inventory connection is used, otherwise the
        // main connection; getShiftTimes makes the same choice.
        if ((connection = Bootstrap.settings.uuNetwork ? Bootstrap.getInventoryConnection() : Bootstrap.getMainConnection()) != null) {
            Statement statement = null;

            try {
                statement = connection.createStatement();
                Vector shiftTimes = getShiftTimes();
                int shiftCount = shiftTimes.size();
                String lastShift = "";
                String where = " where length(shift)=9 ";
                // assistTxtRoute is an "@"-separated list of island values whose rows are left out
                // of the search: "A@B" adds island<>'A' and island<>'B'.
                if (Bootstrap.settings.assistTxtRoute.length() > 0) {
                    String[] islands = Bootstrap.settings.assistTxtRoute.split("@");

                    for(int i = 0; i < islands.length; ++i) {
                        where = where + " and island<>'" + islands[i] + "'";
                    }
                }

                ResultSet set;
                if ((set = statement.executeQuery("SELECT shift FROM gun_total " + where + " group by shift order by shift desc limit 1")).next()) {
                    lastShift = set.getString(1);
                }

                set.close();
                String hourAgoShift = findShiftByTime(shiftTimes, DataUtil.getDateTimeOffset(-3600));
                // Only a nine-character hour-ago id can cap lastShift, and the ids compare as
                // strings, date first and shift number second. Worked: lastShift "1130503_3" with
                // an hour-ago shift "1130503_2" gives lastShift "1130503_2".
                if (lastShift.compareTo(hourAgoShift) > 0 && hourAgoShift.length() == 9) {
                    lastShift = hourAgoShift;
                }

                // With 3 shifts a day and lastShift "1130503_2", nowShift is "1130503_3" and
                // nextShiftId is the first shift of the following day.
                nowShift = nextShift(lastShift, shiftCount);
                nextShiftId = nextShift(nowShift, shiftCount);
                if (nowShift.length() == 9) {
                    String number;
                    // When the current shift is number 1, the previous one is the last shift of
                    // the day before, built from shiftRocDate with any "-" removed; otherwise it
                    // is the same day with the number minus one. Worked: nowShift "1130503_3"
                    // gives "1130503_2".
                    if ((number = nowShift.substring(8)).equals("1")) {
                        String previousDay = DataUtil.shiftRocDate(nowShift.substring(0, 7), -1).replace("-", "");
                        beforeShift = previousDay + "_" + shiftCount;
                    } else {
                        beforeShift = lastShift.substring(0, 7) + "_" + (Integer.valueOf(number) - 1);
                    }
                }
            } catch (Exception e) {
                System.err.println("dataFunc.calc_shift_before_now_next : " + getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }
        }

        return new String[]{beforeShift, nowShift, nextShiftId};
    }

    /**
     * Loads the shift table as String[3] {shift number, begin_time, end_time}, in shift order,
     * keeping only shifts numbered 1 or more whose times are five characters long; getShiftRange
     * uses the row count as the number of shifts per day.
     */
    public static Vector getShiftTimes() {
        Vector shiftTimes = new Vector();
        Connection connection;
        if ((connection = Bootstrap.settings.uuNetwork ? Bootstrap.getInventoryConnection() : Bootstrap.getMainConnection()) != null) {
            Statement statement = null;

            try {
                statement = connection.createStatement();
                ResultSet set = statement.executeQuery("SELECT * FROM shift where shift>=1 and length(begin_time)=5 and length(end_time)=5 order by shift");

                while(set.next()) {
                    int shift = set.getInt("shift");
                    String beginTime = set.getString("begin_time");
                    String endTime = set.getString("end_time");
                    String[] row = new String[]{String.valueOf(shift), beginTime, endTime};
                    shiftTimes.addElement(row);
                }

                set.close();
            } catch (Exception e) {
                System.err.println("dataFunc.get_shift_time : " + getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }
        }

        return shiftTimes;
    }

    /**
     * Returns the id of the shift after the given one, or "" when shift is not nine characters,
     * shiftCount is 0 or less, or the result would not be a later nine-character id. Worked with
     * shiftCount 3: "1130503_2" gives "1130503_3", and "1130503_3" rolls over to
     * DataUtil.shiftRocDate("1130503", 1) + "_1".
     */
    public static String nextShift(String shift, int shiftCount) {
        String result = "";
        if (shift.length() == 9 && shiftCount > 0) {
            String next = "";
            // A non-numeric shift number throws NumberFormatException, which is not caught here;
            // getShiftRange catches it.
            int number = Integer.valueOf(shift.substring(8));
            if (number + 1 <= shiftCount) {
                next = shift.substring(0, 8) + (number + 1);
            } else {
                String nextDay = DataUtil.shiftRocDate(shift.substring(0, 7), 1);
                next = nextDay + "_1";
            }

            // The result must sort after the input, which drops a rollover whose next-day text
            // does not compare as later.
            if (next.compareTo(shift) <= 0) {
                next = "";
            }

            if (next.length() != 9) {
                next = "";
            }

            result = next;
        }

        return result;
    }

    /**
     * Finds which shift covers the time in dateTime and returns its id as the date, with the year
     * minus 1911 and no separators, plus "_" and the shift number; "" when no shift matches.
     * dateTime must hold a ten-character date with "/" separators at positions 0 to 9 and HH:mm at
     * 11 to 15.
     */
    public static String findShiftByTime(Vector shiftTimes, String dateTime) {
        String shiftNumber = "";
        String date = dateTime.substring(0, 10);
        String time = dateTime.substring(11, 16);
        int dayOffset = 0;

        for(int i = 0; i < shiftTimes.size(); ++i) {
            String[] row = (String[])shiftTimes.get(i);
            String number = row[0];
            String beginTime = row[1];
            String endTime;
            // A shift whose end sorts after its begin lies within one day, and its range includes
            // both ends; times compare as HH:mm strings.
            if ((endTime = row[2]).compareTo(beginTime) > 0) {
                if (time.compareTo(beginTime) >= 0 && time.compareTo(endTime) <= 0) {
                    shiftNumber = number;
                    break;
                }
            } else {
                // shift runs past midnight
                if (time.compareTo(beginTime) >= 0) {
                    // A cross-midnight shift numbered 1 that has already started belongs to the
                    // next calendar day: with shift 1 from 22:00 to 06:00, 23:00 on 2024/05/03
                    // maps to 2024/05/04.
                    shiftNumber = number;
                    if (number.equals("1")) {
                        dayOffset = 1;
                    }
                    break;
                }

                // After midnight, a cross-midnight shift other than number 1 belongs to the day
                // before: with shift 3 from 22:00 to 06:00, 01:30 on 2024/05/04 maps to shift 3 of
                // 2024/05/03.
                if (time.compareTo(endTime) < 0) {
                    shiftNumber = number;
                    if (!number.equals("1")) {
                        dayOffset = -1;
                    }
                    break;
                }
            }
        }

        // Worked: 2024/05/04 becomes 2024 minus 1911, that is 113, followed by "0504", giving
        // "1130504".
        date = DataUtil.shiftDate(date, dayOffset);
        date = Integer.valueOf(date.substring(0, 4)) - 1911 + date.substring(4).replace("/", "");
        return shiftNumber.length() == 0 ? "" : date + "_" + shiftNumber;
    }

    /**
     * Writes one d_report row with the current time, id and code, using the same auto-commit
     * toggle as logMessage; on error it rolls back and returns false.
     */
    public static boolean insertReport(String id, String code) {
        boolean inserted = false;

        try {
            PreparedStatement statement;
            (statement = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)")).setString(1, DataUtil.getDateTime());
            statement.setString(2, id);
            statement.setString(3, code);
            statement.addBatch();
            Bootstrap.getReportConnection().setAutoCommit(false);
            statement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            statement.close();
            inserted = true;
        } catch (Exception e) {
            System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }

        return inserted;
    }

    /**
     * Returns the ip of whichever row s_ip yields first, since no order is given, or "" when there
     * is no temp connection, no row or an error.
     */
    public static String getServerIp() {
        Connection connection;
        if ((connection = Bootstrap.getTempConnection()) == null) {
            return "";
        } else {
            String ip = "";
            Statement statement = null;

            try {
                statement = connection.createStatement();
                ResultSet set;
                if ((set = statement.executeQuery("select ip from s_ip")).next()) {
                    ip = set.getString(1);
                }

                set.close();
            } catch (Exception e) {
                System.err.println(getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }

            return ip;
        }
    }

    /**
     * Chooses the output path for a report. With exportFormat "auto" the user picks pdf or excel
     * from a dialog, and an empty choice returns "". An existing file at the path is deleted so it
     * can be overwritten; if deletion fails, numbered names are tried.
     */
    public static String createReportFile(String path) {
        Shell shell = new Shell(SWT.CLOSE);
        String format;
        if ((format = Bootstrap.settings.exportFormat).equals("auto")) {
            Vector options = new Vector();
            if (Bootstrap.settings.b04ReportEnabled) {
                path.contains("_B04_");
            }

            options.addElement(new String[]{"pdf", "pdf格式檔 副檔名(.pdf)"});
            options.addElement(new String[]{"excel", "excel格式檔 副檔名(.xls)"});
            format = MessageBox2.selectRow(shell, options, "選擇報表格式");
        }

        if (format.length() == 0) {
            return "";
        } else {
            // Every ".pdf" in the path is replaced, including one that is not the extension.
            if (format.equals("excel")) {
                path = path.replace(".pdf", ".xls");
            }

            if (!(new File(path)).getAbsoluteFile().exists() || (new File(path)).delete()) {
                return path;
            } else {
                // Up to 99 candidates with a two-digit suffix from DataUtil.padInt are tried; a
                // candidate is returned when no file exists there or when it can be deleted.
                for(int i = 1; i <= 99; ++i) {
                    if (path.endsWith(".pdf")) {
                        path = path.replace(".pdf", "_" + DataUtil.padInt(i, 2) + ".pdf");
                        if (!(new File(path)).getAbsoluteFile().exists()) {
                            return path;
                        }

                        if ((new File(path)).delete()) {
                            return path;
                        }
                    } else {
                        path = path.replace(".xls", "_" + DataUtil.padInt(i, 2) + ".xls");
                        if (!(new File(path)).getAbsoluteFile().exists()) {
                            return path;
                        }

                        if ((new File(path)).delete()) {
                            return path;
                        }
                    }
                }

                // When every candidate fails, an error box naming the last candidate's file is
                // shown and "" is returned.
                MessageBox box;
                (box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                box.setMessage(new File(path).getName() + " 開啟中\n\n無法產生報表\n\n請先關閉檔案");
                box.open();
                path = "";
                return path;
            }
        }
    }

    /**
     * Stores one audit row in s_shift_record through buildInsertSql, binding 12 values by
     * position: time, shift, source, item id and name, action, note, field name, old and new
     * values, the operator from exportFieldB, and "" for the last column. The binding relies on
     * the table's column order matching this list. A change with a non-empty fieldName and equal
     * values is not recorded and returns false; an empty fieldName is recorded regardless.
     */
    public static boolean saveShiftRecord(String shift, String source, String itemId, String itemName, String action, String note, String fieldName, String oldValue, String newValue) {
        if (fieldName.length() > 0 && oldValue.equals(newValue)) {
            return false;
        } else {
            boolean saved = false;
            Connection connection = Bootstrap.getReportConnection();
            Statement statement = null;

            try {
                statement = connection.createStatement();
                String dateTime = DataUtil.getDateTime();
                String operator = Bootstrap.settings.exportFieldB;
                PreparedStatement insert;
                (insert = connection.prepareStatement(buildInsertSql(connection, "s_shift_record"))).setString(1, dateTime);
                insert.setString(2, shift);
                insert.setString(3, source);
                insert.setString(4, itemId);
                insert.setString(5, itemName);
                insert.setString(6, action);
                insert.setString(7, note);
                insert.setString(8, fieldName);
                insert.setString(9, oldValue);
                insert.setString(10, newValue);
                insert.setString(11, operator);
                insert.setString(12, "");
                insert.addBatch();
                connection.setAutoCommit(false);
                insert.executeBatch();
                connection.setAutoCommit(true);
                insert.close();
                saved = true;
            } catch (Exception e) {
                System.err.println("dataFunc.save_s_shift_record : " + e);
                DbUtil.rollback(connection);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

            }

            return saved;
        }
    }

    /**
     * Batch form of saveShiftRecord: one row per entry of fieldNames, committed together or rolled
     * back together. oldValues and newValues must be at least as long as fieldNames; a shorter
     * array throws, the batch is rolled back and false is returned. Unlike saveShiftRecord,
     * unchanged values are recorded too.
     */
    public static boolean saveShiftRecords(String shift, String source, String itemId, String itemName, String action, String note, String[] fieldNames, String[] oldValues, String[] newValues) {
        boolean saved = false;
        Connection connection = Bootstrap.getReportConnection();
        Statement statement = null;

        try {
            PreparedStatement insert;
            try {
                statement = connection.createStatement();
                String dateTime = DataUtil.getDateTime();
                String operator = Bootstrap.settings.exportFieldB;
                insert = connection.prepareStatement(buildInsertSql(connection, "s_shift_record"));

                for(int i = 0; i < fieldNames.length; ++i) {
                    // Row i's tran_time comes from DataUtil.shiftDateTime with the index i as the
                    // offset, rather than one shared dateTime value.
                    insert.setString(1, DataUtil.shiftDateTime(dateTime, i));
                    insert.setString(2, shift);
                    insert.setString(3, source);
                    insert.setString(4, itemId);
                    insert.setString(5, itemName);
                    insert.setString(6, action);
                    insert.setString(7, note);
                    insert.setString(8, fieldNames[i]);
                    insert.setString(9, oldValues[i]);
                    insert.setString(10, newValues[i]);
                    insert.setString(11, operator);
                    insert.setString(12, "");
                    insert.addBatch();
                }

                connection.setAutoCommit(false);
                insert.executeBatch();
                connection.setAutoCommit(true);
                insert.close();
                saved = true;
            } catch (Exception e) {
                System.err.println("dataFunc.save_s_shift_record : " + e);
                DbUtil.rollback(connection);
                try {
                    statement.close();
                } catch (Exception closeError) {
                }

                return saved;
            }
        } catch (Throwable t) {
            try {
                statement.close();
            } catch (Exception closeError) {
            }

            throw t;
        }

        try {
            statement.close();
        } catch (Exception closeError) {
        }

        return saved;
    }

    /**
     * Maps a table name to its index list. {0,1,2} goes to names starting s_other, d_wash_set,
     * d_other_set, d_ns_promotion or d_prdset, and to exactly d_ns_gift, d_ns_gift_905,
     * f_other_prdset and f_washset. {0..7} goes to exactly d_ns_product and d_prd_ivtx_detl. Any
     * other name gives null, which callers must handle.
     */
    public static int[] getFieldIndexes(String table) {
        if (table.startsWith("s_other")) {
            return new int[]{0, 1, 2};
        } else if (table.startsWith("d_wash_set")) {
            return new int[]{0, 1, 2};
        } else if (table.startsWith("d_other_set")) {
            return new int[]{0, 1, 2};
        } else if (table.startsWith("d_ns_promotion")) {
            return new int[]{0, 1, 2};
        } else if (!table.equals("d_ns_gift") && !table.equals("d_ns_gift_905")) {
            if (table.equals("d_ns_product")) {
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7};
            } else if (!table.startsWith("d_prdset") && !table.equals("f_other_prdset") && !table.equals("f_washset")) {
                return table.equals("d_prd_ivtx_detl") ? new int[]{0, 1, 2, 3, 4, 5, 6, 7} : null;
            } else {
                return new int[]{0, 1, 2};
            }
        } else {
            return new int[]{0, 1, 2};
        }
    }
}
