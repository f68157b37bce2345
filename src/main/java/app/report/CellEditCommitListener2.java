/*
 * Commits or cancels an in-place edit of one detail-table cell. On Return it parses the text and
 * writes it into the cell, then disposes the editor and saves the row through
 * TankTestFrame.updateTestRecord. It then reloads the owner's details. On focus loss or Escape it
 * disposes the editor without saving, and on focus gain it moves the caret to the end.
 * DetailTableListener2 registers one instance for FocusIn, FocusOut and Traverse on a single Text
 * editor.
 */
package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditCommitListener2
implements Listener {
    private DetailTableListener2 parent;
    private final Text textEditor;
    private final int column;
    private final TableItem item;
    /**
     * Row keys copied from columns 0 and 1 when the editor opened; the save uses these rather than
     * rereading the row.
     */
    private final String island;
    private final String gunNo;

    CellEditCommitListener2(DetailTableListener2 detailTableListener2, Text text, int n, TableItem tableItem, String island, String gunNo) {
        this.parent = detailTableListener2;
        this.textEditor = text;
        this.column = n;
        this.item = tableItem;
        this.island = island;
        this.gunNo = gunNo;
    }

    public final void handleEvent(Event event) {
        if (event.type != SWT.FocusOut && (event.type != SWT.Traverse || event.detail != SWT.TRAVERSE_ESCAPE)) {
            if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
                String input = this.textEditor.getText();
                if (input.length() == 0) {
                    input = "0";
                }
                try {
                    // Column 3 keeps a decimal passed through DataUtil.roundTo with 3. Other
                    // columns must parse as integers, so "007" is stored as "7", while "1.5"
                    // throws and the cell keeps its old text.
                    String value = this.column == 3 ? new StringBuilder().append(DataUtil.roundTo(Double.valueOf(input), 3)).toString() : new StringBuilder().append(Integer.valueOf(input)).toString();
                    this.item.setText(this.column, value);
                }
                catch (Exception e) {
                }
                this.textEditor.dispose();
                this.parent.owner.detailTable.getColumn(this.column).pack();
                String accuracy1 = this.item.getText(4);
                String accuracy2 = this.item.getText(5);
                // An empty column 4 sends a quantity of 0.0; otherwise column 3 is reparsed from
                // the cell just written.
                double testQty = this.item.getText(4).length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(this.item.getText(3)), 3);
                TankTestFrame.updateTestRecord(this.parent.owner.currentShift, this.island, this.gunNo, testQty, accuracy1, accuracy2);
                this.parent.owner.detailRecords = this.parent.owner.loadDetails();
                this.parent.owner.reloadDetails();
                return;
            }
            if (event.type == SWT.FocusIn) {
                // press End so the caret sits after the existing text
                try {
                    Robot robot = new Robot();
                    robot.keyPress(35);
                    robot.keyRelease(35);
                }
                catch (Exception e) {
                }
                return;
            }
            return;
        }
        // Reached for FocusOut and for Escape; clearing doit also stops the Escape traversal from
        // going further.
        this.textEditor.dispose();
        event.doit = false;
    }
}
