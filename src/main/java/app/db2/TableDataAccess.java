/*
 * Reads and writes database tables for SWT forms, driven by column-definition arrays that
 * readColumnDefs builds from spec strings and JDBC metadata: entry 1 is the database column name,
 * 2 the label, 3 the type, 5 the scale, 7 the key name and 13 the reference spec. The query
 * methods turn those arrays into select lists, DbUtil.buildJoinClause joins for reference columns,
 * and key-based where clauses. They return rows as String arrays with numbers formatted to each
 * column's scale. getKeyColumns adds a display index that counts the extra column each referenced
 * field shows, and the table-row helpers use it to read keys from SWT tables. The save, delete and
 * void methods bind form text or checked-row keys into batched prepared statements run by
 * DbUtil.executeBatches, while queryWithProgress pumps SWT events behind a progress shell and
 * returns the shared static results vector.
 */
package app.db2;

import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.DbUtil;
import app.report.ReportTemplates;
import app.report.SyncTask;
import app.dialog.MessageBox2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

/**
 * Every member is static; the only state shared between calls is the results field.
 */
public final class TableDataAccess
{

   /**
    * 由報表條件的說明得到欄位名稱, 以及該欄位的型態
    * 
    * @param sTableName
    *           String
    * @param sDataAll
    *           Vector
    * @return Vector
    */
   public final static Vector selectColumnPairs(String sTableName, Vector sDataAll)
   {
      // Positions in sDataAll of the columns the report template shows; a column is emitted when
      // its position appears anywhere in this array, and the output keeps sDataAll order, not this
      // array's order.
      int[] sIdx = ReportTemplates.getColumnIndexes(sTableName);

      // Gets one {label, type} pair per shown column, followed directly by a {"|label|", "c"} pair
      // when that column's reference spec has four or more parts. Example: a shown column labelled
      // Customer with spec "cust,id,name,CustName" yields {Customer, type} and then {|CustName|,
      // c}.
      Vector sOut = new Vector();
      
      for (int i = 0; i < sDataAll.size(); i++)
      {
         // 尋訪要顯示的欄位
         boolean sChecked = false;

         for (int j = 0; j < sIdx.length; j++)
         {
            if (i == sIdx[j])
            {
               sChecked = true;
               break;
            }
         }

         if (sChecked)
         {
            // Entries 2, 3 and 13 are the label, the type and the reference spec in the layout
            // readColumnDefs builds.
            String sCname = ((String[]) sDataAll.get(i))[2];
            String sCtype = ((String[]) sDataAll.get(i))[3];
            String sName2 = ((String[]) sDataAll.get(i))[13];

            // 欄位名稱, 欄位型態
            sOut.addElement(new String[] { sCname, sCtype });

            // 同時傳回參考欄位名稱
            if (sName2.length() > 0)
            {
               // Commas are turned into @ before splitting, so both characters separate parts;
               // part 3 is the reference column's heading, and a spec with fewer than four parts
               // adds no extra pair.
               String[] sTemp = sName2.replace(",","@").split("@");
               if (sTemp.length >= 4)
               {
                  sOut.addElement(new String[] { "|" + sTemp[3] + "|", "c" });
               }
            }
         }
      }

      return sOut;
   }

   /**
    * Package-visible static slot for queryWithProgress; each call replaces it with a fresh empty
    * vector and returns whatever it holds once the progress shell is disposed, since that method
    * itself never adds to it.
    */
   static Vector results;

   /**
    * 讀取檔案資料
    * 
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sFilter
    *           String
    * @param sFilter2
    *           String
    * @return Vector
    */
   public final static Vector queryWithProgress(Connection sC, String sTableName, Vector sCols, String sFilter, String sFilter2)
   {
      // Replaced before the loader thread starts, so a vector from an earlier call is not returned
      // by this one.
      results = new Vector();
      
      try
      {
         Display sDisplay = Display.getDefault();
         
         // --------------------------------
         // 進度訊息視窗
         Shell sMsgShell = new Shell(SWT.BORDER);
         Monitor[] sMonitors = sDisplay.getMonitors();
         sMsgShell.setSize(500, 60);
         // Centres the 500 by 60 shell on the first monitor: x = monitor x + max(0, (width - 500)
         // / 2), so a 1920-pixel-wide monitor at x 0 gives 710, and a monitor narrower than 500
         // pixels pins the shell to its left edge.
         sMsgShell.setBounds((sMonitors.length > 0 ? sMonitors[0] : sMonitors[0]).getBounds().x + java.lang.Math.max(0, (((sMonitors.length > 0 ? sMonitors[0] : sMonitors[0]).getBounds().width - 500) / 2)), 
               (sMonitors.length > 0 ? sMonitors[0] : sMonitors[0]).getBounds().y + java.lang.Math.max(0, (((sMonitors.length > 0 ? sMonitors[0] : sMonitors[0]).getBounds().height - 60) / 2)), 
               500, 60);
         sMsgShell.setBackground(new org.eclipse.swt.graphics.Color(sDisplay, new RGB(64, 128, 128)));
         sMsgShell.addPaintListener(new BorderPainter(sMsgShell, sDisplay));

         // Uses the same 0 to 100 scale as the percentages queryRows computes for its progress
         // bar.
         ProgressBar sProgress = new ProgressBar(sMsgShell, SWT.HORIZONTAL);
         sProgress.setMinimum(0);
         sProgress.setMaximum(100);
         sProgress.setSelection(0);
         sProgress.setBounds(6, 6, 480, 42);         
         sProgress.addPaintListener(new ProgressBarPainter(sProgress, sDisplay));         
         // --------------------------------
         
         // --------------------------------
         // 子執行緒查詢資料
         Thread sT = new DataLoadThread(sDisplay, sProgress, sMsgShell, sC, sTableName, sCols, sFilter, sFilter2);
         // The loader thread received the display, bar and shell together with the query
         // arguments; it starts before the shell opens, so the query overlaps the event loop
         // below.
         sT.start();
         // --------------------------------

         // --------------------------------
         // 進度訊息視窗開啟
         sMsgShell.setActive();
         sMsgShell.open();         

         // Standard SWT loop: blocks the caller, dispatching events and sleeping when idle, until
         // the shell is disposed; only then is results returned, so whatever disposes the shell
         // decides when this method comes back.
         while (!sMsgShell.isDisposed())
         {
            if (!sDisplay.readAndDispatch())
            {
               sDisplay.sleep();
            }
         }
         // --------------------------------
      }
      catch (Exception e)
      {
      }
      
      // Any exception while building or running the shell is swallowed, and the caller gets the
      // current results vector, possibly empty.
      return results;
   }   

