/*
 * Double-click handler for a menu-lookup text cell. It passes the cell's current text and the
 * method name to form.fillRelatedField, then runs commitField with the column settings captured at
 * construction. It then calls focusNext. Unlike the drop-down handler, focusNext runs whatever
 * commitField returns.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

final class TextDoubleClickListener3 implements MouseListener {

    /**
     * Gives access to the form; the grids are read through it when the event arrives.
     */
    private RowEditorBuilder2 owner;
    /**
     * The row's mode entry, as supplied by RowEditorBuilder2, passed to fillRelatedField as it is.
     */
    private final String methodName;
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

    TextDoubleClickListener3(RowEditorBuilder2 owner,
                             String methodName,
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
        this.owner = owner;
        this.methodName = methodName;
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

    public final void mouseDown(MouseEvent event) {
    }

    public final void mouseUp(MouseEvent event) {
    }

    public final void mouseDoubleClick(MouseEvent event) {
        // RowEditorBuilder2 registers this listener only on Text widgets, so the cast holds.
        Text widget = (Text) event.widget;
        // 目前值
        String currentStr = widget.getText();
        // 補上其它資訊
        owner.form.fillRelatedField(owner.form.textFields,
                methodName,
                currentStr,
                row,
                column);
        // The cell is read back from the grid rather than reusing currentStr, because
        // fillRelatedField received the grid and may have changed it.
        String editItem = owner.form.textFields[row][column].getText();
        owner.form.textFields[row][column].setText(editItem);
        // 輸入值確認(資料型態、必填、複選或讀唯值)
        owner.form.commitField("Text",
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
        // 顯示游標位置
        owner.form.focusNext(owner.form.textFields, owner.form.comboFields, row, column);
    }
}
