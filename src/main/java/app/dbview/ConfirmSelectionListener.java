/*
 * Writes the user's choice from the owner's table into the target text field and closes the
 * owner's shell, either as one row's key or as every checked row joined by '|'.
 */
package app.dbview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ConfirmSelectionListener extends SelectionAdapter {
	private ComboTask owner;
	private final boolean singleSelect;
	private final Text targetText;

	ConfirmSelectionListener(ComboTask owner, boolean singleSelect, Text targetText) {
		this.owner = owner;
		this.singleSelect = singleSelect;
		this.targetText = targetText;
	}

	public final void widgetSelected(SelectionEvent event) {
		if (singleSelect) {
			int i = owner.table.getSelectionIndex();
			if (i < 0) {
				owner.shell.close();
				return;
			}
			String str;
			// Only the first column is read; text holding '=' is cut to the part before the first
			// '=', so 'A01=Main' yields 'A01'.
			if ((str = owner.table.getItems()[i].getText(0)).contains("=")) {
				String[] parts;
				str = (parts = str.split("="))[0];
			}
			targetText.setText(str);
			owner.shell.close();
			return;
		}
		String str = "";
		for (int j = 0; j < owner.table.getItemCount(); j++) {
			if (owner.table.getItems()[j].getChecked())
				str = str + owner.table.getItems()[j].getText(0) + "|";
		}
		// Each checked row adds 'value|' and the last '|' is stripped, so rows A and C give 'A|C'
		// and no checked rows give an empty string.
		if (str.endsWith("|"))
			str = str.substring(0, str.length() - 1);
		targetText.setText(str);
		owner.shell.close();
	}
}
