/*
 * Runs the toolbar action matching the clicked item's caption: refresh, paging through the
 * window's table, clearing or voiding marked rows after confirmation, or closing. Every action
 * except closing ends by returning focus to the invoice field.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarSelectionListener6 extends SelectionAdapter {

	private VoidWindow window;
	private final ToolItem toolItem;

	ToolbarSelectionListener6(VoidWindow window, ToolItem toolItem) {
		this.window = window;
		this.toolItem = toolItem;
	}

	public final void widgetSelected(SelectionEvent e) {

		if (toolItem.getText().equals("整理")) {
			window.refresh();
		} else if (toolItem.getText().equals("上頁")) {
			int rows = window.table.getTopIndex();
			// Page up moves the top row back by one less than a page; e.g. top 30 with 20 rows per
			// page gives 11, and results below 0 become 0.
			window.pageIndex = rows - window.rowsPerPage + 1;
			if (window.pageIndex <= 0) {
				window.pageIndex = 0;
			}
			window.table.setTopIndex(window.pageIndex);
			window.table.setSelection(window.pageIndex);

		} else if (toolItem.getText().equals("下頁")) {
			int rows = window.table.getTopIndex();
			// Page down moves forward by one less than a page, capped at the last row index.
			window.pageIndex = rows + window.rowsPerPage - 1;
			if (window.pageIndex >= window.table.getItemCount()) {
				window.pageIndex = window.table.getItemCount() - 1;
			}
			window.table.setTopIndex(window.pageIndex);
			window.table.setSelection(window.pageIndex);

		} else if (toolItem.getText().equals("最前端")) {
			window.pageIndex = 0;
			window.table.setTopIndex(window.pageIndex);
			window.table.setSelection(window.pageIndex);
		} else if (toolItem.getText().equals("最末端")) {
			if (window.table.getItemCount() - 1 < 0) {
				window.pageIndex = 0;
			} else {
				window.pageIndex = window.table.getItemCount() - 1;
			}
			window.table.setTopIndex(window.pageIndex);
			window.table.setSelection(window.pageIndex);

		}

		else if (toolItem.getText().equals("清除點選")) {

			MessageBox confirmDialog = new MessageBox(window.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			confirmDialog.setText("");
			confirmDialog.setMessage("是否確定要清除點選資料?");
			int answer = confirmDialog.open();
			if (answer == SWT.YES) {

				@SuppressWarnings("rawtypes")
				Vector rows = new Vector();
				for (int i = 0; i < window.table.getItemCount(); i++) {
					// Keeps only rows that are unchecked and have an empty seventh column, copying
					// their first seven columns; checked or filled rows drop out of window.rows
					// before the refresh.
					if (window.table.getItems()[i].getChecked() == false && window.table.getItems()[i].getText(6).length() == 0) {
						rows.addElement(new String[] {
								window.table.getItems()[i].getText(0), window.table.getItems()[i].getText(1), window.table.getItems()[i].getText(2), window.table.getItems()[i].getText(3),
								window.table.getItems()[i].getText(4), window.table.getItems()[i].getText(5), window.table.getItems()[i].getText(6) });
					}
				}

				window.rows = rows;
				window.refresh();
			}

		}

		else if (toolItem.getText().equals("執行註銷")) {

			MessageBox confirmDialog = new MessageBox(window.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			confirmDialog.setText("");
			confirmDialog.setMessage("是否確定要執行發票註銷 ?");
			int answer = confirmDialog.open();
			if (answer == SWT.YES) {

				// The returned count is shown to the user, then the row list is emptied so the
				// refresh shows no rows.
				int affected = window.voidMarkedInvoices();
				MessageBox dialog1 = new MessageBox(window.shell, SWT.OK | SWT.ICON_INFORMATION);
				dialog1.setText("");
				dialog1.setMessage("發票註銷張數 " + affected + " 張");
				dialog1.open();

				window.rows = new Vector();
				window.refresh();
			}

		}

		else if (toolItem.getText().equals("離開")) {
			// Returns at once, because the shell, and with it the invoice field, is being closed.
			window.shell.close();
			return;
		}

		window.invoiceField.setFocus();

	}

}
