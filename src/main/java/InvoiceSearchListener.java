import app.report.Bootstrap;
import app.report.ConditionInputDialog;
import app.report.DataUtil;
import app.report.DbUtil;
import app.dialog.MessageBox2;

import java.util.Vector;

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
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        panel.fuelTabs.setVisible(false);
        panel.salesTabs.setVisible(false);
        Vector prompts = new Vector();
        prompts.addElement(new String[]{"發票期別(年月)", "6", "i", "", DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth())});
        prompts.addElement(new String[]{"發票號碼", "10", "u", "", ""});
        Bootstrap.queryResults.clearLabels();
        new Thread(new ConditionInputDialog(MainFrame.shell, "搜尋發票", prompts)).start();
        if (Bootstrap.queryResults.isLabelsSelected() && Bootstrap.queryResults.getLabels().size() == 2) {
            String period = (String) Bootstrap.queryResults.getLabels().get(0);
            String invoice = (String) Bootstrap.queryResults.getLabels().get(1);
            if (period.length() != 6 || invoice.length() != 10) {
                MessageBox2.showMessage(MainFrame.shell, "發票期別或發票號碼錯誤", true);
            } else if (Bootstrap.getTempConnection() == null) {
                MessageBox2.showMessage(MainFrame.shell, "電子發票資料庫無法連接", true);
            } else {
                String[] info = DbUtil.getInvoiceInfo(period, invoice);
                for (int i = 0; i < info.length; i++) {
                    if (info[i] == null) {
                        info[i] = "";
                    }
                }
                if (info[0].length() == 0 && info[1].length() == 0 && info[2].length() == 0 && info[3].length() == 0) {
                    MessageBox2.showMessage(MainFrame.shell, "查無發票 " + invoice, true);
                } else {
                    MessageBox2.showMessage(MainFrame.shell, "發票號碼 " + invoice
                            + "\n載具號碼 " + info[0]
                            + "\n上傳狀態 " + info[1]
                            + "\n作廢時間 " + info[2]
                            + "\n買方統編 " + info[3], false);
                }
            }
        }
        Bootstrap.queryResults.clearLabels();
        // 恢復忙碌訊號(Clear the busy signal)
        panel.busy = false;
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
    }

}
