/*
 * Finds the first row of the window's table whose fourth column equals the search text exactly and
 * makes it the current record. The row is scrolled to the top and selected, its first four columns
 * are copied into the window's shift, island, gunNo and tranTime fields, and then queryDetailRows
 * and refreshDetailTable are called. When no row matches, an error message box is shown instead.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableSearchListener extends SelectionAdapter {
    private CreditDetailWindow form;
    private final Text searchText;

    TableSearchListener(CreditDetailWindow window, Text text) {
        super();
        this.form = window;
        this.searchText = text;
    }

    public final void widgetSelected(SelectionEvent e) {
        // Focus moves to the table before searching, whether or not a match is found.
        this.form.table.setFocus();
        String keyword = this.searchText.getText();
        boolean found = false;
        int matchIndex = 0;
        for (; matchIndex < this.form.table.getItemCount(); ++matchIndex) {
            TableItem item = this.form.table.getItem(matchIndex);
            // Exact, case-sensitive match on column 3; an empty search text matches the first row
            // whose column 3 is empty.
            if (!item.getText(3).equals(keyword)) {
                continue;
            }
            found = true;
            break;
        }
        if (found) {
            this.form.table.setTopIndex(matchIndex);
            this.form.table.setSelection(matchIndex);
            this.form.shift = this.form.table.getItems()[matchIndex].getText(0);
            this.form.island = this.form.table.getItems()[matchIndex].getText(1);
            this.form.gunNo = this.form.table.getItems()[matchIndex].getText(2);
            // All four fields are assigned before queryDetailRows runs, and its result is stored
            // in detailRows before the detail table is refreshed.
            this.form.tranTime = this.form.table.getItems()[matchIndex].getText(3);
            this.form.detailRows = this.form.queryDetailRows();
            this.form.refreshDetailTable();
        } else {
            MessageBox msgBox = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
            msgBox.setText("");
            msgBox.setMessage("沒有符合資料!!");
            msgBox.open();
        }
    }
}
