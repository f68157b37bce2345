/*
 * Handles the in-place Text editor created by CellClickListener4. Losing focus or pressing Escape
 * disposes the editor without saving. Return writes the text into the cell, repacks the column and
 * saves through the window's saveRow; success reloads and refreshes the table, while failure
 * restores the original text and shows an error box. On FocusIn the caret moves to the end of the
 * text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

// 設定單元編輯 (Cell Editor) 元件上的相關操作事件
final class CellEditListener3 implements Listener {
  private CellClickListener4 owner;
  private final Text editor;
  private final TableItem item;
  private final int column;
  private final int row;
  /**
   * The cell text from before editing, written back when the save fails.
   */
  private final String original;

  CellEditListener3(CellClickListener4 owner, Text editor, TableItem item,
      int column, int row, String original) {
    this.owner = owner;

    this.editor = editor;
    this.item = item;
    this.column = column;
    this.row = row;
    this.original = original;
  }

  public final void handleEvent(final Event event) {
    if (event.type == SWT.FocusOut
        || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
      editor.dispose();

      // Clearing doit stops an Escape traversal from going on to other controls.
      event.doit = false;
    } else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
      // The text is read before dispose, because a disposed SWT widget can no longer be queried.
      String value = editor.getText();

      editor.dispose();

      item.setText(column, value);

      // 調整欄位寬度
      owner.owner.table.getColumn(column).pack();

      // 儲存指定單元的內容變更
      int saveRowResult = owner.owner.saveRow(row);

      // 存檔成功
      if (saveRowResult == 1) {
        // 讀取資料令其重新載入
        owner.owner.rows = owner.owner.loadRows();

        owner.owner.refresh();

        return;
      } else {
        // 回復原先表格單元內容
        owner.owner.table.getItem(row).setText(column, original);

        // 顯示存檔失敗訊息
        MessageBox messageBox = new MessageBox(owner.owner.shell, SWT.ICON_ERROR
            | SWT.OK);

        messageBox.setText("提示訊息");

        String message = "存檔失敗";

        // A result of -1 is reported as a database access error, and any other result that is not
        // 1 is reported as a duplicate unique key.
        message += "\n\n"
            + (saveRowResult == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n";

        messageBox.setMessage(message);

        messageBox.open();

        return;
      }
    } else if (event.type == SWT.FocusIn) {
      editor.setSelection(editor.getText().length());
    }

  }
}
