/*
 * Handles clicks on one toolbar item of a TankTableWindow and picks the action by the item's text.
 * 整理 reloads rows and resizes columns, four items page through or jump within the table, 轉檔
 * exports it through ExcelExporter, and 離開 closes the shell. Toolbars with a non-empty label are
 * disabled during the action and re-enabled after it, except on 離開, which returns once the shell
 * is closed.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionListener7
extends SelectionAdapter {
	private TankTableWindow window;
	private final ToolBar[] toolBars;
	/**
	 * Parallel to toolBars by index; an empty label keeps a bar out of the disabling and
	 * re-enabling.
	 */
	private final String[] toolBarLabels;
	private final ToolItem toolItem;
	
	ToolBarSelectionListener7(TankTableWindow tankTableWindow, ToolBar[] toolBars, String[] toolBarLabels, ToolItem toolItem) {
		this.window = tankTableWindow;
		this.toolBars = toolBars;
		this.toolBarLabels = toolBarLabels;
		this.toolItem = toolItem;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {
		// tool bars with a label are disabled while the action runs
		for(int i = 0; i < this.toolBars.length; ++i) {
			if(this.toolBarLabels[i].length() <= 0) continue;
			this.toolBars[i].setEnabled(false);
		}
		if(this.toolItem.getText().equals("整理")) {
			// Rows are reloaded into window.rows before the column widths are recalculated.
			this.window.rows = this.window.loadRows();
			this.window.resizeColumns(this.window.table);
		} else if(this.toolItem.getText().equals("上頁")) {
			int topIndex = this.window.table.getTopIndex();
			// Example: top 30 with 20 rows per page gives 11; any result of 0 or less becomes 0.
			int newTop = topIndex - this.window.rowsPerPage + 1;
			if(newTop <= 0) {
				newTop = 0;
			}
			this.window.table.setTopIndex(newTop);
			this.window.table.setSelection(newTop);
		} else if(this.toolItem.getText().equals("下頁")) {
			int topIndex = this.window.table.getTopIndex();
			int newTop = topIndex + this.window.rowsPerPage - 1;
			// Clamped to the last row; an empty table yields -1.
			if(newTop >= this.window.table.getItemCount()) {
				newTop = this.window.table.getItemCount() - 1;
			}
			this.window.table.setTopIndex(newTop);
			this.window.table.setSelection(newTop);
		} else if(this.toolItem.getText().equals("最前端")) {
			this.window.table.setTopIndex(0);
			this.window.table.setSelection(0);
		} else if(this.toolItem.getText().equals("最末端")) {
			this.window.table.setTopIndex(this.window.table.getItemCount() - 1);
			this.window.table.setSelection(this.window.table.getItemCount() - 1);
		} else if(this.toolItem.getText().equals("轉檔")) {
			ExcelExporter.exportTableToXls(this.window.shell, this.window.table);
		} else if(this.toolItem.getText().equals("離開")) {
			this.window.shell.close();
			// Skips re-enabling the toolbars of the shell that was just closed.
			return;
		}
		for(int i = 0; i < this.toolBars.length; ++i) {
			if(this.toolBarLabels[i].length() <= 0) continue;
			this.toolBars[i].setEnabled(true);
		}
	}
}
