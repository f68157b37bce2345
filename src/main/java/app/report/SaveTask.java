/*
 * Runs on the UI thread to validate and save the editor's record: it checks required edit fields,
 * writes the main row and detail rows through DataUtil, disposes the in-place Text and Combo
 * editors, reloads edit and detail data, then disposes the progress bar and closes its shell. The
 * bar advances in fixed steps (0, 10, 30, 50, 70, 80, 90, 100). With validateFirst false, nothing
 * is checked or written; only the teardown and reload run.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class SaveTask implements Runnable {
	private ProgressThread3 thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final boolean validateFirst;

	SaveTask(ProgressThread3 owner, ProgressBar bar, Shell shell,
			boolean validate) {
		this.thread = owner;
		this.progressBar = bar;
		this.shell = shell;
		this.validateFirst = validate;
	}

	public final void run() {
		// A disposed bar means the dialog is already gone, so nothing is saved and only the shell
		// is closed.
		if (this.progressBar.isDisposed()) {
			this.shell.close();
		} else {
			this.progressBar.setSelection(0);
			RecordEditor owner = this.thread.owner;
			boolean validate = this.validateFirst;
			ProgressBar bar = this.progressBar;
			RecordEditor editor = owner;
			int i;
			if (validate) {
				Shell window = editor.window;
				Vector columns = editor.columnDefs;
				Text[][] texts = editor.editTexts;
				Vector columnDefs = columns;
				Shell parent = window;
				// i acts as a pass flag: 1 while every checked field passes, 0 once one fails.
				i = 1;
				int row = 0;

				// required fields must be non-empty, numeric ones non-zero
				while (true) {
					if (row >= texts.length) {
						i = 1;
						break;
					}

					String text = texts[row][2].getText();
					String label = ((String[]) columnDefs.get(row))[2];
					String type = ((String[]) columnDefs.get(row))[3];
					// Column definition slots used here: [2] the label shown in the error, [3] the
					// type name, [10] the required flag, matched case-insensitively against "y".
					boolean required = ((String[]) columnDefs.get(row))[10].toLowerCase()
							.equals("y");
					if (required) {
						// Type tests run in order by substring, so "integer" is parsed as an int
						// and "numeric" as a double; a value such as "0.00" in a numeric field, or
						// "abc" in any numeric field, fails.
						if (type.contains("int")) {
							if (text.length() > 0) {
								// A non-numeric entry here is treated as a failed check.
								try {
									if (Integer.valueOf(text) == 0) {
										i = 0;
									}
								} catch (NumberFormatException e) {
									i = 0;
								}
							}
						} else if (type.contains("num")) {
							if (text.length() > 0) {
								try {
									if (Double.valueOf(text) == 0.0D) {
										i = 0;
									}
								} catch (NumberFormatException e) {
									i = 0;
								}
							}
						} else if (type.contains("float")) {
							if (text.length() > 0) {
								try {
									if (Double.valueOf(text) == 0.0D) {
										i = 0;
									}
								} catch (NumberFormatException e) {
									i = 0;
								}
							}
						} else if (text.length() == 0) {
							i = 0;
						}

						// The first failing field raises one error box naming its label and ends
						// the scan.
						if (i == 0) {
							MessageBox box;
							(box = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK)).setText("");
							box.setMessage(
									"\u6b04\u4f4d\u540d\u7a31 : " + label + " \u7121\u8cc7\u6599!!");
							box.open();
							i = 0;
							break;
						}
					}

					++row;
				}

				// On failure nothing is written: the bar is finished and disposed and the dialog
				// closed.
				if (i == 0) {
					this.progressBar.setSelection(100);
					this.progressBar.dispose();
					this.shell.close();
					return;
				}
			}

			bar.setSelection(10);
			editor.locked = false;
			boolean saved = false;
			boolean inserted = false;
			if (validate) {
				bar.setSelection(30);
				// copyEditedToMain runs only after updateRow reports success.
				if (saved = DataUtil.updateRow(
						editor.conn, editor.tableName, editor.columnDefs, editor.keyValues,
						editor.editTexts)) {
					editor.copyEditedToMain();
				}

				bar.setSelection(50);
				// saveDetailRows runs whether or not the main update succeeded; both results feed
				// the error box below.
				inserted = DataUtil.saveDetailRows(editor.conn, editor.detailName,
						editor.fieldDefs, editor.columnDefs, editor.keyValues,
						editor.detailTexts);
				bar.setSelection(70);
			}

			bar.setSelection(80);

			int j;
			// Both grids are walked with editTexts' dimensions, so editCombos must be at least as
			// large in each row; null cells are skipped.
			for (i = 0; i < editor.editTexts.length; ++i) {
				for (j = 0; j < editor.editTexts[i].length; ++j) {
					if (editor.editTexts[i][j] != null) {
						editor.editTexts[i][j].dispose();
					}

					if (editor.editCombos[i][j] != null) {
						editor.editCombos[i][j].dispose();
					}
				}
			}

			for (i = 0; i < editor.detailTexts.length; ++i) {
				for (j = 0; j < editor.detailTexts[i].length; ++j) {
					if (editor.detailTexts[i][j] != null) {
						editor.detailTexts[i][j].dispose();
					}

					if (editor.detailCombos[i][j] != null) {
						editor.detailCombos[i][j].dispose();
					}
				}
			}

			bar.setSelection(90);
			editor.setEditMode(true);

			for (i = 0; i < editor.detailTable.getItemCount(); ++i) {
				editor.detailTable.getItems()[i].setChecked(false);
			}

			// Edit and detail rows are re-queried rather than reused, so the refilled tables show
			// what the database now holds.
			editor.editRows = DataUtil.refreshRowValues(
					editor.conn, editor.tableName, editor.columnDefs, editor.keyValues);
			editor.fillEditTable();
			editor.detailRows = DataUtil.queryRowsByKey(
					editor.conn, editor.detailName, editor.fieldDefs, editor.columnDefs,
					editor.keyValues);
			editor.fillDetailTable();
			editor.packColumns(editor.editTable);
			editor.packColumns(editor.mainTable);
			// A failed main save or detail insert is reported.
			if (validate && (!saved || !inserted)) {
				MessageBox box;
				(box = new MessageBox(editor.window, SWT.ICON_ERROR | SWT.OK)).setText("");
				box.setMessage(
						"\u5b58\u6a94\u5931\u6557\n\n\u53ef\u80fd\u552f\u4e00\u9375\u503c\u91cd\u8907!!\n\n\u6216\n\n\u6578\u503c\u6b04\u4f4d\u9577\u5ea6\u6216\u5c0f\u4f4d\u6578\u932f\u8aa4\n");
				box.open();
			}

			this.progressBar.setSelection(100);
			this.progressBar.dispose();
			this.shell.close();
		}
	}
}
