/*
 * Exports data to legacy .xls workbooks through Apache POI, behind SWT dialogs. Each public export
 * entry point asks the user to confirm and to pick a target path forced to end in .xls. It then
 * deletes any file already there and starts a worker thread. While that thread runs, the parent
 * shell is disabled and a small progress window pumps the SWT event loop until the window is
 * disposed; the static succeeded flag carries the outcome back. queryRows turns a table into a
 * header plus one String[] per record, typed column by column from describeColumns, which is the
 * row shape writeSimpleXls takes. writeFormattedXls instead renders tagged text lines and shares
 * styleCache with findOrCreateStyle; on success the file can be opened through a generated .url
 * shortcut.
 */
package app.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * 將db資料表轉換成excel格式
 * 
 */
public final class ExcelExporter {

    // 由匯出執行緒設定是否成功
    static boolean succeeded;    

    /**
     * Styles cached for the workbook being written by writeFormattedXls. That method replaces the
     * vector at its start, and findOrCreateStyle searches it and appends to it, so it only ever
     * holds styles of the current workbook.
     */
    private static Vector styleCache = new Vector();
    
	/**
	 * Runs the whole table export dialog flow: a yes/no prompt, a file chooser, a second
	 * confirmation naming the file, removal of an old file, a progress-backed export, then an
	 * offer to open the result.
	 */
	public static void exportTableToXls(Shell shell, Table table) {
	
	    String newFile = null;
	    Table newTable = table;
	    Shell parent = shell;
	    // conn, tableName, whereClause and header keep these initial values here and are handed
	    // unchanged to runTableExportWithProgress; only newTable and newFile carry data gathered
	    // in this method.
	    Connection conn = null;
		String tableName = "";
		String whereClause = "";
		String[] header = null;
		
		
		MessageBox msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msg.setText("");
		msg.setMessage("是否要將資料庫檔案轉成excel(.xls)格式  ?");
		// Any answer other than Yes ends the method before a file dialog is shown.
		if (msg.open() != SWT.YES) return;
		
		FileDialog exportFile = new FileDialog(parent, SWT.NONE);
        exportFile.setText("轉檔(xls)");
        exportFile.setFilterPath(Bootstrap.settings.documentsDir);
        exportFile.setFilterExtensions(new String[] { "*.xls" });        
        // FileDialog.open returns null when the user cancels, which leads to the early return
        // below.
        newFile = exportFile.open();
        if (newFile != null) {
            // The suffix test ignores case, so a name already ending in .XLS is kept as typed,
            // while a bare name such as sales becomes sales.xls.
            if ( !newFile.toLowerCase().endsWith(".xls")) newFile = newFile + ".xls";
		}        
        else {
        	return;
        }
        
        msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        msg.setMessage("檔名 : " + newFile + "\n\n確認執行嗎 ?\n");
        if (msg.open() == SWT.YES) {
        	
            // An existing target is deleted first. If delete returns false, the user sees an error
            // and no export starts, so an old file is never partly overwritten.
            if (new File(newFile).getAbsoluteFile().exists()) {
                if ((new File(newFile)).delete() == false) {
                    msg = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
                    msg.setMessage("檔案 " + newFile + "\n\n被開啟中" + "\n\n不能執行");
                    msg.open(); 
                    return;
                }
                
            }
            
            // Does not return until the progress window has been disposed; the boolean is the
            // succeeded flag as the worker left it.
            boolean bOk = runTableExportWithProgress(parent, newFile, newTable, conn, tableName, whereClause, header);
            if (bOk) {
                msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                msg.setMessage("轉檔 " + newFile + "\n\n執行任務完成" + "\n\n是否要開啟檔案 ?\n");                
                if (msg.open() == SWT.YES) {
                    // The file is opened through a generated .url shortcut rather than by
                    // launching the .xls path directly.
                    openUrlShortcut(newFile);
                }
            }
            else {
                msg = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
                msg.setMessage("轉檔 " + newFile + "\n\n執行失敗" + "\n\n可能已有檔案被鎖定"); 
                msg.open(); 
            }
        }
    }

	
	/**
	 * Shows a progress window, starts TableExportThread with the given arguments, and spins the
	 * SWT event loop on the calling thread until the window is disposed. It then re-enables the
	 * parent and reports the shared succeeded flag.
	 */
	private static boolean runTableExportWithProgress(Shell parent, String newFile, Table newTable, Connection conn, String tableName,
			String whereClause, String[] header) {
		
            // Reset before the worker starts, so a true left over from an earlier export cannot
            // become this call's result.
            succeeded = false;                    
            // The parent stays disabled for the whole run and is re-enabled after the loop, on
            // both the normal and the exception path.
            parent.setEnabled(false);             

            try {
                
                final Display display = Display.getDefault();
                
                Shell progressWin = new Shell(parent, SWT.BORDER);
                
                // Only the first monitor is used for placement, whatever monitor the parent is on.
                Monitor[] primary = display.getMonitors();              
                Rectangle bounds = primary[0].getBounds();            
                progressWin.setSize(500, 60);
                // Centers the 500x60 window on that monitor; Math.max keeps each offset at zero or
                // more on a smaller screen. Example: monitor bounds at 0,0 sized 1920x1080 give x
                // = (1920-500)/2 = 710 and y = (1080-60)/2 = 510.
                progressWin.setBounds(bounds.x + Math.max(0, (bounds.width - 500) / 2), bounds.y + Math.max(0, (bounds.height - 60) / 2), 500, 60);                                 
                progressWin.setBackground(new Color(display, new RGB(64, 128, 128)));
                progressWin.addPaintListener(new BorderPainter43(progressWin, display));                
                
                final ProgressBar progressBar = new ProgressBar(progressWin, SWT.HORIZONTAL);               
                progressBar.setMinimum(0);
                progressBar.setMaximum(100);
                progressBar.setSelection(0);                 
                // The bar fills the window with a 6-pixel margin on every side: 6+488+6 = 500 wide
                // and 6+48+6 = 60 high.
                progressBar.setBounds(6, 6, 488, 48);                
                progressBar.addPaintListener(new ProgressLabelPainter9(newFile, progressBar, display));                
                
                // The thread receives the display, bar and window, so it has what it needs to
                // update the bar and close the window that ends the loop below.
                Thread exportThread = new TableExportThread(display, progressBar, progressWin, tableName, conn, whereClause, header, newTable, newFile);
                exportThread.start();
                progressWin.setActive();
                progressWin.open();
                
                // Blocks here while still dispatching UI events. display.sleep waits for the next
                // event when none is pending, so the loop ends only once something disposes
                // progressWin.
                while ( !progressWin.isDisposed() ) {
                    
                    if ( !display.readAndDispatch() ) display.sleep();
                    
                }                
            } catch (Exception ex) {
                
            }
            
            // An exception while building the window is swallowed. Control then still reaches this
            // line, and succeeded stays false unless the worker set it.
            parent.setEnabled(true);    
            return succeeded;  
        
    }
    

