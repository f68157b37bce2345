/*
 * Writes a small UTF-8 HTML page into a temporary folder, opens it with BrowserWindow.openBrowser
 * and checks that an SWT Browser showed its text. A display timer, queued before the call, polls
 * every 200 ms. It copies the text of any Browser among the shells' direct children and closes
 * that shell once the marker appears or 30 s have passed.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The built-in browser window (SWT Browser on WebKitGTK, scripts/setup.sh). */
class BrowserWindowHostTest {

    /** 網路申報檔: the local debug page opens in the browser window. */
    @Test
    void opensTheLocalDebugPage() throws Exception {
        File folder = Files.createTempDirectory("browserhost").toFile();
        File page = new File(folder, "偵錯表.html");
        Files.write(page.toPath(), "<html><body>油槽申報 偵錯表 OK</body></html>".getBytes(StandardCharsets.UTF_8));
        Display display = Display.getDefault();
        // One-element arrays let the lambda, which may only capture effectively final locals,
        // write the text it saw and refer to itself when it reschedules.
        String[] seen = { "" };
        long end = System.currentTimeMillis() + 30000;
        Runnable[] check = new Runnable[1];
        check[0] = () -> {
            for (Shell shell : display.getShells()) {
                for (Control c : shell.getChildren()) {
                    if (c instanceof Browser) {
                        seen[0] = ((Browser) c).getText();
                        // Closing on the deadline as well stops the polling, and the assertion
                        // then fails with the last text seen as its message.
                        if (seen[0].contains("偵錯表 OK") || System.currentTimeMillis() > end) {
                            shell.close();
                            return;
                        }
                    }
                }
            }
            display.timerExec(200, check[0]);
        };
        // The first poll is queued before openBrowser, because timers only run while an event loop
        // dispatches.
        display.timerExec(200, check[0]);
        try {
            BrowserWindow.openBrowser(page.getPath());
            assertTrue(seen[0].contains("偵錯表 OK"), seen[0]);
        } finally {
            // The page goes first because File.delete fails on a folder that still holds a file.
            page.delete();
            folder.delete();
        }
    }
}
