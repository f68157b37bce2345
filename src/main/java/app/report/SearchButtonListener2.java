/*
 * Finds the first summary row whose column 3 text exactly equals the search box text, scrolls to
 * it, selects it and reloads the detail rows for that row's keys. When nothing matches, it shows
 * an error box instead.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class SearchButtonListener2 extends SelectionAdapter {
  private MonthReportWindow host;
  
  private final Text searchText;
  
  SearchButtonListener2(MonthReportWindow host, Text searchText) {
    this.host = host;
    this.searchText = searchText;
  }
  
  public final void widgetSelected(SelectionEvent event) {
    this.host.table.setFocus();
    String keyword = this.searchText.getText();
    boolean found = false;
    int index;
    // A linear scan; the found flag is needed because after a miss the index ends equal to the
    // item count.
    for (index = 0; index < this.host.table.getItemCount(); index++) {
      TableItem item = this.host.table.getItem(index);
      if (item.getText(3).equals(keyword)) {
        found = true;
        break;
      } 
    } 
    if (found) {
      this.host.table.setTopIndex(index);
      this.host.table.setSelection(index);
      // Columns 0 to 3 become the host's key fields before queryDetailRows runs; refreshDetail
      // follows it.
      this.host.shift = this.host.table.getItems()[index].getText(0);
      this.host.island = this.host.table.getItems()[index].getText(1);
      this.host.gunNo = this.host.table.getItems()[index].getText(2);
      this.host.tranTime = this.host.table.getItems()[index].getText(3);
      this.host.detailRows = this.host.queryDetailRows();
      this.host.refreshDetail();
    } else {
      MessageBox message = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
      message.setText("");
      message.setMessage("\u6c92\u6709\u7b26\u5408\u8cc7\u6599!!");
      message.open();
    } 
  }
}
