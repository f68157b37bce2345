/*
 * Handles every toolbar button of the table editor by matching the clicked item's text: packing
 * columns, paging, jumping to the first or last row, adding through a condition dialog, deleting
 * checked rows, exporting, and closing. Paging and jumps set both the top index and the selection,
 * and they record the position in owner.selectedIndex. Add and delete map values to table columns
 * through the editable column descriptors. After a successful change, both reload the rows with
 * progress and refresh the table.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class TableToolbarListener extends SelectionAdapter {
   private TableEditorThread owner;
   private final ToolItem item;
   /**
    * The title begins the log entry written after a successful delete.
    */
   private final String title;

   TableToolbarListener(TableEditorThread owner, ToolItem item, String title) {
      this.owner= owner;
      this.item= item;
      this.title= title;
   }

   public void widgetSelected(SelectionEvent event) {
      // The authorization check runs for any table other than d_mal, but only when the item text
      // is a substring of the combined add, delete and export string.
      if (!owner.tableName.equals("d_mal") && "新增-刪除-轉檔".contains(item.getText())) {
         DbUtil.checkAuth(owner.shell);
      }
      if (item.getText().equals("整理")) {
         owner.packColumns(owner.table);
      } else if (item.getText().equals("上頁")) {
         int top = owner.table.getTopIndex();
         // Pages up while keeping one row of overlap. With top 30 and 10 visible rows the index is
         // 21; any result at or below 0 is clamped to 0.
         owner.selectedIndex = top - owner.visibleRowCount + 1;
         if (owner.selectedIndex <= 0) owner.selectedIndex = 0;
         owner.table.setTopIndex(owner.selectedIndex);
         owner.table.setSelection(owner.selectedIndex);
      } else if (item.getText().equals("下頁")) {
         int top = owner.table.getTopIndex();
         // Pages down with one row of overlap. Top 30 with 10 visible rows gives 39, which is
         // clamped to the last item, for example 34 when there are 35 rows.
         owner.selectedIndex = top + owner.visibleRowCount - 1;
         if ((owner.selectedIndex) >= owner.table.getItemCount()) owner.selectedIndex = owner.table.getItemCount() - 1;
         owner.table.setTopIndex(owner.selectedIndex);
         owner.table.setSelection(owner.selectedIndex);
      } else if (item.getText().equals("最前端")) {
         owner.selectedIndex = 0;
         owner.table.setTopIndex(owner.selectedIndex);
         owner.table.setSelection(owner.selectedIndex);
      } else if (item.getText().equals("最末端")) {
         // In an empty table the index stays 0 rather than becoming -1.
         if (owner.table.getItemCount()-1 < 0)
            owner.selectedIndex = 0;
         else
            owner.selectedIndex = owner.table.getItemCount()-1;
         owner.table.setTopIndex(owner.selectedIndex);
         owner.table.setSelection(owner.selectedIndex);
      } else if (item.getText().equals("新增")) {
         // Each dialog parameter takes descriptor fields 2, 4, 6 and 0 of one editable column, in
         // column order.
         Vector<String []> params= new Vector<String []>();
         for (int i= 0; i < owner.editableColumns.size(); i++) {
            params.addElement(new String[] { owner.editableColumns.get(i)[2], owner.editableColumns.get(i)[4], owner.editableColumns.get(i)[6], owner.editableColumns.get(i)[0] });
         }
         Bootstrap.queryResults.clearLabels();
         new Thread(new ConditionInputDialog(owner.shell, owner.tableName, params)).start();
         QueryState qr = Bootstrap.queryResults;
         // The insert goes ahead only when the shared QueryState reports that labels were
         // selected.
         if (qr.labelsSelected) {
            Vector<String> fetchLabels= qr.labels;
            boolean completed= true;
            // A single empty label marks the input as incomplete and ends the scan.
            for (int i= 0; i < fetchLabels.size(); i++) {
               if (fetchLabels.get(i).length() == 0) {
                  completed= false;
                  break;
               }
            }
            if (completed) {
               boolean result= owner.insertRow(fetchLabels);
               if (result) {
                  owner.rows= owner.loadRowsWithProgress();
                  owner.refreshTable();
                  // select the first row whose editable cells match the inserted values
                  for (int i= 0; i < owner.table.getItemCount(); i++) {
                     int matchCount= 0;
                     for (int j= 0; j < owner.editableColumns.size(); j++) {
                        // Descriptor field 8 holds the table column index. Labels line up with
                        // editable columns by position, so label j is compared with the cell at
                        // descriptor j's field 8.
                        int colIndex= Integer.valueOf(owner.editableColumns.get(j)[8]);
                        String cellValue= owner.table.getItems()[i].getText(colIndex);
                        if (cellValue.equals(fetchLabels.get(j))) {
                           matchCount++;
                        }
                     }
                     // A row is selected only when every editable cell matches; if no row matches,
                     // nothing is selected here.
                     if (matchCount == owner.editableColumns.size()) {
                        owner.selectedIndex = i;
                        owner.table.setTopIndex(owner.selectedIndex);
                        owner.table.setSelection(owner.selectedIndex);
                        break;
                     }
                  }
               } else {
                  MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                  mbox.setText("提示訊息");
                  mbox.setMessage("新增失敗\n");
                  mbox.open();
               }
            } else {
               MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
               mbox.setText("提示訊息");
               mbox.setMessage("輸入資料不完整\n");
               mbox.open();
            }
         }
      } else if (item.getText().equals("刪除")) {
         // In an empty table the delete button does nothing, not even the no-selection message.
         if (owner.table.getItemCount() > 0) {
            // Each checked row becomes an array of its editable-column cells, in the same order as
            // editableColumns.
            Vector<String []> rows= new Vector<String []>();
            for (int i= 0; i < owner.table.getItemCount(); i++) {
               if (owner.table.getItems()[i].getChecked()) {
                  String[] row= new String[owner.editableColumns.size()]; 
                  for (int j= 0; j < owner.editableColumns.size(); j++) {
                     int colIndex= Integer.valueOf(owner.editableColumns.get(j)[8]);
                     String cellValue= owner.table.getItems()[i].getText(colIndex);
                     row[j]= cellValue;
                  }
                  rows.addElement(row);
               }
            }
            if (rows.size() > 0) {
               new Thread(new SyncTask(owner.shell, true)).start();
               SystemSettings rd = Bootstrap.settings;
               // The delete confirmation appears only when Bootstrap.settings.noteBuffer is
               // non-empty.
               if (rd.noteBuffer.length() > 0) {
                  MessageBox confirm = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                  confirm.setText("");
                  confirm.setMessage("是否刪除所勾選的資料?\n\n"+ " 共 "+ rows.size()+ " 筆\n");
                  int respone = confirm.open();
                  if (respone == SWT.YES) {
                     boolean success= owner.deleteRows(rows);
                     MessageBox mbox = new MessageBox(owner.shell, success ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
                     mbox.setText("");
                     mbox.setMessage("刪除結果 : "+ (success ? "成功" : "失敗"));
                     mbox.open();
                     if (success) {
                        // The log lists each deleted cell as label=value, with labels taken from
                        // descriptor field 2. Two rows of two columns give four pairs after the
                        // title.
                        String message= title+ " 刪除";
                        for (int i= 0; i < rows.size(); i++) {
                           for (int j= 0; j < rows.get(i).length; j++) {
                              String colLabel= owner.editableColumns.get(j)[2];
                              message+= " "+ colLabel+ "="+ rows.get(i)[j];
                           }
                        }
                        DbUtil.logMessage(message);
                        // Reloading and refreshing happen only after a successful delete.
                        owner.rows= owner.loadRowsWithProgress();
                        owner.refreshTable();
                     }
                  }
               }
            } else {
               // Shown when the table has rows but none of them is checked.
               MessageBox mbox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
               mbox.setText("");
               mbox.setMessage("沒有符合勾選的資料!!");
               mbox.open();
            }
         }
      } else if (item.getText().equals("轉檔")) {
         // Exports the table as currently shown to a spreadsheet file through ExcelExporter.
         ExcelExporter.exportTableToXls(owner.shell, owner.table);
      } else if (item.getText().equals("離開")) {
         // Closing the shell ends the editor window.
         owner.shell.close();
      }
   }
}
