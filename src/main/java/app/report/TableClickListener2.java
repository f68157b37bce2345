/*
 * Turns a click on the owner's table into a cell edit. It hit-tests the visible rows for the
 * clicked cell, checks whether that column may be edited, and records the row in the owner's
 * shared state. It then either takes a value from a chooser dialog and saves the row at once, or
 * opens an in-place Text editor whose CellEditorListener5 saves on Return.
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

final class TableClickListener2 implements Listener
{
	final TableEditorThread owner;
	
	TableClickListener2(TableEditorThread parent)
	{
		owner=parent;
	}

	public final void handleEvent(Event event)
	{
		Rectangle clientArea=owner.table.getClientArea();
		Point p=new Point(event.x,event.y);
		// Scanning starts at the top visible row and stops at the first row none of whose cells
		// intersects the client area.
		for (int row=owner.table.getTopIndex();row<owner.table.getItemCount();row++)
		{
			boolean allVisible=false;
			TableItem item=owner.table.getItem(row);
			for (int i=0;i<owner.table.getColumnCount();i++)
			{
				Rectangle cellBounds;
				if ((cellBounds=item.getBounds(i)).contains(p))
				{
					final int column=i;

					// filter lists editable columns as @n@ markers, so @0@@3@ permits columns 0
					// and 3; an empty filter permits all, and a miss ends the scan of this row's
					// columns.
					if (owner.filter.length()>0 && !owner.filter.contains("@"+column+"@"))
					{
						break;
					}
					else if (!owner.tableName.equals("d_mal"))
					{
						// Tables other than d_mal need an authorisation check and a sync first; an
						// empty noteBuffer afterwards aborts the edit.
						DbUtil.checkAuth(owner.shell);
						new Thread(new SyncTask(owner.shell,true)).start();
						if (Bootstrap.settings.noteBuffer.length()==0) return;
					}
					
					String[] columnDef=(String[]) owner.columnDefs.get(column);
					String editType=columnDef[0];
					// Column definition fields: [0] edit type, [4] character limit, which must
					// parse as an integer, and [6] input type for the verify listener.
					int charCount=Integer.valueOf(columnDef[4]);
					String inputType=columnDef[6];
					String cellContents=owner.table.getItem(row).getText(column);
					
					int savedIndex=row;
					
					// For each editable-column entry, [9] takes the clicked row's text from the
					// column numbered in [8], and [10] is cleared.
					for (int m=0;m<owner.editableColumns.size();m++)
					{
						String[] fieldsForSelectorEdit=owner.editableColumns.get(m);
						int columnNum=Integer.valueOf(owner.editableColumns.get(m)[8]);
						fieldsForSelectorEdit[9]=owner.table.getItem(row).getText(columnNum);
						fieldsForSelectorEdit[10]="";
						owner.editableColumns.set(m,fieldsForSelectorEdit);
					}
					
					owner.selectedIndex=row;
					
					if (editType.length()>0)
					{
						boolean saved=true;
						// date and time columns use a picker dialog, all others a quick-select list
						if (!editType.equals("date") && !editType.equals("date_time") && !editType.equals("time") && !editType.equals("shift") && !editType.equals("month") && !editType.equals("month_tw") && !editType.equals("date_tw"))
						{
							new Thread(new QuickSelect(owner.shell,owner.tableName,editType,cellContents)).start();
							Vector quickSelect=Bootstrap.queryResults.items;
							// With an empty result list, saved stays true and the row is still
							// written back with the cell unchanged.
							if (quickSelect.size()>0)
							{
								String selectCell=(String) quickSelect.get(0);
								// The text null clears the cell, a non-empty value replaces it and
								// an empty one cancels the save.
								if (selectCell.equals("null"))
									owner.table.getItem(row).setText(column,"");
								else if (selectCell.length()>0)
									owner.table.getItem(row).setText(column,selectCell);
								else
									saved=false;
							}
						}
						else
						{
							new Thread(new DateTimeDialog(owner.shell,p.x+250,p.y,editType,cellContents)).start();
							String selectedTime=Bootstrap.queryResults.selectedLabel;
							// Same rule as the list result: null clears, non-empty replaces, empty
							// cancels.
							if (selectedTime.equals("null"))
								owner.table.getItem(row).setText(column,"");
							else if (selectedTime.length()>0)
								owner.table.getItem(row).setText(column,selectedTime);
							else
								saved=false;
						}
						if (saved)
						{
							int ret;
							if ((ret=owner.updateRow(row))==1)
							{
								owner.rows=owner.loadRowsWithProgress();
								owner.refreshTable();
							}
							else
							{
								// On failure the cell goes back to the text it held before the
								// dialog.
								owner.table.getItem(row).setText(column,cellContents);
								MessageBox msgBox=new MessageBox(owner.shell,SWT.ICON_ERROR | SWT.OK);
								msgBox.setText("提示訊息");
								msgBox.setMessage("存檔失敗\n\n"+(ret==-1 ? "存取資料庫有誤" : "唯一鍵值重覆")+"\n");
								msgBox.open();
							}
						}
						return;
					}
					else
					{
						final TableEditor cellEditor=new TableEditor(owner.table);
						cellEditor.horizontalAlignment=SWT.LEFT;
				        cellEditor.grabHorizontal=true;
				        final Text inputBox=new Text(owner.table,SWT.LEFT|SWT.BORDER);
				        inputBox.setFont(Bootstrap.userSession.getFont(12));
			    	    inputBox.setText(item.getText(column));
			    	    // Typing is capped at the column's defined character count.
			    	    inputBox.setTextLimit(charCount);
			    	    inputBox.setBackground(new Color(owner.display,new RGB(255,255,0)));
			    	    
			    	    // Arguments are column then row, landing in the listener's rowIndex and
			    	    // columnIndex parameters in that order.
			    	    CellEditorListener5 cellEditListener=new CellEditorListener5(TableClickListener2.this,inputBox,item,column,savedIndex,cellContents);
			    	    
			    	    inputBox.addVerifyListener(new InputVerifyListener(TableClickListener2.this,inputType));
			    	    
			    	    inputBox.addListener(SWT.FocusIn,cellEditListener);
			    	    inputBox.addListener(SWT.FocusOut,cellEditListener);
			    	    inputBox.addListener(SWT.Traverse,cellEditListener);

			    	    cellEditor.setEditor(inputBox,item,column);
			    	    inputBox.selectAll();
			    	    inputBox.setFocus();
					}
				}
				// A row counts as visible once any of its cells intersects the client area.
				if (!allVisible && cellBounds.intersects(clientArea)) allVisible=true;
			}
			if (!allVisible) break;
		}
	}

}
