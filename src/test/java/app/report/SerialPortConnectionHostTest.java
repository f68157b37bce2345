package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The serial devices of scripts/hosts.sh: socat pseudo-terminal pairs whose program ends are
 * /dev/ttyS90 (invoice printer) and /dev/ttyS92 (stock-taking terminal, InventorySyncHostTest);
 * stubs/devices.py on the far ends writes what arrives to /tmp/assistweb-hosts/ttyS9n.bin.
 */
class SerialPortConnectionHostTest {

    static byte[] arrived(File out, long from) throws Exception {
        // Gives the device stub time to write what arrived before the file is read.
        Thread.sleep(200);
        byte[] all = Files.readAllBytes(out.toPath());
        return Arrays.copyOfRange(all, (int) from, all.length);
    }

    /** The port scan at start lists the machine's serial ports where InvoiceUploader looks for them. */
    @Test
    void portScannerListsTheLinuxPorts() {
        new PortScanner().run();
        // Each port name ends with ";", so checking with it keeps /dev/ttyS90 from matching a
        // longer name that starts the same way.
        assertTrue(Bootstrap.settings.portNames.contains("/dev/ttyS90;"), Bootstrap.settings.portNames);
        assertTrue(Bootstrap.settings.portNames.contains("/dev/ttyS92;"), Bootstrap.settings.portNames);
    }

    /** The invoice printer on a serial port: the status query goes out, the reply comes back as hex. */
    @Test
    void invoicePrinterAnswersTheStatusQuery() throws Exception {
        File out = new File("/tmp/assistweb-hosts/ttyS90.bin");
        long before = out.length();
        // The spec is port, baud, parity, data bits, stop bits.
        new SerialPortConnection("/dev/ttyS90,9600,N,8,1");
        assertTrue(Bootstrap.fileStore.loaded);
        byte[] query = { 0x10, 0x04, 0x01 };
        SerialPortConnection.sendCommand(query);
        // The reply is stored as hex text.
        assertEquals("12", Bootstrap.fileStore.extraText);
        // Only the bytes after the earlier length count, so the file must hold exactly the query.
        assertArrayEquals(query, arrived(out, before));
    }
}
