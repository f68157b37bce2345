/*
 * Drives the inline text editor placed over a detail table cell. Escape or losing focus throws the
 * edit away. Enter writes the text into the cell, then saves it and rebuilds and redraws both
 * tables through the owning panel. Gaining focus sends an End key press so the caret starts at the
 * end.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener13
implements Listener {
	private TableCellClickListener6 owner;
	private final Text editor;
	private final TableItem item;
	private final int column;
	private final String kind;
	private final String prefix;
	private final int row;
	
	CellEditorListener13(final TableCellClickListener6 owner, final Text editor, final TableItem item,
			final int column, final String kind, final String prefix, final int row) {
		super();
		this.owner = owner;
		this.editor = editor;
		this.item = item;
		this.column = column;
		this.kind = kind;
		this.prefix = prefix;
		this.row = row;
	}


	@Override
	public final void handleEvent(final Event event) {
		// Discarding disposes the editor and leaves the cell as it was; doit is cleared so the
		// Escape traverse does not also move focus.
		if ((event.type == SWT.FocusOut) || ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_ESCAPE))) {
			this.editor.dispose();
			event.doit = false;
			return;
		}
		
		if ((event.type == SWT.Traverse) && (event.detail == SWT.TRAVERSE_RETURN)) {
			String text = this.editor.getText();
			String name = "";
			this.editor.dispose();
			this.item.setText(this.column, text);
			// An id must resolve to a master name for the prefix. When the lookup returns an empty
			// name, the id cell is blanked, and the name, empty or not, goes into the next column.
			if ((this.kind.equals("id")) && (text.length() > 0)) {
				name = OrderPanel.lookupMasterName(text, this.prefix);
				if (name.length() == 0) {
					text = "";
					this.item.setText(this.column, text);
				}

				this.item.setText(this.column, text);
				this.item.setText(this.column + 1, name);
			}

			this.owner.view.detailTable.getColumn(this.column).pack();
			// The row is saved first, and only then are the info and detail rows rebuilt and both
			// tables redrawn.
			this.owner.view.saveDetailRow(this.row);
			this.owner.view.infoRows = this.owner.view.buildWhereClause();
			this.owner.view.refreshInfoTable();
			this.owner.view.detailRows = this.owner.view.loadDetailRows();
			this.owner.view.refreshDetailTable();
			return;
		}

		if (event.type == SWT.FocusIn) {
			// 模擬按下 End 鍵, 將游標移到文字結尾
			try {
				final Robot robot;
				int endKey;
				(robot = new Robot()).keyPress(endKey = 35);
				robot.keyRelease(endKey);
			} catch (Exception e) {
			}
		}
	}
}
