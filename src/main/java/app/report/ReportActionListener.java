package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportActionListener extends SelectionAdapter {
    private RecordPickerDialog owner;
    private final String name;

    ReportActionListener(RecordPickerDialog queryMenuSelectionListener, String str) {
        this.owner = queryMenuSelectionListener;
        this.name = str;
    }

    public final void widgetSelected(SelectionEvent event) {
        DbHelper.runStationSetup(owner.shell, "", name);
    }
}
