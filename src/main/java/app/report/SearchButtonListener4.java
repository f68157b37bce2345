/*
 * Searches the owner's table for a typed value. The column comes from whichever button is
 * selected, each button paired by position with a column index and a Text field. A match is
 * highlighted and scrolled to, and the summary and detail are reloaded for it; otherwise an error
 * box is shown.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener4 extends SelectionAdapter {
   private ReportWindow2    owner;
   private final int[]    columnIndexes;
   private final Button[] buttons;
   private final Text[]   texts;
   
   SearchButtonListener4(ReportWindow2 rpt, int[] columnIndexes, Button[] buttons, Text[] texts) {
      this.owner = rpt;
      this.columnIndexes = columnIndexes;
      this.buttons = buttons;
      this.texts = texts;
   }
   
   public final void widgetSelected(SelectionEvent event) {
      String text = "";
      int columnIndex = -1;
      // No break is used, so when several buttons are selected the last one in array order
      // supplies both the text and the column.
      for (int i = 0; i < this.columnIndexes.length; i++) {
         if (!this.buttons[i].getSelection()) {
            continue;
         }
         text = this.texts[i].getText();
         columnIndex = this.columnIndexes[i];
      }
      // The search is skipped when no button is selected or the chosen field is empty.
      if (columnIndex == -1 || text.length() == 0)
         return;
      int i = 0;
      boolean found = false;
      for (i = 0; i < owner.table.getItemCount(); i++) {
         TableItem currentRow = owner.table.getItem(i);
         String cellValue = currentRow.getText(columnIndex);
         // A match is a case-sensitive substring of the cell text, and the scan stops at the first
         // matching row from the top.
         if (cellValue.contains(text)) {
            found = true;
            break;
         }
      }
      if (found) {
         // The matched row's text turns red, and it is scrolled to the top of the view.
         owner.table.getItems()[i].setForeground(owner.display.getSystemColor(SWT.COLOR_RED));
         owner.table.setTopIndex(i);
         // Column 0 of the match becomes the selected month. The summary is then reloaded before
         // the detail rows, the same order the other reload paths use.
         owner.selectedMonth = owner.table.getItems()[i].getText(0);
         owner.summaryRows = owner.loadSummary();
         owner.refreshSummary();
         owner.detailRows = owner.loadDetailRows();
         owner.refreshDetail();
      } else {
         MessageBox mesBox = new MessageBox(owner.window, SWT.ICON_ERROR | SWT.OK);
         mesBox.setText("");
         mesBox.setMessage("沒有符合資料!!");
         mesBox.open();
      }
   }
}
