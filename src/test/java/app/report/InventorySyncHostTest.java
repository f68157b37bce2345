/*
 * Drives an upload and two downloads through InventorySync running on a daemon thread, with
 * FormDataAccess as the state both sides share. The test sets the rows and a command through
 * startTransfer, then polls until the pending command clears. The port and baud rate are first
 * stored in s_other and read back by loadSettings. The far end is a stub device that appends what
 * it receives to a log file and sends back whatever is written to its .send file.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * 上傳至盤點機 / 從盤點機下載 through the stock-taking terminal of scripts/hosts.sh (stubs/devices.py on
 * the far end of /dev/ttyS92, which logs what it takes to ttyS92.bin and sends ttyS92.bin.send).
 */
class InventorySyncHostTest {

    static final File OUT = new File("/tmp/assistweb-hosts/ttyS92.bin");

    /**
     * Polls every 200 ms until the pending command is empty or the time runs out, then asserts it
     * empty, so a stalled transfer fails the test.
     */
    static void waitForTransfer(FormDataAccess state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (state.getPendingCommand().length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals("", state.getPendingCommand());
    }

    @Test
    void recordsGoToTheTerminalAndItsCountComesBack() throws Exception {
        FormDataAccess state = Bootstrap.reportState;
        try (Connection report = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/report_data", "postgres", "");
                Statement st = report.createStatement()) {
            st.executeUpdate("delete from s_other where id in ('HOST1', 'HOST2')");
            st.executeUpdate("insert into s_other (id, set_name, set_value) values ('HOST1', '盤點機連接埠', '/dev/ttyS92'),"
                    + " ('HOST2', '盤點機傳輸速率', '38400')");
            Bootstrap.reportConnection = report;
            state.loadSettings();
            assertEquals("/dev/ttyS92", state.getPortName());
            new SerialScaleReader(state.getPortName());
            assertEquals(1, state.getStatus());
            Bootstrap.settings.checkCount = 0;
            Thread sync = new Thread(new InventorySync());
            sync.setDaemon(true);
            sync.start();

            // Only bytes appended after this length are compared, since the log keeps the output
            // of earlier runs.
            long before = OUT.length();
            Vector rows = new Vector();
            rows.add(new String[] { "0000000000000", "0000000000000", "000000", "000000" });
            // Fields of 13, 13, 6 and 6 characters are sent back to back and ended with CRLF,
            // giving 38-character lines such as the second one asserted below.
            rows.add(new String[] { "4710000000001", "A0001        ", "000012", "35    " });
            state.setUploadRows(rows);
            state.startTransfer("up");
            waitForTransfer(state, 10000);
            assertEquals(2, state.getDoneCount());
            byte[] all = Files.readAllBytes(OUT.toPath());
            assertArrayEquals(("00000000000000000000000000000000000000\r\n4710000000001A0001        00001235    \r\n")
                    .getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(all, (int) before, all.length));

            state.startTransfer("down");
            // the terminal's user presses 傳送 once the program waits for the count
            Thread.sleep(2500);
            Files.write(new File(OUT.getPath() + ".send").toPath(), ("00000000000000000000000000000000000000\r\n"
                    + "4710000000001A0001        00000935    \r\n4710000000002A0002        00000450    \r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            waitForTransfer(state, 30000);
            // The all-zero header row is not kept; each record gives its id trimmed of spaces and
            // the first six characters of the 12-character field after it, so 00000935 becomes
            // 000009.
            Vector got = state.getDownloadedRows();
            assertEquals(2, got.size());
            assertArrayEquals(new String[] { "A0001", "000009" }, (String[]) got.get(0));
            assertArrayEquals(new String[] { "A0002", "000004" }, (String[]) got.get(1));

            // a terminal that sends its whole count at once, more than one 80-byte read
            state.startTransfer("down");
            Thread.sleep(2500);
            // Three 40-byte records, 120 bytes in all, arrive in one write and must still yield
            // three rows.
            Files.write(new File("/tmp/assistweb-hosts/ttyS92.dev").toPath(), ("4710000000001A0001        00000935    \r\n"
                    + "4710000000002A0002        00000450    \r\n4710000000003A0003        00000760    \r\n").getBytes(StandardCharsets.US_ASCII));
            waitForTransfer(state, 30000);
            assertEquals(3, state.getDownloadedRows().size());
        } finally {
            Bootstrap.settings.checkCount = 1;
            Thread.sleep(1500);
            Bootstrap.settings.checkCount = 0;
            Bootstrap.reportConnection = null;
            // The try's connection is already closed when finally runs, so the cleanup opens a new
            // one.
            try (Connection report = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/report_data", "postgres", "");
                    Statement st = report.createStatement()) {
                st.executeUpdate("delete from s_other where id in ('HOST1', 'HOST2')");
            }
        }
    }
}
