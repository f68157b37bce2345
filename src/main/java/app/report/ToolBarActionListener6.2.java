package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Runs the toolbar command named by the clicked item's text; toolbars with a non-empty group name
 * stay disabled while it runs.
 */
final class ToolBarActionListener6 extends SelectionAdapter {
	
	private InvoiceRangeDialog3 owner;
	private final ToolBar[] toolBars ;
	private final String[] groupNames ;
	private final ToolItem actionItem ;
	private final String configKey ;

	ToolBarActionListener6(InvoiceRangeDialog3 owner,final ToolBar[] toolBars, final String[] groupNames,final ToolItem actionItem,final String configKey) {
		this.owner = owner;
		this.toolBars = toolBars ;
		this.groupNames = groupNames ;
		this.actionItem = actionItem ;
		this.configKey = configKey ;
	}

	// 指令動作區
	public final void widgetSelected(SelectionEvent event) {
		// Disabling first stops a second command from starting while a message box is open.
		for (int i = 0 ; i < this.toolBars.length ; i++) {
			if (this.groupNames[i].length() > 0 ) {
				this.toolBars[i].setEnabled(false);
			}
		}
		if (this.actionItem.getText().equals("整理")) {
			// 最佳欄寬
			this.owner.packColumns(this.owner.table);
		} else if (this.actionItem.getText().equals("全選")) {
			// 全部選取
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				// Rows whose status column starts with "已" are left unchecked, so select-all skips
				// them.
				if (this.owner.table.getItems()[i].getText(4/*狀態*/).startsWith("已") ) {
					this.owner.table.getItems()[i].setChecked(false);
				} else {
					this.owner.table.getItems()[i].setChecked(true);
				}
			}			
		} else if (this.actionItem.getText().equals("全不選")) {
			// 全部不選取
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				this.owner.table.getItems()[i].setChecked(false);
			}
		} else if (this.actionItem.getText().equals("刪除") && this.owner.table.getItemCount() > 0) {
			// 刪除選取配號資料
			String[] saved = new String[this.owner.table.getItemCount()];
			// saved keeps one slot per row; unchecked rows hold an empty string, so indexes line
			// up with table rows.
			int count = 0 ;
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				saved[i] = "" ;
				if (this.owner.table.getItems()[i].getChecked()) {
					count++;
					saved[i] = this.owner.table.getItems()[i].getText(0) ;
				}	
			}
			if (count > 0 ) {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
				mb.setText("");
				mb.setMessage("是否刪除所勾選的配號資料?\n\n共 " + count + " 筆") ;
				int qtypev = mb.open();
				if (qtypev == SWT.YES) {
					// After a delete, release or un-release, the summary reloads and the first
					// summary row's time becomes the selection.
					boolean value = InvoiceRangeDialog3.deleteRecords(this.configKey, saved) ;
					MessageBox errMsg = new MessageBox(this.owner.shell,value?SWT.ICON_INFORMATION:SWT.OK | SWT.ICON_ERROR);
					errMsg.setText("");
					errMsg.setMessage("刪除所勾選的配號資料 " + (value?"成功":"失敗"));
					errMsg.open();
					this.owner.summaryRows = InvoiceRangeDialog3.loadSummary(this.configKey);
					if (owner.summaryRows.size() > 0) {
						this.owner.selectedTime = ((String[]) this.owner.summaryRows.get(0))[0] ;
					} else {
						// With no summary rows, a far-future time is used as the selected time.
						this.owner.selectedTime = "2099-12-31 23:59:59" ;
					}
					this.owner.detailRows = this.owner.loadDetails(this.configKey);
					this.owner.refreshSummary();
					this.owner.refreshDetails();
				}
			} else {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.OK | SWT.ICON_ERROR);
				mb.setText("") ; 
				mb.setMessage("沒有符合勾選的配號資料或已被取用!!") ;
				mb.open() ;				
			}			
			
		} else if (this.actionItem.getText().equals("修改")) {
			// 修改選取配號資料
			int count = 0 ;
			String checkedValue = "" ;
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				if (this.owner.table.getItems()[i].getChecked()) {
					count++;
					checkedValue = this.owner.table.getItems()[i].getText(0) ;
				}	
			}
			// Editing needs exactly one checked row; more than one, or none, shows an error
			// instead.
			if (count == 1 ) {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
				mb.setText("");
				mb.setMessage("是否修改所勾選的配號資料?\n\n" + checkedValue) ;
				int qtypev = mb.open();
				if (qtypev == SWT.YES) {
					// The range editor runs on its own thread, so the reload below does not wait
					// for it.
					new Thread(new InvoiceRangeEditor(this.owner.shell,this.configKey,checkedValue)).start();
					this.owner.detailRows = this.owner.loadDetails(this.configKey);
					this.owner.refreshSummary();
					this.owner.refreshDetails();
				}
			} else if (count > 1) {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.OK | SWT.ICON_ERROR);
				mb.setText("") ; 
				mb.setMessage("所勾選的配號資料超過 2 筆以上") ;
				mb.open() ;		
			} else {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.OK | SWT.ICON_ERROR);
				mb.setText("") ; 
				mb.setMessage("沒有符合勾選的配號資料或已被取用!!") ;
				mb.open() ;				
			}			
			
		} else if (this.actionItem.getText().equals("放行") && this.owner.table.getItemCount() > 0) {
			//放行選取配號資料
			String[] saved = new String[this.owner.table.getItemCount()];
			int count = 0 ;
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				saved[i] = "" ;
				if (this.owner.table.getItems()[i].getChecked()) {
					count++;
					saved[i] = this.owner.table.getItems()[i].getText(0) ;
				}	
			}
			if (count > 0 ) {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
				mb.setText("");
				mb.setMessage("是否將改所勾選的配號\n\n設定為放行?\n\n※放行才可取用(否則不能使用)※\n\n※不必再進入中油3S『配號程式』勾選※\n") ;
				int qtypev = mb.open();
				if (qtypev == SWT.YES) {
					// Release writes status 4 and un-release writes status 0 for every saved
					// entry.
					boolean value = InvoiceRangeDialog3.updateStatus(this.configKey, saved,4) ;
					MessageBox errMsg = new MessageBox(this.owner.shell,value?SWT.ICON_INFORMATION:SWT.OK | SWT.ICON_ERROR);
					errMsg.setText("");
					errMsg.setMessage("放行所勾選的配號資料 " + (value?"成功":"失敗"));
					errMsg.open();
					this.owner.summaryRows = InvoiceRangeDialog3.loadSummary(this.configKey);
					if (this.owner.summaryRows.size() > 0) {
						this.owner.selectedTime = ((String[]) this.owner.summaryRows.get(0))[0] ;
					} else {
						this.owner.selectedTime = "2099-12-31 23:59:59" ;
					}
					this.owner.detailRows = this.owner.loadDetails(this.configKey);
					this.owner.refreshSummary();
					this.owner.refreshDetails();
				}
			} else {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.OK | SWT.ICON_ERROR);
				mb.setText("") ; 
				mb.setMessage("沒有符合勾選的配號資料或已被取用!!") ;
				mb.open() ;				
			}			
			
		} else if (this.actionItem.getText().equals("不放行") && this.owner.table.getItemCount() > 0) {
			//不放行選取配號資料
			String[] saved = new String[this.owner.table.getItemCount()];
			int count = 0 ;
			for (int i = 0 ; i < this.owner.table.getItemCount() ; i++) {
				saved[i] = "" ;
				if (this.owner.table.getItems()[i].getChecked()) {
					count++;
					saved[i] = this.owner.table.getItems()[i].getText(0) ;
				}	
			}
			if (count > 0 ) {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
				mb.setText("");
				mb.setMessage("是否將改所勾選的配號\n\n設定為未放行(啟用狀態)?") ;
				int qtypev = mb.open();
				if (qtypev == SWT.YES) {
					boolean value = InvoiceRangeDialog3.updateStatus(this.configKey, saved,0) ;
					MessageBox errMsg = new MessageBox(this.owner.shell,value?SWT.ICON_INFORMATION:SWT.OK | SWT.ICON_ERROR);
					errMsg.setText("");
					errMsg.setMessage("所勾選的配號資料設定未放行 " + (value?"成功":"失敗"));
					errMsg.open();
					this.owner.summaryRows = InvoiceRangeDialog3.loadSummary(this.configKey);
					if (this.owner.summaryRows.size() > 0) {
						this.owner.selectedTime = ((String[]) this.owner.summaryRows.get(0))[0] ;
					} else {
						this.owner.selectedTime = "2099-12-31 23:59:59" ;
					}
					this.owner.detailRows = this.owner.loadDetails(this.configKey);
					this.owner.refreshSummary();
					this.owner.refreshDetails();
				}
			} else {
				MessageBox mb = new MessageBox(this.owner.shell,SWT.OK | SWT.ICON_ERROR);
				mb.setText("") ; 
				mb.setMessage("沒有符合勾選的配號資料或已被取用!!") ;
				mb.open() ;				
			}			
			
		} else if (this.actionItem.getText().equals("離開")) {
			// 離開
			this.owner.shell.close();
			// Closing the shell returns early, so the toolbars are not enabled again.
			return ;
		}
		// Enables the toolbars again after every other command, including ones with no match.
		for (int i = 0 ; i < this.toolBars.length ; i++) {
			if (this.groupNames[i].length() > 0 ) {
				this.toolBars[i].setEnabled(true) ;
			}
		}		
	}
}
