/*
 * Finds the first OrderPanel table row whose text in the chosen column contains the typed keyword.
 * It then highlights, scrolls to and selects that row, copies values from it into the panel's
 * key-column descriptors, and reloads the info and detail tables. The chosen column is the index
 * of the selected button, and the text field at the same index supplies the keyword.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchListener4 extends SelectionAdapter {
  private OrderPanel owner;
  private final Button[] buttons;
  private final Text[] texts;

  SearchListener4(OrderPanel owner, Button[] buttons, Text[] texts) {
    this.owner = owner;
    this.buttons = buttons;
    this.texts = texts;
  }

  public final void widgetSelected(SelectionEvent event) {
    String keyword = "";
    int column = -1;

    int i;

    // If several buttons are selected, the last one wins. Nothing happens when none is selected or
    // its text is empty.
    for (i = 0; i < this.buttons.length; ++i) {
      if (this.buttons[i].getSelection()) {
        keyword = this.texts[i].getText();
        column = i;
      }
    }

    if (column != -1 && keyword.length() != 0) {
      boolean found = false;

      TableItem item;
      for (i = 0; i < this.owner.table.getItemCount(); ++i) {
        item = this.owner.table.getItem(i);
        if (item.getText(column).contains(keyword)) {
          // Matched rows turn red, and this listener never resets that colour on later searches.
          item.setForeground(this.owner.display.getSystemColor(SWT.COLOR_RED));
          found = true;
          this.owner.currentRow = i;
          this.owner.table.setTopIndex(this.owner.currentRow);
          this.owner.table.setSelection(this.owner.currentRow);

          for (i = 0; i < this.owner.keyColumns.size(); ++i) {
            String[] keyColumn = this.owner.keyColumns.get(i);
            // Element 8 holds a column index as text, and element 9 receives that column's value
            // from the matched row. A non-numeric element 8 throws NumberFormatException.
            keyColumn[9] = item.getText(Integer.valueOf(this.owner.keyColumns.get(i)[8]));
            this.owner.keyColumns.set(i, keyColumn);
          }
          // The break also leaves the outer scan, so reusing i in the inner loop does not disturb
          // it.
          break;
        }
      }

      if (found) {
        this.owner.infoRows = this.owner.buildWhereClause();
        this.owner.refreshInfoTable();
        this.owner.detailRows = this.owner.loadDetailRows();
        this.owner.refreshDetailTable();
      } else {
        MessageBox box;
        (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
        box.setMessage("沒有符合資料!!");
        box.open();
      }

    }
  }
}
