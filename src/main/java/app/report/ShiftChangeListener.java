/*
 * Collects the shown records except the 合計 totals row, checks authorisation and asks for a target
 * shift with DateTimeDialog. After the user confirms the count, it calls owner.reassignShift; on
 * success it logs the change and reloads and redraws the records.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;

/* 快速更改資料班別：把目前顯示的交易移到另選的班別 */
final class ShiftChangeListener extends SelectionAdapter {
	private ShiftReport owner;

	ShiftChangeListener(ShiftReport owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		Vector list = new Vector();
		for (int i = 0; i < owner.records.size(); i++) {
			// The totals row is not a transaction, so it is kept out of the count and the
			// reassignment; if nothing else is shown, the action stops.
			if (!((String[]) owner.records.get(i))[0].equals("合計"))
				list.addElement(owner.records.get(i));
		}
		if (list.size() == 0)
			return;
		DbUtil.checkAuth(owner.shell);
		Point point = owner.shell.toDisplay(((Button) event.widget).getLocation());
		new Thread(new DateTimeDialog(point.x + 250, point.y, "shift", owner.shiftName)).start();
		String newShift = Bootstrap.dataCache.shiftValue;
		// A shift value must be nine characters, as in 1131212_1, and differ from the current
		// shift; anything else, an empty value included, ends the action.
		if (newShift.length() != 9 || newShift.equals(owner.shiftName))
			return;
		MessageBox box = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
		box.setText("");
		box.setMessage("是否將顯示的資料改為班別 " + newShift + " ?\n\n 共 " + list.size() + " 筆\n");
		if (box.open() != SWT.YES)
			return;
		// reassignShift returns a positive count on success and -9 when the target shift already
		// holds the same data; any other value is shown as a failure.
		int result = owner.reassignShift(newShift, list);
		box = new MessageBox(owner.shell, result > 0 ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
		box.setText("");
		box.setMessage("更改結果 : " + (result > 0 ? "成功" : result == -9 ? "該班別已有相同資料" : "失敗"));
		box.open();
		if (result > 0) {
			DbUtil.logMessage(owner.shell.getText() + " 更改班別 " + owner.shiftName + "=>" + newShift + " " + list.size() + " 筆");
			owner.records = owner.loadRecords();
			owner.refreshTable();
		}
	}
}
