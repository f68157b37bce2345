/*
 * Builds a WHERE clause from range filters entered for the selected columns and reads the entered
 * ranges from Bootstrap.queryResults. When they were accepted and line up one-to-one with the
 * selected columns, each row marked Y adds a bound and the owner's table reloads with the new
 * clause.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterBuildAdapter extends SelectionAdapter
{
	private TableEditorThread owner;
	private final Vector selectedRows;

	FilterBuildAdapter(TableEditorThread parent,Vector rows)
	{
		owner=parent;
		selectedRows=rows;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		Vector rangeSet=new Vector();
		for (int m=0;m<selectedRows.size();m++)
		{
			// Each selectedRows entry holds a columnDefs index as text in [0] and a format in [1];
			// columnDefs gives the label in [2], the length limit in [4] and, below, the column
			// name in [1].
			int column=Integer.valueOf(((String[]) selectedRows.get(m))[0]);
			String format=((String[]) selectedRows.get(m))[1];
			String label=((String[]) owner.columnDefs.get(column))[2];
			String maxLength=((String[]) owner.columnDefs.get(column))[4];
			rangeSet.addElement(new String[] {label,maxLength,format});
		}
		new Thread(new RangeSettingsDialog(owner.shell,owner.tableName,rangeSet)).start();

		Vector rangeRows=Bootstrap.queryResults.rows;
		if (Bootstrap.queryResults.rowsSelected)
		{
			// Results are matched to selected columns by position, so a count mismatch leaves the
			// current filter untouched.
			if (rangeRows.size()==selectedRows.size())
			{
				String fromTo="";
				for (int m=0;m<rangeRows.size();m++)
				{
					// Rows whose first field is not Y add nothing to the clause.
					if (((String[]) rangeRows.get(m))[0].equals("Y"))
					{
						int column=Integer.valueOf(((String[]) selectedRows.get(m))[0]);
						String columnName=((String[]) owner.columnDefs.get(column))[1];
						// Quotes in the bounds are doubled; from 1 to 9 on column qty gives
						// (qty>='1' and qty<='9') and , a single bound gives one comparison, and
						// two empty bounds require an empty value.
						if (((String[]) rangeRows.get(m))[1].length()>0 && ((String[]) rangeRows.get(m))[2].length()>0)
							fromTo+="("+columnName+">='"+((String[]) rangeRows.get(m))[1].replace("'","''")+"' and "+columnName+"<='"+((String[]) rangeRows.get(m))[2].replace("'","''")+"') and ";
						else if (((String[]) rangeRows.get(m))[1].length()>0 && ((String[]) rangeRows.get(m))[2].length()==0)
							fromTo+="("+columnName+">='"+((String[]) rangeRows.get(m))[1].replace("'","''")+"') and ";
						else if (((String[]) rangeRows.get(m))[1].length()==0 && ((String[]) rangeRows.get(m))[2].length()>0)
							fromTo+="("+columnName+"<='"+((String[]) rangeRows.get(m))[2].replace("'","''")+"') and ";
						else if (((String[]) rangeRows.get(m))[1].length()==0 && ((String[]) rangeRows.get(m))[2].length()==0)
							fromTo+="length("+columnName+")=0 and ";
					}
				}
				// drop the trailing "and "
				owner.whereClause=(fromTo.length()>=4) ? fromTo.substring(0,fromTo.length()-4) : "";
				// With no row marked Y the clause becomes empty; otherwise cutting four characters
				// leaves one trailing space, so (qty>='1') and  becomes (qty>='1') .
				owner.rows=owner.loadRowsWithProgress();
				owner.refreshTable();
			}
		}
	}
}
