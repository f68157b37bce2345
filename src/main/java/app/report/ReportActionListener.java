package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportActionListener extends SelectionAdapter {
    private QueryMenuSelectionListener owner;
    private final String name;

    ReportActionListener(QueryMenuSelectionListener queryMenuSelectionListener, String str) {
        this.owner = queryMenuSelectionListener;
        this.name = str;
    }

    public final void widgetSelected(SelectionEvent event) {
        ReportMenuListener.openReport(owner.shell, "", name);
    }
}
