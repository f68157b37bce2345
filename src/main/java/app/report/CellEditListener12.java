/*
 * Handles the inline text editor that TableClickListener6 places over one settings-table cell.
 * Escape or loss of focus closes the editor without saving. Return writes the text into the cell,
 * recalculates the dependent quantity and total cells in column 5, then saves through the owner
 * window's updateRows. A successful save reloads the main table and the settings table; a failed
 * one puts the previous text back in the cell and shows an error box. Gaining focus just moves the
 * caret to the end.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

// Edit table cell
final class CellEditListener12 implements Listener {
    /**
     * The click listener that created this editor, reached through owner.owner to get at the
     * window's tables and data methods.
     */
    private TableClickListener6 owner;
    private final Text editor;
    private final TableItem item;
    private final int column;
    private final String columnKey;
    private final int row;
    /**
     * These five fields are snapshots taken when editing began, all from column 5:
     * TableClickListener6 passes row 5 as lockFlag, row 10 as rate, row 6 as realFlag, and rows 0
     * and 2 as volumeA and volumeB. They are not refreshed while the editor is open.
     */
    private final int lockFlag;
    private final double rate;
    private final int realFlag;
    private final int volumeA;
    private final int volumeB;
    /**
     * Cell text from before editing, written back when the save fails.
     */
    private final String original;

    CellEditListener12(TableClickListener6 owner, final Text editor, final TableItem item, final int column,
                       final String columnKey, final int row, final int lockFlag, final double rate,
                       final int realFlag, final int volumeA, final int volumeB, final String original) {
        this.owner = owner;
        this.editor = editor;
        this.item = item;
        this.column = column;
        this.columnKey = columnKey;
        this.row = row;
        this.lockFlag = lockFlag;
        this.rate = rate;
        this.realFlag = realFlag;
        this.volumeA = volumeA;
        this.volumeB = volumeB;
        this.original = original;
    }

    public final void handleEvent(final Event event) {
        // Escape and focus loss both close the editor without touching the cell; clearing doit
        // cancels the traversal.
        if (event.type == SWT.FocusOut
                || event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
            this.editor.dispose();
            event.doit = false;
        } else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            // The text is read before dispose, because a disposed Text widget can no longer be
            // queried.
            final String value = this.editor.getText();
            this.editor.dispose();
            this.item.setText(this.column, value);
            // Repacks the column so its width fits the new text.
            this.owner.owner.settingsTable.getColumn(this.column).pack();

            if (this.columnKey.equals("price")) {
                // An empty price counts as 0. Any other text must parse as a number, or
                // Double.valueOf throws NumberFormatException out of the handler. The parsed value
                // is passed through DataUtil.roundTo with 5.
                double price = value.length() == 0 ? 0 : DataUtil.roundTo(
                        Double.valueOf(value).doubleValue(), 5);
                // A zero price is replaced by OilChangeWindow.lookupCost, keyed on the column 2
                // texts of rows 7 and 5, and the looked-up value is shown in the edited cell.
                if (price == 0) {
                    // 未輸入價格時查詢預設值
                    price =
                            OilChangeWindow.lookupCost(
                                    this.owner.owner.settingsTable.getItem(7).getText(2),
                                    this.owner.owner.settingsTable.getItem(5).getText(2));
                    this.owner.owner.settingsTable.getItem(this.row).setText(this.column,
                            String.valueOf(price));
                }
                // Row 11, column 5 receives lockFlag times the price through
                // DataUtil.multiplyRound, cast to int; the recalculation further down may
                // overwrite it.
                final int total = (int) DataUtil.multiplyRound(this.lockFlag, price, 0);
                this.owner.owner.settingsTable.getItem(11).setText(5,
                        String.valueOf(total));
            } else if (this.columnKey.equals("gasoline_vol")) {
                // An empty quantity changes nothing here. Otherwise row 11 gets the quantity times
                // rate, and row 6 mirrors the typed quantity while realFlag is 0.
                if (value.length() > 0) {
                    final int total = (int) DataUtil.multiplyRound(
                            Integer.valueOf(value).intValue(), this.rate, 0);
                    this.owner.owner.settingsTable.getItem(11).setText(5,
                            String.valueOf(total));
                    if (this.realFlag == 0)
                        this.owner.owner.settingsTable.getItem(6).setText(5,
                                value);
                }
            }

            // When the lockFlag snapshot is 0, row 5 is filled with volumeA + volumeB; for
            // example, 300 and 450 give 750.
            if (this.lockFlag == 0) {
                this.owner.owner.settingsTable.getItem(5).setText(5,
                        String.valueOf(this.volumeA + this.volumeB));
            }

            // With realFlag 0, row 6 copies whatever row 5 holds now. The gasoline_vol case is
            // excluded because it has already set row 6 to the typed value.
            if (this.realFlag == 0 && !this.columnKey.equals("gasoline_vol")) {
                this.owner.owner.settingsTable.getItem(6).setText(
                        5,
                        this.owner.owner.settingsTable.getItem(5).getText(
                                5));
            }

            // This recalculation overrides the earlier row 11 writes whenever rows 5 and 10 both
            // hold text. It uses their current cell values rather than the snapshots, and both
            // must parse as numbers.
            if (this.owner.owner.settingsTable.getItem(5).getText(
                    5).length() > 0
                    && this.owner.owner.settingsTable.getItem(10).getText(
                    5).length() > 0) {
                // recompute total when both values are present
                final int total =
                        (int) DataUtil.multiplyRound(Integer.valueOf(this.owner.owner.settingsTable.getItem(5).getText(
                                        5)).intValue(),
                                Double.valueOf(this.owner.owner.settingsTable.getItem(10).getText(
                                        5)).doubleValue(), 0);
                this.owner.owner.settingsTable.getItem(11).setText(5,
                        String.valueOf(total));
            }

            // updateRows returns 1 on success; -1 selects the unknown-error message, and any other
            // value selects the duplicate-key message.
            final int success = this.owner.owner.updateRows();

            if (success == 1) {
                // After a successful save, the rows are reloaded, the main table is refilled, the
                // detail rows are rebuilt and the settings table holding this cell is redrawn.
                this.owner.owner.loadedRows = this.owner.owner.loadRows();
                this.owner.owner.fillTable();
                this.owner.owner.detailRows = this.owner.owner.buildDetailRows();
                this.owner.owner.fillSettingsTable();
            } else {
                // Only the edited cell is restored; the column 5 values recalculated above keep
                // their new text.
                this.owner.owner.settingsTable.getItem(this.row).setText(this.column, this.original);
                final MessageBox msgbox = new MessageBox(this.owner.owner.shell, SWT.ICON_ERROR | SWT.OK);
                msgbox.setText(MSG_TITLE);
                final String reason =
                        success == -1 ? MSG_UNKNOWN_ERROR : MSG_DATA_DUPLICATE;
                msgbox.setMessage(MSG_UPDATE_FAILED + "\n\n" + reason + "\n");
                msgbox.open();
            }
        } else if (event.type == SWT.FocusIn) {
            // setFocus is called after selectAll in TableClickListener6, so this FocusIn collapses
            // that selection to a caret after the last character.
            this.editor.setSelection(this.editor.getText().length());
        }
    }

    /**
     * The same four message constants are also declared in TableClickListener6.
     */
    private static final String MSG_TITLE = "\u63d0\u793a\u8a0a\u606f"; // 提示訊息
    private static final String MSG_UPDATE_FAILED =
            "\u5b58\u6a94\u5931\u6557"; // 存檔失敗
    private static final String MSG_UNKNOWN_ERROR =
            "\u5b58\u53d6\u8cc7\u6599\u5eab\u6709\u8aa4"; // 存取資料庫有誤
    private static final String MSG_DATA_DUPLICATE =
            "\u552f\u4e00\u9375\u503c\u91cd\u8986"; // 唯一鍵值重覆
}
