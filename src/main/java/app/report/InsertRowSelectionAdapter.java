/*
 * Opens a position in the detail text grid at the first checked row by shifting that row and the
 * rows after it down, then unchecks all rows. It acts only while editor.locked is true, and shows
 * an error box when no row is checked.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Handles inserting a new row in the detail text grid.
 */
final class InsertRowSelectionAdapter extends SelectionAdapter {
  private RecordEditor editor;

  InsertRowSelectionAdapter(RecordEditor editor) {
    this.editor = editor;
  }

  public final void widgetSelected(SelectionEvent se) {
    if (editor.locked) {
      // -1 means no checked row was found. Only the first checked row counts: with rows 2 and 5
      // checked, itemIndex becomes 2.
      int itemIndex = -1;
      // find the first checked row
      for (int i = 0; i < editor.detailTable.getItemCount(); i++) {
        TableItem item = editor.detailTable.getItems()[i];
        if (item.getChecked()) {
          itemIndex = i;
          break;
        }
      }
      if (itemIndex < 0) {
        MessageBox msgBox = new MessageBox(editor.window, SWT.ICON_ERROR | SWT.OK);
        msgBox.setText("");
        msgBox.setMessage("\u6c92\u6709\u52fe\u9078\u8981\u63d2\u5165"
                        + "\u884c\u865f!!");
        msgBox.open();
        return;
      }
      // shift detail text arrays
      RecordEditor.shiftRowsDown(editor.detailTexts, itemIndex);
      // clear check marks
      for (int i = 0; i < editor.detailTable.getItemCount(); i++) {
        TableItem item = editor.detailTable.getItems()[i];
        item.setChecked(false);
      }
    }
  }
}
