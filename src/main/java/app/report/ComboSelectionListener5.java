/*
 * Handles a pick in a row's drop-down editor. It writes the chosen entry's leading part into both
 * the combo and its paired hidden text cell, then runs the form's commitField check with the
 * column settings captured at construction. The cursor moves on only if that check returns true.
 * The settings come from RowEditorBuilder2 and reach commitField unchanged.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener5 extends SelectionAdapter {

    /**
     * owner is kept only to reach its form, and the grids are read through it when the event
     * arrives.
     */
    private RowEditorBuilder2 owner;
    /**
     * row and column locate the cell in form.textFields and form.comboFields that this listener
     * writes.
     */
    private final int row;
    private final int column;
    private final String fieldName;
    private final String fieldType;
    private final int length;
    private final boolean mandatory;
    private final String options;
    private final String extra;
    private final boolean flagged;
    private final String rangeSpec;

    ComboSelectionListener5(RowEditorBuilder2 owner,
                            int row,
                            int column,
                            String fieldName,
                            String fieldType,
                            int length,
                            boolean mandatory,
                            String options,
                            String extra,
                            boolean flagged,
                            String rangeSpec) {
        super();
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.length = length;
        this.mandatory = mandatory;
        this.options = options;
        this.extra = extra;
        this.flagged = flagged;
        this.rangeSpec = rangeSpec;
    }

    public final void widgetSelected(SelectionEvent event) {
        CCombo widget = (CCombo) event.widget;
        String item_value = widget.getText();
        // An entry shaped "code=label" keeps only the text before the first "=", so "A=Alpha" puts
        // "A" in both widgets. An entry without "=" is copied as it is. A bare "=" splits to an
        // empty array, so neither widget changes.
        if (item_value.contains("=")) {
            String[] itemses = item_value.split("=");
            if (itemses.length > 0) {
                // The hidden text cell and the combo receive the same value, so the two grids stay
                // in step.
                owner.form.textFields[row][column].setText(itemses[0]);
                owner.form.comboFields[row][column].setText(itemses[0]);
            }
        } else {
            owner.form.comboFields[row][column].setText(item_value);
            owner.form.textFields[row][column].setText(item_value);
        }

        // 輸入值確認(資料型態、必填、複選或讀唯值)
        boolean commit = owner.form.commitField("Text",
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
        // When commitField returns false, this listener does not call focusNext and leaves the
        // cursor where it is.
        if (commit) {
            // 顯示游標位置
            owner.form.focusNext(owner.form.textFields, owner.form.comboFields, row, column);
        }
    }
}
