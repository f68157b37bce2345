/*
 * Finds the edit table cell under a mouse event by walking rows from the top visible index and
 * testing each column's bounds. Only a hit in the third column acts, and only when the editor is
 * not locked, the main table has rows, the record is not voided and required fields validate. It
 * then starts a CellEditorBuilder thread for the clicked row and column and a RowEditorBuilder
 * thread, and switches edit mode off. With confirmFirst set, a SyncTask thread runs first and an
 * empty settings noteBuffer ends handling.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Mouse handler for the third column of the edit table.
 */
final class TableReplaceClickHandler implements Listener {
  private RecordEditor editor;
  private final boolean confirmFirst;

  TableReplaceClickHandler(RecordEditor editor, boolean confirmFirst) {
    this.editor = editor;
    this.confirmFirst = confirmFirst;
  }

  public final void handleEvent(Event event) {
    // Clicks are ignored while the editor is locked, which is the state in which the row buttons
    // act.
    if (editor.locked) {
      return;
    }
    Rectangle clientArea = editor.editTable.getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = editor.editTable.getTopIndex();
    loop: while (index < editor.editTable.getItemCount()) {
      boolean visible = false;
      TableItem item = editor.editTable.getItem(index);
      for (int i = 0; i < editor.editTable.getColumnCount(); i++) {
        Rectangle rect = item.getBounds(i);
        if (rect.contains(pt)) {
          // Only column index 2 reacts, so CellEditorBuilder always receives column 2 and the
          // clicked row index.
          if (i == 2 && editor.mainTable.getItemCount() > 0) {
            if (!editor.checkNotVoided()) {
              return;
            }
            boolean ok = DataUtil.validateRequiredFields(
              editor.window, editor.tableName,
              editor.columnDefs, editor.editTable);
            if (ok) {
              if (confirmFirst) {
                Thread deleteT = new Thread(new SyncTask(editor.window, true));
                deleteT.start();
                SystemSettings prefs = Bootstrap.settings;
                // An empty noteBuffer leaves both loops without starting either builder thread.
                if (prefs.noteBuffer.length() == 0) {
                  break loop;
                }
              }
              Thread editT = new Thread(new CellEditorBuilder(editor, index, i));
              editT.start();
              Thread rowT = new Thread(new RowEditorBuilder(editor, -1, -1));
              rowT.start();
              editor.setEditMode(false);
            }
          }
          break;
        } else if (!visible && rect.intersects(clientArea)) {
          visible = true;
        }
      }
      // A row with no column inside the client area ends the walk, and so does a hit in column 0,
      // because visible is still false then.
      if (!visible) {
        break;
      }
      index++;
    }
  }
}
