/*
 * Joins the first-column text of every checked table row with "|", in row order, then writes the
 * result into the chosen cell of the text grid and closes the dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class ConfirmListener10 extends SelectionAdapter {
	private MultiSelectDialog4 dialog;
	private final Text[][] cells;
	private final int row;
	private final int column;

	ConfirmListener10(MultiSelectDialog4 dialog, Text[][] cells, int row, int column) {
		this.dialog = dialog;
		this.cells = cells;
		this.row = row;
		this.column = column;
	}

	public final void widgetSelected(SelectionEvent event) {
		String selected = "";
		for (int i = 0; i < dialog.table.getItemCount(); i++) {
			if (dialog.table.getItems()[i].getChecked()) {
				selected = String.valueOf(selected) + dialog.table.getItems()[i].getText(0) + "|";
			}
		}
		// Each checked entry adds a trailing "|", so the last one is removed. With rows "A" and
		// "C" checked, the loop builds "A|C|" and the cell gets "A|C". With nothing checked, the
		// cell is cleared.
		if (selected.endsWith("|")) {
			selected = selected.substring(0, selected.length() - 1);
		}
		cells[this.row][this.column].setText(selected);
		dialog.shell.close();
	}
}
