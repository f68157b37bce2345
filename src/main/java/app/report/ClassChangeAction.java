package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ClassChangeAction extends SelectionAdapter {
	private final String text;
	private InvoiceEditorWindow panel;

	ClassChangeAction(InvoiceEditorWindow panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	/**
	 * Collects column-0 text of every checked row; with nothing checked it shows an error and
	 * stops before asking for a shift.
	 */
	public final void widgetSelected(SelectionEvent se) {
		Vector v = new Vector();
		for (int i = 0; i < panel.table.getItemCount(); i++) {
			if (panel.table.getItems()[i].getChecked())
				v.addElement(panel.table.getItems()[i].getText(0));
		}

		if (v.size() == 0) {
			MessageBox mb = new MessageBox(panel.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("");
			mb.setMessage("沒有勾選的資料!!");
			mb.open();
			return;
		}

		String s = "";
		(new Thread(new ShiftInputDialog("班別"))).start();
		String code;
		// The shift is taken only when the stored code is 9 characters and passes
		// DataUtil.isValidDate; otherwise s stays empty.
		if ((code = Bootstrap.queryResults.code).length() == 9 && DataUtil.isValidDate(code))
			s = code;

		// An empty shift means the input was cancelled or not valid, so nothing is changed.
		if (s.length() == 0)
			return;

		MessageBox me = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
		me.setText("");
		me.setMessage("是否確認更改班別為 " + s + " ?\n\n 共 " + v.size() + " 筆\n\n");

		if (me.open() == SWT.YES) {
			// Every collected row gets the same shift in one call; the result box reports success
			// or failure for the whole batch.
			boolean ok = panel.updateInvoiceShift(v, s);
			MessageBox mb2 = new MessageBox(panel.shell, ok ? SWT.ICON_INFORMATION : SWT.ICON_ERROR | SWT.OK);
			mb2.setText("");
			mb2.setMessage("更改班別" + s + " 共 " + v.size() + " 筆  結果 : " + (ok ? "完成" : "失敗"));
			mb2.open();
		}

	}
}
