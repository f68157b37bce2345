/*
 * Searches the owner's table for the first row whose chosen column contains the typed text. The
 * selected button picks the column and its text field. A match is painted red, scrolled to the top
 * and made the selected shift before the rows and detail table reload; when nothing matches, an
 * error box is shown.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener5 extends SelectionAdapter {
    private ReportWindow3 owner;
    /**
     * columnIndexes, buttons and texts are parallel: entry i maps button i and text field i to one
     * table column.
     */
    private final int[] columnIndexes;
    private final Button[] buttons;
    private final Text[] texts;

    SearchButtonListener5(final ReportWindow3 owner, final int[] columnIndexes, final Button[] buttons, final Text[] texts) {
        super();
        this.owner = owner;
        this.columnIndexes = columnIndexes;
        this.buttons = buttons;
        this.texts = texts;
    }

    public final void widgetSelected(final SelectionEvent selectionEvent) {
        String searchText = "";
        int selectedColumn = -1;
        for (int i = 0; i < this.columnIndexes.length; ++i) {
            // If several buttons are selected, the last one in the arrays wins.
            if (this.buttons[i].getSelection()) {
                searchText = this.texts[i].getText();
                selectedColumn = this.columnIndexes[i];
            }
        }
        // Nothing happens when no button is selected or its text is empty.
        if (selectedColumn == -1 || searchText.length() == 0) {
            return;
        }
        int matchIndex = 0;
        boolean found = false;
        for (int j = 0; j < this.owner.table.getItemCount(); ++j) {
            final TableItem item = this.owner.table.getItem(j);
            final String cellText = item.getText(selectedColumn);
            // Matching is a case-sensitive substring test on the cell text, and only the first
            // matching row is used.
            if (cellText.contains(searchText)) {
                matchIndex = j;
                found = true;
                break;
            }
        }
        if (found) {
            this.owner.table.getItems()[matchIndex].setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
            this.owner.table.setTopIndex(matchIndex);
            // Column 0 of the matched row becomes the selected shift used by the reload that
            // follows.
            this.owner.selectedShift = this.owner.table.getItems()[matchIndex].getText(0);
            this.owner.rows = this.owner.loadRows();
            this.owner.fillTable();
            this.owner.islandRows = this.owner.queryIslands();
            this.owner.fillDetailTable();
        } else {
            final MessageBox dialog = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            dialog.setText("");
            dialog.setMessage("\u6c92\u6709\u7b26\u5408\u8cc7\u6599!!");
            dialog.open();
        }
    }
}