   /**
    * Reads the rows of sTableName that match sFilter, for the columns the report template shows
    * plus each shown column's reference value, and returns one String array per row in key order
    * while moving sP from 0 towards 100. sCols must be a definition vector from readColumnDefs;
    * sFilter2 is extra condition text appended to the d_exg_prd check made for d_exg_tran rows.
    */
   public final static Vector queryRows(Connection sC, String sTableName, Vector sCols, String sFilter, String sFilter2, ProgressBar sP)
   {
      // The server encoding is passed to DbUtil.getStringByIndex for every text value read below.
      String sEncoding = DbUtil.getServerEncoding(sC);

      Statement sT = null;
      // A second statement is needed for the per-row d_exg_prd lookup, because running a new query
      // on a JDBC Statement closes the ResultSet it already has open.
      Statement sT2 = null;

      Vector sData = new Vector();

      // Key descriptors from getKeyColumns; only their names are used here, to build the order by
      // clause.
      Vector sKey = getKeyColumns(sCols);

      int[] sIdx = ReportTemplates.getColumnIndexes(sTableName);

      try
      {
         sT = sC.createStatement();
         sT2 = sC.createStatement();

         // An empty filter leaves a single space, so both queries read correctly without a where
         // clause; otherwise the filter text is appended exactly as given.
         String sCond = sFilter.length() == 0 ? " " : " where " + sFilter;

         int sRowCount = 0;
         // The row count uses the same condition and serves only as the denominator for the
         // progress percentage.
         ResultSet sR0 = sT.executeQuery("SELECT count(*) FROM " + sTableName + sCond);
         if (sR0.next())
         {
            sRowCount = sR0.getInt(1);
         }
         sR0.close();
         int sCount = 0;

         // 排序條件, 與檔案結構有關
         String sOrderBy = " order by ";

         // 主要資料, 加入排序條件
         for (int j = 0; j < sKey.size(); j++)
         {
            String sKeyCname = ((String[]) sKey.get(j))[0];
            // Each key is qualified with the table name so the ordering stays unambiguous next to
            // joined reference tables. Example: keys id and seq on table T give " order by
            // T.id,T.seq" once the trailing comma is cut below.
            sOrderBy += sTableName + "." + sKeyCname + ",";
         }

         if (sOrderBy.endsWith(","))
         {
            sOrderBy = sOrderBy.substring(0, sOrderBy.length() - 1);
         }

         String sSelection = "";
         String sJoined = "";

         // 尋訪要顯示的欄位
         for (int i = 0; i < sCols.size(); i++)
         {
            boolean sChecked = false;

            for (int j = 0; j < sIdx.length; j++)
            {
               if (i == sIdx[j])
               {
                  sChecked = true;
                  break;
               }
            }

            if (sChecked)
            {
               // Entry 1 is the database column name used in SQL; selectColumnPairs uses the label
               // in entry 2 for headings.
               String sCname = ((String[]) sCols.get(i))[1];
               String sName2 = ((String[]) sCols.get(i))[13];

               // Reference spec parts are the table, the column to join on, the column to select
               // and a heading. Example: "cust,id,name,Customer" on column c adds the join
               // DbUtil.buildJoinClause builds from (T, c, cust, id) and selects cust.name
               // directly after T.c.
               String[] sTemp = sName2.replace(",","@").split("@");
               sSelection += sTableName + "." + sCname + ",";

               // 同時傳回參考欄位名稱
               if (sTemp.length >= 4)
               {
                  String sTbl2 = sTemp[0];
                  String sCnd1 = sTemp[1];
                  String sCnd2 = sTemp[2];

                  sJoined += DbUtil.buildJoinClause(sTableName, sCname, sTbl2, sCnd1) + " ";

                  sSelection += sTbl2 + "." + sCnd2 + ",";
               }
            }
         }

         // Drops the final comma; with no shown columns the selection is empty, substring throws,
         // and the catch below returns an empty vector.
         sSelection = sSelection.substring(0, sSelection.length() - 1);

         // 主要資料
         ResultSet sRS = sT.executeQuery("select " + sSelection + " from " + sTableName + sJoined + " " + sCond + sOrderBy);

         // The result columns run in a fixed order: each shown column, then its reference column
         // if it has one. The reading loop below walks sCols the same way so that its index j
         // stays in step.
         while (sRS.next())
         {            
            // Progress is the percentage of rows seen: with 250 rows the bar reaches 50 after the
            // 125th row. A count of zero skips the update and so avoids dividing by zero.
            if (sRowCount > 0)
            {
               sCount++;

               sP.setSelection(sCount * 100 / sRowCount);
            }
            
            // 特殊處理
            if (sTableName.equals("d_exg_tran"))
            {
               // For d_exg_tran only, a non-empty sFilter2 keeps a row only when d_exg_prd has a
               // row with the same shift, tran_time and island that also meets sFilter2. Because
               // sFilter2 is appended after the island test, it has to start with a connective
               // such as and.
               if (sFilter2.length() > 0)
               {
                  String sShift = sRS.getString("shift");
                  String sTranTime = sRS.getString("tran_time");
                  String sIsland = sRS.getString("island");

                  ResultSet sRS2 = sT2.executeQuery("SELECT * FROM d_exg_prd where shift='" + sShift + "' and tran_time='" + sTranTime + "' and island='" + sIsland + "' " + sFilter2);
                  boolean sShouldAdd = sRS2.next();
                  sRS2.close();
                  if (!sShouldAdd)
                  {
                     // Skipped rows have already been counted for progress, so the bar still
                     // advances for them.
                     continue;
                  }  
               }
            }

            // The 1-based JDBC column index; it advances once per value and once more per
            // reference value, matching the select list built above.
            int j = 1;
            
            Vector sRow = new Vector();

            // 尋訪要顯示的欄位
            for (int i = 0; i < sCols.size(); i++)
            {
               boolean sChecked = false;

               for (int q = 0; q < sIdx.length; q++)
               {
                  if (i == sIdx[q])
                  {
                     sChecked = true;
                     break;
                  }
               }

               if (sChecked)
               {
                  // 取得欄位型態
                  String sCtype = ((String[]) sCols.get(i))[3];
                  String sName2 = ((String[]) sCols.get(i))[13];
                  // The scale in entry 5 drives decimal formatting; readColumnDefs may have
                  // replaced the database scale with a (0) to (6) marker.
                  int sScale = Integer.valueOf(((String[]) sCols.get(i))[5]);

                  String sV = "";
                  
                  // Type tests are substring checks in this order, so a type name containing both
                  // float and int is read as float. An int column is read with getInt, so SQL null
                  // comes back as 0.
                  if (sCtype.contains("float"))
                  {
                     sV = DataUtil.formatDecimal(sRS.getDouble(j), sScale);
                  }
                  else if (sCtype.contains("num"))
                  {
                     sV = DataUtil.formatDecimal(sRS.getDouble(j), sScale);
                  }
                  else if (sCtype.contains("int"))
                  {
                     sV = sRS.getInt(j) + "";
                  }
                  else
                  {
                     // Every other type, including each char type that readColumnDefs renamed to
                     // varchar, is read as text through the server encoding.
                     sV = DbUtil.getStringByIndex(sRS, j, sEncoding);   
                  }
                  
                  sRow.addElement(sV);

                  j++;

                  // 處理參考欄位
                  if (sName2.length() > 0)
                  {
                     // The select list added a column for this reference only when its spec had
                     // four or more parts; j stays aligned with the result columns as long as
                     // every non-empty spec meets that.
                     sV = DbUtil.getStringByIndex(sRS, j, sEncoding);
                     // A null reference value is stored as an empty string.
                     sV = sV == null ? "" : sV;

                     sRow.addElement(sV);

                     j++;
                  }
               }
            }

            // Copies the row into a String[] so the returned rows have the same element type as
            // those loadChildRows builds.
            String[] sItems = new String[sRow.size()];
            for (j = 0; j < sRow.size(); j++)
            {
               sItems[j] = (String) sRow.get(j);
            }

            sData.addElement(sItems);
         }
         sRS.close();
      }
      catch (Exception e)
      {
         // The error is printed with class and method name, and the rows collected before the
         // failure are still returned.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " +  e);
      }
      finally
      {
         try
         {
            sT.close();
            sT2.close();
         }
         catch (Exception ee)
         {
         }
      }

      return sData;
   }

   /**
    * 讀取檔案子檔資料
    * 
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sKey
    *           Vector
    * @param sKeyValues
    *           Vector
    * @return Vector
    */
   public final static Vector loadChildRows(Connection sC, String sTableName, Vector sCols, Vector sKey, Vector sKeyValues)
   {
      // Reads the detail rows of one parent record and then pads them with blank numbered rows up
      // to a per-table limit.
      String sEncoding = DbUtil.getServerEncoding(sC);

      PreparedStatement sT = null;

      Vector sData = new Vector();

      // Key descriptors come from sKey, a definition vector separate from sCols; their names
      // become conditions on this child table and are bound from sKeyValues in the same order.
      Vector sKey2 = getKeyColumns(sKey);

      try
      {
         // 流水號, 與檔案結構有關
         int sIdx = indexOfColumn(sCols, "seq");

         String sCond = " where ";

         for (int j = 0; j < sKey2.size(); j++)
         {
            String sKeyCname = ((String[]) sKey2.get(j))[0];

            // 鍵值以參數傳入
            sCond += sTableName + "." + sKeyCname + "=? and ";
         }
         sCond = sCond.substring(0, sCond.length() - 4);

         // Columns are selected and returned from the seq column onward, so columns before seq are
         // left out; buildColumnLabels starts at the same column, which keeps headings and cells
         // aligned.
         String sOrderby = " order by seq ";

         String sSelection = "";
         String sJoined = "";

         // Counts the selected result columns, reference columns included; it sets the width of
         // the blank padding rows added later.
         int sCount = 0;
         
         // 尋訪要顯示的欄位
         for (int i = sIdx; i < sCols.size(); i++)
         {
            String sCname = ((String[]) sCols.get(i))[1];
            String sName2 = ((String[]) sCols.get(i))[13];

            String[] sTemp = sName2.replace(",","@").split("@");
            sSelection += sTableName + "." + sCname + ",";
            sCount++;

            // 同時傳回參考欄位名稱
            if (sTemp.length >= 4)
            {
               String sTbl2 = sTemp[0];
               String sCnd1 = sTemp[1];
               String sCnd2 = sTemp[2];
               
               sJoined += DbUtil.buildJoinClause(sTableName, sCname, sTbl2, sCnd1) + " ";
               
               sSelection += sTbl2 + "." + sCnd2 + ",";
               sCount++;
            }
         }

         sSelection = sSelection.substring(0, sSelection.length() - 1);

         sT = sC.prepareStatement("select " + sSelection + " from " + sTableName + sJoined + sCond + sOrderby);
         // Keys are bound as parameters, numeric key types as doubles, so key values need no
         // quoting in the SQL text.
         bindKeyValues(sT, sKey2, sKeyValues);

         ResultSet sRS = sT.executeQuery();

         // The seq of the last row read; ordering by seq makes it the highest seq present, and it
         // stays 0 when there are no rows.
         int sCurrentSeq = 0;
         
         while (sRS.next())
         {
            // Zero-based here and read as j + 1, unlike the 1-based counter in queryRows.
            int j = 0;
            
            Vector sRow = new Vector();

            // 尋訪要顯示的欄位
            for (int i = sIdx; i < sCols.size(); i++)
            {
               String sCtype = ((String[]) sCols.get(i))[3];
               String sName2 = ((String[]) sCols.get(i))[13];
               int sScale = Integer.valueOf(((String[]) sCols.get(i))[5]);

               String sV = "";
               
               if (sCtype.contains("float") || sCtype.contains("num"))
               {
                  sV = DataUtil.formatDecimal(sRS.getDouble(j + 1), sScale);
               }
               else if (sCtype.contains("int"))
               {
                  sV = sRS.getInt(j + 1) + "";
               }
               else
               {
                  sV = DbUtil.getStringByIndex(sRS, j + 1, sEncoding);
               }

               sRow.addElement(sV);
               
               j++;

               // 處理參考欄位
               if (sName2.length() > 0)
               {
                  // The reference value is stored exactly as read, so a null stays null in the row
                  // array; queryRows and fetchRecord store an empty string instead.
                  sV = DbUtil.getStringByIndex(sRS, j + 1, sEncoding);
                  
                  sRow.addElement(sV);

                  j++;
               }
            }
            
            String[] sItems = new String[sRow.size()];
            
            for (j = 0; j < sRow.size(); j++)
            {
               sItems[j] = (String) sRow.get(j);
            }
            
            sData.addElement(sItems);
            
            // Cell 0 holds the seq value, because reading starts at the seq column.
            sCurrentSeq = Integer.valueOf((String) sRow.get(0));
         }
         
         sRS.close();

         // 子檔補空資料
         int sMax = 30;
         
         // Blank rows are added after the last seq: 30 by default, 6 for d_other_tran_detl, and
         // for d_prd_ivtx_detl 10, or none once the last seq reaches 10. Example: last seq 3 with
         // the default adds seqs 4 to 33, while d_prd_ivtx_detl with last seq 4 adds 5 to 14.
         if (sTableName.equals("d_other_tran_detl"))
         {
            sMax = 6;
         }
         
         if (sTableName.equals("d_prd_ivtx_detl"))
         {
            sMax = 10;
            
            if (sCurrentSeq >= 10)
            {
               sMax = 0;
            }
         }
                  
         for (int i = sCurrentSeq + 1; i <= sCurrentSeq + sMax; i++)
         {
            int sSeq = i;

            boolean sShouldAdd = true;

            // Skips a seq whose text already appears in cell 0 of any row in sData, including
            // padding rows added earlier in this loop.
            for (int j = 0; j < sData.size(); j++)
            {
               if (((String[]) sData.get(j))[0].equals(String.valueOf(sSeq)))
               {               
                  sShouldAdd = false;
               }
            } 
            
            if (!sShouldAdd)
            {
               continue;
            }

            // A padding row has the same width as a real row, with the seq in cell 0 and empty
            // strings elsewhere.
            String[] sRow = new String[sCount];
            for (int j = 0; j < sCount; j++)
            {
               sRow[j] = j == 0 ? String.valueOf(sSeq) : "";
            }
            sData.addElement(sRow);
         }
      }
      catch (Exception e)
      {
         // The error is printed, and the rows and padding gathered before the failure are
         // returned.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception e)
         {
         }
      }

      return sData;
   }

