/*
 * Handles the events of a one-cell Text editor: Return writes the text into the cell, saves the
 * row through the owner and reloads the table on success, or restores the old value and shows an
 * error dialog.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener5 implements Listener
{
	private TableClickListener2 cellListener;
	private final Text editText;
	private final TableItem rowItem;
	/**
	 * As TableClickListener2 constructs it, rowIndex receives the column number and columnIndex
	 * the row number, and the code below uses them that way.
	 */
	private final int rowIndex;
	private final int columnIndex;
	private final String originalValue;

	CellEditorListener5(TableClickListener2 listener,Text text,TableItem item,int rowIndex,int columnIndex,String value)
	{
		cellListener=listener;
		editText=text;
		rowItem=item;
		this.rowIndex=rowIndex;
		this.columnIndex=columnIndex;
		originalValue=value;
	}

	public final void handleEvent(Event event)
	{
		// Return saves the edit; focus loss or Escape discards it
		if (event.type==SWT.Traverse && event.detail==SWT.TRAVERSE_RETURN)
		{
			// The text is read before dispose, since a disposed Text can no longer be queried.
			String s=editText.getText();
			editText.dispose();
			rowItem.setText(rowIndex,s);
			
			cellListener.owner.table.getColumn(rowIndex).pack();
			
			int ret;
			// updateRow returns 1 on success; -1 is reported as a database error and any other
			// value as a duplicate unique key.
			if ((ret=cellListener.owner.updateRow(columnIndex))==1)
			{
				cellListener.owner.rows=cellListener.owner.loadRowsWithProgress();
				cellListener.owner.refreshTable();
			}
			else
			{
				cellListener.owner.table.getItem(columnIndex).setText(rowIndex,originalValue);
				MessageBox msgBox=new MessageBox(cellListener.owner.shell,SWT.ICON_ERROR | SWT.OK);
				msgBox.setText("提示訊息");
				msgBox.setMessage("存檔失敗\n\n"+(ret==-1 ? "存取資料庫有誤" : "唯一鍵值重覆")+"\n");
				msgBox.open();
			}
		}
		else if (event.type==SWT.FocusOut || event.type==SWT.Traverse && event.detail==SWT.TRAVERSE_ESCAPE)
		{
			editText.dispose();
			// For a traverse event this cancels the traversal itself; the editor is already gone.
			event.doit=false;
		}
		else if (event.type==SWT.FocusIn)
		{
			// Moves the caret after the last character when the editor gains focus.
			editText.setSelection(editText.getText().length());
		}
	}
}
