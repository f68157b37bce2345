package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The card stand-in of scripts/hosts.sh starts with its reader empty and takes the card in and out
 * on its cue file: 上下班打卡 (AttendanceWindow) punches the card put in and taken out again, with no
 * card message.
 * The message boxes the windows' timers open while a step runs are counted by the display's
 * PreExternalEventDispatch event, which each one sends (Display.sleep too, which the steps never call).
 */
class CardSignInAndPunchHostTest {

    /**
     * The listener adds 1 only while this is 0 or more, so -1 means messages are not being
     * counted.
     */
    static int messages = -1; // counted while not -1

    /**
     * Dispatches events for the given time, sleeping 50 ms whenever the queue is empty so the loop
     * does not spin.
     */
    static void pump(Display display, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            if (!display.readAndDispatch()) try { Thread.sleep(50); } catch (InterruptedException e) { }
    }

    @Test
    void theCardPutInIsPunched() throws Throwable {
        // The test starts with the reader empty, so only the card put in during the step can be
        // read.
        Files.deleteIfExists(CardReaderThreadHostTest.CARD_IN);
        Display display = Display.getDefault();
        display.addListener(SWT.PreExternalEventDispatch, e -> messages += messages < 0 ? 0 : 1);
        Bootstrap.reportConnection = OwnerWindowDriver.connect(5432, "report_data");
        Bootstrap.settings.stationCode = "AAA01";
        Bootstrap.settings.noteBuffer = "";
        Thread reader = new CardReaderThread();
        reader.setDaemon(true);
        reader.start();
        Shell parent = new Shell(display);
        parent.open();
        // today's attendance row of the card's holder, which the punch fills (rolled back at the end)
        String today = DataUtil.getDate(), key = "'AAA01','" + today.substring(0, 7).replace("/", "") + "','" + System.getenv().getOrDefault("NHI_ID", "A123456789") + "'," + Integer.parseInt(today.substring(8));
        // With today as 2024/03/05 the key is 'AAA01','202403','A123456789',5: month without the
        // slash, then the day as a number.
        String row = "(station_id,month,id,seq)=(" + key + ")";
        Connection salary = OwnerWindowDriver.connect(5432, "salary_data");
        Bootstrap.archiveConnection = salary;
        // Delete then insert leaves exactly one fresh row, with no punch times yet.
        MenuDispatchTest.sql(salary, "delete from m_salary_date_detl where " + row, "insert into m_salary_date_detl (station_id,month,id,seq) values (" + key + ")");
        String[] punched = { "" };
        OwnerWindowDriver punch = new OwnerWindowDriver("請插入健保卡", shell -> {
            try {
                // Counting starts just as the card goes in.
                messages = 0;
                Files.write(CardReaderThreadHostTest.CARD_IN, new byte[0]);
                new Thread(() -> { // the card is taken out once the reader has read it (in both slots)
                    try {
                        // Waits up to 1000 × 20 ms = 20 s for the ID, then 500 ms more before
                        // taking the card out.
                        for (int k = 0; k < 1000 && Bootstrap.printState.id.isEmpty(); k++) Thread.sleep(20);
                        Thread.sleep(500);
                        Files.delete(CardReaderThreadHostTest.CARD_IN);
                    } catch (Exception e) { }
                }).start();
                // Polls for up to 250 × 100 ms, about 25 s, until up_time1 is filled in.
                for (int k = 0; k < 250 && punched[0].isEmpty(); k++) {
                    pump(display, 100);
                    ResultSet rs = salary.createStatement().executeQuery("select up_time1 from m_salary_date_detl where " + row);
                    punched[0] = rs.next() ? rs.getString(1) : "";
                }
                // Another 4 s, so that message boxes opened by the window's timers after the punch
                // are still counted.
                pump(display, 4000);
                // The result reads "hh:mm|count", and the assert needs the count to be 0.
                punched[0] += "|" + messages;
                messages = -1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        new AttendanceWindow(parent);
        punch.check();
        assertTrue(punched[0].matches("\\d\\d:\\d\\d\\|0"), punched[0]);
        salary.rollback();
        salary.close();
        parent.dispose();
    }
}
