/*
 * Asks for product class, product id and product name in a ConditionInputDialog started on its own
 * thread. When Bootstrap.queryResults reports the answers, they are copied back to the form. The
 * non-empty answers become substring LIKE conditions in detailFilter, and then the summary and
 * detail are reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchConditionListener extends SelectionAdapter
{
    private TranReportWindow form = null;

    SearchConditionListener(TranReportWindow form) {
        this.form = form;
    }

    public final void widgetSelected(SelectionEvent p1) {
        Bootstrap.queryResults.clearLabels();
        Vector inputFields = new Vector();
        String role_id = "3";
        String validValues = "0123456789";
        String id = "class";
        String value = form.productClass;
        // Each field descriptor holds a label, a numeric code, the allowed input, an id, and the
        // form's current value.
        inputFields.addElement(new String[] { "商品類別", role_id, validValues, id, value });
        validValues = "upper";
        id = "prd";
        value = form.productId;
        inputFields.addElement(new String[] { "商品編號", "13", validValues, id, value });
        role_id = "24";
        validValues = "";
        id = "";
        value = form.productName;
        inputFields.addElement(new String[] { "商品名稱", role_id, validValues, id, value });
        String title = "";
        Runnable dialog = new ConditionInputDialog(form.shell, title, inputFields);
        Thread dlgRunner = new Thread(dialog);
        dlgRunner.start();
        // Answers are used only if labels were selected and exactly three came back, in field
        // order.
        if(Bootstrap.queryResults.labelsSelected && Bootstrap.queryResults.labels.size() == 3) {
            form.productClass = (String) Bootstrap.queryResults.labels.get(0);
            form.productId = (String) Bootstrap.queryResults.labels.get(1);
            form.productName = (String) Bootstrap.queryResults.labels.get(2);
        }
        System.err.println(form.productClass+" | "+form.productId+" | "+form.productName);
        form.detailFilter = "";
        if (form.productClass.length()>0) {
            // Quotes are doubled and the value is wrapped in % for a substring match; for example,
            // class A gives ( class like '%A%' ).
            String classFilter = " ( class like '%"+form.productClass.replace("'", "''")+"%' )";
            form.detailFilter = classFilter;
        }
        if (form.productId.length()>0) {
            String prdIdFilter = " ( product_id like '%"+form.productId.replace("'", "''")+"%' )";
            if (form.detailFilter.length()==0) {
                form.detailFilter += prdIdFilter;
            } else {
                form.detailFilter += (" and "+prdIdFilter);
            }
        }
        if (form.productName.length()>0) {
            String prdIdFilter = " ( product_name like '%"+form.productName.replace("'", "''")+"%' )";
            if (form.detailFilter.length()==0) {
                form.detailFilter += prdIdFilter;
            } else {
                form.detailFilter += (" and "+prdIdFilter);
            }
        }
        if (form.detailFilter.length()>0) {
            // A leading and is added so the result can follow another condition; with only class A
            // it becomes " and (  ( class like '%A%' ) )".
            form.detailFilter = " and ( "+form.detailFilter+" )";
        }
        form.summaryRows = form.loadSummary();
        form.fillSummary();
        form.detailRows = form.queryDetailRows();
        form.fillDetail();
    }
}
