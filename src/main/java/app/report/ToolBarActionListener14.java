/*
 * Runs the detail query window's toolbar commands, picked by the clicked item's text. Every
 * labelled toolbar is disabled for the duration and re-enabled before each exit path, except when
 * the window is closed. Refresh, paging and jump commands work on owner.table directly, while
 * delete, clear-and-rebuild and shift correction first start a SyncTask and continue only when
 * Bootstrap.settings.noteBuffer is non-empty. Month switching reads a period from a dialog, points
 * DetailQueryWindow.tableName at that month's table, rebuilds owner.whereClause and reloads. All
 * dialog answers are read from Bootstrap.queryResults.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarActionListener14 extends SelectionAdapter {

	private final ToolBar[] toolBars;
	private final String[] labels;
	private final ToolItem item;
	/**
	 * Condition rows supplied by the caller, separate from owner.rows. In month switching, entry
	 * [0] of row i is parsed as an index into owner.columnDefs.
	 */
	private final Vector rows;
	private DetailQueryWindow owner;

	ToolBarActionListener14(DetailQueryWindow g, ToolBar[] toolBars, String[] labels, ToolItem item, Vector rows) {
		this.owner = g;
		this.toolBars = toolBars;
		this.labels = labels;
		this.item = item;
		this.rows = rows;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < this.toolBars.length; i++) {
			if (this.labels[i].length() > 0) {
				this.toolBars[i].setEnabled(false);
			}
		}

		if (item.getText().equals("整理")) {
			this.owner.rows = this.owner.loadRows();
			this.owner.refreshTable();
		} else if (item.getText().equals("上頁")) {
			// Page up overlaps one row: a top of 40 with rowsPerPage 15 gives 26, floored at 0.
			// Page down from the same top gives 54, capped at the last item index.
			int n = this.owner.table.getTopIndex() - this.owner.rowsPerPage + 1;
			if (n <= 0) {
				n = 0;
			}
			this.owner.table.setTopIndex(n);
			this.owner.table.setSelection(n);
		} else if (item.getText().equals("下頁")) {
			int n = this.owner.table.getTopIndex() + this.owner.rowsPerPage - 1;
			if (n >= this.owner.table.getItemCount()) {
				n = this.owner.table.getItemCount() - 1;
			}
			this.owner.table.setTopIndex(n);
			this.owner.table.setSelection(n);
		} else if (item.getText().equals("最前端")) {
			this.owner.table.setTopIndex(0);
			this.owner.table.setSelection(0);
		} else if (item.getText().equals("最末端")) {
			this.owner.table.setTopIndex(this.owner.table.getItemCount() - 1);
			this.owner.table.setSelection(this.owner.table.getItemCount() - 1);
		} else if (item.getText().equals("刪除")) {
			Vector selected = new Vector();
			String name = "";
			boolean locked = false;
			// Each checked row contributes columns 0 to 3 as its key and to the log text. The
			// first row whose column 0 shift is locked shows a message and cancels the whole
			// delete, including rows already collected.
			for (int i = 0; i < this.owner.table.getItemCount(); i++) {
				if (this.owner.table.getItems()[i].getChecked()) {
					String col0 = this.owner.table.getItems()[i].getText(0);
					String col1 = this.owner.table.getItems()[i].getText(1);
					String col2 = this.owner.table.getItems()[i].getText(2);
					String col3 = this.owner.table.getItems()[i].getText(3);
					selected.addElement(new String[] { col0, col1, col2, col3 });
					name = String.valueOf(name) + col0 + " " + col1 + " " + col2 + " " + col3;
					if (DbUtil.checkShiftLock(col0)) {
						MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("");
						messageBox.setMessage("班別 : " + col0 + " 已被鎖定\n\n不得編輯!!");
						messageBox.open();
						locked = true;
						break;
					}
				}
			}
			if (locked) {
				for (int i = 0; i < this.toolBars.length; i++) {
					if (this.labels[i].length() > 0) {
						this.toolBars[i].setEnabled(true);
					}
				}

				return;
			}
			if (selected.size() > 0) {
				new Thread(new SyncTask(this.owner.shell, true)).start();
				// An empty noteBuffer after SyncTask ends the command without a message. The
				// toolbars are re-enabled first because this return skips the loop at the end.
				if (Bootstrap.settings.noteBuffer.length() == 0) {
					for (int i = 0; i < this.toolBars.length; i++) {
						if (this.labels[i].length() > 0) {
							this.toolBars[i].setEnabled(true);
						}
					}

					return;
				}
				MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText("");
				messageBox.setMessage("確認要刪除共 " + selected.size() + " 筆資料嗎 ?\n");
				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// deleteRows is static and receives the four-column keys; only a successful
					// delete is logged and reloads the rows.
					boolean ret = DetailQueryWindow.deleteRows(selected);
					messageBox = new MessageBox(this.owner.shell, ret ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("刪除資料結果 : " + (ret ? "完成" : "失敗"));
					messageBox.open();
					if (ret) {
						DbUtil.logMessage("刪除油槍累計錶 " + name);
						this.owner.rows = this.owner.loadRows();
						this.owner.refreshTable();
					}
				}
			} else {
				MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選資料!!");
				messageBox.open();
			}
		} else if (item.getText().equals("清除重建")) {
			new Thread(new SyncTask(this.owner.shell, true)).start();
			// The toolbars are re-enabled before this return.
			if (Bootstrap.settings.noteBuffer.length() == 0) {
				for (int i = 0; i < this.toolBars.length; i++) {
					if (this.labels[i].length() > 0) {
						this.toolBars[i].setEnabled(true);
					}
				}
				return;
			}
			MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messageBox.setText("");
			messageBox.setMessage("是否確定要執行清除重建資料 ?\n\n(由網路主機自動重建)");
			int rc = messageBox.open();
			if (rc == SWT.YES) {
				DetailQueryWindow.clearTable();
				this.owner.rows = this.owner.loadRows();
				this.owner.refreshTable();
			}
		} else if (item.getText().equals("校正班別")) {
			new Thread(new SyncTask(this.owner.shell, true)).start();
			if (Bootstrap.settings.noteBuffer.length() == 0) {
				for (int i = 0; i < this.toolBars.length; i++) {
					if (this.labels[i].length() > 0) {
						this.toolBars[i].setEnabled(true);
					}
				}
				return;
			}

			new Thread(new ShiftInputDialog()).start();
			String value = Bootstrap.queryResults.code;
			// Only a nine-character code from ShiftInputDialog is acted on; any other length ends
			// the command without a message.
			if (value.length() == 9) {
				MessageBox messageBox = new MessageBox(this.owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText("");
				messageBox.setMessage("是否確定要執行校正油槍班別 (" + value + ") ?\n\n");
				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// runWithProgress leaves the number of corrected rows in owner.progress, which
					// decides whether the table is reloaded.
					this.owner.runWithProgress(value);
					messageBox = new MessageBox(this.owner.shell, SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage("校正油槍班別 (" + value + ") 共 " + this.owner.progress + " 筆\n\n");
					messageBox.open();
					if (this.owner.progress > 0) {
						this.owner.rows = this.owner.loadRows();
						this.owner.refreshTable();
					}
				}
			}
		} else if (item.getText().equals("切換月份")) {
			new Thread(new YearMonthDialog(this.owner.shell, "")).start();
			// The period must be five characters: the first three plus 1911 give the Gregorian
			// year, and the last two give the month.
			if (Bootstrap.queryResults.beginValue.length() == 5) {
				this.owner.period = Bootstrap.queryResults.beginValue;
				DetailQueryWindow.tableName = DbHelper.ensureDetailTable(this.owner.period);
				int year = Integer.valueOf(this.owner.period.substring(0, 3)).intValue() + 1911;
				String monthDay = this.owner.period.substring(3);
				// beginDate is the last day of the chosen month, built as year/month/daysInMonth.
				// If it compares later than DataUtil.getDate(), it is replaced by that value.
				String beginDate = String.valueOf(year) + "/" + monthDay + "/"
						+ DataUtil.daysInMonth(this.owner.period);
				if (beginDate.compareTo(DataUtil.getDate()) > 0) {
					beginDate = DataUtil.getDate();
				}
				// The range covers suffixes _1 to _6 of that single converted date.
				String startDate = String.valueOf(DataUtil.toRocDate(beginDate)) + "_1";
				String endDate = String.valueOf(DataUtil.toRocDate(beginDate)) + "_6";
				Bootstrap.queryResults.clearRows();
				// Only the first of the five condition rows is marked "Y", so the clause below
				// uses just the column picked by this.rows entry 0.
				Bootstrap.queryResults.addRow(new String[] { "Y", startDate, endDate });
				Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
				Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
				Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
				Bootstrap.queryResults.addRow(new String[] { "N", "", "" });
				Vector cfgs = Bootstrap.queryResults.rows;
				String where = "";
				// Each "Y" row appends "(col>='start' and col<='end') and ". With one row, cutting
				// the last four characters leaves "(C>='D_1' and C<='D_6') ", and an empty string
				// stays empty.
				for (int i = 0; i < cfgs.size(); i++) {
					if (((String[]) cfgs.get(i))[0].equals("Y")) {
						int k = Integer.valueOf(((String[]) this.rows.get(i))[0]).intValue();
						String col = ((String[]) this.owner.columnDefs.get(k))[1];
						where = String.valueOf(where) + "(" + col + ">='" + ((String[]) cfgs.get(i))[1] + "' and "
								+ col + "<='" + ((String[]) cfgs.get(i))[2] + "') and ";
					}
				}
				// drop the trailing "and "
				this.owner.whereClause = where.length() < 4 ? "" : where.substring(0, where.length() - 4);
				this.owner.rows = this.owner.loadRows();
				this.owner.refreshTable();
			}
		} else if (item.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(this.owner.shell, this.owner.table);
		} else if (item.getText().equals("離開")) {
			this.owner.shell.close();
			return;
		}
		for (int i = 0; i < this.toolBars.length; i++) {
			if (this.labels[i].length() > 0) {
				this.toolBars[i].setEnabled(true);
			}
		}
	}
}
