/*
 * Handles all the owner window's toolbar buttons through one listener, choosing the action by
 * comparing the item's label text. The actions reload the card list, page or jump through the
 * table, add a card through an input dialog and a confirmation, or close the window. Each
 * navigation branch picks a row, copies its first-column text into selectedId and reloads the
 * settings. setTopIndex and setSelection then scroll to that row and highlight it.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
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

    public final void widgetSelected(SelectionEvent selectionEvent) {
        MessageBox messageBox;
        int index;
        int top;
        if (this.item.getText().equals("\u6574\u7406")) {
            // Reload refreshes both the card list and the settings, each loaded into the owner's
            // field before its reload call.
            this.owner.cards = this.owner.loadCards();
            this.owner.reloadCards();
            this.owner.settingValues = this.owner.loadSettings();
            this.owner.reloadSettings();
            return;
        }
        if (this.item.getText().equals("\u4e0a\u9801")) {
            top = this.owner.table.getTopIndex();
            // Moves back one page with one row of overlap: top 30 with 20 visible rows gives index
            // 11, and any result at or below 0 becomes 0.
            index = top - this.owner.visibleRows + 1;
            if (index <= 0) {
                index = 0;
            }
            // The bounds check skips loading settings when the table is empty, while scrolling and
            // selection still run.
            if (index >= 0 && index < this.owner.table.getItemCount()) {
                this.owner.selectedId = this.owner.table.getItems()[index].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            this.owner.table.setTopIndex(index);
            this.owner.table.setSelection(index);
            return;
        }
        if (this.item.getText().equals("\u4e0b\u9801")) {
            top = this.owner.table.getTopIndex();
            // Moves forward one page with one row of overlap, clamped to the last row: top 0, 20
            // visible rows and 15 items give 19, which is clamped to 14.
            index = top + this.owner.visibleRows - 1;
            if (index >= this.owner.table.getItemCount()) {
                index = this.owner.table.getItemCount() - 1;
            }
            // An empty table leaves index at -1, so no row text is read.
            if (index >= 0) {
                this.owner.selectedId = this.owner.table.getItems()[index].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            this.owner.table.setTopIndex(index);
            this.owner.table.setSelection(index);
            return;
        }
        if (this.item.getText().equals("\u6700\u524d\u7aef")) {
            // Jumping to the start sets selectedIndex to 0 even when the table is empty; only the
            // settings reload is guarded.
            this.owner.selectedIndex = 0;
            if (this.owner.table.getItemCount() > 0) {
                this.owner.selectedId = this.owner.table.getItems()[this.owner.selectedIndex].getText(0);
                this.owner.settingValues = this.owner.loadSettings();
                this.owner.reloadSettings();
            }
            this.owner.table.setTopIndex(this.owner.selectedIndex);
            this.owner.table.setSelection(this.owner.selectedIndex);
            return;
        }
        if (this.item.getText().equals("\u6700\u672b\u7aef")) {
            // Jumping to the end does nothing at all on an empty table.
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
            // Each field spec is a label, a maximum length, a filter word such as "upper" or a
            // digit string, and an empty fourth entry; the five specs match, in order, the five
            // answers read below.
            Vector fields = new Vector();
            String[] stringArray = new String[4];
            stringArray[0] = "\u5361\u865f";
            stringArray[1] = "8";
            stringArray[2] = "upper";
            stringArray[3] = "";
            fields.addElement(stringArray);
            fields.addElement(new String[]{"\u8eca\u865f", "8", "upper", ""});
            fields.addElement(new String[]{"\u59d3\u540d", "30", "", ""});
            fields.addElement(new String[]{"\u7d71\u4e00\u7de8\u865f", "8", "0123456789", ""});
            fields.addElement(new String[]{"\u624b\u6a5f", "10", "0123456789", ""});
            // The shared result holder is cleared before the dialog thread starts, and
            // labelsSelected is read right after start without joining that thread.
            Bootstrap.queryResults.clearLabels();
            new Thread(new ConditionInputDialog(this.owner.shell, "", fields)).start();
            if (Bootstrap.queryResults.labelsSelected) {
                Vector answers = Bootstrap.queryResults.labels;
                String cardNo = "";
                String plateNo = "";
                String name = "";
                String companyId = "";
                String phone = "";
                // The answers are used only when exactly five came back; otherwise every value
                // stays empty and the card-number length check below rejects it.
                if (answers.size() == 5) {
                    cardNo = (String)answers.get(0);
                    plateNo = (String)answers.get(1);
                    name = (String)answers.get(2);
                    companyId = (String)answers.get(3);
                    phone = (String)answers.get(4);
                }
                // The card number must be exactly 8 characters, the same as the length limit in
                // the first field spec.
                if (cardNo.length() != 8) {
                    messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                    messageBox.setMessage("\u5361\u865f\u6216\u7ad9\u5225\u9577\u5ea6\u4e0d\u6b63\u78ba\n");
                    messageBox.open();
                    return;
                }
                String summary = new StringBuilder("\u5361\u865f ").append(cardNo).append("\n\n").append("\u8eca\u865f ").append(plateNo).append("\n\n").append("\u59d3\u540d ").append(name).append("\n\n").append("\u7d71\u4e00\u7de8\u865f ").append(companyId).append("\n\n").append("\u624b\u6a5f ").append(phone).append("\n\n").toString();
                messageBox = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                messageBox.setMessage(new StringBuilder(String.valueOf(summary)).append("\u78ba\u8a8d\u958b\u5361\u55ce ?\n").toString());
                // The card is added only after the user confirms the summary with Yes; No does
                // nothing further.
                if (messageBox.open() == SWT.YES) {
                    boolean added = this.owner.addCard(cardNo, plateNo, name, companyId, phone);
                    // A successful add shows an information box and a failed one an error box with
                    // OK; the message names the card in both cases.
                    MessageBox result = new MessageBox(this.owner.shell, added ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                    result.setText("\u63d0\u793a\u8a0a\u606f");
                    result.setMessage(new StringBuilder("\u5361\u865f ").append(cardNo).append("\n\n").append("\u958b\u5361\u7d50\u679c : ").append(added ? "\u5b8c\u6210" : "\u5931\u6557").append("\n").toString());
                    result.open();
                    if (added) {
                        // On success the new card number becomes selectedId before the cards and
                        // settings are reloaded.
                        this.owner.selectedId = cardNo;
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