	/**
	 * 執行匯出檔案
	 * @param path 新檔案路徑
	 * @param data 記錄資料陣列
	 * @param progressBar 進度列
	 * @return 是否成功
	 */
    public static boolean writeSimpleXls(String path, Vector data, ProgressBar progressBar) {
        
        // Writes one sheet named WorkSheet. Element 0 of data is styled as a centered 13-point
        // header and every later element as a right-aligned 11-point body row, with cells in array
        // order. It returns true only when the workbook was fully written.
        boolean bOk = false;
            
        // A path that cannot be opened throws FileNotFoundException, an IOException, which the
        // catch below turns into a false result.
        try (FileOutputStream newXls = new FileOutputStream(path)) {
                                   
        	
        	HSSFWorkbook workbook = new HSSFWorkbook();
        	HSSFSheet sheet = workbook.createSheet("WorkSheet");  
        	
        	
        	HSSFFont font1 = workbook.createFont();
        	font1.setFontHeightInPoints((short) 13);        	
        	font1.setFontName("新細明體");
        	font1.setItalic(false);
        	font1.setStrikeout(false);        	
        	
        	HSSFFont font2 = workbook.createFont();
        	font2.setFontHeightInPoints((short) 11);        	
        	font2.setFontName("新細明體");

        	// Header style, applied only to row 0.
        	HSSFCellStyle style1 = workbook.createCellStyle();
        	style1.setAlignment(HSSFCellStyle.ALIGN_CENTER);        	        	       	
        	style1.setFont(font1);        	
        	
        	// Body style, shared by every row after the first.
        	HSSFCellStyle style2 = workbook.createCellStyle();
        	style2.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        	style2.setFont(font2);
	       	   
            for ( int row = 0; row < data.size(); ++row ) {

                // Row progress fills the 80 to 99 band, leaving earlier percentages for whatever
                // ran before. Example: 50 rows, row 25 gives 80 + 19*25/50 = 80 + 9 = 89; integer
                // division means 99 itself is never reached.
                if (progressBar != null) progressBar.setSelection(80 + 19 * row / data.size());
                
                                
            	// Each element must be a String[]; any other type throws ClassCastException, which
            	// the IOException catch does not handle.
            	String[] s = (String[]) data.get(row);          	            	              	  
            	// The row index is passed as int, so rows past 32767 keep their place.
            	HSSFRow aRow = sheet.createRow(row);
            	
            	for (int column = 0; column < s.length; ++column) {            	
            		
            		// Cell index i of the sheet row takes element i of the array, so columns keep
            		// the array order.
            		HSSFCell cell = aRow.createCell((short) column);
            		cell.setCellValue(s[column]);       	                		           		
            		// Row 0 gets the header style and all others the body style, regardless of
            		// content.
            		cell.setCellStyle((row == 0) ? style1 : style2);            		            		            		
            	}            		            	
            }
            
            // All cells are built in memory first; nothing reaches the file until this write.
            workbook.write(newXls);                        
            newXls.flush();
            newXls.close();
            
            // Only reached after write, flush and close all returned, so a failure at any of them
            // leaves false.
            bOk = true;                                   
        } catch (IOException ex) {
            // Logs the class name and the current method name, taken from the stack trace,
            // followed by the exception.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        }
        
        return bOk;
    }

  
	/**
	 * 用URL的shortcut(*.url)開啟檔案
	 * @param url 檔案路徑
	 */
    private static void openUrlShortcut(String url) {
        
        // Waits 300 ms, writes a Windows Internet shortcut next to the file, waits 200 ms, and
        // asks cmd to open that shortcut. Any exception is only logged.
        try {
            Thread.sleep(300);            
            
            String directory = (new File(url)).getParent();
            
            // The .xls ending, in any letter case, becomes .url. The .url file is
            // written next to the exported file.
            String xlsName = (new File(url)).getName();
            // Cuts exactly four characters from the end, which matches callers that always ensure
            // a .xls suffix. Example: sales.xls becomes sales.url.
            String newFileName = xlsName.substring(0, xlsName.length() - 4) + ".url";
            
            // Any forward slashes in the joined path, including the one added here, become the
            // platform separator.
            String newTarget = (directory + "/" + newFileName).replace("/", File.separator) ;            
            
            FileWriter writer = new FileWriter(newTarget);
            // The section header and URL key form the Internet shortcut format; the URL value is
            // the raw file path as the dialog returned it.
            writer.write("[InternetShortcut]\n");            
            writer.write("URL=" + url + "\n");
            writer.flush();
            writer.close();
            Thread.sleep(200); 
            Runtime runtime = Runtime.getRuntime();                        
            // Quotes the shortcut path so spaces survive. cmd /c makes this depend on the Windows
            // command shell, and failures to start it land in the catch.
            runtime.exec("cmd /c \"" + newTarget + '"');
                        
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        }
            
    }
    
   
    /**
     * @param tableName 資料表名稱
     * @param whereClause sql where 
     * @param progressBar 進度列
     * @return 指定資料表繫結資料的陣列資料及其標題
     */
    public static Vector queryRows(Connection conn, String tableName, String whereClause, String[] header, ProgressBar progressBar) {
        
        // Element 0 is the header array as given, even when it is null. Each following element is
        // one String[] per result row, with as many entries as describeColumns reported.
        Vector data     = new Vector();
        data.addElement(header);
        Statement stmt = null;
        // Column i here is assumed to be result column i+1 below. Both queries use SELECT * on the
        // same table, so their column order lines up.
        Vector columns = describeColumns(conn, tableName);
        // Timestamps are always rendered in GMT+8, whatever the JVM default zone is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));        
         
        try {
                 
            // Used only by the fallback branch that reads plain strings.
            String serverEncoding = DbUtil.getServerEncoding(conn);
        	
            stmt = conn.createStatement();
            
            // The row total comes from an unfiltered count(*). If that query fails, count stays 0
            // and the progress bar is never touched.
            int count = 0;
            try {
                  
                ResultSet rs = stmt.executeQuery("SELECT count(*) FROM " + tableName);
                if (rs.next()) count = rs.getInt(1);                                              
                rs.close();
                
            } catch (Exception ex) {
            	
            }            
            
            // whereClause follows a single space, so an empty string selects every row of the
            // table.
            ResultSet rs = stmt.executeQuery("SELECT *  FROM " + tableName + " " + whereClause);            
            int counter = 0;
            
            while (rs.next()) {
                
                // Progress is counter*100/count. Example: count 200 gives 25 at the 50th row.
                // Because count ignores whereClause, a filtered query can finish well below 100.
                if (count > 0) {
                    
                    counter ++;                    
                    progressBar.setSelection(counter * 100 / count);
                }
                
                // If describeColumns failed and returned an empty list, each row becomes an empty
                // array.
                String[] row = new String[columns.size()];
                
                for (int i = 0; i < columns.size(); i ++) {
                 
                    String[] col = (String[]) columns.get(i);
                 
                    // An empty digits slot, which describeColumns writes for zero digits, reads
                    // back as 0 here.
                    int digits = col[5].length() > 0 ? Integer.valueOf(col[5]).intValue() : 0;
                    
                    // The order of these tests matters: float8 is tested before the generic float
                    // prefix, so a float8 column is read as a double and not narrowed by getFloat.
                    if (col[3].startsWith("numeric")) {
                        
                        row[i] = DataUtil.formatDecimal(Double.valueOf(rs.getDouble(i + 1)), digits);                                        
                    }
                    else if (col[3].startsWith("float8")) {
                        
                        row[i] = Double.toString(rs.getDouble(i + 1));
                    }
                    else if (col[3].startsWith("float")) {
                        
                        row[i] = rs.getFloat(i + 1) + "";
                    }
                    else if (col[3].startsWith("timestamp")) {        
                        try {                            
                            // The pattern yields exactly 19 characters, yyyy/MM/dd HH:mm:ss, so
                            // the cut keeps the whole value. A null timestamp makes format throw,
                            // and the catch leaves an empty string.
                            String d = dateFormat.format(rs.getTimestamp(i + 1));
                        	
                            if (d.length() >= 19) d = d.substring(0, 19);                            
                            row[i] = d.replace("-", "/");
                        }
                        catch (Exception ex) {
                            row[i] = "";
                        }                        
                    }           
                    else if (col[3].equals("date")) {        
                        
                        try {                            
                            
                            // Dates are read as text. The first ten characters are kept and dashes
                            // become slashes, so a yyyy-MM-dd value comes out as yyyy/MM/dd; SQL
                            // NULL gives an empty string.
                            String d = rs.getString(i + 1);
                           
                            if (d != null) {
                                if (d.length() >= 10) d = d.substring(0, 10);
                                row[i] = d.replace("-", "/");
                            }
                            else {
                                row[i] = "";
                            }
                        }
                        catch (Exception ex) {
                            row[i] = "";
                        }                        
                    }                   
                    else {
                        
                    	// Every other type, including varchar, is read through DbUtil with the
                    	// server encoding.
                    	row[i] = DbUtil.getStringByIndex(rs, i + 1, serverEncoding);
                    	
                    }                    
                }
                
                data.addElement(row);
            }
            
            // On any failure in the try, the rows gathered so far are returned after the error is
            // logged.
            rs.close();
            
        } catch (Exception ex) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        } 
        finally {
        	try {
        		// stmt is still null if getServerEncoding or createStatement threw; the empty
        		// catch absorbs the resulting exception along with real close failures.
        		stmt.close();
        	}
        	catch (Exception ex) {
        		
        	}
        }
        
        return data;
    }
    
