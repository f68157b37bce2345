/*
 * Builds a filter for the owner's main table from user-entered ranges and reloads the form with
 * it. Each entry of rows holds a column-definition index and a header. The dialog receives entries
 * 2 and 4 of that definition plus the header. Its answers come back through the shared query
 * results, one per entry, and the resulting where-clause text is stored in the owner's remark
 * before the reload.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchListener3 extends SelectionAdapter {
    private PosForm owner;
    private final Vector rows;

    SearchListener3(PosForm posForm, Vector rows) {
        this.owner = posForm;
        this.rows = rows;
    }

    public final void widgetSelected(SelectionEvent event) {
        Vector excelHeaders = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            int colIndex = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
            String header = ((String[]) rows.get(i))[1];
            String[] colDef = (String[]) owner.columnDefs.get(colIndex);
            excelHeaders.addElement(new String[]{colDef[2], colDef[4], header});
        }

        new Thread(new RangeSettingsDialog(owner.shell, owner.mainTable, excelHeaders)).start();

        Vector criteria = Bootstrap.queryResults.rows;
        // The answers are used only when the dialog reports a selection and returns exactly one
        // answer per column; otherwise nothing changes.
        if (Bootstrap.queryResults.rowsSelected && criteria.size() == rows.size()) {
            String oldRemark = owner.remark;
            String condition = "";
            // Build the where clause from the enabled criteria: a range, a "like" match or an empty-value test
            for (int i = 0; i < criteria.size(); i++) {
                // Each answer is {enabled flag, from, to}, and only those flagged "Y" add a
                // condition. Single quotes in the values are doubled inside the SQL literal.
                if (((String[]) criteria.get(i))[0].equals("Y")) {
                    int colIndex = Integer.valueOf(((String[]) rows.get(i))[0]).intValue();
                    String[] colDef = (String[]) owner.columnDefs.get(colIndex);
                    String dbField = colDef[1];
                    String dbType = colDef[3];
                    if (((String[]) criteria.get(i))[1].length() > 0 && ((String[]) criteria.get(i))[2].length() > 0) {
                        condition = condition + "(" + owner.mainTable + "." + dbField + ">='" + ((String[]) criteria.get(i))[1].replace("'", "''") + "' and " + owner.mainTable + "." + dbField + "<='" + ((String[]) criteria.get(i))[2].replace("'", "''") + "') and ";
                    } else if (((String[]) criteria.get(i))[1].length() > 0 && ((String[]) criteria.get(i))[2].length() == 0) {
                        condition = condition + "(" + owner.mainTable + "." + dbField + " like '%" + ((String[]) criteria.get(i))[1].replace("'", "''") + "%') and ";
                    } else if (((String[]) criteria.get(i))[1].length() == 0 && ((String[]) criteria.get(i))[2].length() > 0) {
                        condition = condition + "(" + owner.mainTable + "." + dbField + " like '%" + ((String[]) criteria.get(i))[2].replace("'", "''") + "%') and ";
                    } else if (((String[]) criteria.get(i))[1].length() != 0 || ((String[]) criteria.get(i))[2].length() != 0) {
                        continue;
                    } else if (!dbType.startsWith("int") && !dbType.startsWith("smallint") && !dbType.startsWith("double") && !dbType.startsWith("numeric")) {
                        condition += "length(" + owner.mainTable + "." + dbField + ")=0 and ";
                    } else {
                        condition += owner.mainTable + "." + dbField + "=0 and ";
                    }
                }
            }
            // Dropping the last four characters removes the "and " of the trailing " and ", so
            // "(t.f like '%x%') and " becomes "(t.f like '%x%') ". An empty condition gives an
            // empty remark.
            owner.remark = condition.length() >= 4 ? condition.substring(0, condition.length() - 4) : "";
            // A changed filter clears the current key, so the first row of the new result is taken
            // below instead of a key from the old result.
            if (!oldRemark.equals(owner.remark)) {
                owner.island = "";
                owner.gunNo = "";
                owner.tranTime = "";
            }
            owner.rows = owner.loadWithProgress();
            owner.refreshMainTable();
            owner.table.setTopIndex(0);
            owner.table.setSelection(0);
            if (owner.table.getItemCount() > 0) {
                owner.island = owner.table.getItems()[0].getText(0);
                owner.gunNo = owner.table.getItems()[0].getText(1);
                owner.tranTime = owner.table.getItems()[0].getText(2);
            }
            owner.paymentRows = owner.buildDetailRows();
            owner.refreshPaymentTable();
            owner.amountRows = owner.loadItemRows();
            owner.refreshItemTable();
        }
    }
}
