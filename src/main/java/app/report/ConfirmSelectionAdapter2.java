/*
 * Confirm handler of MultiSelectDialog3: it joins the first-column text of every checked row,
 * writes the result into the target cell and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ConfirmSelectionAdapter2 extends SelectionAdapter {
    ConfirmSelectionAdapter2(MultiSelectDialog3 owner, Text[][] cells, int row, int column) {
        this.owner = owner;
        this.cells = cells;
        this.row = row;
        this.column = column;
    }

    public final void widgetSelected(SelectionEvent ev) {
        String rtn = "";

        // Rows are visited in table order, so checking C and then A still gives "A|C" when A is
        // listed first. This is the format that fillItems parses back.
        for (int idx = 0; idx < owner.table.getItemCount(); ++idx) {
            if (owner.table.getItems()[idx].getChecked()) {
                rtn = rtn + owner.table.getItems()[idx].getText(0) + "|";
            }
        }

        // Strips the single trailing delimiter. With nothing checked, rtn stays empty and the cell
        // is cleared.
        if (rtn.endsWith("|")) {
            rtn = rtn.substring(0, rtn.length() - 1);
        }

        cells[row][column].setText(rtn);
        owner.shell.close();
    }

    private MultiSelectDialog3 owner;
    private final Text[][] cells;
    private final int row;
    private final int column;
}
