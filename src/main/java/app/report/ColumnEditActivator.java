/*
 * Opens an in-place editor when a cell in column 4 of the view's item table is clicked. It scans
 * rows from the top index the same way CellEditActivator does. Editing is refused when no shift is
 * chosen, or when column 1 of the detail table's third row already holds a value. Otherwise it
 * attaches a yellow Text with a DigitOnlyVerifyListener, and a CellEditCommitListener receives the
 * cell, its old value, the item id and the row number.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 啟動明細欄位資料編輯 點選明細表時，啟動編輯器
 */
final class ColumnEditActivator implements Listener {

	final InventoryView view;

	ColumnEditActivator(final InventoryView view) {
		this.view = view;
	}

	public final void handleEvent(final Event event) {
		final Rectangle client0 = view.itemTable.getClientArea();
		final Point point0 = new Point(event.x, event.y);
		int index0 = view.itemTable.getTopIndex();
		while (index0 < view.itemTable.getItemCount()) {
			boolean visible0 = false;
			final TableItem item0 = view.itemTable.getItem(index0);
			for (int i = 0; i < view.itemTable.getColumnCount(); ++i) {
				final Rectangle rect0 = item0.getBounds(i);
				if (rect0.contains(point0)) {
					final int col0 = i;
					final int row0 = index0;

					if (view.shiftName.length() == 0 || col0 != 4)
						break;

					// 檢查權限
					DbUtil.checkAuth(view.shell);

					String itemId = item0.getText(0);
					// The clicked row's id is stored on the view before the lock check, so it
					// changes even when editing is then refused.
					view.selectedItemId = itemId;

					String oldvalue = item0.getText(col0);

					// The length limit comes from detail metadata entry col0 + 1, which is entry 5
					// for column 4. Its element 4 must parse as an integer.
					String[] meta = (String[]) view.detailColumnMeta.get(col0 + 1);
					int col_max = Integer.valueOf(meta[4]);

					// getItem(2) requires the detail table to have at least three rows; SWT throws
					// otherwise. A non-empty value blocks editing and is shown in the message.
					String col_value = view.detailTable.getItem(2).getText(1);
					if (col_value.length() > 0) {
						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
						messageBox.setText("");
						messageBox.setMessage("本盤點單已有更新庫存" + "\n\n" + "調整時間 " + col_value
								+ "\n\n不得更改" + "\n");
						messageBox.open();
						break;
					}

					final TableEditor ed = new TableEditor(view.itemTable);
					ed.horizontalAlignment = SWT.LEFT;
					ed.grabHorizontal = true;
					final Text te = new Text(view.itemTable, SWT.BORDER | SWT.LEFT);
					final Font font0 = Bootstrap.userSession.getFont(12);
					te.setFont(font0);
					te.setText(item0.getText(col0));
					te.setTextLimit(col_max);
					te.setBackground(new Color(view.display, new RGB(255, 255, 0)));
					final CellEditCommitListener listener = new CellEditCommitListener(this, te, item0, col0, oldvalue, itemId, row0);
					te.addVerifyListener(new DigitOnlyVerifyListener(this));
					te.addListener(SWT.FocusIn, listener);
					te.addListener(SWT.FocusOut, listener);
					te.addListener(SWT.Traverse, listener);
					ed.setEditor(te, item0, col0);
					te.selectAll();
					te.setFocus();
				}
				if (!visible0 && rect0.intersects(client0))
					visible0 = true;
			}
			if (!visible0)
				return;
			++index0;
		}
	}

}