    /**
     * @param tableName 資料表名稱
     * @return 描述資料表欄位結構資訊的陣列  
     */
    private static Vector describeColumns(Connection conn, String tableName) {
        
        // Builds one 8-slot String[] per column, in result-set order. The slots hold an empty
        // first entry, then name, default value, normalized type, precision, scale (empty when
        // zero), upper/lower flag and the name again when the column is a primary key.
        Vector      columns = new Vector();
        
        try {
            
            // Only the metadata of this query is used; the fetched row is never read.
            String selectStmtString = "SELECT * FROM " + tableName + " limit 1";              
            Statement statement = conn.createStatement();                    
            ResultSet    resultSet = statement.executeQuery(selectStmtString);            
            ResultSetMetaData rsMeta = resultSet.getMetaData();              
            int columnCount = rsMeta.getColumnCount();
            resultSet.close();
            
            for (int i = 0; i < columnCount; i++) {
                
                String   column_name = rsMeta.getColumnName(i + 1);                
                String default_value = "";  
                
                String dataType = rsMeta.getColumnTypeName(i + 1);
                // Precision fills the length slot; scale becomes digits and may be overridden
                // below.
                int    length   = rsMeta.getPrecision(i + 1);
                int    digits   = rsMeta.getScale(i + 1);
                
                // Any type name containing char collapses to varchar, so every character type
                // takes the plain string branch in queryRows.
                String field_type = dataType.indexOf("char") >= 0 ? "varchar" : dataType;               
                String upperCase = "";                
                
                // Timestamp and date columns get zero digits, which leaves their digits slot
                // empty.
                if (field_type.startsWith("timestamp") || field_type.equals("date")) digits = 0;               
                
                if (default_value.indexOf("(upper)") >= 0) {
                    
                    upperCase = "u";
                    default_value = default_value.replace("(upper)", "");
                }
                else if (default_value.indexOf("(lower)") >= 0) {
                    
                    upperCase = "l";
                    default_value = default_value.replace("(lower)", "");
                }              
                
                // float8 columns are retyped by name: price becomes numeric with 1 digit, cost
                // numeric with 5, and any other float8 column becomes int with 0 digits. queryRows
                // therefore formats price and cost through its numeric branch.
                if (column_name.equals("price") && field_type.startsWith("float8")) {
                    
                    field_type = "numeric";
                    digits = 1;
                }
                else if (column_name.equals("cost") && field_type.startsWith("float8")) {        
                    
                    field_type = "numeric";
                    digits = 5;
                }
                else if (field_type.startsWith("float8")) {
                	
                    field_type = "int";
                    digits = 0;
                }
                
                // Primary keys are fetched again for every column. The column's own name is stored
                // when it appears among them, otherwise an empty string.
                DatabaseMetaData meta = conn.getMetaData();
                ResultSet primarykeys = meta.getPrimaryKeys(null, null, tableName);
                String pkColumn = "";
                
                while (primarykeys.next()) {
                	
                	if (primarykeys.getString("COLUMN_NAME").equals(column_name)){
   			
                		pkColumn = primarykeys.getString("COLUMN_NAME");
                		break;
                	}            		
        		}                                  
                
                primarykeys.close();                
                
                String[] s = new String[8];
                s[0] = "";
                s[1] = column_name;   // column name
                s[2] = default_value;  // default value
                s[3] = field_type;   // data type                
                s[4] = length + "";  // length                               
                // Zero digits is stored as an empty string, not 0; queryRows maps empty back to 0.
                s[5] = digits == 0 ? "" : String.valueOf(digits); // digits
                s[6] = upperCase;  // upper or lower             
                s[7] = pkColumn;  // primary key column                                  
                
                columns.addElement(s);
            }
            
        } catch (Exception ex) {
            
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        }
        
        // On an exception the columns described so far are returned, possibly none.
        return columns;
    }
    

