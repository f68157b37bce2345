/*
 * On selection, it builds one dialog field from each row's shift value and starts a
 * RangeSettingsDialog on a new thread. If the shared query results report a selection with the
 * same number of rows, each row flagged "Y" becomes a shift condition. The joined conditions are
 * stored as the owner's WHERE text, and then the main and detail tables reload.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener8 extends SelectionAdapter {
    private ReportWindow3 owner;
    /**
     * Each element is a String[] whose index 1 holds the shift value.
     */
    private final Vector rows;

    FilterApplyListener8(final ReportWindow3 owner, final Vector rows) {
        super();
        this.owner = owner;
        this.rows = rows;
    }

    public final void widgetSelected(final SelectionEvent evt) {
        final Vector fields = new Vector();
        for (int i = 0; i < this.rows.size(); ++i) {
            final String[] row = (String[]) this.rows.get(i);
            final String shift = row[1];
            // Each field is a three-element array of a label, "9" and the row's shift.
            fields.addElement(new String[] { "班別", "9", shift });
        }
        new Thread(new RangeSettingsDialog(this.owner.shell, this.owner.tableName, fields)).start();
        final Vector currentRows = Bootstrap.queryResults.rows;
        // The size check pairs each result row with one of the rows this listener was built with.
        if (Bootstrap.queryResults.rowsSelected && currentRows.size() == this.rows.size()) {
            String where = "";
            for (int i = 0; i < currentRows.size(); ++i) {
                // Result rows hold a Y flag, a lower bound and an upper bound; either bound may be
                // empty, and an empty pair matches rows whose shift is empty.
                if (((String[]) currentRows.get(i))[0].equals("Y")) {
                    final String field = "shift";
                    if (((String[]) currentRows.get(i))[1].length() > 0 && ((String[]) currentRows.get(i))[2].length() > 0) {
                        where = where + "(" + field + ">='" + literal(((String[]) currentRows.get(i))[1]) + "' and " + field + "<='"
                                + literal(((String[]) currentRows.get(i))[2]) + "') and ";
                    } else if (((String[]) currentRows.get(i))[1].length() > 0 && ((String[]) currentRows.get(i))[2].length() == 0) {
                        where = where + "(" + field + ">='" + literal(((String[]) currentRows.get(i))[1]) + "') and ";
                    } else if (((String[]) currentRows.get(i))[1].length() == 0 && ((String[]) currentRows.get(i))[2].length() > 0) {
                        where = where + "(" + field + "<='" + literal(((String[]) currentRows.get(i))[2]) + "') and ";
                    } else if (((String[]) currentRows.get(i))[1].length() == 0 && ((String[]) currentRows.get(i))[2].length() == 0) {
                        where = where + "length(" + field + ")=0 and ";
                    }
                }
            }
            // Strips the final "and " (4 characters); for example "(shift>='A' and shift<='C') and
            // " becomes "(shift>='A' and shift<='C') ", and when there are no conditions the
            // result is "".
            this.owner.whereClause = ((where.length() >= 4) ? where.substring(0, where.length() - 4) : "");
            // Clears the selected shift, then reloads the rows and both tables in the same order
            // the owner uses elsewhere.
            this.owner.selectedShift = "";
            this.owner.rows = this.owner.loadRows();
            this.owner.fillTable();
            this.owner.islandRows = this.owner.queryIslands();
            this.owner.fillDetailTable();
        }
    }

    /**
     * Doubles each single quote, so a value like O'B becomes O''B inside the quoted literal.
     */
    private static String literal(final String value) {
        return value.replace("'", "''");
    }
}
