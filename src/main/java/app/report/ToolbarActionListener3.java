/*
 * Dispatches a toolbar press by the item's label text to one of several actions: requerying,
 * paging or jumping through the master table, adding, voiding or deleting records, exporting to a
 * spreadsheet, or closing the window. Most branches end the same way: they pick a master row, read
 * its key values into selectedKeys, and reload the detail rows and the summary table for those
 * keys. The labels are compared exactly, so renaming a tool item means changing the matching
 * string here.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener3 extends SelectionAdapter {

	private EntryWindow editor;
	private final ToolItem toolItem;
	/**
	 * title is used only as the sheet title passed to ExcelExporter2.
	 */
	private final String title;

	ToolbarActionListener3(EntryWindow editor, ToolItem toolItem, String title) {
		this.editor = editor;
		this.toolItem = toolItem;
		this.title = title;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		if (toolItem.getText().equals("整理")) {
			// Requeries with the current range condition and then picks the row at the old
			// selectedRow index from the new result.
			editor.masterRows = DataUtil.queryWithProgress(editor.conn, editor.tableName, editor.columnDefs, editor.keyFields);
			editor.selectedKeys = DataUtil.rowValuesAt(editor.columnDefs, editor.masterRows, editor.selectedRow);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillMasterRows();
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		} else if (toolItem.getText().equals("上頁")) {
			int topIndex = editor.masterTable.getTopIndex();
			// Paging up makes the old top row the last visible row. For example, a top index of 25
			// with 10 visible rows gives 25 - 10 + 1 = 16, and any result of 0 or less is clamped
			// to 0.
			editor.selectedRow = topIndex - editor.masterVisibleRows + 1;
			if (editor.selectedRow <= 0)
				editor.selectedRow = 0;
			editor.masterTable.setTopIndex(editor.selectedRow);
			editor.masterTable.select(editor.selectedRow);
			editor.masterTable.setSelection(editor.selectedRow);
			// The keys are read from the table cells at the new index, not from masterRows.
			editor.selectedKeys = DataUtil.tableRowValues(editor.columnDefs, editor.masterTable, editor.selectedRow);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		} else if (toolItem.getText().equals("下頁")) {
			int topIndex = editor.masterTable.getTopIndex();
			// Paging down selects the last visible row and scrolls it to the top. For example, a
			// top index of 16 with 10 visible rows gives 16 + 10 - 1 = 25, which is capped at the
			// last index, or -1 when the table is empty.
			editor.selectedRow = topIndex + editor.masterVisibleRows - 1;
			if (editor.selectedRow >= editor.masterTable.getItemCount())
				editor.selectedRow = editor.masterTable.getItemCount() - 1;
			editor.masterTable.setTopIndex(editor.selectedRow);
			editor.masterTable.select(editor.selectedRow);
			editor.masterTable.setSelection(editor.selectedRow);
			editor.selectedKeys = DataUtil.tableRowValues(editor.columnDefs, editor.masterTable, editor.selectedRow);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		} else if (toolItem.getText().equals("前端")) {
			editor.selectedRow = 0;
			editor.masterTable.setTopIndex(editor.selectedRow);
			editor.masterTable.select(editor.selectedRow);
			editor.masterTable.setSelection(editor.selectedRow);
			editor.selectedKeys = DataUtil.tableRowValues(editor.columnDefs, editor.masterTable, editor.selectedRow);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		} else if (toolItem.getText().equals("末端")) {
			// An empty table yields index 0 rather than -1.
			if (editor.masterTable.getItemCount() - 1 < 0) {
				editor.selectedRow = 0;
			} else {
				editor.selectedRow = editor.masterTable.getItemCount() - 1;
			}
			editor.masterTable.setTopIndex(editor.selectedRow);
			editor.masterTable.select(editor.selectedRow);
			editor.masterTable.setSelection(editor.selectedRow);
			editor.selectedKeys = DataUtil.tableRowValues(editor.columnDefs, editor.masterTable, editor.selectedRow);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		} else {
			if (toolItem.getText().equals("新增")) {
				// The card reader window runs on its own thread, and if the shared settings hold
				// an empty pendingPath at this point, the action ends without inserting anything.
				Thread readerThread = new Thread(new CardReaderWindow(editor.window));
				readerThread.start();
				if (Bootstrap.settings.pendingPath.length() == 0)
					return;

				// The result becomes selectedKeys, and an empty vector means nothing was inserted,
				// so all views stay as they were.
				Vector newRowKeys = DataUtil.insertRecords(editor.window, editor.conn, editor.tableName, editor.columnDefs);
				if (newRowKeys.size() > 0) {
					editor.masterRows = DataUtil.queryWithProgress(editor.conn, editor.tableName, editor.columnDefs, editor.keyFields);
					editor.selectedKeys = newRowKeys;
					editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
					editor.fillMasterRows();
					editor.fillDetailRows();
					editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
							editor.selectedKeys);
					editor.fillSummaryRows();
				}
			} else if (toolItem.getText().equals("作廢") && editor.masterTable.getItemCount() > 0) {
				// Voiding and deleting are skipped when the master table is empty. Voiding reloads
				// only the detail fields for the unchanged selectedKeys and requeries neither the
				// master table nor the summary table.
				if (DataUtil.voidCheckedRows(editor.window, editor.conn, editor.tableName, editor.columnDefs, editor.masterTable)) {
					editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
					editor.fillDetailRows();
				}
			} else if (toolItem.getText().equals("刪除") && editor.masterTable.getItemCount() > 0) {
				if (DataUtil.deleteCheckedRows(editor.window, editor.conn, editor.tableName, editor.columnDefs, editor.masterTable,
						editor.lookupTableName)) {
					editor.masterRows = DataUtil.queryWithProgress(editor.conn, editor.tableName, editor.columnDefs, editor.keyFields);
					// Steps the selection back one row after a delete; when the first row was
					// selected it is held at 0.
					editor.selectedRow--;
					if (editor.selectedRow < 0)
						editor.selectedRow = 0;
					editor.selectedKeys = DataUtil.tableRowValues(editor.columnDefs, editor.masterTable, editor.selectedRow);
					editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
					editor.fillMasterRows();
					editor.fillDetailRows();
					editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
							editor.selectedKeys);
					editor.fillSummaryRows();
					return;
				}
			} else if (toolItem.getText().equals("轉檔")) {
				// The export runs only on a Yes answer, and any other answer does nothing.
				MessageBox msgBox = new MessageBox(editor.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				msgBox.setText("");
				msgBox.setMessage("是否要將資料庫檔案轉成excel(.xls)格式  ?");
				int answer = msgBox.open();
				if (answer == SWT.YES)
					ExcelExporter2.exportTable(editor.window, editor.conn, editor.tableName, editor.lookupTableName, editor.columnDefs,
							editor.lookupDefs, editor.masterTable, title);
			} else if (toolItem.getText().equals("離開"))
				editor.window.close();
		}
	}
}
