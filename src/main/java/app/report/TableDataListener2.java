/*
 * Fills table items from owner.rows, starting at the event's index. It fills up to pageSize items
 * or up to the table's item count, whichever comes first. Each row's String[] becomes the item's
 * cell texts.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

// 設定讀取顯示區塊內的資料列
final class TableDataListener2 implements Listener {
  private BankAccountWindow owner; // 指定所屬類別

  // 記錄所屬類別
  TableDataListener2(BankAccountWindow owner) {
    this.owner = owner;
  }

  // 設定內部的資料填入程序
  public final void handleEvent(Event event) {
    // Example: index 40, pageSize 25 and 50 items fill items 40 to 49. A negative index starts at
    // 0.
    int startIndex = Math.max(0, event.index);
    int endIndex = Math.min(startIndex + owner.pageSize,
        owner.table.getItemCount());

    // 讀取顯示區塊的資料列時，僅會填入顯示區塊內的資料，
    // 而非將表格所含的資料一次全部填入
    if (owner.rows.size() > 0) {
      // Row i is read with the same index as item i, so rows must line up with the table items.
      for (int i = startIndex; i < endIndex; i++) {
        // 僅填入顯示區塊內的資料
        TableItem tableItem = owner.table.getItem(i);

        // 取出指定的資料列字串陣列，並且填入表格內相對應位置的單元格內
        String[] rowData = (String[]) owner.rows.get(i);

        tableItem.setText(rowData);
      }
    }
  }
}
