/*
 * Builds a SQL where clause from per-column range filters and reloads both detail tables with it.
 * Each selected row (column index, format) is mapped through owner.transRows into a range entry,
 * and the range settings dialog is opened on a new thread. The entered bounds are then read from
 * Bootstrap.queryResults. Only when that result is marked selected and has one entry per selected
 * row are the checked entries turned into conditions. Those conditions are stored on the owner
 * before the main and detail tables are refreshed.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

//套用過濾條件文字輸入完畢的事件監聽
final class FilterApplyListener6 extends SelectionAdapter {

	private CreditDetailWindow owner;

	private final Vector<String[]> selectedRows;
	
	FilterApplyListener6(CreditDetailWindow owner, Vector selectedRows) {
		this.owner = owner;
		this.selectedRows = selectedRows;
	}

	//SQL 字串常值中的單引號跳脫
	private static String escapeQuotes(String value) {
		// Doubling each single quote keeps a value such as it's inside its quoted literal, written
		// as 'it''s'.
		return value.replace("'", "''");
	}

	public final void widgetSelected(SelectionEvent event) {
    	String[] row;

    	Vector ranges = new Vector();
    	for (int i = 0; i < selectedRows.size(); i++) {
    		int column = Integer.valueOf(selectedRows.get(i)[0]);
    		String format = selectedRows.get(i)[1];
			String transColumn[] = owner.transRows.get(column);
 			
			// Each range entry holds fields 2 and 4 of the column's transRows entry, plus the
			// format from the selected row.
			String range[] = {transColumn[2],transColumn[4],format};
			ranges.addElement(range);
    	}

		//設定過濾條件
		new Thread(new RangeSettingsDialog(owner.shell, owner.tranTable, ranges)).start();
		
		QueryState dataStore = Bootstrap.queryResults;
		Vector<String[]> rows = dataStore.rows;
        // Returns without changing the filter if nothing was confirmed or the result count differs
        // from the selection, because results are matched to selectedRows by position.
        if (!dataStore.rowsSelected || rows.size() != selectedRows.size()) return;

    	//將設定的條件轉換成where子句
    	String whereClause = "";
    	// Each condition ends with ' and '; for example, one checked row with only low bound A
    	// gives (name>='A') and, and trimming the last four characters leaves (name>='A') plus a
    	// trailing space.
    	for (int i = 0; i < rows.size(); i++) {
    		if (rows.get(i)[0].equals("Y")) {
    			//選取被勾選的項目
    			int column = Integer.valueOf(selectedRows.get(i)[0]);
    			//選取被勾選的項目名稱
    			row = owner.transRows.get(column);
    			String columnName = row[1];
       			String columnType = row[3];
    			//查詢是否符合過濾條件
    			if (rows.get(i)[1].length() > 0 && rows.get(i)[2].length() > 0)
    				whereClause += "(" + columnName + ">='" + escapeQuotes(rows.get(i)[1]) + "' and " +
    					columnName + "<='" + escapeQuotes(rows.get(i)[2]) + "') and ";
    			else if (rows.get(i)[1].length() > 0 && rows.get(i)[2].length() == 0)
    				whereClause += "(" + columnName + ">='" + escapeQuotes(rows.get(i)[1]) + "') and ";
    			else if (rows.get(i)[1].length() == 0 && rows.get(i)[2].length() > 0)
    				whereClause += "(" + columnName + "<='" + escapeQuotes(rows.get(i)[2]) + "') and ";
    			else if (rows.get(i)[1].length() == 0 && rows.get(i)[2].length() ==0) {
    				// With both bounds empty, columns whose type starts with int, smallint, double
    				// or numeric must equal zero, and any other type must have zero length.
    				if (columnType.startsWith("int") || columnType.startsWith("smallint") ||
    						columnType.startsWith("double") || columnType.startsWith("numeric"))
    					whereClause += columnName + "=0 and ";
    				else
    					whereClause += "length(" + columnName + ")=0 and ";
    			}
    		}
    	}

		//取得where子句
		owner.whereClause = whereClause.length() >= 4 ? whereClause.substring(0, whereClause.length() - 4) : "";

		//重新整理主明細表
		owner.mainRows = owner.loadMainRows();
		owner.refreshMainTable();
		
		//重新整理副明細表
		owner.detailRows = owner.queryDetailRows();
		owner.refreshDetailTable();

	}
}
