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

/**
 * On a click, finds the clicked value cell (column 1 or 3) of the invoice's detail table and opens
 * an inline editor on it; Return writes the whole invoice back and reloads the list.
 */
final class DetailTableListener3 implements Listener {
	
	final InvoiceEditorWindow form;
	
	DetailTableListener3(InvoiceEditorWindow form) {
		this.form = form;
	}
	
	/**
	 * Scans rows from the top visible one and stops at the first row with no cell inside the
	 * client area, so only visible rows react to a click.
	 */
	public final void handleEvent(Event e) {
		Rectangle mainclientArea = form.detailTable.getClientArea();
		Point pt = new Point(e.x, e.y);
		int index = form.detailTable.getTopIndex();
		while (index < form.detailTable.getItemCount()) {			
			boolean visible = false;
			final TableItem item = form.detailTable.getItem(index);
			for (int i = 0; i < form.detailTable.getColumnCount(); i++) {
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt)) {
					final int column = i;
					// columns 0 and 2 are the field names
					if (column != 1 && column != 3 || form.currentInvoice.length()==0) {
						break;
					}
					// row 3, column 1 holds the invoice type; electronic invoices are not edited
					if (form.detailTable.getItems()[3].getText(1).equals("E")) {
						MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
						messageBox.setText("");
						messageBox.setMessage("電子發票不得修改!!\n");
						messageBox.open();
						break;
					}
					// column 1 shows invoiceColumns 0..16, column 3 shows 17..33; index 4 is the
					// maximum length
					String[] def = form.invoiceColumns.get(column==1 ? index : index+17);
					final String originalValue = item.getText(column);
					final TableEditor editor = new TableEditor(form.detailTable);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					final Text text = new Text(form.detailTable, SWT.BORDER|SWT.LEFT);
					text.setFont(Bootstrap.userSession.getFont(12));
					text.setText(originalValue);
					// def[4] must be a whole number, or Integer.valueOf throws before the editor
					// is attached.
					text.setTextLimit(Integer.valueOf(def[4]).intValue());
					text.setBackground(new Color(form.display, new RGB(255, 255, 0)));
					Listener textListener = new Listener() {
						public void handleEvent(Event t) {
							// Focus loss and Escape both drop the typed text; doit=false keeps the
							// Escape from being passed on as a traversal.
							if (t.type==SWT.FocusOut || (t.type==SWT.Traverse && t.detail==SWT.TRAVERSE_ESCAPE)) {
								text.dispose();
								t.doit = false;
							} else if (t.type==SWT.Traverse && t.detail==SWT.TRAVERSE_RETURN) {
								// The text is read before the widget is disposed, since it cannot
								// be read afterwards.
								String value = text.getText();
								text.dispose();
								// An unchanged value writes nothing and skips the reload.
								if (value.equals(originalValue))
									return;
								item.setText(column, value);
								// the invoice row is written from the detail table, then the list
								// and the detail are read again
								if (form.updateInvoiceDetail() < 0) {
									MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
									messageBox.setText("");
									messageBox.setMessage("發票資料更新失敗!!\n");
									messageBox.open();
								}
								// The lists are reloaded whether or not the update succeeded.
								form.invoiceRows = form.loadInvoices();
								form.fillInvoiceTable();
								form.detailRows = form.queryDetails();
								form.fillDetailTable();
							}
						}
					};
					text.addListener(SWT.FocusOut, textListener);
					text.addListener(SWT.Traverse, textListener);
					editor.setEditor(text, item, column);
					text.selectAll();
					text.setFocus();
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
