/*
 * Sets the item table's tooltip to match the cell under the pointer, scanning rows from the top
 * visible one the same way CellClickListener6 does. Column 0 gets a hint about clearing the row.
 * Column 1's code is looked up and shown as taxable ("TX") or tax-exempt. Column 2 shows its
 * looked-up value, and other columns clear the tooltip. While shiftReportText is non-empty, the
 * first cell checked raises an error box instead and no tooltip is set.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class TooltipListener2
implements Listener {
    private PosForm screen;
    private final String shiftReportText;

    TooltipListener2(PosForm screen0, String shiftReportText0) {
        this.screen = screen0;
        this.shiftReportText = shiftReportText0;
    }

    public final void handleEvent(Event event) {
        Rectangle clientArea = this.screen.itemTable.getClientArea();
        Point point = new Point(event.x, event.y);
        int i = this.screen.itemTable.getTopIndex();
        while (i < this.screen.itemTable.getItemCount()) {
            boolean visible = false;
            int j = 0;
            TableItem item = this.screen.itemTable.getItem(i);
            while (j < this.screen.itemTable.getColumnCount()) {
                Rectangle rect = item.getBounds(j);
                // The check runs inside the cell loop, so it fires as soon as one row and one
                // column exist, whatever cell is under the pointer.
                if (this.shiftReportText.length() > 0) {
                    MessageBox box = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                    box.setText("");
                    box.setMessage(new StringBuilder("班別 : ").append(this.screen.shift).append(" 即時班報\n\n不得編輯!!").toString());
                    box.open();
                    return;
                }
                if (!rect.contains(point)) {
                    // a row counts as visible once one of its cells lies in the client area
                    if (!visible && rect.intersects(clientArea)) {
                        visible = true;
                    }
                    ++j;
                    continue;
                }
                if (j == 0) {
                    this.screen.itemTable.setToolTipText("點我是否清除此行資料");
                } else if (j == 1) {
                    String category = this.screen.itemTable.getItem(i).getText(j);
                    // An empty lookup result clears the tooltip. Otherwise only "TX" shows as
                    // taxable, and any other code shows as tax-exempt.
                    category = PosForm.lookupCdValue(category);
                    if (category.length() == 0) {
                        this.screen.itemTable.setToolTipText("");
                    } else {
                        this.screen.itemTable.setToolTipText(category.equals("TX") ? "應稅" : "免稅");
                    }
                } else if (j == 2) {
                    String productId = this.screen.itemTable.getItem(i).getText(j);
                    productId = PosForm.lookupCdValue(productId);
                    this.screen.itemTable.setToolTipText(productId);
                } else {
                    this.screen.itemTable.setToolTipText("");
                }
                // Resetting visible makes the check below return, which ends the scan once the
                // pointed-at cell is handled.
                visible = false;
                break;
            }
            if (!visible) return;
            ++i;
        }
    }
}
