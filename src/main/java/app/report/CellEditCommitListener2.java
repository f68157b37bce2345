package app.report;

import java.awt.Robot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Commits or cancels one cell edit opened by the detail table listener.
 */
final class CellEditCommitListener2
implements Listener {
    private DetailTableListener2 parent;
    private final Text textEditor;
    private final int column;
    private final TableItem item;
    private final String firstText;
    private final String secondText;

    CellEditCommitListener2(DetailTableListener2 detailTableListener2, Text text, int n, TableItem tableItem, String string, String string2) {
        this.parent = detailTableListener2;
        this.textEditor = text;
        this.column = n;
        this.item = tableItem;
        this.firstText = string;
        this.secondText = string2;
    }

    public final void handleEvent(Event event) {
        // Focus loss or traverse detail 2 (escape) drops the edit without saving.
        if (event.type != SWT.FocusOut && (event.type != SWT.Traverse || event.detail != SWT.TRAVERSE_ESCAPE)) {
            // Traverse detail 4 (return) commits the typed value.
            if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
                String string = this.textEditor.getText();
                // An empty entry is stored as zero.
                if (string.length() == 0) {
                    string = "0";
                }
                try {
                    // Column 3 holds a decimal rounded to three places; other columns hold
                    // integers. Text that does not parse leaves the cell unchanged.
                    String string2 = this.column == 3 ? new StringBuilder().append(DataUtil.roundTo(Double.valueOf(string), 3)).toString() : new StringBuilder().append(Integer.valueOf(string)).toString();
                    this.item.setText(this.column, string2);
                }
                catch (Exception exception) {
                }
                this.textEditor.dispose();
                this.parent.owner.detailTable.getColumn(this.column).pack();
                String string3 = this.item.getText(4);
                String string4 = this.item.getText(5);
                // When column 4 is blank the value written for column 3 is 0.0, whatever the cell
                // shows.
                double d = this.item.getText(4).length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(this.item.getText(3)), 3);
                TankTestFrame.updateTestRecord(this.parent.owner.currentShift, this.firstText, this.secondText, d, string3, string4);
                // Details are reloaded after the write so the table reflects the stored record.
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
                catch (Exception exception) {
                }
                return;
            }
            return;
        }
        this.textEditor.dispose();
        event.doit = false;
    }
}
