/*
 * Runs a fixed series of DbHelper transfer calls when the button is pressed, choosing each call by
 * a row's position in the table and writing the outcome into that row. A row whose column 1 reads
 * "是" runs its call and gets "成功" or "失敗" in column 2 from the returned boolean. Every other row
 * gets "跳過". The four name strings given to the constructor go unchanged to every call.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;

final class BatchCheckListener extends SelectionAdapter {
	private final Table table;
	private final String nameOne;
	private final String nameTwo;
	private final String nameThree;
	private final String nameFour;
	private final Button runButton;

	BatchCheckListener(Table table, String one, String two, String three, String four, Button button) {
		this.table = table;
		nameOne = one;
		nameTwo = two;
		nameThree = three;
		nameFour = four;
		runButton = button;
	}

	public final void widgetSelected(final SelectionEvent event) {
		for (int i = 0; i < table.getItems().length; i++) {
			final String selection = table.getItems()[i].getText(1);
			if (selection.equals("是")) {
				// Row position alone picks the DbHelper method, so rows 0 to 5 map to six
				// different transfers and reordering the rows changes which transfer runs. A row
				// past index 5 marked "是" runs nothing, and its column 2 keeps its old text.
				if (i == 0) {
					final boolean succeeded = DbHelper.canTransferGunTotal(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				} else if (i == 1) {
					final boolean succeeded = DbHelper.canTransferTran(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				} else if (i == 2) {
					final boolean succeeded = DbHelper.canTransferTranDetl(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				} else if (i == 3) {
					// Rows 3 to 5 show the call result the same way as the rows above.
					final boolean succeeded = DbHelper.canTransferGunDetail(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				} else if (i == 4) {
					final boolean succeeded = DbHelper.canTransferTranMaster(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				} else if (i == 5) {
					final boolean succeeded = DbHelper.canTransferTranDetail(table.getShell(), nameOne, nameTwo, nameThree, nameFour);
					table.getItems()[i].setText(2, succeeded ? "成功" : "失敗");
				}
			} else {
				table.getItems()[i].setText(2, "跳過");
				continue;
			}
		}
		// The log line names only the first two strings, joined with " => ".
		DbUtil.logMessage((new StringBuilder("快速修正3S交錯班別 : ")).append(nameOne).append(" => ").append(nameTwo)
				.toString());
		// The button is disabled only after every row and the log line are done, so it starts the
		// batch once. Nothing here enables it again.
		runButton.setEnabled(false);
	}
}
