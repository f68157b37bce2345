/*
 * Dispatches a toolbar button by its caption: reload, row navigation, new record, delete, void,
 * Excel export or close. Navigation buttons compute a target index from the table selection, clamp
 * it into the table and pass it to page.selectRow. New clears every text box, fills defaults from
 * ReportTemplates and enters edit mode in insert mode. Delete and void act on checked rows through
 * TableDataHelper and, on success, reload rows, keys and field values and then reselect. Reload,
 * delete and void each rebuild page.rows before page.fieldValues and then refresh the table.
 */
package app.dbview;

import app.dialog.MessageBox2;
import app.export.ExcelExporter;
import app.report.Bootstrap;
import app.report.ReportTemplates;
import app.report.DbUtil;
import app.report.SyncTask;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemListener extends SelectionAdapter
{
  private TableEditorThread page;
  private final ToolItem item;

  ToolItemListener(TableEditorThread page, ToolItem item)
  { super(); this.page = page; this.item = item; }

  @Override
  public final void widgetSelected(SelectionEvent evt)
  {
    if(item.getText().equals("整理")) // 重新裝載資料
    {
      // Reload keeps currentKeys, so the same record's values are fetched again after the rows.
      page.rows = TableDataHelper.loadWithProgress(page.conn,page.tableName,page.columnMeta,page.keyColumn);
      page.fieldValues = TableDataHelper.loadRecordValues(page.conn,page.tableName,page.columnMeta,page.currentKeys);
      page.refreshFieldValues();
      page.refreshTable();
    }
    else
      if(item.getText().equals("往上"))
      {
        // getSelectionIndex returns -1 when nothing is selected, so up gives -2 and clamps to 0.
        int row = page.table.getSelectionIndex();

        page.selectedIndex = row-1;
        if(page.selectedIndex<=0)
          page.selectedIndex = 0;

        page.selectRow(page.selectedIndex);
      }
      else
        if(item.getText().equals("往下"))
        {
          int row = page.table.getSelectionIndex();

          // With no selection, down gives 0.
          page.selectedIndex = row+1;
          if(page.selectedIndex>=page.table.getItemCount())
            page.selectedIndex = page.table.getItemCount()-1;

          page.selectRow(page.selectedIndex);
        }
        else
          if(item.getText().equals("上頁"))
          {
            int row = page.table.getSelectionIndex();

            // A page step moves maxTextLength−1 rows. For example, row 20 with maxTextLength 10
            // goes to 11, and row 5 clamps to 0.
            page.selectedIndex = row-page.maxTextLength+1;
            if(page.selectedIndex<=0)
              page.selectedIndex = 0;

            page.selectRow(page.selectedIndex);
          }
          else
            if(item.getText().equals("下頁"))
            {
              int row = page.table.getSelectionIndex();

              // Likewise, row 20 with maxTextLength 10 goes to 29, clamped to the last row.
              page.selectedIndex = row+page.maxTextLength-1;
              if(page.selectedIndex>=page.table.getItemCount())
                page.selectedIndex = page.table.getItemCount()-1;

              page.selectRow(page.selectedIndex);
            }
            else
              if(item.getText().equals("前端")) // 第一筆
              {
                page.selectedIndex = 0;
                page.selectRow(page.selectedIndex);
              }
              else
                if(item.getText().equals("末端")) // 最末筆
                {
                  // On an empty table the last index would be -1, so 0 is used instead.
                  if(page.table.getItemCount()-1<0)
                    page.selectedIndex = 0;
                  else
                    page.selectedIndex = page.table.getItemCount()-1;

                  page.selectRow(page.selectedIndex);
                }
                else
                  if(item.getText().equals("新增"))
                  {
                    // Inserting into the operator table starts a SyncTask and stops if no operator
                    // id is set.
                    if(page.tableName.equals("d_operator"))
                    {
                      (new Thread(new SyncTask(page.shell,true))).start();
                      if(Bootstrap.settings.getOperatorId().length()==0)
                        return;
                    }

                    // Default params are [name, value] pairs. A column whose metadata entry 1
                    // equals a name gets that value, and the first match wins.
                    Vector param = ReportTemplates.getDefaultParams(page.tableName);

                    for(int m=0; m<page.columnMeta.size(); m++)
                    {
                      String[] value = (String[])page.fieldValues.get(m);

                      int length = Integer.valueOf(((String[])page.columnMeta.get(m))[4]);

                      page.valueTexts[m].setText("");
                      page.valueTexts[m].setEnabled(true);

                      for(int k=0; k<param.size(); k++)
                      {
                        String[] value1 = (String[])param.get(k);

                        if(((String[])page.columnMeta.get(m))[1].equals(value1[0]))
                        { page.valueTexts[m].setText(value1[1]); break; }
                      }

                      // Choice columns start with the first button selected and the second
                      // cleared, and accept one character.
                      if(page.choiceButtons[m][0]!=null)
                      {
                        page.choiceButtons[m][0].setSelection(true);
                        page.choiceButtons[m][1].setSelection(false);
                        page.valueTexts[m].setTextLimit(1);
                      }
                      else
                        page.valueTexts[m].setTextLimit(length);

                      // The lookup button follows the same rule as in EditListener: it shows only
                      // for non-choice columns whose field entry 4 is non-empty.
                      if(page.choiceButtons[m][0]==null && value[4].length()>0) // 非 void, memo 欄位
                        page.lookupButtons[m].setVisible(true);
                      else
                        page.lookupButtons[m].setVisible(false);
                    }

                    page.setEditMode(true);
                    page.valueTexts[0].setFocus();

                    // The insert mode value reaches saveTextFields, and change logging in
                    // SaveListener runs only in update mode.
                    page.mode = "新增";
                  }
                  else
                    if(item.getText().equals("刪除") && page.table.getItemCount()>0) // 刪除,重新裝載資料
                    {
                      // OV collects column 0 of each checked row for the customer update after
                      // deletion.
                      Vector OV = new Vector();

                      for(int m=0; m<page.table.getItemCount(); m++)
                      {
                        if(page.table.getItems()[m].getChecked())
                        {
                          OV.addElement(page.table.getItems()[m].getText(0));

                          // A locked shift in any checked row aborts the whole delete before
                          // deleteCheckedRows runs, and so does a d_shift_locker row with a
                          // non-empty column 5.
                          if(page.tableName.equals("d_wash_ns_total"))
                          {
                            String call_id;

                            if((call_id=page.table.getItems()[m].getText(0)).length()==9 && DbUtil.checkShiftLock(call_id))
                            { MessageBox2.showMessage(page.shell,"本班已被鎖定!!",true); return; }
                          }
                          else
                            if(page.tableName.equals("d_shift_locker"))
                            {
                              String call_id = page.table.getItems()[m].getText(0);
                              String call_name = page.table.getItems()[m].getText(1);

                              String upload_time = page.table.getItems()[m].getText(5);

                              if(upload_time.length()>0)
                              { MessageBox2.showMessage(page.shell,call_id+"\n\n"+call_name+"\n\n本班已被下載!!",true); return; }
                            }
                            else
                              if(page.tableName.equals("d_tank_st") && Bootstrap.settings.isMonthEndEnabled())
                              {
                                String call_id;

                                if((call_id=page.table.getItems()[m].getText(0)).length()==9 && DbUtil.checkShiftLock(call_id))
                                { MessageBox2.showMessage(page.shell,"本班已被鎖定!!",true); return; }
                              }
                        }
                      }

                      if(TableDataHelper.deleteCheckedRows(page.shell,page.conn,page.tableName,page.columnMeta,page.table))
                      {
                        // After deletion, currentKeys come from the table row at the selection
                        // index and field values are reloaded for those keys.
                        page.selectedIndex = page.table.getSelectionIndex();

                        page.rows = TableDataHelper.loadWithProgress(page.conn,page.tableName,page.columnMeta,page.keyColumn);

                        page.currentKeys = TableDataHelper.getTableRowValues(page.columnMeta,page.table,page.selectedIndex);
                        page.fieldValues = TableDataHelper.loadRecordValues(page.conn,page.tableName,page.columnMeta,page.currentKeys);
                        page.refreshTable();
                        page.selectRow(page.selectedIndex);

                        if(page.tableName.equals("customer"))
                          ShopDataUpdater.updateCustomers(true,OV);
                      }
                    }
                    else
                      if(item.getText().equals("作廢") && page.table.getItemCount()>0) // 作廢,重新裝載資料
                      {
                        // Void follows the same reload sequence as delete but has no lock checks
                        // and no customer update.
                        if(TableDataHelper.voidCheckedRows(page.shell,page.conn,page.tableName,page.columnMeta,page.table))
                        {
                          page.selectedIndex = page.table.getSelectionIndex();

                          page.rows = TableDataHelper.loadWithProgress(page.conn,page.tableName,page.columnMeta,page.keyColumn);

                          page.currentKeys = TableDataHelper.getTableRowValues(page.columnMeta,page.table,page.selectedIndex);
                          page.fieldValues = TableDataHelper.loadRecordValues(page.conn,page.tableName,page.columnMeta,page.currentKeys);
                          page.refreshTable();
                          page.selectRow(page.selectedIndex);
                        }
                      }
                      else
                        if(item.getText().equals("轉檔"))
                        {
                          // Export runs only after the user confirms.
                          if(MessageBox2.confirm(page.shell,"是否要將資料庫檔案轉成excel(.xls)格式  ?")) // 匯出excel
                            ExcelExporter.exportTable(page.shell,page.conn,page.tableName,page.columnMeta,page.table);
                        }
                        else
                          if(item.getText().equals("離開"))
                            page.shell.close();
  }

}
