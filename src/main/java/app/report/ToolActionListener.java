/*
 * Runs one toolbar action, chosen by an action code, while every tagged toolbar is disabled. Codes
 * 0 to 2 refresh the table or change row check marks. Codes 3 to 6 gather the checked rows, ask
 * for confirmation, save a status for those rows and reload them. Any other code closes the shell
 * when the item reads the exit label.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolActionListener extends SelectionAdapter {
	private InvoiceEditWindow ticketPanel;
	/**
	 * Parallel to toolBars: a bar is toggled only when the tag at the same index is non-empty, so
	 * this array must be at least as long as toolBars.
	 */
	private final String[] barTags;
	private final ToolBar[] toolBars;
	/**
	 * Passed unchanged to saveStatus and loadRows.
	 */
	private final String dataName, dataType, dataKey, dataExtraA, dataExtraB;
	private final int actionCode;
	private final ToolItem actionItem;
	
	ToolActionListener(InvoiceEditWindow window, ToolBar[] bars, String[] tags, int code, String name,
			 String type, String key, String extraA, String extraB, ToolItem item) {
		
		ticketPanel = window;
		toolBars = bars;
		barTags = tags;
		actionCode = code;

		dataName = name;
		dataType = type;
		dataKey = key;
		dataExtraA = extraA;
		dataExtraB = extraB;
		actionItem = item;
	}

	public final void widgetSelected(SelectionEvent event) {
		for (int i = 0; i < toolBars.length; i++)
			if (barTags[i].length() > 0)
				toolBars[i].setEnabled(false);

		if (actionCode == 0) {
			this.ticketPanel.refreshTable();
		} else if(actionCode == 1) {
			for(int i=0; i<this.ticketPanel.table.getItemCount(); i++) {
				// Checks only rows whose column 6 is empty, the opposite set to the rows
				// ClearUsedItemsListener unchecks.
				if(this.ticketPanel.table.getItems()[i].getText(6).length() == 0) {
					this.ticketPanel.table.getItems()[i].setChecked(true);
				}
			}
		} else if(actionCode == 2) {
			for(int i=0; i<this.ticketPanel.table.getItemCount(); i++) {
				this.ticketPanel.table.getItems()[i].setChecked(false);
			}
		} else if(actionCode >= 3 && actionCode <= 6) {
			int selCount = 0;
			
			// Both arrays are indexed by row position, so entries for unchecked rows stay null;
			// with rows 0 and 2 of 3 checked, selCount is 2 and index 1 holds null.
			String[] barcodes = new String[this.ticketPanel.table.getItemCount()];
			String[] mdseChinamats = new String[this.ticketPanel.table.getItemCount()];
			
			for(int i = 0; i < this.ticketPanel.table.getItemCount(); i++) {
				if (this.ticketPanel.table.getItems()[i].getChecked()) {
					barcodes[i] = this.ticketPanel.table.getItems()[i].getText(2);
					mdseChinamats[i] = this.ticketPanel.table.getItems()[i].getText(3);
					selCount++;
				}
			}
			
			if(selCount > 0) {
				String mesg = "";
				int status = 0;
				// Code 3 saves status 4, code 4 saves status 0, code 5 saves status 1 and code 6
				// saves status 3.
				if (actionCode == 3) {
					status = 4;
					mesg = "放行\n\n放行才可取用(否則不能使用)";
				} else if (actionCode == 4) {
					status = 0;
					mesg = "不放行\n\n處於啟用初始狀態";
				} else if (actionCode == 5) {
					status = 1;
					mesg = "取號(1)\n\n當取號時繼續使用此捲號碼";
				} else if (actionCode == 6) {
					status = 3;
					mesg = "取號(人工)\n\n當取號時跳過此捲號碼";
				}
				
				MessageBox m = new MessageBox(this.ticketPanel.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
				m.setText("");
				m.setMessage(mesg + "\n\n共 選擇 " + selCount + " 筆");
				int res = m.open();
				if (res == SWT.YES) {
					InvoiceEditWindow.saveStatus(dataName, dataType, dataKey, barcodes, mdseChinamats, status);
					// The reloaded rows are assigned before refreshTable is called.
					this.ticketPanel.rows = InvoiceEditWindow.loadRows(dataName, dataType, dataKey, dataExtraA, dataExtraB);
					this.ticketPanel.refreshTable();
				}
			} else {
				MessageBox m = new MessageBox(this.ticketPanel.shell, SWT.ICON_INFORMATION | SWT.OK);
				m.setText("");
				m.setMessage("沒有選取資料!!");
				m.open();
			}			
		} else if (actionItem.getText().equals("離開")) {
			this.ticketPanel.shell.close();
			return;
		}

		for (int i = 0; i < toolBars.length; i++)
			if (barTags[i].length() > 0)
				toolBars[i].setEnabled(true);
	}
}
