/*
 * Opens an editor for the item-table cell under a mouse event, after checks on the current
 * invoice. It finds the hit row and column by testing each visible row's cell bounds against the
 * click point. The invoice type then decides the action: type "E" is refused, column 0 clears the
 * row, a product-id cell fills from the QuickSelect result in Bootstrap.queryResults, and other
 * editable cells get a yellow Text overlay. Each change that is applied goes through
 * form.saveItem, form.queryItems and form.fillItemTable, so the table is always rebuilt from
 * stored data.
 */
package app.report;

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

final class CellEditListener14 implements Listener {
	
	final InvoiceEditorWindow form;
	
	CellEditListener14(InvoiceEditorWindow form) {
		this.form = form;
	}
	
	public final void handleEvent(Event e) {
		Rectangle mainclientArea = form.itemTable.getClientArea();
		Point pt = new Point(e.x, e.y);
		// Scanning starts at the first visible row and stops at the first row with no cell inside
		// the client area, so rows scrolled out of view are never hit-tested.
		int index = form.itemTable.getTopIndex();
		while (index < form.itemTable.getItemCount()) {			
			boolean visible = false;
			TableItem item = form.itemTable.getItem(index);
			for (int i = 0; i < form.itemTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					int column = i;
					int row = index;

					String invId = form.currentInvoice;
					
					String idate = form.currentTranTime;
					
					String island = form.currentIsland;
					
					id: {
						// Editing needs a selected invoice: its id, time and island must all be
						// non-empty. These are set when a row is picked in the main table, for
						// example by the search button.
						if (invId.length()==0 || idate.length()==0 || island.length()==0) {
							break id;
						}
						
						String invoiceId = form.itemTable.getItem(index).getText(0);
						if (invoiceId.length()==0) {
							break id;
						}
						
						// The invoice type is the second column of the detail table's fourth row.
						// It decides which of the rules below apply.
						String invoiceType = form.detailTable.getItems()[3].getText(1);
						
						if (invoiceType.equals("E")) {
							MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
							messageBox.setText("");
							messageBox.setMessage("電子發票不得修改!!\n");
							messageBox.open();
							break id;
						}
						
						// Clicking column 0 asks whether to clear the row. A yes blanks columns 2
						// and onward, keeps columns 0 and 1, then saves and reloads the table.
						if (column==0) {
							MessageBox messageBox = new MessageBox(form.shell, SWT.YES|SWT.NO|SWT.ICON_INFORMATION);
							messageBox.setText("提示訊息");
							messageBox.setMessage("是否清除本行資料 ?\n");
							int mbResult = messageBox.open();
							if (mbResult == SWT.YES) {
								for (int ci=2; ci < form.itemTable.getColumnCount(); ci++) {
									form.itemTable.getItem(index).setText(ci, "");
								}
								form.saveItem(index);
								form.itemRows = form.queryItems();
								form.fillItemTable();
							}
							break id;
						}
							
						if (index > 0) {
							// In type M rows must be filled in order. For example, a click on
							// index 3 while row index 2 has an empty column 2 reports row "3",
							// which is the previous row counted from 1.
							if (invoiceType.equals("M") && form.itemTable.getItem(index-1).getText(2).length()==0) {
								MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
								messageBox.setText("提示訊息");
								messageBox.setMessage("請先選前一行 "+ index +" 來修改\n");
								messageBox.open();
								break id;
							}
						}
						
						String itemPid = form.itemTable.getItem(index).getText(1);
						// Outside type M, cells from column 2 on need a product id in column 1
						// first.
						if (!invoiceType.equals("M") && itemPid.length()==0 && column >= 2) {
							MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
							messageBox.setText("提示訊息");
							messageBox.setMessage("請先設定商品編號\n");
							messageBox.open();
							break id;
						}

						final Text text;
						final String originalValue = item.getText(column);
						// detailColumns is offset by 3 from the table columns: column 2 reads
						// entry 5, where [1] is the field name and [4] the text limit.
						String fieldName = form.detailColumns.get(3+column)[1];
						int maxLength = Integer.valueOf(form.detailColumns.get(3+column)[4]);
						// the amount, and the name outside type M, are not edited here
						if (fieldName.equals("amt")) {
						} else if (invoiceType.equals("M")==false && fieldName.equals("name")) {
						} else if (fieldName.equals("pid")) {
							new Thread(new QuickSelect(form.shell, "", "e_pid", item.getText(column))).start();
							boolean applied = true;
							QueryState qs = Bootstrap.queryResults;
					    	// At least three results mean id, name and price. The id "null" clears
					    	// the id and name cells. A non-empty id fills id and name, and sets
					    	// the price (three columns to the right) only when the current price
					    	// is empty or 0. An empty id marks the result as not applied. With
					    	// fewer than three results, applied stays true and the row is saved
					    	// and reloaded unchanged.
					    	if (qs.items.size() >= 3) {
					    		String productId = qs.items.get(0);
								if (productId.equals("null")) {
									form.itemTable.getItem(index).setText(column, "");
									form.itemTable.getItem(index).setText(column+1, "");
								} else if (productId.length() > 0) {
									form.itemTable.getItem(index).setText(column, qs.items.get(0));
									form.itemTable.getItem(index).setText(column+1, qs.items.get(1));
									String productPrice = form.itemTable.getItem(index).getText(column+3);
									double price = (productPrice.length()==0) ? 0.0 : Double.valueOf(productPrice);
									if (price==0.0) {
										form.itemTable.getItem(index).setText(column+3, qs.items.get(2));
									}
								} else {
									applied = false;
								}
					    	}
					    	if (applied) {
								form.saveItem(index);
								form.itemRows = form.queryItems();
								form.fillItemTable();
					    	}
							break id;
						} else {
							// The TableEditor places the Text over the cell and stretches it to
							// the cell width. CellEditorListener20 commits or discards the edit,
							// and NumericVerifyListener5 filters keys by field name.
							final TableEditor editor = new TableEditor(form.itemTable);
							editor.horizontalAlignment = SWT.LEFT;
							editor.grabHorizontal = true;
							text = new Text(form.itemTable, SWT.BORDER|SWT.LEFT);
							text.setFont(Bootstrap.userSession.getFont(12));
							text.setText(item.getText(column));
							text.setTextLimit(maxLength);
							text.setBackground(new Color(form.display, new RGB(255, 255, 0)));
							final CellEditorListener20 textListener = new CellEditorListener20(this, text, originalValue, item, column, row);
							text.addVerifyListener(new NumericVerifyListener5(this, fieldName));
							text.addListener(SWT.FocusIn, textListener);
							text.addListener(SWT.FocusOut, textListener);
							text.addListener(SWT.Traverse, textListener);
							editor.setEditor(text, item, column);
							text.selectAll();
							text.setFocus();
						}
					}
					// Leaves only the column loop; the visible check below then decides whether
					// the row scan goes on.
					break;
				}
				if (!visible && rect.intersects(mainclientArea)) {
					visible = true;
				}
			}
			if (!visible) {
				return;
			}
			index++;
		}
	}
}
