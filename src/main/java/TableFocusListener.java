import app.report.Bootstrap;
import app.report.DataUtil;
import app.dialog.MessageBox2;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * <p>主視窗監聽器</p>
 * <p>Listens to the main shell: activating it restarts the idle countdown of the automatic
 * shutdown; closing it ends the program the way the exit button does.</p>
 */
final class TableFocusListener extends ShellAdapter {

    private MainFrame frame;

    /**
     * 建構主視窗監聽器(Constructs the main shell listener)
     *
     * @param owner 主程式(Main frame)
     */
    TableFocusListener(MainFrame owner) {
        super();
        this.frame = owner;
    }

    /**
     * 視窗啟用(Shell activated)<br>
     * <p>記錄最後操作時間(Record the last action time)</p>
     */
    public final void shellActivated(ShellEvent event) {
        // The idle countdown of the automatic shutdown is measured from this last action time.
        Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
    }

    /**
     * 視窗關閉(Shell closed)<br>
     * <p>Once the station is set up the user is asked first, as with the exit button; before that
     * (activation check failed, sign-in cancelled) the program ends without asking.</p>
     */
    public final void shellClosed(ShellEvent event) {
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // Before initialization the program closes without asking; when the user declines,
        // doit=false keeps the shell open.
        if (StationStatusPanel.initialized && !MessageBox2.confirm(MainFrame.shell, "是否確認要關閉程式嗎 ?")) {
            event.doit = false;
            return;
        }
        // The assist IP and the connections are cleared first, because System.exit does not
        // return; the process ends with status 1.
        Bootstrap.settings.setAssistIp("");
        //關閉所有資料庫連接(Close all database connections)
        Bootstrap.closeAllConnections();
        //System exit
        System.exit(1);
    }

}
