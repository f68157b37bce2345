/*
 * Joins the first-column text of every checked row with "|", writes it into the caller's text cell
 * at [row][col] and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ConfirmListener9 extends SelectionAdapter {
    private MultiSelectDialog2 dialog;
    private final Text[][] tableText;
    private final int row, col;
    ConfirmListener9(MultiSelectDialog2 pd, Text[][] tableText, int row, int col) {
        this.dialog = pd;
        this.tableText = tableText;
        this.row = row;
        this.col = col;
    }
    public final void widgetSelected(SelectionEvent event) {
        String items = "";
        for (int i=0; i<dialog.table.getItemCount(); i++) {
            if (dialog.table.getItems()[i].getChecked()) items += dialog.table.getItems()[i].getText(0)+"|";
        }
        // Drops the trailing separator, so checking "A" and "C" yields "A|C". With nothing checked
        // the string stays empty and the cell is cleared.
        if (items.endsWith("|")) items = items.substring(0, items.length()-1);
        tableText[row][col].setText(items);
        dialog.shell.close();
    }
}
