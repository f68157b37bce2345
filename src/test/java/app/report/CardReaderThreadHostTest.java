package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The smart-card reader of scripts/hosts.sh: pcscd, vsmartcard's virtual reader, stubs/nhi_card.py's card. */
class CardReaderThreadHostTest {

    /** 上下班打卡: the health card in the reader gives the holder's name and ID number. */
    @Test
    void readsTheHoldersNameAndId() throws Exception {
        Thread reader = new CardReaderThread();
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 15000;
        while (Bootstrap.printState.id.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals("晶片讀卡機已經準備好", Bootstrap.printState.cardStatus);
        assertEquals(System.getenv().getOrDefault("NHI_NAME", "測試員工"), Bootstrap.printState.name);
        assertEquals(System.getenv().getOrDefault("NHI_ID", "A123456789"), Bootstrap.printState.id);
    }
}
