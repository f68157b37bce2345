/*
 * Runs the invoice-range toolbar action picked by the integer mode fixed at construction, not by
 * the button text. Toolbars with a non-empty bt label are disabled while the action runs and
 * re-enabled after it. The exit case is the exception: it closes the shell and returns before
 * re-enabling. Modes 3 to 6 confirm, write a status for the checked ranges, then reload rows
 * through loadRanges.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionListener8 extends SelectionAdapter {

	private final int mode;
	private final ToolItem item;
	
	private final ToolBar[] bar;
	private final String[] bt;
	private final String prefix;
	private final String suffix;
	private final String period;

	private InvoiceRangeWindow win;
	
	ToolBarSelectionListener8(InvoiceRangeWindow p_win, ToolBar[] p_bar, String[] p_bt, int p_mode, String p_prefix,
			String p_suffix, String p_period, ToolItem p_item) {
		super();
		this.win = p_win;
		this.bar = p_bar;
		this.bt = p_bt;
		this.mode = p_mode;
		this.prefix = p_prefix;
		this.suffix = p_suffix;
		this.period = p_period;
		this.item = p_item;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent event) {
		
		int i;
				
		// bt is read by the same index as bar, so it needs at least bar.length entries; an empty
		// label leaves that toolbar untouched.
		for (i = 0; i < bar.length; i++) {
			if (bt[i].length() > 0) { bar[i].setEnabled(false); }
		}
				
		if (mode == 0) {
			this.win.reloadRows();
		}
		else if (mode == 1) {
			// Checks only rows whose column 5 is empty; rows already checked stay checked.
			for (i = 0; i < this.win.table.getItemCount(); i++) {
				if (this.win.table.getItems()[i].getText(5).length() == 0) {
					this.win.table.getItems()[i].setChecked(true);
				}
			}
		}
		else if (mode == 2) {
			for (i = 0; i < this.win.table.getItemCount(); i++) {
				this.win.table.getItems()[i].setChecked(false);
			}
		}
		else if (mode >= 3 && mode <= 6) {

			String[] rng = new String[this.win.table.getItemCount()];
			String[] ext = new String[this.win.table.getItemCount()];
			
			int c = 0;
			// rng and ext are indexed by table row. Entries for unchecked rows stay null, and so
			// does ext for a checked row whose column 1 is not 14 characters; only 14-character
			// rows count toward c.
			for (i = 0; i < this.win.table.getItemCount(); i++)
			{
				if (this.win.table.getItems()[i].getChecked()) 
				{ 
					rng[i] = this.win.table.getItems()[i].getText(1);
					
					if (rng[i].length() == 14) {

						// For a 14-character value, ext joins characters 0–6 with 11–13 and rng
						// keeps characters 0–9, so both end up 10 characters long.
						ext[i] = (rng[i].substring(0,  7) + rng[i].substring(11));
						rng[i] = rng[i].substring(0,  10);
						c++;
					}
				}
			}
			
			if (c > 0) {
				
				String msg = "";
				int stat = 0;
				
				// Each mode from 3 to 6 gets its own stat value and confirmation text; the count c
				// is appended so the user sees how many rows will change.
				if (mode == 3) {
					stat = 4;
					msg = "放行\n\n放行才可取用(否則不能使用)";
				}
				else if (mode == 4) {
					stat = 0;
					msg = "不放行\n\n處於啟用初始狀態";
				}	
				else if (mode == 5) {
					stat = 1;
					msg = "取號(1)\n\n當取號時繼續使用此捲號碼";
				}
				else if (mode == 6) {
					stat = 3;
					msg = "取號(人工)\n\n當取號時跳過此捲號碼";
				}
					
				MessageBox mb = new MessageBox(this.win.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
				mb.setText("");
				mb.setMessage(msg + "\n\n共 選擇 " + c + " 筆");
				
				if (mb.open() == SWT.YES) {

					InvoiceRangeWindow.updateStatus(prefix, suffix, period, rng, ext, stat);
						
					this.win.rows = InvoiceRangeWindow.loadRanges(prefix, suffix, period);
					this.win.reloadRows();
				}
			}
			else
			{
				MessageBox mb = new MessageBox(this.win.shell, SWT.ICON_INFORMATION | SWT.OK);
				mb.setText("");
				mb.setMessage("沒有選取資料!!");
				mb.open();
			}
		}
		else {
			if (this.item.getText().equals("離開")) { this.win.shell.close(); return; }
		}

		for (i = 0; i < bar.length; i++) {
			if (bt[i].length() > 0) { bar[i].setEnabled(true); }
		}			
	}
}
