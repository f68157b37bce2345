/*
 * Handles a toolbar button press on WashRecordWindow by dispatching on the button's text. During
 * the action, every toolbar item whose entry in buttonNames is non-empty is disabled; it is
 * re-enabled afterwards except when the exit button closes the main shell and returns early. Most
 * branches reload data with loadDateList or queryItems, redraw with refreshDates or refreshItems,
 * and then move the table's top index and selection.
 */
package app.report;

import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarSelectionListener5 extends SelectionAdapter {
  
  private WashRecordWindow owner;
  private final String[] buttonNames;
  private final ToolItem item;
  private final String title;
  
  ToolbarSelectionListener5(WashRecordWindow frame,String[] names,
    ToolItem item,String title) {
    owner = frame;
    this.buttonNames = names;
    this.item = item;
    this.title = title;
  }
  
  public final void widgetSelected(SelectionEvent event) {
    // buttonNames must have at least as many entries as owner.toolBars, because both are indexed
    // by i.
    for(int i=0;i<owner.toolBars.length;i++) {        
      if (buttonNames[i].length()>0) {
        owner.toolBars[i].setEnabled(false);
      }
    }     
    if (item.getText().equals("整理"))  {
      owner.dateList = owner.loadDateList();
      owner.refreshDates();        
      owner.itemRows = owner.queryItems();
      owner.refreshItems();             
    } else if (item.getText().equals("上頁")) {
      // Page up moves back visibleRows-1 rows so one row stays in view, clamped at 0: a top index
      // of 30 with 20 visible rows gives 11.
      int topIndex =owner.table.getTopIndex() - owner.visibleRows+1;              
      if (topIndex <=0) {
        topIndex =0;
      }                      
      if (topIndex >=0)  {
        owner.itemRows = owner.queryItems();
        owner.refreshItems();              
      }                                        
      owner.table.setTopIndex(topIndex);
      owner.table.setSelection(topIndex);              
    } else if (item.getText().equals("下頁")) {
      // Page down moves forward visibleRows-1 rows, clamped to the last row; with an empty table
      // topIndex becomes -1 and the reload is skipped.
      int topIndex =owner.table.getTopIndex() + owner.visibleRows-1;              
      if (topIndex >= owner.table.getItemCount()) {
        topIndex = owner.table.getItemCount()-1;
      }                      
      if (topIndex >=0) {
        owner.itemRows = owner.queryItems();
        owner.refreshItems();              
      }                                        
      owner.table.setTopIndex(topIndex);
      owner.table.setSelection(topIndex);
    } else if (item.getText().equals("最前端")) {
      owner.selectedIndex = 0;
      if (owner.table.getItemCount()>0) {
        owner.itemRows = owner.queryItems();
        owner.refreshItems();              
      }                       
      owner.table.setTopIndex(owner.selectedIndex);
      owner.table.setSelection(owner.selectedIndex);                    
    } else if (item.getText().equals("最末端")) {
      // Acts only when the table has rows, and moves to the last row before the reload.
      if (owner.table.getItemCount()>0) {
        owner.selectedIndex = owner.table.getItemCount()-1;
        owner.table.setTopIndex(owner.selectedIndex);
        owner.table.setSelection(owner.selectedIndex);
        owner.itemRows = owner.queryItems();
        owner.refreshItems();              
      }
    } else if (item.getText().equals("新增")) {
      (new Thread(new DateEntryDialog(owner.mainShell))).start();        
      // The entry dialog runs on its own thread, and Bootstrap.queryResults is read right after it
      // starts without waiting. Only a category of exactly seven characters leads to record
      // creation.
      QueryState qs =Bootstrap.queryResults;
      if (qs.category.length()==7) {              
        if (owner.createDateRecords(Bootstrap.queryResults.category)) {
          owner.dateList = owner.loadDateList();
          owner.refreshDates();                      
          owner.itemRows = owner.queryItems();
          owner.refreshItems();
        } else {
          MessageBox mbox = new MessageBox(owner.mainShell,SWT.ICON_ERROR | SWT.OK);
          mbox.setText("提示訊息");
          mbox.setMessage("新增失敗\n");
          mbox.open();              
        }
      }
    } else if (item.getText().equals("刪除"))  {
      // check selected items
      Vector items = new Vector();
      // Collects the first-column text of every checked row as the keys passed to deleteDates.
      for(int i=0;i<owner.table.getItemCount();i++) {
        if (owner.table.getItems()[i].getChecked()) {
          items.addElement(
           owner.table.getItems()[i].getText(0)
          );
        }
      }   
      if (items.size()>0) {       
        (new Thread(new SyncTask(owner.mainShell,true))).start();  
        SystemSettings s =Bootstrap.settings;                                          
        // The confirmation appears only when noteBuffer is non-empty after the sync thread starts;
        // otherwise the branch ends with no message.
        if ((s.noteBuffer).length()>0) {
          MessageBox mbox = new MessageBox(owner.mainShell,
            SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
          mbox.setText("");
          mbox.setMessage("是否刪除所勾選的資料?\n\n \u5171 "+items.size()+" 筆\n");
          int status = mbox.open();
          if (status==SWT.YES) {
            boolean success = owner.deleteDates(items);
            // By operator precedence the OK style is combined only with the error icon; the
            // success case passes the information icon alone.
            MessageBox resultBox = 
              new MessageBox(owner.mainShell,(success)?
                SWT.ICON_INFORMATION:SWT.ICON_ERROR | SWT.OK);
            resultBox.setText("");
            resultBox.setMessage("刪除結果 : "+((success)?"成功":"失敗"));
            resultBox.open();   
            if (success) {
               DbUtil.logMessage(
                 title+" 刪除");
              owner.currentDate = "";
              owner.dateList = owner.loadDateList();
              owner.refreshDates();                          
              owner.itemRows = owner.queryItems();
              owner.refreshItems();                 
            }
          }
        }                     
      } else {
        MessageBox mbox = new MessageBox(owner.mainShell,SWT.ICON_ERROR | SWT.OK);
        mbox.setText("");
        mbox.setMessage("沒有勾選的資料!!");
        mbox.open();                 
      }            
    } else if (item.getText().equals("註記設定")) {
      String note =""; 
      Connection conn =Bootstrap.getReportConnection();       
      // Opens an editor on table d_wash_mark in its own thread, passing an empty note string.
      Thread nt = new Thread(new TableEditorThread(
        owner.mainShell,"註記設定作業",conn,"d_wash_mark",note));
      nt.start();
    } else if (item.getText().equals("離開"))  {
      // Returning here skips the re-enable loop, so the toolbar stays disabled while the shell
      // closes.
      owner.mainShell.close();
      return;
    }
    for(int i=0;i<owner.toolBars.length;i++) {        
      if (buttonNames[i].length()>0) {
        owner.toolBars[i].setEnabled(true);
      }
    }
  }
}
