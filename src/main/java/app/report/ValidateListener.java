/*
 * Forwards focus-in, focus-out and traverse events from one editor cell to form.handleEditEvent.
 * It passes the cell's position and the column settings fixed at construction along with the
 * event. RowEditorBuilder2 shares one instance between a cell's Text and its combo, so both report
 * the same row and column.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ValidateListener implements Listener {

    /**
     * The field table and the grids are read through owner.form when an event arrives, not when
     * the listener is created.
     */
    private RowEditorBuilder2 owner;
    private final String fieldName;
    private final String fieldType;
    private final int length;
    private final boolean mandatory;
    private final String options;
    private final String extra;
    private final boolean flagged;
    private final String rangeSpec;
    /**
     * row and column come last in this constructor, after the column settings, while the other
     * cell listeners take them before those settings.
     */
    private final int row;
    private final int column;

    ValidateListener(RowEditorBuilder2 owner,
                     String fieldName,
                     String fieldType,
                     int length,
                     boolean mandatory,
                     String options,
                     String extra,
                     boolean flagged,
                     String rangeSpec,
                     int row,
                     int column) {
        this.owner = owner;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.length = length;
        this.mandatory = mandatory;
        this.options = options;
        this.extra = extra;
        this.flagged = flagged;
        this.rangeSpec = rangeSpec;
        this.row = row;
        this.column = column;
    }

    public final void handleEvent(Event event) {
        owner.form.handleEditEvent(event,
                owner.form.fieldTable,
                fieldName,
                fieldType,
                length,
                mandatory,
                options,
                extra,
                flagged,
                rangeSpec,
                row,
                column,
                owner.form.textFields,
                owner.form.comboFields);
    }
}
