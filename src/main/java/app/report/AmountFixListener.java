/*
 * Adjusts checked table rows whose amount result came up negative. A first pass counts the checked
 * rows and shows an error box if there are none. A second pass rewrites each qualifying row in
 * place. Columns are then repacked, and a box reports how many rows changed. The message boxes use
 * the shared static FixReportWindow.window as their parent.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 補正金額按鈕
 */
final class AmountFixListener extends SelectionAdapter {

	private final Table table;

	AmountFixListener(FixReportWindow f, Table t) {
		super();
		table = t;
	}

	public final void widgetSelected(SelectionEvent event) {
		MessageBox msg;
		int num = 0;
		for (int k = 0; k < table.getItems().length; k++) {
			if (table.getItems()[k].getChecked()) {
				num += 1;
			}
		}
		if (num == 0) {
			msg = new MessageBox(FixReportWindow.window, SWT.ICON_ERROR | SWT.OK);
			msg.setText("");
			msg.setMessage("無勾選資料!!");
			msg.open();
			return;
		}

		int goodreg = 0;
		for (int k = 0; k < table.getItems().length; k++) {
			if (table.getItems()[k].getChecked()) {
				String[] values = new String[table.getColumnCount()];
				for (int i = 0; i < table.getColumnCount(); i++) {
					values[i] = table.getItems()[k].getText(i);
				}
				// Empty cells count as 0. Any other text must parse as an integer, or
				// Integer.valueOf throws NumberFormatException.
				int bigunit = values[3].length() > 0 ? Integer
						.valueOf(values[3]) : 0;
				int princ_vol = values[4].length() > 0 ? Integer
						.valueOf(values[4]) : 0;
				int rptcover_vol = values[5].length() > 0 ? Integer
						.valueOf(values[5]) : 0;
				// Example: column 4 = 500, column 3 = 100000200 and a negative column 5 give 500 +
				// 100000000 - 100000200 = 300, so column 5 becomes "300" and column 9 becomes
				// "100000000". A result of 0 or less leaves the row untouched and uncounted.
				if (rptcover_vol < 0 && (princ_vol + 100000000 - bigunit) > 0) {
					table.getItems()[k].setText(5,
							(princ_vol + 100000000 - bigunit) + "");
					table.getItems()[k].setText(9, "100000000");
					goodreg += 1;
				}
			}
		}
		for (TableColumn c : table.getColumns()) {
			c.pack();
		}
		msg = new MessageBox(FixReportWindow.window,
				goodreg == 0 ? SWT.ICON_ERROR : SWT.ICON_INFORMATION
						| SWT.OK);
		msg.setText("");
		msg.setMessage("修正補正金額共 " + goodreg + " 筆");
		msg.open();
	}
}
