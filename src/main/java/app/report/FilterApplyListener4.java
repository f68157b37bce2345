/*
 * Runs the range-filter flow for the summons view. Each selected {spec index, value} pair becomes
 * a {label, length, value} row for RangeSettingsDialog. The dialog's result rows are then turned
 * into a SQL where clause stored on the window. After that, the summon dates, summons and details
 * are all reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener4 extends SelectionAdapter {
    private SummonsWindow window;

    /**
     * Each entry is a String[] whose [0] is a columnSpec index as text and whose [1] is a value.
     */
    private final Vector selectedRows;

    FilterApplyListener4(final SummonsWindow window, final Vector selectedRows) {
        this.window = window;
        this.selectedRows = selectedRows;
    }

    public final void widgetSelected(final SelectionEvent selectionEvent) {
        final Vector exportRows = new Vector();
        for (int i = 0; i < this.selectedRows.size(); ++i) {
            final int columnIndex = Integer.valueOf(((String[]) this.selectedRows.get(i))[0]);
            final String value = ((String[]) this.selectedRows.get(i))[1];
            // Spec index 2 supplies the label and index 4 the length shown in the dialog.
            final String columnLabel = ((String[]) this.window.columnSpec.get(columnIndex))[2];
            final String columnLength = ((String[]) this.window.columnSpec.get(columnIndex))[4];
            exportRows.addElement(new String[]{columnLabel, columnLength, value});
        }
        new Thread(new RangeSettingsDialog(this.window.shell, this.window.tableName, exportRows)).start();
        final Vector filterRows = Bootstrap.queryResults.rows;
        // The result is applied only when rows were marked selected and their count equals the
        // number sent, so filterRows entry j pairs with selectedRows entry j.
        if (Bootstrap.queryResults.rowsSelected && filterRows.size() == this.selectedRows.size()) {
            // Build a where clause from the ranges of every checked filter row
            String where = "";
            for (int j = 0; j < filterRows.size(); ++j) {
                // In each filterRows entry, [0] is "Y" when checked, [1] is the lower bound and
                // [2] is the upper bound. Single quotes are doubled for SQL literals. Both bounds
                // give a closed range, one bound gives a one-sided test, and no bounds match empty
                // values through length(column)=0.
                if (((String[]) filterRows.get(j))[0].equals("Y")) {
                    final int index = Integer.valueOf(((String[]) this.selectedRows.get(j))[0]);
                    final String columnName = ((String[]) this.window.columnSpec.get(index))[1];
                    if (((String[]) filterRows.get(j))[1].length() > 0 && ((String[]) filterRows.get(j))[2].length() > 0) {
                        where = String.valueOf(where) + "(" + columnName + ">='" + ((String[]) filterRows.get(j))[1].replace("'", "''") + "' and " + columnName + "<='" + ((String[]) filterRows.get(j))[2].replace("'", "''") + "') and ";
                    }
                    else if (((String[]) filterRows.get(j))[1].length() > 0 && ((String[]) filterRows.get(j))[2].length() == 0) {
                        where = String.valueOf(where) + "(" + columnName + ">='" + ((String[]) filterRows.get(j))[1].replace("'", "''") + "') and ";
                    }
                    else if (((String[]) filterRows.get(j))[1].length() == 0 && ((String[]) filterRows.get(j))[2].length() > 0) {
                        where = String.valueOf(where) + "(" + columnName + "<='" + ((String[]) filterRows.get(j))[2].replace("'", "''") + "') and ";
                    }
                    else if (((String[]) filterRows.get(j))[1].length() == 0 && ((String[]) filterRows.get(j))[2].length() == 0) {
                        where = String.valueOf(where) + "length(" + columnName + ")=0 and ";
                    }
                }
            }
            // Every term ends with " and ", so cutting 4 characters removes the word but leaves a
            // trailing space: "(a>='1') and " becomes "(a>='1') ". With no checked row the clause
            // is empty.
            this.window.whereClause = ((where.length() >= 4) ? where.substring(0, where.length() - 4) : "");
            // currentDate is cleared because the date list is rebuilt just below.
            this.window.currentDate = "";
            this.window.summonRows = this.window.loadSummonDates();
            this.window.loadSummons();
            this.window.detailRows = this.window.queryDetailRows();
            this.window.loadDetails();
        }
    }
}
