/*
 * Modify listener for an editor input field that copies the field's current text into the detail
 * group's title and sets the editor's confirmOnExit flag.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class TextModifyListener implements ModifyListener {
    TextModifyListener(EditorHost owner, int index, int row, int column) {
        this.owner = owner;
        this.index = index;
        this.row = row;
        this.column = column;
    }

    public final void modifyText(ModifyEvent event) {
        String widgetName;
        // The widget's toString begins with its class name, which selects the text-field or combo
        // array. Index 20 with text "abc" appends "20|abc" for a Text and "20||abc" for a CCombo.
        if ((widgetName = event.widget.toString()).contains("Text")) {
            owner.editor.detailGroup.setText(new StringBuilder("按<Esc>存檔並結束編輯|字串長度限制"
            ).append(index).append("|").append(owner.editor.secondaryTextFields[row][column].getText()).toString());
        } else if (widgetName.contains("CCombo")) {
            owner.editor.detailGroup.setText(new StringBuilder("按<Esc>存檔並結束編輯||字串長度限制"
            ).append(index).append("||").append(owner.editor.secondaryComboFields[row][column].getText()).toString());
        }

        // Set on every modification, including widgets that match neither branch.
        owner.editor.confirmOnExit = true;
    }

    private EditorHost owner;
    private final int index;
    private final int row;
    private final int column;
}
