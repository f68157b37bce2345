/*
 * Shows an always-on-top progress dialog while a report is produced on a worker thread, and
 * returns only after that worker closes the dialog. The constructor disables the parent shell,
 * builds the shell and progress bar, starts ReportRunThread, and runs the SWT event loop until the
 * shell is disposed. The shell and display fields are read by the painters and by ReportRunTask.
 * generateReport removes old output, gets rows from pollResults and hands them to PdfReportWriter.
 * pollResults creates a temporary table, records the request in d_report, polls the table's status
 * row for progress and completion, then marks the record void and drops the table.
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

public final class ReportProgressDialog6 extends Thread implements Runnable {
	// Declare all SWT variables
	Shell shell;
	/**
	 * Display.getDefault(), used with the shell field by the painters for system colors and by
	 * ReportRunTask for syncExec calls.
	 */
	Display display;

	/**
	 * Blocks the caller until the report finishes, because the event loop below keeps dispatching
	 * until ReportRunTask closes the shell.
	 */
	public ReportProgressDialog6(Shell parent, String filePath, int reportType, String[] parameters) {

		parent.setEnabled(false); // deactivate the parent shell

		/* SWT Code: here is where the progress bar shell is declared and set up */
		try {

			display = Display.getDefault();

			shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);

			Monitor[] monitors = display.getMonitors();

			shell.setSize(500, 60);
			// Centers the 500x60 shell on the first monitor, and Math.max keeps each offset at
			// least 0 on a smaller monitor. A 1920x1080 monitor at 0,0 gives 710,510.
			int shellX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int shellY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			shell.setBounds(shellX, shellY, 500, 60);
			shell.setBackground(new Color(display, new RGB(64, 128, 128)));

			shell.addPaintListener(new DialogBorderPainter6(this));

			ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			// The 6-pixel inset on every side (6+488+6=500, 6+48+6=60) leaves the edge of the
			// shell free for the blue border.
			progressBar.setBounds(6, 6, 488, 48);

			progressBar.addPaintListener(new ProgressTextPainter40(this, progressBar));

			// Create and start a separate thread that generates the report.
			new ReportRunThread(this, progressBar, filePath, reportType, parameters).start();

			shell.setActive();

			shell.open();
			// Ends only when the shell is disposed, which ReportRunTask triggers on the display
			// thread. Sleeping while no event is pending avoids busy waiting.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			// If setup failed, the shell may be null or only partly built, so the close is guarded
			// too. The parent is re-enabled either way.
			try {
				shell.close();
			} catch (Exception f) {}
		}
		parent.setEnabled(true); // re-activate the parent once the progress bar is complete
	}
	
	/**
	 * Called on the worker thread, so each bar update is sent to the display thread with syncExec.
	 */
	static void generateReport(String filePath, int reportType, String[] parameters, ProgressBar progressBar) {
		progressBar.getDisplay().syncExec(() -> progressBar.setSelection(1));
		
        // Removes any earlier PDF and its companion shortcut, whose name replaces ".pdf" with
        // "_viewer.lnk": out.pdf becomes out_viewer.lnk.
        if (new File(filePath).getAbsoluteFile().exists())
            new File(filePath).delete();
        if (new File(filePath.replace(".pdf", "_viewer.lnk")).getAbsoluteFile().exists())
            new File(filePath.replace(".pdf", "_viewer.lnk")).delete();
        
        Vector<String> result = new Vector<String>();
        // Every branch builds the id as "d_prd_detail_" plus the type number (type 4 gives
        // d_prd_detail_4), and the final else does the same for any other type.
        if (reportType == 1) {
        	result = pollResults("d_prd_detail_1", parameters, progressBar);
        }
        else if (reportType == 2) {
        	result = pollResults("d_prd_detail_2", parameters, progressBar);
        }
        else if (reportType == 3) {
        	result = pollResults("d_prd_detail_3", parameters, progressBar);
        }
        else if (reportType == 4) {
        	result = pollResults("d_prd_detail_4", parameters, progressBar);
        }
        else if (reportType == 5) {
        	result = pollResults("d_prd_detail_5", parameters, progressBar);
        }
        else if (reportType == 6) {
        	result = pollResults("d_prd_detail_6", parameters, progressBar);
        }
        else if (reportType == 7) {
        	result = pollResults("d_prd_detail_7", parameters, progressBar);
        }
        else if (reportType == 8) {
        	result = pollResults("d_prd_detail_8", parameters, progressBar);
        }
        else if (reportType == 9) {
        	result = pollResults("d_prd_detail_9", parameters, progressBar);
        }
        else if (reportType == 10) {
        	result = pollResults("d_prd_detail_10", parameters, progressBar);
        }
        else if (reportType == 11) {
        	result = pollResults("d_prd_detail_11", parameters, progressBar);
        }
        else {
        	result = pollResults("d_prd_detail_" + reportType, parameters, progressBar);
        }

		// The writer sets the bar itself, so it runs on the display thread.
		Vector<String> rows = result;
		// The writer is given the 91 to 99 part of the bar for its own progress.
		progressBar.getDisplay().syncExec(() -> PdfReportWriter.exportReportWithFormat(filePath, 
	        	rows, progressBar, 91, 99, 
	        	(reportType == 7 || reportType == 13) ? "" : ""));
	}

	/**
	 * Returns the timestamp used as the record key, or an empty string when the insert fails, so
	 * callers check its length instead of relying on an exception.
	 */
	private static String insertReportRecord(String reportId, String parameters) {
    	// The key comes from DataUtil.getDateTime, and pollResults takes a 19-character value as
    	// proof of a successful insert.
    	String tranTime = DataUtil.getDateTime();
    	try {
			PreparedStatement preparedStatement = null;
			String sqlString = "insert into d_report (tran_time,id,code) values (?,?,?)";
            preparedStatement = Bootstrap.getReportConnection().prepareStatement(sqlString);
            preparedStatement.setString(1, tranTime);
            preparedStatement.setString(2, reportId);
            preparedStatement.setString(3, parameters);
            preparedStatement.addBatch();

            // Auto-commit is off only while the batch runs. Turning it back on commits that work
            // under JDBC rules, and a failure before then is rolled back in the catch.
            Bootstrap.getReportConnection().setAutoCommit(false);
            preparedStatement.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);

            preparedStatement.close();
    	} catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
            tranTime = "";
    	}    	                	
    	return tranTime;
	}
	
	/**
	 * Creates the table that the report process fills, unless the table already exists. Row seq 0
	 * is a status row seeded with 'begin', and rows with seq 1 and up hold output lines. Any error
	 * is swallowed, so pollResults then waits for a table that may never appear.
	 */
	private static void createTempTable(String tableName) {
        try
        {
        	Connection connection = Bootstrap.getReportConnection();
        	if (DbUtil.tableExists(connection, tableName)) return;
        	
        	String[] lines = new String[10];
        	for (int i = 0; i < lines.length; i++)
        		lines[i] = "";
        	lines[0] = "CREATE TABLE  " + tableName + " (";
        	lines[1] = "seq       int4         not null DEFAULT 0 ,";
        	lines[2] = "gvalue    varchar(800) not null DEFAULT '' ,";
        	lines[3] = "CONSTRAINT " + tableName + "_pkey PRIMARY KEY (seq)";
        	lines[4] = ")";

    		String sqlCommand = "";
    		// Only non-empty slots are joined, so the unused end of the array adds nothing to the
    		// statement.
    		for (int i = 0; i < lines.length; i++) {
    			if (lines[i].length() > 0)
    				sqlCommand += lines[i];
    		}

    		Statement statement = connection.createStatement(); 
    		statement.execute(sqlCommand);
    		statement = connection.createStatement(); 
    		// Seeds the seq 0 status row that pollResults reads for progress and for "end".
    		statement.executeUpdate("insert into " + tableName + " (seq,gvalue) values (0,'begin')");
    	} catch (Exception e) {
    	}
    }

	/**
	 * Requests a report by id and waits for its output rows, moving the bar from 0 up to 99.
	 * Returns an empty vector if the insert fails, the table never appears, no "end" status
	 * arrives in time, or polling throws.
	 */
	private static Vector<String> pollResults(String reportId, String[] parameters, ProgressBar progressBar) {
		Vector<String> vector = new Vector<String>();
		String parameter = "";
		for (int i = 0; i < parameters.length; i++) {
			// Each parameter is followed by "@@", and an empty one is written as null:
			// {"A","","B"} gives "A@@null@@B@@".
			parameter += ((parameters[i].length() == 0) ? "null" : parameters[i]) + "@@";
		}
		
		// The table name is unique per millisecond and is appended to the code stored with the
		// request.
		String tempTable = "d_tmp" + System.currentTimeMillis();
		createTempTable(tempTable);			
        String tranTime = insertReportRecord(reportId, parameter + tempTable);
        
        // A 19-character tranTime shows the record was inserted; any other length skips polling
        // and the void update, and an empty vector is returned.
        if (tranTime.length() == 19) {
        	long beginTime = System.currentTimeMillis();
        	long currentTime = System.currentTimeMillis();        	
	    	boolean runAgain = false;
	    	int n = 0;
	    	// wait up to 10 seconds for the temporary table to appear
        	while ((currentTime - beginTime) <= 10000) {
				// 10 * n / 10 equals n, so the bar rises by one per one-second check, from 0 to
				// about 10 over the wait.
				int step = 10 * n++ / 10;
				progressBar.getDisplay().syncExec(() -> progressBar.setSelection(step));
				if (DbUtil.tableExists(Bootstrap.getReportConnection(), tempTable)) {
					runAgain = true;
					break;
				}
		    	try {Thread.sleep(1000);} catch (Exception e) {}
	        	currentTime = System.currentTimeMillis();
        	}
	    	// The bar is set to 10 whether or not the table appeared.
	    	progressBar.getDisplay().syncExec(() -> progressBar.setSelection(10));
        	if (runAgain) {
		        Statement statement = null;
				try {
					statement = Bootstrap.getReportConnection().createStatement(); 
	
					beginTime = System.currentTimeMillis();
		        	currentTime = System.currentTimeMillis();
		            // 888000 ms caps the wait at 888 seconds, with the status row checked once a
		            // second.
		            while ((currentTime - beginTime) <= 888000) {
			            String status = "";
			            ResultSet resultSet = statement.executeQuery("select * from " + tempTable + " where seq=0");
		            	if (resultSet.next())
		            		status = resultSet.getString("gvalue");
		            	resultSet.close();
		            	// "end" means the output is complete. Rows with seq 1 and up are then read
		            	// in seq order and the loop stops.
		            	if (status.equals("end")) {
			            	resultSet = statement.executeQuery("select * from " + tempTable + " where seq>=1 order by seq"); 
			            	while (resultSet.next())
			            		vector.add(resultSet.getString("gvalue"));
			            	resultSet.close();
		            		break;
		            	}
		            	else if (status.startsWith("percent") &&
		            			 status.replace("percent", "").length() > 0) {
		            		// Maps the reported percentage into the 10 to 99 band: "percent50"
		            		// gives 10 + 4450/100 = 54, and "percent100" gives 99. A non-numeric
		            		// suffix throws, which the catch logs and which ends polling.
		            		int percent = 10 + Integer.valueOf(status.replace("percent", "")) * 89 / 100;
		            		progressBar.getDisplay().syncExec(() -> progressBar.setSelection(percent));
		            	}
			        	try {Thread.sleep(1000);} catch (Exception e) {}
			        	currentTime = System.currentTimeMillis();
		            }
		        } catch (Exception e) {
	                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		        } finally {try {statement.close();} catch (Exception e) {}}
	        }

	    	/**
	    	 * 程式收尾動作:
	    	 * 1. 將此報表紀錄的VOID欄位更新為1
	    	 * 2. 將暫存表中間檔刪除
	    	 */
	        try
	        {
	        	//* 將此報表紀錄的void欄位更新為1
	        	String commandStr = "update d_report set void=? where tran_time='" + tranTime + "' and id='" + reportId + "'";
	    		// Marks this request's record void, matched by tranTime and reportId, whether or
	    		// not output arrived.
	    		PreparedStatement prepareStatement = Bootstrap.getReportConnection().prepareStatement(commandStr);
	        	prepareStatement.setInt(1, 1);
	        	prepareStatement.addBatch();
	        	Bootstrap.getReportConnection().setAutoCommit(false);
	        	prepareStatement.executeBatch();
	        	Bootstrap.getReportConnection().setAutoCommit(true);
	        	prepareStatement.close();
	    	} catch (Exception e) {
	            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
	            DbUtil.rollback(Bootstrap.getReportConnection());
	    	}
    	}
            /**
             * 刪除暫存的中間檔
             */
            try {
    	    	// Runs on every path, including when the record insert failed, and any error is
    	    	// ignored.
    	    	Bootstrap.getReportConnection().createStatement().execute("drop table IF EXISTS " + tempTable);
            } catch (Exception e) { }
		return vector;
	}
}
