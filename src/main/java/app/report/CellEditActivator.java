/*
 * Opens an in-place text editor on a clicked cell of the view's detail table. Starting at the top
 * visible row, it tests each cell against the event point and stops at the first row that has no
 * cell inside the client area. For an editable cell it attaches a yellow Text to the cell through
 * a TableEditor. The Text's focus and traversal events go to a CellEditorListener15, which writes
 * the value back to the cell and saves it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditActivator implements Listener {

	final InventoryView view;

	CellEditActivator(final InventoryView view) {
		this.view = view;
	}

	public final void handleEvent(final Event event) {
		final Rectangle client0 = view.detailTable.getClientArea();
		final Point point0 = new Point(event.x, event.y);
		int index0 = view.detailTable.getTopIndex();
		while (index0 < view.detailTable.getItemCount()) {
			boolean visible0 = false;
			final TableItem item0 = view.detailTable.getItem(index0);
			for (int i = 0; i < view.detailTable.getColumnCount(); ++i) {
				final Rectangle rect0 = item0.getBounds(i);
				if (rect0.contains(point0)) {
					final int col0 = i;

					// check shift, column name, column max length

					if (view.shiftName.length() == 0 || col0 == 0 || index0 == 0)
						break;
					// Metadata is looked up by row index. Element 1 is compared against column
					// names, and element 4 is parsed as the text limit, so a non-numeric element 4
					// throws NumberFormatException.
					String[] meta = (String[]) view.shiftColumnMeta.get(index0);
					String col_type = meta[1];
					int col_max = Integer.valueOf(meta[4]);
					if (col_type.equals("mark") || col_type.equals("io_time") || col_type.equals("employee_name"))
						break;

					// 檢查權限
					DbUtil.checkAuth(view.shell);

					final TableEditor ed = new TableEditor(view.detailTable);
					ed.horizontalAlignment = SWT.LEFT;
					ed.grabHorizontal = true;
					final Text te = new Text(view.detailTable, SWT.BORDER | SWT.LEFT);
					final Font font0 = Bootstrap.userSession.getFont(12);
					te.setFont(font0);
					te.setText(item0.getText(col0));
					te.setTextLimit(col_max);
					te.setBackground(new Color(view.display, new RGB(255, 255, 0)));
					final CellEditorListener15 listener = new CellEditorListener15(this, te, item0, col0);
					te.addListener(SWT.FocusIn, listener);
					te.addListener(SWT.FocusOut, listener);
					te.addListener(SWT.Traverse, listener);
					ed.setEditor(te, item0, col0);
					te.selectAll();
					te.setFocus();
				}
				// Rows are scanned until one has no cell that intersects the client area. A break
				// above skips this test for the remaining columns of that row.
				if (!visible0 && rect0.intersects(client0))
					visible0 = true;
			}
			if (!visible0)
				return;
			++index0;
		}
	}

}
