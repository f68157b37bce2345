/*
 * Exports database rows to an .xls file from an SWT window. exportTableToXls checks that an item
 * is checked (when a table is given), asks for a file name and confirmation, and deletes any
 * existing file. runExportWithProgress then shows a progress shell and starts ExportThread2, whose
 * ExportTask calls buildRows and then writeWorkbook. The outcome comes back through the static
 * success field, which is read after the progress shell's event loop ends. On success the user may
 * open the file through a generated .url shortcut.
 */
package app.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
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

/**
  轉檔 xls
*/
public final class XlsExporter2 {

  /**
   * Outcome of the last export, written by ExportTask and reset to false at the start of
   * runExportWithProgress, which returns it.
   */
  static boolean success = false ;

  static {
    new Vector();
  }
  
  /**
  取出資料轉 xls 格式
  @param shell 視窗
  @param conn 資料庫連接物件
  @param tableName 資料表名稱
  @param rows 資料表結構
  @param table 資料主表(挑選出的所有資料)
  */
  public static void exportTableToXls(Shell shell, Connection conn, String tableName, Vector rows, Table table) {

    String xlsFile = "" ;

    // A null table skips the selection check, and buildRows then adds no where clause, so every
    // row of tableName is exported.
    if ( table != null ) {

      boolean checkedData = false ;

      Vector checkedRows = new Vector();
      
      // The loop stops at the first checked item; checkedRows only records that one was found.
      for ( int i=0 ; i<table.getItemCount() ; i++ ) {
        
        if ( table.getItems()[i].getChecked() ) {

          checkedData = true ;
          
          checkedRows.addElement("");

          break ;

        }

      }
      
      if ( checkedData == false ) {

        MessageBox msgBox = new MessageBox(shell , SWT.ICON_ERROR | SWT.OK);

        msgBox.setText("");

        msgBox.setMessage("沒有勾選資料!!");

        msgBox.open();

        return ;

      }
      
    }


    FileDialog FileDialog1 = new FileDialog(shell , SWT.NONE );

    FileDialog1.setText("轉檔(xls)");

    FileDialog1.setFilterPath( Bootstrap.settings.documentsDir );

    String[] extFilter = { "*.xls"};

    FileDialog1.setFilterExtensions(extFilter);

    String selectedFile = FileDialog1.open() ;

    if ( selectedFile != null ) {

	  // Appends .xls unless the name already ends with it in any letter case: report.XLS stays as
	  // it is, and report becomes report.xls.
	  xlsFile = ( selectedFile.toLowerCase().endsWith(".xls") )? selectedFile :  selectedFile + ".xls" ;

	}
	else {
	  return ;
	}

    MessageBox msgBox = new MessageBox(shell , SWT.ICON_QUESTION | SWT.YES | SWT.NO );

    msgBox.setMessage(  "檔名 : " + xlsFile + "\n\n確認執行嗎 ?\n"  );

    if( msgBox.open() != SWT.YES ) {
      
      return ;
	  
	}

    // An existing file is deleted first; if the delete fails, for example because the file is open
    // elsewhere, the export is abandoned with an error message.
    if ( new File( xlsFile ).getAbsoluteFile().exists() == true ) {

      if ( new File( xlsFile ).delete() == false ) {
        
        msgBox = new MessageBox(shell , SWT.ICON_ERROR | SWT.OK );

        msgBox.setMessage( "檔案 " + xlsFile + "\n\n被開啟中\n\n不能執行"   );

        msgBox.open();

        return ;

      }

    }

    // Blocks here until the progress shell closes, then receives the success flag.
    boolean complete = runExportWithProgress( shell , xlsFile , conn , tableName , rows , table ) ;
    
    
    if ( complete ) {

      msgBox = new MessageBox( shell , SWT.ICON_QUESTION | SWT.YES | SWT.NO );

      msgBox.setMessage(  "轉檔 "+xlsFile+"\n\n執行任務完成\n\n是否要開啟檔案 ?\n"  );

      if( msgBox.open() == SWT.YES ) {

        //建立 .url 捷徑, 再以 cmd 開啟檔案
        try {

          Thread.sleep(300L);

          String parentDir = new File(xlsFile).getParent();

          // The .xls ending, in any letter case, becomes .url.
          String shortcutName = new File(xlsFile).getName();
          shortcutName = shortcutName.substring(0, shortcutName.length() - 4) + ".url";

          // The shortcut sits beside the workbook with the same base name, and forward slashes
          // become the platform separator, so C:\out\r.xls gives C:\out\r.url.
          String shortcutFile = (parentDir + "/" + shortcutName).replace("/", File.separator);

          FileWriter writer = new FileWriter(shortcutFile);
          writer.write("[InternetShortcut]\n");
          writer.write("URL=" + xlsFile + "\n");
          writer.flush();
          writer.close();

          Thread.sleep(200L);

          // cmd /c opens the shortcut with its associated handler, and the shortcut's URL points
          // at the workbook path.
          Runtime.getRuntime().exec("cmd /c \"" + shortcutFile + "\"");

        }
        catch ( Exception e ) {

          // A failure here is only logged to stderr; the user sees no message.
          System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e );

          return ;

        }

      }

    }
    else {

      // Shown whenever success is false, whether the workbook write failed or an exception ended
      // the progress window early.
      msgBox = new MessageBox(shell ,  SWT.ICON_ERROR | SWT.OK );

      msgBox.setMessage( "轉檔 "+xlsFile+"\n\n執行失敗\n\n可能已有檔案被鎖定");

      msgBox.open();

      return ;

    }

