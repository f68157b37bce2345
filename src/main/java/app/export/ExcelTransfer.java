/*
 * Moves table data between the database and Excel workbooks through an SWT interface. Export picks
 * a file name in the documents directory, shows a modal progress dialog while a background
 * ImportThread runs, and opens the written file with an external program when the static done flag
 * ends up true. buildQueryRows and writeXls turn a query into a Vector of type-tagged string rows
 * and write them to an .xls sheet. The import paths read the first sheet of an .xls or .xlsx file
 * into String[] rows, look each row up in the database, and run batched inserts and updates in one
 * transaction. Column metadata comes as String[] entries in queries: slot 1 name, 2 first-row
 * label, 3 type, 4 text length, 5 decimals, 7 key flag, 13 an extra table column.
 */
package app.export;

import app.report.DataUtil;
import app.report.DbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import app.report.DbUtil;
import app.report.BorderPainter;

public final class ExcelTransfer {
  /**
   * Result of the last export run. runWithProgress clears it before opening its dialog and returns
   * its value once the dialog is disposed, so only code running while that dialog is open can set
   * it.
   */
  static boolean done;

  static {
    new Vector();
  }

  /**
   * Builds the output path, runs the export behind the progress dialog and, when done is true
   * afterwards, hands the file to an external program. Nothing is opened after a failed run.
   */
  public static void exportAndOpen(
      final Shell shell,
      final Connection conn,
      final String dbName,
      final Vector queries,
      final Table table) {
    // d_prd and m_employee match as prefixes, d_cate and d_inv_cust only exactly; any other table
    // keeps the default base name.
    String baseName = "Excel檔範例";
    if (dbName.startsWith("d_prd")) {
      baseName = "商品檔範例";
    } else if (dbName.equals("d_cate")) {
      baseName = "商品類別檔範例";
    } else if (dbName.equals("d_inv_cust")) {
      baseName = "開立發票常客檔範例";
    } else if (dbName.startsWith("m_employee")) {
      baseName = "員工檔範例";
    }
    // documentsDir is concatenated directly, so it must already end with a path separator.
    String fileName = AppContext.directories.documentsDir + baseName + ".xls";
    boolean b;
    String workingDirectory;
    // an existing file that cannot be deleted is skipped by numbering the new name
    for (int j = 0; j <= 99 && ((new File(fileName)).getAbsoluteFile().exists()); j++) {
      if (!(new File(fileName)).delete()) {
        fileName =
            (AppContext.directories.documentsDir + baseName + "(" + String.valueOf(j) + ").xls");
        continue;
      }
      break;
    }
    // Blocks until the progress dialog is disposed.
    b = runWithProgress(shell, fileName, conn, dbName, queries, table);

    if (b) {
      workingDirectory = (fileName);
      try {
        // Any OS name without 'linux' opens the file through cmd /c with the path in double
        // quotes; on Linux gnumeric is started with the path unquoted, so that branch depends on
        // the path containing no spaces.
        if (!DataUtil.getOsName().contains("linux")) {
          Runtime rt = Runtime.getRuntime();
          rt.exec("cmd /c \"" + workingDirectory + '"');
        } else {
          Runtime rt = Runtime.getRuntime();
          rt.exec("gnumeric " + workingDirectory);
        }
      } catch (Exception e) {
        // Launch failures are only logged, with the class name from DbUtil and the current method
        // name taken from the stack trace.
        System.err.println(
            DbUtil.getClassName()
                + "."
                + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "  : "
                + e);
      }
    }
  }

