/*
 * Exports the checked rows of an SWT table to an .xls workbook by joining a header table with a
 * detail table. exportTable checks that a row is checked, asks for a file name, confirms, and
 * removes any existing file. It then calls runExportWithProgress, which disables the parent shell,
 * opens a progress shell, starts LoadThread and pumps events until that shell is disposed.
 * queryRows builds one SQL query and returns type-tagged strings, with the caption row first.
 * writeWorkbook turns those tags into POI cells. The static export_done flag carries the outcome
 * back to the caller.
 */
package app.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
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

public final class ExcelExporter2 {
   /**
    * Reset to false before each run and read only after the progress shell closes, so it reports
    * true only if it was set during that run.
    */
   static boolean export_done;

   static {
      new Vector();
   }

   /**
    * defaultName must be non-null. A null table skips the checked-row check, so that check applies
    * only when a table is supplied.
    */
   public static void exportTable(Shell shell, Connection connection, String headerTable, String detailTable, Vector headerColumns, Vector detailColumns, Table table, String defaultName) {
      if (table != null) {
         Vector checked = new Vector();

         // Only the existence of a checked row matters, so the loop stops at the first one.
         for(int i = 0; i < table.getItemCount(); ++i) {
            if (table.getItems()[i].getChecked()) {
               checked.addElement("");
               break;
            }
         }

         if (checked.size() == 0) {
            MessageBox box;
            (box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK)).setText("");
            box.setMessage("沒有勾選資料!!");
            box.open();
            return;
         }
      }

      // Keeps only the text before the first space: "Q1 report" becomes "Q1", and a name starting
      // with a space becomes empty.
      if (defaultName.contains(" ")) {
         String[] parts;
         defaultName = (parts = defaultName.replace(" ", "@@").split("@@"))[0];
      }

