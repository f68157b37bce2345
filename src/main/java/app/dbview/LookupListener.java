/*
 * Handles a field's lookup button. For "call_id" buttons it opens a keypad for address columns, a
 * date/time picker for date-like columns, or a quick-view lookup otherwise. The picker and lookup
 * results are then taken from AppContext.sessionState into the row's text box. "combo" and
 * "mcombo" buttons start a ComboTask, which is single-select only for "combo". For two product
 * tables, a barcode in row 1 is resolved through ShopDataUpdater into the neighbouring fields.
 */
package app.dbview;

import app.dialog.KeypadDialog;
import app.dialog.MessageBox2;
import app.export.AppContext;
import app.picker.DateTimePickerDialog;
import app.picker.QuickViewWindow;
import app.report.DbUtil;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class LookupListener extends SelectionAdapter
{
  private TableEditorThread page;
  private final String type;
  private final String column;
  private final Shell shell;
  private final int row;

  LookupListener(TableEditorThread page, String type, String column, Shell shell, int row)
  {
    super();
    this.page = page;
    this.type = type;
    this.column = column;
    this.shell = shell;
    this.row = row;
  }

  @Override
  public final void widgetSelected(SelectionEvent evt)
  {
    if(type.equals("call_id"))
    {
      String call_id;

      if(page.tableName.equals("d_wash_ns_total") && (call_id=page.valueTexts[0].getText()).length()==9 && DbUtil.checkShiftLock(call_id))
      { MessageBox2.showMessage(page.shell,"本班已被鎖定!!",true); return; }

      if(column.equals("address"))
        KeypadDialog.show(shell,page.shell,page.valueTexts[row]);
      else
        if(column.equals("date") || column.equals("Date") || column.equals("date_time") ||
           column.equals("time") || column.equals("Time") || column.equals("month") ||
           column.equals("month_tw") || column.equals("shift"))
        {
          // Places the picker from the shell bounds: x offset is (width − height/2)/2 and y offset
          // is (height − height/2)/2, each floored at 0. For example, an 800×600 shell gives
          // offsets 250 and 150.
          int x = page.shell.getBounds().x+Math.max(0,(page.shell.getBounds().width-page.shell.getBounds().height/2)/2);
          int y = page.shell.getBounds().y+Math.max(0,(page.shell.getBounds().height-page.shell.getBounds().height/2)/2);

          (new Thread(new DateTimePickerDialog(page.shell,x,y,column,page.valueTexts[row].getText()))).start();

          String value = AppContext.sessionState.getTitle();

          // Capitalised "Date" and "Time" columns keep the value without slashes or colons, so
          // "12:30" becomes "1230".
          if(column.equals("Date") || column.equals("Time"))
            value = value.replace("/","").replace(":","");

          // The literal text "null" clears the field, while an empty value leaves the current text
          // unchanged.
          if(value.equals("null")) // 選取時間值為 null
            page.valueTexts[row].setText("");
          else
            if(value.length()>0)
              page.valueTexts[row].setText(value);

          page.valueTexts[row].setFocus();
        }
        else // lookup
        {
          (new Thread(new QuickViewWindow(page.shell,"",column,page.valueTexts[row].getText()))).start();

          Vector OV = AppContext.sessionState.getItems();

          if(OV.size()>0)
          {
            String value = (String)OV.get(0);

            if(value.equals("null"))
              page.valueTexts[row].setText("");
            else
              if(value.length()>0)
                page.valueTexts[row].setText(value);
          }

          // For d_prd_iq the first product entry replaces the barcode in field 1 and the second
          // goes into field 2; s_ns_gift_product fills only field 2.
          if(page.tableName.equals("d_prd_iq") && row==1)
          {
            String barcode = page.valueTexts[row].getText();

            String[] product = ShopDataUpdater.lookupProductByBarcode(barcode);

            page.valueTexts[1].setText(product[0]);
            page.valueTexts[2].setText(product[1]);
          }

          if(page.tableName.equals("s_ns_gift_product") && row==1)
          {
            String barcode = page.valueTexts[row].getText();
            String[] product = ShopDataUpdater.lookupProductByBarcode(barcode);

            page.valueTexts[2].setText(product[1]);
          }
        }
    }
    else
      if(type.equals("combo") || type.equals("mcombo"))
      {
        boolean single_select = type.equals("combo");
        (new Thread(new ComboTask(page.shell,column,page.valueTexts[row],single_select))).start();
      }

    // Focus returns to the row's box on every path, including after the combo task starts.
    page.valueTexts[row].setFocus();
  }

}