    /**
     * 將vector的資料匯出成excel    
     */
    public static void exportVectorToXls(Shell shell, Vector data) {
              
        // Same dialog sequence as exportTableToXls; the caller's data vector is passed through
        // unchanged to the export thread.
        Shell parent = shell;
        String newFile = null;
	    
		MessageBox msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		msg.setText("");
		msg.setMessage("是否要將資料庫檔案轉成excel(.xls)格式  ?");
		// Any answer other than Yes ends the method before a file dialog is shown.
		if (msg.open() != SWT.YES) return;
		
		FileDialog exportFile = new FileDialog(parent, SWT.NONE);
        exportFile.setText("轉檔(xls)");
        exportFile.setFilterPath(Bootstrap.settings.documentsDir);
        exportFile.setFilterExtensions(new String[] { "*.xls" });
        // A cancelled dialog gives null and ends the method.
        newFile = exportFile.open();
        if (newFile != null) {
        	
            // Appends .xls only when the name does not already end with it in any letter case.
            if ( !newFile.toLowerCase().endsWith(".xls")) newFile = newFile + ".xls";
		}        
        else {
        	return;
        }
        
        msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        msg.setMessage("檔名 : " + newFile + "\n\n確認執行嗎 ?\n");
        if (msg.open() == SWT.YES) {
        	
            // Removes a previous file first; when delete returns false, the user is told and
            // nothing is exported.
            if (new File(newFile).getAbsoluteFile().exists()) {
                
            	if ((new File(newFile)).delete() == false) {
            		
                    msg = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
                    msg.setMessage("檔案 " + newFile + "\n\n被開啟中" + "\n\n不能執行");
                    msg.open(); 
                    return;
                }              
            }
            
            // Blocks until the progress window is disposed, then reports the succeeded flag.
            boolean bOk = runVectorExportWithProgress(parent, newFile, data);
            if (bOk) {
                msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                msg.setMessage("轉檔 " + newFile + "\n\n執行任務完成" + "\n\n是否要開啟檔案 ?\n");                
                if (msg.open() == SWT.YES) {
                    openUrlShortcut(newFile);
                }
            }
            else {
                msg = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
                msg.setMessage("轉檔 " + newFile + "\n\n執行失敗" + "\n\n可能已有檔案被鎖定"); 
                msg.open(); 
            }
        }  
    }

