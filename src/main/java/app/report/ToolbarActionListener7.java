/*
 * Acts on a toolbar click by comparing the button's current label with fixed labels and working on
 * the shared SummaryPanel. Depending on the label, it reloads and refills the table, pages through
 * it, opens other windows, runs a cumulative or nozzle import for the checked rows, clears marks,
 * or closes the window. Each import first passes a shift lock check, then collects gun codes from
 * checked rows and asks for confirmation. It reads the chosen mode from
 * Bootstrap.queryResults.selectedIndex, and on success saves the shift summary and reloads the
 * table.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;
import app.dialog.MessageBox2;

final class ToolbarActionListener7 extends SelectionAdapter
{
    /**
     * The panel whose table, rows, rowLimit and shell this handler reads and writes.
     */
    private SummaryPanel window;
    private final ToolItem item;
    private final String className;

    ToolbarActionListener7(final SummaryPanel window, final ToolItem item, final String className)
    {
        this.window = window;
        this.item = item;
        this.className = className;
    }

    @Override
	public final void widgetSelected(final SelectionEvent e)
    {
        // This is a substring test against the combined label, so it is true for both "轉入累計值" and
        // "轉入油槍". For those labels, the shift lock is tested here before their own branches below.
        if ("轉入累計值-轉入油槍".contains(this.item.getText()))
        {
            // When the shift is locked, an error box is shown and the click ends here, so no
            // import branch runs.
            if (DbUtil.checkShiftLock(this.className))
            {
                MessageBox m;
                (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                m.setMessage("班別 : " + this.className + " 已被鎖定" + "\n\n" + "不得編輯!!");
                m.open();
                return;
            }
            else
            {
                // Reached only for an unlocked shift, with the panel's shell as parent, before
                // control falls through to the label branches.
                DbUtil.checkAuth(window.window);
            }
        }
        // "整理" reloads this shift's rows into window.rows and then refills the table, so fillTable
        // runs after the fresh rows are stored.
        if (this.item.getText().equals("整理"))
        {
            this.window.rows = this.window.loadRows(this.className);
            this.window.fillTable();
        }
        else if (this.item.getText().equals("上頁"))
        {
            // Moves up by rowLimit - 1 rows, so if rowLimit rows fit, the old top row becomes the
            // new bottom. For example, top 30 with rowLimit 20 gives 11, and any result at or
            // below zero clamps to 0. The selection is moved to the same row.
            int i = this.window.table.getTopIndex() - this.window.rowLimit + 1;
            if (i <= 0)
            {
                i = 0;
            }
            this.window.table.setTopIndex(i);
            this.window.table.setSelection(i);
        }
        else if (this.item.getText().equals("下頁"))
        {
            // Moves down by rowLimit - 1 rows; for example, top 11 with rowLimit 20 gives 30. The
            // result clamps to the last item index when it would run past the end.
            int i = this.window.table.getTopIndex() + this.window.rowLimit - 1;
            if (i >= this.window.table.getItemCount())
            {
                i = this.window.table.getItemCount() - 1;
            }
            this.window.table.setTopIndex(i);
            this.window.table.setSelection(i);
        }
        else if (this.item.getText().equals("最前端"))
        {
            this.window.table.setTopIndex(0);
            this.window.table.setSelection(0);
        }
        else if (this.item.getText().equals("最末端"))
        {
            // Guarded so an empty table is left alone; otherwise the last item is scrolled to and
            // selected.
            if (this.window.table.getItemCount() > 0)
            {
                this.window.table.setTopIndex(this.window.table.getItemCount() - 1);
                this.window.table.setSelection(this.window.table.getItemCount() - 1);
            }
        }
        else
        {
            // "累計值表" opens GunTotalWindow on its own thread with the panel shell, a title, this
            // shift and the static SummaryPanel.island. It returns at once without waiting for
            // that window.
            if (this.item.getText().equals("累計值表"))
            {
                (new Thread(new GunTotalWindow(this.window.window, "各島電子鎖累計值★", this.className, SummaryPanel.island))).start();
                return;
            }
            // "轉入累計值" imports cumulative lock values for the checked guns.
            if (this.item.getText().equals("轉入累計值"))
            {
                if (DbUtil.checkShiftLock(this.className))
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("班別 : " + this.className + " 已被鎖定" + "\n\n" + "不得編輯!!");
                    m.open();
                    return;
                }
                if (DbUtil.checkShiftLock(this.className))
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("班別 : " + this.className + " 已被鎖定" + "\n\n" + "不得編輯!!");
                    m.open();
                    return;
                }
                final Vector guns;
                (guns = new Vector()).clear();
                // Collects checked rows whose first-column code starts with "0" and has at least
                // five characters. A "-" is treated like "@" as a separator, and the first two
                // parts become {island, gun}. For example, "01-03" gives {"01","03"}, while "01-3"
                // is skipped for being four characters long.
                for (int i = 0; i < this.window.table.getItemCount(); i++)
                {
                    if (this.window.table.getItems()[i].getChecked())
                    {
                        String code = this.window.table.getItems()[i].getText(0);
                        if (code.startsWith("0"))
                        {
                            if (code.length() >= 5)
                            {
                                String[] parts = null;
                                if ((parts = code.replace("-", "@").split("@")).length >= 2)
                                {
                                    guns.addElement(new String[]{parts[0], parts[1]});
                                }
                            }
                        }
                    }
                }
                // If no gun was collected, the click goes straight to the "沒有勾選資料!!" error box.
                if (guns.size() > 0)
                {
                    // Builds one line per gun for the confirmation text, island first and then
                    // gun.
                    String gunList = "";
                    for (int i = 0; i < guns.size(); i++)
                    {
                        gunList = gunList + ((String[]) guns.get(i))[0] + " 島 " + ((String[]) guns.get(i))[1] + " 槍" + "\n";
                    }
                    // Lists the collected guns and asks whether to proceed. The text says the
                    // import applies only when the correction amount and quantity are both zero.
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
                    m.setMessage("當以下情形符合時方可轉入" + "\n\n" + "當補正金額數量皆＝0" + "\n\n" + gunList + "\n" + "是否確定要轉入累計值 ?");
                    int j;
                    // Proceeds only when the dialog returns 64; any other answer ends the click
                    // with nothing changed.
                    if ((j = m.open()) == 64)
                    {
                        // Holds the two mode texts. The chosen index j is 1-based, so strings[j -
                        // 1] is the text shown and logged. selectedIndex is reset to 0 just below,
                        // so a value still at 0 when read means nothing further runs.
                        final String[] strings = new String[]{"本班累計鎖=※再從原始槍號累計鎖載入※|所有槍號金額及數量皆重新計算", "前班累計鎖=※再從原始槍號累計鎖載入※|所有槍號金額及數量皆重新計算"};
                        (Bootstrap.queryResults).selectedIndex = 0;
                        (new Thread(new ChoiceWindow(this.window.window, "選擇轉入方式", strings))).start();
                        // The value is read right after the thread starts. Whether the choice is
                        // seen depends on ChoiceWindow having set selectedIndex by this point.
                        if ((j = (Bootstrap.queryResults).selectedIndex) > 0)
                        {
                            // A second confirmation quotes the chosen mode text; only SWT.YES
                            // continues.
                            MessageBox confirm;
                            (confirm = new MessageBox(this.window.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
                            confirm.setMessage(strings[j - 1] + "\n\n" + "確認執行嗎 ?" + "\n");
                            if (confirm.open() == SWT.YES)
                            {
                                boolean result;
                                // j == 1 reloads this shift's cumulative locks through
                                // loadCumulativeCurrent; any other positive j uses
                                // loadCumulativePrevious.
                                if (j == 1)
                                {
                                    result = SummaryPanel.loadCumulativeCurrent(this.className, guns);
                                }
                                else
                                {
                                    result = SummaryPanel.loadCumulativePrevious(this.className, guns);
                                }
                                MessageBox outcome;
                                (outcome = new MessageBox(this.window.window, result ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK)).setText("");
                                outcome.setMessage("轉入累計值結果 : " + (result ? "完成" : "失敗"));
                                outcome.open();
                                // Only on success is the shift summary saved for this shift and
                                // island, the rows reloaded, the table refilled and the outcome
                                // logged with the mode text. A failure is reported only in the box
                                // above.
                                if (result)
                                {
                                    SummaryPanel.saveShiftSummary(this.className, SummaryPanel.island);
                                    this.window.rows = this.window.loadRows(this.className);
                                    this.window.fillTable();
                                    DbUtil.logMessage("轉入累計值結果 : " + (result ? "完成" : "失敗") + " " + this.className + " "+strings[j - 1]);
                                }
                            }
                        }
                    }
                }
                else
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("沒有勾選資料!!");
                    m.open();
                }
            }
            else if (this.item.getText().equals("轉入油槍"))
            {
                // "轉入油槍" follows the same steps as the cumulative branch but calls
                // transferCumulative or transferPrevious.
                if (DbUtil.checkShiftLock(this.className))
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("班別 : " + this.className + " 已被鎖定" + "\n\n" + "不得編輯!!");
                    m.open();
                    return;
                }
                if (DbUtil.checkShiftLock(this.className))
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("班別 : " + this.className + " 已被鎖定" + "\n\n" + "不得編輯!!");
                    m.open();
                    return;
                }
                final Vector guns;
                (guns = new Vector()).clear();
                // Uses the same row filter as the cumulative branch: checked rows with a code that
                // starts with "0", has at least five characters, and splits on "-" or "@" into at
                // least two parts.
                for (int i = 0; i < this.window.table.getItemCount(); i++)
                {
                    if (this.window.table.getItems()[i].getChecked())
                    {
                        String code = this.window.table.getItems()[i].getText(0);
                        if (code.startsWith("0"))
                        {
                            if (code.length() >= 5)
                            {
                                String[] parts = null;
                                if ((parts = code.replace("-", "@").split("@")).length >= 2)
                                {
                                    guns.addElement(new String[]{parts[0], parts[1]});
                                }
                            }
                        }
                    }
                }
                // If no gun was collected, the "沒有勾選資料!!" box is shown instead.
                if (guns.size() > 0)
                {
                    String gunList = "";
                    for (int i = 0; i < guns.size(); i++)
                    {
                        gunList = gunList + ((String[]) guns.get(i))[0] + " 島 " + ((String[]) guns.get(i))[1] + " 槍" + "\n";
                    }
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
                    m.setMessage("當以下情形符合時方可轉入" + "\n\n" + "當補正金額數量皆＝0" + "\n\n" + gunList + "\n" + "是否確定要轉入油槍接收值 ?");
                    int j;
                    // As above, only a return of 64 continues.
                    if ((j = m.open()) == 64)
                    {
                        // selectedIndex is preset to 2 just below. If it still holds 2 when read,
                        // j is 2, strings[1] is shown, and transferPrevious runs after
                        // confirmation.
                        final String[] strings = new String[]{"本班累計鎖=前班為基準+本班油槍接收值|所有槍號金額及數量皆重新計算", "前班累計鎖=本班為基準-本班油槍接收值|所有槍號金額及數量皆重新計算"};
                        (Bootstrap.queryResults).selectedIndex = 2;
                        (new Thread(new ChoiceWindow(this.window.window, "選擇轉入方式", strings))).start();
                        if ((j = (Bootstrap.queryResults).selectedIndex) > 0)
                        {
                            MessageBox confirm;
                            (confirm = new MessageBox(this.window.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
                            confirm.setMessage(strings[j - 1] + "\n\n" + "確認執行嗎 ?" + "\n");
                            if (confirm.open() == SWT.YES)
                            {
                                boolean result;
                                // j == 1 bases this shift's locks on the previous shift plus the
                                // received nozzle values; any other positive j derives the
                                // previous shift's locks from this shift.
                                if (j == 1)
                                {
                                    result = SummaryPanel.transferCumulative(this.className, guns);
                                }
                                else
                                {
                                    result = SummaryPanel.transferPrevious(this.className, guns);
                                }
                                MessageBox outcome;
                                (outcome = new MessageBox(this.window.window, result ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK)).setText("");
                                outcome.setMessage("轉入油槍接收結果 : " + (result ? "完成" : "失敗"));
                                outcome.open();
                                if (result)
                                {
                                    // These steps run only after a successful transfer, matching
                                    // the cumulative branch.
                                    SummaryPanel.saveShiftSummary(this.className, SummaryPanel.island);
                                    this.window.rows = this.window.loadRows(this.className);
                                    this.window.fillTable();
                                    DbUtil.logMessage("轉入油槍接收結果 : " + (result ? "完成" : "失敗") + " " + this.className + " "+strings[j - 1]);
                                }
                            }
                        }
                    }
                }
                else
                {
                    MessageBox m;
                    (m = new MessageBox(this.window.window, SWT.ICON_ERROR | SWT.OK)).setText("");
                    m.setMessage("沒有勾選資料!!");
                    m.open();
                }
            }
            else if (this.item.getText().equals("說明"))
            {
                // "說明" does one of two things. When Bootstrap.settings.exportFieldB contains a
                // fixed marker string, it offers to clear this shift's marks; otherwise it shows
                // the panel's help.
                if (Bootstrap.settings.exportFieldB.contains("阿德"))
                {
                    boolean confirmed;
                    if (confirmed = MessageBox2.confirm(this.window.window, "是否清除 " + this.className + " 註記 ? "))
                    {
                        final boolean cleared = SummaryPanel.clearMarks(this.className);
                        // The last argument is !cleared, so it is true only when clearing failed.
                        MessageBox2.showMessage(this.window.window, "清除 " + this.className + " 註記 結果 : " + (cleared ? "完成" : "失敗"), !cleared);
                        if (cleared)
                        {
                            // The table is reloaded only when the marks were cleared.
                            this.window.rows = this.window.loadRows(this.className);
                            this.window.fillTable();
                        }
                    }
                }
                else
                {
                    this.window.showHelp(this.window.window);
                }
            }
            else if (this.item.getText().equals("離開"))
            {
                // "離開" closes the panel's shell. A label that matches none of the branches does
                // nothing.
                this.window.window.close();
            }
        }
    }
}