    return ;

  }
  
  /**
   * Builds a 500x60 progress shell on the first monitor, attaches the frame and label painters,
   * and starts ExportThread2. It then runs a local event loop until ExportTask closes the shell;
   * the parent stays disabled for that whole time.
   */
  private static boolean runExportWithProgress( Shell parentShell , String xlsFile , Connection conn , String tableName , Vector rows , Table table ) {

    success = false;
    
    parentShell.setEnabled(false);
    
    try {
    
      Display display = Display.getDefault();

      Shell shell = new Shell(parentShell , SWT.BORDER );

      Monitor monitors[] = display.getMonitors();

      int SHELL_WIDTH = 500 ;

      int SHELL_HEIGHT = 60 ;

      shell.setSize( SHELL_WIDTH , SHELL_HEIGHT );

      // On a 1920x1080 monitor at 0,0, x=(1920-500)/2=710 and y=(1080-60)/2=510; Math.max pins the
      // shell to the monitor's left or top edge when the monitor is smaller than the shell.
      shell.setBounds( monitors[0].getBounds().x + Math.max( 0, (monitors[0].getBounds().width-SHELL_WIDTH)/2 ),  monitors[0].getBounds().y + Math.max( 0, (monitors[0].getBounds().height-SHELL_HEIGHT)/2 )  , SHELL_WIDTH , SHELL_HEIGHT );	 

      shell.setBackground(  new Color( display , new RGB( 64,128,128 ) ) );     

      shell.addPaintListener( new BorderPaintListener26( shell , display ) );

      ProgressBar progressBar = new ProgressBar( shell, SWT.HORIZONTAL );

      progressBar.setMinimum(0);

      progressBar.setMaximum(100);

      progressBar.setSelection(0);

      // The bar is inset by 6 pixels on each side, which leaves the frame painted by
      // BorderPaintListener26 visible around it.
      progressBar.setBounds( 6 , 6 , SHELL_WIDTH-12 , SHELL_HEIGHT-12 );

      progressBar.addPaintListener( new ProgressTextPainter56( xlsFile , progressBar , display ) ) ;
      
      ExportThread2 wt = new ExportThread2( display , progressBar , shell , conn , tableName , rows , table , xlsFile );
      
      wt.start();

      shell.setActive();

      shell.open();

      // Dispatching events here is what lets the syncExec runnable execute; the loop exits once
      // ExportTask closes the shell.
      while ( !shell.isDisposed() ) {

        if (!display.readAndDispatch())
          display.sleep();

      }
    
    }
    catch ( Exception e ) {

    }
    
    // Reached even after an exception, because the catch swallows it, so the parent is always
    // re-enabled.
    parentShell.setEnabled(true);
    
    return success ;
    
  }

  /**
   * Reads rows into a Vector of String arrays, with the heading row first. Each entry of rows
   * describes one column: index 1 is the name, 2 the heading, 3 the type and 5 the decimal digits;
   * index 7 is non-empty for a key column, and index 13 non-empty when the column takes an extra
   * item column. Key columns build the where clause that matches checked items and also the order
   * by.
   */
  public static Vector buildRows( Connection conn , String tableName , Vector rows , Table table , ProgressBar progressBar ) {
            
    Vector keyColumns = new Vector();
    
    int sameCount = 0 ;
    
    // sameCount maps column i to its table item column: every column adds one, plus one more when
    // index 13 is set. For example, if column 0 has index 13 set, column 1 reads item column 2.
    for ( int i=0 ; i<rows.size() ; i++ ) {

      if ( ((String[]) rows.get(i))[7].length() > 0 ) {

        keyColumns.addElement( new String[] { ((String[]) rows.get(i))[1] , ((String[]) rows.get(i))[3] , ((String[]) rows.get(i))[5] , String.valueOf(i) , String.valueOf(sameCount) } );   
      
      }
      
      sameCount ++ ;

      if ( ((String[]) rows.get(i))[13].length() > 0 )  {
        
        sameCount ++ ;

      }

    }

    String deleteWhere = "" ;
    
    // Builds a clause of the form where ((k1='a' and k2='b') or (...)) from the checked items,
    // doubling quotes so O'Neil becomes 'O''Neil'.
    if ( table != null ) {
    
      String orWhere = " where (";

      for ( int i=0 ; i<table.getItemCount() ; i++ ) {
        
        if ( table.getItems()[i].getChecked() == false ) {
          
          continue ;

        }

        String andWhere = "(";

        for ( int j=0 ; j<keyColumns.size() ; j++ ) {
          
          int columnNo = Integer.valueOf(((String[])keyColumns.get(j))[ 4 ]).intValue() ;
          
          andWhere = andWhere + ((String[])keyColumns.get(j))[0]+"='"+table.getItems()[i].getText(columnNo).replace("'", "''")+"'"+" and " ;

        }

        // Cutting the last 4 characters drops the trailing "and ", leaving a space before the
        // closing parenthesis.
        andWhere = andWhere.substring(0 , (andWhere.length()-4) ) + ")" ;

        orWhere = orWhere + andWhere + " or " ;

      }
      
      // Drops the trailing "or " the same way; exportTableToXls only reaches this point after
      // finding a checked item.
      deleteWhere = orWhere.substring(0 , orWhere.length()-3 ) + ")" ;

    }

    Statement stmt = null ;

    Vector result = new Vector();

    // The heading row is taken from index 2 of each column description.
    String[] heads = new String[rows.size()];

    for ( int i=0 ; i<rows.size() ; i++ ) {

      heads[i] = ((String[]) rows.get(i))[2] ;
    
      if ( ((String[]) rows.get(i))[7].length() > 0 ) {

        keyColumns.addElement( new String[] { ((String[]) rows.get(i))[1] , ((String[]) rows.get(i))[3] , ((String[]) rows.get(i))[5] , String.valueOf(i)} );   

      }

    }

    result.addElement(heads);

    try {

	  stmt = conn.createStatement();

	  ResultSet rs = null ;

	  int count=0;

	  //取得 總筆數
	  rs = stmt.executeQuery( "SELECT count(*) FROM "+tableName+deleteWhere ) ;

	  if (  rs.next() )  {

	    count = rs.getInt(1) ;

	  }

	  rs.close();

	  String sqlStmt = "SELECT *  FROM " + tableName + deleteWhere;

	  String orderBy = " order by "  ;

	  // Orders by each key column, qualified by tableName and joined with commas; the trailing
	  // comma is removed below.
	  for ( int i=0 ; i<keyColumns.size()  ; i++ ) {

	    String column = ((String[])keyColumns.get(i))[0];
	    
	    orderBy    = orderBy + tableName + "." + column + "," ;   

	  }

	  //設定 order by
	 	if ( orderBy.endsWith( "," ) ) {	
		  orderBy = orderBy.substring( 0 , orderBy.length()-1 );		 
		}

	  sqlStmt = sqlStmt + orderBy ;

	  rs = stmt.executeQuery(sqlStmt);

	  int current = 0;

	  while ( rs.next() ) {

		// count guards the division: with count 200, the 50th row sets the bar to 25.
		if ( count > 0 ) {

		  current ++ ;

		  progressBar.setSelection( current*100 / count );

		}

		String[] columns = new String[rows.size()];

		for ( int i=0 ; i<rows.size() ; i++ ) {

		  String[] rowArray = (String[])rows.get(i);

      // Decimal digits come from index 5, or 0 when that entry is empty.
      int digit = (rowArray[5].length()> 0 )? Integer.valueOf(rowArray[5]).intValue() : 0 ;

          // The type text at index 3 picks how to read the value: num or float gives a formatted
          // double, int gives integer text, and anything else the raw string. Values are read by
          // position i+1, so select * must return columns in the order of rows.
          if (rowArray[3].contains("num") || rowArray[3].contains("float")) {
            
            double numDouble = rs.getDouble(i+1);

            columns[i] = DataUtil.formatDecimal(numDouble, digit);
            
          } 
          else if (rowArray[3].contains("int")) {
            
            columns[i] = rs.getInt(i+1)+"";
            
          }
          else {
            
            columns[i] = rs.getString(i+1);
          }

		}

		result.addElement( columns );

	  }

	  rs.close();
        
    } catch (Exception e) {
        
      // On failure the error is logged, and the rows gathered so far are returned, heading
      // included.
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e );
        
    } finally {

	  try {
		// The nested catch also absorbs a null stmt left when createStatement failed.
		stmt.close();
      }
      catch (Exception e2) {

      }

	}
    
    return result ;

  }    

  /**
   * Writes each String array as one row of a sheet named WorkSheet: row 0 uses headStyle (centred,
   * 13 pt) and the other rows use dataStyle (left, 11 pt). Returns true only after the file is
   * written and closed; an IOException is logged and gives false. The local success shadows the
   * static field.
   */
  public static boolean writeWorkbook( String filename , Vector rows , ProgressBar progressBar ) {

 	boolean success  = false ;
 	
 	try {
 	
 	   FileOutputStream  fileOut = new FileOutputStream(filename);

       HSSFWorkbook wb = new HSSFWorkbook();
       
       HSSFSheet s = wb.createSheet("WorkSheet");

       HSSFCell cell = null; 

       HSSFCellStyle headStyle;
       HSSFCellStyle dataStyle;
       HSSFCellStyle textStyle;
       
       Font headFont = wb.createFont() ;
       headFont.setFontHeightInPoints((short) 13);
       headFont.setFontName("新細明體");
       headFont.setItalic(false);
       headFont.setStrikeout(false);

       Font cellFont = wb.createFont() ;
       cellFont.setFontHeightInPoints((short) 11);
       cellFont.setFontName("新細明體");

       headStyle = wb.createCellStyle() ;
       headStyle.setAlignment( HSSFCellStyle.ALIGN_CENTER );
       headStyle.setFont(headFont);

       dataStyle = wb.createCellStyle() ;
       dataStyle.setAlignment( HSSFCellStyle.ALIGN_LEFT );
       dataStyle.setFont(cellFont);

       textStyle = wb.createCellStyle() ;
       textStyle.setAlignment( HSSFCellStyle.ALIGN_RIGHT );
       textStyle.setFont(cellFont);
       
       for ( int i=0  ;i<rows.size() ; i++ ) {

    	 if ( progressBar != null ) {
			
		   // Progress runs from 80 up to 98: with 100 rows, row 50 sets 80+950/100=89.
		   progressBar.setSelection( 80 + (i*19 / rows.size()) );
		   
		 }

         String[] column = (String[])rows.get(i) ;

         // The row index is passed as int, so rows past 32767 keep their place.
         HSSFRow row=s.createRow(i);

         for ( int j=0 ; j<column.length ; j++ ) {

           cell=row.createCell((short) j);

           // Numeric-looking text is stored as a string cell, the same as other text.
           if ( DataUtil.isNumeric( column[j] ) ) {

             cell.setCellValue( column[j] );
             cell.setCellType(HSSFCell.CELL_TYPE_STRING);
             cell.setCellStyle( i==0 ? headStyle : dataStyle );

           } 
           else {

		     cell.setCellValue(column[j] );
             cell.setCellType(HSSFCell.CELL_TYPE_STRING);
          	 cell.setCellStyle( i==0 ? headStyle : dataStyle );

           }
		   
         }

       }

       //將工作表寫到檔案
       wb.write(fileOut);
       fileOut.flush();       
       fileOut.close();
       
       success = true ;

 	    
 	}
 	catch ( IOException e ) {

 		System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e );

 	}    	
 	    
 	return success ;

  }

}
