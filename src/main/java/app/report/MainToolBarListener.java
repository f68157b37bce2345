/*
 * Dispatches clicks on the window's toolbar by the clicked item's label: pack columns, page up or
 * down, jump to the first or last row, add a record through a dialog, delete checked rows, export
 * the table, or close the shell. Every branch reads and writes the window's table, selectedRow,
 * rows and orderColumns directly. The add and delete branches reload rows and refill the table
 * after a successful database change. Dialog answers come back through Bootstrap.queryResults,
 * which the add branch clears before opening its dialog.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class MainToolBarListener
extends SelectionAdapter {
    private SalesWindow2 window;
    private final ToolItem toolItem;
    private final String title;

    MainToolBarListener(SalesWindow2 salesWindow2, ToolItem toolItem, String title) {
        this.window = salesWindow2;
        this.toolItem = toolItem;
        this.title = title;
    }

    public final void widgetSelected(SelectionEvent event) {
		// The label is looked up as a substring of a dash-joined list, so the add, delete and
		// export items each call DbUtil.checkAuth before their action.
		if("新增-刪除-轉檔".contains(this.toolItem.getText())) {
			DbUtil.checkAuth(this.window.shell);
		}
        if(toolItem.getText().equals("整理")) {
            this.window.packColumns(this.window.table);
        } else if(toolItem.getText().equals("上頁")) {
            this.window.selectedRow = this.window.table.getTopIndex();
            // Steps back one page less one row, so the old top row stays visible; a top of 30 with
            // 20 rows per page gives 11, clamped at 0.
            this.window.selectedRow = this.window.selectedRow - this.window.rowsPerPage + 1;
            if(this.window.selectedRow <= 0) {
                this.window.selectedRow = 0;
            }
            this.window.table.setTopIndex(this.window.selectedRow);
            this.window.table.setSelection(this.window.selectedRow);
        } else if(toolItem.getText().equals("下頁")) {
            this.window.selectedRow = this.window.table.getTopIndex();
            // A top of 0 with 20 rows per page gives 19, clamped to the last index.
            this.window.selectedRow = this.window.selectedRow + this.window.rowsPerPage - 1;
            if(this.window.selectedRow >= this.window.table.getItemCount()) {
                this.window.selectedRow = this.window.table.getItemCount() - 1;
            }
            this.window.table.setTopIndex(this.window.selectedRow);
            this.window.table.setSelection(this.window.selectedRow);
        } else if(toolItem.getText().equals("最前端")) {
            this.window.selectedRow = 0;
            this.window.table.setTopIndex(this.window.selectedRow);
            this.window.table.setSelection(this.window.selectedRow);
        } else if(toolItem.getText().equals("最末端")) {
            // An empty table gives -1 here, so the index falls back to 0.
            if(this.window.table.getItemCount() - 1 < 0) {
                this.window.selectedRow = 0;
            } else {
                this.window.selectedRow = this.window.table.getItemCount() - 1;
            }
            this.window.table.setTopIndex(this.window.selectedRow);
            this.window.table.setSelection(this.window.selectedRow);
        } else if(toolItem.getText().equals("新增")) {
            // Each dialog field takes elements 2, 4, 6 and 0 of an orderColumns entry in that
            // order, plus a default value: "00" for the second field and "1" for the fourth.
            Vector<String[]> fields = new Vector<String[]>();
            int i = 0;
            while(i < this.window.orderColumns.size()) {
                String defaultValue = "";
				if(i == 1){
					defaultValue = "00";
				} else if(i == 3){
					defaultValue = "1";
				}
                fields.addElement(new String[]{((String[])this.window.orderColumns.get(i))[2], ((String[])this.window.orderColumns.get(i))[4], ((String[])this.window.orderColumns.get(i))[6], ((String[])this.window.orderColumns.get(i))[0], defaultValue});
                ++i;
            }
			// One extra product-number field, with "13" where the others carry element 4 and
			// "prd_out" where they carry element 0.
			fields.addElement(new String[]{"商品編號", "13", "", "prd_out", ""});
            // Clearing first keeps labels from an earlier dialog from being read as this input.
            Bootstrap.queryResults.clearLabels();
            new Thread(new ConditionInputDialog(this.window.shell, this.window.tableName, fields)).start();
            // When labelsSelected is false the action ends with no change.
            if(!Bootstrap.queryResults.labelsSelected) {
                return;
            }
            Vector<String> input = Bootstrap.queryResults.labels;
            int complete = 1;
            int field = 0;
            // Stops at the first bad field: an empty value; field 0 not a valid date; field 1
            // outside "00" to "10" in string order, so "05" passes but "5" fails; field 2 not a
            // valid date-time; field 4 with no product found for its value and the first three
            // characters of field 0.
            while(field < input.size()) {
                if(input.get(field).length() == 0) {
                    complete = 0;
                    break;
                }
                if(field == 0 && !DataUtil.isValidDate(input.get(field))) {
                    complete = 0;
                    break;
                }
				if(field == 1 && (input.get(field).compareTo("00") < 0 || input.get(field).compareTo("10") > 0)) {
                    complete = 0;
                    break;
                }
				if(field == 2 && !DataUtil.isValidDateTime(input.get(field))) {
					complete = 0;
					break;
				}
				if(field == 4 && SalesWindow2.lookupProduct(input.get(field), input.get(0).substring(0, 3))[0].length() == 0) {
					complete = 0;
					break;
				}
                ++field;
            }
            if(complete == 0) {
                MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("提示訊息");
                messageBox.setMessage("輸入資料不完整\n");
                messageBox.open();
                return;
            }
            // When insertRow returns false, a failure box is shown and the table is not reloaded.
            if(!this.window.insertRow(input)) {
                MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("提示訊息");
                messageBox.setMessage("新增失敗\n");
                messageBox.open();
                return;
            }
            this.window.rows = this.window.loadRowsWithProgress();
            this.window.fillTable();
            // select the row that was just inserted
            int row = 0;
            // A row matches when, for every orderColumns entry, the table column named by element
            // 8 holds the same text as the input at that position. The first full match is
            // selected and scrolled to; if none matches, nothing is selected here.
            while(row < this.window.table.getItemCount()) {
                int matches = 0;
                int col = 0;
                while(col < this.window.orderColumns.size()) {
                    int columnIndex = Integer.valueOf(((String[])this.window.orderColumns.get(col))[8]);
                    if(this.window.table.getItems()[row].getText(columnIndex).equals(input.get(col))) {
                        ++matches;
                    }
                    ++col;
                }
                if(matches == this.window.orderColumns.size()) {
                    this.window.selectedRow = row;
                    this.window.table.setTopIndex(this.window.selectedRow);
                    this.window.table.setSelection(this.window.selectedRow);
                    break;
                }
                ++row;
            }
        } else if(toolItem.getText().equals("刪除")) {
			// With no rows there is nothing to delete, and no message is shown.
			if(this.window.table.getItemCount() <= 0) {
				return;
			}
			int row;
            Vector<String[]> keys = new Vector<String[]>();
            Vector<String[]> rowInfo = new Vector<String[]>();
            for(row = 0; row < this.window.table.getItemCount(); ++row) {
                if(!this.window.table.getItems()[row].getChecked()) continue;
                // One value per orderColumns entry, read from the table column whose index is
                // element 8 of that entry; rowInfo keeps the texts of columns 0 and 4 in the same
                // row order.
                String[] key = new String[this.window.orderColumns.size()];
                for(int i = 0; i < this.window.orderColumns.size(); ++i) {
                    int columnIndex = Integer.valueOf(((String[])this.window.orderColumns.get(i))[8]);
                    key[i] = this.window.table.getItems()[row].getText(columnIndex);
                }
                keys.addElement(key);
                rowInfo.addElement(new String[]{this.window.table.getItems()[row].getText(0), this.window.table.getItems()[row].getText(4)});
            }
            if(keys.size() <= 0) {
                MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);
                messageBox.setText("");
                messageBox.setMessage("沒有符合勾選的資料!!");
                messageBox.open();
                return;
            }
            // If noteBuffer is still empty after this task is started, the delete stops without
            // asking.
            new Thread(new SyncTask(this.window.shell, true)).start();
            if(Bootstrap.settings.noteBuffer.length() <= 0) {
                return;
            }
            MessageBox messageBox = new MessageBox(this.window.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
            messageBox.setText("");
            messageBox.setMessage("是否刪除所勾選的資料?\n\n \u5171 " + keys.size() + " 筆\n");
            int answer = messageBox.open();
            if(answer != SWT.YES) {
                return;
            }
            // keys and rowInfo are passed together and line up index by index.
            boolean deleted = this.window.deleteRows(keys, rowInfo);
            MessageBox messageBox2 = new MessageBox(this.window.shell, deleted ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
            messageBox2.setText("");
            messageBox2.setMessage("刪除結果 : " + (deleted ? "成功" : "失敗"));
            messageBox2.open();
            if(!deleted) {
                return;
            }
            // Builds the log line from the title followed by label=value pairs for each deleted
            // key, with labels from element 2 of each orderColumns entry; title "T" and one key
            // {"A","B"} with labels L1 and L2 give "T 刪除 L1=A L2=B".
            String logText = this.title + " 刪除";
            int i = 0;
            while(i < keys.size()) {
                int j = 0;
                while(j < keys.get(i).length) {
                    String[] column = (String[])this.window.orderColumns.get(j);
                    logText = logText + " " + column[2] + "=" + keys.get(i)[j];
                    ++j;
                }
                ++i;
            }
            DbUtil.logMessage(logText);
            this.window.rows = this.window.loadRowsWithProgress();
            this.window.fillTable();
        } else if(toolItem.getText().equals("轉檔")) {
            // Hands the whole table, as currently shown, to the exporter with this shell as
            // parent.
            ExcelExporter.exportTableToXls(this.window.shell, this.window.table);
        } else if(toolItem.getText().equals("離開")) {
            this.window.shell.close();
        }
    }
}
