/*
 * Ends an inline cell edit opened by CellClickListener2. Losing focus or pressing Escape disposes
 * the Text without saving. Enter writes the text into the cell, repacks the column and saves
 * through view.updateRow. On success the rows are reloaded and the table refreshed; otherwise the
 * original text is restored and an error box shown. On gaining focus it presses and releases End
 * through java.awt.Robot.
 */
package app.report;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener6 implements Listener {

    private CellClickListener2 owner;
    private final Text editor;
    private final TableItem item;
    private final int columnIndex;
    private final int rowIndex;
    private final String originalText;

    CellEditorListener6(CellClickListener2 owner, Text editor, TableItem item, int columnIndex, int rowIndex, String originalText) {
        this.owner = owner;
        this.editor = editor;
        this.item = item;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.originalText = originalText;
    }

    public final void handleEvent(final Event event) {
        // For Escape, setting doit to false cancels the traversal's default action.
        if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
            editor.dispose();
            event.doit = false;
        } else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            // The text is read before dispose, because a disposed Text can no longer be queried.
            String text = editor.getText();
            editor.dispose();
            item.setText(columnIndex, text);
            owner.view.table.getColumn(columnIndex).pack();
            // The result codes match the dialog path: 1 means saved, -1 means a database access
            // error, and any other value means a duplicate unique key.
            int result = owner.view.updateRow(rowIndex);
            if (result == 1) {
                owner.view.rows = owner.view.loadRows();
                owner.view.refreshTable();
            } else {
                owner.view.table.getItem(rowIndex).setText(columnIndex, originalText);
                MessageBox box = new MessageBox(owner.view.shell, SWT.ICON_ERROR | SWT.OK);
                box.setText("提示訊息");
                box.setMessage("存檔失敗\n\n"
                        + (result == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
                box.open();
            }

        } else if (event.type == SWT.FocusIn) {
            // move the caret to the end of the text
            try {
                // Creating a Robot can throw, for example where low-level input is not allowed or
                // the environment is headless. Any exception is ignored, and the caret then stays
                // where selectAll left it.
                Robot robot = new Robot();
                robot.keyPress(KeyEvent.VK_END);
                robot.keyRelease(KeyEvent.VK_END);
            } catch (Exception ex) {
            }
        }
    }
}
