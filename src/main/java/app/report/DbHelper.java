/*
 * Static helpers called from many windows: an HTTP GET, AES decryption with a fixed IV, FTP
 * downloads and uploads through Apache Commons Net, moves of shift rows between shifts and monthly
 * tables, self-service flags, lookups in s_tank_mt, s_address and s_word, invoice numbering and
 * PDF output, salary copying and progress-bar workers. runStationSetup maps a menu code to its
 * window, dialog or report. Most methods fetch their own Bootstrap connection, print any failure
 * and return an empty or false result. Dialog-driven branches clear a field of
 * Bootstrap.queryResults, construct and start the dialog, then read the field back, so each dialog
 * must have stored its answer by the time its start returns.
 */
package app.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import app.dialog.MessageBox2;
import app.export.AesEncryptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Static helpers beside DbUtil that exist nowhere else: the HTTP call to the assist server, the
 * AES text cipher, the FTP transfers and the shift detail table.
 */
public final class DbHelper {

    /**
     * Base64 text of the initialisation vector for every decrypt call; CBC deciphering needs the
     * same vector the enciphering side used, or the first 16 bytes come out wrong.
     */
    private static final String IV_BASE64 = "Dt8lyToo17X/XkXaQvihuA==";

    /** GET url and return the body read as UTF-8; "" when the call fails. */
    public static String httpGet(String url, int timeoutSeconds) {
        // Stays "" on any failure, including an HTTP error status, for which getInputStream
        // throws. Callers therefore cannot tell an empty body from a failed call.
        String body = "";
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Both limits are in milliseconds: 10 seconds becomes 10000 for connecting and again
            // for each blocking read, not for the whole download.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            in.close();
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            body = out.toString("UTF-8");
        } catch (Exception e) {
            // Element [1] of the stack trace is this method's frame (element [0] is getStackTrace
            // itself), so the log line names class and method; every catch block below uses the
            // same pattern.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return body;
    }

    /** AES of text with the hex key (AesEncryptor), Base64; "" when it fails. */
    public static String encrypt(String keyHex, String text, boolean flag) {
        try {
            // Delegates to AesEncryptor; any exception is printed and yields "" instead of
            // propagating.
            return AesEncryptor.encrypt(keyHex, text);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            return "";
        }
    }

