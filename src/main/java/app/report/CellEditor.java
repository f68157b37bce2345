/*
 * Opens an editor for a clicked cell of the settings table. It finds the cell by hit-testing each
 * visible row and column against the click point. Rows whose field definition carries a type hand
 * off to a date/time dialog or a quick-select dialog and take the chosen value from
 * Bootstrap.queryResults. Rows without a type get an inline Text editor, with input filtered by
 * EditInputFilter and committed by CellEditorListener2. Each committed value is saved through the
 * window at once: a successful save reloads cards and settings, and a failed one restores the old
 * text.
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

/**
 * Listener that holds the owning window; CellEditorListener2 reaches the window through this
 * class's view field.
 */
final class CellEditor implements Listener {
	final StoredCardWindow view;
	
	CellEditor(StoredCardWindow view) {
		this.view=view;
	}
	
	//Edit Cell
	public final void handleEvent(Event e) {
	  Rectangle clientArea = view.settingsTable.getClientArea();
	  Point pt = new Point(e.x, e.y);
	  // Starts at the first visible row, since rows above it cannot be under the click.
	  int index = view.settingsTable.getTopIndex();
	  while (index < view.settingsTable.getItemCount()) {
	    boolean visible = false;
	    final TableItem item = view.settingsTable.getItem(index);
	    
	    //Detect item===
            for(int columnIndex=0; columnIndex<view.settingsTable.getColumnCount(); columnIndex++) {
            	Rectangle rect = item.getBounds(columnIndex);
            	// A break here leaves the column scan early, and the visibility test below then
            	// decides whether the row walk goes on, so a click in column 0 ends the handler.
            	if (rect.contains(pt)) {
	      		  	//Skip first column and first row===
	      		  	final int column = columnIndex;
	      		  	if(columnIndex==0) break;
	      		  	// Row 0 and column 0 are not editable.
	      		  	if(index<=0) break;
	
	      		  	new Thread(new SyncTask(view.shell,true)).start();
	      		  	
            			SystemSettings settings = Bootstrap.settings;
    			// An empty note buffer ends the handler before any editor opens.
    			if(settings.noteBuffer.length()==0) return;
    			// In the cardFields entry for this row, element 0 is the type, element 4 the text
    			// length limit and element 6 the input rule; a non-numeric length throws
    			// NumberFormatException.
    			String[] cardFieldsRow = (String[])view.cardFields.get(index);
    				String dbType=cardFieldsRow[0];
    				int dbLength=Integer.valueOf(cardFieldsRow[4]);
    				String validateRule=cardFieldsRow[6];
    				final String originalValue=view.settingsTable.getItem(index).getText(column);
    					
    			//Open quick select===
    			final int functionIndex=index;
    			if(dbType.length()>0) {
    			  boolean jobReturn=true;
	    			// Date-like types open DateTimeDialog 250 pixels to the right of the click;
	    			// every other type opens QuickSelect with the table name.
	    			if(dbType.equals("date") || dbType.equals("date_time") || dbType.equals("time")|| dbType.equals("shift") || dbType.equals("month") || dbType.equals("month_tw")) {
	    				new Thread(new DateTimeDialog(view.shell,pt.x+250,pt.y,dbType,originalValue)).start();
	    				String selectMessage = Bootstrap.queryResults.selectedLabel;
	    				// The literal "null" clears the cell, any other non-empty label replaces
	    				// it, and an empty label skips the save.
	    				if(selectMessage.equals("null")) {
	    					view.settingsTable.getItem(functionIndex).setText(column,"");
	    					jobReturn=true;
	    				}else if(selectMessage.length()>0) {
	    					view.settingsTable.getItem(functionIndex).setText(column,selectMessage);
	    					jobReturn=true;
	    				}else {
	    					jobReturn=false;
	    				}
	    			}
	    			else {//Others
	    				new Thread(new QuickSelect(view.shell,view.tableName,dbType,originalValue)).start();
	    				Vector resultData = Bootstrap.queryResults.items;
	    				// An empty item list leaves jobReturn true, so the save below still runs
	    				// with the cell unchanged.
	    				if(resultData.size()>0) {
		    				String selectMessage=(String)resultData.get(0);
		    				if(selectMessage.equals("null")) {
		    					view.settingsTable.getItem(functionIndex).setText(column,"");
		    					jobReturn=true;
		    				}else if(selectMessage.length()>0) {
		    					view.settingsTable.getItem(functionIndex).setText(column,selectMessage);
		    					jobReturn=true;
		    				}else {
		    					jobReturn=false;
		    				}
	    				}
	    			}
	    			
	    			//Store===
	    			if(jobReturn) {
	    				//Save 
	      				int result = view.saveCards();
	      				// saveCards returns 1 on success; on failure the message names a database
	      				// access error for -1 and a duplicate unique key for any other value.
	      				if(result==1) {
	      					view.cards = view.loadCards();
	      					view.reloadCards();
	      					view.settingValues = view.loadSettings();
	      					view.reloadSettings();
	      				}else {
	      					view.settingsTable.getItem(functionIndex).setText(column,originalValue);//restore
      						MessageBox messageBox = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
      	      					messageBox.setText("提示訊息");
      	      					messageBox.setMessage("存檔失敗\n\n" + (result==-1?"存取資料庫有誤":"唯一鍵值重覆")+"\n");
      	      					messageBox.open();
	      				}
	    			}//End Selection
	    			// The picker path never falls through to the inline editor.
	    			return;
    			}//Dbtype
    			
    			//Others===
	    		final TableEditor editor = new TableEditor(view.settingsTable);
	    		editor.horizontalAlignment = SWT.LEFT;
	    		editor.grabHorizontal = true;
	    		final Text editText = new Text(view.settingsTable, SWT.BORDER | SWT.LEFT);
	    		editText.setFont(Bootstrap.userSession.getFont(12));
	    		editText.setText(item.getText(column));
	    		// Limits typed input to the field's declared length.
	    		editText.setTextLimit(dbLength);
	    		editText.setBackground(new Color(view.display, new RGB(255, 255, 0)));
	    		
	    		//Event listener===
		    	final CellEditorListener2 inlineEditorEventListener2=new CellEditorListener2(this,editText,item,column,functionIndex,originalValue);
		    	editText.addVerifyListener(new EditInputFilter(this,validateRule));
	    		editText.addListener(SWT.FocusIn, inlineEditorEventListener2);
	    		editText.addListener(SWT.FocusOut, inlineEditorEventListener2);
	    		editText.addListener(SWT.Traverse, inlineEditorEventListener2);
	    		editor.setEditor(editText, item, column);
	    		editText.selectAll();
	    		editText.setFocus();
            	}//if(rect.contains
	    	//Visible===
            	if (!visible && rect.intersects(clientArea)) {
	        	visible = true;
	      	}
            }//for cols
            // The first row with no column inside the client area lies below the visible part, so
            // the walk stops there.
            if (!visible) {
		return;
            }
            index++;
	  }//while
	}//handleEvent
}
