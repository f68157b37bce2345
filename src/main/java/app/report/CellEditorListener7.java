/*
 * Completes an inline cell edit that CellClickListener3 opened. Losing focus or pressing Escape
 * disposes the Text without saving. Return writes the text into the cell, repacks the column and
 * saves the row through upsertRow. On failure the original text is restored and an error box
 * appears. Gaining focus moves the caret to the end of the text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener7 implements Listener {
	private CellClickListener3 handler;
	private final Text editorText;
	private final TableItem item;
	private final int column;
	private final int row;
	private final String original;

	CellEditorListener7(CellClickListener3 cellClickListener, Text text, TableItem item, int column, int index,
			String inputText) {
		handler = cellClickListener;
		editorText = text;
		this.item = item;
		this.column = column;
		row = index;
		original = inputText;
	}

	public final void handleEvent(Event event) {
		if ((event.type == SWT.FocusOut) || ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_ESCAPE))) {
			editorText.dispose();
			// Setting doit false stops the Escape traversal from being processed further.
			event.doit = false;
		} else if ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_RETURN)) {
			// The text is read before dispose, because a disposed Text can no longer be queried.
			String text = editorText.getText();
			editorText.dispose();
			item.setText(column, text);
			handler.view.table.getColumn(column).pack();
			int n;
			// Only 1 counts as success; -1 shows the database-error message and any other value
			// the duplicate-key message.
			if ((n = handler.view.upsertRow(row)) == 1) {
				handler.view.rows = handler.view.loadWithProgress();
				handler.view.refreshTable();
				return;
			}
			// The row index was fixed when the cell was clicked, so the restore targets that same
			// row.
			handler.view.table.getItem(row).setText(column, original);
			MessageBox mb = new MessageBox(handler.view.shell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("提示訊息");
			mb.setMessage("存檔失敗\n\n" + (n == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
			mb.open();
		} else if (event.type == SWT.FocusIn) {
			editorText.setSelection(editorText.getText().length());
		}
	}
}
