/*
 * Shows a progress window while a report is built. The constructor disables the parent, builds a
 * bordered shell with a labelled progress bar, starts a SyncRunner and runs the event loop until
 * the shell is disposed, then re-enables the parent. The report work runs on the UI thread through
 * syncExec. It registers a request in d_report, polls a per-request temp table for progress and
 * rows, and hands the rows to PdfReportWriter.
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

public final class ReportProgressDialog5 extends Thread
implements Runnable
{
    /**
     * Package-visible so the painters and ReportTask3 can reach them.
     */
    Shell shell;
    Display display;

    /**
     * Blocks until the shell is disposed, since it runs the event loop itself; call it on the
     * thread that owns parentShell.
     */
    public ReportProgressDialog5(Shell parentShell, String path, int reportType, String[] details) 
    {
        // 只允許對一個 shell 進行作業, 其他的 shell 會同時被關閉. 所以 progressbar 要另開.
        parentShell.setEnabled(false); 
        try 
        {
            this.display = Display.getDefault();
            this.shell   = new Shell(parentShell, SWT.ON_TOP | SWT.BORDER);
            // 其他 shell 若要允許作業則在關閉本 shell 後再 setEnabled(true)

            Monitor[] monitor = this.display.getMonitors();

            // Center the shell
            this.shell.setSize(500, 60);
            // For a 1920-wide first monitor at x 0, cx = (1920 - 500) / 2 = 710; Math.max pins the
            // offset at 0 on narrower monitors.
            int cx = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - 500) / 2);
            int cy = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 60) / 2);
            this.shell.setBounds(cx, cy, 500, 60);

            // Draw borders in the shell
            this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.shell.addPaintListener(new BorderPainter30(this));

            // Place a progress bar into the shell and size it
            ProgressBar progressBar;
            progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);

            // A 6-pixel inset leaves a strip around the bar where the blue border shows.
            progressBar.setBounds(6, 6, 488, 48);

            // Place some text on it
            progressBar.addPaintListener(new ProgressTextPainter33(this, progressBar));
            // Its syncExec request waits in the display queue until the loop below dispatches it.
            new SyncRunner(this, progressBar, path, reportType, details).start();

            // Open the shell
            this.shell.setActive();
            this.shell.open();
            
            // Run the event loop as long as the shell is alive
            while (! this.shell.isDisposed()) 
            {
                // If the next item on the event loop is an event, do it.
                // Otherwise, sleep.
                if (! this.display.readAndDispatch())
                      this.display.sleep();
            }
        } 
        catch (Exception e) 
        {
            // shell is null if setup failed before it was created; the empty catch still lets the
            // parent be re-enabled below.
            try { this.shell.close(); } catch (Exception ex) { }
        }
        parentShell.setEnabled(true);
    }

    static void generateReport(String path, int reportType, String[] details, ProgressBar progressBar)
    {
    	//''' ----- 產生報表程式 ------- 
        progressBar.setSelection(1);
	  	//--- 先刪除指定報表
	  	if (new File(path).getAbsoluteFile().exists()) new File(path).delete();
	  	// For "out/r.pdf" the companion file is "out/r_viewer.lnk".
	  	if (new File(path.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists()) 
	  		new File(path.replace(".pdf", "_viewer.lnk")).delete();
		
        Vector data = new Vector();
		
		// Types 1 to 7 pick ids d_gun_detail_1 to d_gun_detail_7; any other type leaves data empty
		// and still exports.
		if (reportType == 1)
		{
		    data = fetchResults("d_gun_detail_1", details, progressBar);
		}
		else if (reportType == 2)
		{
		    data = fetchResults("d_gun_detail_2", details, progressBar);
		}
		else if (reportType == 3)
		{
		    data = fetchResults("d_gun_detail_3", details, progressBar);
		}
		else if (reportType == 4)
		{
		    data = fetchResults("d_gun_detail_4", details, progressBar);
		}
		else if (reportType == 5)
		{
		    data = fetchResults("d_gun_detail_5", details, progressBar);
		}
		else if (reportType == 6)
		{
		    data = fetchResults("d_gun_detail_6", details, progressBar);
		}
		else if (reportType == 7)
		{
		    data = fetchResults("d_gun_detail_7", details, progressBar);
		}	    
		
		if (reportType == 7)
		{	 
		    // Type 7 alone passes the format flag "H".
		    PdfReportWriter.exportReportWithFormat(path, data, progressBar, 91, 99, "H");
		}
		else
		{
	   	    PdfReportWriter.exportReportWithFormat(path, data, progressBar, 91, 99, "");
		}
    }

    /**
     * Creates the exchange table and seeds row 0 with "begin"; fetchResults reads row 0 as the
     * status and rows from 1 upward as report lines. Any failure is swallowed, and a table that
     * already exists is left unseeded.
     */
    private static void createTempTable(String tableName)
    {
    	try 
    	{
    		Connection conn = Bootstrap.getReportConnection();
    		if (DbUtil.tableExists(conn, tableName)) return;
    		
	    	String[] ddl = new String[10];
	    	
	    	for (int i=0; i < 10; i++) ddl[i] = "";
	    	
	    	ddl[0] = "CREATE TABLE " + " " + tableName + " (" ;
	    	ddl[1] = "seq       int4         not null DEFAULT 0 ," ;
	    	ddl[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
	    	ddl[3] = "CONSTRAINT " + tableName + "_pkey PRIMARY KEY (seq)";
	    	ddl[4] = ")";

	    	String sql = "";
	    	for (int i=0; i < 10; i++)
	    		if (ddl[i].length() > 0) sql = sql + ddl[i];
			
    	    conn.createStatement().execute(sql);
    	    conn.createStatement().executeUpdate("insert into " + tableName + " (seq,gvalue) values (0,'begin')");
    	} 
        catch (Exception e) 
        {
        	;
        }
    }
    
    /**
     * Returns the gvalue strings of rows with seq >= 1 in order. The vector is empty if the table
     * never appears, the request insert fails, or "end" is not seen within 120 seconds.
     */
    private static Vector fetchResults(String id, String[] details, ProgressBar progressBar)
    {
    	Vector data = new Vector();
    	String code = "";
    	for (int i = 0; i < details.length; i++)
    	{
    		// {"A", "", "B"} gives "A@@null@@B@@"; the temp table name is appended before the
    		// insert.
    		code += (details[i].length() == 0 ? "null" : details[i]) + "@@";
    	}
    	
    	String tmpTable = "d_tmp" + System.currentTimeMillis();
    	createTempTable(tmpTable);

    	long    start, elapsed;
    	start = System.currentTimeMillis();
    	
    	int     percentValue = 0;
    	int     count = 0;
    	boolean ready = false;
    	
    	elapsed = System.currentTimeMillis() - start;
    	// Waits up to 10 seconds for the table to appear. If it never appears, ready stays false,
    	// polling is skipped and the result is empty.
    	while (elapsed <= ((long) 10 * 1000))
    	{
    		// set Progress-Bar
    		progressBar.setSelection((10 * count++) / 10);

    		// Before each check, made about once a second, the bar is set to the pass count, so it
    		// creeps 0, 1, 2 and so on while waiting.
    		if (DbUtil.tableExists(Bootstrap.getReportConnection(), tmpTable))
    		{
    			ready = true;
    			break;
    		}
    		
    		try { Thread.sleep(1 * 1000); } catch (Exception e) { }
    		
        	elapsed = System.currentTimeMillis() - start; 
    	}
    	
    	// ''' ----- 將 報表代號 及 代號參數 、temp-id 存入 [報表伺服資料庫] -------------------------- 
	  	code = code + tmpTable;		
		
	  	try 
	    {
		    PreparedStatement ps = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
		    ps.setString(1, DataUtil.getDateTime());
		    ps.setString(2, id);
		    ps.setString(3, code);
		    ps.addBatch();
		  
		    // Turning auto-commit back on commits the batched insert. On failure the catch rolls
		    // back and clears ready, which skips polling.
		    Bootstrap.getReportConnection().setAutoCommit(false);
		    ps.executeBatch();
		    Bootstrap.getReportConnection().setAutoCommit(true);
		    
		    ps.close();
	  	} 
	    catch (Exception e) 
	    {
	    	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
	    	DbUtil.rollback(Bootstrap.getReportConnection());
	    	ready = false;
	    }

    	// 10 marks the end of setup; polling then moves the bar from 10 upward.
    	progressBar.setSelection(10);
    	if (ready)
    	{
    		Statement stm0 = null;
    		try
    		{
    			stm0 = Bootstrap.getReportConnection().createStatement();
    			
    			start = System.currentTimeMillis();
	        	elapsed = System.currentTimeMillis() - start;
	        	while (elapsed <= ((long) 120 * 1000))
	        	{
	        		// ---- 等待報表建立 ----- 
	    		    String status = "";
        		    // Row 0 holds the status: "end" means the rows are ready, "percentNN" is
        		    // progress, and anything else keeps waiting.
        		    ResultSet rs = stm0.executeQuery("select * from "+tmpTable+" where seq=0"); 
        		    if (rs.next()) status = rs.getString("gvalue");
        		    rs.close();
        		    if (status.equals("end")) 
        		    {
        		    	rs = stm0.executeQuery("select * from "+tmpTable+" where seq>=1 order by seq"); 
        		    	while (rs.next()) 
        		    	{
        		    	    data.add(rs.getString("gvalue"));
            		    }
        		    	rs.close();
        		    	break;
        		    }
        		    
        		    if ((status.startsWith("percent")) && (status.replace("percent","").length() > 0))
        		    {
        		    	// "percent50" gives 50 * 89 / 100 = 44, so the bar shows 54 and the range
        		    	// stays 10 to 99. A non-numeric suffix throws and ends polling with empty
        		    	// data.
        		    	percentValue = Integer.valueOf(status.replace("percent","")) * 89 / 100;
        			    progressBar.setSelection(10+percentValue);
        		    } 
        		    
        		    try { Thread.sleep(1000); } catch (Exception e) { }

	    		    elapsed = System.currentTimeMillis() - start;
	        	}
    		}
    	    catch (Exception e) 
    	    {
    	    	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
    	    }
    		finally
    		{
    			try { stm0.close(); } catch (Exception e1) { }
    		}
    	}
    	
		// The table is dropped on every path, including timeouts and failures.
		try { Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmpTable); } catch (Exception e1) { }
    	
    	return data;
    }

}
