import app.report.Bootstrap;
import app.report.DataUtil;

/**
 * <p>主畫面更新</p>
 * <p>Runs on the UI thread (StationStatusPanel.refreshStatus): refreshes the status strip, the
 * upload messages and the live tabs' time; once the report database answers it runs the start-up
 * activation check (StartupCheckRunnable) and then the operator sign-in (CardPunchRunnable); the
 * menu column and the tool buttons are enabled once an operator has signed in.</p>
 */
final class MainWindowUpdater implements Runnable {

    private StationStatusPanel panel;

    /**
     * @param owner 站別作業面板(Fuel station panel)
     */
    MainWindowUpdater(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    @Override
    public final void run() {
        if (panel.isDisposed()) {
            return;
        }
        // 狀態列(status strip): station, user, info, connections, shutdown countdown
        for (int i = 0; i < panel.statusLabels.length - 1; i++) {
            panel.updateStatusLabel(i);
        }
        panel.refreshUploadTable();
        if (panel.fuelTabs.getVisible()) {
            panel.fuelTab.setText("泵島電子發票號碼即時資訊 更新時間" + DataUtil.getTime());
        }
        if (panel.salesTabs.getVisible()) {
            panel.salesTab.setText("本班泵島金額數量即時狀態 更新時間" + DataUtil.getTime());
        }
        // 開機認證及操作人員登錄(activation check, then sign-in), each once, not while busy
        if (!panel.busy && !StationStatusPanel.initialized && Bootstrap.getReportConnection() != null) {
            panel.busy = true;
            try {
                if (panel.checkDue) {
                    new StartupCheckRunnable(panel).run();
                }
                if (!panel.checkDue && !MainFrame.shell.isDisposed()) {
                    new CardPunchRunnable(panel).run();
                }
            } finally {
                panel.busy = false;
            }
        }
        if (panel.isDisposed()) {
            return;
        }
        // 使用者登錄後,開放功能選單(menu column and tool buttons open once an operator has signed in)
        boolean enabled = panel.mainButtonsEnabled && Bootstrap.settings.getExportFieldB().length() > 0;
        if (panel.leftPanel.getEnabled() != enabled) {
            panel.leftPanel.setEnabled(enabled);
            for (int i = 0; i < panel.toolButtons.length; i++) {
                panel.toolButtons[i].setEnabled(enabled);
            }
        }
    }

}
