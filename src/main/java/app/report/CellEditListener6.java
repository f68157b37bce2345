/*
 * Reacts to events on the inline text box that CellClickListener10 places over one table cell.
 * Escape or focus loss disposes the box and leaves the cell as it was. Return writes the text into
 * the cell, saves the row through the grid and, if the save fails, restores the original text.
 * Focus gain sends an End key press through an AWT Robot.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener6  implements Listener {
    /**
     * owner.owner is the TransferGrid that holds the table, the shell and the row data.
     */
    private CellClickListener10 owner;
    private final Text text;
    private final TableItem item;
    private final int column;
    /**
     * Row index used for saving and for restoring the text. The item field is the TableItem
     * written on Return.
     */
    private final int row;
    private final String original;

    CellEditListener6(CellClickListener10 owner, Text text, TableItem item, int column, int row, String original) {
        this.owner = owner;
        this.text = text;
        this.item = item;
        this.column = column;
        this.row = row;
        this.original = original;
    }

    /*-------------------------------------------------------------------------------
      文字方塊的編輯狀態：
      A.失去焦點或 ESC：移除文字方塊以取消編輯
      B.ENTER：將文字方塊的值寫入 TableCell 並存檔
      C.取得焦點：游標移到文字尾端
     -------------------------------------------------------------------------------*/
    public final void handleEvent(Event event) {
        /*-- 失去焦點或 ESC 表示要放棄 --*/
        if ((event.type == SWT.FocusOut) || ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_ESCAPE))) {
            /*-- 關閉輸入方塊 --*/
            text.dispose();
            // doit = false cancels the Escape traversal so it does not go on to other handlers.
            // For FocusOut events it has no effect.
            event.doit = false;
        }
        /*-- 使用 ENTER 表示要改變資料 --*/
        else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            final String value = text.getText();
            // The value is read before dispose, because a disposed SWT Text can no longer be
            // queried.
            text.dispose();
            item.setText(column, value);

            // 調整欄位寬度
            owner.owner.table.getColumn(column).pack();

            // The result codes match the lookup path: 1 means saved, -1 means a database access
            // error, and anything else means a duplicate unique key.
            final int result = owner.owner.updateRow(row);
            if (result == 1) {
                // 重查
                owner.owner.rows = owner.owner.loadRowsWithProgress();
                // 重排列
                owner.owner.reloadTable();
            } else {
                // 復原原來值
                owner.owner.table.getItem(row).setText(column, original);
                // 顯示msg
                MessageBox message = new MessageBox(owner.owner.shell, SWT.ICON_ERROR | SWT.OK);
                message.setText("提示訊息");
                String noti_str = "存檔失敗" + "\n\n" +
                        (result == -1? "存取資料庫有誤": "唯一鍵值重覆") + "\n";
                message.setMessage(noti_str);
                message.open();
            }
        }
        /*-- 取得焦點時游標移到文字尾端 --*/
        else if (event.type == SWT.FocusIn) {
            // 模擬按下 End 鍵
            Robot robot;
            try {
                robot = new Robot();
                // Any exception, for example a Robot refused in a headless environment, is
                // swallowed, and the caret stays where it is.
                robot.keyPress(java.awt.event.KeyEvent.VK_END);
                robot.keyRelease(java.awt.event.KeyEvent.VK_END);
            } catch (Exception ee) { }
        }
    }
}
