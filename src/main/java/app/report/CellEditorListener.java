/*
 * Reacts to the cell editor Text: Escape or focus loss discards it, Return writes its text into
 * the cell, repacks the column and saves the row through the window's saveRow, and focus-in
 * selects all of it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener implements Listener {
  private TableCellClickListener2 owner;
  private final Text editor;
  private final TableItem item;
  private final int column;
  private final int row;
  
  CellEditorListener(TableCellClickListener2 owner, Text editor, TableItem item, int column, int row) {
    this.owner = owner;
    this.editor = editor;
    this.item = item;
    this.column = column;
    this.row = row;
  }
  
  public final void handleEvent(Event event) {
    if(event.type == SWT.FocusOut || (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE)) {
      editor.dispose();
      event.doit = false;
    } else if(event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
      // Read before dispose, since a disposed Text can no longer be queried.
      String text = editor.getText();
      editor.dispose();
      item.setText(column, text);
      owner.owner.table.getColumn(column).pack();
      
      // The cell text is set first because saveRow reads values back from the table item; on
      // failure the cell keeps the typed value.
      boolean saved = owner.owner.saveRow(row);
      if(!saved) {
        MessageBox box = new MessageBox(owner.owner.shell, SWT.ICON_ERROR|SWT.OK);
        box.setText("提示訊息");
        box.setMessage("存檔失敗\n\n");              
        box.open();
      }
      
    } else if (event.type== SWT.FocusIn) {
      editor.setSelection(editor.getText().length());
      editor.selectAll();
    }
  }
}
