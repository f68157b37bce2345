/*
 * Handles clicks on the table window's tool items and picks the action by the clicked item's
 * label: fit columns, page up or down, jump to the first or last row, or close the window. While
 * an action runs, every tool bar with a non-empty label is disabled, and it is enabled again
 * afterwards. Each move stores the new row in owner.topRow, then scrolls the table to that row and
 * selects it.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class NavigationSelectionListener extends SelectionAdapter {
	// UI宣告==================================================================
	private ShiftEntryWindow owner;
	private final ToolBar[] bars;
	private final String[] texts;
	private final ToolItem item;
	
	NavigationSelectionListener(ShiftEntryWindow owner, ToolBar[] bars, String[] texts, ToolItem item) {
	super();
	this.owner=owner;
	this.bars=bars;
	this.texts=texts;
	this.item=item;
	}
	
	// 按鈕事件-----------------------------------------------------------------------------------------
	public final void widgetSelected(SelectionEvent event) {
		for (int j = 0; j < bars.length; j++) {
	    	if (texts[j].length() > 0) bars[j].setEnabled(false);		    	
		}
		if (item.getText().equals("整理")) {
			owner.fitColumns(owner.table);
		} else if (item.getText().equals("上頁")) {
			// Moves up by one page, keeping one row of overlap: top index 30 with 20 visible rows
			// gives 11. Any result below zero is clamped to 0.
			owner.topRow = owner.table.getTopIndex() - owner.visibleRowCount + 1;
			if (owner.topRow <= 0) owner.topRow = 0;
			owner.table.setTopIndex(owner.topRow);
			owner.table.setSelection(owner.topRow);		    	
		} else if (item.getText().equals("下頁")) {
			// Top index 10 with 20 visible rows gives 29, which is then capped at the last item
			// index.
			owner.topRow = owner.table.getTopIndex() + owner.visibleRowCount - 1;
			if (owner.topRow >= owner.table.getItemCount()) owner.topRow = owner.table.getItemCount()-1;
			owner.table.setTopIndex(owner.topRow);
			owner.table.setSelection(owner.topRow);		    	
		} else if (item.getText().equals("最前端")) {
			owner.topRow = 0;
			owner.table.setTopIndex(owner.topRow);
			owner.table.setSelection(owner.topRow);		    	
		} else if (item.getText().equals("最末端")) {
			// An empty table gives 0 instead of -1.
			owner.topRow = (owner.table.getItemCount()-1)<0?0:owner.table.getItemCount()-1;
			owner.table.setTopIndex(owner.topRow);
			owner.table.setSelection(owner.topRow);		    	
		} else if (item.getText().equals("離開")) {
			// Returns right after closing, so the re-enable loop below is skipped.
			owner.shell.close();
			return;
		}
    	for (int j = 0; j < bars.length; j++) {
	    	if (texts[j].length() > 0) bars[j].setEnabled(true);		    	
		}
	}
	

}
