/*
 * Ends an edit session on a RecordPickerDialog. When save is false, it writes the pending values
 * back into the current table row. When save is true, it writes through DbHelper.updateRows and,
 * on success, copies the editor texts into that row. In both cases it disposes the editors,
 * re-enables the groups, returns to edit mode, packs the columns and shows an error box if a save
 * failed, stepping the bar from 0 to 100.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SaveRunnable2 implements Runnable {
    private RefreshThread3 owner;
    private final ProgressBar bar;
    private final Shell shell;
    private final boolean save;

    SaveRunnable2(final RefreshThread3 owner, final ProgressBar bar, final Shell shell, final boolean save) {
        this.owner = owner;
        this.bar = bar;
        this.shell = shell;
        this.save = save;
    }

    @Override
    public final void run() {
        if (this.bar.isDisposed()) {
            this.shell.close();
            return;
        }
        this.bar.setSelection(0);
        final RecordPickerDialog target = this.owner.owner;
        final boolean saveFlag = this.save;
        final ProgressBar progressBar = this.bar;
        boolean success = false;
        progressBar.setSelection(10);
        target.closed = false;
        progressBar.setSelection(30);
        if (!saveFlag) {
            // pendingRows is indexed by column, so its size must not exceed the row's column
            // count.
            for (int i = 0; i < target.pendingRows.size(); ++i) {
                target.table.getItems()[target.currentRow].setText(i, (String) target.pendingRows.get(i));
            }
            progressBar.setSelection(50);
        } else {
            success = DbHelper.updateRows(target.conn, target.tableName, target.rowData, target.selectedRows, target.textFields);
            if (success) {
                for (int i = 0; i < target.table.getColumnCount(); ++i) {
                    // A null entry marks a column without a text editor; that cell keeps its old
                    // text.
                    if (target.textFields[i] != null) {
                        target.table.getItems()[target.currentRow].setText(i, target.textFields[i].getText());
                    }
                }
            }
            progressBar.setSelection(50);
        }
        progressBar.setSelection(70);
        // comboFields is read with textFields' indexes, so it must be at least as long.
        for (int i = 0; i < target.textFields.length; ++i) {
            if (target.textFields[i] != null) {
                target.textFields[i].dispose();
            }
            if (target.comboFields[i] != null) {
                target.comboFields[i].dispose();
            }
        }
        for (int i = 0; i < target.groups.length; ++i) {
            if (target.groups[i] != null) {
                target.groups[i].setEnabled(true);
            }
        }
        progressBar.setSelection(80);
        target.setEditMode(true);
        target.packColumns(target.table);
        progressBar.setSelection(100);
        // The error box appears only for a save whose update returned false; the non-save path
        // never shows it.
        if (saveFlag && !success) {
            final MessageBox dialog = new MessageBox(target.shell, SWT.ICON_ERROR | SWT.OK);
            dialog.setText("");
            dialog.setMessage("存檔失敗\n\n可能唯一鍵值重複\n\n或\n\n數值欄位長度或小位數錯誤\n");
            dialog.open();
        }
        this.bar.setSelection(100);
        // Disposing the bar and closing the shell dismiss the progress window once the work is
        // done.
        this.bar.dispose();
        this.shell.close();
    }
}
