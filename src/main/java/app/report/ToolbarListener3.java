/*
 * Handles clicks on a report window's toolbar items by comparing the clicked item's label with
 * fixed strings and running the matching action on the shared SummonsWindow state: reloading
 * summons and details, paging or jumping in its table, adding a date, deleting checked dates, or
 * closing the shell. Toolbars whose flag is non-empty are disabled first and re-enabled
 * afterwards, except when the shell is closed. Most actions end with queryDetailRows then
 * loadDetails, so row state is set before those calls.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarListener3 extends SelectionAdapter {
	private SummonsWindow view;
	/**
	 * Parallel to view.toolBars: a non-empty entry marks that toolbar to be toggled, and the array
	 * must be at least as long as toolBars or the loops throw ArrayIndexOutOfBoundsException.
	 */
	private final String[] flags;
	private final ToolItem toolItem;
	private final String title;

	ToolbarListener3(final SummonsWindow summonsWindow, final String[] flags,
			final ToolItem item, final String title) {
		this.view = summonsWindow;
		this.flags = flags;
		this.toolItem = item;
		this.title = title;
	}

	/**
	 * The action is chosen from the text of the single ToolItem this listener was built with, so
	 * each toolbar item needs its own listener instance.
	 */
	public final void widgetSelected(final SelectionEvent selectionEvent) {
		// disable the toolbar buttons while the action runs
		for (int i = 0; i < view.toolBars.length; ++i) {
			if (flags[i].length() > 0) {
				view.toolBars[i].setEnabled(false);
			}
		}
		if (this.toolItem.getText().equals("\u6574\u7406")) {
			// Summons are reloaded before details, the same order used after a successful add or
			// delete.
			this.view.summonRows = this.view.loadSummonDates();
			this.view.loadSummons();
			this.view.detailRows = this.view.queryDetailRows();
			this.view.loadDetails();
		} else if (this.toolItem.getText().equals("\u4e0a\u9801")) {
			// Moves up by a page minus one row, so the old top row stays in view: top 30 with
			// pageSize 20 gives 11, while top 5 gives -14, clamped to 0.
			int index = this.view.table.getTopIndex() - this.view.pageSize + 1;
			if (index <= 0) {
				index = 0;
			}
			if (index >= 0) {
				this.view.detailRows = this.view.queryDetailRows();
				this.view.loadDetails();
			}
			this.view.table.setTopIndex(index);
			this.view.table.setSelection(index);
		} else if (this.toolItem.getText().equals("\u4e0b\u9801")) {
			// Top 30 with pageSize 20 gives 49; with only 40 items it is clamped to 39, and an
			// empty table gives -1, which skips the reload.
			int index = this.view.table.getTopIndex() + this.view.pageSize - 1;
			if (index >= this.view.table.getItemCount()) {
				index = this.view.table.getItemCount() - 1;
			}
			if (index >= 0) {
				this.view.detailRows = this.view.queryDetailRows();
				this.view.loadDetails();
			}
			this.view.table.setTopIndex(index);
			this.view.table.setSelection(index);
		} else if (this.toolItem.getText().equals("\u6700\u524d\u7aef")) {
			// currentRow is reset even on an empty table, but details are reloaded only when rows
			// exist.
			this.view.currentRow = 0;
			if (this.view.table.getItemCount() > 0) {
				this.view.detailRows = this.view.queryDetailRows();
				this.view.loadDetails();
			}
			this.view.table.setTopIndex(this.view.currentRow);
			this.view.table.setSelection(this.view.currentRow);
		} else if (this.toolItem.getText().equals("\u6700\u672b\u7aef")) {
			if (this.view.table.getItemCount() > 0) {
				// Nothing at all happens on an empty table; otherwise the last row becomes
				// current.
				this.view.currentRow = this.view.table.getItemCount() - 1;
				this.view.table.setTopIndex(this.view.currentRow);
				this.view.table.setSelection(this.view.currentRow);
				this.view.detailRows = this.view.queryDetailRows();
				this.view.loadDetails();
			}
		} else if (this.toolItem.getText().equals("\u65b0\u589e")) {
			// The result is read from Bootstrap.queryResults.type, and it is acted on only when it
			// is exactly 10 characters long.
			new Thread(new DateInputDialog(this.view.shell, "")).start();
			if (Bootstrap.queryResults.type.length() == 10) {
				// createDate's boolean chooses between a full reload and an error message box.
				if (this.view.createDate(Bootstrap.queryResults.type)) {
					this.view.summonRows = this.view.loadSummonDates();
					this.view.loadSummons();
					this.view.detailRows = this.view.queryDetailRows();
					this.view.loadDetails();
				} else {
					final MessageBox messageBox = new MessageBox(
							this.view.shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("\u63d0\u793a\u8a0a\u606f");
					messageBox.setMessage("\u65b0\u589e\u5931\u6557\n");
					messageBox.open();
				}
			}
		} else if (this.toolItem.getText().equals("\u522a\u9664")) {
			final Vector<String> dates = new Vector<String>();
			// Collects the column 0 text of each checked row; these dates are what deleteDates
			// receives.
			for (int i = 0; i < this.view.table.getItemCount(); ++i) {
				if (this.view.table.getItems()[i].getChecked()) {
					dates.addElement(this.view.table.getItems()[i].getText(0));
				}
			}
			if (dates.size() > 0) {
				new Thread(new SyncTask(this.view.shell, true)).start();
				// The confirmation, and so the delete, goes ahead only when noteBuffer is
				// non-empty at this point; otherwise the click does nothing further.
				if (Bootstrap.settings.noteBuffer.length() > 0) {
					final MessageBox confirm = new MessageBox(
							this.view.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
					confirm.setText("");
					confirm.setMessage(new StringBuilder(
							"\u662f\u5426\u522a\u9664\u6240\u52fe\u9078\u7684\u8cc7\u6599?\n\n \u5171 ")
							.append(dates.size())
							.append(" 筆\n").toString());
					if (confirm.open() == SWT.YES) {
						final boolean deleted = this.view
								.deleteDates(dates);
						final MessageBox result = new MessageBox(
								this.view.shell, deleted ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
						result.setText("");
						result
								.setMessage(new StringBuilder(
										"\u522a\u9664\u7d50\u679c : ")
										.append(deleted ? "\u6210\u529f"
												: "\u5931\u6557")
										.toString());
						result.open();
						if (deleted) {
							// The log entry is the window title followed by the delete label,
							// written only after a successful delete.
							DbUtil.logMessage(new StringBuilder(String
									.valueOf(this.title)).append(" 刪除")
									.toString());
							this.view.currentDate = "";
							this.view.summonRows = this.view
									.loadSummonDates();
							this.view.loadSummons();
							this.view.detailRows = this.view
									.queryDetailRows();
							this.view.loadDetails();
						}
					}
				}
			} else {
				final MessageBox messageBox = new MessageBox(this.view.shell,
						SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				messageBox.setMessage("\u6c92\u6709\u52fe\u9078\u7684\u8cc7\u6599!!");
				messageBox.open();
			}
		} else if (this.toolItem.getText().equals("\u96e2\u958b")) {
			this.view.shell.close();
			// Returning here skips the re-enable loop, since the shell is being closed.
			return;
		}
		// Re-enables exactly the toolbars disabled at the start, whatever the action's outcome.
		for (int i = 0; i < this.view.toolBars.length; ++i) {
			if (this.flags[i].length() > 0) {
				this.view.toolBars[i].setEnabled(true);
			}
		}
	}
}
