/*
 * Shows a small always-on-top progress window, centred on the first monitor, while a report is
 * produced as a PDF. The constructor disables the parent, builds the shell and bar, and starts a
 * ReportThread2. It then runs the SWT event loop until the shell is disposed and re-enables the
 * parent afterwards. Generation deletes old output and creates a temporary table. It then records
 * a request row in d_report naming that table and polls the table's status row for progress and
 * finished result lines. Those lines are handed to the PDF writer.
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

public final class ReportProgressDialog2 extends Thread implements Runnable{

    Shell shell;
    Display display;
    
    /**
     * Blocks the caller until the shell is disposed, either by the report runnable or by the error
     * path below. The parent stays disabled for the whole nested loop.
     */
    public ReportProgressDialog2(final Shell parent,final String path,final int id,final String[] station) {
        parent.setEnabled(false);
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
            final Monitor[] monitor = this.display.getMonitors();
            final int width = 500;
            final int height = 60;
            this.shell.setSize(width, height);
            // Math.max pins the window to the monitor's left edge when it is wider than the
            // monitor; a 1920-wide monitor at x 0 gives (1920-500)/2 = 710.
            final int x = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - width) / 2);
            final int y = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - height) / 2);
            this.shell.setBounds(x, y, width, height);
            this.shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            this.shell.addPaintListener(new ProgressDialogBorderPainter(this));
            final ProgressBar bar = new ProgressBar(this.shell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // A 6-pixel inset on each side leaves room for the blue frame drawn by the shell's
            // paint listener, making the bar 488x48.
            bar.setBounds(6, 6, width - 12, height - 12);
            bar.addPaintListener(new ProgressDialogTextPainter(this, bar));
            // The worker hands its work back to the display thread with syncExec, so that work
            // runs from inside the event loop below.
            new ReportThread2(this, bar, path,id,station).start();
            this.shell.setActive();
            this.shell.open();
            while (!this.shell.isDisposed()) {
                if (!this.display.readAndDispatch()) {
                    this.display.sleep();
                }
            }
        }
        catch (Exception ex) {
            // Any failure closes the shell so the loop cannot keep running. Close errors are
            // ignored so that the parent is still re-enabled.
            try {
                this.shell.close();
            }
            catch (Exception ex2) {}
        }
        parent.setEnabled(true);
    }
    
    /**
     * Deletes any existing PDF and its matching shortcut first; out/r.pdf also removes
     * out/r_viewer.lnk.
     */
    static void generateReport(final String path,final int id,final String[] station,final ProgressBar bar) {
    	bar.setSelection(1);
    	if (new File(path).getAbsoluteFile().exists()){
			new File(path).delete();
		}
    	String lnkpath=path.replace(".pdf","_viewer.lnk");
    	if (new File(lnkpath).getAbsoluteFile().exists()){
			new File(lnkpath).delete();
		}
    	Vector results=new Vector<String>();
    	// The request id is d_analy_detail_ followed by id, so id 7 becomes d_analy_detail_7.
    	results=collectResults("d_analy_detail_"+id,station,bar);
    	PdfReportWriter.exportReportWithFormat(path,results,bar,91,99,"");
    }
    /**
     * Returns at once if the table exists. Otherwise it creates a two-column table (integer key
     * seq, text gvalue) and seeds seq 0 with 'begin', the status row that collectResults polls.
     * Exceptions are swallowed, so the caller's existence check is what notices a failure.
     */
    private static void createTempTable(final String tmptb) {
        try {
            final Connection con=Bootstrap.getReportConnection();
            if (DbUtil.tableExists(con, tmptb)) {
            	return;
            }
            // Empty slots of the ten-element array are skipped when joining, so only the five
            // filled parts form the statement.
            final String[] sqlStmt = new String[10];
            for (int i = 0; i < sqlStmt.length; ++i) {
                sqlStmt[i] = "";
            }
            sqlStmt[0] = String.valueOf(new StringBuilder("CREATE TABLE  ").append(tmptb).append(" (").toString());
            sqlStmt[1] = "seq       int4         not null DEFAULT 0 ,";
            sqlStmt[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
            sqlStmt[3] = String.valueOf(new StringBuilder("CONSTRAINT ").append(tmptb).append("_pkey PRIMARY KEY (seq)").toString());
            sqlStmt[4] = ")";
            String stmt = "";
            for (int j = 0; j < sqlStmt.length; ++j) {
                if (sqlStmt[j].length() > 0) {
                    stmt = String.valueOf(new StringBuilder(String.valueOf(stmt)).append(sqlStmt[j]).toString());
                }
            }
            
            final Statement statement = con.createStatement();
            statement.execute(stmt);
            final Statement statement2 = con.createStatement();
            statement2.executeUpdate(String.valueOf(new StringBuilder("insert into ").append(tmptb).append(" (seq,gvalue) values (0,'begin')").toString()));
        }
        catch (Exception e) {
        }
    }
    
    private static Vector collectResults(final String sql_qry, final String[] param, final ProgressBar bar) {
    	final Vector result=new Vector<String>();
    	String gvalue="";
		for (int l=0; l<param.length; l++){
    		if(param[l].length()==0){
	        	   gvalue=String.valueOf(new StringBuilder(String.valueOf(gvalue)).append("null").append("@@").toString());
	        }
	        else{
	        	   gvalue=String.valueOf(new StringBuilder(String.valueOf(gvalue)).append(param[l]).append("@@").toString());
	        }
    	}
    	// The current time in milliseconds gives each call its own table name.
    	final String tmptb = "d_tmp" + System.currentTimeMillis();
    	ReportProgressDialog2.createTempTable(tmptb);
    	// wait up to 10 seconds for the temporary table to exist
    	long checkTime = 10000L;
    	long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        int cycle = 0;
    	boolean creating = true;
        while(end - start <= checkTime){
            // 10 * cycle / 10 equals cycle, so the bar steps 0, 1, 2 and so on, once per second of
            // waiting.
            bar.setSelection(10 * cycle++ / 10);
            if (!DbUtil.tableExists(Bootstrap.getReportConnection(), tmptb)) {
            	try{
                    Thread.sleep(1000);
            	}
            	catch (Exception ex) {}
                end = System.currentTimeMillis();
                continue;
            }
            // creating doubles as a failure flag. It stays true if the table never appears and is
            // set back to true if the request insert fails, and either case skips polling.
            creating = false;
	    	break;
        }
        bar.setSelection(10);
        gvalue= String.valueOf(new StringBuilder(String.valueOf(gvalue)).append(tmptb).toString());
    	final String id = sql_qry;
    	try {
	    	final PreparedStatement statement = Bootstrap.getReportConnection().prepareStatement("insert into d_report (tran_time,id,code) values (?,?,?)");
	    	try {
	        statement.setString(1, DataUtil.getDateTime());
	        statement.setString(2, id);
	        statement.setString(3, gvalue);
	        statement.addBatch();
	        // Auto-commit is off only around executeBatch; JDBC commits the pending insert when it
	        // is switched back on.
	        Bootstrap.getReportConnection().setAutoCommit(false);
	        statement.executeBatch();
	        Bootstrap.getReportConnection().setAutoCommit(true);
	    	} finally {
	        statement.close();
	    	}
    	}catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
            creating = true;
    	}
        if (!creating) {
        	Statement statement=null;
            try {
            	statement=Bootstrap.getReportConnection().createStatement();
            	start = System.currentTimeMillis();
                end = System.currentTimeMillis();
                ResultSet rs;
                // poll the status row (seq 0) for up to 4 minutes until it reads "end"
                checkTime=240000L;
                while (end - start <= checkTime) {
                	gvalue = "";
                    rs = statement.executeQuery(String.valueOf(new StringBuilder("select * from ").append(tmptb).append(" where seq=0").toString()));
                    if (rs.next()) {
                        gvalue = rs.getString("gvalue");
                    }
                    rs.close();
                    // The status 'end' means the result rows are ready, so all rows from seq 1
                    // upward are read in order and polling stops.
                    if(gvalue.equals("end")) {
                        rs =statement.executeQuery(String.valueOf(new StringBuilder("select * from ").append(tmptb).append(" where seq>=1 order by seq").toString()));
                        while (rs.next()) {
                        	result.add(rs.getString("gvalue"));
                        }
                        rs.close();
                        break;
                    }
                    // A status such as percent42 maps onto bar positions 10..99, giving 10 +
                    // 42*89/100 = 47. A non-numeric suffix makes Integer.valueOf throw, which ends
                    // polling through the catch below.
                    if (gvalue.startsWith("percent") && !gvalue.replace("percent", "").isEmpty()) {
                    	bar.setSelection(10 + Integer.valueOf(gvalue.replace("percent", "")) * 89 / 100);
                    }
                    try {
                        Thread.sleep(1000);
                    }
                    catch (Exception ex) {}
                    end = System.currentTimeMillis();
                }
            }
            catch (Exception ex) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
            }
            finally {
            	try {
                    statement.close();
            	}
                catch (Exception ex3) {}
            }
        }
        try {
            // This step comes after both branches, so the temp table is dropped whether or not
            // results were read.
            Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tmptb);
        }
        catch (Exception ex) {}
        return result;
    }
    
}
