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

import app.export.AesEncryptor;

/**
 * Static helpers beside DbUtil that exist nowhere else: the HTTP call to the assist server, the
 * AES text cipher, the FTP transfers and the shift detail table.
 */
public final class DbHelper {

    private static final String IV_BASE64 = "Dt8lyToo17X/XkXaQvihuA==";

    /** GET url and return the body read as UTF-8; "" when the call fails. */
    public static String httpGet(String url, int timeoutSeconds) {
        String body = "";
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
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
            body = out.toString("UTF-8");
        } catch (Exception e) {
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
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(keyHex), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode(IV_BASE64)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)));
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            return "";
        }
    }

    /** Download the named files from the assist server's FTP (user supervisor) when they differ from the local copies; true if all exist locally then. */
    public static boolean downloadChangedFiles(String localDir, String remoteDir, String[] names, boolean binary) {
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
            if (!local.exists()) {
                return false;
            }
            if (login(client, host, user, password)) {
                client.setFileType(binary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
                client.changeWorkingDirectory(remoteDir);
                InputStream in = new FileInputStream(local);
                client.storeFile(remoteName, in);
                in.close();
                FTPFile[] files = client.listFiles(remoteName);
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
                for (int i = 0; i < names.length; ++i) {
                    FTPFile[] files = client.listFiles(names[i]);
                    if (files.length != 1) {
                        continue;
                    }
                    File local = new File(localDir, names[i]);
                    if (changedOnly && local.exists() && local.length() == files[0].getSize()) {
                        continue;
                    }
                    File part = new File(localDir, names[i] + ".part");
                    FileOutputStream out = new FileOutputStream(part);
                    boolean got = client.retrieveFile(names[i], out);
                    out.close();
                    if (got) {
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

        for (int i = 0; i < names.length; ++i) {
            if (!new File(localDir, names[i]).exists()) {
                return false;
            }
        }

        return true;
    }

    private static boolean login(FTPClient client, String host, String user, String password) throws Exception {
        client.setDefaultTimeout(60 * 1000);
        client.connect(host);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
            return false;
        }
        client.enterLocalPassiveMode();
        return true;
    }

    private static void disconnect(FTPClient client) {
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /** 快速修正3S交錯班別: the 3S gun totals (gun_total) of islands beginIsland..endIsland move from shift src to dst; true when rows moved. */
    public static boolean canTransferGunTotal(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland) {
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
        if (connection == null || !DbUtil.tableExists(connection, fromTable)) {
            return false;
        }
        String where = " where shift=? and island between ? and ?";
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("update " + fromTable + " set shift=?" + where);
            statement.setString(1, dst);
            statement.setString(2, src);
            statement.setString(3, beginIsland);
            statement.setString(4, endIsland);
            int moved = statement.executeUpdate();
            statement.close();
            if (moved > 0 && !fromTable.equals(toTable)) {
                if (!DbUtil.tableExists(connection, toTable)) {
                    statement = connection.prepareStatement("create table " + toTable + " (like " + fromTable + " including all)");
                    statement.executeUpdate();
                    statement.close();
                }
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
            return moved > 0;
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            app.dialog.MessageBox2.showMessage(shell, fromTable + " " + src + " -> " + dst + "\n\n" + e.getMessage(), true);
        } finally {
            try {
                statement.close();
            } catch (Exception closeError) {
            }
        }
        return false;
    }

    /** Reports what 快速修正3S交錯班別 moved: rows hold {table label, 是/否, note}. */
    public static void showRowsDialog(org.eclipse.swt.widgets.Shell shell, String src, String dst, String beginIsland, String endIsland, Vector rows) {
        StringBuilder text = new StringBuilder("快速修正3S交錯班別 " + src + " -> " + dst + "\n\n島別 " + beginIsland + " - " + endIsland + "\n");
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            text.append("\n" + row[0] + " : " + row[1] + (row.length > 2 && row[2].length() > 0 ? " " + row[2] : ""));
        }
        if (rows.size() == 0) {
            text.append("\n無資料可修正");
        }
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
            if (marked == 0) {
                statement = connection.prepareStatement("insert into s_system (set_name,set_value) values (?,'Y')");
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
        String table = "d_gun_detl_" + shift.substring(0, 5);
        Connection connection = Bootstrap.getReportConnection();

        if (connection != null && !DbUtil.tableExists(connection, table)) {
            try {
                Statement statement = connection.createStatement();
                ResultSet set = statement.executeQuery("select tablename from pg_tables where tablename like 'd\\_gun\\_detl\\_%' order by tablename desc limit 1");
                if (set.next()) {
                    String model = set.getString(1);
                    set.close();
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
        Vector tanks = new Vector();
        Statement statement = null;

        try {
            statement = Bootstrap.getMainConnection().createStatement();
            String charset = Bootstrap.settings.legacyCharset;
            ResultSet set = statement.executeQuery("SELECT tank_data.tankno,product.name FROM tank_data left join product on product.product_id=tank_data.productno order by tankno");
            while (set.next()) {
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
        for (int i = 0; i < Bootstrap.settings.tankLinks.size(); i++) {
            String[] group = (String[]) Bootstrap.settings.tankLinks.get(i);
            for (int j = 0; j < group.length; j++) {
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
        if (tankNo < 1 || tankNo > 8) {
            return level;
        }
        PreparedStatement statement = null;

        try {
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
            statement = Bootstrap.getTempConnection().prepareStatement("select max(invoice) from inv" + period + "_x where invoice>=? and invoice<=?");
            statement.setString(1, rangeStart);
            statement.setString(2, rangeEnd);
            ResultSet set = statement.executeQuery();
            String last = set.next() ? set.getString(1) : null;
            set.close();
            String next = (last == null || last.length() != 10) ? rangeStart
                    : last.substring(0, 2) + DataUtil.padInt(Integer.valueOf(last.substring(2)).intValue() + 1, 8);
            if (next.compareTo(rangeEnd) <= 0) {
                range[0] = next;
            }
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
        String code = decrypt(Bootstrap.fileStore.verifyCode, storedCode, false);
        return (code.length() == 4 && DataUtil.isDigits(code)) ? code : "";
    }

    /** The A4 PDF of invoice inv of period yyyymm: its header fields and its items. */
    public static void printInvoice(Connection connection, String pdfPath, String period, String inv) {
        Vector lines = new Vector();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("select tran_time,uid,random_no,inv_amt,inv_tax,carrier_id1 from inv" + period + "_x where invoice=? order by tran_time");
            statement.setString(1, inv);
            ResultSet set = statement.executeQuery();
            if (set.next()) {
                lines.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.fileStore.companyName + " 電子發票證明聯");
                lines.addElement("paragraph@@L@@11@@1@@b@@發票號碼 : " + inv + "\n開立時間 : " + set.getString(1) + "\n隨機碼 : " + set.getString(3)
                        + "\n買方統編 : " + set.getString(2) + "\n賣方統編 : " + Bootstrap.fileStore.taxId + "\n載具 : " + set.getString(6)
                        + "\n總計 : " + set.getInt(4) + "  稅額 : " + set.getInt(5));
                PreparedStatement items = connection.prepareStatement("select product_id,product_name,qty,price,amt from inv" + period + "_detl where invoice=? and tran_time=? order by seq");
                items.setString(1, inv);
                items.setString(2, set.getString(1));
                ResultSet rows = items.executeQuery();
                lines.addElement("table_open@@100@@L@@11@@1@@B@@商品編號##名稱##數量##單價##金額");
                while (rows.next()) {
                    String cells = "";
                    for (int j = 1; j <= 5; j++) {
                        String value = rows.getString(j);
                        cells += (j > 1 ? "##" : "") + ((value == null || value.length() == 0) ? " " : value);
                    }
                    lines.addElement("cell@@10@@1@@n@@" + cells + "@@L##L##R##R##R");
                }
                lines.addElement("table_close@@");
                rows.close();
                items.close();
            }
            set.close();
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
}
