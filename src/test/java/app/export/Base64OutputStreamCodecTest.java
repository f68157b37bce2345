/*
 * Checks both Base64OutputStream classes against java.util.Base64, with 1 as the second
 * constructor argument for encoding and 0 for decoding.
 */
package app.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** Both Base64OutputStreams, through Base64Codec: encoding pads the last block, decoding skips white space. */
class Base64OutputStreamCodecTest {

    /**
     * The sink is read only after close, which flushes the last partial block.
     */
    static byte[] write(java.io.OutputStream stream, ByteArrayOutputStream sink, byte[] data) throws Exception {
        stream.write(data, 0, data.length);
        stream.close();
        return sink.toByteArray();
    }

    @Test
    void encodesAndDecodesEveryBlockLength() throws Exception {
        // The strings are 6, 7 and 8 UTF-8 bytes, leaving 0, 1 and 2 bytes in the last block, and
        // the empty string must encode to nothing.
        for (String text : new String[] { "班報", "班報a", "班報ab", "" }) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            String expected = Base64.getEncoder().encodeToString(data);
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            assertEquals(expected, new String(write(new Base64OutputStream(sink, 1), sink, data), StandardCharsets.US_ASCII));
            sink = new ByteArrayOutputStream();
            assertEquals(expected, new String(write(new app.report.Base64OutputStream(sink, 1), sink, data), StandardCharsets.US_ASCII));
            sink = new ByteArrayOutputStream();
            // Puts a newline after each group of four characters, so an 8-character encoding
            // becomes two lines that the decoder must skip through.
            byte[] spaced = (expected.replaceAll("(.{4})", "$1\n")).getBytes(StandardCharsets.US_ASCII);
            assertArrayEquals(data, write(new Base64OutputStream(sink, 0), sink, spaced));
        }
    }

    @Test
    void rejectsACharacterOutsideTheAlphabet() {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        assertThrows(java.io.IOException.class, () -> new Base64OutputStream(sink, 0).write('*'));
    }
}
