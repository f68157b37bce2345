/*
 * Builds a Text editor over every cell of the owner's table inside syncExec, so it can be started
 * from any thread and returns once the editors exist. Each editor starts with the cell's text.
 * Where the column header carries an image, the editor is read-only and green; otherwise it is
 * editable and yellow. Editors are stored in owner.cellEditors by row and column, and focus goes
 * to the first editable cell of the given row.
 */
package app.db;

import app.export.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 進入編輯模式: 在 UI 執行緒為每個儲存格建立編輯框, 唯讀欄 (標題有圖示的 ※ 欄) 不可編輯,
 * 並把焦點放在指定列的第一個可編輯格子
 */
final class UpgradeOrShortcutListener implements Runnable {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;
    private final int row;

    UpgradeOrShortcutListener(TableWindow tableWindow, int row) {
        owner = tableWindow;
        this.row = row;
    }

    public final void run() {
        owner.display.syncExec(new Runnable() {
            public void run() {
                Table table = owner.table;
                // The array is replaced and sized from the current item and column counts; an
                // empty table gets no editors and no focus.
                owner.cellEditors = new Text[table.getItemCount()][table.getColumnCount()];
                Text first = null;
                for (int i = 0; i < owner.cellEditors.length; i++) {
                    TableItem item = table.getItem(i);
                    for (int j = 0; j < owner.cellEditors[i].length; j++) {
                        boolean readOnly = table.getColumn(j).getImage() != null;
                        // Right-aligned columns get right-aligned editors; any other alignment
                        // becomes left.
                        Text text = new Text(table, (table.getColumn(j).getAlignment() == SWT.RIGHT) ? SWT.RIGHT : SWT.LEFT);
                        text.setFont(AppContext.fontFactory.getFont(11));
                        text.setText(item.getText(j));
                        text.setEditable(!readOnly);
                        // Each editor gets its own Color, which the dispose listener frees when
                        // the editor is disposed.
                        final Color background = new Color(owner.display, readOnly ? new RGB(0, 255, 128) : new RGB(255, 255, 0));
                        text.setBackground(background);
                        text.addDisposeListener(new DisposeListener() {
                            public void widgetDisposed(DisposeEvent e) {
                                background.dispose();
                            }
                        });
                        TableEditor editor = new TableEditor(table);
                        editor.horizontalAlignment = SWT.LEFT;
                        editor.grabHorizontal = true;
                        editor.setEditor(text, item, j);
                        owner.cellEditors[i][j] = text;
                        // Only cells in the given row qualify; if that row is out of range or all
                        // its cells are read-only, no cell gets focus.
                        if (first == null && i == row && !readOnly)
                            first = text;
                    }
                }
                if (first != null)
                    first.setFocus();
            }
        });
    }
}