   /**
    * 設定鍵值參數
    */
   private static void bindKeyValues(PreparedStatement sPS, Vector sKey, Vector sKeyValues) throws Exception
   {
      // Binds parameters 1 to n in key order: types containing int, num or float are bound as
      // doubles, with an empty value taken as 0, and everything else as a string. sKeyValues needs
      // at least as many entries as sKey, and non-numeric text in a numeric key throws to the
      // caller.
      for (int j = 0; j < sKey.size(); j++)
      {
         String sKeyCtype = ((String[]) sKey.get(j))[1];
         String sKeyV = (String) sKeyValues.get(j);

         if (sKeyCtype.contains("int") || sKeyCtype.contains("num") || sKeyCtype.contains("float"))
         {
            sKeyV = sKeyV.length() == 0 ? "0" : sKeyV;
            sPS.setDouble(j + 1, Double.valueOf(sKeyV).doubleValue());
         }
         else
         {
            sPS.setString(j + 1, sKeyV);
         }
      }
   }

   /**
    * 字串常數內的單引號加倍
    */
   private static String escapeLiteral(String sV)
   {
      // Doubling the quotes keeps the value inside a SQL string literal, so O'Neil becomes
      // O''Neil; null passes through unchanged.
      return sV == null ? null : sV.replace("'", "''");
   }

   /**
    * Check if record exists.
    */
   private final static boolean recordExists(Connection sC, String sTableName, Vector sKey, Vector sKeyValues)
   {
      PreparedStatement sT = null;

      // True when at least one row matches every key value; the keys are bound by the same type
      // rules as bindKeyValues.
      boolean sExists = false;

      try
      {
         String sCond = " where ";

         for (int j = 0; j < sKey.size(); j++)
         {
            String sKeyCname = ((String[]) sKey.get(j))[0];

            // 鍵值以參數傳入
            sCond += sTableName + "." + sKeyCname + "=? and ";
         }

         if (sCond.endsWith("and "))
         {
            sCond = sCond.substring(0, sCond.length() - 4);
         }

         sT = sC.prepareStatement("SELECT * FROM " + sTableName + " " + sCond);

         for (int j = 0; j < sKey.size(); j++)
         {
            String sKeyCtype = ((String[]) sKey.get(j))[1];
            String sKeyV = (String) sKeyValues.get(j);

            if (sKeyCtype.contains("int") || sKeyCtype.contains("num") || sKeyCtype.contains("float"))
            {
               sKeyV = sKeyV.length() == 0 ? "0" : sKeyV;
               sT.setDouble(j + 1, Double.valueOf(sKeyV).doubleValue());
            }
            else
            {
               sT.setString(j + 1, sKeyV);
            }
         }

         ResultSet sRS = sT.executeQuery();

         if (sRS.next())
         {
            sExists = true;
         }
         sRS.close();
      }
      catch (Exception ex)
      {
         // A failed query is printed and reported as no existing row, so the caller sees false
         // rather than an exception.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception e)
         {
         }
      }

      return sExists;
   }

