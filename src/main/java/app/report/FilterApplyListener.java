/*
 * Turns the chosen filter items into a SQL where clause and reloads the report with it. It maps
 * each item to its column definition, opens a range dialog on a new thread, then reads the shared
 * Bootstrap.queryResults. Checked results become range conditions on the owner's whereClause, and
 * the owner's rows, table and settings are then rebuilt in turn.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 處理過濾條件選單點選事件
 */
final class FilterApplyListener extends SelectionAdapter {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 * @param rows 過濾條件項目
	 */
	FilterApplyListener(TransactionReport owner, Vector rows) {		
		this.owner = owner;
		this.rows = rows;
	}
	private TransactionReport owner;
	private final Vector rows;
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void widgetSelected(SelectionEvent e) {		
		// 從已選過濾項目取得條件資訊
		Vector columnIndexes = new Vector();
		
		// Each rows entry is a String[] whose [0] is a column index as text and [1] is an
		// operator; the index selects an entry in owner.columnDefs.
		for(int i = 0; i < rows.size(); i++) {
			// 捕捉欄位索引值
			int columnIndex = Integer.valueOf(((String[]) rows.get(i))[0]);
			
			// 捕捉條件
			String operator = ((String[]) rows.get(i))[1];
			
			// 捕捉定義之欄位名稱
			String label = ((String[]) owner.columnDefs.get(columnIndex))[2];
			
			// 捕捉定義之欄位顯示名稱
			String maxLength = ((String[]) owner.columnDefs.get(columnIndex))[4];
			
			// Each triple is label, maxLength, operator, in the same order as rows, so result i
			// below matches row i.
			columnIndexes.addElement(new String[] { label, maxLength, operator });
		}
		
		// 進入過濾輸入介面
		Thread settingsThread = new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, 
			columnIndexes));
		
		// start returns at once; the code below reads whatever Bootstrap.queryResults holds when
		// it runs.
		settingsThread.start();
		
		// 捕捉資料區域值
		QueryState queryResult = Bootstrap.queryResults;
		Vector settings = queryResult.rows;
		
		// 檢查資料區域與選取項目資料是否相符合
		if(!Bootstrap.queryResults.rowsSelected || settings.size() != rows.size()) {
			// Results are matched to filter items by position, so a count mismatch or no confirmed
			// selection leaves the current filter unchanged.
			return;
		}
		
		// 組合資料欄位式的過濾表示式
		String whereClause = "";
		
		for(int i = 0; i < settings.size(); i++) {
			// A result entry is used only when [0] is "Y"; [1] is the start value and [2] the end
			// value.
			if(((String[]) settings.get(i))[0].equals("Y")) {
				String[] columnInfo = (String[]) rows.get(i);
				
				// 捕捉欄位索引值
				int columnIndex = Integer.valueOf(columnInfo[0]);
				
				// 捕捉欄位資訊
				columnInfo = (String[]) owner.columnDefs.get(columnIndex);
				
				// 捕捉欄位名
				String columnName = columnInfo[1];
				
				// 將每個已勾取欄位組合（值中的單引號加倍，避免破壞SQL字串）
				if(((String[]) settings.get(i))[1].length() > 0
					&& ((String[]) settings.get(i))[2].length() > 0) {
					// 夾於開始與資束值之間
					whereClause += "(" + columnName + ">='" + ((String[]) settings.get(i))[1].replace("'", "''") +
						"' and " + columnName + "<='" + ((String[]) settings.get(i))[2].replace("'", "''") + "') and ";
					
				} else if(((String[]) settings.get(i))[1].length() > 0
					&& ((String[]) settings.get(i))[2].length() == 0) {
					// 大於開始值
					whereClause += "(" + columnName + ">='" + ((String[]) settings.get(i))[1].replace("'", "''") + "') and ";
					
				} else if(((String[]) settings.get(i))[1].length() == 0
					&& ((String[]) settings.get(i))[2].length() > 0) {
					// 小於結束值
					whereClause += "(" + columnName + "<='" + ((String[]) settings.get(i))[2].replace("'", "''") + "') and ";
					
				} else if(((String[]) settings.get(i))[1].length() == 0
					&& ((String[]) settings.get(i))[2].length() == 0) {
					// 欄位內容為空白值
					whereClause += "length(" + columnName + ")=0" + " and ";
				}
			}
		}
		
		// 判斷是否存在過濾表示式
		if(whereClause.length() >= 4) {
			// Each condition ends in " and ", so dropping the last four chars leaves a trailing
			// space: "(AMT>='10') and " becomes "(AMT>='10') ".
			whereClause = whereClause.substring(0, whereClause.length() - 4);
			
		} else {
			whereClause = "";
		}
		
		// 將組合結果轉換為過濾條件
		owner.whereClause = whereClause;
		// whereClause must be set first, since loadRows is called right after it and the table
		// refresh follows the reload.
		owner.rows = owner.loadRows();		
		
		owner.refreshTable();
		
		// 維護過濾條件項目
		owner.settingRows = owner.loadSettingRows();
		
		owner.refreshSettings();		
	}
}
