/*
 * Commits or discards an inline edit of one summary-table cell. Escape or focus loss throws the
 * edit away. Return writes the text into the cell, recomputes the derived rows of that column and
 * saves the column through one batched prepared statement keyed by shift and group code. It then
 * reloads the summary. The panel, reached through the mouse listener, supplies the table, the
 * cached update SQL, the shift and the shell used for error messages.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener9 implements Listener {

	private TableMouseListener listener;

	private final Text editorText;

	private final String oldValue;

	private final TableItem item;
	private final int column;
	private final String groupCode;

	CellEditorListener9(TableMouseListener listener, Text editorText, String oldValue, TableItem item, int column, String groupCode) {

		this.listener = listener;

		this.editorText = editorText;
		this.oldValue = oldValue;
		this.item = item;
		this.column = column;
		this.groupCode = groupCode;
	}

	@Override
	public final void handleEvent(final Event e) {

		// Focus loss or Escape disposes the editor without touching the cell, so nothing is saved
		// and the old text stays.
		if (e.type == SWT.FocusOut || (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_ESCAPE)) {
			editorText.dispose();
			e.doit = false;
		}

		else if (e.type == SWT.Traverse && e.detail == SWT.TRAVERSE_RETURN) {

			// The new text goes into the cell before the save, so the loop below reads the edited
			// value together with the rest of this column.
			item.setText(column, editorText.getText());

			editorText.dispose();

			listener.panel.summaryTable.getColumn(column).pack();

			// 更新保存
			listener.panel.filterText = listener.panel.filterText.length() == 0
					? DbUtil.buildUpdateSql(Bootstrap.getReportConnection(), "d_cmn") : listener.panel.filterText;

			// The update SQL is built once from "d_cmn" and cached in filterText. If it comes back
			// empty, nothing is saved, but the table is still reloaded below.
			if (listener.panel.filterText.length() != 0) {

				PreparedStatement pst = null;

				Statement st = null;

				boolean saved = false;

				try {
					// 更新
					st = Bootstrap.getReportConnection().createStatement();

					pst = Bootstrap.getReportConnection().prepareStatement(listener.panel.filterText);

					// 欄合計
					int total1 = 0, total2 = 0;
					// 現金
					int cashItem = 0;
					// 找零
					int LessItem = 0;

					int value;

					// Binds rows 0 to 16 of this column to parameters 1 to 17, with blank cells as
					// 0. Parameters 4, 14, 15 and 17 are then overwritten with derived values. A
					// non-numeric cell such as a lone "-" makes valueOf throw, which skips the
					// save and shows the error box.
					for (int x = 0; x < 17; x++) {

						value = listener.panel.summaryTable.getItem(x).getText(column).length() == 0 ? 0 : Integer
								.valueOf(listener.panel.summaryTable.getItem(x).getText(column));

						pst.setInt(x + 1, value);

						if (x <= 2) {
							total1 += value;
						} else if (x >= 4 && x <= 12) {
							total2 += value;
						} else if (x == 14) {
							cashItem = value;
						} else if (x == 15) {
							LessItem = value;
						}
					}

					// 總計
					pst.setInt(4, total1);

					// 累計
					value = total1 - total2;

					// 現金
					if (Bootstrap.settings.computeCash) {
						cashItem = value + LessItem;
					}

					// A negative cash value is recomputed as total plus change and clamped at 0.
					// Change is then cash minus entered change minus total. Example: with rows 0-2
					// at 1000, rows 4-12 at 300 and row 15 at 50, the total is 700. With
					// computeCash on, cash is 750 and change is 750 - 50 - 700 = 0. With it off
					// and row 14 at 800, change is 50.
					if (cashItem < 0) {
						cashItem = value + LessItem;

						if (cashItem < 0) {
							cashItem = 0;
						}
					}

					// 找零
					LessItem = cashItem - LessItem - value;

					// 累計
					pst.setInt(14, value);
					// 現金
					pst.setInt(15, cashItem);
					// 找零
					pst.setInt(17, LessItem);

					// 班別
					pst.setString(18, listener.panel.shift);
					// 群組
					pst.setString(19, groupCode);

					// The statement takes 19 parameters: the 17 column values, then the panel's
					// shift and this cell's group code.
					pst.addBatch();

					// The batch runs with auto-commit off and then re-enabled, and re-enabling
					// commits it. If execution fails, the batch is rolled back, auto-commit is
					// restored and the statement is left open.
					Bootstrap.getReportConnection().setAutoCommit(false);

					pst.executeBatch();

					Bootstrap.getReportConnection().setAutoCommit(true);

					saved = true;

					pst.close();
				}
				catch (final Exception e1) {
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e1);
				}
				finally {
					// Rollback runs on every path, including after the commit. Any exception from
					// closing st is swallowed.
					DbUtil.rollback(Bootstrap.getReportConnection());
					try {
						st.close();
					} catch (final Exception e2) {
					}
				}

				// saved becomes true only after executeBatch and the auto-commit switch both
				// return, so any earlier exception leads to this box.
				if (!saved) {
					MessageBox mb = new MessageBox(listener.panel.mainShell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("提示訊息");
					mb.setMessage("更新失敗!!\n");
					mb.open();
				}
			}

			// 重新查詢
			listener.panel.summaryRows = listener.panel.loadSummary(true);

			listener.panel.refreshSummaryTable();

		}

		else if (e.type == SWT.FocusIn) {
			editorText.setSelection(editorText.getText().length());
		}
	}
}
