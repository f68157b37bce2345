/*
 * Runs when the user asks to add Strd records for a range of customers. It collects a start and
 * end customer code and a start and end ROC year-month through ConditionInputDialog and checks
 * both months. After the user confirms, it calls StrdRepository.addStrdForNewCustomers, reports
 * the count and reloads the table when anything was added. Answers pass through the shared
 * Bootstrap.queryResults, which is cleared before the dialog and read back afterwards.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class CustomerConvertListener extends SelectionAdapter
{
    private CustomerStrdWindow window;
    
    @Override
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        // Clearing first keeps labels left over from an earlier dialog from being taken as answers
        // to this one.
        Bootstrap.queryResults.clearLabels();
        final Vector<String[]> fields = new Vector<String[]>();
        // Each field array holds a label, a maximum length, a set of allowed characters, an input
        // type and, for the month fields, a default value.
        final String[] start_cust = { "起始客戶編號", "10", "", "customer" };
        fields.addElement(start_cust);
        final String[] end_cust = { "結束客戶編號", "10", "", "customer" };
        fields.addElement(end_cust);
        // The start month defaults to the current ROC year-month as DataUtil reports it.
        final String[] start_month = { "起始民國月份", "5", "0123456789", "month_tw", DataUtil.getCurrentRocYearMonth() };
        fields.addElement(start_month);
        final String[] end_month = { "結束民國月份", "5", "0123456789", "month_tw", "19912" };
        fields.addElement(end_month);
        String startCustomer = "";
        String endCustomer = "";
        String startMonth = "";
        String endMonth = "";
        new Thread(new ConditionInputDialog(this.window.shell, "", fields)).start();
        if (Bootstrap.queryResults.labelsSelected) {
            final Vector<String> results = Bootstrap.queryResults.labels;
            // The values are copied only when exactly four answers come back. Any other count
            // leaves all four variables at their initial values, and these are what the date check
            // and the messages below then see.
            if (results.size() == 4) {
                startCustomer = results.get(0);
                endCustomer = results.get(1);
                startMonth = results.get(2);
                endMonth = results.get(3);
            }
            // Only the two months are checked here, through DataUtil.isValidDate. The customer
            // codes go to the repository unchecked.
            if (DataUtil.isValidDate(startMonth) && DataUtil.isValidDate(endMonth)) {
                MessageBox confirmBox = new MessageBox(this.window.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                confirmBox.setText("");
                confirmBox.setMessage("是否簽帳客戶快速轉為儲值客戶\n\n客戶編號 " + startCustomer + " - " + endCustomer + "\n\n有效民國月份為  " + startMonth + " - " + endMonth + "\n\n注意 : 已有的編號將略過\n\n以上是否確認執行 ?");
                final int answer = confirmBox.open();
                // Answering No closes the box and does nothing more, with no further message.
                if (answer == SWT.YES) {
                    final int updated = StrdRepository.addStrdForNewCustomers(startCustomer,endCustomer,startMonth,endMonth);
                    MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_INFORMATION | SWT.OK);
                    messageBox.setText("");
                    messageBox.setMessage("簽帳客戶快速轉為儲值客戶結果 : 共 " + updated + " 筆\n");
                    messageBox.open();
                    // A count of zero skips the reload and leaves the table as it was.
                    if (updated > 0) {
                        this.window.rows=this.window.loadDataWithProgress();
                        this.window.refreshTable();
                    }
                    return;
                }
            }
            else {
                // All four entered values are shown, so the user can see which input was rejected.
                MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("");
                messageBox.setMessage("輸入資料不正確\n\n客戶編號 " + startCustomer + " - " + endCustomer + "\n\n有效民國月份為  " + startMonth + " - " + endMonth);
                messageBox.open();
            }
        }
    }
    
    CustomerConvertListener(final CustomerStrdWindow customerStrdWindow) {
        this.window = customerStrdWindow;
    }
}
