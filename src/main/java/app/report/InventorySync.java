package app.report;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;

/**
 * Background task that serves the handheld stock-taking terminal (盤點機): it opens the terminal's
 * port from the s_other settings (盤點機連接埠 / 盤點機傳輸速率) and carries out the transfer that
 * DataTransferRunnable starts in Bootstrap.reportState. "up" sends each upload record
 * (13/13/6/6: EAN, code, quantity, price) as one line; "down" collects the lines the terminal
 * sends and keeps {code, quantity} rows for InventoryDao.updateQuantities.
 */
final class InventorySync implements Runnable {

    InventorySync() {
    }

    @Override
    public final void run() {
        // Runs until checkCount becomes non-zero.
        while (Bootstrap.settings.checkCount == 0) {
            FormDataAccess state = Bootstrap.reportState;
            // While the status is 0 or below, it retries every 30 s. It loads the settings and
            // opens the port when a port name is set.
            if (state.getStatus() <= 0) {
                // Waits on the connection kept by DbConnectionMonitor for the port settings.
                if (Bootstrap.getReportConnection() != null) {
                    state.loadSettings();
                    if (state.getPortName().length() > 0) {
                        new SerialScaleReader(state.getPortName());
                    }
                }
                try {
                    Thread.sleep(30000);
                }
                catch (Exception e) {
                }
                continue;
            }
            // Any command containing "up" uploads. Every other non-empty command downloads.
            if (state.getPendingCommand().length() > 0) {
                if (state.getPendingCommand().contains("up")) {
                    upload(state);
                } else {
                    download(state);
                }
                // Cleared only after the transfer returns, so each command runs once.
                state.pendingCommand = "";
            }
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
        }
    }

    private static void upload(FormDataAccess state) {
        Vector rows = state.uploadRows;
        for (int i = 0; i < rows.size(); i++) {
            String[] record = (String[]) rows.get(i);
            // Fields are joined with no separator and end in CRLF. For example, 13+13+6+6 bytes
            // give a 38-byte record plus CRLF.
            String line = String.join("", record) + "\r\n";
            try {
                SerialScaleReader.sendCommand(line.getBytes(Bootstrap.settings.legacyCharset));
            }
            catch (Exception e) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
                // The first failed send stops the upload. The remaining records are not sent, and
                // the done count stays at the last one sent.
                return;
            }
            state.setDoneCount(i + 1);
        }
    }

    /** Collects the reply until the terminal has been silent for 5 s, for at most 15 minutes. */
    private static void download(FormDataAccess state) {
        // An empty command clears the reply buffer before the terminal starts sending.
        SerialScaleReader.sendCommand(new byte[0]);
        long start = System.currentTimeMillis();
        long lastChange = start;
        String received = "";
        // 900000 ms is 15 minutes. If nothing ever arrives, the loop runs the full 15 minutes.
        while (System.currentTimeMillis() - start <= 900000L) {
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
            String now = state.getReceivedData();
            if (!now.equals(received)) {
                received = now;
                lastChange = System.currentTimeMillis();
                // Progress is the number of rows parsed so far, not the number of bytes.
                state.setDoneCount(parseRows(received).size());
            } else if (received.length() > 0 && System.currentTimeMillis() - lastChange >= 5000) {
                break;
            }
        }
        state.downloadedRows = parseRows(received);
    }

    /**
     * Turns the terminal's reply (hex, as SerialScaleReader keeps it) into {code, quantity} rows.
     * A 13/13/6/6 line gives the code of bytes 13-26 and the quantity of bytes 26-32; a shorter
     * 13/6 line its first 13 and next 6 bytes. The all-zero header line is skipped.
     */
    static Vector parseRows(String hex) {
        Vector rows = new Vector();
        byte[] data;
        try {
            // Text that is not valid hex, such as an odd length, gives no rows.
            data = HexFormat.of().parseHex(hex);
        }
        catch (Exception e) {
            return rows;
        }
        int from = 0;
        // The extra pass at i == data.length ends the last line when it has no line break. The
        // empty piece between CR and LF is dropped as too short.
        for (int i = 0; i <= data.length; i++) {
            if (i < data.length && data[i] != '\r' && data[i] != '\n') {
                continue;
            }
            byte[] line = Arrays.copyOfRange(data, from, i);
            from = i + 1;
            String code;
            String quantity;
            try {
                // For example, in a 38-byte line the code is bytes 13 to 25 and the quantity bytes
                // 26 to 31. Lines of 19 to 31 bytes use bytes 0 to 12 and 13 to 18.
                if (line.length >= 32) {
                    code = new String(line, 13, 13, Bootstrap.settings.legacyCharset).trim();
                    quantity = new String(line, 26, 6, Bootstrap.settings.legacyCharset).trim();
                } else if (line.length >= 19) {
                    code = new String(line, 0, 13, Bootstrap.settings.legacyCharset).trim();
                    quantity = new String(line, 13, 6, Bootstrap.settings.legacyCharset).trim();
                } else {
                    continue;
                }
            }
            catch (Exception e) {
                continue;
            }
            // Empty or all-zero codes are skipped. The quantity is kept as it is, without
            // checking.
            if (code.length() == 0 || code.matches("0+")) {
                continue;
            }
            rows.addElement(new String[]{code, quantity});
        }
        return rows;
    }
}
