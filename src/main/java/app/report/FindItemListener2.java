/*
 * Finds the first table row whose fourth column exactly equals the search text. On a match it
 * scrolls to and selects that row, copies its first four columns into the form's shift, island,
 * gun and time fields, and reloads the detail rows. With no match it shows an error box saying no
 * data matched.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class FindItemListener2 extends SelectionAdapter
{
    private TranReportWindow form = null;
    private final Text searchText;

    FindItemListener2(TranReportWindow form, Text searchText) {
        this.form = form;
        this.searchText = searchText;
    }

    public final void widgetSelected(SelectionEvent event) {
        form.table.setFocus();
        String result = searchText.getText();
        boolean found = false;
        int i = 0;
        for (; i < form.table.getItemCount() ; i++)
        {
            TableItem item = form.table.getItem(i);
            if (item.getText(3).equals(result))
            {
                // found
                found = true;
                break ;
            }
        }
        // i keeps the matched index because the loop breaks there; with no match it ends equal to
        // the item count.
        if (found)
        {
            form.table.setTopIndex(i);
            form.table.setSelection(i);
            form.shiftCode = form.table.getItems()[i].getText(0);
            form.islandCode = form.table.getItems()[i].getText(1);
            form.gunNo = form.table.getItems()[i].getText(2);
            // All four fields are set before queryDetailRows runs.
            form.tranTime = form.table.getItems()[i].getText(3);
            form.detailRows = form.queryDetailRows();
            form.fillDetail();
        } else {
            MessageBox errorMsg = new MessageBox(form.shell, SWT.ICON_ERROR|SWT.OK);
            errorMsg.setText("");
            errorMsg.setMessage("沒有符合資料!!");
            errorMsg.open();
        }
    }
}
