/*
 * Searches column 0 of the main table for the text of the first search field. It marks and selects
 * the first matching row, then reloads the settings for it. An empty field does nothing, and no
 * match shows a message box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener extends SelectionAdapter {
	private StoredCardWindow view;
	private final Text[] searchFields;
	
	SearchButtonListener(StoredCardWindow view,Text[] fields) {
		super();
		this.view=view;
		this.searchFields=fields;
	}
	
	//Search Function
	public final void widgetSelected(SelectionEvent event) {
		String id=searchFields[0].getText();
		if(id.length()>0) {
			boolean find=false;
			for(int ti=0;ti<view.table.getItemCount();ti++) {
				TableItem item=view.table.getItem(ti);
				// contains makes this a substring match, so "12" finds "A120" if that row comes
				// first.
				if(item.getText(0).contains(id)) {
					find=true;
					item.setForeground(view.display.getSystemColor(SWT.COLOR_RED));
					
					//Select Item
					view.selectedIndex=ti;
					// Scrolls the match to the top and records its index and id on the window
					// before the settings are reloaded.
					view.table.setTopIndex(view.selectedIndex);
					view.table.setSelection(view.selectedIndex);
					view.selectedId=item.getText(0);
					break;
				}
			}//for

			if(find) {//reload
				view.settingValues = view.loadSettings();
				view.reloadSettings();
			}else {
				MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
      	      				messageBox.setText("");
      	      				messageBox.setMessage("沒有符合資料!!");
      	      				messageBox.open();
			}
		}//if(id...
	}//widgetSelected
		
}//Class
