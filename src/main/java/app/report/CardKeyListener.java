package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Handles F1, F2 and the up and down keys for one editable cell of the record picker, using the
 * row context fixed at construction.
 */
final class CardKeyListener
implements KeyListener {
    private RowEditorThread owner;
    private final String firstText;
    private final String secondText;
    private final int rowIndex;
    private final String thirdText;
    private final boolean firstFlag;
    private final String fourthText;
    private final String fifthText;
    private final String sixthText;
    private final boolean secondFlag;
    private final String seventhText;
    private final int row;
    private final int columnIndex;

    CardKeyListener(RowEditorThread rowEditorThread, String string, String string2, int n, String string3, boolean bl, String string4, String string5, String string6, boolean bl2, String string7, int n2, int n3) {
        this.owner = rowEditorThread;
        this.firstText = string;
        this.secondText = string2;
        this.rowIndex = n;
        this.thirdText = string3;
        this.firstFlag = bl;
        this.fourthText = string4;
        this.fifthText = string5;
        this.sixthText = string6;
        this.secondFlag = bl2;
        this.seventhText = string7;
        this.row = n2;
        this.columnIndex = n3;
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent) {
        RecordPickerDialog recordPickerDialog = this.owner.panel;
        Table table = this.owner.panel.table;
        String string = this.firstText;
        String string2 = this.secondText;
        int n = this.rowIndex;
        String string3 = this.thirdText;
        boolean bl = this.firstFlag;
        String string4 = this.fourthText;
        String string5 = this.fifthText;
        String string6 = this.sixthText;
        boolean bl2 = this.secondFlag;
        String string7 = this.seventhText;
        int n2 = this.row;
        int n3 = this.columnIndex;
        Text[] textArray = this.owner.panel.textFields;
        CCombo[] cCComboArray = this.owner.panel.comboFields;
        // The widget's toString is used to tell Text fields from combos by the substring "Text".
        Object object = keyEvent.widget.toString();
        // F1
        if (keyEvent.keyCode == 16777226 || keyEvent.keyCode == 16777226) {
            // F1 with a lookup key fills a default value; with only the fourth text set it opens a
            // multi-select dialog instead; combos are ignored.
            if (((String)object).contains("Text") && string3.length() > 0) {
                Text text = (Text)keyEvent.widget;
                recordPickerDialog.fillDefaultValue(textArray, string3, text.getText(), n3);
                String string8 = textArray[n3].getText();
                // The text is read back and set again so the field's modify and verify listeners
                // run on the filled value.
                textArray[n3].setText(string8);
                recordPickerDialog.validateField((String)object, table, string, string2, n, bl, string5, string6, bl2, string7, n2, n3, textArray, cCComboArray);
            } else if (((String)object).contains("Text") && string4.length() > 0) {
                // The dialog thread is not joined, so refreshCell and the focus move run before
                // any choice is made.
                new Thread(new MultiSelectDialog(recordPickerDialog.shell, string4, textArray, n3)).start();
                recordPickerDialog.refreshCell(table, n2, n3, textArray);
                recordPickerDialog.focusNextField(textArray, cCComboArray, n3);
            }
            return;
        }
        // F2
        if (keyEvent.keyCode == 16777227 || keyEvent.keyCode == 16777227) {
            if (((String)object).contains("Text")) {
                Text text = (Text)keyEvent.widget;
                // F2 always uses the "phrase" lookup, then validates and moves focus forward.
                recordPickerDialog.fillDefaultValue(textArray, "phrase", text.getText(), n3);
                String string9 = textArray[n3].getText();
                textArray[n3].setText(string9);
                recordPickerDialog.validateField((String)object, table, string, string2, n, bl, string5, string6, bl2, string7, n2, n3, textArray, cCComboArray);
                recordPickerDialog.focusNextField(textArray, cCComboArray, n3);
                return;
            }
            return;
        }
        // arrow up / down
        if (keyEvent.keyCode == 16777217 || keyEvent.keyCode == 128 || keyEvent.keyCode == 16777218 || keyEvent.keyCode == 1024) {
            recordPickerDialog.validateField((String)object, table, string, string2, n, bl, string5, string6, bl2, string7, n2, n3, textArray, cCComboArray);
            if (keyEvent.keyCode == 16777217 || keyEvent.keyCode == 128) {
                RecordPickerDialog.focusPreviousField(textArray, cCComboArray, n3);
                return;
            }
            if (keyEvent.keyCode == 16777218 || keyEvent.keyCode == 1024) {
                recordPickerDialog.focusNextField(textArray, cCComboArray, n3);
                return;
            }
            return;
        }
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
    }
}
