package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The receipt printer on 127.0.0.1:9100 (stubs/devices.py tcp; what it takes lands in 9100.bin). */
class SocketPrinterConnectionHostTest {

    /**
     * The stub appends to this file, so each test compares only the bytes past the length it read
     * first.
     */
    static final File OUT = new File("/tmp/assistweb-hosts/9100.bin");

    static byte[] arrived(long from) throws Exception {
        byte[] all = Files.readAllBytes(OUT.toPath());
        // The int cast limits this to captures under 2 GiB.
        return Arrays.copyOfRange(all, (int) from, all.length);
    }

    /** The e-invoice printer's status query: the reply comes back as hex in fileStore.extraText. */
    @Test
    void statusQueryReturnsTheReplyAsHex() throws Exception {
        long before = OUT.length();
        byte[] query = { 0x10, 0x04, 0x01, 0x1D, 0x49, 0x44 };
        SocketPrinterConnection.sendToPrinter("127.0.0.1", 9100, query);
        assertTrue(Bootstrap.fileStore.loaded);
        StringBuilder serial = new StringBuilder();
        // The expected reply is "_" plus the serial, hex-encoded with two digits per byte, between
        // 12 and 00; "_A" gives 5F41. The default serial must match what the stub answers with.
        for (byte b : ("_" + System.getenv().getOrDefault("PRINTER_SERIAL", "AW000000000001")).getBytes("US-ASCII")) {
            serial.append(String.format("%02X", b));
        }
        assertEquals("12" + serial + "00", Bootstrap.fileStore.extraText);
        assertArrayEquals(query, arrived(before));
    }

    /** 補印電子發票: the six segments of a job reach the printer in order. */
    @Test
    void printJobSegmentsArriveInOrder() throws Exception {
        long before = OUT.length();
        Charset big5 = Charset.forName("Big5");
        // The empty segments check that nothing is added for them and that the order of the others
        // holds.
        byte[][] parts = { { 0x1B, 0x40 }, "電子發票證明聯\n".getBytes(big5), {}, "AB12345678\n".getBytes(big5), { 0x1D, 0x56, 0x42, 0 }, {} };
        SocketPrinterConnection.sendToPrinterMulti("127.0.0.1", 9100, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
        assertEquals("succ", Bootstrap.fileStore.extraText);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            expected.write(p);
        }
        // The short wait lets the stub finish writing the capture before it is read.
        Thread.sleep(200);
        assertArrayEquals(expected.toByteArray(), arrived(before));
    }

    /** No printer at the address: the connection fails and the status says so. */
    @Test
    void noPrinterGivesFail() {
        SocketPrinterConnection.sendToPrinter("127.0.0.2", 9100, new byte[] { 0x10, 0x04, 0x01 });
        assertEquals("fail", Bootstrap.fileStore.extraText);
        assertEquals(-2, Bootstrap.fileStore.index);
    }
}
