/*
 * Validates and saves the record being edited on the page. First comes table-specific preparation:
 * encrypting operator fields 2 and 3, refusing locked shifts, and stamping or deriving computed
 * fields. Each column is then checked against its type, required flag and lookup source; on a
 * failure the user either returns to editing or the edit ends unsaved. A successful save reloads
 * rows and field values with the returned keys and, in update mode, logs every field that differs
 * from page.changeLog.
 */
package app.dbview;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbUtil;
import app.dialog.MessageBox2;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

final class SaveListener extends SelectionAdapter
{
  private TableEditorThread page;

  SaveListener(TableEditorThread page)
  { super(); this.page = page; }

  @Override
  public final void widgetSelected(SelectionEvent evt)
  {
    String value1, value2;
    // Keeps the operator's plain fields 2 and 3 so restorePlainTexts can put them back if the user
    // returns to editing; it stays null for other tables.
    String[] plainTexts = null;

    if(page.tableName.equals("d_operator")) // 操作者編碼解碼
    {
      String callId = page.valueTexts[0].getText();

      plainTexts = new String[] { page.valueTexts[2].getText(), page.valueTexts[3].getText() };

      for(int m=2; m<=3; m++)
      {
        value1 = page.valueTexts[m].getText();
        // Encrypts with the call id in field 0 as key, the inverse of EditListener's decryption;
        // if encryption throws, the plain text stays in the box.
        try { value1 = app.export.AesEncryptor.encrypt(callId,value1); } catch(Exception e) {}
        page.valueTexts[m].setText(value1);
      }
    }
    else
      if(page.tableName.equals("d_wash_ns_total"))
      {
        MessageBox msgBox;

        if(DbUtil.checkShiftLock(value1 = page.valueTexts[0].getText()))
        {
          msgBox = new MessageBox(page.shell,SWT.ICON_ERROR | SWT.OK); // 33=OK+ICON_ERROR
          msgBox.setText("");
          msgBox.setMessage("班別 : "+value1+" 已被鎖定\n\n不得編輯!!");
          msgBox.open();
          return;
        }
      }
      else
        if(page.tableName.equals("d_voucher"))
        {
          MessageBox msgBox;

          // d_voucher keeps its shift id in field 1, not field 0.
          if(DbUtil.checkShiftLock(value2 = page.valueTexts[1].getText()))
          {
            msgBox = new MessageBox(page.shell,SWT.ICON_ERROR | SWT.OK); // 33=OK+ICON_ERROR
            msgBox.setText("");
            msgBox.setMessage("班別 : "+value2+" 已被鎖定\n\n不得編輯!!");
            msgBox.open();
            return;
          }
        }
        else
          if(page.tableName.equals("d_tank_st")) // 油槽機監測數據
          {
            MessageBox msgBox;

            // Only ids sorting at or below the offset date (dashes removed) plus "_x" are
            // lock-checked. Because digits sort before 'x', every shift of that date D, such as
            // D+"_3", qualifies, and so do earlier dates.
            if((value1 = page.valueTexts[0].getText()).compareTo(DataUtil.getRocDateOffset(-2).replace("-","")+"_x")<=0)
              if(DbUtil.checkShiftLock(value1))
              {
                msgBox = new MessageBox(page.shell,SWT.ICON_ERROR | SWT.OK); // 33=OK+ICON_ERROR
                msgBox.setText("");
                msgBox.setMessage("班別 : "+value1+" 已被鎖定\n\n不得編輯!!");
                msgBox.open();
                return;
              }
          }

    if(page.tableName.startsWith("d_prd_1"))
    {
      // Fields 22 and 23 of d_prd_1 tables are overwritten with the current time and station name,
      // which is why the change log below compares only columns 0–21.
      page.valueTexts[22].setText(DataUtil.getDateTime());
      page.valueTexts[23].setText(Bootstrap.settings.getStationName());
    }
    else
      if(page.tableName.equals("d_prd")) // 商品主檔
      {
        value1 = DataUtil.getDateTime();
        page.valueTexts[22].setText(value1);
      }
      else
        if(page.tableName.equals("d_tank_st")) // 油槽機監測
        {
          value1 = page.valueTexts[0].getText();

          // Uses the same month-end rebuild as EditListener; for the last day's third shift, field
          // 7 gets the marker text that EditListener checks.
          if(value1.length()==9 && value1.endsWith("3") && Bootstrap.settings.isMonthEndEnabled()) // 置換月底盤點點所需
          {
            int days = DataUtil.daysInMonth(value1.substring(0,5));
            String dayOfLastDay = DataUtil.padInt(days,2);

            value2 = value1.substring(0,5)+dayOfLastDay+"_3";

            if(value2.equals(value1)) // 置換月底盤點點
              page.valueTexts[7].setText("月底盤點");
          }

          page.valueTexts[8].setText(Bootstrap.settings.getStationName()+" "+DataUtil.getDateTime());
        }
        else
          if(page.tableName.equals("d_prd_ivtx_detl"))
          {
            if(page.valueTexts[2].getText().length()>0 && page.valueTexts[5].getText().length()>0 && page.valueTexts[6].getText().length()>0)
            {
              int system_qty, actual_qty;
              try
              {
                system_qty = (int)DataUtil.roundTo(Double.valueOf(page.valueTexts[5].getText()),0);
                actual_qty = (int)DataUtil.roundTo(Double.valueOf(page.valueTexts[6].getText()),0);
              }
              catch(NumberFormatException e)
              { MessageBox2.showMessage(page.shell,"數量 必須輸入數字!!",true); return; }

              value1 = "";

              // Quantities are rounded to whole numbers, and an actual count of 99999 or more
              // gives an empty note. Otherwise the note carries actual minus system: system 10
              // with actual 7 gives the shortage text with -3, actual 12 gives the surplus text
              // with 2, and equal counts give an empty note.
              if(actual_qty<99999) // 不計算未盤點商品 99999
              {
                if(actual_qty>system_qty)
                  value1 = "盤盈 "+(actual_qty-system_qty);
                else
                  if(actual_qty<system_qty)
                    value1 = "盤虧 "+(actual_qty-system_qty);
              }

              page.valueTexts[7].setText(value1);
            }
          }

    boolean transfer = true;

    // The loop runs over valueTexts, so columnMeta needs at least that many entries. In each
    // metadata entry, 1 is the type, 2 the caption, 10 is "y" when required, and 13 is the lookup
    // source.
    for(int m=0; m<page.valueTexts.length; m++)
    {
      String type    = ((String[])page.columnMeta.get(m))[1];
      String caption = ((String[])page.columnMeta.get(m))[2];
      String lookup  = ((String[])page.columnMeta.get(m))[13];

      boolean required = ((String[])page.columnMeta.get(m))[10].equals("y");

      if((transfer = checkDataType(page.shell,type,caption,page.valueTexts[m].getText(),required))==false)
      {
        // Choosing to keep editing restores the operator plaintext, focuses the failing box and
        // returns with edit mode still on. Otherwise the loop stops and nothing is saved.
        if(MessageBox2.confirm(page.shell,"是否繼續編輯 ?"))
        { restorePlainTexts(plainTexts); page.valueTexts[m].setFocus(); return; }
        transfer = false;
        break;
      }
      else
        if(required && lookup.length()>0)
          if(TableDataHelper.queryFieldValue(page.conn,lookup,page.valueTexts[m].getText())==null)
          {
            if(MessageBox2.confirm(page.shell,caption+" => "+page.valueTexts[m].getText()+"\n\n不正確 ,是否繼續編輯 ?"))
            { restorePlainTexts(plainTexts); page.valueTexts[m].setFocus(); return; }
            transfer = false;
            break;
          }
    }

    // Edit mode ends whether or not the record gets saved.
    page.setEditMode(false);

    if(transfer)
    {
      Vector OV;

      OV = TableDataHelper.saveTextFields(page.shell,page.conn,page.tableName,page.columnMeta,page.currentKeys,page.valueTexts,page.mode);

      // A non-empty key vector means the save succeeded; it becomes currentKeys so the reload
      // shows the saved record.
      if(OV.size()>0)
      {
        page.rows = TableDataHelper.loadWithProgress(page.conn,page.tableName,page.columnMeta,page.keyColumn);
        page.currentKeys = OV;
        page.fieldValues = TableDataHelper.loadRecordValues(page.conn,page.tableName,page.columnMeta,page.currentKeys);
        page.refreshTable();

        if(page.tableName.equals("customer"))
          ShopDataUpdater.updateCustomers(false,OV);
      }

      if(page.tableName.equals("d_prd_iq")) // 盤點資料
      {
        String callId = page.valueTexts[0].getText();
        String barcode = page.valueTexts[1].getText();

        if(callId.length()==9 && barcode.length()>0)
          DbUtil.insertPrdCorrect(callId.substring(0,3),barcode);
      }

      // 記錄商品檔異動
      if(page.mode.equals("更新") && page.tableName.startsWith("d_prd_1"))
      {
        for(int m=0; m<page.changeLog.size(); m++)
        {
          value1 = ((String[])page.changeLog.get(m))[2];
          value2 = page.valueTexts[m].getText();

          // Columns 22 and up are skipped because they are restamped on every save.
          if(m<22 && !value1.equals(value2)) // 0-21欄位
          {
            String year  = page.tableName.replace("d_prd_","");
            String field = ((String[])page.changeLog.get(m))[1];

            DbUtil.logMessage("商品檔"+year+"年度 "+field+" 原來 "+value1+" 改為 "+value2);
          }
        }
      }
      else
        if(page.mode.equals("更新")) // 一般檔案注意異動狀況
        {
          for(int m=0; m<page.changeLog.size(); m++)
          {
            // Entries with fewer than three elements have no old value to compare.
            if(((String[])page.changeLog.get(m)).length<3)
              continue;

            value1 = ((String[])page.changeLog.get(m))[2];
            value2 = page.valueTexts[m].getText();

            if(!value1.equals(value2))
            {
              String field = ((String[])page.changeLog.get(m))[1];

              DbUtil.logMessage(page.subtitle+" "+page.tableName+" "+field+" 原來 "+value1+" 改為 "+value2);
            }
          }
        }
    }

    page.refreshFieldValues();
  }

