/*
 * Dispatches a toolbar button by its label text to one action on the editor: refreshing the record
 * list, paging or jumping through the main table, adding, voiding or deleting records, exporting
 * the table to an .xls file, or closing the window. The refresh, navigation, add and delete
 * branches share one order: set keyValues, re-query editRows, refill the edit table, re-query
 * detailRows, refill the detail table. Add, void and delete first start a CardReaderWindow thread
 * and stop when Bootstrap.settings.pendingPath is empty. The bounds fields are read only by the
 * refresh action.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionAdapter extends SelectionAdapter {
	private RecordEditor host;
	private final ToolItem button;
	/**
	 * When false, the refresh action repacks the window and resets it to the stored x, y, width
	 * and height.
	 */
	private final boolean restoreBounds;
	private final int boundsX;
	private final int boundsY;
	private final int boundsWidth;
	private final int boundsHeight;

	ToolbarActionAdapter(RecordEditor editor, ToolItem item, boolean restore, int x, int y, int width, int height) {
		this.host = editor;
		this.button = item;
		this.restoreBounds = restore;
		this.boundsX = x;
		this.boundsY = y;
		this.boundsWidth = width;
		this.boundsHeight = height;
	}

	public final void widgetSelected(SelectionEvent event) {
		int value;
		// Labels are compared exactly, so a button whose text matches none of these strings does
		// nothing when clicked.
		if (this.button.getText().equals("整理")) {
			// Rows are re-queried with the current keyColumns, and keyValues come from those rows
			// at selectedRow, so the same position stays current after the refresh.
			this.host.rows = DataUtil.queryWithProgress(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyColumns);
			this.host.keyValues = DataUtil.rowValuesAt(this.host.columnDefs,
					this.host.rows, this.host.selectedRow);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillMainTable();
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
			if (!this.restoreBounds) {
				this.host.window.pack();
				this.host.window.setBounds(this.boundsX, this.boundsY, this.boundsWidth,
						this.boundsHeight);
			}
		} else if (this.button.getText().equals("上頁")) {
			value = this.host.mainTable.getTopIndex();
			// One page up: the new row is topIndex minus mainPageSize plus one, floored at 0; e.g.
			// top 25 with page 20 gives 6, while top 5 gives -14 and becomes 0.
			this.host.selectedRow = value - this.host.mainPageSize + 1;
			if (this.host.selectedRow <= 0) {
				this.host.selectedRow = 0;
			}

			// The row is scrolled to the top and selected, then its values are read back from the
			// table to drive the edit and detail queries.
			this.host.mainTable.setTopIndex(this.host.selectedRow);
			this.host.mainTable.select(this.host.selectedRow);
			this.host.mainTable.setSelection(this.host.selectedRow);
			this.host.keyValues = DataUtil.tableRowValues(this.host.columnDefs,
					this.host.mainTable, this.host.selectedRow);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
		} else if (this.button.getText().equals("下頁")) {
			value = this.host.mainTable.getTopIndex();
			// One page down: topIndex plus mainPageSize minus one, capped at the last row; e.g.
			// top 0, page 20 and 15 rows give 19, capped to 14.
			this.host.selectedRow = value + this.host.mainPageSize - 1;
			if (this.host.selectedRow >= this.host.mainTable.getItemCount()) {
				this.host.selectedRow = this.host.mainTable.getItemCount() - 1;
			}

			this.host.mainTable.setTopIndex(this.host.selectedRow);
			this.host.mainTable.select(this.host.selectedRow);
			this.host.mainTable.setSelection(this.host.selectedRow);
			this.host.keyValues = DataUtil.tableRowValues(this.host.columnDefs,
					this.host.mainTable, this.host.selectedRow);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
		} else if (this.button.getText().equals("前端")) {
			this.host.selectedRow = 0;
			this.host.mainTable.setTopIndex(this.host.selectedRow);
			this.host.mainTable.select(this.host.selectedRow);
			this.host.mainTable.setSelection(this.host.selectedRow);
			this.host.keyValues = DataUtil.tableRowValues(this.host.columnDefs,
					this.host.mainTable, this.host.selectedRow);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
		} else if (this.button.getText().equals("末端")) {
			// An empty table would give -1, so the index is held at 0 instead.
			if (this.host.mainTable.getItemCount() - 1 < 0) {
				this.host.selectedRow = 0;
			} else {
				this.host.selectedRow = this.host.mainTable.getItemCount() - 1;
			}

			this.host.mainTable.setTopIndex(this.host.selectedRow);
			this.host.mainTable.select(this.host.selectedRow);
			this.host.mainTable.setSelection(this.host.selectedRow);
			this.host.keyValues = DataUtil.tableRowValues(this.host.columnDefs,
					this.host.mainTable, this.host.selectedRow);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
		} else {
			boolean done;
			if (this.button.getText().equals("新增")) {
				(new Thread(new CardReaderWindow(this.host.window))).start();
				SystemSettings settings;
				if ((settings = Bootstrap.settings).pendingPath.length() == 0) {
					return;
				}

				// The returned vector serves as the new keyValues; an empty one means there is
				// nothing to show.
				Vector added = DataUtil.insertRecords(this.host.window, this.host.conn,
						this.host.tableName, this.host.columnDefs);
				if (added.size() > 0) {
					// For this one table, the first two returned values are also passed to
					// DbHelper.rebuildSalaryDetails, so the vector needs at least two elements
					// here.
					if (this.host.tableName.equals("m_salary_pd")) {
						DbHelper.rebuildSalaryDetails((String) added.get(0), (String) added.get(1));
					}

					this.host.rows = DataUtil.queryWithProgress(this.host.conn, this.host.tableName,
							this.host.columnDefs, this.host.keyColumns);
					this.host.keyValues = added;
					this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
							this.host.columnDefs, this.host.keyValues);
					this.host.fillMainTable();
					this.host.fillEditTable();
					this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
							this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
					// After this refill, CellEditorBuilder gets the fixed cell 1, 2 while
					// RowEditorBuilder gets -1, -1 for the new record.
					this.host.fillDetailTable();
					(new Thread(new CellEditorBuilder(this.host, 1, 2))).start();
					(new Thread(new RowEditorBuilder(this.host, -1, -1))).start();
					this.host.setEditMode(false);
				}
			} else if (this.button.getText().equals("作廢") && this.host.mainTable.getItemCount() > 0) {
				(new Thread(new CardReaderWindow(this.host.window))).start();
				SystemSettings settings;
				if ((settings = Bootstrap.settings).pendingPath.length() == 0) {
					return;
				}

				// voidCheckedRows gets the whole main table; on success only editRows is
				// re-queried and the edit table refilled, while the main and detail tables are not
				// reloaded.
				done = DataUtil.voidCheckedRows(this.host.window,
						this.host.conn, this.host.tableName,
						this.host.columnDefs, this.host.mainTable);
				if (done) {
					this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
							this.host.columnDefs, this.host.keyValues);
					this.host.fillEditTable();
				}
			} else if (this.button.getText().equals("刪除") && this.host.mainTable.getItemCount() > 0) {
				(new Thread(new CardReaderWindow(this.host.window))).start();
				SystemSettings settings;
				if ((settings = Bootstrap.settings).pendingPath.length() == 0) {
					return;
				}

				// deleteCheckedRows also receives detailName; on success rows are re-queried
				// before selectedRow is moved.
				done = DataUtil.deleteCheckedRows(this.host.window, this.host.conn,
						this.host.tableName, this.host.columnDefs, this.host.mainTable,
						this.host.detailName);
				if (done) {
					this.host.rows = DataUtil.queryWithProgress(this.host.conn, this.host.tableName,
							this.host.columnDefs, this.host.keyColumns);
					// After a delete, the selection moves up one row. If the first row was
					// selected, the index is held at 0.
					--this.host.selectedRow;
					if (this.host.selectedRow < 0) {
						this.host.selectedRow = 0;
					}
					// keyValues are read from mainTable before fillMainTable runs on the
					// re-queried rows.
					this.host.keyValues = DataUtil.tableRowValues(this.host.columnDefs,
							this.host.mainTable, this.host.selectedRow);
					this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
							this.host.columnDefs, this.host.keyValues);
					this.host.fillMainTable();
					this.host.fillEditTable();
					this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
							this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
					this.host.fillDetailTable();
				}
			} else if (this.button.getText().equals("轉檔")) {
				MessageBox box;
				// 196 = question icon with yes/no buttons; 64 = yes
				(box = new MessageBox(this.host.window, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setText("");
				box.setMessage("是否要將資料庫檔案轉成excel(.xls)格式  ?");
				// The export runs only when the answer is yes; any other answer does nothing.
				if ((value = box.open()) == 64) {
					XlsExporter2.exportTableToXls(this.host.window, this.host.conn,
							this.host.tableName, this.host.columnDefs, this.host.mainTable);
				}
			} else if (this.button.getText().equals("離開")) {
				this.host.window.close();
			}
		}

	}
}
