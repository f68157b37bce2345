/*
 * Carries out the toolbar actions, chosen by the clicked item's label: refresh, page up, page
 * down, first, last, export and exit. Paging moves the table's top index and selection. Each move
 * that finds a target row copies that row's cells into the owner's selectedConditions ([8] column
 * index, [9] value) and then rebuilds the settings view.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 工具列按鈕點選事件
 */
final class ToolbarActionListener extends SelectionAdapter {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 * @param item 點選項目
	 */
	ToolbarActionListener(TransactionReport owner, ToolItem item) {
		this.owner = owner;
		this.item = item;
	}
	private TransactionReport owner;
	private final ToolItem item;
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void widgetSelected(SelectionEvent e) {
		// Dispatch compares the item text with fixed labels, so renaming a button drops its
		// action.
		if(item.getText().equals("整理")) {
			owner.rows = owner.loadRows();
			
			owner.refreshTable();
			
			// 維護過濾條件項目
			owner.settingRows = owner.loadSettingRows();
			
			owner.refreshSettings();	
			
		} else if(item.getText().equals("上頁")) {
			// 取得前座標索引
			int index = owner.table.getTopIndex() - owner.pageSize + 1;
			
			// 當座標位置超過前端項目則使用第一個座標
			if(index <= 0) {
				index = 0;
			}
			
			if(index >= 0 && owner.table.getItemCount() > 0) {
				for(int i = 0; i < owner.selectedConditions.size(); i++) {
					String[] selectedItem = (String[]) owner.selectedConditions.get(i);
					
					int columnIndex = Integer.valueOf(((String[]) owner.selectedConditions.get(i))[8]);
					
					// The row at the new index supplies the value for each condition's column.
					selectedItem[9] = owner.table.getItems()[index].getText(columnIndex);
					
					// 重新設定目前過濾欄位條件
					owner.selectedConditions.set(i, selectedItem);
				}
				
				// 維護過濾條件項目				
				owner.settingRows = owner.loadSettingRows();
				
				owner.refreshSettings();	
			}
			
			// Scroll and selection move even when no conditions were updated.
			owner.table.setTopIndex(index);
			owner.table.setSelection(index);
			
		} else if(item.getText().equals("下頁")) {
			// 取得後座標索引
			int index = owner.table.getTopIndex() + owner.pageSize - 1;
			
			// 當座標位置超過末端項目則使用最後一個座標
			if(index >= owner.table.getItemCount()) {
				index = owner.table.getItemCount() - 1;
			}
			
			// The -1 from an empty table skips the condition update.
			if(index >= 0) {
				for(int i = 0; i < owner.selectedConditions.size(); i++) {
					String[] selectedItem = (String[]) owner.selectedConditions.get(i);
					
					int columnIndex = Integer.valueOf(((String[]) owner.selectedConditions.get(i))[8]);
					
					selectedItem[9] = owner.table.getItems()[index].getText(columnIndex);
				
					// 重新設定目前過濾欄位條件					
					owner.selectedConditions.set(i, selectedItem);
				}
				
				// 維護過濾條件項目
				owner.settingRows = owner.loadSettingRows();			
				
				owner.refreshSettings();	
			}
			
			owner.table.setTopIndex(index);
			owner.table.setSelection(index);
			
		} else if(item.getText().equals("最前端")) {
			// The first index is set even for an empty table; only the condition update needs
			// items.
			owner.selectedIndex = 0;
			
			if(owner.table.getItemCount() > 0) {
				for(int i = 0; i < owner.selectedConditions.size(); i++) {
					String[] selectedItem = (String[]) owner.selectedConditions.get(i);
					
					int columnIndex = Integer.valueOf(((String[]) owner.selectedConditions.get(i))[8]);
					
					selectedItem[9] = owner.table.getItems()[owner.selectedIndex]
						.getText(columnIndex);
					
					// 重新設定目前過濾欄位條件
					owner.selectedConditions.set(i, selectedItem);
				}
				
				// 維護過濾條件項目
				owner.settingRows = owner.loadSettingRows();					
				
				owner.refreshSettings();		

			}
			
			owner.table.setTopIndex(owner.selectedIndex);
			owner.table.setSelection(owner.selectedIndex);
			
		} else if(item.getText().equals("最末端")) {
			if(owner.table.getItemCount() > 0) {
				// The last index is used only when items exist; an empty table leaves selection
				// and scroll unchanged.
				owner.selectedIndex = owner.table.getItemCount() - 1;
				
				for(int i = 0; i < owner.selectedConditions.size(); i++) {
					String[] selectedItem = (String[]) owner.selectedConditions.get(i);
					
					int columnIndex = Integer.valueOf(((String[]) owner.selectedConditions.get(i))[8]);
					
					selectedItem[9] = owner.table.getItems()[owner.selectedIndex]
						.getText(columnIndex);
					
					// 重新設定目前過濾欄位條件
					owner.selectedConditions.set(i, selectedItem);
				}
				
				owner.table.setTopIndex(owner.selectedIndex);
				owner.table.setSelection(owner.selectedIndex);
				
				// 維護過濾條件項目				
				owner.settingRows = owner.loadSettingRows();			
				
				owner.refreshSettings();		
			}
			
		} else if(item.getText().equals("轉檔")) {
			// Export uses the table as shown, so current filtering and sort order carry over.
			ExcelExporter.exportTableToXls(owner.shell, owner.table);
			
		} else if(item.getText().equals("離開")) {
			// Closing the owner's shell ends the report window.
			owner.shell.close();
		}
	}
}
