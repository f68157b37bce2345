/*
 * Handles focus and traversal events for the inline cell editor built by CellClickListener13.
 * Return writes the text into the cell and saves the row, Escape or a loss of focus throws the
 * editor away, and gaining focus moves the caret to the end.
 */
package app.report;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener18 implements Listener {
	private CellClickListener13 owner;
	private final Text textEditor;
	private final TableItem item;
	private final int column;
	private final int row;
	private final String originalText;

	CellEditorListener18(CellClickListener13 owner, Text text, TableItem item, int column, int row, String originalText) {
		this.owner = owner;
		this.textEditor = text;
		this.item = item;
		this.column = column;
		this.row = row;
		this.originalText = originalText;
	}

	public final void handleEvent(Event event) {
		// FocusOut and Escape go to the else branch; other traversal keys, such as Tab, fall
		// through and do nothing.
		if ((SWT.FocusOut != event.type) && ((SWT.Traverse != event.type) || (SWT.TRAVERSE_ESCAPE != event.detail))) {
			if ((SWT.Traverse == event.type) && (SWT.TRAVERSE_RETURN == event.detail)) {
				int resultCode;
				
				String text = textEditor.getText();
				// The text is read before dispose because a disposed Text can no longer be
				// queried; if the save fails, originalText is restored in the cell.
				textEditor.dispose();
				item.setText(column, text);					
				owner.window.table.getColumn(column).pack();
				resultCode = owner.window.updateRow(row);				
				if (resultCode == 1) {
					owner.window.rows = owner.window.loadRowsWithProgress();
					owner.window.refreshTable();
				} else {
					owner.window.table.getItem(row).setText(column, originalText);
					MessageBox dialog = new MessageBox(owner.window.shell, SWT.ICON_ERROR | SWT.OK);
					dialog.setText("提示訊息");
					dialog.setMessage(
						"存檔失敗\n\n" + 
						((resultCode == -1) ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n"
					);
					dialog.open();
				}
			} else if (SWT.FocusIn == event.type) {
				try {
					// An AWT Robot presses End to drop the selection made by selectAll; any
					// failure, such as running in a headless environment, is ignored.
					Robot robot = new Robot();
					robot.keyPress(KeyEvent.VK_END);
					robot.keyRelease(KeyEvent.VK_END);
				} catch (Exception ignored) { }
			}
		} else {
			textEditor.dispose();
			// Cancelling the traversal leaves the cell untouched, because its text was never
			// changed while editing.
			event.doit = false;
		}
	}
}
