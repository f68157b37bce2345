/*
 * Handles focus and traversal events from the cell editor opened by CellEditActivator. Losing
 * focus or pressing Escape discards the editor. Return copies the editor's text into the table
 * cell, then saves every row's value in one UPDATE of d_prd_ivt for the current shift and shows an
 * error box if that fails. After Return, the detail rows are reloaded and redrawn whether or not
 * the save worked.
 */
package app.report;

import java.sql.PreparedStatement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 輸入明細欄位資料欄位資料，寫到資料庫
 */
final class CellEditorListener15 implements Listener {

	private CellEditActivator owner;
	private final Text text;
	private final TableItem item;
	private final int column;

	CellEditorListener15(final CellEditActivator owner, final Text text, final TableItem item, final int column) {
		this.owner = owner;
		this.text = text;
		this.item = item;
		this.column = column;
	}

	public final void handleEvent(Event event) {
		// Setting doit to false stops Escape from traversing any further, so the only effect is
		// that the editor closes.
		if (event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
			this.text.dispose();
			event.doit = false;
		} else if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
			String newValue = this.text.getText();
			this.text.dispose();
			// The text is read before dispose because a disposed SWT widget can no longer be
			// queried.
			this.item.setText(this.column, newValue);
			this.owner.view.detailTable.getColumn(this.column).pack();

			// do update
			InventoryView view = owner.view;
			PreparedStatement stmt = null;
			boolean saved = false;

			try {
				String sql = "update d_prd_ivt set shift=?,mark=?,io_time=?,employee_name=? where shift=?";
				stmt = view.conn.prepareStatement(sql);
				// Row i supplies parameter i+1, and the shift name supplies parameter count+1. The
				// SQL has five placeholders, so the bindings line up only when the table has
				// exactly four rows.
				for (int i = 0; i < view.detailTable.getItemCount(); i++) {
					// column type and length
					String col_type = ((String[]) view.shiftColumnMeta.get(i))[3];
					// Metadata element 3 chooses how the value is bound, and element 5 is the
					// numeric scale. An empty cell is bound as zero for number types. For example,
					// a numeric row with scale "2" and text "3.456" is bound through
					// DataUtil.roundTo(3.456, 2).
					String col_len = ((String[]) view.shiftColumnMeta.get(i))[5];
					String col_value = view.detailTable.getItems()[i].getText(1);
					// A double type is bound through Double.valueOf so that a fraction is kept.
					if (col_type.startsWith("int") || col_type.startsWith("smallint"))
						stmt.setInt(i + 1, Integer.valueOf(col_value.length() == 0 ? "0" : col_value));
					else if (col_type.startsWith("double"))
						stmt.setDouble(i + 1, Double.valueOf(col_value.length() == 0 ? "0" : col_value));
					else if (col_type.startsWith("numeric")) {
						String number = col_value.length() == 0 ? "0" : col_value;
						int scale = Integer.valueOf(col_len.length() == 0 ? "0" : col_len);
						stmt.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(number), scale));
					} else
						stmt.setString(i + 1, col_value);

				}
				// where 條件的班別
				stmt.setString(view.detailTable.getItemCount() + 1, view.shiftName);
				stmt.addBatch();
				// Auto-commit is turned off just before execution; under JDBC rules, switching it
				// back to true afterwards commits the batch.
				view.conn.setAutoCommit(false);
				stmt.executeBatch();
				// If an error occurs before this line, the finally block rolls back, restores
				// autocommit and closes the statement; the failure is then shown.
				view.conn.setAutoCommit(true);
				saved = true;
				stmt.close();
			} catch (Exception e) {
				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
				}
				try {
					if (!view.conn.getAutoCommit()) {
						view.conn.rollback();
						view.conn.setAutoCommit(true);
					}
				} catch (Exception e) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
				}
			}
			if (!saved) {
				MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("提示訊息");
				messageBox.setMessage("更新失敗!!" + "\n");
				messageBox.open();
			}

			// This reload runs after success and failure alike, so the typed text is replaced by
			// whatever loadDetailRows returns.
			this.owner.view.detailRows = this.owner.view.loadDetailRows();
			this.owner.view.refreshDetailTable();
		} else if (event.type == SWT.FocusIn) {
			// Moves the caret past the last character, which replaces the full selection the
			// activator made before giving focus.
			this.text.setSelection(this.text.getText().length());
		}
	}
}
