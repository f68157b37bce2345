/*
 * Finds the entry summary table cell under a mouse event by walking rows from the top visible
 * index and testing each column's bounds. When the window is not modified, the master table has
 * rows, the record is not voided and required fields validate, a hit in any column starts an
 * EditorHost thread for that row and column and a TableCellBuilder thread, then turns edit mode
 * off. With confirmFirst set, a SyncTask thread runs first and an empty settings noteBuffer ends
 * handling.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Mouse handler for the cells of the entry summary table.
 */
final class ListInsertClickHandler implements Listener {
  private EntryWindow editor;
  private final boolean confirmFirst;

  ListInsertClickHandler(EntryWindow editor, boolean confirmFirst) {
    this.editor = editor;
    this.confirmFirst = confirmFirst;
  }

  public final void handleEvent(Event event) {
    // Clicks are ignored while the entry window is in the modified state.
    if (editor.modified) {
      return;
    }
    Rectangle clientArea = editor.summaryTable.getClientArea();
    Point pt = new Point(event.x, event.y);
    int index = editor.summaryTable.getTopIndex();
    // The label lets the confirmFirst branch leave both the column loop and the row loop at once.
    loop: while (index < editor.summaryTable.getItemCount()) {
      boolean visible = false;
      TableItem item = editor.summaryTable.getItem(index);
      for (int i = 0; i < editor.summaryTable.getColumnCount(); i++) {
        Rectangle rect = item.getBounds(i);
        if (rect.contains(pt)) {
          if (editor.masterTable.getItemCount() > 0) {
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
                // An empty noteBuffer stops handling before either editor thread is started.
                if (prefs.noteBuffer.length() == 0) {
                  break loop;
                }
              }
              // The hit row index and column i are passed on, and both threads are started before
              // edit mode is switched off.
              Thread editT = new Thread(new EditorHost(editor, index, i));
              editT.start();
              Thread rowT = new Thread(new TableCellBuilder(editor, -1, -1));
              rowT.start();
              editor.setEditMode(false);
            }
          }
          // Only one cell can contain the point, so the column scan stops at the first hit.
          break;
        } else if (!visible && rect.intersects(clientArea)) {
          visible = true;
        }
      }
      // visible is set only by columns tested before a hit. The walk therefore ends at the first
      // row lying wholly outside the client area, and also after a hit in column 0.
      if (!visible) {
        break;
      }
      index++;
    }
  }
}
