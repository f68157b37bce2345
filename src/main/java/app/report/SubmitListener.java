/*
 * Each row is a String[] whose element 2 is the label, element 7 the required flag and element 9
 * the entered value, and it is matched to dialog.textFields by position. On success the form
 * closes with resultReady set.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

// Checks the required fields of the input form and stores the entered values in the shared query state
final class SubmitListener extends SelectionAdapter {
	private SimpleInputDialog dialog;
	private final Vector rows;

	SubmitListener(SimpleInputDialog dialog, Vector rows) {
		this.dialog = dialog;
		this.rows = rows;
	}

	public final void widgetSelected(SelectionEvent event) {
		boolean ok = true;
		String label = "";
		for (int i = 0; i < rows.size(); i++) {
			String row[] = (String[]) rows.get(i);
			label = row[2];
			// The flag is compared case-insensitively, so both "Y" and "y" make the field
			// required.
			boolean required = row[7].toLowerCase().equals("y");
			// The loop stops at the first empty required field, so the message below names that
			// row's label.
			if (required && dialog.textFields[i].getText().length() == 0) {
				ok = false;
				break;
			}
		}
		if (!ok) {
			MessageBox messageBox = new MessageBox(dialog.shell,
					SWT.ICON_ERROR|SWT.OK);
			messageBox.setText("提示訊息");
			messageBox.setMessage(label + " : 輸入資料不完整\n");
			messageBox.open();
		} else {
			QueryState queryState = Bootstrap.queryResults;
			queryState.resultRows = new Vector();
			for (int i = 0; i < rows.size(); i++) {
				String row[] = (String[]) rows.get(i);
				// The entered text is written into the row arrays themselves, so the caller's
				// vector sees it too, and those same arrays go into resultRows.
				row[9] = dialog.textFields[i].getText();
				queryState.resultRows.addElement(row);
			}
			queryState.resultReady = true;
			dialog.shell.close();
		}
	}
}
