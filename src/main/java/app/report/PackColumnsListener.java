/*
 * On selection, resizes the range settings dialog's shell to its computed preferred size by
 * packing it.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PackColumnsListener
extends SelectionAdapter {

    private RangeSettingsDialog2 dialog;
    PackColumnsListener(RangeSettingsDialog2 dialog){
        this.dialog = dialog;
    }
    @Override
    public final void widgetSelected(SelectionEvent event){
        dialog.shell.pack();
    }
}
