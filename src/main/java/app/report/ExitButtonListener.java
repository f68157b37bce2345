/*
 * Handles the exit tool item. It first disables every tool bar whose paired tab name is non-empty,
 * then closes the panel's help shell when the item shows the exit label, and otherwise enables
 * those same bars again. Bars and tab names are paired by index, so tabNames must be at least as
 * long as toolBars.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ExitButtonListener extends SelectionAdapter {
    private final ToolBar[] toolBars;
    private final String[] tabNames;
    private final ToolItem exitItem;

    ExitButtonListener(SummaryPanel panel, ToolBar[] toolBars, String[] tabNames, ToolItem exitItem) {
        this.toolBars = toolBars; this.tabNames = tabNames; this.exitItem = exitItem;
    }

    public final void widgetSelected(SelectionEvent event) {
        int i;
        for(i = 0; i < this.toolBars.length; ++i) {
            // A bar with an empty tab name is skipped by both loops and keeps its current enabled
            // state.
            if(this.tabNames[i].length() > 0) {
                this.toolBars[i].setEnabled(false);
            }
        }
        if(this.exitItem.getText().equals("離開")) {
            SummaryPanel.helpShell.close();
        } else {
            for(i = 0; i < this.toolBars.length; ++i) {
                if(this.tabNames[i].length() > 0) {
                    this.toolBars[i].setEnabled(true);
                }
            }
        }
    }
}
