/*
 * Blanks the data cells of every checked detail row, in both the Text array and the grid, then
 * passes the editor's fields to ReportTemplates.fillAndValidate and unchecks all rows. With no row
 * checked it shows an error box and refocuses the first detail field.
 */
package app.db2;

import app.report.ReportTemplates;
import app.dialog.MessageBox2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class DeleteRowListener extends SelectionAdapter {
	private RecordEditorThread parent;
	DeleteRowListener(RecordEditorThread parent) {
		this.parent = parent;
	}
  public final void widgetSelected(SelectionEvent e) {
    boolean hasDeleteCase = false;
    // Clear every cell after the first one in each checked detail row
    for (int i = 0; i < parent.detailGrid.getItemCount(); i++) {
      if (parent.detailGrid.getItems()[i].getChecked()) {
        final RecordEditorThread frm = parent;
        final Text[][] detailTexts = parent.detailTexts;
        final int detailRow = i;
        final Text[][] detailText = detailTexts;
        final RecordEditorThread parent = frm;
        // Row i of detailTexts is paired with grid item i, so both must have matching row counts.
        for (int j = 1; j < detailText[detailRow].length; j++) {
          detailText[detailRow][j].setText("");
          parent.detailGrid.getItems()[detailRow].setText(j, "");
        }
        hasDeleteCase = true;
      }
    }
    // hasDeleteCase stays false only when no grid item is checked, so nothing was cleared.
    if (!hasDeleteCase) {
      final Shell mainShell = parent.mainShell;
      final String message = "\u6c92\u6709\u52fe\u9078\u8981\u522a\u9664\u884c\u865f!!";
      final boolean error = true;
      MessageBox2.showMessage(mainShell, message, error);
      // Requires detailTexts to have at least one row with two columns.
      parent.detailTexts[0][1].setFocus();
      return;
    } else {
      ReportTemplates.fillAndValidate(
          parent.mainShell, parent.tableName, parent.detailTableName,
          parent.valueTexts, parent.detailTexts, parent.detailGrid,
          parent.extraTexts, false, -99);

      // Unchecking runs after fillAndValidate, so that call still sees which rows were checked.
      for (int i = 0; i < parent.detailGrid.getItemCount(); i++) {
        parent.detailGrid.getItems()[i].setChecked(false);
      }
    }
  }
}
