/*
 * Starts the entry editor on a table event whose detail is SWT.CHECK, such as the toggling of a
 * row's check box. Unless the window is modified or the record is voided, and only when required
 * fields validate and the master table has rows, it launches EditorHost and TableCellBuilder
 * threads with -1 indices and switches edit mode off.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Starts the entry editor tasks for events whose detail is SWT.CHECK.
 */
final class ListKeyInsertListener implements Listener {
  private EntryWindow editor;

  ListKeyInsertListener(EntryWindow editor) {
    this.editor = editor;
  }

  public final void handleEvent(Event event) {
    if (editor.modified) {
      return;
    }
    if (event.detail == SWT.CHECK) {
      if (!editor.checkNotVoided()) {
        return;
      }
      boolean ok = DataUtil.validateRequiredFields(
        editor.window, editor.tableName, editor.columnDefs, editor.detailTable);
      // Validation runs before the master row count is tested, so its error handling can occur
      // even when the master table is empty.
      if (ok && editor.masterTable.getItemCount() > 0) {
        // -1, -1 passes no specific row or column, unlike the click handlers, which pass a
        // position.
        Thread editT = new Thread(new EditorHost(editor, -1, -1));
        editT.start();
        Thread rowT = new Thread(new TableCellBuilder(editor, -1, -1));
        rowT.start();
        editor.setEditMode(false);
      }
    }
  }
}
