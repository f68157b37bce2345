/*
 * Accepts the search dialog. Each row gets the checkbox state as "Y" or "N", the chosen operator
 * and the typed value in slots 7 to 9, rows go into a new resultLabels vector, resultFlag is set
 * and the dialog closes.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OkButtonListener
extends SelectionAdapter {

    private SearchDialog dialog;
    OkButtonListener(SearchDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        QueryState queryResults=Bootstrap.queryResults;
        queryResults.resultLabels=new Vector();
        // Index i links rows to checkBoxes, combos and texts, which SearchDialog builds in the
        // same order, so each row needs at least 10 slots.
        for(int i=0;i<dialog.rows.size();i++){
            String[] row=(String[])dialog.rows.get(i);
            String field1=dialog.checkBoxes[i].getSelection() ? "Y" : "N";
            String field2=dialog.combos[i].getText();
            String field3=dialog.texts[i].getText();
            row[7]=field1;
            row[8]=field2;
            row[9]=field3;
            queryResults.resultLabels.addElement(row);
        }
        queryResults.resultFlag=true;
        dialog.shell.close();
    }
}
