/*
 * Runs on the UI thread to end an edit session. With save true it checks mandatory fields and
 * writes the main record and the detail rows. In both modes it then clears the modified flag,
 * disposes every cell editor, calls setEditMode(true), reloads the field and detail tables with
 * the current keys and closes the progress shell. The bar steps from 0 to 100 as the stages
 * finish. A failed mandatory check ends the run before any write or disposal.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SaveRunnable implements Runnable {

    private SaveWorker task;
    private final ProgressBar progressBar;
    private final Shell shell;
    private final boolean save;

    SaveRunnable(SaveWorker task,
                 ProgressBar progressBar,
                 Shell shell,
                 boolean save) {
        this.task = task;
        this.progressBar = progressBar;
        this.shell = shell;
        this.save = save;
    }

    @Override
    public final void run() {

        // If the bar was disposed before this runs, only the shell is closed: nothing is checked,
        // saved or reloaded.
        if (progressBar.isDisposed()) {
            shell.close();
            return;
        }

        progressBar.setSelection(0);

        // 必填欄位資料是否輸入
        if (save) {
            // Examples under the existing rule: a mandatory "varchar" field holding "0" passes,
            // while an "int" field holding "0" or "abc" fails.
            boolean validOk = true;
            // Checks only mandatory columns. Numeric types fail when empty or when the text parses
            // to zero; other types fail when empty. Non-numeric text fails.
            for (int i = 0; i < task.form.textFields.length; i++) {
                // Only column 2 is checked, the one column RowEditorBuilder2 can make editable.
                String text = task.form.textFields[i][2].getText();
                String colDesc = task.form.columnInfo.get(i)[2];
                String colDataType = task.form.columnInfo.get(i)[3];
                boolean mandatory = task.form.columnInfo.get(i)[10].toLowerCase().equals("y");
                if (!mandatory) {
                    continue;
                }
                try {
                if (colDataType.contains("int")) {
                    if (text.length() == 0 || Integer.valueOf(text).intValue() == 0) {
                        validOk = false;
                    }
                } else if (colDataType.contains("num")) {
                    if (text.length() == 0 || Double.valueOf(text).doubleValue() == 0.0) {
                        validOk = false;
                    }
                } else if (colDataType.contains("float")) {
                    if (text.length() == 0 || Double.valueOf(text).doubleValue() == 0.0) {
                        validOk = false;
                    }
                } else if (text.length() == 0) {
                    validOk = false;
                }
                } catch (NumberFormatException e) {
                    validOk = false;
                }
                // The loop stops at the first failing field, so the message names that one field's
                // description only.
                if (!validOk) {
                    MessageBox messageBox = new MessageBox(task.form.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("");
                    messageBox.setMessage("欄位名稱 : " + colDesc + " 無資料!!");
                    messageBox.open();
                    break;
                }
            }
            // On failure the editors, the modified flag and the database are left untouched, so
            // the user can correct the field and save again.
            if (!validOk) {
                progressBar.setSelection(100);
                progressBar.dispose();
                shell.close();
                return;
            }
        }

        progressBar.setSelection(10);

        // 編輯旗標
        task.form.modified = false;
        boolean success = false;

        // recalculateTotals runs before updateRecord, and both receive the same text grid.
        if (save) {

            // 重算合計欄位
            FormDataAccess.recalculateTotals(task.form.tableName,
                    task.form.detailTableName,
                    task.form.columnInfo,
                    task.form.lookupRows,
                    task.form.textFields,
                    task.form.detailTextFields);

            progressBar.setSelection(30);

            // 找到欲更新紀錄
            success = FormDataAccess.updateRecord(task.form.conn,
                    task.form.tableName,
                    task.form.columnInfo,
                    task.form.keyValues,
                    task.form.textFields);

            // copyFieldsToMainRow runs only after the main record update succeeds.
            if (success) {
                // 對應連動欄位
                task.form.copyFieldsToMainRow();
            }

            // The detail save that follows combines with &, not &&, so it still runs when the main
            // update failed; success stays true only if both calls return true.
            progressBar.setSelection(50);

            // 找到欲更新紀錄
            success = success & FormDataAccess.saveGroupedRecords(task.form.conn,
                    task.form.detailTableName,
                    task.form.lookupRows,
                    task.form.columnInfo,
                    task.form.keyValues,
                    task.form.detailTextFields);

            progressBar.setSelection(70);
        }

        // Every Text and CCombo in the main and detail grids is disposed. The null checks cover
        // columns 0 and 1 and cells that have no combo.
        progressBar.setSelection(80);

        // 釋放編輯元件
        for (int r = 0; r < task.form.textFields.length; r++) {
            for (int c = 0; c < task.form.textFields[r].length; c++) {
                if (task.form.textFields[r][c] != null) {
                    task.form.textFields[r][c].dispose();
                }
                if (task.form.comboFields[r][c] != null) {
                    task.form.comboFields[r][c].dispose();
                }
            }
        }
        for (int k = 0; k < task.form.detailTextFields.length; k++) {
            for (int j = 0; j < task.form.detailTextFields[k].length; j++) {
                if (task.form.detailTextFields[k][j] != null) {
                    task.form.detailTextFields[k][j].dispose();
                }
                if (task.form.detailComboFields[k][j] != null) {
                    task.form.detailComboFields[k][j].dispose();
                }
            }
        }

        progressBar.setSelection(90);

        task.form.setEditMode(true);

        // 清除勾選紀錄
        for (int i = 0; i < task.form.detailTable.getItemCount(); i++) {
            // Detail check marks are cleared before the detail rows are reloaded and refilled.
            task.form.detailTable.getItems()[i].setChecked(false);
        }

        // 找到紀錄
        task.form.fieldRows = FormDataAccess.loadRecordByKeys(task.form.conn,
                task.form.tableName,
                task.form.columnInfo,
                task.form.keyValues);
        // fieldRows was just reloaded with the same keyValues. With save false, this refill
        // replaces whatever the disposed editors held.
        task.form.fillFieldTable();

        // 找明細表紀錄
        task.form.detailRows = FormDataAccess.queryGroupedRows(task.form.conn,
                task.form.detailTableName,
                task.form.lookupRows,
                task.form.columnInfo,
                task.form.keyValues);
        task.form.fillDetailTable();

        task.form.packColumns(task.form.fieldTable);
        task.form.packColumns(task.form.mainTable);

        // 顯示結果
        if (save && !success) {
            // The failure box appears only for a save whose main or detail write returned false,
            // and only after the tables were reloaded.
            MessageBox messageBox = new MessageBox(task.form.shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText("");
            messageBox.setMessage("存檔失敗" + "\n\n" +
                    "可能唯一鍵值重複!!" + "\n\n" + "或" + "\n\n" + "數值欄位長度或小位數錯誤" + "\n");
            messageBox.open();
        }

        progressBar.setSelection(100);

        progressBar.dispose();
        shell.close();
    }
}
