/*
 * Finds the first table row whose column 3 equals the search text and makes it the current record,
 * or shows an error when nothing matches.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchListener2 extends SelectionAdapter {
    private ShiftReportWindow owner;
    private final Text searchText;

    SearchListener2(ShiftReportWindow owner, Text text) {
        this.owner = owner;
        this.searchText = text;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Focus goes to the table before the search, whether or not a match is found.
        owner.table.setFocus();
        String searchValue = searchText.getText();
        boolean foundMatch = false;
        int matchIndex = 0;
        for (int i = 0; i < owner.table.getItemCount(); ++i) {
            TableItem matchItem = owner.table.getItem(i);
            // The match is exact and case-sensitive on the whole text, so an empty search matches
            // the first row whose column 3 is empty.
            if (!matchItem.getText(3).equals(searchValue)) continue;
            foundMatch = true;
            matchIndex = i;
            break;
        }
        // On a match at row 12, for example, that row is scrolled to the top and selected, its
        // columns 0 to 3 become the owner's key fields, and the detail rows are requeried and
        // refilled.
        if (foundMatch) {
            owner.table.setTopIndex(matchIndex);
            owner.table.setSelection(matchIndex);
            owner.shift = owner.table.getItems()[matchIndex].getText(0);
            owner.island = owner.table.getItems()[matchIndex].getText(1);
            owner.gunNo = owner.table.getItems()[matchIndex].getText(2);
            owner.tranTime = owner.table.getItems()[matchIndex].getText(3);
            owner.detailRows = owner.queryDetailRows();
            owner.fillDetailTable();
        } else {
            MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
            mb.setText("");
            mb.setMessage("沒有符合資料!!");
            mb.open();
        }
    }
}
