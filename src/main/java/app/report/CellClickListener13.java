/*
 * Turns a click on the table into an edit of the clicked cell. Picker edit modes open a dialog and
 * save the chosen value at once through updateRow, putting the old text back and showing an error
 * box if the save fails. Otherwise an inline Text editor is placed over the cell, with saving left
 * to CellEditorListener18 and keystroke filtering left to CellInputVerifier.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellClickListener13 implements Listener {
	final OilTableWindow window;
	CellClickListener13(OilTableWindow window) {
		this.window = window;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = window.table.getClientArea();
		Point pt = new Point(event.x, event.y);
		// Rows are scanned from the top visible one, and the loop stops at the first row none of
		// whose columns meets the client area, so only on-screen cells are hit-tested.
		int index = window.table.getTopIndex();
		while (index < window.table.getItemCount()) {
			boolean visible = false;
			final TableItem item = window.table.getItem(index);
			for (int i = 0; i < window.table.getColumnCount(); i++) {
				Rectangle rect;
				if ((rect = item.getBounds(i)).contains(pt)) {
					int col = i;
					// A non-empty highlightColumns such as "@2@@5@" limits editing to the tagged
					// columns; a click in any other column, such as 3, ends the column scan for
					// that row.
					if (
							(window.highlightColumns.length() > 0) && (!window.highlightColumns.contains("@" + col + "@"))
						) {
							break;
					}

					DbUtil.checkAuth(window.shell);
					
					// Column definition fields used here: 0 is the edit mode, 4 is the text limit
					// (parsed as an integer) and 6 is the input filter mode handed to
					// CellInputVerifier.
					String[] colConf = (String[]) window.columnDefs.get(col);
					String editMode = colConf[0];
					int maxLen = Integer.valueOf(colConf[4]).intValue();
					String valPool = colConf[6];
					String text = window.table.getItem(index).getText(col);
					int row = index;

					//設定表格條件欄位
					for(int k=0; k<window.editableColumns.size(); k++) {						
						// Field 8 of each editable column names the table column that holds a key
						// value; field 9 takes this row's value from that column and field 10 is
						// emptied, before any save below.
						String[] editedCol = (String[]) window.editableColumns.get(k);
						int orderCol = Integer.valueOf(((String[]) window.editableColumns.get(k))[8]).intValue();
						
						editedCol[9] = window.table.getItem(index).getText(orderCol);
						editedCol[10] = "";						
						window.editableColumns.set(k, editedCol);
					}

					window.topIndex = index;
					
					boolean haveUpdate = true;
					
					if (editMode.length() > 0) {						
						// Date and time modes read Bootstrap.queryResults.selectedLabel: "null"
						// clears the cell, other non-empty text replaces it, and empty text means
						// no save.
						if (editMode.equals("date") || editMode.equals("date_time") || editMode.equals("time") || editMode.equals("shift") || editMode.equals("month") || editMode.equals("month_tw")) {
							new Thread(new DateTimeDialog(window.shell, pt.x + 250, pt.y, editMode, text)).start();
							QueryState qs = Bootstrap.queryResults;
							String selectedLabel = qs.selectedLabel;
							
							if (selectedLabel.equals("null")) {
								window.table.getItem(index).setText(col, "");
							} else if (selectedLabel.length() > 0) {
							    window.table.getItem(index).setText(col, selectedLabel);
							} else {
								haveUpdate = false;
							}
						} else {							
							// Other modes read the first two QuickSelect items: the first fills
							// this cell and the second fills the column to its right, "null"
							// clears only this cell, and an empty first item means no save.
							new Thread(new QuickSelect(window.shell, window.tableName, editMode, text)).start();
							QueryState qs = Bootstrap.queryResults;
							Vector values = qs.items;
							
							if (values.size() >= 2) {
								String v1 = (String) values.get(0);
								String v2 = (String) values.get(1);
								if (v1.equals("null")) {
									window.table.getItem(index).setText(col, "");
								} else if (v1.length() > 0) {
									window.table.getItem(index).setText(col, v1);
									window.table.getItem(index).setText(col + 1, v2);
								} else {
									haveUpdate = false;
								}
							}
						}

						if (haveUpdate) {
							int resultCode = window.updateRow(index);

							// A result of 1 reloads the rows and redraws the table; -1 shows the
							// database-access message, and any other code shows the
							// duplicate-unique-key message.
							if (resultCode == 1) {
								window.rows = window.loadRowsWithProgress();
								window.refreshTable();
							} else {
								window.table.getItem(index).setText(col, text);
								MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
								dialog.setText("提示訊息");
								dialog.setMessage(
									"存檔失敗\n\n" + 
									((resultCode == -1) ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n"
								);
								dialog.open();
							}
						}
						return;
					} else {
						// With no edit mode, an inline Text limited to maxLen characters is shown
						// on a yellow background; Return saves it, and Escape or a loss of focus
						// drops it.
						final TableEditor editor = new TableEditor(window.table);
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						final Text finalEditor = new Text(window.table, SWT.BORDER | SWT.LEFT);
						finalEditor.setFont(Bootstrap.userSession.getFont(12));
					    finalEditor.setText(item.getText(col));
						finalEditor.setTextLimit(maxLen);
						finalEditor.setBackground(new Color(window.display, new RGB(255, 255, 0)));
						final CellEditorListener18 textListener =
							new CellEditorListener18(this, finalEditor, item, col, row, text);
										
						finalEditor.addVerifyListener(new CellInputVerifier(this, valPool));
						finalEditor.addListener(SWT.FocusIn, textListener);
						finalEditor.addListener(SWT.FocusOut, textListener);
						finalEditor.addListener(SWT.Traverse, textListener);
						editor.setEditor(finalEditor, item, col);
						finalEditor.selectAll();
						finalEditor.setFocus();
					}
				}

				if (!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}

			if (!visible) return;
			++index;
		}
	}
}
