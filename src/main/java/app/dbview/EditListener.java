/*
 * Puts the editor page into update mode for the loaded record. It first runs guard checks: locked
 * shifts for two tables, an empty table, an operator requirement for d_operator and rfid, and for
 * rfid an operator level of A or B. It then loads each stored field value into its text box and
 * keeps the loaded field arrays in page.changeLog for SaveListener to compare after saving. Only
 * boxes with an empty label are enabled.
 */
package app.dbview;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbUtil;
import app.report.SyncTask;
import app.dialog.MessageBox2;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EditListener extends SelectionAdapter
{
  private TableEditorThread page;

  EditListener(TableEditorThread page)
  { super(); this.page = page; }

  @Override
  public final void widgetSelected(SelectionEvent evt)
  {
    String value;

    if(page.tableName.equals("d_wash_ns_total") && (value=page.valueTexts[0].getText()).length()==9 && DbUtil.checkShiftLock(value))
    { MessageBox2.showMessage(page.shell,"本班已被鎖定!!",true); return; }

    if(page.tableName.equals("d_tank_st") && Bootstrap.settings.isMonthEndEnabled())
    {
      boolean monthEndLock = false;

      value = page.valueTexts[0].getText();
      String comment = page.valueTexts[7].getText();

      // An id ending in "3" is rebuilt from its first five characters plus the padded last day of
      // that month. For example, if daysInMonth gives 31 for "11305", then "1130531_3" rebuilds to
      // itself and counts as the month-end record. Unless field 7 already holds the month-end
      // marker, monthEndLock then skips the shift-lock check below.
      if(value.length()==9 && value.endsWith("3") && Bootstrap.settings.isMonthEndEnabled()) // 置換月底盤點點所需
      {
        int days = DataUtil.daysInMonth(value.substring(0,5));
        String dayOfLastDay = DataUtil.padInt(days,2);

        value = value.substring(0,5)+dayOfLastDay+"_3";

        if(value.equals(page.valueTexts[0].getText()) && (comment.length()==0 || !comment.equals("月底盤點")))
          monthEndLock = true;
      }

      if(!monthEndLock && (value=page.valueTexts[0].getText()).length()==9 && DbUtil.checkShiftLock(value))
      { MessageBox2.showMessage(page.shell,"本班已被鎖定!!",true); return; }
    }

    if(page.table.getItemCount()==0)
    {
      MessageBox2.showMessage(page.shell,"無資料可編輯\n請按新增資料",false);
      return;
    }

    if(page.tableName.equals("d_operator"))
    {
      (new Thread(new SyncTask(page.shell,true))).start();
      if(Bootstrap.settings.getOperatorId().length()==0)
        return;
    }

    if(page.tableName.equals("rfid"))
    {
      if(Bootstrap.settings.hasOperatorLevel())
      {
        if("AB".contains(Bootstrap.settings.getOperatorLevel()))
          ;
        else
        {
          MessageBox2.showMessage(page.shell,"操作等級 "+Bootstrap.settings.getOperatorLevel()+" 不可以編輯",true);
          return;
        }
      }
      else
      {
        (new Thread(new SyncTask(page.shell,true))).start();
        if(Bootstrap.settings.getOperatorId().length()==0)
          return;
      }
    }

    // changeLog holds references to the same field arrays as fieldValues, in column order, so
    // index m matches valueTexts[m] when SaveListener logs changes.
    page.changeLog = new Vector();

    boolean first = true;
    int firstEmptyIndex = -1;

    for(int m=0; m<page.columnMeta.size(); m++)
    {
      String[] column = (String[])page.columnMeta.get(m);

      int length = Integer.valueOf(column[4]);

      if(page.choiceButtons[m][0]!=null)
        page.valueTexts[m].setTextLimit(1);
      else
        page.valueTexts[m].setTextLimit(length);

      String[] field = (String[])page.fieldValues.get(m);

      page.valueTexts[m].setTextLimit(length);
      page.valueTexts[m].setText(field[2]);

      page.changeLog.addElement(field);

      // The first column with a blank label gets the initial focus; if every label has text, focus
      // falls back to column 0.
      if(first && page.labels[m].getText().length()==0)
      {
        first = false;
        firstEmptyIndex = m;
      }

      if(page.labels[m].getText().length()>0)
        page.valueTexts[m].setEnabled(false);
      else
      {
        page.valueTexts[m].setEnabled(true);

        // The lookup button shows only for editable non-choice columns whose field entry 4 is
        // non-empty; continue skips the hide below.
        if(page.choiceButtons[m][0]==null && field[4].length()>0) // 非 void, memo 欄位要顯示
        {
          page.lookupButtons[m].setVisible(true);
          continue;
        }
      }

      page.lookupButtons[m].setVisible(false); // memo 不要顯示
    }

    int num = firstEmptyIndex==-1 ? 0 : firstEmptyIndex;

    page.setEditMode(true);
    page.valueTexts[num].setFocus();

    page.mode = "更新";

    if(page.tableName.equals("d_operator")) // 操作者編碼解碼
    {
      String callId = page.valueTexts[0].getText();

      // Fields 2 and 3 are decrypted with the call id in field 0 as key, the inverse of
      // SaveListener's encryption. If decryption throws, the stored text is left unchanged.
      for(int m=2; m<=3; m++)
      {
        value = page.valueTexts[m].getText();
        try { value = DataUtil.decryptAes(callId,value); } catch(Exception e) {}
        page.valueTexts[m].setText(value);
      }
    }
  }

}
