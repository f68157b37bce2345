/*
 * Switches the panel to the island of the selected tab. It colours the chosen tool bar green,
 * focuses it and colours the others magenta. It then records the island, clears the first total
 * amount, updates the label and window title, reloads the rows for the shift and refills the
 * table. The rows field is replaced before fillTable is called.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ToolBar;

final class ShiftTabSelection extends SelectionAdapter {
    private SummaryPanel form;
    private final int tabIndex;
    private final ToolBar[] toolBars;
    private final String shiftTabName;
    private final String shiftName;

    ShiftTabSelection(SummaryPanel panel, int tabIndex, ToolBar[] toolBars, String shiftTabName, String shiftName) {
        this.form = panel; this.tabIndex = tabIndex; this.toolBars = toolBars; this.shiftTabName = shiftTabName; this.shiftName = shiftName;
    }

    public final void widgetSelected(SelectionEvent event) {
        // The loop runs to barCount and indexes toolBars, so barCount must not exceed
        // toolBars.length.
        for(int i = 0; i < this.form.barCount; ++i) {
            if(i == this.tabIndex) {
                this.toolBars[i].setBackground(new Color(this.form.display, new RGB(0, 255, 32)));
                this.toolBars[i].setFocus();
            } else {
                this.toolBars[i].setBackground(new Color(this.form.display, new RGB(255, 0, 255)));
            }
        }
        // The island is a static field, shared by every panel and read later when the cell editor
        // writes its change record.
        SummaryPanel.island = this.shiftTabName;
        this.form.firstTotalAmt = "";
        this.form.totalLabel.setText(SummaryPanel.island + "島");
        this.form.window.setText("油槍累計編輯作業( 班別 " + this.shiftName + " 島別 " + SummaryPanel.island + " )");
        this.form.rows = this.form.loadRows(this.shiftName);
        this.form.fillTable();
    }
}
