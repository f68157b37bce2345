/*
 * Searches the main invoice table for text typed beside the selected search option. It marks the
 * first match in red, scrolls to it and makes it the current invoice. It then reloads the detail
 * and item tables, or shows a "no data" box when nothing matches.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener6 extends SelectionAdapter {
	
	private InvoiceEditorWindow form;
	
	private final int[] indexes;
	private final Button[] buttons;
	private final Text[] texts;
	
	SearchButtonListener6(InvoiceEditorWindow form, int[] indexes, Button[] buttons, Text[] texts) {
		super();
		
		this.form = form;
		this.indexes = indexes;
		this.buttons = buttons;
		this.texts = texts;
	}

	public final void widgetSelected(SelectionEvent e) {
		
		String text = "";
		int selectedIndex = -1;
		// If several buttons are selected, the last one wins. Its position i is also the table
		// column searched below.
		for (int i = 0; i < indexes.length; i++) {
            if (buttons[i].getSelection()) {
            	text = texts[i].getText();
            	selectedIndex = i;
            }
		}
		
		if (selectedIndex != -1) {
			
			if (text.length()==0) {
				return;
			}
			
			boolean isFind = false;
	    	
	    	for (int i = 0; i < form.table.getItemCount(); i++) {
	    		TableItem item = form.table.getItem(i);
	            String invId = item.getText(selectedIndex);
	            // The match is a substring test, and the break below stops at the first hit. Rows
	            // marked red by earlier searches stay red.
	            if (invId.contains(text)) {
	            	item.setBackground(form.display.getSystemColor(SWT.COLOR_RED));
	            	isFind = true;
	            	
	            	form.table.setTopIndex(i);
					form.table.setSelection(i);
					form.currentInvoice = item.getText(0);
					form.currentTranTime = item.getText(1);
					form.currentIsland = item.getText(2);
					
					// Each extended column entry holds a table column index at [8]. Its [9] is
					// refreshed with that cell's text from the matched row, for use by the queries
					// that follow.
					for (int x=0; x<form.extendedColumns.size(); x++) {
						String[] bufsA = form.extendedColumns.get(x);
						bufsA[9] = item.getText(Integer.valueOf((form.extendedColumns.get(x))[8]));
						form.extendedColumns.set(x, bufsA);
					}
					break;
	            }
	    	}
	    	
			if (isFind) {
				form.detailRows = form.queryDetails();
				form.fillDetailTable();
				form.itemRows = form.queryItems();
				form.fillItemTable();
			} else {
				MessageBox messageBox = new MessageBox(form.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有符合資料!!");
				messageBox.open();
			}
			
		}
	}
}
