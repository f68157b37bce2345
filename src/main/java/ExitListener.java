import app.report.Bootstrap;
import app.report.DataUtil;
import app.dialog.MessageBox2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <p>結束離開功能監聽器</p>
 * <p>Listens to exit menu</p>
 */
final class ExitListener extends SelectionAdapter {

    private StationStatusPanel panel;

    /**
     * 建構結束離開功能監聽器(Constructs the exit menu listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     */
    ExitListener(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    /**
     * 監聽事件(Listens to event)<br>
     * <p>監聽事件(Listens to event)</p>
     */
    public final void widgetSelected(SelectionEvent event) {
        // 設定忙碌訊號(Set the busy signal)
        panel.busy = true;
        // 記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // Busy is reset only when the user declines; on confirm the process exits at once.
        if (MessageBox2.confirm(MainFrame.shell, "是否確認要關閉程式嗎 ?")) {
            // The assist IP is cleared before connections close and the JVM exits with status 1.
            Bootstrap.settings.setAssistIp("");
            //關閉所有資料庫連接(Close all database connections)
            Bootstrap.closeAllConnections();
            //System exit
            System.exit(1);
        }
        // 恢復忙碌訊號(Clear the busy signal)
        panel.busy = false;
    }

}
