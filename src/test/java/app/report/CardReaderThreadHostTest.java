package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The smart-card reader of scripts/hosts.sh: pcscd, vsmartcard's virtual reader, stubs/nhi_card.py's
 * card, which is in the reader while the cue file /tmp/assistweb-hosts/card.in exists.
 */
class CardReaderThreadHostTest {

    /**
     * While this cue file exists, the stub card is in the reader.
     */
    static final Path CARD_IN = Paths.get("/tmp/assistweb-hosts/card.in");

    /** 上下班打卡: the health card put in the reader gives the holder's name and ID number. */
    @Test
    void readsTheHoldersNameAndId() throws Exception {
        // Writing the empty cue file puts the card in.
        Files.write(CARD_IN, new byte[0]);
        Thread reader = new CardReaderThread();
        // Daemon, so the reader thread never keeps the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 200 ms, for up to 15 s, until the reader has filled in an ID.
        while (Bootstrap.printState.id.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        Files.delete(CARD_IN); // taken out again
        assertEquals("晶片讀卡機已經準備好", Bootstrap.printState.cardStatus);
        // The expected name and ID come from NHI_NAME and NHI_ID, falling back to the same
        // defaults the card stub uses.
        assertEquals(System.getenv().getOrDefault("NHI_NAME", "測試員工"), Bootstrap.printState.name);
        assertEquals(System.getenv().getOrDefault("NHI_ID", "A123456789"), Bootstrap.printState.id);
    }
}
