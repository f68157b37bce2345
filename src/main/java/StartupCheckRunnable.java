import app.report.Bootstrap;
import app.report.LicenseDialogThread;

import java.sql.Connection;

/**
 * <p>開機認證執行緒</p>
 * <p>Activation checking in separate thread</p>
 */
final class StartupCheckRunnable implements Runnable {

    private StationStatusPanel panel;

    /**
     * 建構開機認證執行緒(Construct the activation checking thread)
     *
     * @param owner 站別作業面板(Fuel station panel)
     */
    StartupCheckRunnable(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    /**
     * 執行事件(Run the task)<br>
     * <p>執行開機認證(Check if the product is activated)</p>
     */
    @Override
    public final void run() {
        // A null report connection skips the check entirely, so no activation dialog appears.
        Connection cn = Bootstrap.getReportConnection();
        if (cn != null) {
            //尚未設定編號(Station code not yet set)
            if ((!StationStatusPanel.initialized) && (Bootstrap.settings.getExportFieldB().length() == 0)) {
                //開機認證(Activation checking)
                (new Thread(new LicenseDialogThread(MainFrame.shell))).start();
                // The flag is read after the license dialog thread starts, so it is valid only if
                // that dialog blocks until it is done; when the flag is false the main shell
                // closes.
                if (Bootstrap.settings.authorized) {
                    //設定標記(Set the flag)
                    panel.setStationCode(true);
                } else {
                    MainFrame.shell.close();
                }
            }//End of if ()
        }//End of if ()
    }

}
