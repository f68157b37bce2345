/*
 * Shows a small progress shell centered on the first monitor while a report is produced, and keeps
 * the parent shell disabled until it ends. The constructor builds the shell and bar, starts a
 * ProgressRunner thread and runs the event loop until the shell is disposed. The runner sends the
 * work back to the UI thread with syncExec, and that work calls generateReport. For types 1 and 2,
 * fetchReportRows creates a temporary table, inserts a request row into d_report, and polls the
 * table's seq 0 row for a 'percentN' or 'end' value before reading the result rows.
 */
package app.report;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ProgressDialog6 extends Thread implements Runnable {
  
  /**
   * Read by BorderPaintListener23 for the client area and closed by ProgressTask3, which ends the
   * event loop in the constructor.
   */
  Shell shell;
  Display display;
  
  public ProgressDialog6(Shell parent,
    String reportPath,int reportType,
    String[] values) {
    // The parent is re-enabled only after the event loop ends or an exception is caught, so it
    // cannot be used while the report runs.
    parent.setEnabled(false);     
    try {
      display = Display.getDefault();
      shell = new Shell(parent,SWT.ON_TOP | SWT.BORDER);
      // calculate display position
      Monitor[] monitors = display.getMonitors();
      int width = 500,height = 60;
      shell.setSize(width,height);
      // Centers on the first monitor: for a monitor 1920 wide at x=0, x is (1920-500)/2 = 710;
      // Math.max keeps the shell from starting left of a monitor narrower than 500.
      int x = Math.max(0,(monitors[0].getBounds().width-width)/2);
      x+= monitors[0].getBounds().x;
      int y = Math.max(0,(monitors[0].getBounds().height-height)/2);
      y+= monitors[0].getBounds().y;
      shell.setBounds(x,y,width,height);
      shell.setBackground(new Color(display,
        new RGB(64,128,128)));
      shell.addPaintListener(
        new BorderPaintListener23(this));
      ProgressBar bar = new ProgressBar(shell,SWT.HORIZONTAL);    
      bar.setMinimum(0);
      bar.setMaximum(100);
      bar.setSelection(0);        
      // A 6-pixel inset on each side leaves the 5-pixel border drawn by BorderPaintListener23
      // visible around the bar.
      bar.setBounds(6,6,width-12,height-12);
      bar.addPaintListener(
        new ProgressTextPainter50(this,bar));      
      // start report generation
      Thread report = new ProgressRunner(this,
       bar,reportPath,reportType,values);
      // The runner hands the work to the UI thread with syncExec, so it runs only once the loop
      // below is dispatching events.
      report.start();
      
      // open Shell
      shell.setActive();
      shell.open();    
      // This loop blocks the constructor, so creating a ProgressDialog6 returns only after the
      // shell is closed.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }     
    } catch (Exception ex) {
      // If shell creation failed, shell may be null; the inner catch swallows that, so the parent
      // is still re-enabled.
      try {
        shell.close();
      } catch (Exception ey) {
      }
    }       
    parent.setEnabled(true); 
  }
  
  /**
   * Runs on the UI thread from ProgressTask3. Types 1 and 2 fetch rows from the database. Type 3
   * passes the 'H' flag with an empty row vector, and any other type writes an empty vector with
   * no flag.
   */
  static void generateReport(String reportPath,
    int type,String[] values,ProgressBar bar) {
    bar.setSelection(1);
    if ((new File(reportPath)).getAbsoluteFile().exists()) {
      (new File(reportPath)).delete();
    }
    // For report.pdf this checks report_viewer.lnk; replace swaps every occurrence of .pdf in the
    // path.
    if ((new File(reportPath.replace(".pdf","_viewer.lnk"))).getAbsoluteFile().exists()) {
      (new File(reportPath.replace(".pdf","_viewer.lnk"))).delete();
    }   
    Vector _rs  = new Vector();
    if (type==1) {
      _rs = fetchReportRows("d_wash_detail_1",values,bar);  
    } else if (type==2) {
      _rs = fetchReportRows("d_wash_detail_2",values,bar);  
    }         
    PdfReportWriter.exportReportWithFormat(reportPath,_rs,bar,91,99,(type==3)?"H":""); 
  }
  
  /**
   * Creates a table with an int seq primary key and a varchar gvalue, seeded with row seq 0 =
   * 'begin', unless the table already exists. Every exception is swallowed, so the caller learns
   * whether the table exists only by polling.
   */
  private static void createTempTable(String tableName) {
    try {     
      Connection conn =Bootstrap.getReportConnection();       
      if (DbUtil.tableExists(conn,tableName)) {
        return;
      }
      // create table    
      String SQL[] = new String[10];
      // Unused slots stay empty and are skipped when the pieces are joined into one statement.
      for(int i=0;i<SQL.length;i++) {
      	SQL[i] = "";
      }      
      int i = 0;
      SQL[i++] = "CREATE TABLE  "+tableName+" (";
      SQL[i++] = "seq       int4         not null DEFAULT 0 ,";
      SQL[i++] = "gvalue    varchar(800) not null DEFAULT '' ,";        
      SQL[i++] = "CONSTRAINT "+tableName+"_pkey PRIMARY KEY (seq)";
      SQL[i++] = ")"; 
      String sql ="";
      for(i=0;i<SQL.length;i++) {
        if (SQL[i].length()>0) {
          sql += SQL[i];
        }
      }
      conn.createStatement().execute(sql);      
      sql = "insert into "+tableName+" (seq,gvalue) values (0,'begin')";      
      conn.createStatement().executeUpdate(sql);  
    } catch (Exception ex) {
    }    
  }
  
  /**
   * Returns the gvalue strings of rows with seq>=1 in seq order. The vector is empty if the table
   * never appears, the request insert fails, or 'end' does not arrive within two minutes. The
   * temporary table is dropped before returning.
   */
  private static Vector fetchReportRows(String reportId,String[] values,ProgressBar bar) {
    Vector rs = new Vector();
    // build the parameter string
    String params = "";
    // Each value is followed by '@@', and an empty value becomes the word null: {"A","","B"} gives
    // "A@@null@@B@@", and the table name is appended later.
    for(int i=0;i<values.length;i++) {
      params+=(values[i].length()==0)? "null" : values[i];
      params+="@@"; 
    }    
    // create table
    String table ="d_tmp"+System.currentTimeMillis();
    createTempTable(table);
    // wait until the temp table exists
    final long MAX_QUERY = 1000*10;
    int pos =0;
    long startTime = System.currentTimeMillis();
    long cTime = System.currentTimeMillis();
    boolean found = false;
    // Polls once a second for up to ten seconds; if the table never appears, found stays false and
    // the wait for results is skipped.
    while (cTime - startTime <= MAX_QUERY) {
      // In integer arithmetic 10*pos/10 equals pos, so the bar steps 0, 1, 2 and so on, once per
      // poll.
      bar.setSelection(10*(pos++)/10);
      if (!DbUtil.tableExists(Bootstrap.getReportConnection(),table)) {
        try { Thread.sleep(1000); } catch (Exception e) { }
        cTime = System.currentTimeMillis();
     	continue;
      }
      found=true; 
      break;
    }
     
    // report generation request
    params += table;         
    String sql ="insert into d_report "+
      " (tran_time,id,code) values "+
      " (?,?,?)";      
    PreparedStatement ps = null;
    try {
      ps = Bootstrap.getReportConnection().prepareStatement(sql);  
      ps.setString(1,DataUtil.getDateTime());  
      ps.setString(2,reportId);
      ps.setString(3,params);
      ps.addBatch();      
      // Under JDBC rules, switching auto-commit back on commits the inserted request. On failure
      // the connection is rolled back and found is cleared, so no waiting happens.
      Bootstrap.getReportConnection().setAutoCommit(false);
      ps.executeBatch();
      Bootstrap.getReportConnection().setAutoCommit(true);      
    } catch (Exception ex) {      
      System.err.println(DbUtil.getClassName() + "." + 
        Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);    
      DbUtil.rollback(Bootstrap.getReportConnection());
      found = false;
    } finally {
      try {
        if (ps != null) {
          ps.close();
        }
      } catch (Exception ez) {
      }
    }  
        
    bar.setSelection(10); 
    if (found) {
      // waiting for report ready 
      final long MAX_COUNT = 1000*60*2;
      startTime = System.currentTimeMillis();
      cTime = System.currentTimeMillis();
      Statement stmt = null; 
      try {
        stmt = Bootstrap.getReportConnection().createStatement();
        // Polls seq 0 once a second for up to two minutes. 'end' means the result rows can be
        // read; 'percentN' sets the bar to 10+N*89/100, so percent50 gives 54 and percent100 gives
        // 99.
        while (cTime - startTime <= MAX_COUNT) {
          String gvalue = ""; 
          ResultSet rs1 = stmt.executeQuery("select * from "+table+
              " where seq=0");
          if (rs1.next()) {
            gvalue = rs1.getString("gvalue");
          }
          rs1.close();
          if (gvalue.equals("end")) {
          	rs1 = stmt.executeQuery("select * from "+table+
              " where seq>=1 order by seq");
            while (rs1.next()) {
              rs.add(rs1.getString("gvalue"));
            }
            rs1.close();
            break;
          } else if (gvalue.startsWith("percent")) {           	
            if (gvalue.replace("percent","").length()>0) {
              bar.setSelection(10+
                Integer.valueOf(gvalue.replace("percent","")).intValue()*89/100);
            } 
          }
          try { Thread.sleep(1000); } catch (Exception e) { }
          cTime = System.currentTimeMillis();
        }    
      } catch (Exception ew) {     
        System.err.println(DbUtil.getClassName() + "." + 
          Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ew);                          
      } finally {
        try {
          // stmt is null if createStatement threw; the resulting exception is swallowed.
          stmt.close();
        } catch (Exception ez) {        
        }
      } 
    }         
    try {
      Statement stmt = Bootstrap.getReportConnection().createStatement();
      stmt.execute("drop table IF EXISTS "+table);
    } catch (Exception ez) {     
    } 
    return rs;
  }
  
}
