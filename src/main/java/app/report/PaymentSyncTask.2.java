package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final public class PaymentSyncTask extends Thread implements Runnable
{
      Shell    shell;
      Display  display;
      Table    table;
      Table    paymentTable;
      Table    itemTable;
      String   shift = "";
      String   island = "";
      String   gunNo = "";
      String   tranTime = "";
      Vector   columnDefs;
      Vector   columnDetails;
      Vector   rows;
      Vector   paymentRows;
      Vector   amountRows;
      private Group group;
      Group    group2;
      String   mainTable;
      String   detailTable;
      private Connection conn;
      String   remark = "";
      private String saveSql = "";
      private String tranCodeFilter = "";
      private String bankCodeFilter = "";
      String[] arrowCodes = {"07","08","09","10","11","12","25","32"};
      private String flag = "";
      private String flag2 = "";

    final void refreshMainTable()
    {
       // Rows are rebuilt from the rows vector. The first row whose first three columns match the
       // remembered island, gun number and time ends up selected.
       table.removeAll();
       table.setRedraw(false);
       for (int i = 0; i < rows.size(); i++)
       {
          TableItem ti = new TableItem(table, SWT.NONE);
          ti.setText((String[])rows.get(i));
          // When no key is remembered, the first row becomes the current selection and the header
          // shows its key.
          if (island.length() == 0)
          {
             island = table.getItems()[i].getText(0);
             gunNo = table.getItems()[i].getText(1);
             tranTime = table.getItems()[i].getText(2);
             table.setSelection(i);
          }
          if (table.getItems()[i].getText(0).equals(island)
             && table.getItems()[i].getText(1).equals(gunNo)
             && table.getItems()[i].getText(2).equals(tranTime))
             table.setSelection(i);
          if (ti.getText(5).equals("無效"))
          {
             for (int j = 0; j < table.getColumnCount(); j++)
                ti.setForeground(j, new Color(display, new RGB(255,0,0)));
          }
          else if (ti.getText(5).equals("有效"))
          {
             ti.setForeground(table.getColumnCount()-1, new Color(display, new RGB(0,255,0)));
          }
          else if (ti.getText(0).equals("合計"))
          {
             for (int j = 0; j < table.getColumnCount(); j++)
             {
                ti.setBackground(j, new Color(display, new RGB(187,255,187)));
                ti.setForeground(j, new Color(display, new RGB(255,0,0)));
             }
             // flag keeps the column-3 value of the first total row seen. When a later total row
             // differs, ShiftReportWindow2 is marked as changed.
             flag = flag.length() == 0 ? ti.getText(3) : flag;
             flag2 = ti.getText(3);
             if (!flag.equals(flag2)) ShiftReportWindow2.setFlagState(true);
          }
          else if (ti.getText(4).length() > 0)
          {
             for (int j = 0; j < table.getColumnCount(); j++)
                ti.setForeground(j, new Color(display, new RGB(0,0,255)));
          }
       }
       table.setRedraw(true);
       packColumns(table);
       // If only one row exists (presumably the total row), the remembered key is cleared. The
       // count shown excludes that row, which is why it uses rows.size()-1.
       if (rows.size() == 1) island = gunNo = tranTime = "";
       group.setText("總筆數 "+(rows.size()-1));
       group2.setText("島別 "+ island +" 槍號 "+ gunNo +" 時間 "+ tranTime);
    }
    
    final void refreshPaymentTable()
    {
       paymentTable.removeAll();
       paymentTable.setRedraw(false);
       for (int i = 0; i < paymentRows.size(); i++)
       {
          TableItem ti = new TableItem(paymentTable, SWT.NONE);
          ti.setText((String[])paymentRows.get(i));
          ti.setBackground(0, new Color(display, new RGB(255, 220, 255)));
          ti.setBackground(2, new Color(display, new RGB(187, 255, 187)));
          ti.setBackground(3, new Color(display, new RGB(255, 220, 255)));
          ti.setBackground(5, new Color(display, new RGB(187, 255, 187)));
          ti.setFont(0, Bootstrap.userSession.getFont(9));
          ti.setFont(1, Bootstrap.userSession.getBoldFont(9));
          ti.setFont(3, Bootstrap.userSession.getFont(9));
          ti.setFont(4, Bootstrap.userSession.getBoldFont(9));
          ti.setForeground(2, new Color(display, new RGB(0,0,255)));
          ti.setForeground(5, new Color(display, new RGB(0,0,255)));
          // An arrow is shown next to any field number listed in arrowCodes, on either side of the
          // row.
          for (int j = 0; j < arrowCodes.length; j++)
          {
             if (ti.getText(0).equals(arrowCodes[j])) ti.setImage(1, Bootstrap.displayState.getImage("Arrow"));
             if (ti.getText(3).equals(arrowCodes[j])) ti.setImage(4, Bootstrap.displayState.getImage("Arrow"));
          }

          // Colours are tied to row positions: rows 0-5 and 13 get a highlighted value cell, rows
          // 10-12 a dark-red label, and rows 9-14 a purple right-hand label. Reordering the rows
          // in buildDetailRows changes these colours.
          if (i <= 5) ti.setBackground(2, new Color(display, new RGB(78,255,78)));
          else if (i >= 10 && i <=12) ti.setForeground(1, new Color(display, new RGB(128,0,0)));
          if (i >= 13 && i <= 14)
          {
             if (i == 13) ti.setBackground(2, new Color(display, new RGB(78,255,78)));
             ti.setBackground(5, new Color(display, new RGB(78,255,78)));
          }

          if (i >= 9 && i <= 14) ti.setForeground(4, new Color(display, new RGB(128,0,255)));
       }
       paymentTable.setRedraw(true);
       packColumns(paymentTable);
    }

    final void refreshItemTable()
    {
       itemTable.removeAll();
       itemTable.setRedraw(false);
       for (int i = 0; i < amountRows.size(); i++)
       {
          TableItem ti = new TableItem(itemTable, SWT.NONE);
          ti.setText((String[])amountRows.get(i));
          ti.setFont(0, Bootstrap.userSession.getBoldFont(11));
          ti.setImage(0, Bootstrap.displayState.getImage("Arrow"));
          for (int j = 1; j < itemTable.getColumnCount(); j++)
          {
             ti.setFont(j, Bootstrap.userSession.getBoldFont(10));
             ti.setForeground(j, new Color(display, new RGB(0,0,255)));
          }
       }
       itemTable.setRedraw(true);
       packColumns(itemTable);
    }

    /**
     * This blocks in a local event loop until the progress window is disposed. ProgressThread6 is
     * expected to fill rows and close the window. Any exception is swallowed and whatever rows
     * holds is returned.
     */
    final Vector loadWithProgress()
    {
       rows = new Vector();
       try
       {
          Display dp = Display.getDefault();
          Shell  progressWindow = new Shell(SWT.BORDER);
          Monitor[] mt = dp.getMonitors();
          progressWindow.setSize(500, 60);
          // The 500x60 window is centred on the first monitor. Negative offsets are clamped to 0
          // when the monitor is smaller than the window.
          progressWindow.setBounds(mt[0].getBounds().x + Math.max(0, (mt[0].getBounds().width - 500)/2),
                                   mt[0].getBounds().y + Math.max(0, (mt[0].getBounds().height - 60)/2),
                                   500,60);
          progressWindow.setBackground(new Color(display, new RGB(64,128,128)));
          progressWindow.addPaintListener(new BorderPainter23(this, progressWindow, dp));
          ProgressBar pb = new ProgressBar(progressWindow, SWT.HORIZONTAL);
          pb.setMinimum(0);
          pb.setMaximum(100);
          pb.setSelection(0);
          pb.setBounds(6, 6, 488, 48);
          pb.addPaintListener(new ProgressTextPainter28(this, pb, dp));
          new ProgressThread6(this, dp, pb, progressWindow).start();
          progressWindow.setActive();
          progressWindow.open();
          while (!progressWindow.isDisposed())
          {
             if (!dp.readAndDispatch()) dp.sleep();
          }
       }  catch (Exception ex)  {    }
       return rows;
    }  // END loadWithProgress()

    final Vector buildDetailRows()
    {
       Vector result = new Vector();
       PreparedStatement stmt = null;
       try
       {
          stmt = conn.prepareStatement("select * from "+ mainTable +
                                       " where shift=? and island=? and gun_no=? and tran_time=?");
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          ResultSet rs = stmt.executeQuery();
          if (rs.next())
          {
             // Left-hand numbering starts at 01 and right-hand numbering at 17, so together the
             // two columns cover field numbers 01 to 32.
             int idx1 = 1; 
             int idx2 = 17;
             String[] afterParts;
             // Row order matters: refreshPaymentTable colours rows by index, and saveTransaction
             // reads fixed rows such as 0-5, 4 and 7.
             for (int i = 4; i <= 19; i++)
             {
                String fieldName1 = (afterParts = (String[])columnDefs.get(i))[1];
                String fieldType1 = afterParts[3];
                String fieldScale1 = afterParts[5];
                // Each display row pairs field i with field i+16. The loop runs i from 4 to 19, so
                // columnDefs must hold at least 36 entries (up to index 35), giving 16 rows and
                // field numbers 01-16 and 17-32.
                String fieldName2 = (afterParts = (String[])columnDefs.get(i+16))[1];
                String fieldType2 = afterParts[3];
                String fieldScale2 = afterParts[5];
                String[] row = new String[6];
                row[0] = DataUtil.padInt(idx1++, 2);
                row[1] = ((String[])columnDefs.get(i))[2];
                row[2] = "";
                row[3] = DataUtil.padInt(idx2++, 2);
                row[4] = ((String[])columnDefs.get(i+16))[2];
                row[5] = "";
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   row[2] = rs.getInt(fieldName1) +"";
                else if (fieldType1.startsWith("numeric"))
                {
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   row[2] = DataUtil.roundTo(rs.getDouble(fieldName1), intScale) +"";
                }
                else row[2] = rs.getString(fieldName1);
                if (fieldType2.startsWith("int") || fieldType2.startsWith("smallint") || fieldType2.startsWith("double"))
                   row[5] = rs.getInt(fieldName2) +"";
                else if (fieldType2.startsWith("numeric"))
                {
                   int intScale = Integer.valueOf(fieldScale2.length() == 0 ? "0" : fieldScale2);
                   row[5] = DataUtil.roundTo(rs.getDouble(fieldName2), intScale) +"";
                }
                else row[5] = rs.getString(fieldName2);
                result.addElement(row);
             }
          }
          else
          {
             int idx1 = 1;
             int idx2 = 17;
             String[] afterParts;
             for (int i = 4; i <= 19; i++)
             {
                afterParts = (String[])columnDefs.get(i);
                String[] afterParts2 = (String[])columnDefs.get(i+16);
                String[] row = new String[6];
                row[0] = DataUtil.padInt(idx1++, 2);
                row[1] = afterParts[2];
                row[2] = "";
                row[3] = DataUtil.padInt(idx2++, 2);
                row[4] = afterParts2[2];
                row[5] = "";
                result.addElement(row);
             }
          }
          rs.close();
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       return result;
    }

    /** 載入明細檔資料 */
    final Vector loadItemRows()
    {
       Vector result = new Vector();
       PreparedStatement stmt = null;
       try
       {
          String sql = "select * from "+ detailTable +
                       " where shift=? and island=? and gun_no=? and tran_time=? order by seq";
          stmt = conn.prepareStatement(sql);
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          ResultSet rs = stmt.executeQuery();
          while (rs.next())
          {
             int seq = rs.getInt("seq");
             String taxType = rs.getString("tax_type");
             String prodClass = rs.getString("class");
             String prodID = rs.getString("product_id");
             String prodName = rs.getString("product_name");
             // Quantity is rounded to 3 decimals and price to 1 for display.
             double qty = DataUtil.roundTo(rs.getDouble("qty"), 3);
             double price = DataUtil.roundTo(rs.getDouble("price"), 1);
             int amt = rs.getInt("amt");
             String refNo = rs.getString("ref_no");
             String refMark = rs.getString("ref_mark");
             result.addElement(new String[]{String.valueOf(seq), taxType, prodClass, prodID, prodName, String.valueOf(qty),
                                            String.valueOf(price), String.valueOf(amt), refNo, refMark});
          }
          rs.close();
          // Sequence numbers 1 to 6 always appear. Missing ones are added as blank rows, marked TF
          // when the tax rate is 0 and TX otherwise, and the result is then sorted by column 0.
          for (int i = 1; i <= 6; i++)
          {
             boolean flag = true;
             for (int j = 0; j < result.size(); j++)
                if (((String[])result.get(j))[0].equals(String.valueOf(i)))
             {
                flag = false;
                break;
             }
             if (flag)
             {
                if (Bootstrap.settings.getTaxRate() == 0.0)
                   result.addElement(new String[]{String.valueOf(i), "TF", "", "", "", "", "", "", "", ""});
                else result.addElement(new String[]{String.valueOf(i), "TX", "", "", "", "", "", "", "", ""});
             }
          }
          result = DbUtil.sortRows(result, 0, 128, null);
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       return result;
    }

    /** 更新付款方式資料 */
    final void saveTransaction()
    {
       SystemSettings settings = Bootstrap.settings;
       if (settings.networkFlag)
       {
          // Row 7 column 2 holds the payment code and row 4 column 5 holds the pay method. Both
          // are fixed positions in the grid built by buildDetailRows.
          String payCode = paymentTable.getItem(7).getText(2);
          String authCode = paymentTable.getItem(4).getText(5);
          if (payCode.equals("939"))  // 付款方式為 939(條碼支付) 時必須有 pay 方式
          {
             String afterBefore[];
             // Only the text before "|" is used as the pay method. A value that has exactly 19
             // characters and no "|" is treated as blank.
             if (authCode.contains("|"))
             {
                authCode = (afterBefore = authCode.replace("|", "@@@").split("@@@")).length == 2
                           ? afterBefore[0] : authCode;
             }
             else if (authCode.length() == 19) authCode = "";
             if (authCode.length() == 0)
             {
                // The selector runs on its own thread, and queryResults is read right after
                // start(), so the value picked up may come from an earlier selection.
                new Thread(new QuickSelect(shell, "", "credit_auth", authCode)).start();
                QueryState queryState;
                Vector items;
                String str;
                if ((items = (queryState = Bootstrap.queryResults).items).size() > 0 &&
                    (str = (String)items.get(0)).length() > 0)
                {
                   paymentTable.getItem(4).setText(5, str);
                }
             }
             // The cell is read again so that a value set by the selector counts. If it is still
             // empty, the save is refused and nothing is written.
             if ((authCode = paymentTable.getItem(4).getText(5)).length() == 0)
             {
                MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("付款方式為 939(條碼支付) 時必須選擇pay方式");
                msg.open();
                return;
             }
          }
       }
       // The update statement is built once and reused for later saves.
       saveSql = saveSql.length() == 0 ? DbUtil.buildUpdateSql(conn, mainTable) : saveSql;
       try
       {
          PreparedStatement pstmt = conn.prepareStatement(saveSql);
          String taxAmt1 = paymentTable.getItems()[0].getText(2);
          String taxAmt2 = paymentTable.getItems()[1].getText(2);
          String freeAmt = paymentTable.getItems()[2].getText(2);
          String taxAmt5 = paymentTable.getItems()[3].getText(2);
          String tollAmt = paymentTable.getItems()[4].getText(2);
          // Row 5's value is derived as row 0 minus rows 1 to 4, and blank cells are skipped. For
          // example, 1000 - 50 - 0 - 100 - 20 gives 830. It is computed before the loop so the
          // derived value is the one that gets written.
          int totalAmt = taxAmt1.length() == 0 ? 0 : Integer.valueOf(taxAmt1);
          totalAmt = taxAmt2.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(taxAmt2);
          totalAmt = freeAmt.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(freeAmt);
          totalAmt = taxAmt5.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(taxAmt5);
          totalAmt = tollAmt.length() == 0 ? totalAmt : totalAmt - Integer.valueOf(tollAmt);
          paymentTable.getItems()[5].setText(2, String.valueOf(totalAmt));
          for (int i = 0; i < paymentTable.getItemCount(); i++)
          {
             // Column 0 holds a two-digit field number; adding 3 turns it into an index into
             // columnDefs. For example, "07" gives index 10, and parameter 7 (idx1-3) of the
             // update is bound to it.
             int idx1 = 3 + Integer.valueOf(paymentTable.getItems()[i].getText(0));
             int idx2 = 3 + Integer.valueOf(paymentTable.getItems()[i].getText(3));
             String[] columnDef;
             String fieldType1 = (columnDef = (String[])columnDefs.get(idx1))[3];
             String fieldScale1 = columnDef[5];
             String fieldValue1 = paymentTable.getItems()[i].getText(2);
             if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                pstmt.setInt(idx1-3, Integer.valueOf(fieldValue1.length() == 0 ? "0" : fieldValue1));
             else if (fieldType1.startsWith("numeric"))
             {
                fieldValue1 = fieldValue1.length() == 0 ? "0" : fieldValue1;
                int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                pstmt.setDouble(idx1-3, DataUtil.roundTo(Double.valueOf(fieldValue1), intScale));
             }
             else pstmt.setString(idx1-3, fieldValue1);
             String fieldType2 = (columnDef = (String[])columnDefs.get(idx2))[3];
             String fieldScale2 = columnDef[5];
             String fieldValue2 = paymentTable.getItems()[i].getText(5);
             if (fieldType2.startsWith("int") || fieldType2.startsWith("smallint") || fieldType2.startsWith("double"))
                pstmt.setInt(idx2-3, Integer.valueOf(fieldValue2.length() == 0 ? "0" : fieldValue2));
             else if (fieldType2.startsWith("numeric"))
             {
                fieldValue2 = fieldValue2.length() == 0 ? "0" : fieldValue2;
                int intScale = Integer.valueOf(fieldScale2.length() == 0 ? "0" : fieldScale2);
                pstmt.setDouble(idx2-3, DataUtil.roundTo(Double.valueOf(fieldValue2), intScale));
             }
             else
             {
                // Field 21 is the pay method column. It is stored with the same trimming used in
                // the check above, so a "|" suffix is never written.
                if ((idx2-3) == 21 && fieldValue2.length() > 0)  // pay 欄只寫入 "|" 前的部分
                {
                   String[] afterBefore;
                   if (fieldValue2.contains("|"))
                      fieldValue2 = (afterBefore = fieldValue2.replace("|", "@@@").split("@@@"))[0];
                   else if (fieldValue2.length() == 19) fieldValue2 = "";
                }
                pstmt.setString(idx2-3, fieldValue2);
             }
          }
          // Parameters 1 to 32 are the payment fields bound in the loop above. Parameters 33 to 36
          // are the key columns, so the update's where clause must list shift, island, gun_no and
          // tran_time in that order.
          pstmt.setString(33, shift);
          pstmt.setString(34, island);
          pstmt.setString(35, gunNo);
          pstmt.setString(36, tranTime);
          pstmt.addBatch();
          // Auto-commit is turned off only around the batch execution. If an exception occurs, the
          // catch block does not turn it back on.
          conn.setAutoCommit(false);
          pstmt.executeBatch();
          conn.setAutoCommit(true);
          pstmt.close();
          ShiftReportWindow2.setFlagState(true);
          String narrative = "異動交易明細("+ shift +" "+ island +" "+ gunNo +" "+ tranTime +")";
          DbUtil.logMessage(narrative);
       }
       catch (Exception ex)
       {
          System.err.println(DbUtil.getClassName() +"."+ Thread.currentThread().getStackTrace()[1].getMethodName() +"  : "+ ex);
       }
       /** 回寫完後 refresh 畫面 */
       refreshMainTable();
    }

    /** 更新交易商品資料 */
    final void saveItem(int index)
    {
       // The update and insert statements for detailTable are built once and cached in these two
       // fields.
       tranCodeFilter = tranCodeFilter.length() == 0 ? DbUtil.buildUpdateSql(conn, detailTable) : tranCodeFilter;
       bankCodeFilter = bankCodeFilter.length() == 0 ? DbUtil.buildInsertSql(conn, detailTable) : bankCodeFilter;
       PreparedStatement stmt = null;
       try
       {
          stmt = conn.prepareStatement("select * from "+ detailTable +
                                       " where shift=? and island=? and gun_no=? and tran_time=? and seq=?");
          String sideBySide = itemTable.getItems()[index].getText(0);
          // An empty sequence cell is treated as sequence 1.
          int i0 = sideBySide.length() == 0 ? 1 : Integer.valueOf(sideBySide);
          String qty = itemTable.getItems()[index].getText(5);
          double qty2 = qty.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(qty), 3);
          String price = itemTable.getItems()[index].getText(6);
          double price2 = price.length() == 0 ? 0.0 : DataUtil.roundTo(Double.valueOf(price), 5);
          // The amount is recomputed as quantity times price rounded to 0 decimals, for example
          // 12.345 x 30.5 = 376.5225, which gives 377. It is written back to column 7 before the
          // row is saved.
          int amt = (int)DataUtil.multiplyRound(qty2, price2, 0);
          itemTable.getItems()[index].setText(7, String.valueOf(amt));
          PreparedStatement pstmt = conn.prepareStatement(bankCodeFilter);
          PreparedStatement pstmt1 = conn.prepareStatement(tranCodeFilter);
          stmt.setString(1, shift);
          stmt.setString(2, island);
          stmt.setString(3, gunNo);
          stmt.setString(4, tranTime);
          stmt.setInt(5, i0);
          ResultSet rs = stmt.executeQuery();
          boolean flag3 = rs.next();
          rs.close();
          if (flag3)
          {
             for (int i = 1; i < itemTable.getColumnCount(); i++)
             {
                String[] columnDef;
                // Table column i maps to columnDetails entry i+4. In the update, parameters 1-9
                // are the item fields and parameters 10-14 are the key plus seq.
                String fieldType1 = (columnDef = (String[])columnDetails.get(i+4))[3];
                String fieldScale1 = columnDef[5];
                String fieldValue = itemTable.getItems()[index].getText(i);
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   pstmt1.setInt(i, Integer.valueOf(fieldValue.length() == 0 ? "0" : fieldValue));
                else if (fieldType1.startsWith("numeric"))
                {
                   fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   pstmt1.setDouble(i, DataUtil.roundTo(Double.valueOf(fieldValue), intScale));
                }
                else pstmt1.setString(i, fieldValue);

             }
             pstmt1.setString(10, shift);
             pstmt1.setString(11, island);
             pstmt1.setString(12, gunNo);
             pstmt1.setString(13, tranTime);
             pstmt1.setInt(14, i0);
             pstmt1.addBatch();
             conn.setAutoCommit(false);
             pstmt1.executeBatch();
             conn.setAutoCommit(true);
             pstmt1.close();
          }
          else
          {  // 資料庫沒有此筆明細資料時新增
             // In the insert, parameters 1-5 are the key plus seq, and column i is bound to
             // parameter i+5.
             pstmt.setString(1, shift);
             pstmt.setString(2, island);
             pstmt.setString(3, gunNo);
             pstmt.setString(4, tranTime);
             pstmt.setInt(5, i0);
             for (int i = 1; i < itemTable.getColumnCount(); i++)
             {
                String[] columnDef;
                String fieldType1 = (columnDef = (String[])columnDetails.get(i+4))[3];
                String fieldScale1 = columnDef[5];
                String fieldValue = itemTable.getItems()[index].getText(i);
                if (fieldType1.startsWith("int") || fieldType1.startsWith("smallint") || fieldType1.startsWith("double"))
                   pstmt.setInt(i+5, (Integer.valueOf(fieldValue.length() == 0 ? "0" : fieldValue)));
                else if (fieldType1.startsWith("numeric"))
                {
                   fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                   int intScale = Integer.valueOf(fieldScale1.length() == 0 ? "0" : fieldScale1);
                   pstmt.setDouble(i+5, DataUtil.roundTo(Double.valueOf(fieldValue), intScale));
                }
                else pstmt.setString(i+5, fieldValue);
             }
             pstmt.addBatch();
             conn.setAutoCommit(false);
             pstmt.executeBatch();
             conn.setAutoCommit(true);
             pstmt.close();
          }
       }
       catch(Exception ex)
       {
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : "+ ex);
       }
       finally { try { stmt.close(); } catch (Exception ex) { } }
       /* 重載付款方式 */
       writeSummary();
       paymentRows = buildDetailRows();
       refreshPaymentTable();
       /* 重載交易筆數 */
       rows = loadWithProgress();
       refreshMainTable();
       /* 重載交易明細 */
       amountRows = loadItemRows();
       refreshItemTable();
    }

}  // END class
