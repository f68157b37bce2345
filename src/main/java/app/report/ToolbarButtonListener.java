package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarButtonListener
extends SelectionAdapter {
    private StoredCardWindow owner;
    private final ToolItem item;

    ToolbarButtonListener(StoredCardWindow storedCardWindow, ToolItem toolItem) {
        this.owner = storedCardWindow;
        this.item = toolItem;
    }

    /**
     * Dispatch is by the tool item's visible text, so changing a label's text silently disables
     * its action.
     */
    public final void widgetSelected(SelectionEvent selectionEvent) {
        MessageBox messageBox;
        int n;
        int n2;
        int n3;
        // Reloads the card list and then the settings, in that order, because the settings depend
        // on the reloaded cards.
        if (this.item.getText().equals("\u6574\u7406")) {
            this.owner.cards = this.owner.loadCards();
            this.owner.reloadCards();
            this.owner.settingValues = this.owner.loadSettings();
            this.owner.reloadSettings();
            return;
        }
        if (this.item.getText().equals("\u4e0a\u9801")) {
            n3 = this.owner.table.getTopIndex();
            // Moves up by visibleRows minus one so one row stays visible from the previous page; a
            // result below zero clamps to the first row.
            n2 = n = n3 - this.owner.visibleRows + 1;
            if (n <= 0) {
                n2 = n = 0;
            }
            if (n >= 0 && n < this.owner.table.getItemCount()) {
                this.owner.selectedId = this.owner.table.getItems()[n].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            this.owner.table.setTopIndex(n2);
            this.owner.table.setSelection(n2);
            return;
        }
        if (this.item.getText().equals("\u4e0b\u9801")) {
            n3 = this.owner.table.getTopIndex();
            // Moves down by visibleRows minus one and clamps to the last item; with an empty table
            // the index stays -1 and no settings are loaded.
            n2 = n = n3 + this.owner.visibleRows - 1;
            if (n >= this.owner.table.getItemCount()) {
                n2 = n = this.owner.table.getItemCount() - 1;
            }
            if (n >= 0) {
                this.owner.selectedId = this.owner.table.getItems()[n].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            this.owner.table.setTopIndex(n2);
            this.owner.table.setSelection(n2);
            return;
        }
        if (this.item.getText().equals("\u6700\u524d\u7aef")) {
            this.owner.selectedIndex = 0;
            if (this.owner.table.getItemCount() > 0) {
                this.owner.selectedId = this.owner.table.getItems()[this.owner.selectedIndex].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            // setTopIndex and setSelection also run on an empty table, with index 0.
            this.owner.table.setTopIndex(this.owner.selectedIndex);
            this.owner.table.setSelection(this.owner.selectedIndex);
            return;
        }
        if (this.item.getText().equals("\u6700\u672b\u7aef")) {
            if (this.owner.table.getItemCount() > 0) {
                this.owner.selectedIndex = this.owner.table.getItemCount() - 1;
                this.owner.table.setTopIndex(this.owner.selectedIndex);
                this.owner.table.setSelection(this.owner.selectedIndex);
                this.owner.selectedId = this.owner.table.getItems()[this.owner.selectedIndex].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
                return;
            }
            return;
        }
        if (this.item.getText().equals("\u65b0\u589e")) {
            Vector vector = new Vector();
            // Each entry is label, maximum length, allowed characters or "upper", and an initial
            // value, for the input dialog.
            String[] stringArray = new String[4];
            stringArray[0] = "\u5361\u865f";
            stringArray[1] = "8";
            stringArray[2] = "upper";
            stringArray[3] = "";
            vector.addElement(stringArray);
            vector.addElement(new String[]{"\u8eca\u865f", "8", "upper", ""});
            vector.addElement(new String[]{"\u59d3\u540d", "30", "", ""});
            vector.addElement(new String[]{"\u7d71\u4e00\u7de8\u865f", "8", "0123456789", ""});
            vector.addElement(new String[]{"\u624b\u6a5f", "10", "0123456789", ""});
            // Earlier labels are cleared so a stale result cannot be read as this dialog's input.
            Bootstrap.queryResults.clearLabels();
            new Thread(new ConditionInputDialog(this.owner.shell, "", vector)).start();
            // The dialog runs on another thread that is not joined, so labelsSelected is read as
            // soon as the thread starts.
            if (Bootstrap.queryResults.labelsSelected) {
                Vector vector2 = Bootstrap.queryResults.labels;
                String string = "";
                String string2 = "";
                String string3 = "";
                String string4 = "";
                String string5 = "";
                // Any answer count other than five leaves all fields empty, which then fails the
                // length check below.
                if (vector2.size() == 5) {
                    string = (String)vector2.get(0);
                    string2 = (String)vector2.get(1);
                    string3 = (String)vector2.get(2);
                    string4 = (String)vector2.get(3);
                    string5 = (String)vector2.get(4);
                }
                // The first field must be exactly 8 characters; nothing else is validated before
                // confirmation.
                if (string.length() != 8) {
                    messageBox = new MessageBox(this.owner.shell, 33);
                    messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                    messageBox.setMessage("\u5361\u865f\u6216\u7ad9\u5225\u9577\u5ea6\u4e0d\u6b63\u78ba\n");
                    messageBox.open();
                    return;
                }
                String string6 = new StringBuilder("\u5361\u865f ").append(string).append("\n\n").append("\u8eca\u865f ").append(string2).append("\n\n").append("\u59d3\u540d ").append(string3).append("\n\n").append("\u7d71\u4e00\u7de8\u865f ").append(string4).append("\n\n").append("\u624b\u6a5f ").append(string5).append("\n\n").toString();
                messageBox = new MessageBox(this.owner.shell, 196);
                messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                messageBox.setMessage(new StringBuilder(String.valueOf(string6)).append("\u78ba\u8a8d\u958b\u5361\u55ce ?\n").toString());
                // The card is added only if the confirmation returns 64; a failure only shows the
                // message and reloads nothing.
                if (messageBox.open() == 64) {
                    boolean bl = this.owner.addCard(string, string2, string3, string4, string5);
                    MessageBox messageBox2 = new MessageBox(this.owner.shell, bl ? 2 : 33);
                    messageBox2.setText("\u63d0\u793a\u8a0a\u606f");
                    messageBox2.setMessage(new StringBuilder("\u5361\u865f ").append(string).append("\n\n").append("\u958b\u5361\u7d50\u679c : ").append(bl ? "\u5b8c\u6210" : "\u5931\u6557").append("\n").toString());
                    messageBox2.open();
                    if (bl) {
                        // The new card becomes the selection before reloading, so the reloaded
                        // settings are for that card.
                        this.owner.selectedId = string;
                        this.owner.cards = this.owner.loadCards();
                        this.owner.reloadCards();
                        this.owner.settingValues = this.owner.loadSettings();
                        this.owner.reloadSettings();
                    }
                }
            }
            return;
        }
        if (this.item.getText().equals("\u96e2\u958b")) {
            this.owner.shell.close();
            return;
        }
    }
}
