/*
 * Responds to a selection by clearing every checked row of the record editor's detail text grid,
 * then recomputing totals and unchecking all rows. It acts only while editor.locked is true. When
 * no row is checked it shows an error box and stops before totals or check marks are touched.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Handles deleting a row from the detail text grid.
 */
final class DeleteRowSelectionAdapter extends SelectionAdapter {
  private RecordEditor editor;

  DeleteRowSelectionAdapter(RecordEditor editor) {
    this.editor = editor;
  }

  public final void widgetSelected(SelectionEvent se) {
    if (editor.locked) {
      boolean itemChecked = false;
      // find checked rows
      for (int rowIndex = 0; rowIndex < editor.detailTable.getItemCount();
           rowIndex++) {
        TableItem item = editor.detailTable.getItems()[rowIndex];
        if (item.getChecked()) {
          itemChecked = true;
          // Each checked row is cleared, so one click can clear several rows. The table row index
          // is used directly as the row index into detailTexts.
          RecordEditor.clearRow(editor.detailTexts, rowIndex);
        }
      }
      // Returning here leaves totals and check marks as they were when nothing was selected.
      if (!itemChecked) {
        MessageBox msgBox = new MessageBox(editor.window, SWT.ICON_ERROR | SWT.OK);
        msgBox.setText("");
        msgBox.setMessage("\u6c92\u6709\u52fe\u9078\u8981\u522a\u9664"
                        + "\u884c\u865f!!");
        msgBox.open();
        return;
      }
      // recalculate totals
      String detailName = editor.detailName;
      Vector columnDefs = editor.columnDefs;
      // Totals are recomputed once, after all clears, so they reflect every cleared row together.
      DataUtil.recalculateTotals(detailName, columnDefs, editor.fieldDefs,
        editor.editTexts, editor.detailTexts);
      // clear check marks
      for (int i = 0; i < editor.detailTable.getItemCount(); i++) {
        TableItem item = editor.detailTable.getItems()[i];
        item.setChecked(false);
      }
    }
  }
}
