/*
 * Commits or discards an inline text editor placed over one cell of the item table. Focus loss,
 * Escape or a key release dispose the editor without saving. Return writes the text into the cell,
 * and only if it differs from the starting value does it resize the column, save the quantity
 * through the view, then reload and redraw the item rows.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditCommitListener implements Listener
{
	private ColumnEditActivator window;
	private final Text editor;
	private final TableItem row;
	private final int column;
	private final String originalValue;
	private final String itemId;
	private final int rowIndex;

	CellEditCommitListener(
		ColumnEditActivator window,
		Text editor,
		TableItem row,
		int column,
		String originalValue,
		String itemId,
		int rowIndex)
	{
		this.window = window;
		this.editor = editor;
		this.row = row;
		this.column = column;
		this.originalValue = originalValue;
		this.itemId = itemId;
		this.rowIndex = rowIndex;
	}

	public final void handleEvent(Event event)
	{
		if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE))
		{
			editor.dispose();
			// Setting doit to false stops the Escape traversal from going any further.
			event.doit = false;
			return;
		}
		if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN)
		{
			String newValue;
			newValue = editor.getText();
			editor.dispose();
			row.setText(column, newValue);
			if (!originalValue.equals(newValue))
			{
				window.view.itemTable.getColumn(column).pack();
				window.view.updateItemQuantity(itemId, rowIndex);
				window.view.itemRows = window.view.loadItemRows();
				window.view.refreshItemTable();
			}
			return;
		}
		if (event.type == SWT.KeyUp)
		{
			editor.dispose();
			event.doit = false;
			return;
		}
		if (event.type == SWT.FocusIn)
		{
			// Moves the caret to the end of the text when the editor gains focus.
			editor.setSelection(editor.getText().length());
			return;
		}
	}
}
