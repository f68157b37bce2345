/*
 * Confirm-button handler for ConditionInputDialog: it copies every text field, in field order,
 * into the shared query results, marks the labels as chosen and closes the shell.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 條件欄確認
 */

final class ConditionConfirmListener extends SelectionAdapter {
    
    private ConditionInputDialog owner;
    ConditionConfirmListener(ConditionInputDialog parent){
        this.owner = parent;
    }
    
    public final void widgetSelected(SelectionEvent se) {

    	// Cleared first so the stored labels hold exactly one entry per field and nothing from an
    	// earlier run.
    	Bootstrap.queryResults.clearLabels();
        for (int i = 0; i < owner.textFields.length; i++) {
            Bootstrap.queryResults.addLabel(owner.textFields[i].getText());
        }
        
        Bootstrap.queryResults.labelsSelected = true;
        owner.shell.close();
    }
}