  /**
   * Runs the export in a worker thread while this thread keeps the SWT event loop going for a
   * small progress dialog, then returns the done flag.
   */
  private static boolean runWithProgress(
      final Shell shell,
      final String fileName,
      final Connection conn,
      final String dbName,
      final Vector queries,
      final Table table) {
    done = false;
    // The parent shell stays disabled for the whole run and is re-enabled after the event loop,
    // also when an Exception ends the block early, since that exception is swallowed.
    shell.setEnabled(false);
    try {
      Display display = Display.getDefault();
      final Shell shell1 = new Shell(shell, SWT.BORDER);
      final ProgressBar progressBar;
      int w, h;
      Monitor[] primary = display.getMonitors();
      shell1.setSize(500, 60);
      w = 500;
      h = 60;
      // Centers the 500×60 dialog on the first monitor; Math.max clamps the offset to 0, so on a
      // monitor narrower than 500 pixels the dialog starts at its left edge. Example: a 1920×1080
      // monitor at origin gives x = (1920 − 500) / 2 = 710 and y = (1080 − 60) / 2 = 510.
      shell1.setBounds(
          primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width - w) / 2),
          primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height - h) / 2),
          w,
          h);
      shell1.setBackground(new Color(display, new RGB(64, 128, 128)));
      shell1.addPaintListener(new BorderPainter(shell1, display));
      progressBar = new ProgressBar(shell1, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      // A 6-pixel margin on each side gives 500 − 12 = 488 by 60 − 12 = 48.
      progressBar.setBounds(6, 6, 488, 48);

      progressBar.addPaintListener(new ProgressPaintListener2(fileName, progressBar, display));

      // The worker gets the dialog, the progress bar, the connection, the query metadata and the
      // output file name. This method never disposes shell1 itself, so the loop below ends only
      // when other code does.
      new ImportThread(
              display,
              progressBar,
              shell1,
              conn,
              dbName,
              queries,
              table,
              fileName)
          .start();

      shell1.setActive();

      shell1.open();
      // Standard SWT loop: pending events are dispatched while the worker runs, and the UI thread
      // sleeps when none are waiting.
      while (!shell1.isDisposed()) {
        {
          if (!display.readAndDispatch()) {
            display.sleep();
          }
        }
      }
    } catch (Exception ex) {
    }
    shell.setEnabled(true);
    return done;
  }

  /**
   * Returns a Vector of String[] rows: first the slot-2 labels of queries, then one encoded row
   * per database record, then a row of type labels. With a table, only records whose key columns
   * match one of the table's first five items are read; with a null table the whole table is read.
   */
  public static Vector buildQueryRows(
      final Connection conn,
      final String dbName,
      final Vector queries,
      final Table table,
      final ProgressBar progressBar) {
    final Vector keyColumns = new Vector();
    int colCount = 0;
    // Each keyColumns entry is {column name, type, decimals, query index, table column index}. The
    // table index runs ahead of the query index by one for every earlier query whose slot 13 is
    // non-empty. For example, if query 0 has slot 13 set, then query 1 reads table column 2.
    for (int k = 0; k < queries.size(); k++) {
      // Slot 7 marks a key column; only those become keyColumns entries, while every query
      // advances colCount.
      if (((String[]) queries.get(k))[7].length() > 0) {
        keyColumns.addElement(
            new String[] {
              ((String[]) queries.get(k))[1],
              ((String[]) queries.get(k))[3],
              ((String[]) queries.get(k))[5],
              String.valueOf(k),
              String.valueOf(colCount)
            });
      }
      colCount++;
      if (((String[]) queries.get(k))[13].length() > 0) {
        colCount++;
      }
    }
    String where = "";
    final Vector whereValues = new Vector();
    // The WHERE clause ORs one parenthesised group per table item, each ANDing every key column,
    // and whereValues collects the item texts in the same item-then-key order as the placeholders.
    // Example: keys a and b with two items give ' where ((a=? and b=? ) or (a=? and b=? ) )' and
    // four bound values.
    if (table != null) {
      String cond = " where (";
      for (int m = 0; m < table.getItemCount(); m++) {
        // Items past the fifth are still iterated but add no condition.
        if (m < 5) { // 前五筆
          String cond2 = "(";
          for (int n = 0; n < keyColumns.size(); n++) {
            final int q = Integer.valueOf(((String[]) keyColumns.get(n))[4]);
            cond2 =
                cond2
                    + ((String[]) keyColumns.get(n))[0]
                    + "=? and ";
            // The text is read from table column q, the entry's table index, not its query index.
            whereValues.addElement(table.getItems()[m].getText(q));
          }
          // Cutting four characters removes the trailing 'and ' left by the last key.
          cond2 = cond2.substring(0, cond2.length() - 4) + ")";
          cond = cond + cond2 + " or ";
        }
      }
      where = cond.substring(0, cond.length() - 3) + ")";
    }
    final Vector data = new Vector();
    final String[] atom = new String[queries.size()];
    for (int n = 0; n < queries.size(); n++) {
      atom[n] = ((String[]) queries.get(n))[2];
    }
    // The label row holds the raw slot-2 strings without a type prefix, so writeXls handles it
    // through its untyped branch.
    data.addElement(atom);
    PreparedStatement m_stmt = null;
    try {
      // The count uses the same filter and values as the main query, so the progress percentage
      // reaches 100 on the last record.
      m_stmt = conn.prepareStatement("SELECT count(*) FROM " + dbName + where);
      for (int i = 0; i < whereValues.size(); i++) {
        m_stmt.setString(i + 1, (String) whereValues.get(i));
      }
      int rowCount = 0;
      ResultSet rs;
      rs = m_stmt.executeQuery();
      if (rs.next()) rowCount = rs.getInt(1); //  總筆數
      rs.close();
      String order = " order by ";

      // Records are ordered by each key column qualified with the table name, in query order.
      for (int k = 0; k < keyColumns.size(); k++) {
        final String keyName = ((String[]) keyColumns.get(k))[0];
        order = order + dbName + "." + keyName + ",";
      }
      if (order.endsWith(",")) {
        order = order.substring(0, order.length() - 1);
      }
      m_stmt.close();
      m_stmt = conn.prepareStatement("SELECT *  FROM " + dbName + where + order);
      for (int i = 0; i < whereValues.size(); i++) {
        m_stmt.setString(i + 1, (String) whereValues.get(i));
      }
      rs = m_stmt.executeQuery();
      int rowC = 0;

      while (rs.next()) {
        if (rowCount > 0) {
          rowC++;
          // Progress is an integer percentage: the 3rd of 200 records sets 3 × 100 / 200 = 1. With
          // a count of 0 the bar is left alone, which avoids dividing by zero.
          progressBar.setSelection(rowC * 100 / rowCount);
        }
        final String[] k = new String[queries.size()];
        // Result columns are read by position n + 1, so SELECT * must return the table's columns
        // in the same order as queries.
        for (int n = 0; n < queries.size(); n++) {
          final String p = ((String[]) queries.get(n))[3];
          int decimal = 0;
          String str = ((String[]) queries.get(n))[5];
          // An empty slot 5 means 0 decimals.
          if (str.length() > 0) {
            decimal = Integer.valueOf(str).intValue();
          }
          // Each value is tagged for writeXls as 'typed@@@<decimals>@@@<DataUtil.formatDecimal
          // result>', 'typei@@@<int>' or 'types@@@<text>'. The float/num test comes first, so a
          // type containing 'num' is written as a decimal even if it also contains 'int'. A null
          // string becomes 'types@@@'.
          if (p.contains("float") || p.contains("num")) {
            k[n] = "typed@@@" + decimal + "@@@" + DataUtil.formatDecimal(rs.getDouble(n + 1), decimal);
          } else if (p.contains("int")) {
            k[n] = "typei@@@" + rs.getInt(n + 1);
          } else {
            String strVal = rs.getString(n + 1);
            k[n] = "types@@@" + (strVal == null ? "" : strVal);
          }
        }
        data.addElement(k);
      }
      rs.close();
      // last row: column type labels
      final String[] atoms = new String[queries.size()];
      // The labels use the same substring tests in the same order as the value encoding, so each
      // label matches how its column was written.
      for (int n = 0; n < queries.size(); n++) {
        final String n1 = ((String[]) queries.get(n))[3];
        String type = "(文字)";
        if (n1.contains("num") || n1.contains("float")) {
          type = "(數值)";
        } else if (n1.contains("int")) {
          type = "(整數)";
        }
        atoms[n] = type;
      }
      data.addElement(atoms);
      return data;
    } catch (Exception ex) {
      System.err.println(
          DbUtil.getClassName()
              + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName()
              + " : "
              + ex);
    } finally {
      try {
        // Closing here also covers a prepare that failed before m_stmt was set; the resulting
        // exception is ignored.
        m_stmt.close();
      } catch (Exception e) {
      }
    }
    return data;
  }

  /**
   * Writes every row of v to one sheet of a new .xls workbook at fileName, decoding the type tags
   * from buildQueryRows. Returns true only when the workbook was written and the stream closed.
   */
  public static boolean writeXls(String fileName, Vector v, final ProgressBar progressBar) {
    boolean b = false;
    try {
      FileOutputStream fileOut = new FileOutputStream(fileName);
      HSSFWorkbook wb = new HSSFWorkbook();
      HSSFSheet sheet = wb.createSheet("WorkSheet");
      Font headerFont = wb.createFont();
      headerFont.setFontHeightInPoints((short) 13);
      headerFont.setFontName("新細明體");
      headerFont.setItalic(false);
      headerFont.setStrikeout(false);
      Font bodyFont = wb.createFont();
      bodyFont.setFontHeightInPoints((short) 11);
      bodyFont.setFontName("新細明體");
      // cellStyle (centered, 13-point) is for text in row 0, cellStyle2 (left-aligned) for other
      // text and cellStyle3 (right-aligned) for every numeric cell.
      HSSFCellStyle cellStyle = wb.createCellStyle();
      cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
      cellStyle.setFont(headerFont);
      HSSFCellStyle cellStyle2 = wb.createCellStyle();
      cellStyle2.setAlignment(CellStyle.ALIGN_LEFT);
      cellStyle2.setFont(bodyFont);

      HSSFCellStyle cellStyle3 = wb.createCellStyle();
      cellStyle3.setAlignment(CellStyle.ALIGN_RIGHT);
      cellStyle3.setFont(bodyFont);

      for (int k = 0; k < v.size(); k++) {
        // Writing takes the bar from 80 to at most 99: row 50 of 100 sets 80 + 50 × 19 / 100 = 89.
        if (progressBar != null) progressBar.setSelection(80 + (k * 19 / v.size()));
        String[] a = (String[]) v.get(k);
        // The row index is passed as an int, so every row up to the sheet limit is kept.
        HSSFRow row = sheet.createRow(k);
        for (int n = 0; n < a.length; n++) {
          HSSFCell cell = row.createCell((short) n);
          String[] s = null;
          if (a[n].startsWith("typed@@@")) {
            // split drops trailing empty strings, so a tag with nothing after the last separator
            // yields fewer parts, and continue leaves that cell blank and unstyled. Example:
            // 'typed@@@2@@@' splits into two parts, not three.
            s = a[n].split("@@@");
            if (s.length == 3) // 0 : flag 1 : decimal 2 : value
            {
              int decimal = Integer.valueOf(s[1]);
              // Decimals are capped at 6: 'typed@@@8@@@1.123456789' is passed to DataUtil.roundTo
              // with 6.
              if (decimal > 6) {
                decimal = 6;
              }
              Double r = DataUtil.roundTo(Double.valueOf(s[2]), decimal);
              cell.setCellValue(r);
              cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            } else {
              continue;
            }
            cell.setCellStyle(cellStyle3);
          } else if (a[n].startsWith("typei@@@")) {
            s = a[n].split("@@@");
            if (s.length == 2) {
              // Integers go in as Long values and are stored as numeric cells.
              cell.setCellValue(Long.valueOf(s[1]));
              cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            } else {
              continue;
            }
            cell.setCellStyle(cellStyle3);
          } else if (a[n].startsWith("types@@@")) {
            s = a[n].split("@@@");
            // An empty string was encoded as 'types@@@', which splits into one part, so that cell
            // stays blank and unstyled.
            if (s.length == 2) {
              // Only row 0 gets the centered header style.
              if (k == 0) {
                cell.setCellStyle(cellStyle);
              } else {
                cell.setCellStyle(cellStyle2);
              }
              cell.setCellValue(s[1]);
              cell.setCellType(Cell.CELL_TYPE_STRING);
            }
          } else {
            // Untyped strings come from the label and type-label rows. Those that
            // DataUtil.isNumeric accepts become numbers, a '.' choosing Double over Long; the rest
            // are text.
            if (DataUtil.isNumeric(a[n])) { // use number type
              if (a[n].contains(".")) {
                cell.setCellValue(Double.valueOf(a[n]));
              } else {
                cell.setCellValue(Long.valueOf(a[n]));
              }
              cell.setCellType(Cell.CELL_TYPE_NUMERIC);
              cell.setCellStyle(cellStyle3);
            } else {
              cell.setCellValue(a[n]);
              cell.setCellType(Cell.CELL_TYPE_STRING);
              if (k == 0) {
                cell.setCellStyle(cellStyle);
              } else {
                cell.setCellStyle(cellStyle2);
              }
            }
          }
        }
      }
      // The workbook is built in memory and written only here; the output file was already opened,
      // and so created, before any cell was built.
      wb.write(fileOut);
      fileOut.flush();
      fileOut.close();
      // Success returns true directly; after a logged IOException the method returns b, which is
      // still false.
      return true;
    } catch (IOException e) {
      System.err.println(
          DbUtil.getClassName()
              + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName()
              + "  : "
              + e);
    }
    return b;
  }

  /**
   * Imports rows from a chosen .xls or .xlsx file into dbName. Row 0 is treated as a header; each
   * later row is looked up by its key columns and added to an insert batch when absent or, only
   * when the user chose overwriting, to an update batch. Both batches run at the end in one
   * transaction and a message box reports the counts.
   */
  public static void importXls(
      final Shell shell,
      final Connection conn,
      final String dbName,
      final Vector queries) {
    Vector listData = new Vector();
    FileDialog fileDialog;
    fileDialog = new FileDialog(shell, SWT.NONE);
    fileDialog.setText("匯入檔案(xls或 xlsx)");
    fileDialog.setFilterPath((AppContext.directories.documentsDir));
    fileDialog.setFilterExtensions(new String[] {"*.xls", "*.xlsx"});
    String sFile = fileDialog.open();
    if (sFile != null) {
      // The first answer only sets overwrite. Both branches then ask for the same confirmation,
      // which shows the chosen setting, and a NO there cancels the import.
      MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      box.setMessage("匯入檔名 : " + sFile + "\n\n注意 : 重複編號資料是否要覆蓋 ?\n");
      boolean overwrite = false;
      if (box.open() == SWT.YES) {
        overwrite = true;
        box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        box.setMessage(
            "匯入檔名 : "
                + sFile
                + "\n\n重複編號資料覆蓋與否 : "
                + (overwrite ? "是" : "否")
                + "\n\n確認執行嗎 ?\n");
        if (box.open() == SWT.YES) {

        } else {
          return;
        }
      } else {
        box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        box.setMessage(
            "匯入檔名 : "
                + sFile
                + "\n\n重複編號資料覆蓋與否 : "
                + (overwrite ? "是" : "否")
                + "\n\n確認執行嗎 ?\n");
        if (box.open() == SWT.YES) {

        } else {
          return;
        }
      }
      // The extension test is case-insensitive. readXls and readXlsx drop any row whose first cell
      // repeats an earlier one.
      if (sFile.toLowerCase().endsWith(".xls")) {
        listData = readXls(sFile);
      } else if (sFile.toLowerCase().endsWith(".xlsx")) {
        listData = readXlsx(sFile);
      }
      // An empty result, including a file that could not be read, ends here with a zero-count
      // message.
      if (listData.size() == 0) {
        box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setMessage("匯入檔名 : " + sFile + "\n\n匯入資料筆數  : 0\n");
        box.open();
        return;
      }

      // key columns used to build the where clause
      final Vector keyColumns = new Vector();
      int colCount = 0;
      // Built as in buildQueryRows, but here slot 3 of each entry, the query index, locates the
      // value in a file row, because file rows are laid out in query order.
      for (int k = 0; k < queries.size(); k++) {
        if (((String[]) queries.get(k))[7].length() > 0) {
          keyColumns.addElement(
              new String[] {
                ((String[]) queries.get(k))[1],
                ((String[]) queries.get(k))[3],
                ((String[]) queries.get(k))[5],
                String.valueOf(k),
                String.valueOf(colCount)
              });
        }
        colCount++;
        if (((String[]) queries.get(k))[13].length() > 0) {
          colCount++;
        }
      }
      // With no key column rows cannot be matched, so the import stops without a message.
      if (keyColumns.size() == 0) {
        return;
      }

      int countIn = 0;
      int countOut = 0;

      try {
        // Parameters are bound by query position: insert values at 1 to queries.size(), update
        // values at the same positions and the WHERE key values after them, so the generated SQL
        // must follow the column order of queries.
        String sql = DbUtil.buildInsertSql(conn, dbName);
        String sql2 = DbUtil.buildUpdateSqlPlain(conn, dbName);

        PreparedStatement pstat1 = conn.prepareStatement(sql);
        PreparedStatement pstat2 = conn.prepareStatement(sql2);
        // Starts at 1 to skip the header row. A row shorter than queries or with an empty first
        // cell is skipped without being counted.
        for (int k = 1; k < listData.size(); k++) {
          String[] s = (String[]) listData.get(k);

          if (s.length >= queries.size() && s[0].length() != 0) {
            // For d_prd_1… tables, slots 9 to 11 of the file row are replaced with the stock_ini,
            // stock_modi and stock_real stored for the same id, or 0 for a new id, so whatever the
            // file holds in those three cells is ignored.
            if (dbName.startsWith("d_prd_1")) // 商品檔
            {
              if (s[0].length() == 0 || s[1].length() == 0) {
                continue;
              }
              String id = s[0];
              //先檢查已經有資料否 , 如果有save previous info
              int stock_ini = 0, stock_modi = 0, stock_real = 0;
              PreparedStatement idQuery =
                  conn.prepareStatement("SELECT * FROM " + dbName + " where id=?");
              idQuery.setString(1, id);
              ResultSet rs = idQuery.executeQuery();
              if (rs.next()) {
                stock_ini = rs.getInt("stock_ini");
                stock_modi = rs.getInt("stock_modi");
                stock_real = rs.getInt("stock_real");
                s[9] = stock_ini + "";
                s[10] = stock_modi + "";
                s[11] = stock_real + "";
              } else {
                stock_ini = 0;
                stock_modi = 0;
                stock_real = 0;
                s[9] = stock_ini + "";
                s[10] = stock_modi + "";
                s[11] = stock_real + "";
              }
              rs.close();
              idQuery.close();
            }

            // look up an existing row by its key columns
            String str = " where ";
            Vector keyValues = new Vector();
            // Builds ' where k1=? and k2=?' from the key columns; float, num and int keys are
            // bound as Double, others as String. Example: keys id (text) and seq (int) with values
            // 'A1' and '3' bind 'A1' and 3.0. A non-numeric value in a numeric key throws, which
            // ends the whole import in the catch below with both counts reset.
            for (int n = 0; n < keyColumns.size(); n++) {
              final String keyName = ((String[]) keyColumns.get(n))[0];
              final String keyType = ((String[]) keyColumns.get(n))[1];
              final int index =
                  Integer.valueOf(((String[]) keyColumns.get(n))[3]); // data key's array index
              if (keyType.contains("float")) {
                str = str + keyName + "=? and ";
                keyValues.addElement(Double.valueOf(s[index]));
              } else if (keyType.contains("num")) {
                str = str + keyName + "=? and ";
                keyValues.addElement(Double.valueOf(s[index]));
              } else if (keyType.contains("int")) {
                str = str + keyName + "=? and ";
                keyValues.addElement(Double.valueOf(s[index]));
              } else {
                str = str + keyName + "=? and ";
                keyValues.addElement(s[index]);
              }
            }
            // Drops the trailing 'and ' left by the last key.
            if (str.endsWith("and ")) {
              str = str.substring(0, str.length() - 4);
            }

            PreparedStatement checkStmt = conn.prepareStatement("SELECT * FROM " + dbName + " " + str);
            for (int n = 0; n < keyValues.size(); n++) {
              checkStmt.setObject(n + 1, keyValues.get(n));
            }
            ResultSet check;
            check = checkStmt.executeQuery();
            // Existence is checked against the database as it was before this import, since the
            // batches run only after the loop.
            boolean bExist = true;
            if (!check.next()) {
              /* perform insert */
              bExist = false;
            } else {
              /* perform update */
              bExist = true;
            }
            check.close();
            checkStmt.close();
            if (!bExist) // insert
            {
              boolean pass = true;
              // Each column is validated and bound in turn. The first failing column logs an
              // 'error' line and stops the loop, and the row is then left out of the batch and the
              // counts.
              for (int n = 0; n < queries.size(); n++) {
                String colName = ((String[]) queries.get(n))[1];
                String type = ((String[]) queries.get(n))[3];
                int len = Integer.valueOf(((String[]) queries.get(n))[4]);
                String decStr = ((String[]) queries.get(n))[5];
                int dec = decStr.length() > 0 ? Integer.valueOf(decStr) : 0;
                // decimal control for products
                if (dbName.startsWith("d_prd_1") && colName.equals("cost")) {
                  dec = 2;
                } else if (dbName.startsWith("d_prd_1") && colName.equals("price")) {
                  dec = 1;
                }

                if (((String[]) queries.get(n))[7].length() > 0) { // key column must have a value
                  if (s[n].length() == 0) {
                    pass = false;
                    System.err.println("error 1 : " + s[n]);
                    break;
                  }
                }
                if (type.contains("float")) {
                  // An empty numeric cell counts as 0.
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  // Minus signs are removed only for the check; the original text with its sign is
                  // parsed. Example: '-12.5' is checked as '12.5' and bound from -12.5.
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    // With 0 decimals the DataUtil.roundTo result is cast to int, dropping any
                    // fraction it keeps, before being bound as a double.
                    if (dec == 0) {
                      pstat1.setDouble(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    } else {
                      pstat1.setDouble(n + 1, DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    }
                  } else {
                    pass = false;
                    System.err.println("error 2 : " + s[n]);
                    break;
                  }
                } else if (type.contains("num")) {
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    if (dec == 0) {
                      pstat1.setDouble(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    } else {
                      pstat1.setDouble(n + 1, DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    }
                  } else {
                    pass = false;
                    System.err.println("error 3 : " + s[n]);
                    break;
                  }
                } else if (type.contains("int")) {
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    pstat1.setInt(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), 0));
                  } else {
                    pass = false;
                    System.err.println("error 4 : " + s[n]);
                    break;
                  }
                } else {
                  // Text longer than slot 4 is rejected: with a length of 10, an 11-character
                  // value fails with 'error 5'.
                  if (s[n].length() <= len) {
                    pstat1.setString(n + 1, s[n]);
                  } else {
                    pass = false;
                    System.err.println("error 5 : " + s[n]);
                    break;
                  }
                }
              }
              if (pass) {
                pstat1.addBatch();
                countIn += 1;
              }
            } else // update
            {
              // need overwrite
              if (!overwrite) {
                // Rows that already exist are skipped silently and not counted unless the user
                // chose overwriting.
                continue;
              }
              boolean pass = true;
              // update all columns
              for (int n = 0; n < queries.size(); n++) {
                // Same checks and bindings as the insert branch, but on pstat2, so every column,
                // the keys included, is rewritten in the SET part.
                String colName = ((String[]) queries.get(n))[1];
                String type = ((String[]) queries.get(n))[3];
                int len = Integer.valueOf(((String[]) queries.get(n))[4]);
                String decStr = ((String[]) queries.get(n))[5];
                int dec = decStr.length() > 0 ? Integer.valueOf(decStr) : 0;
                // decimal control for products
                if (dbName.startsWith("d_prd_1") && colName.equals("cost")) {
                  dec = 2;
                } else if (dbName.startsWith("d_prd_1") && colName.equals("price")) {
                  dec = 1;
                }

                if (((String[]) queries.get(n))[7].length() > 0) { // key column must have a value
                  if (s[n].length() == 0) {
                    pass = false;
                    System.err.println("error 1 : " + s[n]);
                    break;
                  }
                }
                if (type.contains("float")) {
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    if (dec == 0) {
                      pstat2.setDouble(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    } else {
                      pstat2.setDouble(n + 1, DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    }
                  } else {
                    pass = false;
                    System.err.println("error 2 : " + s[n]);
                    break;
                  }
                } else if (type.contains("num")) {
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    if (dec == 0) {
                      pstat2.setDouble(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    } else {
                      pstat2.setDouble(n + 1, DataUtil.roundTo(Double.valueOf(s[n]), dec));
                    }
                  } else {
                    pass = false;
                    System.err.println("error 3 : " + s[n]);
                    break;
                  }
                } else if (type.contains("int")) {
                  if (s[n].length() == 0) {
                    s[n] = "0";
                  }
                  if (DataUtil.isNumeric(s[n].replace("-", ""))) {
                    pstat2.setInt(n + 1, (int) DataUtil.roundTo(Double.valueOf(s[n]), 0));
                  } else {
                    pass = false;
                    System.err.println("error 4 : " + s[n]);
                    break;
                  }
                } else {
                  if (s[n].length() <= len) {
                    pstat2.setString(n + 1, s[n]);
                  } else {
                    pass = false;
                    System.err.println("error 5 : " + s[n]);
                    break;
                  }
                }
              }
              if (pass) {
                // Key values fill the WHERE placeholders after the SET values: with 5 columns and
                // 2 keys they go to positions 6 and 7. Empty numeric keys become 0.
                for (int n = 0; n < keyColumns.size(); n++) {
                  final String keyType = ((String[]) keyColumns.get(n))[1];
                  final int decimal = ((String[]) keyColumns.get(n))[2].length() > 0 ? Integer.valueOf(((String[]) keyColumns.get(n))[2]) : 0;
                  final int index =
                      Integer.valueOf(((String[]) keyColumns.get(n))[3]); // data key's array index
                  String keyValue = "";
                  // Int keys are bound through Math.round of the parsed value, so '7.6' binds 8.
                  // Num keys, and float keys with decimals, go through DataUtil.roundTo with the
                  // entry's slot 2, which holds the query's slot 5.
                  if (keyType.contains("int")) {
                    if (s[index].length() == 0) {
                      keyValue = "0";
                    } else {
                      keyValue = s[index];
                    }
                    pstat2.setInt(
                        queries.size()
                            + n
                            + 1,
                        (int) Math.round((Double.valueOf(keyValue))));
                  } else if (keyType.contains("num")) {
                    if (s[index].length() == 0) {
                      keyValue = "0";
                    } else {
                      keyValue = s[index];
                    }
                    pstat2.setDouble(
                        queries.size()
                            + n
                            + 1,
                        DataUtil.roundTo(Double.valueOf(keyValue), decimal));
                  } else if (keyType.contains("float")) {
                    if (s[index].length() == 0) {
                      keyValue = "0";
                    } else {
                      keyValue = s[index];
                    }
                    // A float key with 0 decimals is bound as an int.
                    if (decimal == 0) {
                      pstat2.setInt(
                          queries.size()
                              + n
                              + 1,
                          (int) DataUtil.roundTo(Double.valueOf(keyValue), decimal));
                    } else {
                      pstat2.setDouble(
                          queries.size()
                              + n
                              + 1,
                          DataUtil.roundTo(Double.valueOf(keyValue), decimal));
                    }

                  } else {
                    pstat2.setString(queries.size() + n + 1, s[index]);
                  }
                }
                pstat2.addBatch();
                countOut += 1;
              }
            }
          }
        }
        // Inserts run before updates. Switching auto-commit back on during the transaction commits
        // both batches together, as JDBC specifies.
        conn.setAutoCommit(false);
        pstat1.executeBatch();
        pstat2.executeBatch();
        conn.setAutoCommit(true);
        pstat1.close();
        pstat2.close();
      } catch (Exception ex) {
        System.err.println(
            DbUtil.getClassName()
                + "."
                + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "  : "
                + ex);
        // Any failure during lookup, binding or the batches is logged, DbUtil.rollback is called
        // and both counts are reported as 0.
        DbUtil.rollback(conn);
        countOut = 0;
        countIn = 0;
      }

      // countOut is the number of overwritten rows; rows skipped for lack of overwrite are in
      // neither count.
      box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
      box.setMessage(
          "匯入檔名 : "
              + sFile
              + "\n\n匯入資料筆數 新增 = "
              + countIn
              + "筆 "
              + "覆蓋 = "
              + countOut
              + "筆\n");
      box.open();
    }
  }

  /**
   * Updates cost, price and add_date for ids already in dbName and inserts the others with class
   * '103', from rows returned by readXlsxPriceRows. All rows go into two batches that run together
   * at the end.
   */
  public static void importXlsxPrices(
      final Shell shell,
      final Connection conn,
      final String dbName) {
    Vector listData = new Vector();
    FileDialog fileDialog;
    fileDialog = new FileDialog(shell, SWT.NONE);
    fileDialog.setText("匯入檔案xlsx)");
    fileDialog.setFilterPath((AppContext.directories.documentsDir));
    fileDialog.setFilterExtensions(new String[] {"*.xlsx"});
    String sFile = fileDialog.open();
    if (sFile != null) {
      MessageBox box;
      box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
      box.setMessage("匯入檔名 : " + sFile + "\n\n既有的商品編號資料才會更新售價及成本\n\n(注意 : 既有的商品建檔日期會改成今日)\n\n確認執行嗎 ?\n");
      if (box.open() == SWT.YES) {

      } else {
        return;
      }
      // The dialog only offers .xlsx, but a path with another extension leaves listData empty and
      // ends at the zero-count message.
      if (sFile.toLowerCase().endsWith(".xlsx")) {
        listData = readXlsxPriceRows(sFile);
      }
      if (listData.size() == 0) {
        box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setMessage("匯入檔名 : " + sFile + "\n\n匯入資料筆數  : 0\n");
        box.open();
        return;
      }
      PreparedStatement m_stmt = null;
      PreparedStatement pstat2 = null;
      PreparedStatement pstatInsert = null;
      try {
        m_stmt = conn.prepareStatement("SELECT * FROM " + dbName + " where id=?");
        int countIn = 0;
        int countUp = 0;

        String sql2 = "update "+ dbName + " set cost=?,price=?,add_date=? where id=?";

        String sqlInsert = "insert into "+ dbName + " (id,name,class,barcode,cost,price,add_date) values (?,?,?,?,?,?,?)";// 編號 名稱 類別 條碼 成本 售價	建檔時間

        pstat2 = conn.prepareStatement(sql2);
        pstatInsert = conn.prepareStatement(sqlInsert);
        // Starts at 0: readXlsxPriceRows has already left out rows that fail its column checks,
        // and its rows are laid out as id, barcode, name, cost, price.
        for (int k = 0; k < listData.size(); k++) {
          String[] s = (String[]) listData.get(k);

          String id =  s[0];
          String barcode =  s[1];
          String name = s[2];
          // Cost goes through DataUtil.roundTo with 2 decimals and price with 1, the same counts
          // importXls forces for cost and price in d_prd_1… tables.
          double cost = DataUtil.roundTo(Double.valueOf(s[3]), 2);
          double price = DataUtil.roundTo(Double.valueOf(s[4]), 1);

          boolean exist;
          // One prepared lookup is reused for every row and sees the database as it was before the
          // batches. Rows are not de-duplicated, so a repeated id is batched once per occurrence.
          m_stmt.setString(1, id);
          ResultSet rs = m_stmt.executeQuery();
          if (rs.next()) {
            exist = true;
          } else {
            exist = false;
          }
          rs.close();
          if (exist) {
            pstat2.setDouble(1, cost);
            pstat2.setDouble(2, price);
            pstat2.setString(3, DataUtil.getDate());
            pstat2.setString(4, id);
            pstat2.addBatch();
            countUp++;
          } else {
            // insert data
            pstatInsert.setString(1,id);
            pstatInsert.setString(2,name);
            pstatInsert.setString(3,"103");  // 商品類別 103
            pstatInsert.setString(4,barcode);
            pstatInsert.setDouble(5,cost);
            pstatInsert.setDouble(6,price);
            pstatInsert.setString(7,DataUtil.getDate());
            pstatInsert.addBatch();
            countIn++;
          }
        }
        // Inserts run before updates, and restoring auto-commit commits both batches together.
        conn.setAutoCommit(false);
        pstatInsert.executeBatch();
        pstat2.executeBatch();
        conn.setAutoCommit(true);
        pstatInsert.close();
        pstat2.close();

        box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
        box.setMessage("匯入檔名 : " + sFile + "\n\n共 "+listData.size() + " 筆"+"\n\n新增 : "+ countIn+" 筆" +"\n\n更新 : "+ countUp+" 筆"+"\n\n執行完成");
        box.open();


      } catch (Exception ex) {
        System.err.println(
            DbUtil.getClassName()
                + "."
                + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "  : "
                + ex);
        // On failure the error goes to stderr and to a message box, and DbUtil.rollback is called.
        DbUtil.rollback(conn);
        box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setMessage("匯入檔名 : " + sFile + "\n\n" + ex);
        box.open();
      } finally {
        // Each close is wrapped on its own so a null or failing statement does not stop the others
        // from closing.
        try {
          m_stmt.close();
        } catch (Exception e) {
        }
        try {
          pstat2.close();
        } catch (Exception e) {
        }
        try {
          pstatInsert.close();
        } catch (Exception e) {
        }
      }

    }
  }

  /**
   * Reads the first sheet only. Every row uses the cell count of the first non-null row, so later
   * cells beyond that count are dropped. Numbers keep up to 2 decimals, dates come out as
   * yyyy/MM/dd, and formulas come back as their cached results.
   */
  private static Vector readXls(String xlsPathName) {
    int totalCells = 0;
    Vector ret = new Vector();
    try {
      FileInputStream fileIn = new FileInputStream(xlsPathName);
      HSSFWorkbook wb = new HSSFWorkbook(fileIn);
      HSSFSheet sheet = null;
      for (int k = 0; k < wb.getNumberOfSheets(); k++) {
        if (k > 0) {
          break;
        }
        sheet = wb.getSheetAt(k);
        // Rows are read from 0 up to the last row number. Missing rows in between are skipped.
        int rows = sheet.getLastRowNum() + 1;
        for (int r = 0; r < rows; r++) {
          HSSFRow row = sheet.getRow(r);
          if (row != null) {
            if (totalCells == 0) {
              totalCells = row.getLastCellNum();
            }
            if (totalCells <= 0) {
              continue;
            }
            // Short rows are padded with empty strings: with a width of 5 taken from the first
            // row, a row with 3 cells yields 3 values and 2 empty strings.
            String[] sRec = new String[totalCells];
            for (int kk = 0; kk < sRec.length; kk++) {
              sRec[kk] = "";
            }
            for (int i = 0; i < totalCells; i++) {
              HSSFCell cell = row.getCell(i);
              sRec[i] = "";
              if (cell != null) {
                String value = "";
                // Numeric cells with a date format become yyyy/MM/dd text and other numbers go
                // through formatNumber with 2 decimals. Boolean, blank and error cells, and
                // formulas with other cached result types, give an empty string.
                switch (cell.getCellType()) {
                    case HSSFCell.CELL_TYPE_NUMERIC:
                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                          SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                          value = sd.format(cell.getDateCellValue()) + "";
                        }else   {
                                value = formatNumber(cell.getNumericCellValue(), 2) + "";// 匯入EXCEL 的預設小數點長度為2
                        }
                        break;
                    case HSSFCell.CELL_TYPE_STRING:
                        value = cell.getStringCellValue();
                        break;
                    case HSSFCell.CELL_TYPE_FORMULA:
                        if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
                          value = formatNumber(cell.getNumericCellValue(), 2) + "";
                        } else if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
                          value = cell.getStringCellValue();
                        }
                        break;
                    default:
                        break;

                }
                sRec[i] = value;
              }
            }
            // Keeps only the first row for each first-cell value, the empty value included: rows
            // starting A, B, A yield A and B, and at most one row with an empty first cell
            // survives.
            if (isNewKey(ret, sRec[0])) {
              ret.addElement(sRec);
            }
          }
        }
      }
      // After an IOException the method logs it and returns the rows gathered so far.
      return ret;
    } catch (IOException e) {
      System.err.println(
          DbUtil.getClassName()
              + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName()
              + "  : "
              + e);
    }
    return ret;
  }

  /**
   * Reads like readXls, except that each row takes its own width from getLastCellNum, so rows in
   * the result can differ in length, and rows reporting no cells are skipped.
   */
  private static Vector readXlsx(String xlsxPathName) {
    Vector ret = new Vector();
    try {
      FileInputStream fileIn = new FileInputStream(xlsxPathName);
      XSSFWorkbook wb = new XSSFWorkbook(fileIn);
      XSSFSheet sheet = null;
      for (int k = 0; k < wb.getNumberOfSheets(); k++) {
        if (k > 0) {
          break;
        }
        sheet = wb.getSheetAt(k);
        int rows = sheet.getLastRowNum() + 1;
        for (int r = 0; r < rows; r++) {
          XSSFRow row = sheet.getRow(r);
          if (row != null) {
            int totalCells = row.getLastCellNum();
            if (totalCells <= 0) {
              continue;
            }
            String[] sRec = new String[totalCells];
            for (int i = 0; i < totalCells; i++) {
              XSSFCell cell = row.getCell(i);
              sRec[i] = "";
              if (cell != null) {
                String value = "";
                switch (cell.getCellType()) {
                    case XSSFCell.CELL_TYPE_NUMERIC:
                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                          SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                          value = sd.format(cell.getDateCellValue()) + "";
                        } else   {
                                value = formatNumber(cell.getNumericCellValue(), 2) + "";// 匯入EXCEL 的預設小數點長度為2
                        }
                        break;
                    case XSSFCell.CELL_TYPE_STRING:
                        value = cell.getStringCellValue();
                        break;
                    case XSSFCell.CELL_TYPE_FORMULA:
                        if (cell.getCachedFormulaResultType() == XSSFCell.CELL_TYPE_NUMERIC) {
                          value = formatNumber(cell.getNumericCellValue(), 2) + "";
                        } else if (cell.getCachedFormulaResultType() == XSSFCell.CELL_TYPE_STRING) {
                          value = cell.getStringCellValue();
                        }
                        break;
                    default:
                        break;

                }
                sRec[i] = value;
              }
            }
            // As in readXls, a repeated first-cell value drops the later row.
            if (isNewKey(ret, sRec[0])) {
              ret.addElement(sRec);
            }
          }
        }
      }
      return ret;
    } catch (IOException e) {
      System.err.println(
          DbUtil.getClassName()
              + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName()
              + "  : "
              + e);
    }
    return ret;
  }

  /**
   * Reads the first sheet of an .xlsx file into rows of id, barcode, name, cost and price for
   * importXlsxPrices, keeping only rows whose columns pass the checks below.
   */
  private static Vector readXlsxPriceRows(String xlsxPathName) {
    Vector ret = new Vector();
    try {
      FileInputStream fileIn = new FileInputStream(xlsxPathName);
      XSSFWorkbook wb = new XSSFWorkbook(fileIn);
      XSSFSheet sheet = null;
      for (int k = 0; k < wb.getNumberOfSheets(); k++) {
        if (k > 0) {
          break;
        }
        sheet = wb.getSheetAt(k);
        int rows = sheet.getLastRowNum() + 1;
        for (int r = 0; r < rows; r++) {
          XSSFRow row = sheet.getRow(r);
          if (row != null) {
            int totalCells = row.getLastCellNum();
            // At least 8 cells are needed because column index 7 is read.
            if (totalCells < 8) {
              continue;
            }
            String[] sRec = new String[totalCells];
            for (int i = 0; i < totalCells; i++) {
              XSSFCell cell = row.getCell(i);
              sRec[i] = "";
              if (cell != null) {
                String value = "";
                switch (cell.getCellType()) {
                    case XSSFCell.CELL_TYPE_NUMERIC:
                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                          SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                          value = sd.format(cell.getDateCellValue()) + "";
                        } else   {
                            value = formatNumber(cell.getNumericCellValue(), 2) + "";// 匯入EXCEL 的預設小數點長度為2
                    }
                        break;
                    case XSSFCell.CELL_TYPE_STRING:
                        value = cell.getStringCellValue();
                        break;
                    case XSSFCell.CELL_TYPE_FORMULA:
                        if (cell.getCachedFormulaResultType() == XSSFCell.CELL_TYPE_NUMERIC) {
                          value = formatNumber(cell.getNumericCellValue(), 2) + "";
                        } else if (cell.getCachedFormulaResultType() == XSSFCell.CELL_TYPE_STRING) {
                          value = cell.getStringCellValue();
                        }
                        break;
                    default:
                        break;

                }
                sRec[i] = value;
              }
            }
            // A row is kept when column 1 is non-empty, column 6 passes DataUtil.isNumeric and
            // column 7 passes DataUtil.isDigits. Columns 0 and 5 are not read, and columns 3 and 4
            // are joined with no separator: 'Green' and 'Tea' give the name 'GreenTea'. Unlike the
            // other readers, repeated ids are not removed.
            if (sRec[1].length() > 0 && DataUtil.isNumeric(sRec[6]) && DataUtil.isDigits(sRec[7])) {
              ret.addElement(new String[] {sRec[1],sRec[2],sRec[3]+sRec[4],sRec[6],sRec[7]});
              // 編號[0] 條碼[1] 名稱[2（第三欄與第四欄合併） ] 成本[3] 售價[4]
            }
          }
        }
      }
      return ret;
    } catch (IOException e) {
      System.err.println(
          DbUtil.getClassName()
              + "."
              + Thread.currentThread().getStackTrace()[1].getMethodName()
              + "  : "
              + e);
    }
    return ret;
  }

  /**
   * Linear scan over the rows already collected, comparing their first cell with equals, so
   * matching is exact and case-sensitive and total cost grows with the square of the row count.
   */
  private static boolean isNewKey(final Vector ret, final String key) {
    for (int i = 0; i < ret.size(); i++) {
      if (((String[]) ret.get(i))[0].equals(key)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The pattern has thirteen '#' integer digits, no grouping, and a fraction part from
   * DataUtil.repeatString('#', decimal). When that is '##', as both callers pass 2, trailing zeros
   * and a bare point are dropped: 3.10 gives '3.1' and 2.0 gives '2'. DecimalFormat rounds
   * half-even by default, so 0.125 gives '0.12'.
   */
  private static String formatNumber(Double value, int decimal) {
    StringBuilder pattern = new StringBuilder("#############");
    pattern.append("." + DataUtil.repeatString("#", decimal));
    DecimalFormat formatter = new DecimalFormat(pattern.toString());
    return formatter.format(value);
  }
}
