/*
 * Builds a row filter from range settings for chosen columns and reloads the grid with it. Each
 * selected column becomes a label, maximum length and value triple for RangeSettingsDialog. Once
 * the dialog thread has started, the rows in the shared Bootstrap.queryResults are read back. Each
 * enabled range then becomes an SQL condition, and the conditions are joined with "and" into the
 * grid's whereClause before the rows are reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterSelectionListener5 extends SelectionAdapter {
    private TransferGrid owner;
    /**
     * Each entry is a String array with a sourceRows index at [0] and the column's current value
     * at [1].
     */
    private final Vector selected;

    FilterSelectionListener5(TransferGrid owner, Vector selected) {
        super();
        this.owner = owner;
        this.selected = selected;
    }

    /* 字串常值中的單引號重複一次，避免破壞 SQL 條件 */
    private static String quote(String value) {
        // Example: O'Brien becomes O''Brien, so it stays a single SQL string literal.
        return value.replace("'", "''");
    }

    public final void widgetSelected(SelectionEvent event) {
        Vector ranges = new Vector();
        for (int i = 0; i < selected.size(); i++) {
            int column = Integer.valueOf(((String[]) selected.get(i))[0]).intValue();
            String value = ((String[]) selected.get(i))[1];
            // Definition entry [2] supplies the label shown in the dialog, and [4] the maximum
            // input length.
            String label =
                    ((String[]) owner.sourceRows.get(column))[2];
            String maxLength =
                    ((String[]) owner.sourceRows.get(column))[4];
            ranges.addElement(new String[] { label, maxLength, value });
        }

        new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, ranges)).start();
        Vector result = Bootstrap.queryResults.rows;
        // Result i is paired with selected entry i by position, so the filter is applied only when
        // the counts match.
        if (Bootstrap.queryResults.rowsSelected && result.size() == selected.size()) {
            String where = "";
            for (int i = 0; i < result.size(); i++) {
                // Only results flagged "Y" at [0] add a condition. [1] is the lower bound, [2] the
                // upper bound, and definition entry [1] gives the column name.
                if (((String[]) result.get(i))[0].equals("Y")) {
                    int k = Integer.valueOf(
                                    ((String[]) selected.get(i))
                                            [0]).intValue();
                    String name = ((String[]) owner.sourceRows.get(k))[1];
                    // Both bounds give (name>='a' and name<='b'), and a single bound gives a
                    // single comparison. With neither bound the condition becomes length(name)=0,
                    // which matches empty values.
                    if ((((String[]) result.get(i))[1].length() > 0)
                            && (((String[]) result.get(i))[2].length()
                            > 0)) {
                        where = (new StringBuilder(
                                        String.valueOf(where)))
                                .append("(").append(name).append(">='").
                                append(quote(((String[]) result.get(i))[1])).
                                append("' and ").append(name).append("<='")
                                . append(quote(((String[]) result.get(i))[2]))
                                . append("') and ").toString();
                    } else if ((((String[])
                            result.get(i))[1].length() > 0)
                            && (((String[]) result.get(i))[2].length() == 0)) {
                        where = (new StringBuilder(
                                String.valueOf(where))).
                                append("(").append(name).append(">='").
                                append(quote(((String[])
                                result.get(i))[1])).append("') and ").
                                toString();
                    } else if ((((String[]) result.get(i))[1].length() == 0)
                            && (((String[]) result.get(i))[2].length() > 0)) {
                        where = (new StringBuilder(
                                String.valueOf(where)))
                                .append("(").append(name).append("<='").
                                        append(quote(((String[]) result.get(i))[2])
                                        ).append("') and ").toString();
                    } else if ((((String[]) result.get(i))[1].length() == 0)
                            && (((String[]) result.get(i))[2].length() == 0)) {
                        where = (new StringBuilder(String.valueOf(
                                where))).append("length(").append(name)
                                .append(")=0 and ").toString();
                    }
                }
            }
            // Every condition ends with " and ". Cutting the last four characters turns "(x>='1')
            // and " into "(x>='1') ", and with no conditions the clause is empty.
            if (where.length() >= 4) {
                where = where.substring(0,
                        where.length() - 4);
            } else {
                where = "";
            }
            // An empty clause is still assigned, so turning off every range replaces any earlier
            // filter.
            owner.whereClause = where; owner.rows = owner.loadRowsWithProgress();
            owner.reloadTable();
        }
    }
}
