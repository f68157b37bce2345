/*
 * Generic SWT listener that stores one field's settings (key, label, column, flags, text, hint,
 * group and grid position) and passes every event, together with them, to the editor's
 * handleFieldEvent.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventForwarder implements Listener {
    EventForwarder(EditorHost owner, String key, String label, int column, boolean rejectEmpty, String text, String hint, boolean required, String group, int row, int col) {
        this.owner = owner;
        this.key = key;
        this.label = label;
        this.column = column;
        this.rejectEmpty = rejectEmpty;
        this.text = text;
        this.hint = hint;
        this.required = required;
        this.group = group;
        this.row = row;
        this.col = col;
    }

    public final void handleEvent(Event event) {
        // summaryTable and the two secondary field arrays are read from owner.editor each time an
        // event arrives rather than captured here, so replacing them on the editor affects later
        // events.
        owner.editor.handleFieldEvent(event, owner.editor.summaryTable, key, label, column, rejectEmpty, text, hint, required, group, row, col, owner.editor.secondaryTextFields, owner.editor.secondaryComboFields);
    }

    private EditorHost owner;
    private final String key;
    private final String label;
    private final int column;
    private final boolean rejectEmpty;
    private final String text;
    private final String hint;
    private final boolean required;
    private final String group;
    private final int row;
    private final int col;
}
