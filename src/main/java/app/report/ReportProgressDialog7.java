/*
 * Shows a progress dialog while a report is generated and holds the static routines that generate
 * it. The constructor disables the parent, opens a centred shell with a painted bar, starts a
 * ProgressDialogRunner and pumps events until the shell is disposed. generateReport chooses a
 * report id from the type and file extension. fetchReportRows requests that report through a
 * temp-database table, polling it for progress and result rows. The rows are then written as text,
 * zipped or passed to PdfReportWriter.
 */
package app.report;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ReportProgressDialog7 extends Thread implements Runnable
{
	Display display;
  Shell shell;
	
  public ReportProgressDialog7(Shell shl, final String path, final int reportType, final String[] codes)
  {
    // The parent stays disabled for the whole event loop and is re-enabled afterwards, even when
    // construction throws.
    shl.setEnabled(false);
    try
    {
    	display = Display.getDefault();
      shell = new Shell(shl, SWT.BORDER | SWT.ON_TOP);
	    Monitor[] monitors = display.getMonitors();
	    shell.setSize(500,60);
	    // Centres the 500x60 shell on the first monitor: a 1920x1080 monitor at the origin gives x
	    // = 710, y = 510. Math.max keeps the offset at zero on a monitor smaller than the shell.
	    int width = monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-500)/2);
	    int height = monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-60)/2);
	    shell.setBounds(width,height,500,60);
      shell.setBackground(new org.eclipse.swt.graphics.Color(display,new org.eclipse.swt.graphics.RGB(64,128,128)));
      shell.addPaintListener(new ShellBorderPainter23(this));

      ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6,6,488,48);
      progressBar.addPaintListener(new ProgressTextPainter55(this,progressBar));
      ProgressDialogRunner dialogRunner = new ProgressDialogRunner(this,progressBar,path,reportType,codes);
      dialogRunner.start();

      shell.setActive();
      shell.open();
      // Pumps events, sleeping when none are queued, until the shell is disposed; the runner's
      // syncExec task is executed inside this loop.
      while (!shell.isDisposed())
      {
      	if (!display.readAndDispatch()) display.sleep();
      }
    }
    catch (Exception e)
    {
      try
      {
        shell.close();
      }
      catch (Exception e1)
      {
      }
    }
    shl.setEnabled(true);
  }
  
	/**
	 * Branches first on the extension: .txt paths serve only types 7 and 2, and any other path is
	 * treated as a PDF. Old output files are deleted before fetching, so an earlier file is not
	 * reused.
	 */
	static void generateReport(final String reportPath, final int reportType, final String[] params, ProgressBar progressBar)
  {
    if (reportPath.endsWith(".txt"))
    {
      if (reportType==7)
      {
        // Type 7 ignores reportPath and works on the .txt, .zip and .rpt files named by the tax id
        // in the configured txt directory.
        String path = Bootstrap.settings.txtDir+Bootstrap.settings.taxId+".txt";
      	String zipPath = Bootstrap.settings.txtDir+Bootstrap.settings.taxId+".zip";
      	String rptPath = Bootstrap.settings.txtDir+Bootstrap.settings.taxId+".rpt";
	      
	      if (new File(path).getAbsoluteFile().exists())
        {
	        new File(path).delete();
        }
	      
	      if (new File(zipPath).getAbsoluteFile().exists())
        {
	        new File(zipPath).delete();
        }

	      if (new File(rptPath).getAbsoluteFile().exists())
        {
	        new File(rptPath).delete();
        }

	      fetchReportRows("e_detail_7",params,progressBar);
	      
        {
        	// Files come from a server folder named after params[0]. The same download is tried
        	// twice, with the FTP utility as the last fallback.
        	String remoteDir = "/home/supervisor/assistServer/txt/"+params[0]+"/";
          boolean localFileExists = DbHelper.downloadChangedFiles(Bootstrap.settings.txtDir,remoteDir,new String[]{Bootstrap.settings.taxId+".txt", Bootstrap.settings.taxId+".rpt"},false);
          if (localFileExists==false)
          {
            localFileExists = DbHelper.downloadChangedFiles(Bootstrap.settings.txtDir,remoteDir,new String[]{Bootstrap.settings.taxId+".txt", Bootstrap.settings.taxId+".rpt"},false);
            if (localFileExists==false)
            {
            	FtpTransferUtil.downloadReportFiles("/home/supervisor/assistServer/txt/"+params[0]+"/",Bootstrap.settings.txtDir);
            }
          }
        }
	      
	      // The zip is made only if a .txt arrived, and it holds that single file.
	      if (new File(path).getAbsoluteFile().exists())
	      {
	        zipFile(zipPath,path);
	      }
      }
      else if (reportType==2)
      {
        String path = reportPath;
        
  	    if (new File(path).getAbsoluteFile().exists())
        {
          new File(path).delete();
        }

  	    Vector definitions = new Vector();
  	    // Rows are written back to back with no separator added, so any line endings must already
  	    // be in the rows.
  	    if (reportType==2) definitions = fetchReportRows("e_detail_2",params,progressBar);
  	    
        try
        {
          BufferedWriter writer = new BufferedWriter(new FileWriter(path,false));
          for (int i=0;i<definitions.size();i++)
          {
            writer.write((String)(definitions.get(i)));
          }
          writer.flush();
          writer.close();
        }
        catch(Exception e)
        {
          return;
        }
      }
    }
    else
    {
      // generate pdf report
      if (new File(reportPath).getAbsoluteFile().exists())
      {
        new File(reportPath).delete();
      }

      // The companion file is the report path with .pdf replaced, e.g. out.pdf becomes
      // out_viewer.lnk.
      if (new File(reportPath.replace(".pdf","_viewer.lnk")).getAbsoluteFile().exists())
      {
        new File(reportPath.replace(".pdf","_viewer.lnk")).delete();
      }

      Vector definitions = new Vector();
	    // Types 1, 3 to 6 and 8 upward map to the id "e_detail_"+type. Any other type, such as 2
	    // or 7 with a PDF path, leaves the list empty and still exports.
	    if (reportType==1) definitions = fetchReportRows("e_detail_1",params,progressBar);
      else if (reportType==3) definitions = fetchReportRows("e_detail_3",params,progressBar);
      else if (reportType==4) definitions = fetchReportRows("e_detail_4",params,progressBar);
      else if (reportType==5) definitions = fetchReportRows("e_detail_5",params,progressBar);
      else if (reportType==6) definitions = fetchReportRows("e_detail_6",params,progressBar);
      else if (reportType==8) definitions = fetchReportRows("e_detail_8",params,progressBar);
      else if (reportType==9) definitions = fetchReportRows("e_detail_9",params,progressBar);
      else if (reportType==10) definitions = fetchReportRows("e_detail_10",params,progressBar);
      else if (reportType==11) definitions = fetchReportRows("e_detail_11",params,progressBar);
      else if (reportType==12) definitions = fetchReportRows("e_detail_12",params,progressBar);
      else if (reportType==13) definitions = fetchReportRows("e_detail_13",params,progressBar);
      else if (reportType==14) definitions = fetchReportRows("e_detail_14",params,progressBar);
      else if (reportType==15) definitions = fetchReportRows("e_detail_15",params,progressBar);
      else if (reportType>=16) definitions = fetchReportRows("e_detail_"+reportType,params,progressBar);

      PdfReportWriter.exportReportWithFormat(reportPath, definitions, progressBar, 0x5b, 0x63, "");
    }
	}
  
  /**
   * Creates the result table unless it already exists: seq is the primary key and gvalue holds up
   * to 8000 characters. Row 0 is seeded with 'begin' and serves as the status row that
   * fetchReportRows polls. Failures are swallowed, so the caller detects success only by checking
   * that the table exists.
   */
  private static void createTempTable(final String tempTable)
  {
    try
    {
      Connection tempDbCon = Bootstrap.getTempConnection();
      if (DbUtil.tableExists(tempDbCon,tempTable)==true) return;
  
      String[] sqly = new String[10];
      for (int i=0;i<10;i++) sqly[i] = "";
      int sqli = 0;
      sqly[sqli++] = "CREATE TABLE  " + tempTable + " (";
      sqly[sqli++] = "seq       int4         not null DEFAULT 0 ,";
      sqly[sqli++] = "gvalue    varchar(8000) not null DEFAULT '' ,";
      sqly[sqli++] = "CONSTRAINT " + tempTable + "_pkey PRIMARY KEY (seq)";
      sqly[sqli++] = ")";
      String sqlx = "";
      // Fragments carry their own commas and are joined with nothing between them; unused slots
      // are empty and skipped.
      for (int i=0;i<10;i++) if (sqly[i].length()>0) sqlx = sqlx + sqly[i]; 
      tempDbCon.createStatement().execute(sqlx);
      tempDbCon.createStatement().executeUpdate("insert into "+tempTable+" (seq,gvalue) values (0,'begin')");
    }
    catch (Exception e)
    {
    }
  }
  
	/**
	 * Records a d_report row with the parameters and the temp table name. It then polls row 0 once
	 * a second until its gvalue is "end" and returns the rows with seq of 1 or more, in seq order.
	 * It returns an empty vector if the table never appears, the insert fails or the wait times
	 * out.
	 */
	private static Vector fetchReportRows(final String reportId, final String[] params, ProgressBar progressBar)
  {
    Vector definitions = new Vector();
    
	  String paraValue = "";
	  for (int i=0;i<params.length;i++)
    {
      // Each parameter is followed by "@@", and empty ones are sent as "null". For example,
      // {"A","","B"} becomes "A@@null@@B@@", and the table name is appended later.
      paraValue = paraValue + ((params[i].length()==0)?"null":params[i]) + "@@";
    }

	  String tempTable = "d_tmp"+String.valueOf(System.currentTimeMillis());
    createTempTable(tempTable);
    
    long start = System.currentTimeMillis();
    long stop = System.currentTimeMillis();
    
    boolean hasTempDbTable = false;
    int count = 0;
    // Waits about 10 seconds at most, checking once a second for the table. The bar advances by
    // one per check, since 10*count/10 equals count.
    while (stop-start<=10000)
    {
    	progressBar.setSelection(10*count++/10);
      hasTempDbTable = DbUtil.tableExists(Bootstrap.getTempConnection(),tempTable);
      if (hasTempDbTable==true) break;
      try
      {
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
      }
      stop = System.currentTimeMillis();
    }
      
    progressBar.setSelection(10);
    
    if (hasTempDbTable==true)
    {
    	paraValue = paraValue + tempTable;
      String rptid = reportId;
      try
      {
        PreparedStatement statement = Bootstrap.getTempConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
        statement.setString(1,DataUtil.getDateTime());
        statement.setString(2,rptid);
        statement.setString(3,paraValue);
        statement.addBatch();
        // Turning auto-commit back on commits the batched insert, as JDBC defines. On failure the
        // connection is rolled back and polling is skipped.
        Bootstrap.getTempConnection().setAutoCommit(false);
        statement.executeBatch();
        Bootstrap.getTempConnection().setAutoCommit(true);
        statement.close();
      }
      catch (Exception e)
      {
      	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      	DbUtil.rollback(Bootstrap.getTempConnection());
      	hasTempDbTable = false;
      }

      Statement statement = null;
      try
      {
        statement = Bootstrap.getTempConnection().createStatement();

        // Wait limits in milliseconds: about 16.7 minutes, or about 3.3 minutes for e_detail_15.
        int timeout = 999888;
        if (reportId.equals("e_detail_15")) timeout = 199888;
      
		    start = System.currentTimeMillis();
		    stop = System.currentTimeMillis();
        while (hasTempDbTable && stop-start<=timeout)
        {
        	ResultSet resultSet2 = null;
        	String status = "";
          resultSet2 = statement.executeQuery("select * from "+tempTable+" where seq=0 ");
          if (resultSet2.next())
          {
          	status = resultSet2.getString("gvalue"); 
          }
          resultSet2.close();
          if (status.equals("end"))
          {
          	ResultSet resultSet = statement.executeQuery("select * from "+tempTable+" where seq>=1 order by seq");
          	while (resultSet.next())
          	{
          		definitions.add(resultSet.getString("gvalue"));
          	}
          	resultSet.close();
          	break;
          }
          if (status.startsWith("percent"))
          {
          	// A status of "percent50" sets the bar to 10+80*50/100 = 50, so this phase spans 10 to
          	// 90. A bare "percent" is ignored.
          	if (status.replace("percent","").length()>0)
          	{
              int percent = (int)(DataUtil.roundTo(Double.valueOf(status.replace("percent","")),0));
              progressBar.setSelection(10+80*percent/100);
          	}
          }
          try
          {
            Thread.sleep(1000);
          }
          catch (Exception e)
          {
          }
			    stop = System.currentTimeMillis();
        }
  	    progressBar.setSelection(88);
      }
      catch (Exception e)
      {
        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      }
    	finally
    	{
    		try
    		{
      		statement.close();
    		}
    		catch (Exception e)
    		{
    		}
    	}
    }

    // The table is dropped in every case, even when the request failed or the wait timed out.
    progressBar.setSelection(99);
    try
    {
    	Bootstrap.getTempConnection().createStatement().execute("drop table IF EXISTS "+tempTable);
    }
    catch (Exception e)
    {
    }
    
    return definitions;
  }

	/**
	 * Writes a zip with one entry, named by the source file's base name, at level 9, copying in
	 * 256-byte chunks. It returns true on success; on failure it logs and returns false, and the
	 * caller ignores the result.
	 */
	private static boolean zipFile(final String zipPath, final String path)
	{
	  try
	  {
      FileOutputStream fos = new FileOutputStream(zipPath);
      ZipOutputStream zos = new ZipOutputStream(fos);
      FileInputStream fis = null;
      fis = new FileInputStream(path);
        
      ZipEntry ze = new ZipEntry(new File(path).getName());
      zos.setLevel(9);
      zos.putNextEntry(ze);
        
      byte[] buf = new byte[256];
      int len = 0;
      while ((len = fis.read(buf)) != -1)
      {
        zos.write(buf, 0, len);
      }
      fis.close();
        
      zos.closeEntry();
      zos.close();
      return true;
	  }
	  catch (Exception e)
	  {
	  	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	  	return false;
	  }
	}
}
