/*
 * Finds the entry detail table cell under a mouse event by walking rows from the top visible index
 * and testing each column's bounds. Only a hit in the third column acts, and only when the window
 * is not modified, the master table has rows, the record is not voided and required fields
 * validate. It then starts a TableCellBuilder thread and an EditorHost thread and switches edit
 * mode off. With confirmFirst set, a SyncTask thread runs first and an empty settings noteBuffer
 * ends handling.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Mouse handler for the third column of the entry detail table.
 */
final class ListReplaceClickHandler implements Listener {
  private EntryWindow editor;
  private final boolean confirmFirst;

  ListReplaceClickHandler(EntryWindow editor, boolean confirmFirst) {
    this.editor = editor;
    this.confirmFirst = confirmFirst;
  }

  public final void handleEvent(Event event) {
    if (editor.modified) {
      return;
    }
    Rectangle clientArea = editor.detailTable.getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = editor.detailTable.getTopIndex();
    loop: while (index < editor.detailTable.getItemCount()) {
      boolean visible = false;
      TableItem item = editor.detailTable.getItem(index);
      for (int i = 0; i < editor.detailTable.getColumnCount(); i++) {
        Rectangle rect = item.getBounds(i);
        if (rect.contains(pt)) {
          // Only column index 2 reacts. A hit in any other column still ends the column scan
          // through the break below.
          if (i == 2 && editor.masterTable.getItemCount() > 0) {
            if (!editor.checkNotVoided()) {
              return;
            }
            boolean ok = DataUtil.validateRequiredFields(
              editor.window, editor.tableName,
              editor.columnDefs, editor.detailTable);
            if (ok) {
              if (confirmFirst) {
                Thread deleteT = new Thread(new SyncTask(editor.window, true));
                deleteT.start();
                SystemSettings prefs = Bootstrap.settings;
                // An empty noteBuffer leaves both loops without starting the builder or editor
                // thread.
                if (prefs.noteBuffer.length() == 0) {
                  break loop;
                }
              }
              Thread rowT = new Thread(new TableCellBuilder(editor, -1, -1));
              rowT.start();
              // EditorHost receives the fixed pair 0, 1 rather than the clicked row and column,
              // and here the builder thread is started first.
              Thread editT = new Thread(new EditorHost(editor, 0, 1));
              editT.start();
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
