/*
 * Applies a manual correction to exactly one checked row and rejects zero or several checked rows.
 * It opens ConditionInputDialog on a separate thread for two values and reads them back from the
 * shared Bootstrap.queryResults. It rewrites the row's amount or quantity columns only when the
 * corrected value stays positive, then repacks the columns without showing a summary box.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 單筆補正輸入按鈕
 */
final class SupplementApplyListener extends SelectionAdapter {

	private final Table table;

	SupplementApplyListener(FixReportWindow f, Table t) {
		super();
		table = t;
	}

	public final void widgetSelected(SelectionEvent event) {
		MessageBox msg;
		String[] values = new String[table.getColumnCount()];
		int num = 0;
		int row = -1;
		// values ends up holding the last checked row's text and row the first checked index. Both
		// refer to the same row, because more than one check is rejected below.
		for (int k = 0; k < table.getItems().length; k++) {
			if (table.getItems()[k].getChecked()) {
				for (int i = 0; i < table.getColumnCount(); i++) {
					values[i] = table.getItems()[k].getText(i);
				}
				row = row == -1 ? k : row;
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
		if (num > 1) {
			msg = new MessageBox(FixReportWindow.window, SWT.ICON_ERROR | SWT.OK);
			msg.setText("");
			msg.setMessage("勾選資料超過一筆以上");
			msg.open();
			return;
		}

		int supp_vol = 0;
		double supp_princ = 0;
		Bootstrap.queryResults.clearLabels();
		// 以下這段是詢問補正模式
		Vector userdataname = new Vector<String[]>();
		// The two prompts are read back by position: the first into supp_vol, the second into
		// supp_princ.
		userdataname.addElement(new String[] { "補正金額", "10", "-0123456789", "" });
		userdataname.addElement(new String[] { "補正數量", "10", "-0.123456789", "" });
		// The dialog title is built from the row's first two cells; for example, "3" and "2" give
		// "3島2槍".
		new Thread(new ConditionInputDialog(
				FixReportWindow.window, values[0] + "島"
						+ values[1] + "槍", userdataname)).start();
		if (!Bootstrap.queryResults.labelsSelected) {
			return;
		}
		// 驗收是否有填寫補正值
		QueryState q = Bootstrap.queryResults;
		// 補正金額和補正數量
		if (q.labels.size() == 2) {
			if (DataUtil.isDigits((String) q.labels.get(0))) {
				supp_vol = Integer.valueOf((String) q.labels.get(0));
			}
			if (DataUtil.isNumeric((String) q.labels.get(1))) {
				supp_princ = DataUtil.roundTo(Double.valueOf((String) q.labels.get(1)), 3);
			}
		}
		if (supp_vol != 0) {
			int bigunit = values[3].length() > 0 ? Integer.valueOf(values[3])
					: 0;
			int princ_vol = values[4].length() > 0 ? Integer
					.valueOf(values[4]) : 0;
			// Example: column 3 = 1000, column 4 = 200 and supp_vol = 900 give 200 + 900 - 1000 =
			// 100, so column 5 becomes "100" and column 9 becomes "900". A result of 0 or less
			// changes nothing.
			if ((princ_vol + supp_vol - bigunit) > 0) {
				table.getItems()[row].setText(5, (princ_vol + supp_vol - bigunit) + "");
				table.getItems()[row].setText(9, supp_vol + "");
			}
		}
		if (supp_princ != 0) {
			double bigunit = values[6].length() > 0 ? DataUtil.roundTo(
					Double.valueOf(values[6]), 3) : 0;
			double princ_vol = values[7].length() > 0 ? DataUtil.roundTo(
					Double.valueOf(values[7]), 3) : 0;
			// Applies the same rule to quantity columns 6 and 7, rounded to 3 places. The result
			// goes to column 8 and the entered value to column 10.
			if ((princ_vol + supp_princ - bigunit) > 0) {
				table.getItems()[row].setText(8, DataUtil.roundTo((princ_vol + supp_princ - bigunit),3) + "");
				table.getItems()[row].setText(10, supp_princ + "");
			}
		}
		for (TableColumn c : table.getColumns()) {
			c.pack();
		}
	}
}
