/*
 * Handles a click on the report table by hit-testing the visible rows and columns under the
 * pointer, then editing the clicked cell. Before editing it copies the clicked row's values into
 * view.rangeRows and records view.selectedIndex. Cells whose column config has a type go through a
 * picker dialog whose answer is read from Bootstrap.queryResults, then saved with view.saveChanges
 * and either reloaded or rolled back. Other cells get an inline Text editor whose focus, traversal
 * and input checks are handled by CellEditorListener12 and CellInputFilter3.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class TableClickListener22 implements Listener {
	final ReportForm view;

	TableClickListener22(ReportForm view) {
		this.view = view;
	}

	@Override
	public final void handleEvent(Event event) {
		var rect2 = view.table.getClientArea();
		var pt = new Point(event.x, event.y);
		var index = view.table.getTopIndex();
		// Scans rows starting at the top visible one. The inner loop marks a row visible once any
		// column's bounds intersect the client area, and the scan stops at the first row with no
		// visible column, so rows below the viewport are never hit-tested.
		while (index < view.table.getItemCount()) {
			var visible = false;
			var item = view.table.getItem(index);
			for (var i = 0; i < view.table.getColumnCount(); i++) {
				var rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final var index_user = i;
					// Column config entries are read by position: [0] chooses picker or text
					// editing, [4] is parsed as the editor's text limit, and [6] goes to the input
					// filter. A non-numeric [4] throws NumberFormatException here.
					var column_config = view.columnConfigs.get(index_user);
					var column_type = column_config[0];
					final var column_width = Integer.valueOf(column_config[4]);
					final var column_input_mode = column_config[6];
					final var oldValue = view.table.getItem(index).getText(index_user);
					final var row_index = index;
					// 將目前列的值填入範圍設定
					for (var r = 0; r < view.rangeRows.size(); r++) {
						// Each range row's [8] names a table column; [9] receives that column's
						// text from the clicked row and [10] is cleared.
						var range_config = view.rangeRows.get(r);
						var range_index = Integer.valueOf(view.rangeRows.get(r)[8]);
						range_config[9] = view.table.getItem(index).getText(range_index);
						range_config[10] = "";
						view.rangeRows.set(r, range_config);
					}
					view.selectedIndex = index;
					// An empty type falls through to plain text editing below; any non-empty type
					// ends the handler at the return after the save step.
					if (column_type.length() > 0) {
						var editing_dirty = true;
						if (column_type.equals("date") || column_type.equals("date_time") || column_type.equals("time")
								|| column_type.equals("shift") || column_type.equals("month") || column_type.equals("month_tw")) {
							var date_time_dialog = new DateTimeDialog(view.shell, pt.x + 250, pt.y, column_type, oldValue);
							new Thread(date_time_dialog).start();
							final var date_string = Bootstrap.queryResults.selectedLabel;
							// The literal string "null" clears the cell, while an empty string
							// means nothing was chosen and skips the save.
							if (date_string.equals("null")) {
								view.table.getItem(index).setText(index_user, "");
							} else if (date_string.length() > 0) {
								view.table.getItem(index).setText(index_user, date_string);
							} else {
								editing_dirty = false;
							}
						} else {
							var quick_select_dialog = new QuickSelect(view.shell, view.tableName, column_type, oldValue);
							new Thread(quick_select_dialog).start();
							final var items = Bootstrap.queryResults.items;
							// When the returned item list is empty, editing_dirty stays true, so
							// the unchanged row still goes through saveChanges.
							if (items.size() > 0) {
								final var item_string = items.get(0);
								if (item_string.equals("null")) {
									view.table.getItem(index).setText(index_user, "");
								} else if (item_string.length() > 0) {
									view.table.getItem(index).setText(index_user, item_string);
								} else {
									editing_dirty = false;
								}
							}
						}
						if (editing_dirty) {
							final var save_status = view.saveChanges(index);
							// Status 1 reloads all rows and refreshes. Any other status restores
							// oldValue in the cell and reports the failure: -1 is shown as a
							// database access error and every other value as a duplicate unique
							// key.
							if (save_status == 1) {
								view.rows = view.loadWithProgress();
								view.refresh();
							} else {
								view.table.getItem(index).setText(index_user, oldValue);
								var messageDialog = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
								messageDialog.setText("提示訊息");
								var message = "存檔失敗\n\n";
								if (save_status == -1) {
									message += "存取資料庫有誤";
								} else {
									message += "唯一鍵值重覆";
								}
								message += "\n";
								messageDialog.setMessage(message);
								messageDialog.open();
							}
						}
						return;
					}
					// 文字編輯欄位
					final var cursor = new TableEditor(view.table);
					cursor.horizontalAlignment = SWT.LEFT;
					cursor.grabHorizontal = true;
					final var editor = new Text(view.table, SWT.LEFT | SWT.BORDER);
					editor.setFont(Bootstrap.userSession.getFont(12));
					editor.setText(item.getText(index_user));
					editor.setTextLimit(column_width);
					editor.setBackground(new Color(view.display, new RGB(255, 255, 0)));
					// The listener receives the item, column, row index and the text captured
					// before the editor opened.
					final var listener_editor = new CellEditorListener12(this, editor, item, index_user, row_index, oldValue);
					editor.addVerifyListener(new CellInputFilter3(this, column_input_mode));
					editor.addListener(SWT.FocusIn, listener_editor);
					editor.addListener(SWT.FocusOut, listener_editor);
					editor.addListener(SWT.Traverse, listener_editor);
					cursor.setEditor(editor, item, index_user);
					editor.selectAll();
					editor.setFocus();
				}
				// Whether or not the click hit this cell, the row counts as visible once any of
				// its columns overlaps the client area; after that, later columns skip the
				// intersection test.
				if (visible || !rect.intersects(rect2)) {
					continue;
				}

				visible = true;
			}
			if (!visible) {
				return;
			}
			index++;
		}
	}
}
