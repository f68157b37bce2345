/*
 * Searches for the first row whose transaction-time cell (column 3) equals the typed text exactly.
 * It scrolls to that row and selects it, copies its shift, island, gun number and time into the
 * form, and reloads the detail table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

//搜尋：移到交易時間相符的第一筆並顯示其明細
final class FindItemListener extends SelectionAdapter {
	private TransactionReportWindow form;
	private final Text searchText;

	FindItemListener(TransactionReportWindow form, Text searchText) {
		this.form = form;
		this.searchText = searchText;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Focus moves to the table so that it, not the search box, holds focus while its row is
		// selected.
		form.table.setFocus();
		String tranTime = searchText.getText();
		for (int i = 0; i < form.table.getItemCount(); i++) {
			if (form.table.getItem(i).getText(3).equals(tranTime)) {
				form.table.setTopIndex(i);
				form.table.setSelection(i);
				// Columns 0 to 3 of the matched row are stored before the detail query runs.
				form.shift = form.table.getItems()[i].getText(0);
				form.island = form.table.getItems()[i].getText(1);
				form.gunNo = form.table.getItems()[i].getText(2);
				form.tranTime = form.table.getItems()[i].getText(3);
				form.detailRows = form.queryDetailRows();
				form.fillDetailTable();
				return;
			}
		}
		// This is reached only when no row matched; the selection and the details are left as they
		// were.
		MessageBox box = new MessageBox(form.window, SWT.ICON_ERROR | SWT.OK);
		box.setText("");
		box.setMessage("沒有符合資料!!");
		box.open();
	}
}
