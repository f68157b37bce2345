/*
 * Opens an in-place numeric editor on a clicked detail-table cell. It finds the cell under the
 * event's point by walking the visible rows, then lays a yellow Text over it with a TableEditor.
 * NumericVerifyListener4 filters what is typed, and one CellEditCommitListener2 commits, cancels
 * or places the caret. Editing requires owner.currentShift to be nine characters long and skips
 * columns 0, 1, 2 and 6.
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

final class DetailTableListener2
implements Listener {
    final TankTestFrame owner;

    DetailTableListener2(TankTestFrame tankTestFrame) {
        this.owner = tankTestFrame;
    }

    public final void handleEvent(Event event) {
        Rectangle rectangle = this.owner.detailTable.getClientArea();
        Point point = new Point(event.x, event.y);
        // The scan starts at the top visible row. bl records whether any cell of the row
        // intersects the client area, and the first row with none ends the scan.
        for (int i = this.owner.detailTable.getTopIndex(); i < this.owner.detailTable.getItemCount(); ++i) {
            boolean bl = false;
            TableItem tableItem = this.owner.detailTable.getItem(i);
            for (int j = 0; j < this.owner.detailTable.getColumnCount(); ++j) {
                Rectangle rectangle2 = tableItem.getBounds(j);
                if (rectangle2.contains(point)) {
                    int n = j;
                    // only columns 3 to 5 are editable, and only while a shift is selected
                    if (this.owner.currentShift.length() != 9 || n == 0 || n == 1 || n == 2 || n == 6) break;
                    String island = tableItem.getText(0);
                    String gunNo = tableItem.getText(1);
                    TableEditor tableEditor = new TableEditor(this.owner.detailTable);
                    // 16384 is SWT.LEFT, aligning the editor with the cell's left edge.
                    tableEditor.horizontalAlignment = 16384;
                    tableEditor.grabHorizontal = true;
                    Text text = new Text(this.owner.detailTable, SWT.LEFT | SWT.BORDER);
                    text.setFont(Bootstrap.userSession.getFont(12));
                    // The editor starts with the current cell text; selectAll below selects it,
                    // and the FocusIn handler's End key then moves the caret past it.
                    text.setText(tableItem.getText(n));
                    // At most ten characters; the verify listener further limits input to digits,
                    // '.' and '-'.
                    text.setTextLimit(10);
                    text.setBackground(new Color(this.owner.display, new RGB(255, 255, 0)));
                    CellEditCommitListener2 cellEditCommitListener2 = new CellEditCommitListener2(this, text, n, tableItem, island, gunNo);
                    text.addVerifyListener(new NumericVerifyListener4(this));
                    text.addListener(SWT.FocusIn, cellEditCommitListener2);
                    text.addListener(SWT.FocusOut, cellEditCommitListener2);
                    text.addListener(SWT.Traverse, cellEditCommitListener2);
                    tableEditor.setEditor(text, tableItem, n);
                    text.selectAll();
                    text.setFocus();
                }
                if (bl || !rectangle2.intersects(rectangle)) continue;
                bl = true;
            }
            if (bl) continue;
            return;
        }
    }
}
