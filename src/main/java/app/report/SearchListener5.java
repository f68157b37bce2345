/*
 * Searches the owner's main table in the column chosen by a set of buttons, each paired with a
 * text field at the same index. The first row whose text in that column contains the typed text is
 * coloured red, scrolled to and selected. That row's values are then copied into the owner's
 * conditions, and the detail rows and settings table are rebuilt. If no row matches, an error box
 * is shown.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchListener5 extends SelectionAdapter {
    private OilChangeWindow owner;
    private final Button[] buttons;
    private final Text[] texts;

    SearchListener5(final OilChangeWindow owner, final Button[] buttons, final Text[] texts) {
        this.owner = owner;
        this.buttons = buttons;
        this.texts = texts;
    }

    public final void widgetSelected(final SelectionEvent event) {
        String text = "";
        int column = -1;
        // If several buttons are selected, the last one wins; the button index doubles as the
        // table column number.
        for (int i = 0; i < this.buttons.length; i++) {
            if (this.buttons[i].getSelection()) {
                text = this.texts[i].getText();
                column = i;
            }
        }

        if (column == -1 || text.length() == 0)
            return; // no column selected or search text empty

        boolean found = false;
        for (int i = 0; i < this.owner.table.getItemCount(); i++) {
            final TableItem item = this.owner.table.getItem(i);
            // Matching is a case-sensitive substring test. Rows highlighted by earlier searches
            // keep their red colour, since nothing here resets it.
            if (item.getText(column).contains(text)) {
                item.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
                found = true;
                this.owner.selectedIndex = i;
                this.owner.table.setTopIndex(this.owner.selectedIndex);
                this.owner.table.setSelection(this.owner.selectedIndex);
                // update conditions
                for (int j = 0; j < this.owner.conditions.size(); j++) {
                    final String[] values = this.owner.conditions.get(j);
                    values[9] = item.getText(Integer.valueOf(this.owner.conditions.get(j)[8]));
                    this.owner.conditions.set(j, values);
                }
                break;
            }
        }

        if (found) {
            this.owner.detailRows = this.owner.buildDetailRows();
            this.owner.fillSettingsTable();
        } else {
            final MessageBox msgbox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
            msgbox.setText("");
            msgbox.setMessage("\u6c92\u6709\u7b26\u5408\u8cc7\u6599!!");
            msgbox.open();
        }
    }
}
