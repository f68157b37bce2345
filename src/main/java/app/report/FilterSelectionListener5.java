package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Builds a WHERE clause from the ranges entered in the dialog, then reloads and redraws the rows.
 */
final class FilterSelectionListener5 extends SelectionAdapter {
    private TransferGrid owner;
    private final Vector selected;

    FilterSelectionListener5(TransferGrid owner, Vector selected) {
        super();
        this.owner = owner;
        this.selected = selected;
    }

    /* 字串常值中的單引號重複一次，避免破壞 SQL 條件 */
    private static String quote(String value) {
        // Example: O'Neil becomes O''Neil. Column names are inserted unquoted.
        return value.replace("'", "''");
    }

    public final void widgetSelected(SelectionEvent event2) {
        Vector selected2 = new Vector();
        for (int i1 = 0; i1 < selected.size(); i1++) {
            // Each selected entry is {source row index, current value}.
            int i = Integer.valueOf(((String[]) selected.get(i1))[0]).intValue();
            String value = ((String[]) selected.get(i1))[1];
            String name2 =
                    ((String[]) owner.sourceRows.get(i))[2];
            String other =
                    ((String[]) owner.sourceRows.get(i))[4];
            selected2.addElement(new String[] { name2, other, value });
        }

        // The dialog thread is not joined; the results are read straight away.
        new Thread(new RangeSettingsDialog(owner.shell, owner.tableName, selected2)).start();
        Vector result = Bootstrap.queryResults.rows;
        // Applied only when the dialog marked rows as selected and returned one result per
        // selected entry.
        if (Bootstrap.queryResults.rowsSelected && result.size() == selected.size()) {
            String givenPermissions = "";
            for (int i2 = 0; i2 < result.size(); i2++) {
                if (((String[]) result.get(i2))[0].equals("Y")) {
                    int k = Integer.valueOf(
                                    ((String[]) selected.get(i2))
                                            [0]).intValue();
                    String name = ((String[]) owner.sourceRows.get(k))[1];
                    // Both bounds give a range, one bound gives a single comparison, and no bounds
                    // matches empty values.
                    if ((((String[]) result.get(i2))[1].length() > 0)
                            && (((String[]) result.get(i2))[2].length()
                            > 0)) {
                        givenPermissions = (new StringBuilder(
                                        String.valueOf(givenPermissions)))
                                .append("(").append(name).append(">='").
                                append(quote(((String[]) result.get(i2))[1])).
                                append("' and ").append(name).append("<='")
                                . append(quote(((String[]) result.get(i2))[2]))
                                . append("') and ").toString();
                    } else if ((((String[])
                            result.get(i2))[1].length() > 0)
                            && (((String[]) result.get(i2))[2].length() == 0)) {
                        givenPermissions = (new StringBuilder(
                                String.valueOf(givenPermissions))).
                                append("(").append(name).append(">='").
                                append(quote(((String[])
                                result.get(i2))[1])).append("') and ").
                                toString();
                    } else if ((((String[]) result.get(i2))[1].length() == 0)
                            && (((String[]) result.get(i2))[2].length() > 0)) {
                        givenPermissions = (new StringBuilder(
                                String.valueOf(givenPermissions)))
                                .append("(").append(name).append("<='").
                                        append(quote(((String[]) result.get(i2))[2])
                                        ).append("') and ").toString();
                    } else if ((((String[]) result.get(i2))[1].length() == 0)
                            && (((String[]) result.get(i2))[2].length() == 0)) {
                        givenPermissions = (new StringBuilder(String.valueOf(
                                givenPermissions))).append("length(").append(name)
                                .append(")=0 and ").toString();
                    }
                }
            }
            // Strips the trailing "and " (4 characters) and keeps the space before it; no chosen
            // entries gives an empty clause.
            if (givenPermissions.length() >= 4) {
                givenPermissions = givenPermissions.substring(0,
                        givenPermissions.length() - 4);
            } else {
                givenPermissions = "";
            }
            owner.whereClause = givenPermissions; owner.rows = owner.loadRowsWithProgress();
            owner.reloadTable();
        }
    }
}
