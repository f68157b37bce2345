/*
 * Looks for the first row of owner.table whose fifth column equals the typed text. On a match it
 * scrolls to and selects that row, records columns 0, 2 and 3 as the owner's selection, then
 * reloads and redraws the detail rows through queryDetail; otherwise it shows an error box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/* 執行搜尋：依票據號碼找出清單中的紀錄並顯示其明細 */
final class SearchSelectionListener2 extends SelectionAdapter {
	private BankDetailWindow owner;
	private final Text searchText;

	SearchSelectionListener2(BankDetailWindow owner, Text searchText) {
		this.owner = owner;
		this.searchText = searchText;
	}

	public final void widgetSelected(SelectionEvent event) {
		owner.table.setFocus();
		String checkId = searchText.getText();
		for (int i = 0; i < owner.table.getItemCount(); i++) {
			TableItem item = owner.table.getItem(i);
			// The comparison is exact and untrimmed, so extra spaces in the search text prevent a
			// match.
			if (item.getText(4).equals(checkId)) {
				owner.selectedIndex = i;
				owner.table.setTopIndex(i);
				owner.table.setSelection(i);
				owner.selectedId = item.getText(0);
				owner.selectedDate = item.getText(2);
				owner.selectedSeq = item.getText(3);
				owner.details = owner.queryDetail();
				owner.refreshDetailTable();
				return;
			}
		}
		MessageBox box = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
		box.setText("");
		box.setMessage("沒有符合資料!!");
		box.open();
	}
}
