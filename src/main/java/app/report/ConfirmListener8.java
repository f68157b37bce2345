/*
 * Writes the checked rows of the multi-select dialog back into one text field as a "|"-joined
 * string, then closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ConfirmListener8 extends SelectionAdapter {
	private MultiSelectDialog dialog;
	private final Text[] fields;
	private final int fieldIndex;

	ConfirmListener8(MultiSelectDialog dialog, Text[] fields, int fieldIndex) {
		this.dialog = dialog;
		this.fields = fields;
		this.fieldIndex = fieldIndex;
	}

	public final void widgetSelected(final SelectionEvent event) {
		String selected = "";
		for (int i = 0; i < dialog.table.getItemCount(); i++)
			if (dialog.table.getItems()[i].getChecked())
				selected = (new StringBuilder(String.valueOf(selected))).append(dialog.table.getItems()[i].getText(0))
						.append("|").toString();

		// Each checked item adds a trailing "|", and the last one is dropped here: checking A and
		// C gives "A|C|", then "A|C". With nothing checked, the field is set to an empty string.
		if (selected.endsWith("|"))
			selected = selected.substring(0, selected.length() - 1);
		fields[fieldIndex].setText(selected);
		dialog.shell.close();
	}
}