      FileDialog dialog;
      (dialog = new FileDialog(shell, SWT.NONE)).setText("轉檔(xls)");
      dialog.setFilterPath(Bootstrap.settings.documentsDir);
      dialog.setFilterExtensions(new String[]{"*.xls"});
      dialog.setFileName(String.valueOf(defaultName) + ".xls");
      String selected;
      if ((selected = dialog.open()) != null) {
         // The match is case-insensitive, so "out.XLS" is kept as is, while "out" becomes
         // "out.xls".
         String fileName = selected.toLowerCase().endsWith(".xls") ? selected : String.valueOf(selected) + ".xls";
         MessageBox confirmBox;
         (confirmBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setMessage("檔名 : " + fileName + "\n\n確認執行嗎 ?\n");
         if (confirmBox.open() == SWT.YES) {
            // A false result from delete() on an existing file is treated as the file being
            // locked, and the export is abandoned.
            if ((new File(fileName)).getAbsoluteFile().exists() && (new File(fileName)).delete() == false) {
               MessageBox lockedBox;
               (lockedBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK)).setMessage("檔案 " + fileName + "\n\n被開啟中\n\n不能執行");
               lockedBox.open();
               return;
            }

            boolean exported = runExportWithProgress(shell, fileName, connection, headerTable, detailTable, headerColumns, detailColumns, table);
            if (exported) {
               MessageBox openBox;
               (openBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO)).setMessage("轉檔 " + fileName + "\n\n執行任務完成\n\n是否要開啟檔案 ?\n");
               if (openBox.open() == SWT.YES) {
                  try {
                     // The quoted path is handed to cmd /c, so the file opens with whatever
                     // program the Windows shell associates with it.
                     Runtime.getRuntime().exec(String.valueOf("cmd /c \"") + fileName + '"');
                  } catch (Exception e) {
                     // Index 1 of the current thread's stack is this method, so the log names the
                     // class from DbUtil together with the method that failed.
                     System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
                     return;
                  }
               }
            } else {
               MessageBox failedBox;
               (failedBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK)).setMessage("轉檔 " + fileName + "\n\n執行失敗\n\n可能已有檔案被鎖定");
               failedBox.open();
            }
         }
      }

   }

   /**
    * The parent shell stays disabled for the whole export and is re-enabled even when setup
    * throws, because exceptions are swallowed. The returned flag is whatever export_done holds
    * once the event loop exits.
    */
   private static boolean runExportWithProgress(Shell shell, String fileName, Connection connection, String headerTable, String detailTable, Vector headerColumns, Vector detailColumns, Table table) {
      export_done = false;
      shell.setEnabled(false);

      try {
         Display display = Display.getDefault();
         Shell progressShell = new Shell(shell, SWT.BORDER);
         Monitor[] monitors = display.getMonitors();
         progressShell.setSize(500, 60);
         // Centres the 500x60 shell on the first monitor. For example, at x=0 with width 1920 the
         // left edge is (1920-500)/2 = 710. Math.max pins the shell to the monitor origin when the
         // monitor is smaller than the shell.
         progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
         progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
         progressShell.addPaintListener(new BorderPainter(progressShell, display));
         ProgressBar bar;
         (bar = new ProgressBar(progressShell, SWT.HORIZONTAL)).setMinimum(0);
         bar.setMaximum(100);
         bar.setSelection(0);
         // The bar is inset 6 pixels on every side: 500-12 = 488 and 60-12 = 48.
         bar.setBounds(6, 6, 488, 48);
         bar.addPaintListener(new ProgressTextPainter(fileName, bar, display));
         (new LoadThread(display, bar, progressShell, connection, headerTable, detailTable, headerColumns, detailColumns, table, fileName)).start();
         progressShell.setActive();
         progressShell.open();

         // Keep the UI responsive until the progress shell is disposed
         while(!progressShell.isDisposed()) {
            if (!display.readAndDispatch()) {
               display.sleep();
            }
         }
      } catch (Exception e) {
      }

      shell.setEnabled(true);
      return export_done;
   }

   /**
    * Returns an empty vector when no column is marked as a key, and null when the query fails.
    * Otherwise it returns a caption row followed by one String[] per result row, with header
    * columns first and detail columns after, in SELECT order.
    */
   public static Vector queryRows(Connection connection, String headerTable, String detailTable, Vector headerColumns, Vector detailColumns, Table table, ProgressBar bar) {
      Vector rows = new Vector();
      Vector keys = new Vector();
      int tableColumn = 0;

      // Collect the key columns together with their column position in the table
      for(int i = 0; i < headerColumns.size(); ++i) {
         if (((String[])headerColumns.get(i))[7].length() > 0) {
            keys.addElement(new String[]{((String[])headerColumns.get(i))[1], ((String[])headerColumns.get(i))[3], ((String[])headerColumns.get(i))[5], String.valueOf(i), String.valueOf(tableColumn)});
         }

         ++tableColumn;
         if (((String[])headerColumns.get(i))[13].length() > 0) {
            ++tableColumn;
         }
      }

      if (keys.size() == 0) {
         return rows;
      }

      String[] keyNames = new String[keys.size()];

      for(int i = 0; i < keys.size(); ++i) {
         keyNames[i] = ((String[])keys.get(i))[0];
      }

      String[] headerNames = new String[headerColumns.size()];
      String[] detailNames = new String[detailColumns.size()];

      for(int i = 0; i < headerColumns.size(); ++i) {
         headerNames[i] = ((String[])headerColumns.get(i))[1];
      }

      for(int i = 0; i < detailColumns.size(); ++i) {
         detailNames[i] = ((String[])detailColumns.get(i))[1];
      }

      // Joins the detail table to the header table on key columns that have the same names in both
      // tables.
      String joinClause = DbUtil.buildJoinClauses(detailTable, keyNames, headerTable, keyNames);
      String headerList = DbUtil.buildColumnLists(headerTable, headerNames);
      String detailList = DbUtil.buildColumnLists(detailTable, detailNames);
      String columnList = String.valueOf(headerList) + "," + detailList;
      int checkedCount = 0;
      String where = " where (";

      for(int row = 0; row < table.getItemCount(); ++row) {
         if (table.getItems()[row].getChecked()) {
            String condition = "(";

            for(int k = 0; k < keys.size(); ++k) {
               int column = Integer.valueOf(((String[])keys.get(k))[4]);
               // Builds one condition per checked row, with single quotes doubled. For key no and
               // text O'K this gives d.no='O''K' and the next key is appended after "and".
               condition = condition + detailTable + "." + ((String[])keys.get(k))[0] + "='" + table.getItems()[row].getText(column).replace("'", "''") + "' and ";
            }

            // Cutting 4 characters removes "and " but keeps the space before it, which gives
            // "(d.no='1' )".
            condition = condition.substring(0, condition.length() - 4) + ")";
            where = String.valueOf(where) + condition + " or ";
            ++checkedCount;
         }
      }

      // Cutting 3 characters drops the last "or ", so two checked rows give " where ((d.no='1' )
      // or (d.no='2' ) )".
      String whereClause = where.substring(0, where.length() - 3) + ")";
      String[] captions = new String[headerColumns.size() + detailColumns.size()];

      for(int i = 0; i < headerColumns.size(); ++i) {
         captions[i] = ((String[])headerColumns.get(i))[2];
      }

      for(int i = 0; i < detailColumns.size(); ++i) {
         captions[headerColumns.size() + i] = ((String[])detailColumns.get(i))[2];
      }

      // Captions are the first row, which is why writeWorkbook gives row 0 the title style.
      rows.addElement(captions);
      Statement statement = null;

      try {
         statement = connection.createStatement();
         String orderBy = " order by ";

         for(int k = 0; k < keys.size(); ++k) {
            String keyName = ((String[])keys.get(k))[0];
            orderBy = orderBy + detailTable + "." + keyName + ",";
         }

         // keys is non-empty at this point, so the list always ends with a comma and the
         // unqualified seq column is always appended as the last sort key.
         if (orderBy.endsWith(",")) {
            orderBy = orderBy + "seq";
         }

         ResultSet set = statement.executeQuery("SELECT " + columnList + " FROM " + detailTable + " " + joinClause + whereClause + orderBy);
         int done = 0;

         // Each value is tagged with its type: typed@@@scale@@@value, typei@@@, typeD@@@ or types@@@
         while(set.next()) {
            // Progress is the number of fetched rows over the number of checked rows: 3 of 4 gives
            // 75.
            if (checkedCount > 0) {
               ++done;
               bar.setSelection(done * 100 / checkedCount);
            }

            String[] values = new String[headerColumns.size() + detailColumns.size()];

            for(int c = 0; c < headerColumns.size(); ++c) {
               String[] column = (String[])headerColumns.get(c);
               // An empty scale field counts as 0.
               int scale = column[5].length() > 0 ? Integer.valueOf(column[5]) : 0;
               // A type name containing num or float takes priority and becomes typed. Otherwise
               // int gives typei, and a column whose name (not type) contains date gives typeD.
               // Anything else is typed as text.
               if (!column[3].contains("num") && !column[3].contains("float")) {
                  if (column[3].contains("int")) {
                     values[c] = "typei@@@" + set.getInt(c + 1);
                  } else if (column[1].contains("date")) {
                     values[c] = "typeD@@@" + textOrEmpty(set, c + 1);
                  } else {
                     values[c] = "types@@@" + textOrEmpty(set, c + 1);
                  }
               } else {
                  // The scale is kept inside the tag so that writeWorkbook can round to it when it
                  // writes the cell.
                  values[c] = "typed@@@" + scale + "@@@" + DataUtil.formatDecimal(set.getDouble(c + 1), scale);
               }
            }

            // Uses the same rules as the header columns, offset by the header count both in the
            // array and in the 1-based result-set index.
            for(int c = 0; c < detailColumns.size(); ++c) {
               String[] column = (String[])detailColumns.get(c);
               int scale = column[5].length() > 0 ? Integer.valueOf(column[5]) : 0;
               if (!column[3].contains("num") && !column[3].contains("float")) {
                  if (column[3].contains("int")) {
                     values[headerColumns.size() + c] = "typei@@@" + set.getInt(headerColumns.size() + c + 1);
                  } else if (column[1].contains("date")) {
                     values[headerColumns.size() + c] = "typeD@@@" + textOrEmpty(set, headerColumns.size() + c + 1);
                  } else {
                     values[headerColumns.size() + c] = "types@@@" + textOrEmpty(set, headerColumns.size() + c + 1);
                  }
               } else {
                  values[headerColumns.size() + c] = "typed@@@" + scale + "@@@" + DataUtil.formatDecimal(set.getDouble(headerColumns.size() + c + 1), scale);
               }
            }

            rows.addElement(values);
         }

         set.close();
      } catch (Exception e) {
         System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
         // A null result makes writeWorkbook return false without creating a file.
         rows = null;
      } finally {
         try {
            // If createStatement threw, statement is still null here, and the resulting exception
            // is ignored.
            statement.close();
         } catch (Exception e) {
         }
      }

      return rows;
   }

   /**
    * Row i of rows becomes sheet row i. The method returns false when rows is null or an
    * IOException occurs. Exceptions other than IOException, for example from number parsing, are
    * not caught.
    */
   public static boolean writeWorkbook(String fileName, Vector rows, ProgressBar bar) {
      boolean written = false;
      FileOutputStream stream = null;
      if (rows == null) return written;

      try {
         stream = new FileOutputStream(fileName);
         HSSFWorkbook workbook;
         HSSFSheet sheet = (workbook = new HSSFWorkbook()).createSheet("WorkSheet");
         Font titleFont;
         (titleFont = workbook.createFont()).setFontHeightInPoints((short)13);
         titleFont.setFontName("新細明體");
         titleFont.setItalic(false);
         titleFont.setStrikeout(false);
         Font bodyFont;
         (bodyFont = workbook.createFont()).setFontHeightInPoints((short)11);
         bodyFont.setFontName("新細明體");
         HSSFCellStyle titleStyle;
         (titleStyle = workbook.createCellStyle()).setAlignment((short)2);
         titleStyle.setFont(titleFont);
         HSSFCellStyle textStyle;
         (textStyle = workbook.createCellStyle()).setAlignment((short)1);
         textStyle.setFont(bodyFont);
         HSSFCellStyle numberStyle;
         (numberStyle = workbook.createCellStyle()).setAlignment((short)3);
         numberStyle.setFont(bodyFont);
         CellStyle dateStyle = workbook.createCellStyle();
         dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy/MM/dd"));

         for(int i = 0; i < rows.size(); ++i) {
            if (bar != null) {
               // Fills the range 80 to 99. With 10 rows, i=5 gives 80+95/10 = 89.
               bar.setSelection(80 + i * 19 / rows.size());
            }

            String[] values = (String[])rows.get(i);
            HSSFRow row = sheet.createRow(i);

            for(int c = 0; c < values.length; ++c) {
               HSSFCell cell = row.createCell((short)c);

               String[] parts;
               // A decimal tag must split into exactly three parts, otherwise the cell is left
               // blank and unstyled.
               if (values[c].startsWith("typed@@@")) {
                  if ((parts = values[c].split("@@@")).length != 3) {
                     continue;
                  }

                  int scale;
                  // The rounding scale is capped at 6 decimal places, so a tag with scale 8 is
                  // rounded to 6.
                  if ((scale = Integer.valueOf(parts[1])) > 6) {
                     scale = 6;
                  }

                  cell.setCellValue(DataUtil.roundTo(Double.valueOf(parts[2]), scale));
                  // Cell type 0 is numeric and 1 is string in POI.
                  cell.setCellType(0);
                  cell.setCellStyle(numberStyle);
               } else if (values[c].startsWith("typei@@@")) {
                  if ((parts = values[c].split("@@@")).length != 2) {
                     continue;
                  }

                  cell.setCellValue(Long.valueOf(parts[1]).longValue());
                  cell.setCellType(0);
                  cell.setCellStyle(numberStyle);
               } else if (values[c].startsWith("types@@@")) {
                  // An empty text value is tagged "types@@@". split drops the trailing empty part,
                  // leaving one element, so such cells stay blank.
                  if ((parts = values[c].split("@@@")).length == 2) {
                     cell.setCellValue(parts[1]);
                     cell.setCellType(1);
                     cell.setCellStyle(i == 0 ? titleStyle : textStyle);
                  }
               } else if (values[c].startsWith("typeD@@@")) {
                  if ((parts = values[c].split("@@@")).length == 2) {
                     // Only text exactly 10 characters long is parsed as yyyy/MM/dd and given the
                     // date format. Any other length is written as plain text.
                     if (parts[1].length() == 10) {
                        SimpleDateFormat format;
                        cell.setCellValue((format = new SimpleDateFormat("yyyy/MM/dd")).parse(parts[1], new ParsePosition(0)));
                        cell.setCellStyle(dateStyle);
                     } else {
                        cell.setCellValue(parts[1]);
                        cell.setCellType(1);
                        cell.setCellStyle(i == 0 ? titleStyle : textStyle);
                     }
                  }
               } else if (DataUtil.isNumeric(values[c])) {
                  if (values[c].contains(".")) {
                     cell.setCellValue(Double.valueOf(values[c]));
                  } else {
                     cell.setCellValue(Long.valueOf(values[c]).longValue());
                  }

                  cell.setCellType(0);
                  cell.setCellStyle(numberStyle);
               } else {
                  cell.setCellValue(values[c]);
                  cell.setCellType(1);
                  cell.setCellStyle(i == 0 ? titleStyle : textStyle);
               }
            }
         }

         workbook.write(stream);
         stream.flush();
         stream.close();
         return true;
      } catch (IOException e) {
         System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
         return written;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
            }
         }
      }
   }

   /**
    * Maps SQL NULL to an empty string, so tags never carry the text "null".
    */
   private static String textOrEmpty(ResultSet set, int index) throws SQLException {
      String value = set.getString(index);
      return value == null ? "" : value;
   }
}