    /** The inverse of encrypt: Base64 text deciphered with the hex key; "" when it fails. */
    public static String decrypt(String keyHex, String text, boolean flag) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The hex key's byte count selects AES-128, -192 or -256 (32, 48 or 64 hex digits);
            // any other length, or non-hex text, throws and the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(keyHex), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode(IV_BASE64)));
            // The Base64 text is decoded, deciphered and unpadded. A wrong key usually fails the
            // PKCS5 padding check and also ends in "". The bytes become a String in the platform
            // charset.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)));
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            return "";
        }
    }

    /** Download the named files from the assist server's FTP (user supervisor) when they differ from the local copies; true if all exist locally then. */
    public static boolean downloadChangedFiles(String localDir, String remoteDir, String[] names, boolean binary) {
        // Uses a fixed FTP user with the password from settings.decryptKeyCipher. changedOnly is
        // true, so a file whose local size already equals the remote size is not fetched again.
        return transfer(Bootstrap.settings.assistIp, "supervisor", Bootstrap.settings.decryptKeyCipher(), localDir, remoteDir, names, binary, true);
    }

    /** Download the named files from an FTP server; true if all exist locally then. */
    public static boolean downloadFiles(String host, String user, String password, String localDir, String remoteDir, String[] names, boolean binary) {
        return transfer(host, user, password, localDir, remoteDir, names, binary, false);
    }

    /** Upload localDir+localName to remoteDir+remoteName; true when the remote size equals the local one. */
    public static boolean uploadFile(String host, String user, String password, String localDir, String remoteDir, String localName, String remoteName, boolean binary) {
        boolean done = false;
        FTPClient client = new FTPClient();

        try {
            File local = new File(localDir, localName);
            // A missing local file gives false without connecting; the finally block still calls
            // disconnect, which does nothing when unconnected.
            if (!local.exists()) {
                return false;
            }
            if (login(client, host, user, password)) {
                client.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
                client.changeWorkingDirectory(remoteDir);
                InputStream in = new FileInputStream(local);
                // The return value of storeFile is not used; success is judged afterwards from the
                // remote listing.
                client.storeFile(remoteName, in);
                in.close();
                FTPFile[] files = client.listFiles(remoteName);
                // Done only when the listing finds exactly one entry and its size equals the local
                // length, for example 2048 remote bytes for 2048 local bytes.
                done = files.length == 1 && files[0].getSize() == local.length();
                client.logout();
            }
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            disconnect(client);
        }

        return done;
    }

    private static boolean transfer(String host, String user, String password, String localDir, String remoteDir, String[] names, boolean binary, boolean changedOnly) {
        FTPClient client = new FTPClient();

        try {
            if (login(client, host, user, password)) {
                client.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
                client.changeWorkingDirectory(remoteDir);
                // Each name is handled on its own: a name missing remotely, or matching more than
                // one listing entry, is skipped and the other names continue.
                for (int i = 0; i < names.length; ++i) {
                    FTPFile[] files = client.listFiles(names[i]);
                    if (files.length != 1) {
                        continue;
                    }
                    File local = new File(localDir, names[i]);
                    // Only the sizes decide whether a file changed, so a rewritten remote file of
                    // the same length is not downloaded.
                    if (changedOnly && local.exists() && local.length() == files[0].getSize()) {
                        continue;
                    }
                    // Downloading into name.part first means a failed transfer never touches the
                    // existing local copy; the part file is deleted when retrieveFile reports
                    // failure.
                    File part = new File(localDir, names[i] + ".part");
                    FileOutputStream out = new FileOutputStream(part);
                    boolean got = client.retrieveFile(names[i], out);
                    out.close();
                    if (got) {
                        // The old copy is deleted first because File.renameTo may refuse to
                        // replace an existing file on some platforms.
                        local.delete();
                        part.renameTo(local);
                    } else {
                        part.delete();
                    }
                }
                client.logout();
            }
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            disconnect(client);
        }

        // The result only checks that every named file exists locally, even if nothing was fetched
        // in this call: with a failed login but all files already present it is still true.
        for (int i = 0; i < names.length; ++i) {
            if (!new File(localDir, names[i]).exists()) {
                return false;
            }
        }

        return true;
    }

    private static boolean login(FTPClient client, String host, String user, String password) throws Exception {
        // Sets the 60-second read timeout the socket receives when connect opens it, so a silent
        // server cannot block later replies forever.
        client.setDefaultTimeout(60 * 1000);
        client.connect(host);
        // A negative greeting reply or a rejected login returns false; the caller's finally block
        // still disconnects.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
            return false;
        }
        // Passive mode makes the client open the data connections itself, which works from behind
        // a firewall or NAT.
        client.enterLocalPassiveMode();
        return true;
    }

    private static void disconnect(FTPClient client) {
        // Errors while disconnecting are ignored, so cleanup never replaces the transfer's own
        // result.
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /** 快速修正3S交錯班別: the 3S gun totals (gun_total) of islands beginIsland..endIsland move from shift src to dst; true when rows moved. */
    public static boolean canTransferGunTotal(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        // The table name does not depend on the shift here, so the rows only get the new shift in
        // place, with no move between tables; the next two methods work the same way.
        return moveShiftRows(shell, Bootstrap.getMainConnection(), "gun_total", "gun_total", src, dst, beginIsland, endIsland);
    }

    /** The same for the 3S closed-shift transactions (tran). */
    public static boolean canTransferTran(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        return moveShiftRows(shell, Bootstrap.getMainConnection(), "tran", "tran", src, dst, beginIsland, endIsland);
    }

    /** The same for the 3S closed-shift transaction details (tran_detl). */
    public static boolean canTransferTranDetl(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        return moveShiftRows(shell, Bootstrap.getMainConnection(), "tran_detl", "tran_detl", src, dst, beginIsland, endIsland);
    }

    /** The same for the received gun details, d_gun_detl_<ROC yyymm> of each shift's month. */
    public static boolean canTransferGunDetail(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        // The month tables come from the first five shift characters (ROC year and month): src
        // 113013102 and dst 113020101 select d_gun_detl_11301 and d_gun_detl_11302, so the rows
        // also change table.
        return moveShiftRows(shell, Bootstrap.getReportConnection(), "d_gun_detl_" + src.substring(0, 5), "d_gun_detl_" + dst.substring(0, 5), src, dst, beginIsland, endIsland);
    }

    /** The same for the shift transactions, d_tran_<ROC yyymm>. */
    public static boolean canTransferTranMaster(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        return moveShiftRows(shell, Bootstrap.getReportConnection(), "d_tran_" + src.substring(0, 5), "d_tran_" + dst.substring(0, 5), src, dst, beginIsland, endIsland);
    }

    /** The same for the shift transaction details, d_tran_detl_<ROC yyymm>. */
    public static boolean canTransferTranDetail(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
        return moveShiftRows(shell, Bootstrap.getReportConnection(), "d_tran_detl_" + src.substring(0, 5), "d_tran_detl_" + dst.substring(0, 5), src, dst, beginIsland, endIsland);
    }

    /**
     * Gives the rows of fromTable with shift src and island in begin..end the shift dst. When dst
     * belongs to another month's table the rows then move into toTable (made like fromTable when
     * missing; the tables of one kind have the same columns). A failure is shown on shell.
     */
    private static boolean moveShiftRows(org.eclipse.swt.widgets.Shell shell, Connection connection, String fromTable, String toTable, String src, String dst, String beginIsland, String endIsland) {
        // Nothing is done without a connection or when the source table is missing; false then
        // means nothing moved.
        if (connection == null || !DbUtil.tableExists(connection, fromTable)) {
            return false;
        }
        // The update, copy and delete share this filter; between is inclusive, so islands 01 to 03
        // include both ends.
        String where = " where shift=? and island between ? and ?";
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("update " + fromTable + " set shift=?" + where);
            statement.setString(1, dst);
            statement.setString(2, src);
            statement.setString(3, beginIsland);
            statement.setString(4, endIsland);
            // Rows get the destination shift first; in the cross-month case the copy and delete
            // below then select by dst, which now matches them.
            int moved = statement.executeUpdate();
            statement.close();
            if (moved > 0 && !fromTable.equals(toTable)) {
                if (!DbUtil.tableExists(connection, toTable)) {
                    // PostgreSQL's like ... including all copies columns, defaults, constraints
                    // and indexes from the source month table.
                    statement = connection.prepareStatement("create table " + toTable + " (like " + fromTable + " including all)");
                    statement.executeUpdate();
                    statement.close();
                }
                // Copying comes before deleting, so an error between the two leaves rows
                // duplicated rather than lost. Rows that already had shift dst in the source
                // table's island range move as well.
                String[] moves = { "insert into " + toTable + " select * from " + fromTable + where, "delete from " + fromTable + where };
                for (int i = 0; i < moves.length; i++) {
                    statement = connection.prepareStatement(moves[i]);
                    statement.setString(1, dst);
                    statement.setString(2, beginIsland);
                    statement.setString(3, endIsland);
                    statement.executeUpdate();
                    statement.close();
                }
            }
            // True when the update touched at least one row; an exception is printed, shown on
            // shell with the table and both shifts, and gives false.
            return moved > 0;
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            app.dialog.MessageBox2.showMessage(shell, fromTable + " " + src + " -> " + dst + "\n\n" + e.getMessage(), true);
        } finally {
            try {
                // The statement may already be closed, or null when prepareStatement failed; both
                // errors are ignored.
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return false;
    }

    /** Reports what 快速修正3S交錯班別 moved: rows hold {table label, 是/否, note}. */
    public static void showRowsDialog(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland, Vector rows) {
        // The header names both shifts and the island range, followed by one line per reported
        // table.
        StringBuilder text = new StringBuilder("快速修正3S交錯班別 " + src + " -> " + dst + "\n\n島別 " + beginIsland + " - " + endIsland + "\n");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            // Each line is label : 是/否, with the note appended when a non-empty third element
            // exists, so {"tran","是"} gives "tran : 是".
            text.append("\n" + row[0] + " : " + row[1] + (row.length > 2 && row[2].length() > 0 ? " " + row[2] : ""));
        }
        // An empty list still opens the dialog, with a line saying there was no data.
        if (rows.size() == 0) {
            text.append("\n無資料可修正");
        }
        // The flag argument is true only when rows is empty, the value the other calls in this
        // class pass with failure messages.
        app.dialog.MessageBox2.showMessage(shell, text.toString(), rows.size() == 0);
    }

    /**
     * 設定值傳至自助加油機: marks in the self-service database's settings (igas_data s_system) that
     * the pumps take the new settings (set_name island_update = Y). The pump controller is not part of
     * this program; it reads the mark when it restarts. True when the mark is stored.
     */
    public static boolean markIslandUpdate() {
        return markSelfService("island_update");
    }

    /** 自助加油機重新啟動: marks that the pump controller restarts (set_name exit = Y), as above. */
    public static boolean markExit() {
        return markSelfService("exit");
    }

    private static boolean markSelfService(String name) {
        // The self-service database connection; without it nothing is marked and false is
        // returned.
        Connection connection = Bootstrap.getPlaceholderConnection();
        if (connection == null) {
            return false;
        }
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("update s_system set set_value='Y' where set_name=?");
            statement.setString(1, name);
            int marked = statement.executeUpdate();
            statement.close();
            // When no row with this set_name exists, one is inserted instead.
            if (marked == 0) {
                // The new id is one more than the largest all-digit id, computed inside the same
                // statement. Ids with other characters are excluded by the ~ regex test, and an
                // empty table gives id 1.
                statement = connection.prepareStatement("insert into s_system (id,set_name,set_value) select coalesce(max(id::int),0)+1,?,'Y' from s_system where id ~ '^[0-9]+$'");
                statement.setString(1, name);
                marked = statement.executeUpdate();
            }
            return marked > 0;
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return false;
    }

    /** The gun detail table of the shift's month, d_gun_detl_<ROC yyymm>, made like the latest one when missing. */
    public static String ensureDetailTable(String shift) {
        // Shift 113020101 gives d_gun_detl_11302; the name is returned even when there is no
        // connection or the table could not be made.
        String table = "d_gun_detl_" + shift.substring(0, 5);
        Connection connection = Bootstrap.getReportConnection();

        if (connection != null && !DbUtil.tableExists(connection, table)) {
            try {
                Statement statement = connection.createStatement();
                // Underscores are escaped because _ matches any single character in LIKE.
                // Descending name order picks the latest month, since the suffixes are fixed-width
                // ROC year-months.
                ResultSet set = statement.executeQuery("select tablename from pg_tables where tablename like 'd\\_gun\\_detl\\_%' order by tablename desc limit 1");
                if (set.next()) {
                    String model = set.getString(1);
                    set.close();
                    // The new table copies the structure of the latest existing one; with no
                    // earlier gun detail table, none is made.
                    statement.executeUpdate("create table " + table + " (like " + model + " including all)");
                } else {
                    set.close();
                }
                statement.close();
            } catch (Exception e) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            }
        }

        return table;
    }

    /** Every tank in tank-number order as {tankno, product name} (pos_data tank_data and product). */
    public static Vector getTankProducts() {
        // Stays empty when the main connection is missing or the query fails at once; rows read
        // before a later failure are kept.
        Vector tanks = new Vector();
        Statement statement = null;

        try {
            statement = Bootstrap.getMainConnection().createStatement();
            String charset = Bootstrap.settings.legacyCharset;
            // The left join keeps tanks whose product is missing; their name is then read from a
            // null column.
            ResultSet set = statement.executeQuery("SELECT tank_data.tankno,product.name FROM tank_data left join product on product.product_id=tank_data.productno order by tankno");
            while (set.next()) {
                // The product name is read through DbUtil.getStringByIndex with
                // settings.legacyCharset instead of plain getString.
                tanks.addElement(new String[] { set.getString(1), DbUtil.getStringByIndex(set, 2, charset) });
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }

        return tanks;
    }

    /** The invoice items (inv_data s_prd) as {pid, name, class, price}, in pid order; empty while inv_data is closed. */
    public static Vector daysInMonthRows() {
        Vector items = new Vector();
        Statement statement = null;

        try {
            statement = Bootstrap.getTempConnection().createStatement();
            // length(pid)>0 drops empty and null product ids, since a comparison with null is
            // never true in SQL.
            ResultSet set = statement.executeQuery("SELECT pid,name,class,price FROM s_prd where length(pid)>0 order by pid");
            while (set.next()) {
                items.addElement(new String[] { set.getString(1), set.getString(2), set.getString(3), set.getString(4) });
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }

        return items;
    }

    /** The tank that stands for tank in the reports: the first tank of its settings.tankLinks group, else the tank itself. */
    public static String getNozzleBalanceValue(int tank) {
        String tankNo = String.valueOf(tank);
        // Groups are scanned in order and the first group containing the tank wins: with groups
        // {1,3} and {2,5}, tank 5 gives "2", tank 3 gives "1" and tank 4 gives "4".
        for (int i = 0; i < Bootstrap.settings.tankLinks.size(); i++) {
            String[] group = (String[]) Bootstrap.settings.tankLinks.get(i);
            for (int j = 0; j < group.length; j++) {
                // The comparison is on plain decimal text, so tank 3 matches "3" but would not
                // match "03".
                if (group[j].equals(tankNo)) {
                    return group[0];
                }
            }
        }
        return tankNo;
    }

    /** The level (mm) of tank 1..8 for a volume: high<n> of the first d_tank_mt_table row whose qty reaches it; "" if none. */
    public static String getTankHighValue(int volume, int tankNo) {
        String level = "";
        // The column name is built from tankNo, so only 1 to 8 are accepted; any other number
        // returns "" at once.
        if (tankNo < 1 || tankNo > 8) {
            return level;
        }
        PreparedStatement statement = null;

        try {
            // The smallest qty not below volume wins: for volume 12000 with rows of qty 11900 and
            // 12050, the 12050 row's level is returned; a volume above every qty gives "".
            statement = Bootstrap.getReportConnection().prepareStatement("select high" + tankNo + " from d_tank_mt_table where qty>=? order by qty limit 1");
            statement.setInt(1, volume);
            ResultSet set = statement.executeQuery();
            if (set.next()) {
                level = String.valueOf(set.getInt(1));
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }

        return level;
    }

    /** The four-digit random code of an invoice. */
    public static String randomCode() {
        // SecureRandom gives 0..9999, which padInt widens to four digits, so 42 becomes "0042".
        return DataUtil.padInt(new SecureRandom().nextInt(10000), 4);
    }

    /**
     * The number and time of a new invoice of period yyyymm: the number after the highest one
     * already issued in inv<period>_x between rangeStart and rangeEnd (rangeStart when none is),
     * "" when the range is used up; the time is the issue date at the current time of day.
     */
    public static String[] resolveRange(String period, String mode, String island, String subCode, String issueDate, String rangeStart, String rangeEnd) {
        String[] range = new String[] { "", "" };
        PreparedStatement statement = null;
        try {
            // The highest invoice within [rangeStart, rangeEnd] is found by text comparison, which
            // orders correctly because the numbers share a two-letter prefix and eight digits.
            statement = Bootstrap.getTempConnection().prepareStatement("select max(invoice) from inv" + period + "_x where invoice>=? and invoice<=?");
            statement.setString(1, rangeStart);
            statement.setString(2, rangeEnd);
            ResultSet set = statement.executeQuery();
            // max over no matching rows still yields one row holding null, which the next step
            // treats as no earlier invoice.
            String last = set.next() ? set.getString(1) : null;
            set.close();
            // A last number "AB00000123" gives "AB00000124"; with no earlier invoice, or a value
            // that is not 10 characters long, the range start is used.
            String next = (last == null || last.length() != 10) ? rangeStart
                    : last.substring(0, 2) + DataUtil.padInt(Integer.valueOf(last.substring(2)).intValue() + 1, 8);
            // A next number past rangeEnd leaves range[0] "" to signal that the range is used up,
            // while range[1] is still filled; an exception leaves both "".
            if (next.compareTo(rangeEnd) <= 0) {
                range[0] = next;
            }
            // The issue date is joined with DataUtil.getTime, so the time of day is the current
            // one.
            range[1] = issueDate + " " + DataUtil.getTime();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return range;
    }

    /**
     * The four-digit check code of an invoice whose stored code is not plain digits: it is kept
     * enciphered with the station's verify key (the key the upload enciphers with); "" when it
     * does not decipher to four digits.
     */
    public static String buildCheckCode(String storedCode, String date, String unifiedId, String stationCode) {
        // Any result that is not exactly four digits, including "" from a failed decrypt, becomes
        // "".
        String code = decrypt(Bootstrap.fileStore.verifyCode, storedCode, false);
        return (code.length() == 4 && DataUtil.isDigits(code)) ? code : "";
    }

    /** The A4 PDF of invoice inv of period yyyymm: its header fields and its items. */
    public static void printInvoice(Connection connection, String pdfPath, String period, String inv) {
        Vector lines = new Vector();
        PreparedStatement statement = null;
        try {
            // Only the first row by tran_time supplies the header, and its tran_time also selects
            // the item rows below.
            statement = connection.prepareStatement("select tran_time,uid,random_no,inv_amt,inv_tax,carrier_id1 from inv" + period + "_x where invoice=? order by tran_time");
            statement.setString(1, inv);
            ResultSet set = statement.executeQuery();
            if (set.next()) {
                // Each line is a PdfReportWriter command: fields are separated by @@ and table
                // cells by ##.
                lines.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.fileStore.companyName + " 電子發票證明聯");
                lines.addElement("paragraph@@L@@11@@1@@b@@發票號碼 : " + inv + "\n開立時間 : " + set.getString(1) + "\n隨機碼 : " + set.getString(3)
                        + "\n買方統編 : " + set.getString(2) + "\n賣方統編 : " + Bootstrap.fileStore.taxId + "\n載具 : " + set.getString(6)
                        + "\n總計 : " + set.getInt(4) + "  稅額 : " + set.getInt(5));
                // Items are matched on both invoice and tran_time, so only the items of the header
                // row's transaction are listed, in seq order.
                PreparedStatement items = connection.prepareStatement("select pid,name,qty,price,amt from inv" + period + "_detl where invoice=? and tran_time=? order by seq");
                items.setString(1, inv);
                items.setString(2, set.getString(1));
                ResultSet rows = items.executeQuery();
                lines.addElement("table_open@@100@@L@@11@@1@@B@@商品編號##名稱##數量##單價##金額");
                while (rows.next()) {
                    String cells = "";
                    for (int j = 1; j <= 5; j++) {
                        String value = rows.getString(j);
                        // Null or empty values become a single space, so each of the five ## cells
                        // has text.
                        cells += (j > 1 ? "##" : "") + ((value == null || value.length() == 0) ? " " : value);
                    }
                    lines.addElement("cell@@10@@1@@n@@" + cells + "@@L##L##R##R##R");
                }
                lines.addElement("table_close@@");
                rows.close();
                items.close();
            }
            set.close();
            // Runs even when the invoice is not found, then with an empty line list.
            PdfReportWriter.exportReport(pdfPath, lines, null, 0, 0);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
    }

    /**
     * 油槽管制表: a month yyyymm is in the approved term when it is a real month that has begun
     * (not after the current month); the control table is rebuilt, adjusted and edited only then.
     */
    public static boolean isInSeason(String month) {
        // Text comparison works because both are yyyymm: in May 2024 "202402" passes, "202406"
        // does not, and "202413" already fails the month check.
        return month.length() == 6 && DataUtil.isValidYearMonth(month) && month.compareTo(DataUtil.getCurrentYearMonth()) <= 0;
    }

    /** 管制編號 of the tank control table (s_tank_mt row 管制編號, set in 管制編號設定); "" when unset. */
    public static String getControlNo() {
        return tankSetting("管制編號");
    }

    /** 銷售數量計算來源檔 of s_tank_mt: 1 the assistant system, else the 3S system. */
    public static int getBalanceMode() {
        String mode = tankSetting("銷售數量計算來源檔");
        // A non-numeric or empty setting gives 0, the 3S source.
        return DataUtil.isDigits(mode) && mode.length() > 0 ? Integer.valueOf(mode).intValue() : 0;
    }

    /** The three 自動調整 settings of s_tank_mt: {計算係數, 最低值, 最高值}; 0 for one unset. */
    public static int[] getAutoAdjustSettings() {
        String[] names = { "自動調整差異量計算係數", "自動調整差異量最低值", "自動調整差異量最高值" };
        int[] settings = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            String value = tankSetting(names[i]);
            // Each of the three settings is parsed on its own; an unset or non-numeric one becomes
            // 0 without affecting the others.
            settings[i] = DataUtil.isDigits(value) && value.length() > 0 ? Integer.valueOf(value).intValue() : 0;
        }
        return settings;
    }

    /** set_value of the first s_tank_mt row whose set_name starts with name, trimmed; "" when none. */
    private static String tankSetting(String name) {
        String value = "";
        PreparedStatement statement = null;
        try {
            // set_name like name% matches prefixes, so the lowest-id row whose name merely starts
            // with name is taken.
            statement = Bootstrap.getReportConnection().prepareStatement("select set_value from s_tank_mt where set_name like ? order by id limit 1");
            statement.setString(1, name + "%");
            ResultSet set = statement.executeQuery();
            // A missing row or a null value keeps ""; any failure, such as a null connection, also
            // returns "".
            if (set.next() && set.getString(1) != null) {
                value = set.getString(1).trim();
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return value;
    }

    /**
     * Three optional groups anchored at the start. The city is two characters plus 縣 or 市; the
     * district is one to three plus one of 鄉鎮市區; the road is one to eight plus 大道 or one of 路街村里.
     * Each group is reluctant, so it ends at its first suffix.
     */
    private static final java.util.regex.Pattern ADDRESS = java.util.regex.Pattern.compile("^(\\S{2}[縣市])?(\\S{1,3}?[鄉鎮市區])?(\\S{1,8}?(?:大道|[路街村里]))?");

    /** The {縣市, 鄉鎮市區, 路村里} an address starts with, as far as it has them; "" for a part it has not. */
    public static String[] splitAddress(String address) {
        String[] parts = { "", "", "" };
        java.util.regex.Matcher matcher = ADDRESS.matcher(address.trim());
        // All groups are optional, so find always succeeds, at worst with an empty match:
        // "台北市中正區重慶南路一段" yields {台北市, 中正區, 重慶南路}, while "xyz" yields three "".
        if (matcher.find()) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = matcher.group(i + 1) == null ? "" : matcher.group(i + 1);
            }
        }
        return parts;
    }

    /** Every 縣市 of the address list (s_address), in order. */
    public static Vector listCities() {
        // Grouping removes duplicate cities, while min(seq) keeps each one at the position of its
        // first row.
        return listStrings("select city from s_address group by city order by min(seq)", new String[0]);
    }

    /** The 鄉鎮市區 of a 縣市. */
    public static Vector listTowns(String city) {
        return listStrings("select town from s_address where city=? group by town order by min(seq)", new String[] { city });
    }

    /** The 路村里 of a 縣市 and 鄉鎮市區. */
    public static Vector listRoads(String city, String town) {
        return listStrings("select road from s_address where city=? and town=? group by road order by min(seq)", new String[] { city, town });
    }

    /** The family names (百家姓) for the virtual keyboard (s_family_name), in order. */
    public static Vector listNames() {
        return listStrings("select name from s_family_name order by seq", new String[0]);
    }

    /**
     * The words whose 注音 begins with the entered symbols (initial, medial, final, tone), most
     * used first (s_word).
     */
    public static Vector searchWords(String initial, String medial, String fin, String tone) {
        String zhuyin = initial + medial + fin + tone;
        // Nothing entered returns an empty list instead of every word.
        if (zhuyin.length() == 0) {
            return new Vector();
        }
        // Ordering by zhuyin length puts exact matches before longer words sharing the prefix,
        // then seq decides.
        return listStrings("select word from s_word where zhuyin like ? order by length(zhuyin),seq", new String[] { zhuyin + "%" });
    }

    private static Vector listStrings(String sql, String[] values) {
        Vector list = new Vector();
        PreparedStatement statement = null;
        try {
            // All list queries run on the report connection; a failure returns what was collected
            // so far, usually nothing.
            statement = Bootstrap.getReportConnection().prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            ResultSet set = statement.executeQuery();
            while (set.next()) {
                String value = set.getString(1) == null ? "" : set.getString(1).trim();
                // Null and blank values are dropped, so these lists never contain "".
                if (value.length() > 0) {
                    list.addElement(value);
                }
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return list;
    }

    /**
     * The row formulas of DataUtil.recalculateTotals applied to one edited row, texts[i] being the
     * field of column i; a single row has no header fields for sub-totals.
     */
    public static void recalculateTotals(String tableName, Vector columnDefs, Text[] texts) {
        if (texts == null) {
            return;
        }
        // The single row is passed as a one-row grid with an empty header grid, and columnDefs
        // serves as both definition lists.
        DataUtil.recalculateTotals(tableName, columnDefs, columnDefs, new Text[0][], new Text[][] { texts });
    }

    /** 計算打卡薪資時數 of a station's month (SalaryRecalcTask) under a progress bar; all false recalculates only zero hours. */
    public static void recalculateHours(String stationId, String month, boolean all) {
        Display display = Display.getDefault();
        Shell shell = progressShell(display);
        // The bar is the shell's first child, as progressShell builds it. The worker runs on its
        // own thread while waitClosed keeps this thread dispatching events, returning only once
        // the shell is disposed.
        new RecalcThread(display, (ProgressBar) shell.getChildren()[0], shell, stationId, month, all).start();
        waitClosed(display, shell);
    }

    /** 列印薪資時數表 (ReportBuilder): mode 1 薪資時數, 2 上班時間(報表式), 3 (卡片式); a table limits it to its checked rows. */
    public static void printHoursReport(String pdfPath, String stationId, String month, int mode, Table table) {
        Display display = Display.getDefault();
        Shell shell = progressShell(display);
        // Runs the report worker under the same kind of progress shell and blocks in the same way
        // until the shell is gone.
        new TableExportWorker(display, (ProgressBar) shell.getChildren()[0], shell, pdfPath, stationId, month, mode, table).start();
        waitClosed(display, shell);
    }

    /** The centred borderless shell with one progress bar that the workers close when done. */
    private static Shell progressShell(Display display) {
        // Must run on the display's thread, since SWT creates widgets only there.
        Shell shell = new Shell(SWT.BORDER);
        Monitor[] monitors = display.getMonitors();
        // A 500x60 shell centred on the first monitor: on 1920x1080 it lands at offset 710,510;
        // Math.max keeps it at the monitor's corner when the screen is smaller.
        shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
        ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        // The 488x48 bar leaves a 6-pixel margin inside the 500x60 shell.
        progressBar.setBounds(6, 6, 488, 48);
        return shell;
    }

    private static void waitClosed(Display display, Shell shell) {
        shell.open();
        // Event loop on the caller's thread; sleep waits for the next event when nothing is
        // queued.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * A new 薪資參數 month (m_salary_pd) gets the 加扣項名稱 rows (m_salary_pd_detl) of the
     * station's latest earlier month; its own rows are replaced.
     */
    public static void rebuildSalaryDetails(String stationId, String month) {
        // The archive connection; a null one fails at prepareStatement, and the error is caught
        // and printed.
        Connection connection = Bootstrap.getArchiveConnection();
        PreparedStatement statement = null;
        try {
            // Existing detail rows of the target month are removed first, so rebuilding twice does
            // not duplicate them.
            statement = connection.prepareStatement("delete from m_salary_pd_detl where station_id=? and month=?");
            statement.setString(1, stationId);
            statement.setString(2, month);
            statement.executeUpdate();
            statement.close();
            // Copies from the latest month before month: with rows for 202402 and 202403,
            // rebuilding 202405 copies 202403. With no earlier month the subquery is null, nothing
            // matches and the month stays empty.
            statement = connection.prepareStatement("insert into m_salary_pd_detl (station_id,month,seq,p_name1,d_name1,p_name2,d_name2) select station_id,?,seq,p_name1,d_name1,p_name2,d_name2 from m_salary_pd_detl where station_id=? and month=(select max(month) from m_salary_pd_detl where station_id=? and month<?)");
            statement.setString(1, month);
            statement.setString(2, stationId);
            statement.setString(3, stationId);
            statement.setString(4, month);
            statement.executeUpdate();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
    }

    /**
     * 類似搜尋: the transaction items of shifts shift1..shift2 whose product id or name contains
     * text, as {no, shift, island, gun_no, tran_time, product_id, product_name, qty, amt}
     * (d_tran_detl_<ROC yyymm> of each month in the range).
     */
    public static Vector<String[]> getTransactionRows(String shift1, String shift2, String text) {
        Vector<String[]> rows = new Vector<String[]>();
        Connection connection = Bootstrap.getReportConnection();
        if (connection == null) {
            return rows;
        }
        // ROC shift prefixes become Gregorian yyyymm: 113 + 1911 = 2024, so shift 113110101 starts
        // the loop at 202411.
        String month = DataUtil.padInt(Integer.valueOf(shift1.substring(0, 3)).intValue() + 1911, 4) + shift1.substring(3, 5);
        String last = DataUtil.padInt(Integer.valueOf(shift2.substring(0, 3)).intValue() + 1911, 4) + shift2.substring(3, 5);
        // Each month is visited once: shifts 113110101 to 114010203 query d_tran_detl_11311, 11312
        // and 11401, skipping tables that do not exist.
        for (; month.compareTo(last) <= 0; month = DataUtil.nextMonth(month)) {
            // Back to ROC for the table name: 2024 - 1911 = 113, padded to three digits, followed
            // by the two-digit month.
            String table = "d_tran_detl_" + DataUtil.padInt(Integer.valueOf(month.substring(0, 4)).intValue() - 1911, 3) + month.substring(4);
            if (!DbUtil.tableExists(connection, table)) {
                continue;
            }
            PreparedStatement statement = null;
            try {
                statement = connection.prepareStatement("select shift,island,gun_no,tran_time,product_id,product_name,qty,amt from " + table
                        + " where shift>=? and shift<=? and (product_id like ? or product_name like ?) order by shift,tran_time,seq");
                statement.setString(1, shift1);
                statement.setString(2, shift2);
                // The text is wrapped in %, so it matches anywhere in the id or name; a % or _
                // typed by the user also acts as a wildcard.
                statement.setString(3, "%" + text + "%");
                statement.setString(4, "%" + text + "%");
                ResultSet set = statement.executeQuery();
                while (set.next()) {
                    // The first field is a running number across all months (rows.size()+1 before
                    // adding); quantity is rounded to three decimals and the amount read as an
                    // integer.
                    rows.addElement(new String[] { String.valueOf(rows.size() + 1), set.getString(1), set.getString(2), set.getString(3), set.getString(4),
                            set.getString(5), set.getString(6), String.valueOf(DataUtil.roundTo(set.getDouble(7), 3)), String.valueOf(set.getInt(8)) });
                }
                set.close();
            } catch (Exception e) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            } finally {
                try {
                    statement.close();
                } catch (Exception closeError) {
                }
            }
        }
        return rows;
    }

    /** {發票總金額, 作廢金額} of a shift's islands from..to: the invoice amounts of its transactions (d_tran_<ROC yyymm>), and of the voided ones. */
    public static int[] getInvoiceAmounts(String shift, String from, String to) {
        int[] amounts = { 0, 0 };
        PreparedStatement statement = null;
        try {
            // Only rows with an invoice number count. Voided rows (void not 0) add to both
            // figures, so the first total includes the voided amount, and coalesce turns no rows
            // into 0.
            statement = Bootstrap.getReportConnection().prepareStatement("select coalesce(sum(inv_amt),0),coalesce(sum(case when void<>0 then inv_amt else 0 end),0) from d_tran_" + shift.substring(0, 5)
                    + " where shift=? and island>=? and island<=? and length(invoice)>0");
            statement.setString(1, shift);
            statement.setString(2, from);
            statement.setString(3, to);
            ResultSet set = statement.executeQuery();
            if (set.next()) {
                amounts[0] = set.getInt(1);
                amounts[1] = set.getInt(2);
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return amounts;
    }

    /**
     * 油槍試算: the guns of a shift's islands from..to whose amount differs from volume x price by
     * more than settings.cashTolerance (the close-shift rule of RecordStore.checkAmountDifferences).
     */
    public static Vector getGunDiffRows(String shift, String from, String to) {
        Vector<String[]> rows = new Vector<String[]>();
        PreparedStatement statement = null;
        try {
            statement = Bootstrap.getReportConnection().prepareStatement("select island,gun_no,product_name,price,amt_real,vol_real from d_gun_shift where shift=? and island>=? and island<=? order by island,gun_no");
            statement.setString(1, shift);
            statement.setString(2, from);
            statement.setString(3, to);
            ResultSet set = statement.executeQuery();
            while (set.next()) {
                // Price and volume are rounded to three decimals before multiplying, matching the
                // formula text shown in the row.
                double price = DataUtil.roundTo(set.getDouble(4), 3);
                int amount = set.getInt(5);
                double volume = DataUtil.roundTo(set.getDouble(6), 3);
                // The product is cut to an int; an amount of 310 against a product of 305 gives
                // diff 5, which is listed when the tolerance is below 5.
                int diff = amount - (int) DataUtil.multiplyRound(volume, price, 1);
                if (Math.abs(diff) > Bootstrap.settings.cashTolerance) {
                    // Each row holds the island, gun and product label, the tolerance rule, and
                    // the difference with its formula.
                    rows.addElement(new String[] { set.getString(1) + " 島 " + set.getString(2) + " 槍 " + set.getString(3), "金額與數量x單價誤差容許範圍" + Bootstrap.settings.cashTolerance,
                            "金額差異 " + diff + "(" + amount + "-" + price + "*" + volume + ")" });
                }
            }
            set.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return rows;
    }

    /**
     * Whether row of a table editor may be edited: a row of a locked shift (its shift column, see
     * DbUtil.checkShiftLock) is refused with a message; rows without a shift column may be edited.
     */
    public static boolean checkFieldLocked(Shell shell, String tableName, Vector columnDefs, Table table, int row) {
        // Looks up the definition named shift; its element [4] holds the table column index read
        // below.
        int index = DataUtil.indexOfColumn(columnDefs, "shift");
        // No shift column, or a row index outside the table, counts as editable.
        if (index < 0 || row < 0 || row >= table.getItemCount()) {
            return true;
        }
        // The shift text is read from that column of the row: a definition with [4] "2" reads the
        // row's third column.
        String shift = table.getItem(row).getText(Integer.valueOf(((String[]) columnDefs.get(index))[4]).intValue());
        if (DbUtil.checkShiftLock(shift)) {
            MessageBox2.showMessage(shell, "班別 : " + shift + " 已被鎖定", true);
            return false;
        }
        return true;
    }

    /**
     * Saves the edited row of a one-row editor (RecordPickerDialog): texts holds one Text per table
     * column, and each field of deflist stands in the column after the earlier fields (two columns
     * for a field with a pick list, [13]). keyValues are the row's key values before the edit.
     */
    public static boolean updateRows(Connection connection, String tableName, Vector deflist, Vector keyValues, org.eclipse.swt.widgets.Text[] texts) {
        // fieldGrid regroups the texts into the grid layout before DataUtil.updateRow builds and
        // runs the update.
        return DataUtil.updateRow(connection, tableName, deflist, keyValues, fieldGrid(deflist, texts));
    }

    // The texts of a table row as the field grid (field i in [i][2]) that DataUtil's form methods read.
    private static org.eclipse.swt.widgets.Text[][] fieldGrid(Vector deflist, org.eclipse.swt.widgets.Text[] texts) {
        // Only slot [i][2] of each row is filled; the other two stay null.
        org.eclipse.swt.widgets.Text[][] grid = new org.eclipse.swt.widgets.Text[deflist.size()][3];
        int column = 0;
        for (int i = 0; i < deflist.size(); i++) {
            grid[i][2] = column < texts.length ? texts[column] : null;
            // A field with a pick list (non-empty element [13]) takes two table columns: fields a,
            // b (with list) and c map to texts 0, 1 and 3; indexes past the end of texts give
            // null.
            column += ((String[]) deflist.get(i))[13].length() > 0 ? 2 : 1;
        }
        return grid;
    }

    /**
     * 快速複製: copies the station's month of tableName and its details (detailName) to a month the
     * user gives; returns the key values of the copy (as DataUtil.rowValuesAt gives them), empty
     * when nothing was copied.
     */
    public static Vector copySalaryMonth(Shell shell, Connection connection, String tableName, String detailName, Vector columnDefs, Vector fieldDefs, String stationId, String month) {
        Vector keys = new Vector();
        // A station and a six-character month are required; otherwise the empty key list is
        // returned.
        if (stationId.length() == 0 || month.length() != 6) {
            return keys;
        }
        // The prompt shows station and month, and the six-digit target defaults to the source
        // month.
        String target = askValue(shell, stationId + " " + month + " 複製到薪資月份", "6", "", month);
        // Cancel, or choosing the same month, ends without copying.
        if (target.length() == 0 || target.equals(month)) {
            return keys;
        }
        // The target month must have no rows. A failed count returns "", which is not "0", so a
        // query error is treated as data already existing.
        if (listValuesOn(connection, "select count(*) from " + tableName + " where station_id=? and month=?", stationId, target).firstElement().equals("0") == false) {
            MessageBox2.showMessage(shell, stationId + " " + target + " 資料已存在", true);
            return keys;
        }
        try {
            // The month rows are copied before their details; an exception in either stops here
            // with a message and an empty key list.
            copyMonthRows(connection, tableName, stationId, month, target);
            copyMonthRows(connection, detailName, stationId, month, target);
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            MessageBox2.showMessage(shell, "複製失敗\n\n" + e.getMessage(), true);
            return keys;
        }
        // The key values follow the visible columns of columnDefs in order.
        Vector keyColumns = DataUtil.getVisibleColumns(columnDefs);
        for (int i = 0; i < keyColumns.size(); i++) {
            String name = ((String[]) keyColumns.get(i))[0];
            // Only station_id and month get values, the station and the target month; every other
            // visible column gets "".
            keys.addElement(name.equals("station_id") ? stationId : name.equals("month") ? target : "");
        }
        return keys;
    }

    // Inserts the station's rows of month again with the month toMonth.
    private static void copyMonthRows(Connection connection, String table, String stationId, String fromMonth, String toMonth) throws Exception {
        PreparedStatement select = connection.prepareStatement("select * from " + table + " where station_id=? and month=?");
        select.setString(1, stationId);
        select.setString(2, fromMonth);
        ResultSet rs = select.executeQuery();
        // The columns come from the result's metadata, so every column is copied without being
        // named in code.
        java.sql.ResultSetMetaData meta = rs.getMetaData();
        String columns = "";
        String marks = "";
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            columns += (i > 1 ? "," : "") + meta.getColumnName(i);
            marks += (i > 1 ? "," : "") + "?";
        }
        // One placeholder per column: three columns give values (?,?,?).
        PreparedStatement insert = connection.prepareStatement("insert into " + table + " (" + columns + ") values (" + marks + ")");
        while (rs.next()) {
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                // Only the column named exactly month is replaced; setObject passes every other
                // value with its own type.
                insert.setObject(i, meta.getColumnName(i).equals("month") ? toMonth : rs.getObject(i));
            }
            insert.executeUpdate();
        }
        rs.close();
        select.close();
        insert.close();
    }

    // listValues on another connection (the first column; one "" when nothing is found).
    private static Vector<String> listValuesOn(Connection connection, String sql, String... values) {
        Vector<String> list = new Vector<String>();
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                list.addElement(rs.getString(1) == null ? "" : rs.getString(1).trim());
            }
            rs.close();
            statement.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }
        // The list always has at least one element, so callers may take firstElement without
        // checking.
        if (list.size() == 0) {
            list.addElement("");
        }
        return list;
    }

    /**
     * 功能表分派: 依作業代碼開啟該作業的視窗、對話窗或動作 (README 的 "Menu entries left out" 列出沒有作業的代碼).
     * 沒有作業的代碼只以訊息顯示其名稱. 視窗於建構子內執行自己的事件迴圈, 所以本方法於視窗關閉後才返回.
     */
    public static void runStationSetup(Shell shell, String code, String name) {
        // All three connections are fetched once up front and handed to the windows as they are,
        // possibly null.
        Connection rep = Bootstrap.getReportConnection();
        Connection pos = Bootstrap.getMainConnection();
        Connection arc = Bootstrap.getArchiveConnection();
        // Holds the ROC yyyMM asked for in the branches that open a monthly table.
        String month;
        // 沒有代碼時 (視窗按鈕的標題) 以名稱開頭相同的功能表項目為準, 如「薪資加扣項名稱」為 I06
        // 贈品屋視窗的按鈕「贈品屋兌換商品」為兌換贈品瀏覽 (F09), 不是同名開頭的成本統計表
        if (code.length() == 0) code = name.equals("贈品屋兌換商品") ? "F09" : menuCode(name);
        // 報表作業: 報表主機依日期區間產生 (網路站 B06 及 F12 的名稱是商品報表)
        String report = code.equals("B06") && name.equals("商品存貨分析表") ? "prd10"
                : code.equals("F12") && name.equals("商品庫存調整分析表") ? "prd11" : reportOf(code);
        // A report code splits into family and type: "cmn2" gives cmn and 2, and "prd10" gives prd
        // and 10.
        if (report.length() > 0) {
            runReport(shell, code, name, report.replaceAll("[0-9]", ""), Integer.parseInt(report.replaceAll("[a-z]", "")));
            return;
        }
        // 基本資料設定作業
        if (code.equals("A01")) new Thread(new TableEditorThread(shell, name, rep, "s_oil_balance", "")).start();
        else if (code.equals("A02")) new Thread(new TableEditorThread(shell, name, rep, "s_oil_disc", "")).start();
        else if (code.equals("A03")) new Thread(new TableEditorThread(shell, name, rep, "s_team_fee", "")).start();
        else if (code.equals("A04")) new Thread(new TableEditorThread(shell, name, rep, "s_credit_fee", "")).start();
        else if (code.equals("A05")) new Thread(new app.db.TableWindow(shell, name, rep, "s_other", true, false, true, 0.8, 0.9)).start();
        else if (code.equals("A06")) new Thread(new ReportForm(shell, name)).start();
        else if (code.equals("A07")) new Thread(new TableEditorThread(shell, name, pos, "set_islanddisc", "")).start();
        else if (code.equals("A08")) new Thread(new app.db.TableWindow(shell, name, rep, "d_ns_promotion", true, true, true, 0.8, 0.9)).start();
        else if (code.equals("A09")) new Thread(new app.db.TableWindow(shell, name, rep, "d_ns_gift", true, true, true, 0.8, 0.9)).start();
        else if (code.equals("A10")) new Thread(new app.db.TableWindow(shell, name, rep, "d_ns_gift_905", true, true, true, 0.8, 0.9)).start();
        else if (code.equals("A11")) new Thread(new app.db.TableWindow(shell, name, rep, "f_washset", true, true, true, 0.8, 0.9)).start();
        // 交班報表管理作業
        else if (code.equals("B01")) new Thread(new ShiftWindow(shell)).start();
        else if (code.equals("B02")) new Thread(new ShiftReportWindow2(shell, name, new int[1], new int[] { 9 }, "")).start();
        else if (code.equals("B03")) {
            // 同班報視窗的「查班報」: 班別, 報表項目, 再由報表主機產生 PDF
            Bootstrap.queryResults.code = "";
            // code was cleared before the dialog, so a cancelled dialog leaves "" and the length
            // check below ends the branch.
            new Thread(new ShiftInputDialog("班別")).start();
            String shift = Bootstrap.queryResults.code;
            // A shift is nine characters, for example 113013102.
            if (shift.length() != 9) return;
            Vector options = new Vector();
            options.addElement("A. 主報表");
            options.addElement("B. 分析表");
            options.addElement("C. 車隊卡捷利卡簽帳金額表");
            // The main report and the analysis table are preselected; the card table is not.
            Vector selected = MessageBox2.selectMultiple(shell, options, new boolean[] { true, true, false });
            String items = "";
            // Each choice contributes its leading letter, so choosing A and C gives "AC".
            for (int i = 0; i < selected.size(); i++) items += ((String) selected.get(i)).substring(0, 1);
            if (items.length() == 0) return;
            // The PDF is named after station, code and shift, for example
            // <pdfDir><station>_B03_113013102.pdf.
            String pdfPath = Bootstrap.settings.pdfDir + Bootstrap.settings.stationCode + "_B03_" + shift + ".pdf";
            // Generator type 1 of the cmn family, given the shift and the item letters.
            new Thread(new ProgressWindow(shell, pdfPath, 1, new String[] { shift, items })).start();
        }
        else if (code.equals("B06")) new Thread(new ShiftReport(shell, name, "")).start();
        else if (code.equals("B07")) new Thread(new TableEditorThread(shell, name, rep, "d_weather", "")).start();
        else if (code.equals("B09")) new Thread(new app.db2.RecordEditorThread(shell, name, rep, "s_shift_lock", "s_shift_lock_detl", 1.0, 0.9, 0.55, true, true, true)).start();
        else if (code.equals("B10")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_voucher", 0.90, 0.85, 0.50, true, true, true, true, 12)).start();
        // 上傳總部班報/日報記錄: 勾選後重新上傳 (清除上傳時間)
        else if (code.equals("B11")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "s_shift_locker", 0.90, 0.85, 0.50, false, false, false, true, 12)).start();
        else if (code.equals("B12")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_ns_date", 0.90, 0.85, 0.50, false, false, false, true, 12)).start();
        // 油槽庫存管理作業
        else if (code.equals("C01")) {
            // 台塑站 (uuNetwork) 的油槽在 formosa_data
            Connection conn = Bootstrap.settings.uuNetwork ? Bootstrap.getInventoryConnection() : pos;
            new Thread(new app.dbview.TableEditorThread(shell, name, conn, "tank_data", 0.90, 0.85, 0.50, false, false, true, false, 12)).start();
        }
        else if (code.equals("C02")) new Thread(new OilTableWindow(shell, name, pos, "oil_source", "")).start();
        else if (code.equals("C03")) new Thread(new OilChangeWindow(shell, name, pos, "oil_change", new int[] { 0, 7, 17 }, "")).start();
        else if (code.equals("C07")) new Thread(new TableEditorThread(shell, name, rep, "d_oil_cost", "")).start();
        else if (code.equals("C08")) new Thread(new TankTestFrame(shell, name)).start();
        else if (code.equals("C09")) new Thread(new TankMonitor(shell, name)).start();
        // 油槍數值管理作業
        else if (code.equals("D01")) new Thread(new GunTotalWindow(shell, name, "", "")).start();
        else if (code.equals("D11")) new Thread(new TableEditorThread(shell, name, rep, "s_gun_detl", "")).start();
        else if (code.equals("D14")) {
            // 每週銷售分析圖: 起始日期及往前週數
            Bootstrap.queryResults.startDate = "";
            new Thread(new DateRangeDialog4(shell, name)).start();
            // startDate was cleared before the dialog, so "" here means it was cancelled.
            if (Bootstrap.queryResults.startDate.length() == 0) return;
            String[] params = new String[] { Bootstrap.queryResults.startDate, String.valueOf(Bootstrap.queryResults.weekCount) };
            // The weekly chart's parameters are the start date and the week count as text.
            showChart(shell, name, "週", "gun", 1, params);
        }
        else if (code.equals("D15")) {
            String[] range = askRange(shell);
            // A null range means the input was cancelled or the dates were invalid.
            if (range != null) showChart(shell, name, "月份", "gun", 2, range);
        }
        else if (code.equals("E15") || code.equals("H05")) {
            // 各月份簽帳與其它 (自助與服務) 銷售金額
            String[] range = askRange(shell);
            // E15 draws the cust chart and H05 the self chart, both over the same date range.
            if (range != null) showChart(shell, name, "月份", code.equals("E15") ? "cust" : "self", 1, range);
        }
        else if (code.equals("D03")) {
            // askMonth returns "" on cancel or when d_gun_detl_<month> is missing, which skips the
            // window.
            if ((month = askMonth(shell, rep, "d_gun_detl_")).length() > 0)
                new Thread(new DetailQueryWindow(shell, name, "d_gun_detl_" + month, new int[] { 0, 2 }, new int[] { 9, 2 })).start();
        }
        // 簽帳客戶管理作業
        else if (code.equals("E07")) {
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new ReportView(shell, name, month)).start();
        }
        else if (code.equals("E11")) new Thread(new CustomerStrdWindow(shell, name, "")).start();
        else if (code.equals("E14")) new Thread(new CustomerTableWindow(shell, name, "")).start();
        // 商品庫存管理作業
        else if (code.equals("F01")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_prd_" + DataUtil.getRocYear(), 1.0, 0.9, 0.6, true, true, true, false, 12)).start();
        else if (code.equals("F03")) new Thread(new OrderPanel(shell, name, rep, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 })).start();
        else if (code.equals("F07") && name.contains("102")) new Thread(new SalesWindow2(shell, name, rep, "d_prd_out")).start();
        else if (code.equals("F08") && name.contains("104")) new Thread(new SalesWindow(shell, name, rep, "d_prd_isd")).start();
        else if (code.equals("F09")) new Thread(new ReportWindow(shell, name)).start();
        else if (code.equals("F11")) new Thread(new app.db2.RecordEditorThread(shell, name, rep, "d_prd_iox", "d_prd_iox_detl", 1.0, 0.9, 0.55, true, true, true)).start();
        else if (code.equals("F13")) new Thread(new InventoryView(shell, name)).start();
        // 卡片交易管理作業
        else if (code.equals("G01")) {
            // Same pattern as the other monthly windows: a window opens only for a ROC yyyMM whose
            // d_tran_ table exists.
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new TranReportWindow(shell, name, month)).start();
        }
        else if (code.equals("G04")) {
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new ShiftReportWindow(shell, name, month, "")).start();
        }
        else if (code.equals("G07")) {
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new TransactionReportWindow(shell, name, month)).start();
        }
        else if (code.equals("G10")) {
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new MonthlyReportWindow(shell, name, month)).start();
        }
        else if (code.equals("G13")) new Thread(new TableEditorThread(shell, name, rep, "d_point_vip", "")).start();
        else if (code.equals("G14")) new Thread(new TableEditorThread(shell, name, rep, "d_point_vip_tran", "")).start();
        else if (code.equals("G15")) new Thread(new TableEditorThread(shell, name, rep, "d_point_vip_exg", "")).start();
        // 自助加油管理作業
        else if (code.equals("H01")) new Thread(new TableEditorThread(shell, name, pos, "set_self", "")).start();
        else if (code.equals("H02")) {
            if ((month = askMonth(shell, rep, "d_tran_")).length() > 0) new Thread(new MonthReportWindow(shell, name, month, "")).start();
        }
        // 員工薪資管理作業 (salary_data)
        else if (code.equals("I01")) new Thread(new RecordPickerDialog(shell, name, arc, "m_salary_vset", true, false, 0.8, 0.8)).start();
        else if (code.equals("I02")) new Thread(new RecordPickerDialog(shell, name, arc, "m_finger", true, true, 0.8, 0.8)).start();
        // 在職/離職員工: 勾選後轉離職/轉在職
        else if (code.equals("I03")) new Thread(new app.dbview.TableEditorThread(shell, name, arc, "m_employee_l", 1.0, 0.9, 0.6, true, true, true, false, 12)).start();
        else if (code.equals("I04")) new Thread(new app.dbview.TableEditorThread(shell, name, arc, "m_employee_q", 1.0, 0.9, 0.6, true, true, true, false, 12)).start();
        else if (code.equals("I05")) new Thread(new RecordEditor(shell, name, arc, "m_salary_time", "m_salary_time_detl", false, false, 1.0, 0.9, 0.55, false, 0)).start();
        else if (code.equals("I06")) new Thread(new RecordEditor(shell, name, arc, "m_salary_pd", "m_salary_pd_detl", false, false, 1.0, 0.9, 0.55, false, 0)).start();
        else if (code.equals("I07")) new Thread(new EntryWindow(shell, name, arc, "m_salary_date", "m_salary_date_detl", true, true, 0.55, 0.9, 1.0, false, 20)).start();
        else if (code.equals("I08")) new Thread(new RecordPickerDialog(shell, name, arc, "m_salary_date_out", true, true, 0.8, 0.8)).start();
        else if (code.equals("I09")) new Thread(new DataEntryWindow(shell, name, arc, "m_salary_month", "m_salary_month_detl", true, true, 1.0, 0.9, 0.55, 12)).start();
        else if (code.equals("I10") || code.equals("I11") || code.equals("I12")) {
            // 報表種類 1:每月薪資總表 2:每月薪資銀行帳號表 3:年度薪資總表
            String type = code.equals("I10") ? "1" : code.equals("I11") ? "2" : "3";
            // I12 asks for a four-digit year, defaulting to the current year; I10 and I11 ask for
            // a month, defaulting to the previous one.
            String value = type.equals("3")
                    ? askValue(shell, "西元年度", "4", "", DataUtil.getCurrentYearMonth().substring(0, 4))
                    : askValue(shell, "西元年月份", "6", "month", DataUtil.previousMonth(DataUtil.getCurrentYearMonth()));
            if (value.length() == 0) return;
            // Monthly reports also pass the confirm answer, "true" or "false", on whether zero
            // amounts are included.
            String[] options = type.equals("3") ? new String[] { Bootstrap.settings.stationCode, value }
                    : new String[] { Bootstrap.settings.stationCode, value, String.valueOf(MessageBox2.confirm(shell, "是否包含 0 元資料 ?")) };
            String path = DbUtil.createReportFile(Bootstrap.settings.getReportDir() + "salary_" + type + "_" + value + ".pdf");
            // Nothing runs when createReportFile returns an empty path.
            if (path.length() > 0) new Thread(new ReportProgressDialog(shell, path, options, type)).start();
            // The file is opened only when the generator left it non-empty; otherwise nothing is
            // shown.
            if (path.length() > 0 && new java.io.File(path).length() > 0) PdfReportWriter.showProgressWindow(path);
        }
        else if (code.equals("I13")) new Thread(new RecordEditor(shell, name, arc, "m_salary_reset", "m_salary_reset_detl", false, false, 1.0, 0.9, 0.55, false, 0)).start();
        else if (code.equals("I14")) {
            // 全部員工的打卡時數 (同 I07 的列印新資時數表): 公司代碼, 月份, 列印格式
            Bootstrap.queryResults.clearLabels();
            Vector prompts = new Vector();
            prompts.addElement(new String[] { "公司代碼", "5", "upper", "station", Bootstrap.settings.stationCode });
            prompts.addElement(new String[] { "查詢月份", "6", "0123456789", "month", DataUtil.getCurrentYearMonth() });
            new Thread(new ConditionInputDialog(shell, "", prompts)).start();
            Vector values = Bootstrap.queryResults.getLabels();
            // Both answers are required; cancel or a different count ends the branch.
            if (!Bootstrap.queryResults.isLabelsSelected() || values.size() != 2) return;
            String station = (String) values.get(0);
            month = (String) values.get(1);
            // Station code and month are validated again after input.
            if (!DataUtil.isStationCode(station) || !DataUtil.isValidYearMonth(month)) return;
            String[] formats = { "薪資時數(報表式)", "上班時間(報表式)", "上班時間(卡片式)" };
            Bootstrap.queryResults.selectedIndex = 0;
            new Thread(new ChoiceWindow(shell, station + " " + month + " 選擇列印格式", formats)).start();
            int mode = Bootstrap.queryResults.selectedIndex;
            // selectedIndex was reset to 0, so 0 means no format was chosen; any other value is
            // passed on as printHoursReport's mode.
            if (mode == 0) return;
            String path = DbUtil.createReportFile(Bootstrap.settings.getReportDir() + station + "_I14_" + month + ".pdf");
            if (path.length() == 0) return;
            // Blocks under its own progress shell until the worker finishes, then the PDF is
            // opened.
            printHoursReport(path, station, month, mode, null);
            showReport(shell, path);
        }
        // 發票管理設定作業
        else if (code.equals("J01")) new Thread(new TableEditorThread(shell, name, Bootstrap.getTempConnection(), "s_system", "")).start();
        else if (code.equals("J02")) new Thread(new TableEditorThread(shell, name, Bootstrap.getTempConnection(), "s_prd", "")).start();
        else if (code.equals("J03")) new Thread(new TableEditorThread(shell, name, Bootstrap.getTempConnection(), "s_company", "")).start();
        else if (code.equals("J04")) new Thread(new TableEditorThread(shell, name, Bootstrap.getTempConnection(), "s_invrange", "")).start();
        else if (code.equals("J05")) {
            // 選出購買的電子發票號碼區間, 再分配到各島
            String value = askValue(shell, "發票月份(西元年月)", "6", "month", DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth()));
            if (value.length() == 0) return;
            // Invoices are kept per two-month period, and roundToBimonth maps the entered month
            // onto its period.
            String period = DataUtil.roundToBimonth(value);
            new Thread(new InvoiceRangeDialog2(shell, period)).start();
            String[] range = Bootstrap.queryResults.range;
            // The second dialog opens only when the first left two ten-character invoice numbers
            // in queryResults.range.
            if (range[0].length() == 10 && range[1].length() == 10) new Thread(new InvoiceRangeDialog(shell, period, range[0], range[1])).start();
        }
        else if (code.equals("J06")) {
            String value = askValue(shell, "發票月份(西元年月)", "6", "month", DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth()));
            if (value.length() > 0) new Thread(new InvoiceRangeDialog3(shell, DataUtil.roundToBimonth(value))).start();
        }
        else if (code.equals("J10")) {
            // 電子發票搜尋, 主視窗「搜尋發票」按鈕 (InvoiceSearchListener) 也由此執行: 期別及號碼, 顯示 inv<期別>_x 的該張發票
            Bootstrap.queryResults.clearLabels();
            Vector prompts = new Vector();
            prompts.addElement(new String[] { "發票期別(年月)", "6", "i", "", DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth()) });
            prompts.addElement(new String[] { "發票號碼", "10", "u", "", "" });
            new Thread(new ConditionInputDialog(shell, "搜尋發票", prompts)).start();
            Vector values = Bootstrap.queryResults.getLabels();
            if (!Bootstrap.queryResults.isLabelsSelected() || values.size() != 2) return;
            String period = (String) values.get(0), invoice = (String) values.get(1);
            // The period must be six characters and the invoice number ten; anything else is
            // refused with a message.
            if (period.length() != 6 || invoice.length() != 10) {
                MessageBox2.showMessage(shell, "發票期別或發票號碼錯誤", true);
                return;
            }
            // Without the invoice database connection, a message ends the branch before any
            // lookup.
            if (Bootstrap.getTempConnection() == null) {
                MessageBox2.showMessage(shell, "電子發票資料庫無法連接", true);
                return;
            }
            String[] info = DbUtil.getInvoiceInfo(period, invoice);
            // Null fields become "" so that neither the check nor the message text needs null
            // tests.
            for (int i = 0; i < info.length; i++) if (info[i] == null) info[i] = "";
            // All four fields empty counts as not found.
            if ((info[0] + info[1] + info[2] + info[3]).length() == 0) MessageBox2.showMessage(shell, "查無發票 " + invoice, true);
            else MessageBox2.showMessage(shell, "發票號碼 " + invoice + "\n載具號碼 " + info[0] + "\n上傳狀態 " + info[1] + "\n作廢時間 " + info[2] + "\n買方統編 " + info[3], false);
        }
        else if (code.equals("J07")) new Thread(new TableEditorThread(shell, name, pos, "inv_range_e", "")).start();
        else if (code.equals("J08")) new Thread(new TableEditorThread(shell, name, pos, "inv_range_e_detl", "")).start();
        // 發票編輯管理作業
        else if (code.equals("K01") || code.equals("K05") || code.equals("K06") || code.equals("K07")) {
            String value = askValue(shell, "發票月份(作帳月)", "6", "month", DataUtil.getCurrentYearMonth());
            if (value.length() == 0) return;
            String period = DataUtil.roundToBimonth(value);
            // The period's invoice table inv<period>_x must exist before any editor opens.
            if (!DbUtil.tableExists(Bootstrap.getTempConnection(), "inv" + period + "_x")) {
                MessageBox2.showMessage(shell, "無 " + period + " 月份資料!!", true);
                return;
            }
            // K05 edits type M2 and K06 type M3; K07 and K01 start from E, and K01 then takes the
            // type chosen in InvoiceTypeChooser.
            String type = code.equals("K05") ? "M2" : code.equals("K06") ? "M3" : "E";
            if (code.equals("K01")) {
                Bootstrap.queryResults.filterStart = "";
                new Thread(new InvoiceTypeChooser(shell, name, period)).start();
                type = Bootstrap.queryResults.filterStart;
                // filterStart was cleared before the chooser, so "" means it was cancelled.
                if (type.length() == 0) return;
            }
            // 站務開立: 開立發票的島別
            String island = code.equals("K07") ? askValue(shell, "島別", "2", "island", "01") : "";
            // K07 also needs a two-digit island, defaulting to 01; cancelling ends the branch.
            if (code.equals("K07") && island.length() == 0) return;
            new Thread(new InvoiceEditorWindow(shell, name, period, type, island, new int[] { 0, 1 }, new int[] { 10, 19 }, "", false)).start();
        }
        else if (code.equals("L01")) {
            // 發票號碼偵錯: 期別, 起始號碼, 張數
            Bootstrap.queryResults.clearLabels();
            Vector prompts = new Vector();
            prompts.addElement(new String[] { "發票月份(作帳月)", "6", "0123456789", "month", DataUtil.getCurrentYearMonth() });
            prompts.addElement(new String[] { "起始發票號碼", "10", "u", "" });
            prompts.addElement(new String[] { "張數", "4", "0123456789", "", "250" });
            new Thread(new ConditionInputDialog(shell, "", prompts)).start();
            Vector values = Bootstrap.queryResults.getLabels();
            // Three answers with a six-character month are required; the start number and the
            // count are passed on as entered.
            if (!Bootstrap.queryResults.isLabelsSelected() || values.size() != 3 || ((String) values.get(0)).length() != 6) return;
            String period = DataUtil.roundToBimonth((String) values.get(0));
            String path = DbUtil.createReportFile(Bootstrap.settings.getReportDir() + Bootstrap.settings.stationCode + "_L01_" + period + ".pdf");
            if (path.length() == 0) return;
            // Type 11 of the invoice report generator, given the period, start number and count.
            new Thread(new ReportProgressDialog7(shell, path, 11, new String[] { period, (String) values.get(1), (String) values.get(2) })).start();
            showReport(shell, path);
        }
        else if (code.equals("L07")) {
            // 媒體申報檔: 報表主機產生後下載, 以文字檔檢視
            String value = askValue(shell, "發票月份(作帳月)", "6", "month", DataUtil.getCurrentYearMonth());
            if (value.length() == 0) return;
            // The file is named after the tax id and placed in settings.txtDir.
            String path = Bootstrap.settings.txtDir + Bootstrap.settings.taxId + ".txt";
            new Thread(new ReportProgressDialog7(shell, path, 7, new String[] { DataUtil.roundToBimonth(value) })).start();
            // The viewer opens once the generator thread's start has returned.
            new Thread(new ReportViewer(shell, path, 10)).start();
        }
        else if (code.equals("K02") || code.equals("K03")) {
            String value = askValue(shell, "發票月份(作帳月)", "6", "month", DataUtil.getCurrentYearMonth());
            if (value.length() == 0) return;
            String period = DataUtil.roundToBimonth(value);
            if (!DbUtil.tableExists(Bootstrap.getTempConnection(), "inv" + period + "_x")) {
                MessageBox2.showMessage(shell, "無 " + period + " 月份資料!!", true);
                return;
            }
            // K02 opens the cancel window and K03 the void window, both for the chosen period.
            if (code.equals("K02")) new Thread(new CancelInvoiceWindow(shell, period)).start();
            else new Thread(new VoidWindow(shell, period)).start();
        }
        // 集點洗車兌換作業
        else if (code.equals("M01")) new Thread(new TableEditorThread(shell, name, rep, "d_point_set", "")).start();
        else if (code.equals("M02")) new Thread(new PointDataViewer(shell, name, new int[] { 0, 1, 2, 3, 4, 5, 12, 10, 13, 15, 14, 6, 7, 8, 9, 11, 16, 17 })).start();
        else if (code.equals("M03")) new Thread(new PointVoidDialog(shell, name)).start();
        else if (code.equals("M05")) new Thread(new app.db.TableWindow(shell, name, rep, "d_wash_set", true, false, true, 0.8, 0.9)).start();
        else if (code.equals("M06")) new Thread(new TableEditorThread(shell, name, rep, "d_wash", "")).start();
        else if (code.equals("M09")) new Thread(new WashRecordWindow(shell, name)).start();
        else if (code.equals("M11")) new Thread(new TableEditorThread(shell, name, rep, "d_wash_total", "")).start();
        else if (code.equals("M12")) new Thread(new TableEditorThread(shell, name, rep, "d_wash_vip", "")).start();
        else if (code.equals("M13")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_exg_point", 0.90, 0.85, 0.50, false, false, false, true, 12)).start();
        else if (code.equals("M14")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_exg_voucher", 0.90, 0.85, 0.50, false, false, false, true, 12)).start();
        else if (name.equals("贈品屋抵扣券")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "d_exg_voucher_ns", 0.90, 0.85, 0.50, false, false, false, true, 12)).start();
        else if (name.equals("北基雲端需求")) {
            // 自助按鈕 (北基站) 的泵島配號需求設定: 中央資料庫 xdata
            Connection xdata = Bootstrap.openMainDatabase();
            // The central database is opened for this editor only.
            new Thread(new app.db2.RecordEditorThread(shell, name, xdata, "s_invneed", "s_invneed_detl", 1.0, 0.9, 0.55, true, true, true)).start();
            // Closed as soon as the editor's start returns, so the editor must be done with the
            // connection by then.
            Bootstrap.closeConnection(xdata);
        }
        // 會員整合管理作業
        else if (code.equals("N02")) new Thread(new RecordWindow(shell, name, new int[] { 3 }, new int[] { 10 })).start();
        else if (code.equals("N05")) new Thread(new app.dbview.TableEditorThread(shell, name, Bootstrap.getStockConnection(), "rfid", 1.0, 0.9, 0.6, true, true, true, false, 12)).start();
        // 簡易會計帳目系統
        else if (code.equals("O01")) new Thread(new TableEditorThread(shell, name, rep, "d_bank_subject", "")).start();
        else if (code.equals("O02")) new Thread(new SummonsWindow(shell, name)).start();
        else if (code.equals("O04")) new Thread(new BankAccountWindow(shell, name)).start();
        else if (code.equals("O05")) new Thread(new BankDetailWindow(shell, name)).start();
        // 系統維護管理作業
        else if (code.equals("P01")) {
            // Runs only after the user confirms.
            if (MessageBox2.confirm(shell, name + "\n\n是否執行 ?")) new Thread(new VacuumProgressDialog(shell, 1, new String[0])).start();
        }
        else if (code.equals("P02")) {
            // 選取報表檔後寄送
            FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            dialog.setText(name);
            // The file dialog starts in the report directory.
            dialog.setFilterPath(Bootstrap.settings.getReportDir());
            String file = dialog.open();
            // A cancelled file dialog returns null, and nothing is sent.
            if (file != null) new Thread(new EmailSendDialog(shell, file, "")).start();
        }
        else if (code.equals("P03")) new Thread(new TableEditorThread(shell, name, rep, "d_log", "")).start();
        else if (code.equals("P04")) new Thread(new app.dbview.TableEditorThread(shell, name, rep, "s_shift_record", 0.95, 0.9, 0.5, false, false, false, false, 12)).start();
        else if (code.equals("P05")) new Thread(new TableEditorThread(shell, name, rep, "s_sms", "")).start();
        else if (code.equals("P06")) new Thread(new TableEditorThread(shell, name, Bootstrap.getTempConnection(), "s_email", "")).start();
        else if (code.equals("P07")) new Thread(new TableEditorThread(shell, name, rep, "d_mal", "")).start();
        else if (code.equals("P08")) new Thread(new OperatorTableWindow(shell, name)).start();
        else if (code.equals("P09")) {
            // 權限樹讀 s_menu, 先將目前的選單同步進去
            Bootstrap.orderStore.syncMenuTable();
            new Thread(new PermissionDialog(shell)).start();
        }
        else if (code.equals("P10")) {
            // 登出後重新登入; 取消登入則關閉程式
            Bootstrap.settings.exportFieldB = "";
            Bootstrap.settings.exportFieldC = "";
            Bootstrap.settings.exportFieldD = "";
            new Thread(new SyncTask(shell, false)).start();
            if (Bootstrap.settings.exportFieldB.length() == 0) shell.close();
        }
        else if (code.equals("P11")) {
            if (MessageBox2.confirm(shell, "是否確認要關閉程式嗎 ?")) {
                // The assist IP is cleared and every connection closed before the process exits
                // with status 1.
                Bootstrap.settings.setAssistIp("");
                Bootstrap.closeAllConnections();
                System.exit(1);
            }
        }
        // 其它: 只顯示作業名稱
        else MessageBox2.showMessage(shell, name, false);
    }

    /** 報表作業的 {報表種類家族}{種類}, 如 "B04" 為 "cmn2" (d_cmn_detail_2); 不是報表時傳回 "". */
    static String reportOf(String code) {
        // Each entry is a three-character code followed by family and type, so "D04gun3" maps D04
        // to "gun3".
        String[] reports = {
            "B04cmn2", "B05cmn3", "B08cmn4",
            "C04tank1", "C05tank2", "C06tank3",
            "D02gun1", "D04gun3", "D05gun4", "D06gun5", "D07gun6", "D08gun7",
            "E08cust1", "E09cust2", "E10cust3", "E13cust4", "E16cust5",
            "F04prd1", "F05prd2", "F06prd3", "F10exg1", "F14prd4", "F15prd5", "F16prd6", "F17prd7", "F18prd8",
            "H03self1", "H04self2",
            "L02inv1", "L03inv3", "L04inv4", "L05inv5", "L10inv6",
            "M04point1", "M08wash1", "M10wash2", "M15exg2", "M16exg3", "M17exg4", "M18exg5",
            "N07rfid1", "N08rfid2", "N09rfid3",
            "O03bank1", "O06bank2", "O07bank3", "O08bank4" };
        // The length check keeps an empty or short code from matching every entry as a prefix.
        for (int i = 0; i < reports.length; i++)
            if (reports[i].startsWith(code) && code.length() == 3) return reports[i].substring(3);
        return "";
    }

    /**
     * 報表: 輸入民國日期區間 (發票報表為期別), 選擇檔案格式, 送報表主機產生後開啟.
     * 參數為 {起始, 結束} (d_cmn_detail_1 以外各種類相同), 發票報表為 {西元期別}.
     */
    static void runReport(Shell shell, String code, String name, String family, int type) {
        String[] params;
        // Invoice reports take one bimonthly period; every other family asks for a ROC date range,
        // and cancelling either ends without a file.
        if (family.equals("inv")) {
            String value = askValue(shell, "發票月份(作帳月)", "6", "month", DataUtil.getCurrentYearMonth());
            if (value.length() == 0) return;
            params = new String[] { DataUtil.roundToBimonth(value) };
        } else if ((params = askRange(shell)) == null) return;
        // The file is named <reportDir><station>_<code>_<first parameter>.pdf, for example
        // <station>_D04_1130501.pdf.
        String path = DbUtil.createReportFile(Bootstrap.settings.getReportDir() + Bootstrap.settings.stationCode + "_" + code + "_" + params[0] + ".pdf");
        // Nothing runs when createReportFile returns an empty path.
        if (path.length() == 0) return;
        if (family.equals("cmn")) new Thread(new ProgressWindow(shell, path, type, params)).start();
        else if (family.equals("tank")) new Thread(new ReportDialog2(shell, path, type, params)).start();
        else if (family.equals("gun")) new Thread(new ReportProgressDialog5(shell, path, type, params)).start();
        else if (family.equals("cust")) new Thread(new ReportProgressShell(shell, path, type, params)).start();
        else if (family.equals("prd")) new Thread(new ReportProgressDialog6(shell, path, type, params)).start();
        else if (family.equals("exg")) new Thread(new ReportDialog(shell, path, type, params)).start();
        else if (family.equals("self")) new Thread(new ReportProgress(shell, path, type, params)).start();
        else if (family.equals("inv")) new Thread(new ReportProgressDialog7(shell, path, type, params)).start();
        else if (family.equals("point")) new Thread(new ProgressDialog3(shell, path, type, params)).start();
        else if (family.equals("wash")) new Thread(new ProgressDialog6(shell, path, type, params)).start();
        else if (family.equals("rfid")) new Thread(new ProgressDialog(shell, path, type, params)).start();
        else if (family.equals("bank")) new Thread(new ReportProgressDialog3(shell, path, type, params)).start();
        // The report opens only after the generator's start returns, so the file must be complete
        // by then.
        showReport(shell, path);
    }

    /** 開啟產生的報表檔; 沒有檔案時為查無資料. */
    static void showReport(Shell shell, String path) {
        // The path is resolved to an absolute file; a missing file is reported as no data.
        if (new java.io.File(path).getAbsoluteFile().exists()) PdfReportWriter.showProgressWindow(path);
        else MessageBox2.showMessage(shell, "無法產生報表\n\n查無資料", true);
    }

    /** 銷售圖 (d_gun_chart_N 汽油及柴油數量, d_cust_chart_N 其它及簽帳金額, self_chart_N 服務式及自助式金額), 再選擇圖形. */
    static void showChart(Shell shell, String name, String category, String family, int type, String[] params) {
        // A fresh Vector is set before the progress dialog runs, so rows from an earlier chart are
        // never shown again.
        Bootstrap.sessionLog.rows = new Vector();
        String[] series;
        if (family.equals("cust")) {
            new Thread(new ProgressDialog2(shell, type, params)).start();
            series = new String[] { "其它", "簽帳" };
        } else if (family.equals("self")) {
            new Thread(new ChartProgress(shell, type, params)).start();
            series = new String[] { "服務式", "自助式" };
        } else {
            new Thread(new ChartProgressDialog(shell, type, params)).start();
            series = new String[] { "汽油", "柴油" };
        }
        Vector rows = Bootstrap.sessionLog.rows;
        // No rows gives the no-data message. The range label appears only when params[1] is a
        // seven-character ROC date: {1130101, 1130531} shows "1130101 ~ 1130531", while the weekly
        // {1130501, "8"} shows none.
        if (rows.size() == 0) MessageBox2.showMessage(shell, "查無資料", true);
        else new Thread(new FixReportWindow(shell, name, category, params[1].length() == 7 ? params[0] + " ~ " + params[1] : "", rows, series)).start();
    }

    /** 民國日期區間 {起始, 結束} (yyyMMdd); 取消時傳回 null. */
    static String[] askRange(Shell shell) {
        Bootstrap.queryResults.clearLabels();
        Vector prompts = new Vector();
        String today = DataUtil.getRocDate();
        // The start defaults to the first day of the current ROC month, so today 1130515 gives
        // 1130501.
        prompts.addElement(new String[] { "起始日期", "7", "0123456789", "date_tw", today.substring(0, 5) + "01" });
        prompts.addElement(new String[] { "結束日期", "7", "0123456789", "date_tw", today });
        new Thread(new ConditionInputDialog(shell, "", prompts)).start();
        Vector values = Bootstrap.queryResults.getLabels();
        if (!Bootstrap.queryResults.isLabelsSelected() || values.size() != 2) return null;
        String start = (String) values.get(0), end = (String) values.get(1);
        // Both dates must be seven characters and the end not before the start, compared as text
        // since both are yyyMMdd.
        if (start.length() != 7 || end.length() != 7 || end.compareTo(start) < 0) return null;
        return new String[] { start, end };
    }

    /** 名稱開頭相同的功能表項目代碼 (如 "I06"); 沒有時傳回 "". */
    static String menuCode(String name) {
        String[][] items = Bootstrap.orderStore.getSubMenuNames();
        // Row i gives the letter 'A'+i and column j the number j+1, so items[2][5] gives "C06".
        // The first character of each menu name is skipped before the prefix test, and an empty
        // name matches nothing.
        for (int i = 0; name.length() > 0 && i < items.length; i++)
            for (int j = 0; j < items[i].length; j++)
                if (items[i][j].length() > 1 && items[i][j].substring(1).startsWith(name))
                    return (char) ('A' + i) + DataUtil.padInt(j + 1, 2);
        return "";
    }

    /** 查詢民國年月份 (yyyMM), 該月份的 prefix+年月 資料表須存在; 取消或無此月份時傳回 "". */
    static String askMonth(Shell shell, Connection conn, String prefix) {
        String month = askValue(shell, "查詢民國年月份", "5", "", DataUtil.getCurrentRocYearMonth());
        // A cancelled dialog gives "" and skips the table check; "11305" with prefix d_tran_
        // requires d_tran_11305.
        if (month.length() > 0 && !DbUtil.tableExists(conn, prefix + month)) {
            MessageBox2.showMessage(shell, "無 " + month + " 月份檔案", true);
            return "";
        }
        return month;
    }

    /** 單一數字欄位的條件輸入; 取消或長度不符時傳回 "". */
    static String askValue(Shell shell, String label, String length, String preset, String value) {
        Bootstrap.queryResults.clearLabels();
        Vector prompts = new Vector();
        // Only digits are accepted in the single field.
        prompts.addElement(new String[] { label, length, "0123456789", preset, value });
        new Thread(new ConditionInputDialog(shell, "", prompts)).start();
        if (!Bootstrap.queryResults.isLabelsSelected() || Bootstrap.queryResults.getLabels().size() != 1) return "";
        String text = (String) Bootstrap.queryResults.getLabels().get(0);
        // The entry must have exactly the requested length: with length "6", "202405" passes and
        // "20245" gives "".
        return text.length() == Integer.parseInt(length) ? text : "";
    }
}
