/*
 * Handles clicks on the item table by finding the clicked cell and starting the matching edit. It
 * scans rows from the top visible one and tests each cell's bounds against the click point. The
 * scan stops at the first row that has no cell inside the client area. The wid and mark columns
 * open a QuickSelect picker and read its choice from Bootstrap.queryResults.items, while the other
 * editable columns get an in-place yellow Text handled by CellEditorListener19. Each accepted
 * change is saved with saveItem, and then the rows are queried again and the table is redrawn.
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditListener13 implements Listener {
	final WashRecordWindow owner;
	
	CellEditListener13(WashRecordWindow owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(Event e) {
		Rectangle clientArea = owner.itemTable.getClientArea();
		Point pt = new Point(e.x, e.y);

		for(int row = owner.itemTable.getTopIndex(); row < owner.itemTable.getItemCount(); row ++) {
			boolean visible = false;
			TableItem item = owner.itemTable.getItem(row);
			for(int i = 0; i < owner.itemTable.getColumnCount(); i ++) {
				Rectangle rect = item.getBounds(i);
				if(rect.contains(pt)) {
					//第0欄不可編輯；尚未選定日期時也不編輯
					int col = i;
					if(col == 0 || owner.currentDate.length() == 0) {
						break;
					}
					// Entries in columnDefs sit one place past the table column: slot 1 holds the
					// field name and slot 4 holds the maximum length as text, which later becomes
					// the editor's text limit.
					String fieldName = ((String[])owner.columnDefs.get(col + 1))[1];
					int maxLen = Integer.valueOf(((String[])owner.columnDefs.get(col + 1))[4]);

					//這些欄位不可直接編輯
					if(fieldName.equals("seq") || fieldName.equals("amt") || fieldName.equals("wname")) {
						break;
					}
					
					if(fieldName.equals("wid")) {
						Thread t = new Thread(new QuickSelect(owner.mainShell, "", "wid", item.getText(col)));
						t.start();
						// A wid choice comes back as three values: code, name and a default
						// amount. A result of any other size leaves the cells as they are, but
						// dirty stays true, so the row is still saved and reloaded.
						Vector items = Bootstrap.queryResults.items;
						boolean dirty = true;
						if(items.size() == 3) {
							String wid_code = (String) items.get(0);
							// The literal "null" means an explicit empty choice and clears every
							// column except 0, while an empty string means cancel and skips the
							// save.
							if(wid_code.equals("null")) {
								//這種情況是user選了"空值"
								for(int y = 1; y < owner.itemTable.getColumnCount(); y ++) {
									owner.itemTable.getItem(row).setText(y, "");
								}
							} else if(wid_code.equals("")) {
								//按下取消，不作為
								dirty = false;
							} else if(wid_code.length() > 0) {
								owner.itemTable.getItem(row).setText(col, (String) items.get(0));
								owner.itemTable.getItem(row).setText(col + 1, (String) items.get(1));
								// Column 4 takes the picked default only when it is blank or zero,
								// so an amount already entered is kept. For example, "12.5" stays,
								// while "" or "0" is replaced by items.get(2).
								String tmpStr = owner.itemTable.getItem(row).getText(4);
								double amt = tmpStr.length() == 0 ? 0.0 : Double.valueOf(tmpStr);
								if(amt == 0.0) {
									owner.itemTable.getItem(row).setText(4, (String) items.get(2));
								}
							}
						}
						if(dirty) {
							owner.saveItem(row);
							owner.itemRows = owner.queryItems();
							owner.refreshItems();
						}
						break;
					}	//end of wid
					
					if(fieldName.equals("mark")) {
						Thread t = new Thread(new QuickSelect(owner.mainShell, "", "wash_mark", item.getText(col)));
						t.start();
						Vector items = Bootstrap.queryResults.items;
						boolean dirty = true;
						// A mark choice is a single value, with the same "null" and empty-string
						// meanings as for wid.
						if(items.size() == 1) {
							String mark = (String) items.get(0);
							if(mark.equals("null")) {
								//這種情況是user選了"空值"
								owner.itemTable.getItem(row).setText(col, "");
							} else if(mark.equals("")) {
								//按下取消，不作為
								dirty = false;
							} else if(mark.length() > 0) {
								owner.itemTable.getItem(row).setText(col, (String) items.get(0));
							}
						}
						if(dirty) {
							owner.saveItem(row);
							owner.itemRows = owner.queryItems();
							owner.refreshItems();
						}	//if dirty
						break;
					}

					// The TableEditor keeps the Text laid over the cell, and grabHorizontal
					// stretches it to the cell's full width.
					final TableEditor editor = new TableEditor(owner.itemTable);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;

					//編輯用的文字框，長度上限取自欄位定義
					final Text text = new Text(owner.itemTable, SWT.LEFT | SWT.BORDER);
					text.setFont(Bootstrap.userSession.getFont(12));
					text.setText(item.getText(col));
					text.setTextLimit(maxLen);
					text.setBackground(new Color(owner.display, new RGB(255, 255, 0)));

					// The listener passes itself on, so the editor listener reaches the window
					// through owner.owner.
					final CellEditListener13 listener0 = this;
					final int rowFinal = row, colFinal = col;
					final CellEditorListener19 editorListener = new CellEditorListener19(listener0, text, item, colFinal, rowFinal);
					// QtyPriceVerifier filters typed characters only when fieldName is qty or
					// price.
					text.addVerifyListener(new QtyPriceVerifier(listener0, fieldName));
					//作用在此欄位的偵測
					text.addListener(SWT.FocusIn, editorListener);	//取得焦點
					text.addListener(SWT.FocusOut, editorListener);	//失去焦點
					text.addListener(SWT.Traverse, editorListener);	//按下Enter或ESC
					editor.setEditor(text, item, col);	//讓table與文字框產生動態關聯
					text.selectAll();
					text.setFocus();
				}
				// A row counts as visible once any of its cells overlaps the client area.
				if(!visible && rect.intersects(clientArea)) {
					visible = true;
				}
			}
			if(!visible) {
				return;
			}
		}
	}	//function tableEdit
}	//class CellEditListener
