/*
 * Turns the column choices in selectedRows into rows for a RangeSettingsDialog started on its own
 * thread, then reads the range rows left in Bootstrap.queryResults and builds a SQL condition for
 * each enabled one. The conditions are joined with and, stored as the form's extraFilter, and the
 * summary and detail tables are then reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterSearchListener2 extends SelectionAdapter
{
    private TranReportWindow form = null;
    /**
     * Each element is a String[] with a decimal index into form.tranRows at [0] and a format at
     * [1]; dialog result rows are matched to these by position.
     */
    private final Vector selectedRows;

    FilterSearchListener2(TranReportWindow form, Vector selectedRows) {
        this.form = form;
        this.selectedRows = selectedRows;
    }

    public final void widgetSelected(SelectionEvent event) {
        Vector displayRows = new Vector();
        for (int i=0 ; i<selectedRows.size() ; i++) {
            // Integer.valueOf throws NumberFormatException when [0] is not a decimal number.
            int column = Integer.valueOf(((String[]) selectedRows.get(i))[0]).intValue();
            String format = ((String[]) selectedRows.get(i))[1];
            String[] columnInfo = ((String[]) (form.tranRows.get(column)));
            String maxLength = columnInfo[4];
            // Dialog row: columnInfo[2], columnInfo[4] as the maximum length, then the format.
            displayRows.addElement(new String[] { columnInfo[2], maxLength, format });
        }
        Runnable dialog = new RangeSettingsDialog(form.shell, form.tranTable, displayRows);
        Thread dlgRunner = new Thread(dialog);
        dlgRunner.start();
        Vector rows = Bootstrap.queryResults.rows;
        // Result row i is read against selectedRows element i, so nothing is applied unless the
        // counts match; each result row holds an enabled flag, a start value and an end value.
        if(Bootstrap.queryResults.rowsSelected && rows.size() == selectedRows.size()) {
            String filter = "";
            for (int i=0 ; i<rows.size() ; i++) {
                if (((String[])rows.get(i))[0].equals("Y")) {
                    int column = Integer.valueOf(((String[]) selectedRows.get(i))[0]).intValue();
                    String[] columnInfo = ((String[]) (form.tranRows.get(column)));
                    String dataType = columnInfo[3];
                    String columnName = columnInfo[1];
                    if (((String[])rows.get(i))[1].length()>0 && // startValue
                            ((String[])rows.get(i))[2].length()>0) { // endValue
                        // Single quotes are doubled before quoting, so O'Neil becomes 'O''Neil';
                        // start 10 and end 20 on column amt add (amt>='10' and amt<='20') and .
                        filter +="("+columnName+">='"+((String[])rows.get(i))[1].replace("'", "''")+"' and "+
                                columnName+"<='"+((String[])rows.get(i))[2].replace("'", "''")+"') and ";
                    } else
                    if (((String[])rows.get(i))[1].length()>0 && // startValue
                            ((String[])rows.get(i))[2].length()==0) { // endValue
                        filter +="("+columnName+">='"+((String[])rows.get(i))[1].replace("'", "''")+"') and ";
                    } else
                    if (((String[])rows.get(i))[1].length()==0 && // startValue
                            ((String[])rows.get(i))[2].length()>0) { // endValue
                        filter += "("+columnName+"<='"+((String[])rows.get(i))[2].replace("'", "''")+"') and ";
                    } else
                    if (((String[])rows.get(i))[1].length()==0 && // startValue
                            ((String[])rows.get(i))[2].length()==0) { // endValue
                        // Both bounds empty: numeric types, matched by prefix, must equal 0, and
                        // any other type must have zero length.
                        if (dataType.startsWith("int") ||
                                dataType.startsWith("smallint") ||
                                dataType.startsWith("double") ||
                                dataType.startsWith("numeric")) {
                            filter += columnName+"=0 and ";
                        } else {
                            filter += "length("+columnName+")=0 and ";
                        }
                    }
                }
            }
            // Drops the trailing and: "(amt>='10') and " is 16 chars, and cutting 4 leaves
            // "(amt>='10') "; a filter shorter than 4 becomes empty.
            filter = (filter.length()>=4)?filter.substring(0, filter.length()-4):"";
            form.extraFilter = filter;
            // Summary and detail are reloaded only after extraFilter is set, and only when results
            // were accepted.
            form.summaryRows = form.loadSummary();
            form.fillSummary();
            form.detailRows = form.queryDetailRows();
            form.fillDetail();
        }
    }
}
