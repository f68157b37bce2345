/*
 * On a button selection, builds one range-dialog entry per search parameter and runs
 * RangeSettingsDialog. If the shared query state reports a selection with one result row per
 * parameter, the checked rows become a SQL where clause on the model, and the master and detail
 * tables are reloaded with it.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchSelectionListener extends SelectionAdapter {

    private StoredValueWindow model;

    private final Vector params;

    SearchSelectionListener(StoredValueWindow model, Vector params) {
        this.model=model;
        this.params=params;
    }

    public final void widgetSelected(SelectionEvent event) {
        Vector vector=new Vector();
        for (int i=0;i<params.size();i++) {
            // Each parameter holds an index into columnDefs in slot 0 and a name in slot 1;
            // columnDefs supplies the label in slot 2, the type in slot 4 and the SQL column name
            // in slot 1.
            int index=Integer.valueOf(((String[])params.get(i))[0]).intValue();
            String name=((String[])params.get(i))[1];
            String label=((String[])model.columnDefs.get(index))[2];
            String type=((String[])model.columnDefs.get(index))[4];
            vector.addElement(new String[] {
                    label,type,name,
            });
        }
        new Thread(new RangeSettingsDialog(model.shell,model.tableName,vector)).start();
        QueryState state=Bootstrap.queryResults;
        Vector rows=state.rows;
        // Result row i pairs with parameter i, so the counts must match. Slot 0 "Y" marks a row as
        // used, and slots 1 and 2 hold the lower and upper bounds.
        if (Bootstrap.queryResults.rowsSelected&&rows.size()==params.size()) {
            String whereClause="";
            for (int i=0;i<rows.size();i++) {
                if (((String[])rows.get(i))[0].equals("Y")) {
                    int index=Integer.valueOf(((String[])params.get(i))[0]).intValue();
                    String column=((String[])model.columnDefs.get(index))[1];
                    // Single quotes in the entered bounds are doubled so they stay inside the SQL literal
                    if (((String[])rows.get(i))[1].length()>0&&((String[])rows.get(i))[2].length()>0) {
                        // With both bounds given, column amt with bounds 10 and 20 adds
                        // "(amt>='10' and amt<='20') and ".
                        whereClause+="("+column+">='"+((String[])rows.get(i))[1].replace("'","''")+"' and "+column+"<='"+((String[])rows
                                .get(i))[2].replace("'","''")+"') and ";
                    } else if (((String[])rows.get(i))[1].length()>0&&((String[])rows.get(i))[2].length()==0) {
                        whereClause+="("+column+">='"+((String[])rows.get(i))[1].replace("'","''")+"') and ";
                    } else if (((String[])rows.get(i))[1].length()==0&&((String[])rows.get(i))[2].length()>0) {
                        whereClause+="("+column+"<='"+((String[])rows.get(i))[2].replace("'","''")+"') and ";
                    } else if (((String[])rows.get(i))[1].length()==0&&((String[])rows.get(i))[2].length()==0) {
                        // With both bounds empty, only rows whose value has zero length match.
                        whereClause+="length("+column+")=0 and ";
                    }
                }
            }
            // Drop the trailing "and "
            model.whereClause=(whereClause.length()>=4)?whereClause.substring(0,whereClause.length()-4):"";
            // With no row checked the clause is empty. The master rows are reloaded with the new
            // clause, then the detail rows are requeried.
            model.rows=model.loadRows();
            model.fillTable();
            model.detailRows=model.queryDetailRows();
            model.fillDetailTable();
            return;
        }
    }
}
