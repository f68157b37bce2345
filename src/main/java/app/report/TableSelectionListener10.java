/*
 * When the main table's selection changes, records the selected index as form.currentRow. It then
 * copies each key column's value from the first selected row into keyColumns[9], rebuilds the info
 * table and reloads the detail table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 表格選取事件監聽器
 * 當點擊表格列時，切換當前選中行並更新相關表格
 */
final class TableSelectionListener10 implements Listener {
  private OrderPanel form;

  TableSelectionListener10(OrderPanel form2) {
    this.form = form2;
  }

  public final void handleEvent(Event event) {
    // Check-box toggles are ignored, so ticking rows for deletion does not change the current
    // record.
    if (event.detail != SWT.CHECK) {
      TableItem[] selectedItems;
      int colIndex;
      if ((selectedItems = this.form.table.getSelection()).length > 0) {
        this.form.currentRow = this.form.table.getSelectionIndex();
        // Each key column's [8] gives the main-table column that holds its value.
        for (int i = 0; i < this.form.keyColumns.size(); i++) {
          String[] keyInfo;
          (keyInfo = this.form.keyColumns.get(i))[9] = selectedItems[0]
              .getText(colIndex = Integer.valueOf(this.form.keyColumns.get(i)[8]));
          this.form.keyColumns.set(i, keyInfo);
        }
        this.form.infoRows = this.form.buildWhereClause();
        this.form.refreshInfoTable();
        this.form.detailRows = this.form.loadDetailRows();
        this.form.refreshDetailTable();
      }
    }
  }
}