  private void restorePlainTexts(String[] plainTexts)
  {
    if(plainTexts!=null)
      for(int m=2; m<=3; m++)
        page.valueTexts[m].setText(plainTexts[m-2]);
  }

  // 檢查欄位值是否符合欄位型態,不符合時顯示訊息
  private static boolean checkDataType(Shell shell, String type, String caption, String value, boolean required)
  {
    if(value.length()==0 && required)
    {
      MessageBox2.showMessage(shell,caption+" 必須輸入資料!!",true);
      return false;
    }

    if(type.equals("void"))
    {
      // This is a containment test, so an empty value passes here; a required empty value was
      // already rejected above.
      if(!"0-1".contains(value))
      { MessageBox2.showMessage(shell,caption+" 此欄位值 只能 設定 0 或 1",true); return false; }
    }
    else
      if(type.equals("uid"))
      {
        if(value.length()>0 && !DataUtil.isValidUnifiedId(value))
        { MessageBox2.showMessage(shell,caption+" "+value+" 統一編號檢核碼錯誤!!",true); return false; }
      }
      else
        if(type.equals("tran_time") || type.equals("void_time"))
        {
          if(value.length()>0 && !DataUtil.isValidDateTime(value))
          { MessageBox2.showMessage(shell,caption+" "+value+" 日期時間檢查錯誤!!",true); return false; }
        }
        else
          if(type.equals("month"))
          {
            // Unlike the uid and time types, month and date values are validated even when empty.
            if(!DataUtil.isValidYearMonth(value))
            { MessageBox2.showMessage(shell,caption+" "+value+" 月份檢查錯誤!!",true); return false; }
          }
          else
            if(type.equals("date") && !DataUtil.isValidDate(value))
            { MessageBox2.showMessage(shell,caption+" "+value+" 日期檢查錯誤!!\n",true); return false; }

    return true;
  }

}
