import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <p>搜尋發票監聽器</p>
 * <p>Listens to the search button: asks for an e-invoice period and number and shows what the
 * invoice table inv&lt;yyyymm&gt;_x of that period holds for it (carrier, upload state, void time,
 * buyer's tax id).</p>
 */
final class InvoiceSearchListener extends SelectionAdapter {

    private StationStatusPanel panel;

    /**
     * 建構搜尋發票監聽器(Constructs the invoice search listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     */
    InvoiceSearchListener(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    /**
     * 監聽事件(Listens to event)
     */
    public final void widgetSelected(SelectionEvent event) {
        // 設定忙碌訊號(Set the busy signal)
        panel.busy = true;
        // While busy is set, MainWindowUpdater skips its start-up activation check and sign-in.
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        // Both tab groups are hidden for the search, and nothing here shows them again.
        panel.fuelTabs.setVisible(false);
        panel.salesTabs.setVisible(false);
        // 電子發票搜尋 (J10): 期別及號碼, 顯示 inv<期別>_x 的該張發票
        DbHelper.runStationSetup(MainFrame.shell, "J10", "電子發票搜尋");
        Bootstrap.queryResults.clearLabels();
        // 恢復忙碌訊號(Clear the busy signal)
        panel.busy = false;
        // busy is cleared only after runStationSetup returns, so the start-up checks cannot start
        // during the search.
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
    }

}
