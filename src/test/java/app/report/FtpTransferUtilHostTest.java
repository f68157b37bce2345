/*
 * Runs FtpTransferUtil against a local FTP server under the supervisor account, reading and
 * writing its assistServer folders directly on disk to check what arrived. Uploads are checked
 * byte for byte and by return code: 0 on success, -2 with a wrong password and -3 against a server
 * that never answers. A timer confirms that the progress window is served while a silent server
 * holds the connection. Downloads must fetch only the station's own tax-ID files.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The assist server's FTP (scripts/hosts.sh: vsftpd on 127.0.0.1:21, user supervisor). */
class FtpTransferUtilHostTest {

    private static final String HOME = "/home/supervisor/assistServer/";

    /** 發送郵件: the attachment goes to the server's email folder, as SendMailListener sends it. */
    @Test
    void uploadWithProgressPutsTheFileInTheEmailFolder() throws Exception {
        File local = File.createTempFile("ftphost", ".txt");
        Files.write(local.toPath(), "媒體申報 測試".getBytes(StandardCharsets.UTF_8));
        // The uploaded copy keeps its local temporary name, so the test can find it directly under
        // the email folder.
        File remote = new File(HOME + "email/" + local.getName());
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            int result = FtpTransferUtil.uploadWithProgress(shell, Bootstrap.settings.assistIp, 21, "supervisor",
                    Bootstrap.settings.decryptKeyCipher(), local.getPath(), "//home/supervisor/assistServer/email/");
            assertEquals(0, result);
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(remote.toPath()));
            assertEquals(-2, FtpTransferUtil.uploadWithProgress(shell, Bootstrap.settings.assistIp, 21, "supervisor",
                    "wrong", local.getPath(), "//home/supervisor/assistServer/email/"));
        } finally {
            shell.dispose();
            remote.delete();
            local.delete();
        }
    }

    /** A server that stays silent for two seconds: the progress window is still served meanwhile. */
    @Test
    void uploadWithProgressKeepsTheWindowServedWhileTheServerIsSilent() throws Exception {
        // This listens on port 21 of a second loopback address with a backlog of 1; the one
        // connection it accepts is held silent for two seconds and then closed.
        try (ServerSocket silent = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.2"))) {
            new Thread(() -> { try (Socket s = silent.accept()) { Thread.sleep(2000); } catch (Exception e) { } }).start();
            Display display = Display.getDefault();
            Shell shell = new Shell(display);
            boolean[] served = new boolean[1];
            // This runnable runs only if the display keeps dispatching during the upload; it
            // records whether the parent still has a child shell open at 300 ms.
            display.timerExec(300, () -> served[0] = !shell.isDisposed() && shell.getShells().length > 0);
            try {
                assertEquals(-3, FtpTransferUtil.uploadWithProgress(shell, "127.0.0.2", 21, "supervisor", "x", "nofile", "/"));
            } finally {
                shell.dispose();
            }
            assertTrue(served[0], "the window was not served during the upload");
        }
    }

    /** 媒體申報: the station's <taxId>.txt and .rpt come down from txt/<period>/, other files stay. */
    @Test
    void downloadReportFilesFetchesOnlyTheStationsFiles() throws Exception {
        File folder = new File(HOME + "txt/11301/");
        folder.mkdirs();
        String taxId = Bootstrap.settings.taxId;
        File txt = new File(folder, taxId + ".txt");
        File rpt = new File(folder, taxId + ".rpt");
        // A file named for another tax ID must stay on the server side only.
        File other = new File(folder, "99999999.txt");
        Files.write(txt.toPath(), "txt".getBytes(StandardCharsets.US_ASCII));
        Files.write(rpt.toPath(), "rpt".getBytes(StandardCharsets.US_ASCII));
        Files.write(other.toPath(), "other".getBytes(StandardCharsets.US_ASCII));
        File local = Files.createTempDirectory("ftphost").toFile();
        try {
            FtpTransferUtil.downloadReportFiles("/home/supervisor/assistServer/txt/11301/", local.getPath() + File.separator);
            assertEquals("txt", Files.readString(new File(local, taxId + ".txt").toPath()));
            assertEquals("rpt", Files.readString(new File(local, taxId + ".rpt").toPath()));
            assertFalse(new File(local, "99999999.txt").exists());

            // Removing the local .txt makes it a changed file, which downloadChangedFiles must
            // bring back with its content.
            new File(local, taxId + ".txt").delete();
            assertTrue(DbHelper.downloadChangedFiles(local.getPath(), "/home/supervisor/assistServer/txt/11301/",
                    new String[] { taxId + ".txt", taxId + ".rpt" }, false));
            assertEquals("txt", Files.readString(new File(local, taxId + ".txt").toPath()));
        } finally {
            txt.delete();
            rpt.delete();
            other.delete();
            // The temporary directory must be emptied before it can be deleted.
            for (File f : local.listFiles()) {
                f.delete();
            }
            local.delete();
        }
    }
}
