/*
 * Finishes an in-place cell edit begun by the click listener. Return writes the text into the
 * table item, repacks the column, saves the row and reloads the table; losing focus or pressing
 * Escape only disposes the editor.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener4 implements Listener {
	private CellClickListener5 owner;
	private final Text editor2;
	private final String oldText;
	private final TableItem item;
	private final int column;
	private final int row;

	CellEditListener4(CellClickListener5 owner, Text editor2, String oldText,
			TableItem item, int column, int row) {
		this.owner = owner;
		this.editor2 = editor2;
		this.oldText = oldText;
		this.item = item;
		this.column = column;
		this.row = row;
	}

	public final void handleEvent(Event event) {
		// losing focus or pressing Escape discards the edit
		if (event.type == SWT.FocusOut
				|| (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
			editor2.dispose();
			// Vetoing the event stops the Escape key from also traversing past the editor.
			event.doit = false;
			return;
		}
		// Return commits the edit; an empty entry keeps the old value
		if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			String newText = editor2.getText();
			if (newText.length() == 0)
				newText = oldText;

			editor2.dispose();
			item.setText(column, newText);
			this.owner.owner.table.getColumn(column).pack();
			// The row is saved only after the item holds the new text, and the table is then
			// redrawn from freshly loaded rows.
			this.owner.owner.updateRow(row, this.owner.owner.footer);
			this.owner.owner.rows = this.owner.owner.loadRowsWithDialog();
			this.owner.owner.refreshTable();
			return;
		}

		if (event.type == SWT.FocusIn) {
			// On focus the caret moves to the end of the text, which replaces the select-all done
			// when the editor opened.
			editor2.setSelection(editor2.getText().length());
		}
	}
}
