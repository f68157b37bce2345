/*
 * Runs the action of a customer-table toolbar button, chosen by matching the clicked item's label
 * against five fixed labels: pack columns, add a row, delete one checked row, export the table to
 * an XLS file, or close the window. While an action runs, every toolbar whose action string is
 * non-empty is disabled, and each is re-enabled afterwards. Changes go through the window's
 * insertRow or deleteRow, followed by loadRowsWithDialog and refreshTable.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionListener3 extends SelectionAdapter {
	private CustomerTableWindow window;
	private final ToolBar[] toolbars;
	private final String[] toolBarActions;
	private final ToolItem item;
	private final String title;

	ToolBarSelectionListener3(CustomerTableWindow owner, ToolBar[] toolbars,
			String[] toolBarActions, ToolItem item, String title) {
		this.window = owner;
		this.toolbars = toolbars;
		this.toolBarActions = toolBarActions;
		this.item = item;
		this.title = title;
	}

	public final void widgetSelected(SelectionEvent e) {
		// toolbars and toolBarActions are indexed together, so toolBarActions must be at least as
		// long as toolbars.
		for (int i = 0; i < this.toolbars.length; i++) {
			if (this.toolBarActions[i].length() > 0) {
				this.toolbars[i].setEnabled(false);
			}
		}

		if (this.item.getText().equals("整理")) {
			this.window.packColumns(this.window.table);
		} else if (this.item.getText().equals("新增")) {
			Vector filterArray = new Vector();

			String[] filter1 = { "客戶編號", "10", "", "customer" };

			filterArray.addElement(filter1);

			String[] filter2 = { "公里數", "1", "YNyn", "cust_mile", "N" };
			filterArray.addElement(filter2);

			// The labels are cleared before the dialog starts, and the check below reads
			// labelsSelected and labels from the same shared queryResults.
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(this.window.shell, this.window.tableName,
					filterArray)).start();

			if (Bootstrap.queryResults.labelsSelected) {
				Vector results = Bootstrap.queryResults.labels;
				boolean okFlag = true;
				// Any empty entry rejects the whole input. Otherwise index 0 is used as the client
				// id and index 1 as the mileage.
				for (int k = 0; k < results.size(); k++) {
					if (((String) results.get(k)).length() == 0) {
						okFlag = false;
						break;
					}
				}
				if (okFlag) {
					String clientId = (String) results.get(0);
					String mile = (String) results.get(1);

					boolean insertOk = this.window.insertRow(clientId, mile);
					if (insertOk) {
						// The new client id becomes the window's footer before the rows are
						// reloaded.
						this.window.footer = clientId;
						this.window.rows = this.window.loadRowsWithDialog();
						this.window.refreshTable();
					} else {
						MessageBox box = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);

						box.setText("提示訊息");
						box.setMessage("新增失敗\n");
						box.open();
					}
				} else {
					MessageBox box = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);

					box.setText("提示訊息");
					box.setMessage("輸入資料不完整\n");
					box.open();
				}
			}

		} else if ((this.item.getText().equals("刪除"))
				&& (this.window.table.getItemCount() > 0)) {
			String selectedRows = "";

			int selectedRowCount = 0;

			// Every row is scanned, and selectedRows ends up holding the first-column text of the
			// last checked row. Only a count of exactly 1 leads to deletion; if rows A and C are
			// checked, the count is 2 and the error box is shown.
			for (int i = 0; i < this.window.table.getItemCount(); i++) {
				if (this.window.table.getItems()[i].getChecked()) {
					selectedRowCount++;
					selectedRows = this.window.table.getItems()[i].getText(0);
				}

			}

			if (selectedRowCount == 1) {
				new Thread(new SyncTask(this.window.shell, true)).start();
				// Deletion is offered only when Bootstrap.settings.noteBuffer is non-empty;
				// otherwise no box is shown.
				if (Bootstrap.settings.noteBuffer.length() > 0) {
					MessageBox box = new MessageBox(this.window.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);

					box.setText("");
					box.setMessage("是否刪除所勾選的資料?\n\n 編號 " + selectedRows
							+ "\n");
					int answer = box.open();
					if (answer == SWT.YES) {
						boolean deleteOk = this.window.deleteRow(selectedRows);
						// The result box shows an information icon on success, and an error icon
						// with an OK button on failure.
						MessageBox box2 = new MessageBox(this.window.shell,
								deleteOk ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));

						box2.setText("");
						box2.setMessage("刪除 編號 " + selectedRows + " : "
								+ (deleteOk ? "成功" : "失敗"));
						box2.open();
						// Only a successful delete is logged and followed by a reload.
						if (deleteOk) {
							DbUtil.logMessage(this.title + " 刪除 編號 = "
									+ selectedRows);
							this.window.rows = this.window.loadRowsWithDialog();
							this.window.refreshTable();
						}

					}

				}

			} else if (selectedRowCount >= 2) {
				MessageBox box = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);

				box.setText("");
				box.setMessage("勾選的資料超過兩筆以上!!");
				box.open();
			} else {
				MessageBox box = new MessageBox(this.window.shell, SWT.ICON_ERROR | SWT.OK);

				box.setText("");
				box.setMessage("沒有符合勾選的資料!!");
				box.open();
			}
		} else if (this.item.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(this.window.shell,
					this.window.table);
		} else if (this.item.getText().equals("離開")) {
			// Returning here skips the re-enable loop, because the shell is closing.
			this.window.shell.close();
			return;
		}
		for (int i = 0; i < this.toolbars.length; i++)
			if (this.toolBarActions[i].length() > 0)
				this.toolbars[i].setEnabled(true);
	}
}
