import app.report.Bootstrap;
import app.report.SyncTask;

import java.sql.Connection;

/**
 * <p>打卡執行緒</p>
 * <p>Card punch check running on separate thread</p>
 */
final class CardPunchRunnable implements Runnable {

    /**
     * 建構式(Constructor)
     * @param owner 所有者
     */
    CardPunchRunnable(StationStatusPanel owner) {
        super();
    }


    /**
     * 執行打卡連線執行緒<br>
     * <p>執行打卡連線(Execute card punch connections)</p>
     */
    @Override
    public final void run() {
        Connection cn = Bootstrap.getReportConnection();
        if (cn != null) {
            // Setup runs only once: initialized and an empty export field B together mark a
            // station not yet configured.
            if (!StationStatusPanel.initialized) {
                if (Bootstrap.settings.getExportFieldB().length() == 0) {
                    // A 5-character station code from the ini file skips station selection and
                    // marks the station as a card-punch one in mode 1.
                    if (Bootstrap.settings.getStationCodeFromIni().length() == 5) {
                        Bootstrap.settings.setExportFieldB("打卡");
                        //設定標記(Set the flag)
                        Bootstrap.settings.setExportFieldC("C");
                        StationStatusPanel.initialized = true;
                        //設定對話模式
                        Bootstrap.settings.setDialogMode(1);
                    } else {
                        (new Thread(new SyncTask(MainFrame.shell, false))).start();
                        // An export field B still empty after the sync dialog means the user
                        // cancelled, so the application shell is closed.
                        if (Bootstrap.settings.getExportFieldB().length() == 0) {
                            //使用者取消選站作業(Cancelled by the user in station selection)
                            MainFrame.shell.close();
                        } else {
                            StationStatusPanel.initialized = true;
                        }
                    }//End of if ()
                }//End of if ()
            }//End of if ()
        }//End of if ()
    }
    
}
