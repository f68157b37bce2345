/*
 * Handles the editor Text opened by CellEditListener11. Focus loss or Escape discards the editor.
 * Return writes the value back to the cell, then saves rows and recalculates totals on the owner.
 * Focus gain moves the caret to the end.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener17 implements Listener {
	private CellEditListener11 parent;
	
	private final Text editText;
	private final TableItem item;
	private final int column;
	
	CellEditorListener17(CellEditListener11 aParent, Text anEditText, TableItem anItem, int aColumn) {
		editText = anEditText;
		item= anItem;
		column = aColumn;
		parent = aParent;
	}
	
	@Override
	public final void handleEvent(Event event) {
		if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
			editText.dispose();
			// Clearing doit keeps the Escape traversal from acting further.
			event.doit = false;
		} else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			String txt = editText.getText();
			
			// An empty entry is stored as 0.
			if (txt.length() == 0) {
				txt = "0";
			}
			
			try {
				// Parsing and re-printing normalises the text, e.g. 007 becomes 7 and -05 becomes
				// -5, while a lone minus sign fails to parse.
				int d = Integer.valueOf(txt);
				String retTxt = new StringBuilder().append(d).toString();
				
				item.setText(column, retTxt);
			} catch (Exception ex) {
				// invalid numbers leave the cell unchanged
			}
			
			// The column is repacked to fit the new text, then rows are saved before totals are
			// recalculated, whether or not the value changed.
			editText.dispose();
			parent.owner.table.getColumn(column).pack();
			parent.owner.saveRows();
			parent.owner.recalcTotals();
			
			return;
		} else if (event.type == SWT.FocusIn) {
			editText.setSelection(editText.getText().length());
		}
	}
}
