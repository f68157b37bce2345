/*
 * Follows the same two-pass flow as the amount fix, but on the quantity columns. It counts the
 * checked rows and shows an error if there are none. It then rewrites each checked row whose
 * column 8 is negative, repacks the columns and reports the count.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 補正數量按鈕
 */
final class QuantityFixListener extends SelectionAdapter {

	private final Table table;

	QuantityFixListener(FixReportWindow f, Table t) {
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
				// Cells are parsed as doubles and rounded to 3 places by DataUtil.roundTo. Empty
				// cells count as 0.
				double bigunit = values[6].length() > 0 ? DataUtil.roundTo(
						Double.valueOf(values[6]), 3) : 0;
				double princ_vol = values[7].length() > 0 ? DataUtil.roundTo(
						Double.valueOf(values[7]), 3) : 0;
				double rptcover_vol = values[8].length() > 0 ? DataUtil
						.roundTo(Double.valueOf(values[8]), 3) : 0;
				// Example: column 7 = 12.5, column 6 = 1000010 and a negative column 8 give 12.5 +
				// 1000000 - 1000010 = 2.5. That value goes to column 8, with "1000000" in column
				// 10. Results of 0 or less leave the row unchanged.
				if (rptcover_vol < 0
						&& (princ_vol + 1000000 - bigunit) > 0) {
					// The sum is rounded again so that floating-point residue does not reach the
					// cell text.
					table.getItems()[k].setText(8, DataUtil.roundTo((princ_vol + 1000000 - bigunit),3) + "");
					table.getItems()[k].setText(10, "1000000");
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
		msg.setMessage("修正補正數量共 " + goodreg + " 筆");
		msg.open();
	}
}
