/*
 * Collects the range settings dialog's inputs into a new pendingLabels vector on the shared query
 * state, then sets pendingReady and closes the dialog.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmSearchListener
extends SelectionAdapter {

    private RangeSettingsDialog2 dialog;

    ConfirmSearchListener(RangeSettingsDialog2 dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        QueryState queryResults=Bootstrap.queryResults;
        queryResults.pendingLabels=new Vector();
        // Row i pairs with checkboxes[i], startTexts[i] and endTexts[i], so each row array needs
        // at least 13 slots; rows are changed in place before being added.
        for(int i=0;i<dialog.items.size();i++){
            String[] row=(String[])dialog.items.get(i);
            String field1=dialog.checkboxes[i].getSelection() ? "Y" : "N";
            String field2=dialog.startTexts[i].getText();
            String field3=dialog.endTexts[i].getText();
            row[7]=field1;
            row[8]=field2;
            row[9]=field3;
            // Slots 10 to 12 repeat the values in 7 to 9, so "Y", "1", "9" is written twice.
            row[10]=field1;
            row[11]=field2;
            row[12]=field3;
            queryResults.pendingLabels.addElement(row);
        }
        queryResults.pendingReady=true;
        dialog.shell.close();
    }
}