   /**
    * 儲存檔案資料
    * 
    * @param sShell
    *           Shell
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sKey
    *           Vector
    * @param sInput
    *           Vector
    * @param sMode
    *           String
    * @return Vector
    */
   public final static Vector saveRecord(Shell sShell, Connection sC, String sTableName, Vector sCols, Vector sKey, Text[] sInput, String sMode)
   {
      // Set only after the batch has run; if it is still false at the end, the duplicate-key
      // message is shown and an empty vector is returned, so callers read an empty result as
      // failure.
      boolean sSaved = false;

      Statement sT = null;

      Vector sKeyValues = new Vector();

      // Key descriptors taken from sCols; entry 3 of each is the column's position and indexes
      // sInput, and sKey holds the record's current key values in the same order.
      Vector sKey2 = getKeyColumns(sCols);

      try
      {
         sT = sC.createStatement();

         String sInsertSQL = DbUtil.buildInsertSql(sC, sTableName);

         String sUpdateSQL = DbUtil.buildUpdateSqlPlain(sC, sTableName);

         PreparedStatement sPS1 = sC.prepareStatement(sInsertSQL);
         PreparedStatement sPS2 = sC.prepareStatement(sUpdateSQL);

         boolean sKeyChanged = false;

         // 先檢查是否資料重覆了
         for (int j = 0; j < sKey2.size(); j++)
         {
            // Compares each key field's text with the loaded key value. A blank key stops the save
            // with its own message and an empty vector, and that return still runs the finally
            // block, which closes sT.
            int sKeyCidx = Integer.valueOf(((String[]) sKey2.get(j))[3]);
            String sKeyV = (String) sKey.get(j);
            String sKeyV2 = sInput[sKeyCidx].getText();

            if (sKeyV2.length() != 0)
            {
               sKeyValues.addElement(sKeyV2);
            }
            else
            {
               MessageBox2.showMessage(sShell, "資料" + sMode + "失敗!!唯一鍵值(編號)沒有設定資料", true);

               return new Vector();
            }

            if (!sKeyV.equals(sKeyV2))
            {
               sKeyChanged = true;
            }
         }

         boolean sExists = false;

         // The duplicate check runs for every mode 新增 save, and for mode 更新 only when some key
         // field changed; an update with unchanged keys goes straight to the update statement.
         if (sMode.equals("新增"))
         {
            sExists = recordExists(sC, sTableName, sKey2, sKeyValues);
         }
         else
         {
            if (sKeyChanged && sMode.equals("更新"))
            {
               sExists = recordExists(sC, sTableName, sKey2, sKeyValues);
            }
         }

         if (!sExists)
         {
            // Mode 新增 fills the insert statement; any other mode fills the update statement, and
            // modes other than 新增 and 更新 skip the duplicate check.
            if (sMode.equals("新增"))
            {
               // 從 sCols 處理到 sPS1
               for (int i = 0; i < sCols.size(); i++)
               {
                  // Parameters follow sCols one to one, so sInput must hold one Text per column in
                  // that order, and the SQL from DbUtil.buildInsertSql must list the columns the
                  // same way.
                  String sInputCtext = sInput[i].getText();

                  // 取得欄位型態
                  String sCtype = ((String[]) sCols.get(i))[3];
                  int sScale = Integer.valueOf(((String[]) sCols.get(i))[5]);

                  // Empty text counts as 0 for numeric types. int values are rounded to 0 decimals
                  // and cast; num values are rounded to the column scale; float values are bound
                  // as int when the scale is 0 and as a rounded double otherwise; any other type
                  // gets the raw text. Non-numeric text in a numeric field throws, and the save is
                  // reported as failed.
                  if (sCtype.contains("int"))
                  {
                     sPS1.setInt(i + 1, (int) (DataUtil.roundTo(Double.valueOf(sInputCtext.length() == 0 ? "0" : sInputCtext).doubleValue(), 0)));
                  }
                  else if (sCtype.contains("num"))
                  {
                     sPS1.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(sInputCtext.length() == 0 ? "0" : sInputCtext).doubleValue(), sScale));
                  }
                  else if (sCtype.contains("float"))
                  {
                     String t = sInputCtext.length() == 0 ? "0" : sInputCtext;
                     
                     if (sScale == 0)
                     {
                        sPS1.setInt(i + 1, (int) (DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale)));
                     }
                     else
                     {
                        sPS1.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale));
                     }
                  }
                  else
                  {
                     sPS1.setString(i + 1, sInputCtext);
                  }
               }

               // 加入批次指令
               sPS1.addBatch();
            }
            else
            {
               // 從 sCols 處理到 sPS2
               for (int i = 0; i < sCols.size(); i++)
               {
                  String sInputCtext = sInput[i].getText();

                  // 取得欄位型態
                  String sCtype = ((String[]) sCols.get(i))[3];
                  int sScale = Integer.valueOf(((String[]) sCols.get(i))[5]);

                  if (sCtype.contains("int"))
                  {
                     sPS2.setInt(i + 1, (int) (DataUtil.roundTo(Double.valueOf(sInputCtext.length() == 0 ? "0" : sInputCtext).doubleValue(), 0)));
                  }
                  else if (sCtype.contains("num"))
                  {
                     sPS2.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(sInputCtext.length() == 0 ? "0" : sInputCtext).doubleValue(), sScale));
                  }
                  else if (sCtype.contains("float"))
                  {
                     String t = sInputCtext.length() == 0 ? "0" : sInputCtext;
                     
                     if (sScale == 0)
                     {
                        sPS2.setInt(i + 1, (int) (DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale)));
                     }
                     else
                     {
                        sPS2.setDouble(i + 1, DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale));
                     }
                  }
                  else
                  {
                     sPS2.setString(i + 1, sInputCtext);
                  }
               }

               // Where condition, 使用原來的鍵值
               for (int j = 0; j < sKeyValues.size(); j++)
               {
                  // The where parameters come after the sCols.size() value parameters and take the
                  // original keys from sKey, so the row is found by its old key even when the form
                  // changed it. Example: five columns and two keys bind the keys at positions 6
                  // and 7.
                  String sKeyCtype = ((String[]) sKey2.get(j))[1];
                  // Entry 2 of a key descriptor is that column's scale.
                  int sScale = Integer.valueOf(((String[]) sKey2.get(j))[2]);
                  String sKeyV = (String) sKey.get(j);

                  if (sKeyCtype.contains("int"))
                  {
                     sKeyV = sKeyV.length() == 0 ? "0" : sKeyV;
                     sPS2.setInt(sCols.size() + j + 1, Integer.valueOf(sKeyV));
                  }
                  else if (sKeyCtype.contains("num"))
                  {
                     sKeyV = sKeyV.length() == 0 ? "0" : sKeyV;
                     sPS2.setDouble(sCols.size() + j + 1, DataUtil.roundTo(Double.valueOf(sKeyV).doubleValue(), sScale));
                  }
                  else if (sKeyCtype.contains("float"))
                  {
                     sKeyV = sKeyV.length() == 0 ? "0" : sKeyV;
                     
                     if (sScale == 0)
                     {
                        sPS2.setInt(sCols.size() + j + 1, (int) (DataUtil.roundTo(Double.valueOf(sKeyV).doubleValue(), sScale)));
                     }
                     else
                     {
                        sPS2.setDouble(sCols.size() + j + 1, DataUtil.roundTo(Double.valueOf(sKeyV).doubleValue(), sScale));
                     }
                  }
                  else
                  {
                     sPS2.setString(sCols.size() + j + 1, sKeyV);
                  }
               }

               // 加入批次指令
               sPS2.addBatch();
            }

            // 提交, 不可自動更新
            sC.setAutoCommit(false);

            // 執行更新

            DbUtil.executeBatches(sC, sPS1, sPS2);

            // 恢復自動更新
            sC.setAutoCommit(true);

            // Both statements were prepared up front and handed to DbUtil.executeBatches above,
            // though only one of them received a batch entry.
            sPS1.close();
            sPS2.close();

            // 已經儲存
            sSaved = true;
         }
      }
      catch (Exception ex)
      {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception e)
         {
         }
      }

      // Reached when the key already exists or when any step above threw; both cases show this
      // message and return an empty vector.
      if (!sSaved)
      {
         MessageBox2.showMessage(sShell, "資料" + sMode + "失敗!!可能唯一鍵值(編號)重覆", true);

         sKeyValues = new Vector();
      }

      return sKeyValues;
   }

   /**
    * 刪除檔案資料
    * 
    * @param sShell
    *           Shell
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sData
    *           Table
    * @return boolean
    */
   public final static boolean deleteChecked(Shell sShell, Connection sC, String sTableName, Vector sCols, Table sData, String sHisTableName)
   {
      boolean sRemoved = false;

      // Entry 4 of each key descriptor is the display column in the SWT table, which counts the
      // extra column each referenced field shows.
      Vector sKey2 = getKeyColumns(sCols);
      
      Vector sList = new Vector();

      for (int i = 0; i < sData.getItemCount(); i++)
      {
         if (sData.getItems()[i].getChecked())
         {
            String[] sD = new String[sKey2.size()];
            for (int j = 0; j < sKey2.size(); j++)
            {
               int sKeyCidx = Integer.valueOf(((String[]) sKey2.get(j))[4]);
               sD[j] = sData.getItems()[i].getText(sKeyCidx);
            }
            // One String[] of key texts per checked row, in key order.
            sList.addElement(sD);
         }
      }

      if (sList.size() > 0)
      {        
         // The SyncTask thread starts before the operator check and the confirmation, so it runs
         // even when nothing ends up deleted.
         new Thread(new SyncTask(sShell, true)).start();
        
         // Deleting needs a non-empty operator id in Bootstrap.settings and a confirmed dialog;
         // without either, the method returns false and shows no message.
         if (Bootstrap.settings.getOperatorId().length() > 0)
         {
            if (MessageBox2.confirm(sShell, "是否刪除所勾選的資料?\n" + "\n " + "共 " + sList.size() + " 筆" + "\n" + "\n" + "請注意 : 刪除後不能還原"))
            {
               PreparedStatement sPS1 = null;
               PreparedStatement sPS1H = null;
               try
               {
                  String sWhere = "delete from " + sTableName + " where ";
                  // 由唯一鍵值組成條件
                  for (int j = 0; j < sKey2.size(); j++)
                  {
                     String sKeyCname = ((String[]) sKey2.get(j))[0];
                     sWhere += sKeyCname + "=? and ";
                  }
                  if (sWhere.endsWith("and "))
                  {
                     sWhere = sWhere.substring(0, sWhere.length() - 4);
                  }
                  sPS1 = sC.prepareStatement(sWhere);
                  
                  // The history statement reuses the same where clause with every occurrence of
                  // the table name replaced by sHisTableName, so both tables are deleted by the
                  // same key values in the same parameter order.
                  String sHisWhere = sWhere.replace(sTableName, sHisTableName);
                  sPS1H = sC.prepareStatement(sHisWhere);
                  
                  for (int i = 0; i < sList.size(); i++)
                  {                     
                     for (int j = 0; j < ((String[]) sList.get(i)).length; j++)
                     {
                        String sKeyCtype = ((String[]) sKey2.get(j))[1];
                        int sScale = Integer.valueOf(((String[]) sKey2.get(j))[2]);

                        // 取得欄位型態
                        if (sKeyCtype.contains("int"))
                        {
                           // int keys go through Integer.valueOf, so cell text such as 1.0 throws;
                           // num and float keys are rounded to the key scale; other keys are bound
                           // as text. Both statements receive the same value.
                           sPS1.setInt(j + 1, Integer.valueOf(((String[]) sList.get(i))[j]));
                           sPS1H.setInt(j + 1, Integer.valueOf(((String[]) sList.get(i))[j]));
                        }
                        else if (sKeyCtype.contains("num") || sKeyCtype.contains("float"))
                        {
                           sPS1.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String[]) sList.get(i))[j]).doubleValue(), sScale));
                           sPS1H.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String[]) sList.get(i))[j]).doubleValue(), sScale));
                        }
                        else
                        {
                           sPS1.setString(j + 1, ((String[]) sList.get(i))[j]);
                           sPS1H.setString(j + 1, ((String[]) sList.get(i))[j]);
                        }
                     }
                     
                     // 加入批次指令
                     sPS1.addBatch();
                     // Each checked row adds one entry to each batch, so the two batches stay the
                     // same length.
                     sPS1H.addBatch();
                  }
                  
                  // 提交, 不可自動更新
                  sC.setAutoCommit(false);
                  
                  // 執行更新
                  DbUtil.executeBatches(sC, sPS1, sPS1H);
                  
                  // 恢復自動更新
                  sC.setAutoCommit(true);
                  
                  sPS1.close();
                  sPS1H.close();
                  
                  sRemoved = true;
               }
               catch (Exception e)
               {
                  System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
               }
               finally
               {
                  try
                  {
                     if (sPS1 != null) sPS1.close();
                     if (sPS1H != null) sPS1H.close();
                  }
                  catch (Exception ee)
                  {
                  }
               }
               
               // On success the keys are logged as 刪除| followed by each key value and a bar, so
               // two rows keyed A1 and A2 give 刪除|A1|A2|; the method then returns true without a
               // message.
               if (sRemoved)
               {
                  String tMsg = "刪除|";
                  
                  for (int i = 0; i < sList.size(); i++)
                  {                     
                     for (int j = 0; j < ((String[]) sList.get(i)).length; j++)
                     {
                        tMsg += ((String[]) sList.get(i))[j] + "|";
                     }
                  }
                  
                  // 歷程
                  DbUtil.logMessage(tMsg);
                  
                  return sRemoved;
               }

               // Reached only after a failed delete, since success has already returned above.
               MessageBox2.showMessage(sShell, "刪除結果 : " + (sRemoved ? "成功" : "失敗"), sRemoved ? false : true);
            }
         }
      }
      else
      {
         // Nothing checked: a message is shown and false is returned.
         MessageBox2.showMessage(sShell, "沒有勾選資料!!", true);
      }

      return sRemoved;
   }

   /**
    * 作廢檔案資料
    * 
    * @param sShell
    *           Shell
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sData
    *           Table
    * @return boolean
    */
   public final static boolean voidChecked(Shell sShell, Connection sC, String sTableName, Vector sCols, Table sData)
   {
      boolean sRemoved = false;

      Vector sKey2 = getKeyColumns(sCols);
      
      Vector sList = new Vector();

      for (int i = 0; i < sData.getItemCount(); i++)
      {
         if (sData.getItems()[i].getChecked())
         {
            String[] sD = new String[sKey2.size()];
            for (int j = 0; j < sKey2.size(); j++)
            {
               int sKeyCidx = Integer.valueOf(((String[]) sKey2.get(j))[4]);
               sD[j] = sData.getItems()[i].getText(sKeyCidx);
            }
            sList.addElement(sD);
         }
      }

      if (sList.size() > 0)
      {        
         // The same SyncTask start, operator check and confirmation as in deleteChecked.
         new Thread(new SyncTask(sShell, true)).start();
        
         if (Bootstrap.settings.getOperatorId().length() > 0)
         {
            if (MessageBox2.confirm(sShell, "是否作廢所勾選的資料?\n" + "\n " + "共 " + sList.size() + " 筆" + "\n" + "\n" + "請注意 : 作廢後不能還原"))
            {
               try
               {
                  // The time from DataUtil.getDateTime is written into the SQL text once, so every
                  // row in the batch gets the same void_time; only the keys are parameters.
                  String sWhere = "update " + sTableName + " set void_time='" + DataUtil.getDateTime() + "' where ";
                  // 由唯一鍵值組成條件
                  for (int j = 0; j < sKey2.size(); j++)
                  {
                     String sKeyCname = ((String[]) sKey2.get(j))[0];
                     sWhere += sKeyCname + "=? and ";
                  }
                  if (sWhere.endsWith("and "))
                  {
                     sWhere = sWhere.substring(0, sWhere.length() - 4);
                  }
                  PreparedStatement sPS1 = sC.prepareStatement(sWhere);
                  
                  for (int i = 0; i < sList.size(); i++)
                  {                     
                     for (int j = 0; j < ((String[]) sList.get(i)).length; j++)
                     {
                        String sKeyCtype = ((String[]) sKey2.get(j))[1];
                        int sScale = Integer.valueOf(((String[]) sKey2.get(j))[2]);

                        // 取得欄位型態
                        if (sKeyCtype.contains("int"))
                        {
                           sPS1.setInt(j + 1, Integer.valueOf(((String[]) sList.get(i))[j]));
                        }
                        else if (sKeyCtype.contains("num") || sKeyCtype.contains("float"))
                        {
                           sPS1.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String[]) sList.get(i))[j]).doubleValue(), sScale));
                        }
                        else
                        {
                           sPS1.setString(j + 1, ((String[]) sList.get(i))[j]);
                        }
                     }
                     
                     // 加入批次指令
                     sPS1.addBatch();
                  }
                  
                  // 提交, 不可自動更新
                  sC.setAutoCommit(false);
                  
                  // 執行更新
                  DbUtil.executeBatches(sC, sPS1);
                  
                  // 恢復自動更新
                  sC.setAutoCommit(true);
                  
                  sPS1.close();
                  
                  sRemoved = true;
               }
               catch (Exception e)
               {
                  System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
               }
               
               // Logged as 作廢| followed by each key value and a bar, in the same form as
               // deleteChecked.
               if (sRemoved)
               {
                  String tMsg = "作廢|";
                  
                  for (int i = 0; i < sList.size(); i++)
                  {                     
                     for (int j = 0; j < ((String[]) sList.get(i)).length; j++)
                     {
                        tMsg += ((String[]) sList.get(i))[j] + "|";
                     }
                  }
                  
                  // 歷程
                  DbUtil.logMessage(tMsg);
                  
                  return sRemoved;
               }

               // Reached only when the update failed, since success has already returned above.
               MessageBox2.showMessage(sShell, "作廢結果 : " + (sRemoved ? "成功" : "失敗"), sRemoved ? false : true);
            }
         }
      }
      else
      {
         MessageBox2.showMessage(sShell, "沒有勾選資料!!", true);
      }

      return sRemoved;
   }   

   /**
    * 取得指定列的唯一鍵值
    * 
    * @param sCols
    * @param sData
    * @param sRow
    * @return Vector
    */
   public final static Vector getRowValues(Vector sCols, Vector sData, int sRow)
   {
      Vector sKey = getKeyColumns(sCols);

      // Starts with one empty string per key, so the result has the key count even when sData is
      // empty.
      Vector sKeyValues = new Vector();

      for (int i = 0; i < sKey.size(); i++)
      {
         sKeyValues.addElement("");
      }

      if (sData.size() > 0)
      {
         for (int j = 0; j < sKey.size(); j++)
         {
            int sKeyCidx = Integer.valueOf(((String[]) sKey.get(j))[4]);
            // Reads each key from the row array at its display index in entry 4; sRow must be a
            // valid row number whenever sData is not empty.
            sKeyValues.set(j, ((String[]) sData.get(sRow))[sKeyCidx]);
         }

         return sKeyValues;
      }

      return sKeyValues;
   }

   /**
    * 取得表格指定列的唯一鍵值
    * 
    * @param sCols
    * @param sData
    * @param sRow
    * @return Vector
    */
   public final static Vector getTableRowValues(Vector sCols, Table sData, int sRow)
   {
      Vector sOut = new Vector();
      
      Vector sKey = getKeyColumns(sCols);      
      
      for (int i = 0; i < sKey.size(); i++)
      {
         // Rows out of range, negative indexes included, give an empty string for each key instead
         // of throwing.
         if (sRow >= 0 && sRow < sData.getItemCount())
         {
            int sKeyCidx = Integer.valueOf(((String[]) sKey.get(i))[4]);
            sOut.addElement(sData.getItems()[sRow].getText(sKeyCidx));
         }
         else
         {
            sOut.addElement("");   
         }
      }

      return sOut;
   }

   /**
    * 資料是否一致
    * 
    * @param sCols
    *           Vector
    * @param sData
    *           Vector
    * @param sTable
    *           Table
    * @param sRow
    *           int
    * @return boolean
    */
   public final static boolean matchesTableRow(Vector sCols, Vector sData, Table sTable, int sRow)
   {
      boolean sEquals = true;

      Vector sKey = getKeyColumns(sCols);

      // Null data or a size other than the key count is a mismatch; with no key columns and empty
      // data the result is true.
      if (sData == null || sData.size() != sKey.size())
      {
         sEquals = false;
      }
      else
      {
         for (int j = 0; j < sKey.size(); j++)
         {
            int sKeyCidx = Integer.valueOf(((String[]) sKey.get(j))[4]);
            // Compares the table cell at each key's display index with the stored value using
            // equals, and returns false at the first difference.
            if (!sTable.getItems()[sRow].getText(sKeyCidx).equals(sData.get(j)))
            {
               return false;
            }
         }
      }

      return sEquals;
   }

   /**
    * Extract primary key columns
    * 
    * @param sCols
    *           Vector
    * @return Vector
    */
   public final static Vector getKeyColumns(Vector sCols)
   {
      Vector sKey = new Vector();

      // The display index counts one slot per column plus one more for each column with a
      // reference spec, matching tables that show the reference value beside its column. Example:
      // columns A, then B with a reference, then key C give C position 2 and display index 3.
      int sIdx = 0;
      
      for (int i = 0; i < sCols.size(); i++)
      {
         // 唯一鍵值
         if (((String[]) sCols.get(i))[7].length() > 0)
         {
            // 欄位名稱, 欄位型態, 小數位數, 欄位序號, 顯示序號
            sKey.addElement(new String[] { ((String[]) sCols.get(i))[1], ((String[]) sCols.get(i))[3], ((String[]) sCols.get(i))[5], i + "", sIdx + "" });
         }
         
         sIdx++;
         
         if (((String[]) sCols.get(i))[13].length() > 0)
         {
            sIdx++;            
         }
      }

      return sKey;
   }

   /**
    * 取得可查詢的欄位及其條件值
    * 
    * @param sCols
    *           Vector
    * @param sData
    *           Vector
    * @return Vector
    */
   public final static Vector getFilterColumns(Vector sCols, Vector sData)
   {
      Vector sKey = new Vector();

      for (int i = 0; i < sCols.size(); i++)
      {
         // Only columns whose entry 8 equals y in any letter case are listed; readColumnDefs sets
         // that entry from the (r) marker.
         if (((String[]) sCols.get(i))[8].toLowerCase().equals("y"))
         {
            String sEnable = "";
            String sV1 = "";
            String sV2 = "";

            // Each sData row is {column name, first value, second value}. When several rows name
            // the same column the last one wins, and a column with no row stays disabled with
            // blank values.
            if (sData != null)
            {
               for (int j = 0; j < sData.size(); j++)
               {
                  String sFieldname = ((String[]) sData.get(j))[0];

                  if (sFieldname.equals(((String[]) sCols.get(i))[1]))
                  {
                     sEnable = "y";
                     sV1 = ((String[]) sData.get(j))[1];
                     sV2 = ((String[]) sData.get(j))[2];
                  }
               }
            }

            // Holds 13 entries: definition entries 0 to 6, then the enable flag and both values,
            // twice over; buildLikeFilter reads the second copy at entries 10 to 12.
            sKey.addElement(new String[] { ((String[]) sCols.get(i))[0], ((String[]) sCols.get(i))[1], ((String[]) sCols.get(i))[2], ((String[]) sCols.get(i))[3],
                  ((String[]) sCols.get(i))[4], ((String[]) sCols.get(i))[5], ((String[]) sCols.get(i))[6], sEnable, sV1, sV2, sEnable, sV1, sV2 });
         }
      }

      return sKey;
   }

   /**
    * 查詢條件
    * 
    * @param sTableName
    *           String
    * @param sKey
    *           Vector
    * @return String
    */
   public final static String buildLikeFilter(String sTableName, Vector sKey)
   {
      String sCond = "";

      for (int i = 0; i < sKey.size(); i++)
      {
         String sKeyCname = ((String[]) sKey.get(i))[1];
         String sEnable = ((String[]) sKey.get(i))[10];
         // The values are passed through escapeLiteral because they are placed inside string
         // literals in the SQL text.
         String sV1 = escapeLiteral(((String[]) sKey.get(i))[11]);
         String sV2 = escapeLiteral(((String[]) sKey.get(i))[12]);

         if (sEnable.toLowerCase().equals("y"))
         {
            // Case order matters: % in both values gives two like tests, % in one value uses only
            // that value, two plain values give an inclusive range, and one plain value gives
            // equality. Example for column code: A% with an empty second value gives (T.code like
            // 'A%'), and 100 with 200 gives (T.code>='100' and T.code<='200'). Two empty values
            // add nothing.
            if (sV1.length() > 0 && sV1.contains("%") && 
                sV2.length() > 0 && sV2.contains("%"))
            {
               sCond += "(" + sTableName + "." + sKeyCname + " like '" + sV1 + "' and " + sTableName + "." + sKeyCname + " like '" + sV2 + "') and ";
            }
            else if (sV1.length() > 0 && sV1.contains("%"))
            {
               sCond += "(" + sTableName + "." + sKeyCname + " like '" + sV1 + "') and ";
            }
            else if (sV2.length() > 0 && sV2.contains("%"))
            {
               sCond += "(" + sTableName + "." + sKeyCname + " like '" + sV2 + "') and ";
            }
            else if (sV1.length() > 0 && sV2.length() > 0)
            {
               sCond += "(" + sTableName + "." + sKeyCname + ">='" + sV1 + "' and " + sTableName + "." + sKeyCname + "<='" + sV2 + "') and ";
            }
            else if (sV1.length() > 0 && sV2.length() == 0)
            {
               sCond += "(" + sTableName + "." + sKeyCname + "='" + sV1 + "') and ";
            }
            else if (sV1.length() == 0 && sV2.length() > 0)
            {
               sCond += "(" + sTableName + "." + sKeyCname + "='" + sV2 + "') and ";
            }            
         }
      }

      // Cuts the final and, which leaves a trailing space; when no condition was built, an empty
      // string is returned.
      if (sCond.length() >= 4)
      {
         sCond = sCond.substring(0, sCond.length() - 4);

         return sCond;
      }

      return "";
   }

   /**
    * Get column labels
    * 
    * @param sCols
    * @return Vector
    */
   public final static Vector buildColumnLabels(Vector sCols)
   {
      // Labels start at the seq column, the same first column loadChildRows returns, so heading i
      // names cell i of a detail row.
      int sIdx = indexOfColumn(sCols, "seq");

      Vector sLabels = new Vector();
      
      for (int i = sIdx; i < sCols.size(); i++)
      {
         String sKeyCname = ((String[]) sCols.get(i))[0];
         String sCname = ((String[]) sCols.get(i))[2];
         String sCtype = ((String[]) sCols.get(i))[3];
         String sCode = ((String[]) sCols.get(i))[11];
         String sCode2 = ((String[]) sCols.get(i))[12];
         String sName2 = ((String[]) sCols.get(i))[13];

         String sLabel = sCname;
                  
         // Marks by priority: ⊙ when entry 0 is set (the value fetchRecord uses for call_id),
         // otherwise ∥ for entry 11 (combo), otherwise ⊕ for entry 12 (mcombo).
         if (sKeyCname.length() > 0)
         {
            sLabel += "⊙";
         }
         else if (sCode.length() > 0)
         {
            sLabel += "∥";
         }
         else if (sCode2.length() > 0)
         {
            sLabel += "⊕";
         }
         
         sLabels.addElement(new String[] { sLabel, sCtype });
         
         if (sName2.length() > 0)
         {
            String[] sTemp = sName2.replace(",","@").split("@");
            if (sTemp.length >= 4)
            {
               // The reference heading gets ※ inside its bars and type c, and follows its own
               // column directly.
               sLabels.addElement(new String[] { "|" + sTemp[3] + "※|", "c" });
            }         
         }
      }
      
      return sLabels;
   }
   
   /**
    * Lists as ,n pieces the positions of reference headings in the list buildColumnLabels returns.
    * Example: columns key, seq, item with a reference, then qty give ,2, the position of item's
    * reference in the list seq, item, reference, qty; a second referenced column after item would
    * add ,4.
    */
   public final static String buildKeyIndexList(Vector sCols)
   {
      String sOut = "";
      
      int sIdx = indexOfColumn(sCols, "seq");      
      
      sIdx = -sIdx;
      
      for (int i = 0; i < sCols.size(); i++)
      {  
         sIdx++;
         
         if (((String[]) sCols.get(i))[13].length() > 0)
         {
            sOut += "," + sIdx;

            sIdx++;
         }
      }
      
      return sOut;
   }

   /**
    * 讀取檔案單筆資料
    * 
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sKeyValues
    *           Vector
    * @return Vector
    */
   public final static Vector fetchRecord(Connection sC, String sTableName, Vector sCols, Vector sKeyValues)
   {
      String sEncoding = DbUtil.getServerEncoding(sC);

      PreparedStatement sT = null;

      Vector sData = new Vector();

      Vector sKey = getKeyColumns(sCols);

      try
      {
         // 每個欄位: 標記, 欄位說明, 值, 參考值, 輸入方式, 輸入參數
         for (int i = 0; i < sCols.size(); i++)
         {
            String sDef = ((String[]) sCols.get(i))[0];
            String sCode = ((String[]) sCols.get(i))[11];
            String sCode2 = ((String[]) sCols.get(i))[12];
            // Entry 9 is x when the spec had the (x) marker, and such fields are marked with ※.
            String sMark = ((String[]) sCols.get(i))[9].equals("x") ? "※" : "";

            String sKind = "";
            String sParam = "";

            // The input kind goes by priority: call_id when entry 0 is set, combo for entry 11,
            // mcombo for entry 12, and empty otherwise.
            if (sDef.length() > 0)
            {
               sKind = "call_id";
               sParam = sDef;
            }
            else if (sCode.length() > 0)
            {
               sKind = "combo";
               sParam = sCode;
            }
            else if (sCode2.length() > 0)
            {
               sKind = "mcombo";
               sParam = sCode2;
            }

            // A placeholder per column is added before any query, so the result has one entry per
            // column, with blank value (entry 2) and reference value (entry 3) when no key is
            // given or no row matches.
            sData.addElement(new String[] { sMark, ((String[]) sCols.get(i))[2], "", "", sKind, sParam });
         }

         // No key values means a new record, and only the blank placeholders are returned.
         if (sKeyValues.size() > 0)
         {
            String sCond = " where ";

            for (int j = 0; j < sKey.size(); j++)
            {
               String sKeyCname = ((String[]) sKey.get(j))[0];

               // 鍵值以參數傳入
               sCond += sTableName + "." + sKeyCname + "=? and ";
            }
            sCond = sCond.substring(0, sCond.length() - 4);

            String sSelection = "";
            String sJoined = "";

            for (int i = 0; i < sCols.size(); i++)
            {
               String sCname = ((String[]) sCols.get(i))[1];
               String sName2 = ((String[]) sCols.get(i))[13];

               String[] sTemp = sName2.replace(",","@").split("@");
               sSelection += sTableName + "." + sCname + ",";

               // 同時傳回參考欄位名稱
               if (sTemp.length >= 4)
               {
                  String sTbl2 = sTemp[0];
                  String sCnd1 = sTemp[1];
                  String sCnd2 = sTemp[2];

                  sJoined += DbUtil.buildJoinClause(sTableName, sCname, sTbl2, sCnd1) + " ";

                  sSelection += sTbl2 + "." + sCnd2 + ",";
               }
            }

            sSelection = sSelection.substring(0, sSelection.length() - 1);

            sT = sC.prepareStatement("select " + sSelection + " from " + sTableName + sJoined + " " + sCond);
            bindKeyValues(sT, sKey, sKeyValues);

            ResultSet sRS = sT.executeQuery();
            
            // Only the first matching row is used.
            if (sRS.next())
            {
               // 從 sCols 處理到 sData
               int j = 1;

               // 設定主要資料
               for (int i = 0; i < sCols.size(); i++)
               {
                  String[] sD = (String[]) sData.get(i);

                  String sV = "";
                  
                  String sCtype = ((String[]) sCols.get(i))[3];
                  int sScale = Integer.valueOf(((String[]) sCols.get(i))[5]);
                  String sName2 = ((String[]) sCols.get(i))[13];
                  
                  if (sCtype.contains("float"))
                  {
                     sV = DataUtil.formatDecimal(sRS.getDouble(j), sScale);
                  }
                  else if (sCtype.contains("num"))
                  {
                     sV = DataUtil.formatDecimal(sRS.getDouble(j), sScale);
                  }
                  else if (sCtype.contains("int"))
                  {
                     sV = sRS.getInt(j) + "";
                  }
                  else
                  {
                     sV = DbUtil.getStringByIndex(sRS, j, sEncoding);
                  }
                  
                  // Values are formatted exactly as in queryRows; reference values go into entry
                  // 3, with null turned into an empty string.
                  sD[2] = sV;
                  
                  j++;
                  
                  // 處理參考欄位
                  if (sName2.length() > 0)
                  {
                     sV = DbUtil.getStringByIndex(sRS, j, sEncoding);
                     sV = sV == null ? "" : sV;
                     
                     sD[3] = sV;
                     
                     j++;
                  }

                  sData.set(i, sD);
               }
            }
            sRS.close();
         }
      }
      catch (Exception e)
      {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception e)
         {
         }
      }

      return sData;
   }

   /**
    * 儲存檔案子檔資料
    * 
    * @param sC
    *           Connection
    * @param sTableName
    *           String
    * @param sCols
    *           Vector
    * @param sKeyValues
    *           Vector
    * @param sInput
    *           Text[][]
    * @param sMode
    *           String
    * @return boolean
    */
   public final static boolean saveGrid(Connection sC, String sTableName, Vector sCols, Vector sKeyValues, Text[][] sInput, String sMode)
   {
      boolean sSaved = false;

      Statement sT = null;

      try
      {
         sT = sC.createStatement();

         String sInsertSQL = DbUtil.buildInsertSql(sC, sTableName);

         String sDeleteSQL = DbUtil.buildDeleteSql(sC, sTableName);

         PreparedStatement sPS1 = sC.prepareStatement(sInsertSQL);
         PreparedStatement sPS3 = sC.prepareStatement(sDeleteSQL);

         // 刪除原來資料
         if (!sMode.equals("新增"))
         {
            // For any mode other than 新增, a delete batch bound with sKeyValues as strings, in
            // order, is queued, and the kept grid rows are then inserted again with fresh seq
            // numbers.
            for (int j = 0; j < sKeyValues.size(); j++)
            {
               String sV = (String) sKeyValues.get(j);
               sPS3.setString(j + 1, sV);
            }

            sPS3.addBatch();
         }

         // Position of seq in sCols, used to turn column positions into grid cell indexes, in
         // which cell 0 is the seq cell.
         int j = indexOfColumn(sCols, "seq");
         
         Vector sSeqList = new Vector();
         
         // 參考欄位不需要儲存
         int sIdx = 0;
         
         // Builds @n@ markers for grid cells that hold reference values, which are shown but not
         // stored. Example: key, seq, item with a reference, then qty give j = 1 and the marker
         // @2@, the cell right after item.
         for (int i = 0; i < sCols.size(); i++)
         {  
            sIdx++;
            
            if (((String[]) sCols.get(i))[13].length() > 0)
            {
               sSeqList.addElement("@" + (sIdx - j) + "@");
               
               sIdx++;            
            }
         }       
         
         Vector sRows = new Vector();

         // 從 sInput 處理到 sRows
         for (int i = 0, k = 1; i < sInput.length; i++)
         {
            // 補齊 sData
            String[] sN = new String[sKeyValues.size() + sInput[i].length - sSeqList.size()];
            
            // A stored row holds the parent key values, then a new seq, then grid cells 1 onward
            // without reference cells, so its length is keys + cells - reference cells and must
            // not exceed sCols.size(). Example: one key and four cells with one reference give 4
            // values.
            int sIdx2 = 0;
            
            for (j = 0; j < sKeyValues.size(); j++)
            {
               String sV = (String) sKeyValues.get(j);
               sN[sIdx2++] = sV;
            }

            // A grid row is kept only when cells 1 and 2 both have text. Kept rows are numbered 1,
            // 2, 3 in grid order through k, so gaps left by blank rows close up, while blank or
            // partial rows have cells 1 onward cleared in the form.
            if (sInput[i][1].getText().length() > 0 && sInput[i][2].getText().length() > 0)
            {
               sN[sIdx2++] = (k++) + "";  
               
               for (j = 1; j < sInput[i].length; j++)
               {
                  boolean sShouldStore = true;
                  
                  for (int q = 0; q < sSeqList.size(); q++)
                  {
                     if (((String) sSeqList.get(q)).equals("@" + j + "@"))
                     {
                        sShouldStore = false;
                     }
                  }
                  
                  if (sShouldStore)
                  {
                     String sV = sInput[i][j].getText();
                     sN[sIdx2++] = sV;   
                  }
               }

               sRows.addElement(sN);
            }
            else
            {
               for (j = 1; j < sInput[i].length; j++)
               {
                  sInput[i][j].setText("");
               }
            }         
         }

         // sRows 處理到 sPS1
         for (int i = 0; i < sRows.size(); i++)
         {
            String[] sN = (String[]) sRows.get(i);

            // For d_prd_ivtx_detl, values 5 and 6 are rounded to whole numbers and value 7 becomes
            // the difference text: 盤盈 with a positive difference when value 6 is larger, 盤虧 with a
            // negative one when it is smaller, and empty when they are equal or value 6 is 99999
            // or more. Example: 10 and 12 give 盤盈 2, and 12 and 10 give 盤虧 -2.
            if (sTableName.equals("d_prd_ivtx_detl"))
            {
               if (sN[2].length() > 0 &&
                   sN[5].length() > 0 && sN[6].length() > 0)
                 {
                  int sQBk = (int) (DataUtil.roundTo(Double.valueOf(sN[5]).doubleValue(), 0));
                  int sQ = (int) (DataUtil.roundTo(Double.valueOf(sN[6]).doubleValue(), 0));
                  
                  String tR = "";
                  
                  if (sQ < 99999)
                  {                  
                     if (sQ > sQBk)
                     {
                        tR = "盤盈 " + (sQ - sQBk);
                     }
                     else if (sQ < sQBk)
                     {
                        tR = "盤虧 " + (sQ - sQBk);
                     }
                  }
                  
                  sN[7] = tR;
               }
            }

            // Binds stored value j against definition j of sCols. int values are rounded to the
            // column scale and cast, float values with scale 0 are bound as a whole-number double,
            // and empty numeric text counts as 0.
            for (j = 0; j < sN.length; j++)
            {
               String sCtext = sN[j];

               // 取得欄位型態
               String sCtype = ((String[]) sCols.get(j))[3];
               int sScale = Integer.valueOf(((String[]) sCols.get(j))[5]);

               if (sCtype.contains("int"))
               {
                  sPS1.setInt(j + 1, (int) (DataUtil.roundTo(Double.valueOf(sCtext.length() == 0 ? "0" : sCtext).doubleValue(), sScale)));
               }
               else if (sCtype.contains("num"))
               {
                  sPS1.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(sCtext.length() == 0 ? "0" : sCtext).doubleValue(), sScale));
               }
               else if (sCtype.contains("float"))
               {
                  String t = sCtext.length() == 0 ? "0" : sCtext;
                  
                  if (sScale == 0)
                  {
                     sPS1.setDouble(j + 1, (int) (DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale)));
                  }
                  else
                  {
                     sPS1.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(t).doubleValue(), sScale));
                  }
               }
               else
               {
                  sPS1.setString(j + 1, sCtext);
               }
            }            

            // 加入批次指令
            sPS1.addBatch();
         }

         // 提交, 不可自動更新
         sC.setAutoCommit(false);

         // 執行更新
         DbUtil.executeBatches(sC, sPS3, sPS1);
         // Auto-commit was off while DbUtil.executeBatches ran, with the delete batch passed ahead
         // of the insert batch, so those statements were not committed one by one; it is switched
         // back on here.
         sC.setAutoCommit(true);
         sPS3.close();
         sPS1.close();

         // 已經儲存
         sSaved = true;
      }
      catch (Exception e)
      {
         // Any failure, including non-numeric text in a numeric cell, leaves the result false.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception ee)
         {
         }
      }

      return sSaved;
   }

   /**
    * Get index of column by name
    * 
    * @param sCols
    *           Vector
    * @param sColName
    *           String
    * @return int
    */
   public final static int indexOfColumn(Vector sCols, String sColName)
   {
      int sIdx = -1;

      for (int i = 0; i < sCols.size(); i++)
      {
         // Matches entry 1, the database column name, exactly; the first match wins, and -1 means
         // the name was not found.
         if (((String[]) sCols.get(i))[1].equals(sColName))
         {
            sIdx = i;
            break;
         }
      }

      return sIdx;
   }

   /**
    * Lookup value by condition
    * 
    * @param sC
    *           Connection
    * @param sLookupTable
    *           String
    * @param sKeyValue
    *           String
    * @return String
    */
   public final static String lookupValue(Connection sC, String sLookupTable, String sKeyValue)
   {
      String sEncoding = DbUtil.getServerEncoding(sC);
      String sName2 = "";

      // An empty spec returns an empty string without running a query.
      if (sLookupTable.length() == 0)
      {
         return "";
      }

      PreparedStatement sT = null;

      try
      {
         // Spec parts are the table, the key column and the value column, separated by commas or
         // @; with fewer than three parts the result stays an empty string. Example: cust,id,name
         // runs select name from cust where id=? with sKeyValue bound as a string.
         String[] sTemp = sLookupTable.replace(",","@").split("@");
         if (sTemp.length >= 3)
         {
            String sTbl2 = sTemp[0];
            String sCnd1 = sTemp[1];
            String sCnd2 = sTemp[2];

            // 鍵值以參數傳入
            sT = sC.prepareStatement("select " + sCnd2 + " from " + sTbl2 + " where " + sCnd1 + "=?");
            sT.setString(1, sKeyValue);

            ResultSet sR = sT.executeQuery();
            if (sR.next())
            {
               sName2 = DbUtil.getStringByIndex(sR, 1, sEncoding);
            }
            else
            {
               // No matching row returns null, while an empty or short spec, or an exception,
               // returns an empty string.
               sName2 = null;
            }
            sR.close();
         }
      }
      catch (Exception e)
      {
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      }
      finally
      {
         try
         {
            sT.close();
         }
         catch (Exception ee)
         {
         }
      }

      return sName2;
   }

   /**
    * Builds one definition array per entry of sDataAll, pairing spec i with the table's column i +
    * 1 by position. Entries: 0 definition (#), 1 column name, 2 label (text before %), 3 type, 4
    * precision, 5 scale, 6 alignment letter, 7 column name if it is a primary key, 8 y for (r), 9
    * x for (x), 10 y for (m), 11 code (|), 12 code2 (^), 13 reference (*), 14 condition ($), 15 y
    * for (p), 16 format (!).
    */
   public final static Vector readColumnDefs(Connection sC, String sTableName, String[] sDataAll)
   {
      Vector sCols = new Vector();

      try
      {
         DatabaseMetaData dbmd = sC.getMetaData();

         ResultSet rs = dbmd.getPrimaryKeys(null, null, sTableName);

         // Primary keys are collected as text such as @@id@@seq@, and the membership test later
         // looks for the whole name wrapped in @, so a key named seq does not match a column named
         // eq.
         String sKeyAll = "@";

         while (rs.next())
         {
            String sCname = rs.getString("COLUMN_NAME");
            sKeyAll += "@" + sCname + "@";
         }
         rs.close();

         // The query is run only to read column names, types, precision and scale from its
         // metadata.
         String sSql = "SELECT * FROM " + sTableName + " limit 1";

         Statement dbst = sC.createStatement();
         ResultSet dbrs = dbst.executeQuery(sSql);

         ResultSetMetaData dbrsmd = dbrs.getMetaData();

         dbrs.close();

         for (int i = 0; i < sDataAll.length; i++)
         {
            String sName2 = "";
            String sName = "";
            String sDef = "";
            String sCondition = "";
            String sCode = "";
            String sCode2 = "";
            String sFormat = "";
            
            String[] sTemp;
            
            // Each marker is replaced with @ and the text is split, so its value is the part after
            // the first marker up to the next marker of that kind or the next @. Example:
            // Customer%*cust,id,name,Customer gives reference cust,id,name,Customer from the part
            // after *.
            if (sDataAll[i].contains("|"))
            {
               sTemp = sDataAll[i].replace("|","@").split("@");
               if (sTemp.length >= 2)
               {
                  sCode = sTemp[1];
               }
            }
            
            if (sDataAll[i].contains("^"))
            {
               sTemp = sDataAll[i].replace("^","@").split("@");
               if (sTemp.length >= 2)
               {
                  sCode2 = sTemp[1];
               }
            }
            
            if (sDataAll[i].contains("#"))
            {
               sTemp = sDataAll[i].replace("#","@").split("@");
               if (sTemp.length >= 2)
               {
                  sDef = sTemp[1];
               }
            }
            
            // The label is the text before the first % or @; a spec without % keeps an empty
            // label.
            if (sDataAll[i].contains("%"))
            {
               sTemp = sDataAll[i].replace("%","@").split("@");
               if (sTemp.length > 0)
               {
                  sName = sTemp[0];
               }
            }

            if (sDataAll[i].contains("*"))
            {
               sTemp = sDataAll[i].replace("*","@").split("@");
               if (sTemp.length >= 2)
               {
                  sName2 = sTemp[1];
               }
            }
            
            if (sDataAll[i].contains("$"))
            {
               sTemp = sDataAll[i].replace("$","@").split("@");
               if (sTemp.length >= 2)
               {
                  sCondition = sTemp[1];
               }
            }
            
            if (sDataAll[i].contains("!"))
            {
               sTemp = sDataAll[i].replace("!","@").split("@");
               if (sTemp.length >= 2)
               {
                  sFormat = sTemp[1];
               }
            }
                        
            // 取得欄位資料 
            String sCname = dbrsmd.getColumnName(i + 1);
            // Metadata index i + 1 pairs spec i with the i-th column of the table, so sDataAll has
            // to list the columns in table order.
            String sDbType = dbrsmd.getColumnTypeName(i + 1);
            int sPreci = dbrsmd.getPrecision(i + 1);      
            int sScale = dbrsmd.getScale(i + 1);
                        
            // Any type name containing char becomes varchar, so later text handling sees a single
            // type name.
            if (sDbType.indexOf("char") >= 0)
            {
               sDbType = "varchar";
            }
            
            // (u)
            String sAligned = "";
            
            // The alignment takes the first marker found in this order, so a spec with several of
            // them keeps only the earliest one listed.
            if (sDataAll[i].contains("(u)"))
            {
               sAligned = "u";
            }
            else if (sDataAll[i].contains("(l)"))
            {
               sAligned = "l";
            }
            else if (sDataAll[i].contains("(i)"))
            {
               sAligned = "i";
            }
            else if (sDataAll[i].contains("(d)"))
            {
               sAligned = "d";
            }            
            else if (sDataAll[i].contains("(I)"))
            {
               sAligned = "I";
            }
            else if (sDataAll[i].contains("(D)"))
            {
               sAligned = "D";
            }
            else if (sDataAll[i].contains("(s)"))
            {
               sAligned = "s";
            }
            else if (sDataAll[i].contains("(t)"))
            {
               sAligned = "t";
            }
            else if (sDataAll[i].contains("(T)"))
            {
               sAligned = "T";
            }
            else if (sDataAll[i].contains("(c)"))
            {
               sAligned = "c";
            }
            
            String sDisable = "";
            String sDisableUpdate = "";
            String sNoSearch = "";
            String sNoWrap = "";
            
            // (r)
            if (sDataAll[i].contains("(r)"))
            {
               sDisableUpdate = "y";
            }
            
            // (x)
            if (sDataAll[i].contains("(x)"))
            {
               sDisable = "x";
            }
            
            // (m)
            if (sDataAll[i].contains("(m)"))
            {
               sNoSearch = "y";
            }
            
            // (p)
            if (sDataAll[i].contains("(p)"))
            {
               sNoWrap = "y";
            }
            
            // (0) ~ (6)
            if (sDbType.contains("float") || sDbType.contains("num"))
            {
               // Scale markers apply only to float or num types; (0) also retypes the column as
               // int, so later code reads and binds it as an integer. The first marker found from
               // (0) to (6) wins.
               if (sDataAll[i].contains("(0)"))
               {
                  sDbType = "int";
                  sScale = 0;
               }
               else if (sDataAll[i].contains("(1)"))
               {
                  sScale = 1;
               }
               else if (sDataAll[i].contains("(2)"))
               {
                  sScale = 2;
               }
               else if (sDataAll[i].contains("(3)"))
               {
                  sScale = 3;
               }
               else if (sDataAll[i].contains("(4)"))
               {
                  sScale = 4;
               }
               else if (sDataAll[i].contains("(5)"))
               {
                  sScale = 5;
               }
               else if (sDataAll[i].contains("(6)"))
               {
                  sScale = 6;
               }
            }

            // Entry 7 holds the column name only for primary key columns, and getKeyColumns treats
            // any non-empty entry 7 as a key.
            sCols.addElement(new String[] { sDef, sCname, sName, sDbType, sPreci + "", sScale == 0 ? "0" : sScale + "", sAligned, sKeyAll.contains("@" + sCname + "@") ? sCname : "", sDisableUpdate, sDisable, sNoSearch, sCode, sCode2, sName2, sCondition, sNoWrap, sFormat });
         }
      }
      catch (Exception e)
      {
         // Any failure prints the table name, and the definitions built before the failure are
         // returned.
         System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + sTableName + " " + e);
      }

      return sCols;
   }
}
