/*
 * Runs on the UI thread to save the record being edited while it advances a progress bar. The
 * validate flag controls both the mandatory-field check and the database writes. Without that
 * flag, the task only disposes the editing widgets and refreshes the views. A failed check stops
 * before any database call. A failed write still refreshes the views and then shows an error.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class SaveProgressTask implements Runnable {

	private SaveThread thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final boolean validate;

	SaveProgressTask(SaveThread thread, ProgressBar progressBar, Shell shell, boolean validate) {
		this.thread = thread;
		this.progressBar = progressBar;
		this.shell = shell;
		this.validate = validate;
	}

	public final void run() {
		// If the bar has already been disposed, the window hosting it is closed and nothing is
		// saved.
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		EntryWindow editor = thread.editor;
		boolean validate = this.validate;
		ProgressBar progressBar = this.progressBar;
		if (validate) {
			Shell shell = editor.window;
			Vector columnDefs = editor.columnDefs;
			Text textFields[][] = editor.textFields;

			// Validation stops at the first failing mandatory field, so only one message box
			// appears. Fields are checked in columnDefs order, with index i matching row i of
			// textFields.
			boolean valid = true;
			// every mandatory field must have a value; numeric ones must not be zero
			for (int i = 0; i < textFields.length; i++) {
				// Column 2 of each textFields row is the input box, and elements 2, 3 and 10 of
				// the column definition give the label, the type and the mandatory flag ("y" in
				// any case).
				String textValue = textFields[i][2].getText();
				String fieldLabel = ((String[]) columnDefs.get(i))[2];
				String fieldType = ((String[]) columnDefs.get(i))[3];
				boolean mandatory = ((String[]) columnDefs.get(i))[10].toLowerCase().equals("y");
				if (!mandatory)
					continue;
				// The order of these type checks matters: a type containing "int" is handled as an
				// integer before "num" or "float" are tried.
				// A non-numeric entry in a numeric field fails validation.
				try {
				if (fieldType.contains("int")) {
					// The value is parsed with Integer.valueOf, so "1.5" in an int field is
					// rejected through the caught exception, while "1.5" in a num or float field
					// passes.
					if (textValue.length() == 0 || Integer.valueOf(textValue).intValue() == 0)
						valid = false;
				} else if (fieldType.contains("num")) {
					if (textValue.length() == 0 || Double.valueOf(textValue).doubleValue() == 0.0D)
						valid = false;
				} else if (fieldType.contains("float")) {
					if (textValue.length() == 0 || Double.valueOf(textValue).doubleValue() == 0.0D)
						valid = false;
				} else if (textValue.length() == 0)
					valid = false;
				} catch (NumberFormatException e) {
					valid = false;
				}
				if (!valid) {
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText("");
					messageBox.setMessage((new StringBuilder("欄位名稱 : ")).append(fieldLabel).append(" 無資料!!").toString());
					messageBox.open();
					break;
				}
			}

			// This early return comes before modified is cleared and before any widget is
			// disposed, so the edit fields remain in place for a retry.
			if (!valid) {
				progressBar.setSelection(100);
				progressBar.dispose();
				this.shell.close();
				return;
			}
		}
		progressBar.setSelection(10);
		editor.modified = false;
		boolean result = false;
		if (validate) {
			progressBar.setSelection(30);
			boolean rowSaved = false;
			rowSaved = DataUtil.updateRow(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys, editor.textFields);
			if (rowSaved)
				editor.refreshMasterColumns();
			progressBar.setSelection(50);
			// saveDetailRows runs even when the row update failed, because it is evaluated before
			// "&& rowSaved".
			result = DataUtil.saveDetailRows(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys, editor.secondaryTextFields) && rowSaved;
			progressBar.setSelection(70);
		}
		progressBar.setSelection(80);
		// comboFields is walked using the dimensions of textFields, so both grids must have the
		// same shape, and the same holds for the secondary grids below.
		for (int i = 0; i < editor.textFields.length; i++) {
			for (int j = 0; j < editor.textFields[i].length; j++) {
				if (editor.textFields[i][j] != null)
					editor.textFields[i][j].dispose();
				if (editor.comboFields[i][j] != null)
					editor.comboFields[i][j].dispose();
			}
		}

		for (int i = 0; i < editor.secondaryTextFields.length; i++) {
			for (int j = 0; j < editor.secondaryTextFields[i].length; j++) {
				if (editor.secondaryTextFields[i][j] != null)
					editor.secondaryTextFields[i][j].dispose();
				if (editor.secondaryComboFields[i][j] != null)
					editor.secondaryComboFields[i][j].dispose();
			}
		}

		progressBar.setSelection(90);
		editor.setEditMode(true);
		for (int i = 0; i < editor.summaryTable.getItemCount(); i++)
			editor.summaryTable.getItems()[i].setChecked(false);

		editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
		editor.fillDetailRows();
		editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
				editor.selectedKeys);
		editor.fillSummaryRows();
		editor.packColumns(editor.detailTable);
		editor.packColumns(editor.masterTable);
		// The failure message reflects both the master-row and detail-row save results.
		if (validate && !result) {
			MessageBox messageBox = new MessageBox(editor.window, SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("");
			messageBox.setMessage("存檔失敗\n\n可能唯一鍵值重複!!\n\n或\n\n數值欄位長度或小位數錯誤\n");
			messageBox.open();
		}
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}
