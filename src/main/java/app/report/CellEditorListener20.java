/*
 * Finishes an in-place cell edit opened by CellEditListener14. Focus loss or Escape disposes the
 * Text without saving. Return writes the text into the cell, refits the column, saves the row and
 * rebuilds the item table from the query. Focus gain moves the caret to the end of the text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener20 implements Listener {
	
	private CellEditListener14 owner;
	
	private final Text editor;
	private final String original;
	private final TableItem item;
	private final int column;
	private final int row;
	
	CellEditorListener20(CellEditListener14 owner, Text editor, String original, TableItem item, int column, int row) {
		this.owner = owner;
		
		this.editor = editor;
		this.original = original;
		this.item = item;
		this.column = column;
		this.row = row;
	}
	
	public final void handleEvent(Event e) {
	    
		if (e.type==SWT.FocusOut || (e.type==SWT.Traverse && e.detail==SWT.TRAVERSE_ESCAPE)) {
			editor.dispose();
			// Cancelling the event keeps Escape from going on to its default traversal once the
			// editor is gone.
			e.doit = false;
	    } else if (e.type==SWT.Traverse && e.detail==SWT.TRAVERSE_RETURN) {
			String value = editor.getText();
			editor.dispose();
			// An emptied field falls back to the value the cell held when editing began, so Return
			// never blanks a cell.
			if (value.length()==0) {
				value = original;
			}
			item.setText(column, value);
			owner.form.itemTable.getColumn(column).pack();
			owner.form.saveItem(row);
			owner.form.itemRows = owner.form.queryItems();
			owner.form.fillItemTable();
	    } else if (e.type==SWT.FocusIn) {
	    	editor.setSelection(editor.getText().length());
	    }
	}
}
