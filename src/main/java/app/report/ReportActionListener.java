/*
 * Runs the station setup for a fixed name when the control is selected, passing the picker
 * dialog's shell as parent and an empty string as the second argument.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportActionListener extends SelectionAdapter {
    private RecordPickerDialog owner;
    private final String name;

    ReportActionListener(RecordPickerDialog owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public final void widgetSelected(SelectionEvent event) {
        DbHelper.runStationSetup(owner.shell, "", name);
    }
}
