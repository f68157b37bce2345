/*
 * Handles toolbar buttons by their text. It disables each named toolbar, then runs the chosen
 * action: reload, page up or down, jump to the first or last row, export the table to an xls file,
 * or close. It then enables the toolbars again. Paging and jumps also take the selected shift from
 * column 0 of the row they land on and refresh the detail table.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

final class NavigationToolListener extends SelectionAdapter {
    private ReportWindow3 owner;
    /**
     * Parallel to owner.toolBars, and it must be at least as long; an empty name leaves that
     * toolbar's enabled state untouched.
     */
    private final String[] names;
    private final ToolItem item;

    NavigationToolListener(final ReportWindow3 owner, final String[] names, final ToolItem item) {
        super();
        this.owner = owner;
        this.names = names;
        this.item = item;
    }

    @Override
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        for (int x = 0; x < this.owner.toolBars.length; ++x) {
            if (this.names[x].length() > 0) {
                this.owner.toolBars[x].setEnabled(false);
            }
        }
        int index = 0;
        // "整理" reloads the rows and refills both tables without moving the selection.
        if (this.item.getText().equals("整理")) {
            this.owner.rows = this.owner.loadRows();
            this.owner.fillTable();
            this.owner.islandRows = this.owner.queryIslands();
            this.owner.fillDetailTable();
        } else if (this.item.getText().equals("上頁")) {
            final int top = this.owner.table.getTopIndex();
            // For example, top 30 with pageSize 20 gives 11, while top 5 gives -14, which is
            // clamped to 0.
            index = top - this.owner.pageSize + 1;
            if (index <= 0) {
                index = 0;
            }
            if (index < this.owner.table.getItemCount()) {
                this.owner.selectedShift = this.owner.table.getItems()[index].getText(0);
                this.owner.islandRows = this.owner.queryIslands();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(index);
            this.owner.table.setSelection(index);
        } else if (this.item.getText().equals("下頁")) {
            final int top = this.owner.table.getTopIndex();
            // For example, top 0 with pageSize 20 gives 19, which clamps to 14 when there are 15
            // rows; an empty table leaves -1, so the detail refresh is skipped.
            index = top + this.owner.pageSize - 1;
            if (index >= this.owner.table.getItemCount()) {
                index = this.owner.table.getItemCount() - 1;
            }
            if (index >= 0) {
                this.owner.selectedShift = this.owner.table.getItems()[index].getText(0);
                this.owner.islandRows = this.owner.queryIslands();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(index);
            this.owner.table.setSelection(index);
        } else if (this.item.getText().equals("最前端")) {
            if (this.owner.table.getItemCount() > 0) {
                this.owner.selectedShift = this.owner.table.getItems()[0].getText(0);
                this.owner.islandRows = this.owner.queryIslands();
                this.owner.fillDetailTable();
            }
            this.owner.table.setTopIndex(0);
            this.owner.table.setSelection(0);
        } else if (this.item.getText().equals("最末端")) {
            // Unlike the other moves, jumping to the last row changes the top index and selection
            // only when the table has rows.
            if (this.owner.table.getItemCount() > 0) {
                this.owner.selectedShift = this.owner.table.getItems()[this.owner.table.getItemCount() - 1].getText(0);
                this.owner.islandRows = this.owner.queryIslands();
                this.owner.fillDetailTable();
                this.owner.table.setTopIndex(this.owner.table.getItemCount() - 1);
                this.owner.table.setSelection(this.owner.table.getItemCount() - 1);
            }
        } else if (this.item.getText().equals("轉檔")) {
            ExcelExporter.exportTableToXls(this.owner.shell, this.owner.table);
        } else if (this.item.getText().equals("離開")) {
            // Returns at once, so the toolbars are not re-enabled on a window that is closing.
            this.owner.shell.close();
            return;
        }
        // Re-enabling mirrors the disable loop above and uses the same names.
        for (int x = 0; x < this.owner.toolBars.length; ++x) {
            if (this.names[x].length() > 0) {
                this.owner.toolBars[x].setEnabled(true);
            }
        }
    }
}
