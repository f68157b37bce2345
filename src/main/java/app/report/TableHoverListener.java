/*
 * Sets the summary table's cursor and tooltip from the cell under the pointer. It walks rows from
 * the top visible index and tests each column's bounds against the event point. It stops at the
 * first hit, or at the first row with no cell overlapping the client area.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableHoverListener implements Listener {

    private ShiftReportWindow2 owner;

    TableHoverListener(ShiftReportWindow2 owner) {
        this.owner = owner;
    }

    public final void handleEvent(Event e) {
        Rectangle clientArea = owner.summaryTable.getClientArea();
        Point pt = new Point(e.x, e.y);
        // Starting at getTopIndex skips rows scrolled above the view.
        int index = owner.summaryTable.getTopIndex();
        while (index < owner.summaryTable.getItemCount()) {
            boolean visible = false;
            final TableItem item = owner.summaryTable.getItem(index);
            for (int i = 0; i < owner.summaryTable.getColumnCount(); i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    final int colIdx = i;
                    String chk = item.getText(0);
                    // Columns 0 and 1, and rows whose first cell reads "D", "N" or "Q", get the
                    // arrow cursor and an empty tooltip. Other cells get the hand cursor, with one
                    // tooltip for even columns and another for odd ones: column 2 shows the first,
                    // column 3 the second.
                    if (colIdx != 0 && colIdx != 1 && !chk.equals("D") && !chk.equals("N") && !chk.equals("Q")) {
                        if (colIdx % 2 == 0) {
                            owner.summaryTable.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
                            owner.summaryTable.setToolTipText("按我修改金額");
                        } else if (colIdx % 2 == 1) {
                            owner.summaryTable.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
                            owner.summaryTable.setToolTipText("按我編輯明細");
                        }
                    } else {
                        owner.summaryTable.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
                        owner.summaryTable.setToolTipText("");
                    }
                    // Clearing visible before break makes the check below return, ending the scan
                    // once the hit cell is handled.
                    visible = false;
                    break;
                }
                // A row counts as visible if any of its cells overlaps the client area. The first
                // row with none ends the scan, and the rows after it are never checked.
                if (!visible && rect.intersects(clientArea)) {
                    visible = true;
                }
            }
            if (!visible) {
                return;
            }
            index++;
        }
        // If every row is visited without a hit, the cursor and tooltip keep their previous
        // values.
        return;
    }
}