    /**
     * 將vector的資料匯出成excel -執行緒 
     * @param parent 父視窗
     * @param newFile 新檔案
     * @param data 要匯出的資料
     * @return 完成任務 ?
     */
    private static boolean runVectorExportWithProgress(Shell parent, String newFile, Vector data) {
               
            // Same reset, disable and event-loop sequence as runTableExportWithProgress, but it
            // starts VectorExportThread with the data vector.
            succeeded = false;                    
            parent.setEnabled(false);             

            try {
                
                final Display display = Display.getDefault();
                
                Shell progressWin = new Shell(parent, SWT.BORDER);
                
                Monitor[] primary = display.getMonitors();              
                Rectangle bounds = primary[0].getBounds();            
                progressWin.setSize(500, 60);
                progressWin.setBounds(bounds.x + Math.max(0, (bounds.width - 500) / 2), bounds.y + Math.max(0, (bounds.height - 60) / 2), 500, 60);                                 
                progressWin.setBackground(new Color(display, new RGB(64, 128, 128)));

                // Paints on the progress window through BorderPainterAlt, with
                // ProgressLabelPainterAlt on the bar below.
                progressWin.addPaintListener(new BorderPainterAlt(progressWin, display));                
                
                final ProgressBar progressBar = new ProgressBar(progressWin, SWT.HORIZONTAL);                
                progressBar.setMinimum(0);
                progressBar.setMaximum(100);
                progressBar.setSelection(0);                 
                progressBar.setBounds(6, 6, 488, 48);                
                progressBar.addPaintListener(new ProgressLabelPainterAlt(newFile, progressBar, display));                
                
                // The thread gets the display, bar, window, file path and data, so the window it
                // may close is the one this loop waits on.
                Thread exportThread = new VectorExportThread(display, progressBar, progressWin, newFile, data);
                exportThread.start();
                progressWin.setActive();
                progressWin.open();
                
                while ( !progressWin.isDisposed() ) {
                    
                    if ( !display.readAndDispatch() ) display.sleep();
                    
                }                
            } catch (Exception ex) {
                
            }
            
            parent.setEnabled(true);    
            return succeeded; 
        
    }    

    
    /**
     * 執行匯出檔案
     * @param newFile 新檔路徑
     * @param data 要匯出的資料
     * @param progressBar 進度列
     * @param startPercent 起始百分比
     * @param endPercent 結束百分比
     */
    public static void writeFormattedXls(String newFile, Vector data, ProgressBar progressBar, int startPercent, int endPercent) {
              
        // Each data element must be a String and becomes sheet row of the same index. Lines
        // containing @@ are split into fields whose first field is a tag that picks the layout;
        // lines without @@ produce an empty row.
        try (FileOutputStream newXls = new FileOutputStream(newFile)) {
                                   
            
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet("WorkSheet");            
            
            // A fresh cache per workbook, so findOrCreateStyle never returns a style that belongs
            // to an earlier workbook.
            styleCache = new Vector();
            
            for ( int rowThrough = 0; rowThrough < data.size(); ++rowThrough ) {

                // Maps row progress into the caller's band. Example: start 10, end 90, 40 rows,
                // row 20 gives 10 + 80*20/40 = 50.
                if (progressBar != null) progressBar.setSelection(startPercent + (endPercent - startPercent) * rowThrough / data.size());                                
                
                /* 依據 
                 * '@@' 分隔出每一項資料
                 */
                HSSFRow row = sheet.createRow(rowThrough);
                // A non-String element throws ClassCastException, which escapes because only
                // IOException is caught.
                String rectPara = (String) data.get(rowThrough);                             
                                
                if (rectPara.indexOf("@@") >= 0) {
                	
                    // String.split drops trailing empty fields, which changes the length checks
                    // below. Example: chunk@@a@@b@@12@@ yields four fields, matches no branch, and
                    // is reported as undefined.
                    String[] para = rectPara.split("@@");
                    
                    
                    // chunk layout: font size in field 3 and text in field 4, always centered in
                    // column 0.
                    if (para[0].toLowerCase().equals("chunk") && para.length == 5) {   
                                                
                    	// A non-numeric size throws NumberFormatException, which escapes this
                    	// method.
                    	int fontHeight = Integer.valueOf(para[3]);                        	
                        String data_line = para[4];
                        
                        HSSFCell cell = row.createCell((short) 0);                        
                    	cell.setCellValue(data_line);
                        cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, "C"));
                    	
                    }                
                    else if (para[0].toLowerCase().equals("paragraph") && para.length == 6) {
                        
                        // paragraph layout: alignment in field 1, size in field 2 and text in
                        // field 5, all in column 0.
                        String align = para[1].toUpperCase();
                    	int fontHeight = Integer.valueOf(para[2]);
                        String data_line = para[5];
                        
                        HSSFCell cell = row.createCell((short) 0);                        
                    	cell.setCellValue(data_line);
                        cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, align));
                        
                    }
                    else if (para[0].toLowerCase().equals("table_open") && para.length == 7) {
            	        
                        // table_open layout: alignment in field 2, size in field 3, and cells in
                        // field 6 separated by ##. Every cell gets the same style.
                        String align = para[2];
                        int fontHeight = Integer.valueOf(para[3]);
                        
                        String[] data_line = para[6].split("##");
                        
                    	for (int j = 0; j < data_line.length; ++j) {  
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		// The literal text null is written as an empty cell.
                    		if (data_line[j].equals("null")) {
                    			
                    			data_line[j] = "";
                    		}
                    		else {
                    			
                    			if (data_line[j].contains("&") ) {
                                	
    		                        // Both & and @ act as separators. A value that splits into
    		                        // exactly two parts keeps only the first, so 12&kg is written
    		                        // as 12. Three or more parts leave the value untouched.
    		                        String[] splited = data_line[j].replace("&", "@").split("@");
    		                        if (splited.length == 2) {

    		                        	if (splited[0].equals("null")) splited[0] = "";
    		                            data_line[j] = splited[0];		                            	                                                                                        
    		                        }                                	                        
                        		}
                    		} 
                    		cell.setCellValue(data_line[j]);
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, align));                    		
                    	}                    	
                    }
                    else if (para[0].toLowerCase().equals("table_open_close") && para.length == 7) {
            	        
                        // Seven-field table_open_close has the same layout as table_open.
                        String align = para[2];
                        int fontHeight = Integer.valueOf(para[3]);
                        
                        String[] data_line = para[6].split("##");
                        
                    	for (int j = 0; j < data_line.length; ++j) {  
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		
                    		if (data_line[j].equals("null")) {
                    			data_line[j] = "";
                    		}
                    		else {
                    			if (data_line[j].contains("&") ) {
                                	
    		                        String[] splited = data_line[j].replace("&", "@").split("@");
    		                        if (splited.length == 2) {
    		                        	
    		                        	if (splited[0].equals("null")) splited[0] = "";
    		                            data_line[j] = splited[0];                                                   
    		                        }                                	                        
                            	}
                            }                     
                    		cell.setCellValue(data_line[j]);
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, align));                   		                    		
                    	}
                    }
                    else if (para[0].toLowerCase().equals("table_open_close") && para.length == 8) {
            	        
                    	// The eight-field table_open_close variant takes its alignment from field
                    	// 7 instead of field 2.
                    	int fontHeight = Integer.valueOf(para[3]);                        
                        String[] data_line = para[6].split("##");
                        String align = para[7];
                        
                    	for (int j = 0; j < data_line.length; ++j) {  

                    		HSSFCell cell = row.createCell((short) j);
                    		if (data_line[j].equals("null")) {
                    			data_line[j] = "";
                    		}
                    		else {
                    			
                    			if (data_line[j].contains("&") ) {
                                	
    		                        String[] splited = data_line[j].replace("&", "@").split("@");
    		                        if (splited.length == 2) {
    		                        	
    		                        	if (splited[0].equals("null")) splited[0] = "";
    		                            data_line[j] = splited[0];                                                	                                                                                              
    		                        }                                	                        
                        		}
                    		}
                        
                    		cell.setCellValue(data_line[j]);
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, align));                                             		
                    	}
                    }
                    
                    else if (para[0].toLowerCase().startsWith("cell") && para.length == 6) {  
                                                
                    	// Font size comes from field 1, cell values from field 4, and one
                    	// alignment per cell from field 5, both lists separated by ##.
                    	int fontHeight = Integer.valueOf(para[1]);
                    	String[] data_line = para[4].split("##");
                    	String[] data_align = para[5].split("##");
                    	
                    	
                    	for (int j = 0; j < data_line.length; ++j) {
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		
                    		if (data_line[j].equals("null")) data_line[j] = "";
                    		cell.setCellValue(data_line[j]);
                    		// data_align needs an entry for every value index. A shorter list
                    		// throws ArrayIndexOutOfBoundsException, which escapes the method.
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, data_align[j]));
                    		
                    	}
                    }
                    else if (para[0].toLowerCase().equals("cell_nowrap") && para.length == 6) {  
                                                
                    	int fontHeight = Integer.valueOf(para[1]);
                    	String[] data_line = para[4].split("##");                                            	
                    	String[] data_align = para[5].split("##");
                    	
                    	for (int j = 0; j < data_line.length; ++j) {
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		
                    		if (data_line[j].equals("null")) data_line[j] = "";
                    		cell.setCellValue(data_line[j]);
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, data_align[j]));                    		
                    	}
                    }
                    else if (para[0].toLowerCase().equals("cell_top") && para.length == 6) {  
                                                
                    	int fontHeight = Integer.valueOf(para[1]);
                    	String[] data_line = para[4].split("##");                                            	
                    	String[] data_align = para[5].split("##");                                            	
                    	
                    	for (int j = 0; j < data_line.length; ++j) {  
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		cell.setCellValue(data_line[j]);
                    		
                    		if (data_line[j].equals("null")) data_line[j] = "";
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, data_align[j]));
                    		
                    	}
                    }
                    
                    // 以下標籤在xls中不輸出
                    else if (para[0].toLowerCase().equals("table_close") || para[0].toLowerCase().equals("next_page")) {                    	
                    	                    	
                    }                            
                    else if (para[0].toLowerCase().equals("image") && para.length == 5) {
                    	
                    }        
                    else if (para[0].toLowerCase().startsWith("barcode_") && para.length == 5) {
                    	
                    }
                    else if (para[0].toLowerCase().equals("qrcode") && para.length == 5) {
                    	
                    }
                    else if (para[0].toLowerCase().equals("table_work") && para.length == 7) {
                        
                        // table_work uses the table_open layout: alignment in field 2, size in
                        // field 3, cells in field 6.
                        String align = para[2];
                        int fontHeight = Integer.valueOf(para[3]);
                        
                        String[] data_line = para[6].split("##");
                        
                    	for (int j = 0; j < data_line.length; ++j) {  
                    		
                    		HSSFCell cell = row.createCell((short) j);
                    		cell.setCellValue(data_line[j]);
                    		
                    		if (data_line[j].equals("null")) {
                    			
                    			data_line[j] = "";
                    		}
                    		else {
                    			
                    			if (data_line[j].contains("&") ) {
                                
                    				String[] splited = data_line[j].replace("&", "@").split("@");
       		                       	if (splited.length == 2) {
       		                        
       		                            		data_line[j] = splited[0];        
       		                        }                                	                        
                        		}
                    		}
                    		cell.setCellStyle(findOrCreateStyle(workbook, fontHeight, align));
                    	}
                    }                    
                    else 
                    {
                        // Tags that match no branch, including known tags with the wrong field
                        // count, are only logged and leave the row empty.
                        System.err.println("xls無定義 :" + para[0]);                        
                    }
                }
                
                sheet.autoSizeColumn(rowThrough);
            }           
            
            // Nothing reaches the file until the whole sheet has been built in memory.
            workbook.write(newXls);            
            newXls.flush();
            newXls.close();
                       
        } catch (IOException ex) {
            // The method returns nothing, so an I/O failure shows only in this log line.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
        }
        
    }

    /**
     * 對應style類別至format
     * @param workbook xls workbook
     * @param fontHeight 字型大小
     * @param align 對齊
     * @return style 
     */
    private static HSSFCellStyle findOrCreateStyle(HSSFWorkbook workbook, int fontHeight, String align) {
    	
    	// Linear search. A cached style matches when its font's point height equals fontHeight and
    	// its alignment matches align, so each pair is created at most once per workbook.
    	for (int i = 0; i < styleCache.size(); i ++) {
    		
    		HSSFFont hssfFont = ((HSSFCellStyle) styleCache.get(i)).getFont(workbook);
			short alignment = ((HSSFCellStyle) styleCache.get(i)).getAlignment();
			
			boolean alignMatch = false;
			boolean sizeMatch = false;
			
			// Alignment codes are case-insensitive. L means left and R means right; any other
			// value, including C or an empty string, means center.
			boolean isLeft = align.toUpperCase().equals("L");
			boolean isRight = align.toUpperCase().equals("R");
			if (isLeft && alignment == HSSFCellStyle.ALIGN_LEFT) alignMatch = true;
			else if (isRight && alignment == HSSFCellStyle.ALIGN_RIGHT) alignMatch = true;
			else if (!isLeft && !isRight && alignment == HSSFCellStyle.ALIGN_CENTER) alignMatch = true;

			// Compares whole points; the font size was set from this same int when the style was
			// created.
			if (hssfFont.getFontHeightInPoints() == fontHeight) sizeMatch = true;
			if (alignMatch && sizeMatch)	return (HSSFCellStyle) styleCache.get(i);   				
			
    	}
    	
    	// Every new style gets its own new font, so fonts increase in step with distinct size and
    	// alignment pairs.
    	HSSFFont font = workbook.createFont();
    	// The size is narrowed to short, so values outside the short range wrap.
    	font.setFontHeightInPoints((short) fontHeight);        	
    	font.setFontName("新細明體");
    	font.setItalic(false);
    	font.setStrikeout(false);
    	
    	HSSFCellStyle style = workbook.createCellStyle();
    	// The same L, R, otherwise-center rule as the search above, so the style created here
    	// matches it on the next lookup.
    	if (align.toUpperCase().equals("L")) {        		
    		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
    	}
    	else if (align.toUpperCase().equals("R")) {
    		
    		style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
    	}
    	else {
    		
    		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    	}        		  	        	        	
    	style.setFont(font);
			
    	// Cached so the next request with the same size and alignment reuses this style. Example:
    	// a first call with 11 and r creates a right-aligned 11-point style, and a later call with
    	// 11 and R returns it.
    	styleCache.addElement(style);
    	
    	return style;
    }


}
