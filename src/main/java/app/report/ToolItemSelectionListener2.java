/*
 * Dispatches a toolbar click by the tool item's label: reload, page up, page down, first row, last
 * row, month switch, XLS export, or exit. Navigation branches move the table's top index and
 * selection and copy columns 0–3 of the target row into the form's selected shift, island, gun
 * number and transaction time. Month switching rebuilds the table and filter names, clears the
 * selection, shared results and extra filter, then reloads.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

// ToolItemSelectionListener
final class ToolItemSelectionListener2 extends SelectionAdapter {
  private MonthlyReportWindow form;
  private final ToolItem toolItem;
  private final String title;

  ToolItemSelectionListener2(MonthlyReportWindow form, ToolItem toolItem, String title) {
    this.form = form;
    this.toolItem = toolItem;
    this.title = title;
  }

  public final void widgetSelected(SelectionEvent event) {
    // Branches match exact label text; an item whose text matches none does nothing.
    if (toolItem.getText().equals("整理"))
      // load rows from database and show in table
    {
      form.rows = form.loadRowsWithProgress();
      form.refreshTable();
    } else if (toolItem.getText().equals("上頁")) {
      int selectedIndex = form.table.getTopIndex();
      // Moves back one page less a row so one row overlaps: top 30 with 20 visible rows gives 11;
      // negatives clamp to 0.
      selectedIndex = selectedIndex - form.visibleRows + 1;
      if (selectedIndex <= 0) selectedIndex = 0;
      // On an empty table the selected fields keep their values, yet top index and selection are
      // still set to 0.
      if (selectedIndex >= 0 && selectedIndex < form.table.getItemCount()) {
        form.selectedShift = form.table.getItems()[selectedIndex].getText(0);
        form.selectedIsland = form.table.getItems()[selectedIndex].getText(1);
        form.selectedGunNo = form.table.getItems()[selectedIndex].getText(2);
        form.selectedTranTime = form.table.getItems()[selectedIndex].getText(3);
      }
      form.table.setTopIndex(selectedIndex);
      form.table.setSelection(selectedIndex);
    } else if (toolItem.getText().equals("下頁")) {
      int selectedIndex = form.table.getTopIndex();
      // Top 10 with 20 visible rows gives 29, clamped to the last row; an empty table yields -1,
      // which skips the field copy.
      selectedIndex = selectedIndex + form.visibleRows - 1;
      if (selectedIndex >= form.table.getItemCount()) selectedIndex = form.table.getItemCount() - 1;
      if (selectedIndex >= 0) {
        form.selectedShift = form.table.getItems()[selectedIndex].getText(0);
        form.selectedIsland = form.table.getItems()[selectedIndex].getText(1);
        form.selectedGunNo = form.table.getItems()[selectedIndex].getText(2);
        form.selectedTranTime = form.table.getItems()[selectedIndex].getText(3);
      }
      form.table.setTopIndex(selectedIndex);
      form.table.setSelection(selectedIndex);
    } else if (toolItem.getText().equals("最前端")) {
      if (form.table.getItemCount() > 0) {
        form.selectedShift = form.table.getItems()[0].getText(0);
        form.selectedIsland = form.table.getItems()[0].getText(1);
        form.selectedGunNo = form.table.getItems()[0].getText(2);
        form.selectedTranTime = form.table.getItems()[0].getText(3);
      }
      form.table.setTopIndex(0);
      form.table.setSelection(0);
    } else if (toolItem.getText().equals("最末端")) {
      // Unlike the first-row branch, top index and selection change only when the table has rows.
      if (form.table.getItemCount() > 0) {
        form.selectedShift = form.table.getItems()[form.table.getItemCount() - 1].getText(0);
        form.selectedIsland = form.table.getItems()[form.table.getItemCount() - 1].getText(1);
        form.selectedGunNo = form.table.getItems()[form.table.getItemCount() - 1].getText(2);
        form.selectedTranTime = form.table.getItems()[form.table.getItemCount() - 1].getText(3);
        form.table.setTopIndex(form.table.getItemCount() - 1);
        form.table.setSelection(form.table.getItemCount() - 1);
      }
    } else if (toolItem.getText().equals("切換月份")) {
      // show year month selection dialog
      Thread ym = new Thread(new YearMonthDialog(form.shell, ""));
      ym.start();

      // Only a five-character month different from the current one is acted on; otherwise nothing
      // changes.
      if (Bootstrap.queryResults.beginValue.length() == 5)
        if (!Bootstrap.queryResults.beginValue.equals(form.month)) {
          // check if new table exists
          if (DbUtil.tableExists(form.connection, "d_tran_" + Bootstrap.queryResults.beginValue)) {
            // All names derive from the month: value m gives d_tran_m, d_tran_detl_m, and d_vdc_
            // plus the first three characters of m.
            form.month = Bootstrap.queryResults.beginValue;
            form.tranTableName = "d_tran_" + form.month;
            form.tranDetailTableName = "d_tran_detl_" + form.month;
            form.reportFilter = "d_vdc_" + form.month.substring(0, 3);
            // The selection fields are cleared because they refer to rows of the previous month's
            // table.
            form.selectedShift = "";
            form.selectedIsland = "";
            form.selectedGunNo = "";
            form.selectedTranTime = "";

            // clear query results
            Bootstrap.queryResults.clearRows();

            // clear extra filter
            form.extraFilter = "";

            // load rows from database and show in table
            form.rows = form.loadRowsWithProgress();
            form.refreshTable();

            // set found date in window title
            form.shell.setText("月份 " + form.month + " [ " + title + " ]");
          } else {
            // When no d_tran_ table exists for the chosen month, an error box names it and the
            // current month stays.
            MessageBox mb = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
            mb.setText("");
            mb.setMessage("無 " + Bootstrap.queryResults.beginValue + " 資料!!");
            mb.open();
          }
        }
    } else if (toolItem.getText().equals("轉檔")) {
      ExcelExporter.exportTableToXls(form.shell, form.table);
    } else if (toolItem.getText().equals("離開"))
      form.shell.close();
  }
}
