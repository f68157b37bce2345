/*
 * Maps a mouse event's coordinates to a table cell by scanning rows from the top visible index,
 * records the hit row on the RecordPickerDialog and, when DbHelper.checkFieldLocked returns true
 * for that cell, starts a RowEditorThread for it. The confirmFirst flag adds a SyncTask step, and
 * the note buffer must be non-empty before editing starts.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableFocusListener        implements Listener {
    private RecordPickerDialog owner;
    private final boolean      confirmFirst;

    TableFocusListener(RecordPickerDialog owner, boolean confirmFirst) {
        this.owner = owner;
        this.confirmFirst = confirmFirst;
    }

    public final void handleEvent(Event event) {
        int columnIndex;
        if (owner.closed) {
            return;
        }
        Rectangle clientArea = owner.table.getClientArea();
        Point point = new Point(event.x, event.y);
        int topIndex = owner.table.getTopIndex();
        while (topIndex < owner.table.getItemCount()) {
            // Becomes true once any cell of the current row intersects the client area; after that
            // the intersect test is skipped for the rest of the row.
            boolean visible = false;
            TableItem item = owner.table.getItem(topIndex);
            for (columnIndex = 0; columnIndex < owner.table
                        .getColumnCount(); ++columnIndex) {
                Rectangle cellBounds = item.getBounds(columnIndex);
                if (cellBounds.contains(point)) {
                    // The row is recorded before the column filter, so a click on a filtered-out
                    // column still changes the selection.
                    owner.selectedRows = DataUtil.tableRowValues(owner.rowData,
                                owner.table, topIndex);
                    owner.currentRow = topIndex;
                    // When marks are set, only the listed columns ("@index@") react to a click
                    if (owner.disabledColumnMarks.length() > 0) {
                        // Example: a click in column 3 builds "@3@"; if the marks are "@1@@2@" the
                        // handler returns here.
                        String mark = "@" + columnIndex + "@";
                        if (!owner.disabledColumnMarks.contains(mark)) {
                            return;
                        }
                    }
                    boolean locked = DbHelper.checkFieldLocked(owner.shell,
                                owner.tableName, owner.rowData, owner.table,
                                topIndex);
                    if (locked) {
                        if (confirmFirst) {
                            // With confirmFirst set, a SyncTask thread is started, and an empty
                            // Bootstrap.settings.noteBuffer then cancels the edit.
                            new Thread(new SyncTask(owner.shell, true)).start();
                            if (Bootstrap.settings.noteBuffer.length() == 0) {
                                return;
                            }
                        }
                        new Thread(new RowEditorThread(
                                owner, topIndex, columnIndex)).start();
                        owner.setEditMode(false);
                    }
                    break;
                }
                if (visible) {
                    continue;
                }
                visible = cellBounds.intersects(clientArea);
            }
            // Stop once a row has no cell inside the visible area
            if (visible) {
                topIndex++;
            } else {
                return;
            }
        }
    }
}
