/*
 * Handles function and arrow keys in one cell editor of a record grid, with one listener per cell
 * that carries that cell's column settings and position. On a key press it reads the owning
 * panel's table, text and combo arrays, then hands the work to the panel: F1 and F2 fill a value
 * from a lookup, and the arrow keys validate and move focus. Every filled or departed value goes
 * through validateField with the same stored settings, so changing a cell's rules means changing
 * the constructor arguments.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

final class CardKeyListener
implements KeyListener {
    private RowEditorThread owner;
    private final String columnName;
    private final String fieldType;
    private final int fieldDigits;
    private final String lookupMethod;
    private final boolean rejectEmpty;
    private final String invokeEvent;
    private final String phraseLookup;
    private final String copyExpression;
    private final boolean required;
    private final String splitExpression;
    /**
     * row and columnIndex locate the cell: columnIndex indexes textArray and goes to every fill
     * and focus call, and row goes to validateField and refreshCell.
     */
    private final int row;
    private final int columnIndex;

    CardKeyListener(RowEditorThread rowEditorThread, String columnName, String fieldType, int fieldDigits, String lookupMethod, boolean rejectEmpty, String invokeEvent, String phraseLookup, String copyExpression, boolean required, String splitExpression, int row, int columnIndex) {
        this.owner = rowEditorThread;
        this.columnName = columnName;
        this.fieldType = fieldType;
        this.fieldDigits = fieldDigits;
        this.lookupMethod = lookupMethod;
        this.rejectEmpty = rejectEmpty;
        this.invokeEvent = invokeEvent;
        this.phraseLookup = phraseLookup;
        this.copyExpression = copyExpression;
        this.required = required;
        this.splitExpression = splitExpression;
        this.row = row;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent) {
        // The panel and its widget arrays are read again on each key press rather than cached, so
        // a panel that replaces its arrays is seen by the next key.
        RecordPickerDialog recordPickerDialog = this.owner.panel;
        Table table = this.owner.panel.table;
        Text[] textArray = this.owner.panel.textFields;
        CCombo[] comboArray = this.owner.panel.comboFields;
        // The widget kind is told from its toString text: only a widget whose description contains
        // "Text" takes the F1 and F2 paths, and any other widget skips them.
        Object widgetName = keyEvent.widget.toString();
        // F1
        if (keyEvent.keyCode == SWT.F1 || keyEvent.keyCode == SWT.F1) {
            // F1 with a lookup key fills a default value; with only an invoke event set it opens a
            // multi-select dialog instead; combos are ignored.
            if (((String)widgetName).contains("Text") && lookupMethod.length() > 0) {
                Text text = (Text)keyEvent.widget;
                recordPickerDialog.fillDefaultValue(textArray, lookupMethod, text.getText(), columnIndex);
                // The filled text is written back into the same field before validateField reads
                // the arrays.
                textArray[columnIndex].setText(textArray[columnIndex].getText());
                recordPickerDialog.validateField((String)widgetName, table, columnName, fieldType, fieldDigits, rejectEmpty, phraseLookup, copyExpression, required, splitExpression, row, columnIndex, textArray, comboArray);
            } else if (((String)widgetName).contains("Text") && invokeEvent.length() > 0) {
                // The dialog runs on its own thread, so refreshCell and focusNextField run right
                // after start without waiting for it.
                new Thread(new MultiSelectDialog(recordPickerDialog.shell, invokeEvent, textArray, columnIndex)).start();
                recordPickerDialog.refreshCell(table, row, columnIndex, textArray);
                recordPickerDialog.focusNextField(textArray, comboArray, columnIndex);
            }
            return;
        }
        // F2
        if (keyEvent.keyCode == SWT.F2 || keyEvent.keyCode == SWT.F2) {
            if (((String)widgetName).contains("Text")) {
                Text text = (Text)keyEvent.widget;
                // F2 always uses the fixed lookup "phrase" whatever the cell's lookupMethod is,
                // then validates and moves focus to the next field.
                recordPickerDialog.fillDefaultValue(textArray, "phrase", text.getText(), columnIndex);
                textArray[columnIndex].setText(textArray[columnIndex].getText());
                recordPickerDialog.validateField((String)widgetName, table, columnName, fieldType, fieldDigits, rejectEmpty, phraseLookup, copyExpression, required, splitExpression, row, columnIndex, textArray, comboArray);
                recordPickerDialog.focusNextField(textArray, comboArray, columnIndex);
                return;
            }
            return;
        }
        // arrow up / down
        if (keyEvent.keyCode == SWT.ARROW_UP || keyEvent.keyCode == SWT.UP || keyEvent.keyCode == SWT.ARROW_DOWN || keyEvent.keyCode == SWT.DOWN) {
            // Validation runs before focus moves, so the value being left is checked in either
            // direction.
            recordPickerDialog.validateField((String)widgetName, table, columnName, fieldType, fieldDigits, rejectEmpty, phraseLookup, copyExpression, required, splitExpression, row, columnIndex, textArray, comboArray);
            if (keyEvent.keyCode == SWT.ARROW_UP || keyEvent.keyCode == SWT.UP) {
                RecordPickerDialog.focusPreviousField(textArray, comboArray, columnIndex);
                return;
            }
            if (keyEvent.keyCode == SWT.ARROW_DOWN || keyEvent.keyCode == SWT.DOWN) {
                recordPickerDialog.focusNextField(textArray, comboArray, columnIndex);
                return;
            }
            return;
        }
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
    }
}
