import app.report.Bootstrap;

import org.eclipse.swt.widgets.Button;

/**
 * <p>日期時間顯示</p>
 * <p>Runs on the UI thread every time DateTimeRefreshTask ticks: shows the panel's date-time text
 * in the status strip, lets the extra buttons (punch, reports, setup, station, update,
 * self-service, coupon, search, exit) follow the operator's sign-in, and refreshes the rest of the
 * panel.</p>
 */
final class ExtraButtonListener implements Runnable {

    private StationStatusPanel panel;

    /**
     * @param owner 站別作業面板(Fuel station panel)
     */
    ExtraButtonListener(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    @Override
    public final void run() {
        // The timer can still tick after the panel is closed, and SWT throws on disposed widgets,
        // so a late tick does nothing.
        if (panel.isDisposed()) {
            return;
        }
        // 日期時間(date and time)
        panel.updateStatusLabel(7);
        // 使用者登錄後,開放功能按鈕(buttons open once an operator has signed in)
        boolean signedIn = Bootstrap.settings.getExportFieldB().length() > 0;
        // These buttons follow sign-in on every tick, because the signed-in state can change
        // between ticks.
        Button[] buttons = new Button[]{panel.punchButton, panel.oilChangeButton, panel.setupButton,
                panel.stationButton, panel.ftpButton, panel.selfServiceButton, panel.couponButton,
                panel.searchButton, panel.exitButton};
        for (int i = 0; i < buttons.length; i++) {
            // setEnabled is called only when the state differs, so unchanged buttons are not
            // touched on each tick.
            if (buttons[i].getEnabled() != signedIn) {
                buttons[i].setEnabled(signedIn);
            }
        }
        // The counter shortcut is shown only when its program was found.
        if (panel.counterFound) {
            panel.counterButton.setVisible(true);
            panel.counterButton.setEnabled(signedIn);
        }
        panel.refreshStatus();
    }

}
