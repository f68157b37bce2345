/*
 * Opens the multi-select pop-up for one text cell on a double-click. It hands the pop-up the
 * shell, the lookup name, the text grid and the cell position, then moves the cursor on from that
 * cell. A plain press or release does nothing.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class LookupDoubleClickListener implements MouseListener {

    private RowEditorBuilder2 owner;
    private final String methodName;
    private final int row;
    private final int column;

    LookupDoubleClickListener(RowEditorBuilder2 owner,
                              String methodName,
                              int row,
                              int column) {
        this.owner = owner;
        this.methodName = methodName;
        this.row = row;
        this.column = column;
    }

    public final void mouseDown(MouseEvent event) {
    }

    public final void mouseUp(MouseEvent event) {
    }

    public final void mouseDoubleClick(MouseEvent event) {
        // 複選POPUP視窗
        Thread thread = new Thread(new MultiSelectDialog4(owner.form.shell,
                methodName,
                owner.form.textFields,
                row,
                column));
        // The dialog runnable runs on its own thread, so focusNext below is called right after
        // start, without waiting for the dialog to close.
        thread.start();
        // 顯示游標位置
        owner.form.focusNext(owner.form.textFields, owner.form.comboFields, row, column);
    }
}
