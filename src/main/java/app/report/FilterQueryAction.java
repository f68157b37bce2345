/*
 * Turns per-column range choices into an SQL condition on the detail table and reloads the report
 * with it. The handler maps each configured row to a column description and opens a range dialog
 * on its own thread. It then reads the shared Bootstrap.queryResults, stores the condition in
 * window.appliedFilter and reloads window.rows. Finally it makes the first main-table row current,
 * so the payment and item tables follow it.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// 設定篩選條件並重新載入表格
final class FilterQueryAction extends SelectionAdapter
{
	private PosForm window ; 
	/**
	 * Entries are String[]: element 0 is a decimal index into window.detailColumns, and element 1
	 * is a format passed on to the dialog.
	 */
	private final Vector rows ; 

	FilterQueryAction(PosForm window, Vector rows) 
	{
		this.window = window ; 
        this.rows = rows ; 
	}
	
	// 單引號加倍, 避免輸入值破壞 SQL 字串
	private static String quote(String value)
	{
		// Example: O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}
	
	public final void widgetSelected(SelectionEvent event)
	{
		// One {label, maxLength, format} triple per configured row, in the same order, taken from
		// elements 2 and 4 of the matching detailColumns entry.
		Vector<String[]> vector = new Vector<String[]>();
		for(int i=0; i<rows.size(); i++)
		{
			final int column = Integer.valueOf(((String[])rows.get(i))[0]).intValue();
			final String format = ((String[])rows.get(i))[1];
			//---------------------------------------------
			final String label = ((String[])window.detailColumns.get(column))[2];
			final String maxLength = ((String[])window.detailColumns.get(column))[4];
			//---------------------------------------------
			vector.addElement(new String[]{label, maxLength, format});
		}
		
		//----------------------------------------------------
		(new Thread(new RangeSettingsDialog(window.shell, window.detailTable,vector))).start();		 
		//------------------------------------------------------
		//
		Vector ranges = Bootstrap.queryResults.rows;  // Reference
		// Nothing changes unless the results are flagged as selected and hold one entry per
		// configured row; entry k pairs with rows entry k by position.
		if(Bootstrap.queryResults.rowsSelected == false || ranges.size() != rows.size())
			return;

		String filter = "";
		// Only entries marked "Y" add a clause. Two bounds give an inclusive range, one bound
		// gives a like '%v%' match, and no bounds give a zero or empty test. For example, bounds
		// 100 and 200 on t.amt give "(t.amt>='100' and t.amt<='200') and ".
		for(int k=0; k<ranges.size(); k++)
		{
			// 選取狀態
			if(!((String[])ranges.get(k))[0].equals("Y"))
				continue;

			//--------------------------------------------------
			final int column = Integer.valueOf(((String[])rows.get(k))[0]).intValue();
			//--------------------------------------------------
			final String columnName = ((String[])window.detailColumns.get(column))[1];
			final String typeName = ((String[])window.detailColumns.get(column))[3];
			//--------------------------------------------------
			// 起始 & 終了
			if(((String[])ranges.get(k))[1].length() > 0 && ((String[])ranges.get(k))[2].length() > 0)
				filter = filter + "(" + window.detailTable + "." + columnName + ">='" + quote(((String[])ranges.get(k))[1]) + "' and " + window.detailTable + "." + columnName + "<='" + quote(((String[])ranges.get(k))[2]) + "') and ";
				// 起始
			else if(((String[])ranges.get(k))[1].length() > 0 && ((String[])ranges.get(k))[2].length() == 0)
				filter = filter + "(" + window.detailTable + "." + columnName + " like '%" + quote(((String[])ranges.get(k))[1]) + "%') and ";
				// 終了
			else if(((String[])ranges.get(k))[1].length() == 0 && ((String[])ranges.get(k))[2].length() > 0)
				filter = filter + "(" + window.detailTable + "." + columnName + " like '%" + quote(((String[])ranges.get(k))[2]) + "%') and ";
				// 皆空
			else if(((String[])ranges.get(k))[1].length() == 0 && ((String[])ranges.get(k))[2].length() == 0)
			{
				// Type names starting with int, smallint, double or numeric are tested with =0,
				// and any other type with length(...)=0.
				if(typeName.startsWith("int") || typeName.startsWith("smallint") || typeName.startsWith("double") || typeName.startsWith("numeric"))
					filter = filter + window.detailTable + "." + columnName + "=0 and ";
				else
					filter = filter + "length(" + window.detailTable + "." + columnName + ")=0 and ";
			}
		}

		// Each clause ends in " and ", so dropping the last four characters removes "and " and
		// leaves a trailing space; with no clauses the filter is "".
		window.appliedFilter = filter.length()<4 ? "" : filter.substring(0, filter.length()-4);
		window.rows = window.loadWithProgress();

		window.refreshMainTable();

		// 選取第一筆
		window.table.setTopIndex(0);
		// The first three cells of row 0 become the current island, gun number and time; an empty
		// table sets all three to "" before the details are rebuilt.
		window.table.setSelection(0);
		if(window.table.getItemCount() > 0)
		{
			window.island = window.table.getItems()[0].getText(0);
			window.gunNo  = window.table.getItems()[0].getText(1);
			window.tranTime = window.table.getItems()[0].getText(2);
		}
		else
		{
			window.island = "";
			window.gunNo  = "";
			window.tranTime = "";
		}

		// 重整明細
		window.paymentRows = window.buildDetailRows();
		window.refreshPaymentTable();
		window.amountRows = window.loadItemRows();
		window.refreshItemTable();
	}
}
