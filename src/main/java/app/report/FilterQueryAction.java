package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// 設定篩選條件並重新載入表格
final class FilterQueryAction extends SelectionAdapter
{
	private PosForm window ; 
	private final Vector rows ; 

	FilterQueryAction(PosForm window, Vector rows) 
	{
		this.window = window ; 
        this.rows = rows ; 
	}
	
	// 單引號加倍, 避免輸入值破壞 SQL 字串
	private static String quote(String value)
	{
		return value.replace("'", "''");
	}
	
	public final void widgetSelected(SelectionEvent event)
	{
		Vector<String[]> vector = new Vector<String[]>();
		for(int i=0; i<rows.size(); i++)
		{
			final int gunNo = Integer.valueOf(((String[])rows.get(i))[0]).intValue();
			final String caption = ((String[])rows.get(i))[1];
			//---------------------------------------------
			final String columnName = ((String[])window.detailColumns.get(gunNo))[2];
			final String objectName = ((String[])window.detailColumns.get(gunNo))[4];
			//---------------------------------------------
			vector.addElement(new String[]{columnName, objectName, caption});
		}
		
		//----------------------------------------------------
		(new Thread(new RangeSettingsDialog(window.shell, window.detailTable,vector))).start();		 
		//------------------------------------------------------
		//
		Vector vector2 = Bootstrap.queryResults.rows;  // Reference
		if(Bootstrap.queryResults.rowsSelected == false || vector2.size() != rows.size())
			return;

		String filter = "";
		for(int k=0; k<vector2.size(); k++)
		{
			// 選取狀態
			if(!((String[])vector2.get(k))[0].equals("Y"))
				continue;

			//--------------------------------------------------
			final int l = Integer.valueOf(((String[])rows.get(k))[0]).intValue();
			//--------------------------------------------------
			final String str1 = ((String[])window.detailColumns.get(l))[1];
			final String str2 = ((String[])window.detailColumns.get(l))[3];
			//--------------------------------------------------
			// 起始 & 終了
			if(((String[])vector2.get(k))[1].length() > 0 && ((String[])vector2.get(k))[2].length() > 0)
				filter = filter + "(" + window.detailTable + "." + str1 + ">='" + quote(((String[])vector2.get(k))[1]) + "' and " + window.detailTable + "." + str1 + "<='" + quote(((String[])vector2.get(k))[2]) + "') and ";
				// 起始
			else if(((String[])vector2.get(k))[1].length() > 0 && ((String[])vector2.get(k))[2].length() == 0)
				filter = filter + "(" + window.detailTable + "." + str1 + " like '%" + quote(((String[])vector2.get(k))[1]) + "%') and ";
				// 終了
			else if(((String[])vector2.get(k))[1].length() == 0 && ((String[])vector2.get(k))[2].length() > 0)
				filter = filter + "(" + window.detailTable + "." + str1 + " like '%" + quote(((String[])vector2.get(k))[2]) + "%') and ";
				// 皆空
			else if(((String[])vector2.get(k))[1].length() == 0 && ((String[])vector2.get(k))[2].length() == 0)
			{
				if(str2.startsWith("int") || str2.startsWith("smallint") || str2.startsWith("double") || str2.startsWith("numeric"))
					filter = filter + window.detailTable + "." + str1 + "=0 and ";
				else
					filter = filter + "length(" + window.detailTable + "." + str1 + ")=0 and ";
			}
		}

		window.appliedFilter = filter.length()<4 ? "" : filter.substring(0, filter.length()-4);
		window.rows = window.loadWithProgress();

		window.refreshMainTable();

		// 選取第一筆
		window.table.setTopIndex(0);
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
