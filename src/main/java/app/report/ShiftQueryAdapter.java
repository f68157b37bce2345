/*
 * Fetches rows from DbHelper.getTransactionRows for the date in the input field and a shift range
 * entered in a ConditionInputDialog. The user picks one row with MessageBox2.selectRow, and its
 * shift becomes current. Both tables then reload, and a PosForm opens for that row.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import app.dialog.MessageBox2;

final class ShiftQueryAdapter extends SelectionAdapter {
	private ShiftReportWindow2 window;
	private final Text inputField;
	ShiftQueryAdapter(ShiftReportWindow2 window, final Text inputField) {
		this.window = window;
		this.inputField = inputField;
	}
	@Override
	public final void widgetSelected(SelectionEvent e) {
		if (inputField.getText().length() == 0) {
			return;
		}
		String shiftDate = inputField.getText();
		Bootstrap.queryResults.clearLabels();
		Vector<String[]> pp = new Vector<String[]>();
		// Start and end shift conditions, both limited to digits and underscore and defaulting to
		// the current shift.
		pp.addElement(new String[]{"起始班別", "9", "0123456789_","shift", window.shift});
		pp.addElement(new String[]{"結束班別", "9", "0123456789_","shift", window.shift});
		Thread t = new Thread(new ConditionInputDialog(window.mainShell, "", pp));
		t.start();
		if(Bootstrap.queryResults.labelsSelected) {
			Vector<String> items = Bootstrap.queryResults.labels;
			String shift1 = "";
			String shift2 = "";
			// Anything other than exactly two labels leaves both shifts empty, which the next
			// check rejects.
			if (items.size() == 2) {
				shift1 = (items.get(0));
				shift2 = items.get(1);
			}
			// compareTo is lexical, so with both strings nine characters long the end shift must
			// not sort before the start.
			if (shift1.length() == 9 && shift2.length() == 9 && shift2.compareTo(shift1) >= 0 &&
					 DataUtil.isValidDate(shift1) && DataUtil.isValidDate(shift2)
					 ) {
			} else {
				return;
			}
			Vector<String[]> tt = DbHelper.getTransactionRows(shift1, shift2, shiftDate);
			int cnt = tt.size();
			if (cnt == 0) {
				MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
						| SWT.OK);
				mb.setText("");
				mb.setMessage("沒有符合資料!!");
				mb.open();
				return;
			}
			String choice = MessageBox2.selectRow(
					window.mainShell, tt, "請選擇");
			if (choice.length() > 0) {
				// selectRow returns a 1-based row number as text, so "3" maps to tt.get(2); an
				// empty choice does nothing.
				int c = (Integer.valueOf(choice).intValue()) - 1;
				String[] row = tt.get(c);
				String ss = row[1];
				// Column 1 holds the shift, and it must itself be nine characters and pass
				// isValidDate.
				if(ss.length() ==9 && DataUtil.isValidDate(ss)) {
				} else {
					MessageBox mb = new MessageBox(window.mainShell, SWT.ICON_ERROR
							| SWT.OK);
					mb.setText("");
					mb.setMessage("班別 " + ss
							+ " 資料有誤 !!");
					mb.open();
					return;
				}
				window.shift = ss;
				int rows = window.table.getItemCount();
				boolean exist = false;
				for (int i = 0; i < rows; i++) {
					TableItem item = window.table.getItem(i);
					if (item.getText(0).equals(window.shift)) {
						exist = true;
						break;
					}
				}
				// A shift missing from the table narrows shiftFilter to just that shift, so
				// loadShifts brings it in.
				if (!exist) {
					window.shiftFilter = "(shift" + ">='" + window.shift + "' and " + "shift"
							+ "<='" + window.shift + "')";
				}
				window.shiftRows = window.loadShifts();
				window.summaryRows = window.loadSummary(false);
				window.refreshShiftTable();
				window.refreshSummaryTable();
				window.shiftLocked = DbUtil.checkShiftLock(window.shift);
				window.statusGroup.setText(window.shift + " 班報狀態 : " + (window.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + window.weather);
				// Columns 2 to 4 become the form name, prompt and trigger for PosForm.
				String formName = row[2];
				String formPrompt = row[3];
				String formTrigger = row[4];
				new Thread(new PosForm(window.mainShell, window.shift, "全部", formName, formPrompt, formTrigger, "", "")).start();
				if (ShiftReportWindow2.getFlagState()) {
					window.summaryRows = window.loadSummary(true);
					window.refreshSummaryTable();
					ShiftReportWindow2.setFlagState(false);
				}
			}
		}
	}
}
