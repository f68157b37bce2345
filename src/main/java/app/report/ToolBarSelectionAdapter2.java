/*
 * Runs one toolbar action, chosen by the tool item's current label, against the shared state of
 * the owning window. The paging actions move the table selection and copy that row into the
 * conditions. The add and transfer actions read a ConditionInputDialog through
 * Bootstrap.queryResults and insert records, the delete action removes checked rows and logs them,
 * and the refresh action reloads. Actions that change data end by calling loadRows into
 * loadedRows, then fillTable, buildDetailRows into detailRows and fillSettingsTable; paging runs
 * only the last two.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionAdapter2 extends SelectionAdapter {
   /**
    * Its text is read on each click to pick the branch, so renaming the item changes which action
    * runs.
    */
   private final ToolItem toolItem;
   /**
    * Used as the prefix of the log message written after a successful delete.
    */
   private final String title;
   private OilChangeWindow owner;

   ToolBarSelectionAdapter2(OilChangeWindow owner, ToolItem toolItem, String title) {
      this.owner = owner;
      this.toolItem = toolItem;
      this.title = title;
   }

   public final void widgetSelected(SelectionEvent event) {
      // actions that change data go through the authorization check first
      if("新增進油-刪除-站內輸轉".contains(this.toolItem.getText())) {
         // The test is a substring match against the three labels joined by hyphens, so any label
         // found inside that string also triggers the check.
         DbUtil.checkAuth(this.owner.shell);
      }

      int row;
      int topIndex;
      int i;
      int column;
      MessageBox box;
      // A full reload; loadedRows is replaced first because LazyTableItemListener fills the
      // virtual rows from it.
      if(this.toolItem.getText().equals("整理")) {
         this.owner.loadedRows = this.owner.loadRows();
         this.owner.fillTable();
         this.owner.detailRows = this.owner.buildDetailRows();
         this.owner.fillSettingsTable();
      } else if(this.toolItem.getText().equals("上頁")) {
         topIndex = this.owner.table.getTopIndex();
         // Moves back a page so that the old top row ends up at the bottom: a top index of 30 with
         // 20 visible rows gives row 11, and a top index of 5 gives -14, which is clamped to 0.
         row = topIndex - this.owner.visibleRows + 1;
         if(row <= 0) {
            row = 0;
         }

         // On an empty table the copy is skipped, but the top index and the selection are still
         // set to 0.
         if(row < this.owner.table.getItemCount()) {
            for(i = 0; i < this.owner.conditions.size(); ++i) {
               // Slot [8] of each condition holds its table column number as a string, and the
               // cell text goes into slot [9].
               column = Integer.valueOf(this.owner.conditions.get(i)[8]).intValue();
               this.owner.conditions.get(i)[9] = this.owner.table.getItems()[row].getText(column);
               // The set call stores the same array back, because the array was already changed in
               // place.
               this.owner.conditions.set(i, this.owner.conditions.get(i));
            }

            this.owner.detailRows = this.owner.buildDetailRows();
            this.owner.fillSettingsTable();
         }

         this.owner.table.setTopIndex(row);
         this.owner.table.setSelection(row);
      } else if(this.toolItem.getText().equals("下頁")) {
         topIndex = this.owner.table.getTopIndex();
         // The last visible row becomes the target: a top index of 0 with 20 visible rows gives
         // 19, which is cut to 9 for a 10-row table; an empty table gives -1.
         row = topIndex + this.owner.visibleRows - 1;
         if(row >= this.owner.table.getItemCount()) {
            row = this.owner.table.getItemCount() - 1;
         }

         // With -1 the copy is skipped, yet setTopIndex and setSelection still receive -1.
         if(row >= 0) {
            for(i = 0; i < this.owner.conditions.size(); ++i) {
               column = Integer.valueOf(this.owner.conditions.get(i)[8]).intValue();
               this.owner.conditions.get(i)[9] = this.owner.table.getItems()[row].getText(column);
               this.owner.conditions.set(i, this.owner.conditions.get(i));
            }

            this.owner.detailRows = this.owner.buildDetailRows();
            this.owner.fillSettingsTable();
         }

         this.owner.table.setTopIndex(row);
         this.owner.table.setSelection(row);
      } else if(this.toolItem.getText().equals("最前端")) {
         // selectedIndex is set to 0 even when the table is empty; only the copy is guarded.
         this.owner.selectedIndex = 0;
         if(this.owner.table.getItemCount() > 0) {
            for(i = 0; i < this.owner.conditions.size(); ++i) {
               column = Integer.valueOf(this.owner.conditions.get(i)[8]).intValue();
               this.owner.conditions.get(i)[9] = this.owner.table.getItems()[this.owner.selectedIndex].getText(column);
               this.owner.conditions.set(i, this.owner.conditions.get(i));
            }

            this.owner.detailRows = this.owner.buildDetailRows();
            this.owner.fillSettingsTable();
         }

         this.owner.table.setTopIndex(this.owner.selectedIndex);
         this.owner.table.setSelection(this.owner.selectedIndex);
      } else if(this.toolItem.getText().equals("最末端")) {
         // Everything in this branch, including selectedIndex, stays unchanged when the table is
         // empty.
         if(this.owner.table.getItemCount() > 0) {
            this.owner.selectedIndex = this.owner.table.getItemCount() - 1;

            for(i = 0; i < this.owner.conditions.size(); ++i) {
               column = Integer.valueOf(this.owner.conditions.get(i)[8]).intValue();
               this.owner.conditions.get(i)[9] = this.owner.table.getItems()[this.owner.selectedIndex].getText(column);
               this.owner.conditions.set(i, this.owner.conditions.get(i));
            }

            this.owner.table.setTopIndex(this.owner.selectedIndex);
            this.owner.table.setSelection(this.owner.selectedIndex);
            this.owner.detailRows = this.owner.buildDetailRows();
            this.owner.fillSettingsTable();
         }
      } else if(this.toolItem.getText().equals("新增進油")) {
         String defaultShift;
         // Only station TTB79 gets this rule, and the current time is compared with 09:30:00 as a
         // string.
         if(Bootstrap.settings.stationCode.equals("TTB79") && DataUtil.getTime().compareTo("09:30:00") <= 0) {
            // before 09:30 the default is shift _4 of the previous day, with the year in ROC form
            String yesterday = DataUtil.getDateOffset(-1).replace("/", "");
            // The four-digit Gregorian year minus 1911 is joined to the remaining month and day
            // digits.
            String rocDate = (Integer.valueOf(yesterday.substring(0, 4)).intValue() - 1911) + yesterday.substring(4);
            defaultShift = rocDate + "_4";
         } else {
            // Everywhere else, the second element of the shift range is the default shift.
            String[] shiftRange = DbUtil.getShiftRange();
            defaultShift = shiftRange[1];
         }

         // Clears the labels left by an earlier dialog so they are not taken as this input.
         Bootstrap.queryResults.clearLabels();
         // Each field spec holds a label, a length, an allowed-character set or the code u, a key,
         // and a default value.
         Vector fields;
         (fields = new Vector()).addElement(new String[]{"進油單號", "10", "u", "", ""});
         fields.addElement(new String[]{"記帳日期", "10", "0123456789/", "date_time", DataUtil.getDate() + " 00:00:00"});
         fields.addElement(new String[]{"進油班別", "9", "0123456789_", "shift", defaultShift});
         // The default source unit is the text in column 2 of the settings table's fourth row, so
         // that table needs at least four rows here.
         fields.addElement(new String[]{"撥出單位", "10", "u", "oilsource_id", this.owner.settingsTable.getItems()[3].getText(2)});
         fields.addElement(new String[]{"撥入單位", "10", "u", "oilsource_id", Bootstrap.settings.stationCode});
         fields.addElement(new String[]{"油罐車號", "10", "u", "", ""});
         fields.addElement(new String[]{"油槽", "1", "123456", "tank", ""});
         fields.addElement(new String[]{"數量", "5", "0123456789", "", "20000"});
         (new Thread(new ConditionInputDialog(this.owner.shell, "", fields))).start();
         // Nothing happens unless the dialog result is marked selected.
         if(Bootstrap.queryResults.labelsSelected) {
            Vector input = Bootstrap.queryResults.labels;
            String orderNo = "";
            String bookDate = "";
            String shift = "";
            String sourceUnit = "";
            String targetUnit = "";
            String truckNo = "";
            String tank = "";
            String quantity = "0";
            // The input is used only when all eight values come back; otherwise the empty defaults
            // fail the check below and the incomplete-input message is shown.
            if(input.size() == 8) {
               orderNo = (String)input.get(0);
               bookDate = (String)input.get(1);
               shift = (String)input.get(2);
               sourceUnit = (String)input.get(3);
               targetUnit = (String)input.get(4);
               truckNo = (String)input.get(5);
               tank = (String)input.get(6);
               quantity = (String)input.get(7);
            }

            // Requires a valid ten-character booking date, a shift that passes isValidDate, a
            // one-character tank and a quantity of at least two digits, so the values 0 to 9 are
            // rejected.
            if(bookDate.length() == 10 && DataUtil.isValidDate(bookDate) && DataUtil.isValidDate(shift) && tank.length() == 1 && quantity.length() >= 2) {
               // The first seven characters of the shift are compared as a string with today's ROC
               // date, so a shift for a later day is refused.
               if(shift.substring(0, 7).compareTo(DataUtil.getRocDate()) > 0) {
                  (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                  box.setMessage("輸入班別 " + shift + " 超過今日日期\n");
                  box.open();
               } else if(Bootstrap.settings.networkFlag && DbUtil.isShiftLocked(shift)) {
                  (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                  box.setMessage("輸入班別 " + shift + " 已被鎖定");
                  box.open();
               } else {
                  // Records are inserted with type code 1, and an empty returned order number
                  // means the insert failed.
                  String newOrderNo = this.owner.insertRecord("1", orderNo, bookDate, shift, sourceUnit, targetUnit, truckNo, tank, (new Integer(quantity)).intValue());
                  if(newOrderNo.length() > 0) {
                     // Conditions 0, 1 and 2 receive the new order number, the shift and the tank
                     // before the reload; the others keep their values.
                     for(i = 0; i < this.owner.conditions.size(); ++i) {
                        String[] condition = this.owner.conditions.get(i);
                        if(i == 0) {
                           condition[9] = newOrderNo;
                        } else if(i == 1) {
                           condition[9] = shift;
                        } else if(i == 2) {
                           condition[9] = tank;
                        }

                        this.owner.conditions.set(i, condition);
                     }

                     this.owner.loadedRows = this.owner.loadRows();
                     this.owner.fillTable();
                     this.owner.detailRows = this.owner.buildDetailRows();
                     this.owner.fillSettingsTable();
                  } else {
                     (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                     box.setMessage("新增失敗\n");
                     box.open();
                  }
               }
            } else {
               (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
               box.setMessage("輸入資料不完整\n");
               box.open();
            }
         }
      } else {
         if(this.toolItem.getText().equals("刪除")) {
            // checkedRows collects every checked row, and checkedShifts collects the column-1 text
            // of those rows where that text is nine characters long.
            Vector checkedRows = new Vector();
            Vector checkedShifts = new Vector();

            for(i = 0; i < this.owner.table.getItemCount(); ++i) {
               if(this.owner.table.getItems()[i].getChecked()) {
                  String shiftText;
                  if((shiftText = this.owner.table.getItems()[i].getText(1)).length() == 9) {
                     checkedShifts.addElement(shiftText);
                  }

                  // Takes one cell per condition, by position from column 0 on.
                  String[] rowValues = new String[this.owner.conditions.size()];

                  for(column = 0; column < this.owner.conditions.size(); ++column) {
                     rowValues[column] = this.owner.table.getItems()[i].getText(column);
                  }

                  checkedRows.addElement(rowValues);
               }
            }

            // A single locked shift stops the whole delete before anything is removed.
            for(i = 0; i < checkedShifts.size(); ++i) {
               String checkedShift = (String)checkedShifts.get(i);
               if(Bootstrap.settings.networkFlag && DbUtil.isShiftLocked(checkedShift)) {
                  (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                  box.setMessage("勾選班別 " + checkedShift + " 已被鎖定");
                  box.open();
                  return;
               }
            }

            if(checkedRows.size() > 0) {
               // Confirmation and deletion go ahead only when Bootstrap.settings.noteBuffer is
               // non-empty after this thread starts; otherwise the handler returns without a
               // message.
               SyncTask syncTask = new SyncTask(this.owner.shell, true);
               (new Thread(syncTask)).start();
               if(Bootstrap.settings.noteBuffer.length() > 0) {
                  MessageBox confirmBox;
                  (confirmBox = new MessageBox(this.owner.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO)).setText("");
                  confirmBox.setMessage("是否刪除所勾選的資料?\n\n 共 " + checkedRows.size() + " 筆\n");
                  if(confirmBox.open() == SWT.YES) {
                     // deleteRows receives the copied cell arrays and reports success as a
                     // boolean.
                     boolean deleted = this.owner.deleteRows(checkedRows);
                     (box = new MessageBox(this.owner.shell, deleted?SWT.ICON_INFORMATION:(SWT.ICON_ERROR | SWT.OK))).setText("");
                     box.setMessage("刪除結果 : " + (deleted?"成功":"失敗"));
                     box.open();
                     if(deleted) {
                        // The log lists each deleted row's cells as name=value pairs, with each
                        // name taken from slot [2] of the condition at the same position; two rows
                        // and three conditions give six pairs.
                        String logText = this.title + " 刪除";

                        for(i = 0; i < checkedRows.size(); ++i) {
                           for(column = 0; column < ((String[])checkedRows.get(i)).length; ++column) {
                              String fieldName = this.owner.conditions.get(column)[2];
                              logText = logText + " " + fieldName + "=" + ((String[])checkedRows.get(i))[column];
                           }
                        }

                        DbUtil.logMessage(logText);

                        // Every condition's slot [9] is emptied, so no values from a deleted row
                        // remain in them when the reload runs.
                        for(i = 0; i < this.owner.conditions.size(); ++i) {
                           String[] condition = this.owner.conditions.get(i);
                           condition[9] = "";
                           this.owner.conditions.set(i, condition);
                        }

                        this.owner.loadedRows = this.owner.loadRows();
                        this.owner.fillTable();
                        this.owner.detailRows = this.owner.buildDetailRows();
                        this.owner.fillSettingsTable();
                     }
                  }
               }
               // Returning here keeps the no-checked-rows message from showing after a delete
               // attempt.
               return;
            }

            (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("");
            // Reached only when no row is checked.
            box.setMessage("沒有符合勾選的資料!!");
            box.open();
         } else if(this.toolItem.getText().equals("站內輸轉")) {
            // The transfer takes its default shift from the same shift-range element as the add
            // action.
            String[] shiftRange = DbUtil.getShiftRange();
            String defaultShift = shiftRange[1];
            Bootstrap.queryResults.clearLabels();
            Vector fields;
            (fields = new Vector()).addElement(new String[]{"輸轉班別", "9", "0123456789_", "shift", defaultShift});
            fields.addElement(new String[]{"來源油槽", "1", "123456", "tank", ""});
            fields.addElement(new String[]{"目地油槽", "1", "123456", "tank", ""});
            fields.addElement(new String[]{"數量", "5", "0123456789", "", "10000"});
            (new Thread(new ConditionInputDialog(this.owner.shell, "", fields))).start();
            if(Bootstrap.queryResults.labelsSelected) {
               Vector input = Bootstrap.queryResults.labels;
               String orderNo = "";
               String bookDate = "";
               String shift = "";
               // Source and target unit are both this station, and the order number and booking
               // date are passed empty.
               String targetUnit = Bootstrap.settings.stationCode;
               String sourceUnit = Bootstrap.settings.stationCode;
               String truckNo = "";
               String sourceTank = "";
               String targetTank = "";
               String quantity = "0";
               // Exactly four values are expected: the shift, the source tank, the target tank and
               // the quantity.
               if(input.size() == 4) {
                  shift = (String)input.get(0);
                  sourceTank = (String)input.get(1);
                  targetTank = (String)input.get(2);
                  quantity = (String)input.get(3);
               }

               // The same checks as the add action apply, without the booking date, and both tanks
               // must be one character.
               if(DataUtil.isValidDate(shift) && sourceTank.length() == 1 && targetTank.length() == 1 && quantity.length() >= 2) {
                  if(shift.substring(0, 7).compareTo(DataUtil.getRocDate()) > 0) {
                     (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                     box.setMessage("輸入班別 " + shift + " 超過今日日期\n");
                     box.open();
                  } else if(Bootstrap.settings.networkFlag && DbUtil.isShiftLocked(shift)) {
                     (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                     box.setMessage("輸入班別 " + shift + " 已被鎖定");
                     box.open();
                  } else {
                     // the transfer is booked as a negative record on the source tank and a positive one on the target tank
                     this.owner.insertRecord("6", orderNo, bookDate, shift, sourceUnit, targetUnit, truckNo, sourceTank, -(new Integer(quantity)).intValue());
                     // With a quantity of 10000, the call above booked -10000 on the source tank
                     // and this one books 10000 on the target tank; only this call's order number
                     // decides success.
                     String newOrderNo = this.owner.insertRecord("6", orderNo, bookDate, shift, sourceUnit, targetUnit, truckNo, targetTank, (new Integer(quantity)).intValue());
                     if(newOrderNo.length() > 0) {
                        for(i = 0; i < this.owner.conditions.size(); ++i) {
                           String[] condition = this.owner.conditions.get(i);
                           if(i == 0) {
                              condition[9] = newOrderNo;
                           } else if(i == 1) {
                              condition[9] = shift;
                           } else if(i == 2) {
                              // Condition 2 takes the target tank, not the source tank.
                              condition[9] = targetTank;
                           }

                           this.owner.conditions.set(i, condition);
                        }

                        this.owner.loadedRows = this.owner.loadRows();
                        this.owner.fillTable();
                        this.owner.detailRows = this.owner.buildDetailRows();
                        this.owner.fillSettingsTable();
                     } else {
                        (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                        box.setMessage("新增失敗\n");
                        box.open();
                     }
                  }
               } else {
                  (box = new MessageBox(this.owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
                  box.setMessage("輸入資料不完整\n");
                  box.open();
               }
            }
         } else {
            // A label that matches none of the branches, other than this one, makes the click have
            // no effect.
            if(this.toolItem.getText().equals("離開")) {
               this.owner.shell.close();
            }

         }
      }
   }
}
