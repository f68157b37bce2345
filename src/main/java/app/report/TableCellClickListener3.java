/*
 * Opens an in-place text editor when a mouse event lands on column 8 of a row whose column-0 text
 * is eight characters long. It scans rows from the top visible one to find the cell under the
 * pointer, then overlays a yellow, 24-character Text box on that cell through a TableEditor. A new
 * CellEditListener2 handles the box's events and reaches the window through the panel field.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableCellClickListener3 implements Listener {
	
	final AttendanceWindow panel;
	
	/** Constructor
	 * @param attendanceWindow */
	TableCellClickListener3(final AttendanceWindow attendanceWindow) {
		
		panel = attendanceWindow;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(final Event event) {
		
		final Rectangle clientArea = panel.table.getClientArea(); /* cells visible in table */
		final Point pt = new Point(event.x, event.y); /* mouse location */
		
		// The scan stops at the first row with no cell touching the client area, so rows scrolled
		// out of view are never tested.
		int index = panel.table.getTopIndex();
		while (index < panel.table.getItemCount()) {
			boolean visible = false;
			
			final TableItem item = panel.table.getItem(index);
			for (int i = 0; i < panel.table.getColumnCount(); i++) {
				final Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int column = i;
					final int row = index;
					/* now we can create editor for TableItem item at column 'column' and row 'row' */
					
					if(item.getText(0).length() == 8 ){/* 입력가능행 */
						if(column == 8 ) { /* mark  */
							final TableEditor editor = new TableEditor(panel.table);
							
							/* The editor must have the same size as the cell */
							editor.horizontalAlignment = SWT.LEFT;
							editor.grabHorizontal = true;
							
							final Text textEditor = new Text(panel.table, SWT.BORDER | SWT.LEFT);
							textEditor.setFont(Bootstrap.userSession.getFont(12));
							// The box opens with the cell's current text, all selected.
							// CellEditListener2's FocusIn handler then moves the caret to the end
							// once focus arrives.
							textEditor.setText(item.getText(column));
							
							/* set maximum num of characters to 24 */
							textEditor.setTextLimit(24);
							
							/* set the background of the table editor. */
							final Color bgColor = new Color(panel.display, new RGB(255, 255, 0));
							textEditor.setBackground(bgColor);
							
							final CellEditListener2 cellEditListener = new CellEditListener2(this, textEditor, item, column, row);
							textEditor.addListener(SWT.FocusIn, cellEditListener);
							textEditor.addListener(SWT.FocusOut, cellEditListener);
							textEditor.addListener(SWT.Traverse, cellEditListener);
							editor.setEditor(textEditor, item, column);
							textEditor.selectAll();
							
							textEditor.setFocus();
						}
					}
					
					break;
				} else {
					if (visible || rect.intersects(clientArea)) {
						visible = true;
					}
				}
			}
			if (!visible) {
				return;
			}
			index++;
		}
	}
}
