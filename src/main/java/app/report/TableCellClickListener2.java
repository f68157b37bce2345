/*
 * Turns a mouse-down on the window's table into an in-place editor. It finds the cell under the
 * pointer and, for a column allowed by greenColumns, places a yellow Text over it through a
 * TableEditor. It then wires a CellEditorListener for focus and traversal and a
 * NumericVerifyListener for input.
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

final class TableCellClickListener2 implements Listener {
  final ShiftEntryWindow owner;
  TableCellClickListener2(ShiftEntryWindow owner) {
    this.owner = owner;
  }

  public final void handleEvent(Event event) {
    Rectangle clientArea = owner.table.getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = owner.table.getTopIndex();
    // Scans rows from the top visible one and stops at the first row none of whose cells intersect
    // the client area.
    while(index < owner.table.getItemCount()){
      boolean visible = false;
      final TableItem item = owner.table.getItem(index);
      for(int i = 0; i < owner.table.getColumnCount(); i++) {
        Rectangle rect = item.getBounds(i);
        if(rect.contains(pt)) {
          final int column = i;
          // A click on a column not in greenColumns leaves the column loop at once; an empty
          // greenColumns allows every column.
          if(owner.greenColumns.length()>0 && !owner.greenColumns.contains("@"+column+"@")) {
            break;
          }
          final int row = index;
          // Recorded so that reloadTable scrolls back to this row.
          owner.topRow = index;
          final TableEditor editor = new TableEditor(owner.table);
          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;
          final Text text = new Text(owner.table, SWT.BORDER|SWT.LEFT);
          text.setFont(Bootstrap.userSession.getFont(12));
          text.setText(item.getText(column));
          // Column 2 is capped at 5 characters and all other columns at 24.
          text.setTextLimit((column==2)?5:24);
          text.setBackground(new Color(owner.display, new RGB(255, 255, 0)));
          CellEditorListener ee = new CellEditorListener(TableCellClickListener2.this, text, item, column, row);
          text.addVerifyListener(new NumericVerifyListener(TableCellClickListener2.this, column));
          
          text.addListener(SWT.FocusIn, ee);
          text.addListener(SWT.FocusOut, ee);
          text.addListener(SWT.Traverse, ee);
          editor.setEditor(text, item, column);
          text.selectAll();
          text.setFocus();
        }
        if(!visible && rect.intersects(clientArea)) {
          visible = true;
        }
      }
      if(!visible) return;
      index++;
    }
  }
}
