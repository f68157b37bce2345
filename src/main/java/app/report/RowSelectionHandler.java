/*
 * On a row selection, copies the selected row's cell into each entry of owner.selectedConditions
 * and then rebuilds and refreshes the settings view.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * 處理點選項目事件
 */
final class RowSelectionHandler implements Listener {	
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 */
	RowSelectionHandler(TransactionReport owner) {
		this.owner = owner;
	}
	private TransactionReport owner;
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void handleEvent(Event e) {
		// 點選複選方塊動作結束後，不進入此事件
		if(e.detail == SWT.CHECK) {
			// Toggling a checkbox fires this event with detail SWT.CHECK; that case changes
			// nothing.
			return;
		}
		
		TableItem[] selectItems = owner.table.getSelection();
		
		// 判斷是否有選取項目
		if(selectItems.length > 0) {
			// 儲存選取項目索引
			owner.selectedIndex = owner.table.getSelectionIndex();
			
			// 更新目前資料欄位值
			for(int i = 0; i < owner.selectedConditions.size(); i++) {
				String[] selectedItem = (String[]) owner.selectedConditions.get(i);
				
				// A condition entry holds its table column index as text at [8]; the cell text
				// from the first selected item goes into [9].
				int columnIndex = Integer.valueOf(((String[]) owner.selectedConditions.get(i))[8]);
				
				// 將選取項目資訊加入過濾條件欄位值
				selectedItem[9] = selectItems[0].getText(columnIndex);
				
				// 重新設定目前過濾欄位條件
				owner.selectedConditions.set(i, selectedItem);
			}
			
			// 重新維護過濾條件項目
			owner.settingRows = owner.loadSettingRows();
			owner.refreshSettings();
			
		} else {
			return;
		}
	}
}
