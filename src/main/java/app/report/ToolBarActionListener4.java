/*
 * Dispatches a toolbar button by its label text. Some labels move the table's top index and
 * selection by a page or to either end, and one calls updatePageSize. One label deletes the
 * checked rows after a lock check and a confirmation. Another collects shift, island and force
 * values from a dialog and merges gun totals. The last closes the shell.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarActionListener4 extends SelectionAdapter {
    private GunTotalWindow owner;

    private final ToolItem item;

    /**
     * Default shift code offered in the merge dialog.
     */
    private final String shiftCode;

    /**
     * Default island code offered in the merge dialog.
     */
    private final String islandCode;

    ToolBarActionListener4(GunTotalWindow owner, ToolItem item, String shiftCode, String islandCode) {
        this.owner = owner;
        this.item = item;
        this.shiftCode = shiftCode;
        this.islandCode = islandCode;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Each branch compares the button's own label with a literal, so renaming a button stops
        // its action from matching.
        if (item.getText().equals("整理")) {
            owner.updatePageSize(owner.table);
        } else if (item.getText().equals("上頁")) {
            int idx = owner.table.getTopIndex();
            // Pages back by pageSize-1, so one row overlaps: top 50 with pageSize 20 moves to 31.
            // Results at or below 0 clamp to 0.
            idx = (idx - owner.pageSize + 1) <= 0 ? 0 : (idx - owner.pageSize + 1);
            owner.table.setTopIndex(idx);
            owner.table.setSelection(idx);
        } else if (item.getText().equals("下頁")) {
            int idx = owner.table.getTopIndex();
            // Pages forward by pageSize-1: top 31 with pageSize 20 moves to 50. A result at or
            // past the item count clamps to the last row.
            idx = (idx + owner.pageSize - 1) >= owner.table.getItemCount() ? owner.table.getItemCount() - 1 : (idx + owner.pageSize - 1);
            owner.table.setTopIndex(idx);
            owner.table.setSelection(idx);
        } else if (item.getText().equals("最前端")) {
            owner.table.setTopIndex(0);
            owner.table.setSelection(0);
        } else if (item.getText().equals("最末端")) {
            owner.table.setTopIndex(owner.table.getItemCount() - 1);
            owner.table.setSelection(owner.table.getItemCount() - 1);
        } else if (item.getText().equals("刪除")) {
            Vector<String[]> records = new Vector<String[]>();
            String str = "";
            // Columns 0, 1 and 2 of each checked row are taken as shift, island and gun.
            for (int i = 0; i < owner.table.getItemCount(); i++) {
                if (owner.table.getItems()[i].getChecked()) {
                    String shift = owner.table.getItems()[i].getText(0);
                    String island = owner.table.getItems()[i].getText(1);
                    String gun = owner.table.getItems()[i].getText(2);
                    records.addElement(new String[]{shift, island, gun});
                    str += shift + " " + island + " " + gun;
                    // The first locked shift shows an error and aborts the whole delete before
                    // anything is removed.
                    if (DbUtil.checkShiftLock(shift)) {
                        MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                        mbox.setText("");
                        mbox.setMessage("班別 : " + shift + " 已被鎖定\n\n不得編輯!!");
                        mbox.open();
                        return;
                    }
                }
            }
            if (records.size() > 0) {
                // SyncTask is started on a new thread, and noteBuffer is read without waiting. An
                // empty buffer ends the action with no confirmation.
                Thread improveyncThread = new Thread(new SyncTask(owner.shell, true));
                improveyncThread.start();
                if (Bootstrap.settings.noteBuffer.length() == 0) {
                    return;
                }

                int rtn;
                MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                mbox.setText("");
                mbox.setMessage("確認要刪除共 " + records.size() + " 筆資料嗎 ?\n");
                if ((rtn = mbox.open()) == SWT.YES) {
                    // On success the action is logged, the rows are reloaded and the table
                    // refreshed. A failure only shows the result box.
                    boolean result = GunTotalWindow.deleteRecords(records);
                    // Because | binds tighter than ?:, success uses ICON_INFORMATION alone and
                    // failure uses ICON_ERROR | OK.
                    mbox = new MessageBox(owner.shell, result ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
                    mbox.setText("");
                    mbox.setMessage("刪除資料結果 : " + (result ? "完成" : "失敗"));
                    mbox.open();
                    if (result) {
                        DbUtil.logMessage("刪除油槍累計錶 " + str);
                        owner.rows = owner.loadWithProgress();
                        owner.refreshTable();
                        return;
                    }
                }
                return;
            } else {
                MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                mbox.setText("");
                mbox.setMessage("沒有勾選資料!!");
                mbox.open();
                return;
            }
        } else if (item.getText().equals("轉入油槍")) {
            Vector<String[]> params = new Vector<String[]>();
            // The second entries, 9 and 2, match the length checks below. The last entry carries
            // the constructor's codes, and N for the third row.
            params.addElement(new String[]{"班別", "9", "0123456789_", "shift", shiftCode});
            params.addElement(new String[]{"島別", "2", "0123456789", "island", islandCode});
            params.addElement(new String[]{"強制執行", "1", "YNyn", "", "N"});
            // Bootstrap.queryResults is read right after start(), with no join.
            Thread querythread = new Thread(new ConditionInputDialog(owner.shell, "", params));
            querythread.start();
            String shiftId = "";
            String islandId = "";
            boolean imperativemode = false;
            if (Bootstrap.queryResults.labelsSelected) {
                Vector<?> results = Bootstrap.queryResults.labels;
                // Values are taken only when exactly three labels come back. Otherwise the empty
                // ids fail the check below.
                if (results.size() == 3) {
                    shiftId = (String) results.get(0);
                    islandId = (String) results.get(1);
                    imperativemode = ((String) results.get(2)).toUpperCase().equals("Y");
                }
            }
            // The shift must be 9 characters and a date that DataUtil accepts, and the island
            // exactly 2 characters. Anything else ends silently.
            if (shiftId.length() == 9 && islandId.length() == 2 && DataUtil.isValidDate(shiftId)) {
                if (DbUtil.checkShiftLock(shiftId)) {
                    MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                    mbox.setText("");
                    mbox.setMessage("班別 : " + shiftId + " 已被鎖定\n\n不得編輯!!");
                    mbox.open();
                    return;
                }

                int rtn;
                MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                mbox.setText("");
                mbox.setMessage("班別 : " + shiftId + "\n\n累積值為零時方可轉入\n\n確認要轉入油槍嗎 ?");
                if ((rtn = mbox.open()) == SWT.YES) {
                    boolean result = GunTotalWindow.mergeDetailTotals(shiftId, islandId, imperativemode);
                    mbox = new MessageBox(owner.shell, result ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
                    mbox.setText("");
                    mbox.setMessage("班別 : " + shiftId + "\n\n島別 : " + islandId + "\n\n轉入油槍結果 : " + (result ? "完成" : "失敗"));
                    mbox.open();
                    // Unlike delete, the merge reloads the rows whether it succeeded or not.
                    owner.rows = owner.loadWithProgress();
                    owner.refreshTable();
                    return;
                }
            }
        } else if (item.getText().equals("離開")) {
            owner.shell.close();
        }
    }
}
