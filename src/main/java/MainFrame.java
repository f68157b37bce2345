/*
 * Starts the desktop application. With an address argument, main records the remote host and skips
 * the local steps. Otherwise it prepares the working directory, writes encrypted key files for
 * each trigger file it finds, and stops with an error box when the license check fails outside the
 * source tree. It then loads native libraries, images and shared context, starts two background
 * runnables, waits, and builds a maximized shell holding one StationStatusPanel. open() runs the
 * SWT event loop until the shell is closed. The static display, shell and cursor are shared with
 * other classes, so they are usable only after main has created them.
 */
import app.export.AppContext;

import app.report.RemoteHost;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.RxtxLibraryInstaller;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class MainFrame {
    /**
     * Stays null until main creates it after the startup pause; DateTimeRefreshTask calls syncExec
     * on it, so timer work must not run before then.
     */
    public static Display display = null;
    private static Monitor[] monitors = null;
    /**
     * Parent shell for the dialogs and report windows that ReportMenuListener opens.
     */
    public static Shell shell = null;
    /**
     * Only used as the argument to the shell's TableFocusListener.
     */
    private static MainFrame instance = null;
    private static StationStatusPanel mainPanel = null;
    public static Cursor cursor = null;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Holds the first argument when it passes the address check, and stays empty otherwise.
     */
    private static String launchArg = "";

    public static void main(String[] args) {
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        // Only an argument that DataUtil.isIpAddress accepts takes this branch, and it skips key
        // generation and the license check entirely, going straight to the native library install.
        if (args.length > 0 && DataUtil.isIpAddress(args[0])) {
            launchArg = args[0];
            RemoteHost.setAddress(launchArg);
        } else {
            String lpath = "";

            // The working directory gets its forward slashes turned into the platform separator
            // and a trailing separator appended, so concatenations such as lpath + "makekeys" name
            // a child of that directory.
            lpath = System.getProperty("user.dir").replace("/", File.separator);
            if (!lpath.endsWith(File.separator))
                lpath = lpath + File.separator;
            if (!new File(lpath).exists())
                new File(lpath).mkdirs();

            // A trigger file in the working directory makes the program write license key files; the trigger is then removed.
            File dlf = new File(lpath + "makekeys");
            // Only the first two names in workers get key files, because the loop stops at index
            // 2.
            if (dlf.getAbsoluteFile().exists()) {

                String[] workers =
                        {"用戶01", "用戶02", "用戶03", "用戶04", "用戶05", "用戶06", "用戶07", "用戶08", "用戶09", "範例公用",
                                "財務用戶11", "財務用戶12", "財務用戶13", "財務用戶14", "財務用戶15", "財務用戶16", "財務用戶17", "財務用戶18", "財務用戶19",
                                "財務用戶20", "財務用戶21", "財務用戶22", "財務用戶23", "財務用戶24", "用戶25", "用戶26", " 用戶27", " 用戶28", " 用戶29",
                                "用戶30", "用戶31", " 用戶32", " 用戶33", " 用戶34", "督導用戶35", "督導用戶36", "督導用戶37", "督導用戶38",
                                "督導用戶39", "督導用戶40", "督導用戶41", "督導用戶42", "用戶43"};
                // Each trigger block has its own try, so an exception ends the rest of that
                // block's loop but not later blocks, and the trigger file is still deleted because
                // the delete comes after the catch.
                try {
                    for (int i = 0; i < 2; i++) {
                        String lkey =
                                app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET", "alpha_station@20881231@" + workers[i]);

                        // A null or empty encryption result writes nothing for that name and
                        // creates no directory.
                        if (lkey != null && lkey.length() > 0) {
                            // The output directory is created lazily, on the first key that
                            // encrypts successfully.
                            String productDir = lpath + "key_alpha" + File.separator;
                            if (!new File(productDir).exists()) {
                                new File(productDir).mkdirs();
                            }

                            // The name is used as given, so entries with a leading space produce
                            // file names that start with that space after the prefix.
                            String productPath = productDir + "assistWeb_alpha_" + workers[i] + ".key";
                            DataUtil.writeFile(productPath, lkey);
                            System.err.println("產生授權碼 " + productPath);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    String[] nsWorkers = {"用戶44", " 用戶45", "用戶46", "用戶47", "用戶48", "用戶49"};

                    // This loop covers all six entries of nsWorkers.
                    for (int i = 0; i < 6; i++) {
                        String lkey = app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET", "ns_station@20881231@" + nsWorkers[i]);

                        if (lkey != null && lkey.length() > 0) {
                            String productDir = lpath + "key_ns" + File.separator;
                            if (!new File(productDir).exists()) {
                                new File(productDir).mkdirs();
                            }

                            String productPath = productDir + "assistWeb_ns_" + nsWorkers[i] + ".key";
                            DataUtil.writeFile(productPath, lkey);
                            System.err.println("產生授權碼 " + productPath);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Removing the trigger keeps the next start from writing the same files again.
                dlf.delete();
            }

            // This and the next two blocks repeat the pattern with their own trigger file,
            // plaintext prefix and output directory; all entries of each array are written.
            dlf = new File(lpath + "makekeys_beta");
            if (dlf.getAbsoluteFile().exists()) {
                String[] workers = {"用戶50", "用戶51", "用戶52", "用戶53", "用戶54", "用戶01"};
                try {
                    for (int i = 0; i < 6; i++) {
                        String lkey =
                                app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET", "beta_station@20991231@" + workers[i]);

                        if (lkey != null && lkey.length() > 0) {
                            String productDir = lpath + "key_beta" + File.separator;
                            if (!new File(productDir).exists()) {
                                new File(productDir).mkdirs();
                            }

                            String productPath = productDir + "assistWeb_beta_" + workers[i] + ".key";
                            DataUtil.writeFile(productPath, lkey);
                            System.err.println("產生授權碼 " + productPath);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                dlf.delete();
            }

            dlf = new File(lpath + "makekeys_us");
            if (dlf.getAbsoluteFile().exists()) {
                String[] workers = {"用戶55", "用戶56", "老闆娘", "用戶57", "用戶01"};
                try {
                    for (int i = 0; i < 5; i++) {
                        String lkey = app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET", "us_station@20881231@" + workers[i]);

                        if (lkey != null && lkey.length() > 0) {
                            String productDir = lpath + "key_us" + File.separator;
                            if (!new File(productDir).exists()) {
                                new File(productDir).mkdirs();
                            }

                            String productPath = productDir + "assistWeb_us_" + workers[i] + ".key";
                            DataUtil.writeFile(productPath, lkey);
                            System.err.println("產生授權碼 " + productPath);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                dlf.delete();
            }

            dlf = new File(lpath + "makekeys_ns");
            if (dlf.getAbsoluteFile().exists()) {
                try {
                    String stations =
                            "AAA24,AAA33,CCB77,CCC22,CCD86,CCE07,CCE85,CCF11,GGA40,HHA55,IIB81,IIC62,IIC66,IIC69,IIC76,IIC77,KKA05,"
                                    + "KKA35,KKA36,KKA48,NNC83,NNC94,NNC96,NND04,NND09,NND11,NND12,NND13,"
                                    + "SSA46,SSE24,SSE25,SSE26,SSE32,SSE34,SSE36,SSE37,SSE52,SSE63,SSE64,SSE67,SSE73,SSE75,SSE76,"
                                    + "TTA09,TTB68,TTB95,TTC37,TTC42,TTC97,TTD14,TTD22,"
                                    + "UUA39,UUA50,UUA56,UUA59,UUA60,UUN00,UUN01,UUN02,UUN03,UUN04,UUN05,UUN06,UUN07,"
                                    + "YYA18,YYA96,YYB46,YYB61,YYB83,YYC85,YYE02,YYE26,"
                                    + "TTD31,TTD32,TTD34";

                    // Commas become @ before the split, which yields one code per entry because
                    // the list contains no @ of its own.
                    String[] nsStations = stations.replace(",", "@").split("@");

                    for (int i = 0; i < nsStations.length; i++) {
                        String station = nsStations[i];
                        // Every code gets this short plaintext, except the five handled below,
                        // which get two more @-separated fields appended.
                        String lkey = station + "_station@2999";

                        if (station.equals("UUN00")) {
                            lkey =
                                    station + "_station@2999@203.0.113.1@示範石油股份有限公司第一加油站";
                        } else if (station.equals("UUA39")) {
                            lkey =
                                    station + "_station@2999@203.0.113.2@範例能源股份有限公司第二加油站";
                        } else if (station.equals("UUA60")) {
                            lkey =
                                    station + "_station@2999@203.0.113.3@範例能源股份有限公司第三加油站";
                        } else if (station.equals("CCE85")) {
                            lkey =
                                    station + "_station@2999@203.0.113.4@範例能源股份有限公司第四加油站";
                        } else if (station.equals("NNC94")) {
                            lkey =
                                    station + "_station@2999@203.0.113.5@範例能源股份有限公司第五加油站";
                        }

                        // The plaintext is replaced by its encrypted form, so the null and empty
                        // check below applies to the encryption result.
                        lkey = app.export.AesEncryptor.encrypt("REPLACE_WITH_SECRET", lkey);

                        if (lkey != null && lkey.length() > 0) {
                            String productDir = lpath + "key_ns_station" + File.separator;
                            if (!new File(productDir).exists()) {
                                new File(productDir).mkdirs();
                            }

                            // Each station key file is named after its code, for example the first
                            // entry gives assistWeb_AAA24.key in key_ns_station.
                            String productPath = productDir + "assistWeb_" + station + ".key";

                            DataUtil.writeFile(productPath, lkey);
                            System.err.println("產生授權碼 " + productPath);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                dlf.delete();
            }

            // Without a valid license the program only goes on when started from its source tree.
            if (Bootstrap.settings.isLicensed() == false) {
                // lpath is rebuilt here without a trailing separator, so a separator is added
                // before src.
                lpath = System.getProperty("user.dir").replace("/", File.separator);
                lpath += File.separator + "src" + File.separator + "MainFrame.java";

                dlf = new File(lpath);
                if (!dlf.getAbsoluteFile().exists()) {
                    // A throwaway Shell is the parent here because the main display and shell do
                    // not exist yet. Returning ends main before any thread starts.
                    MessageBox mb = new MessageBox(new Shell(SWT.CLOSE), SWT.OK | SWT.ICON_ERROR);
                    mb.setText("提示訊息");
                    mb.setMessage("無授權key檔或授權碼key錯誤");
                    mb.open();

                    return;
                }
            }
        }

        // Images must be loaded before the shell is built, because setImage below looks one up by
        // name.
        RxtxLibraryInstaller.installNativeLibraries();

        Bootstrap.displayState.loadImages();

        AppContext.shared.init();

        // Both runnables run in the background while this thread continues; nothing here waits for
        // them except the fixed pause.
        new Thread(new Bootstrap()).start();
        new Thread(new AppContext()).start();

        try {
            // The fixed six-second pause happens before any window is created. An interrupt is
            // ignored and simply shortens the wait.
            Thread.sleep(6000);
        } catch (Exception e) {
        }

        // The thread that calls Display.getDefault becomes the UI thread, so every syncExec from
        // timer tasks runs back on this thread.
        display = Display.getDefault();
        cursor = new Cursor(display, SWT.CURSOR_HAND);

        instance = new MainFrame();

        monitors = display.getMonitors();
        shell = new Shell(SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
        // Only the first monitor's size is used, whichever monitor the shell ends up on.
        screenWidth = monitors[0].getBounds().width;
        screenHeight = (int) DataUtil.multiplyRound(monitors[0]
                .getBounds().height, 1.00, 0);
        shell.setSize(screenWidth, screenHeight);

        shell.setText("AssistWeb 加油站輔助管理系統(中油站與台塑站整合系統)   示例軟體有限公司 王大明  0900000000  版權所有 翻拷必究 版別 (" + Bootstrap.settings.getVersion() + ")");
        shell.setImage(Bootstrap.displayState.imageByName("Eagle"));
        shell.setBackground(new Color(display, new RGB(255, 255, 200)));
        shell.setLayout(new GridLayout(1, false));

        Rectangle bounds = shell.getBounds();
        // Centering adds half the spare width to the monitor origin, clamped at zero. The shell
        // was just sized to the full monitor, so the offset is zero: a 1920-pixel monitor at x=0
        // gives x=0.
        int x = monitors[0].getBounds().x
                + Math.max(0, (monitors[0].getBounds().width - bounds.width) / 2);
        int y = monitors[0].getBounds().y
                + Math.max(0, (monitors[0].getBounds().height - bounds.height) / 2);

        shell.setBounds(x, y, screenWidth, screenHeight);

        // The panel fills the shell's single grid column and grabs all extra space in both
        // directions.
        mainPanel = new StationStatusPanel(shell, SWT.BORDER);
        mainPanel.setLayout(new GridLayout(1, false));
        mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
                1, 1));

        shell.addShellListener(new TableFocusListener(instance));

        // The shell is maximized before open(), which blocks in the event loop until the window
        // closes.
        shell.setMaximized(true);
        open();
    }

    /**
     * Dispatches events until the shell is disposed, sleeping whenever the queue is empty, then
     * disposes the display; main ends after this returns.
     */
    private static void open() {
        shell.open();
        shell.layout();

        while (!shell.isDisposed()) {
            if (!MainFrame.display.readAndDispatch()) {
                MainFrame.display.sleep();
            }
        }

        MainFrame.display.dispose();
    }
}
