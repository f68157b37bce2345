/*
 * Shows a small on-top progress dialog while a vacuum request is written to the report database
 * and its progress is polled. The constructor disables the parent shell, builds the window and a 0
 * to 100 bar, starts ProgressWorker2, then runs the event loop until the window is disposed. The
 * worker pushes ProgressUpdater2 onto the UI thread, which calls vacuumWithProgress and closes the
 * window when it returns. vacuumWithProgress inserts a request naming a fresh table, waits for
 * that table, reads its progress row until it reads end or time runs out, then drops it.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class VacuumProgressDialog extends Thread implements Runnable {

	/**
	 * Shared with BorderPainter11, ProgressTextPainter7 and ProgressUpdater2, which paint on it or
	 * close it.
	 */
	Shell window;
	Display display;
	
	/**
	 * vacuum
	 * @param shell
	 * @param progressId
	 * @param para
	 */
	public VacuumProgressDialog (final Shell shell, final int progressId, final String[] para) {
		
		// The catch below does not rethrow, so the parent is re-enabled after a failure too.
		shell.setEnabled(false);

		try {
			
			ProgressBar progressBar;

			display = Display.getDefault();

			window = new Shell(shell, SWT.ON_TOP | SWT.BORDER);

			final Monitor[] listMonitor = display.getMonitors();
			
			window.setSize(500, 60);			
			// Centered on the first monitor and clamped at its left and top edge: a 1920 by 1080
			// monitor at 0,0 gives x = 710 and y = 510.
			int x = listMonitor[0].getBounds().x + Math.max(0, (listMonitor[0].getBounds().width - 500) / 2);
			int y = listMonitor[0].getBounds().y + Math.max(0, (listMonitor[0].getBounds().height - 60) / 2);
			window.setBounds(x, y, 500, 60);
						
			window.setBackground(new Color(display, new RGB(64, 128, 128)));			
			window.addPaintListener(new BorderPainter11(this));
							
			progressBar = new ProgressBar(window, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			// Insets the bar 6 pixels on each side, leaving the window's painted border uncovered:
			// 500 - 12 = 488 wide and 60 - 12 = 48 high.
			progressBar.setBounds(6, 6, 500 - 12, 60 - 12);			
			progressBar.addPaintListener(new ProgressTextPainter7(this, progressBar));							
			// The worker always gets id 1, the only id vacuumWithProgress acts on.
			final ProgressWorker2 progressWorker = new ProgressWorker2(this, progressBar, 1, para);
			// Started before open; its syncExec call runs only once this thread is dispatching
			// events in the loop below.
			progressWorker.start();				
			
			// open
			window.setActive();
			window.open();

			// run until disposed
			while (!window.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}		
			
		} catch (Exception e) {		
			try {
				window.close();
			} catch (Exception e1) {
			}
		}

		shell.setEnabled(true);
		
	}
		
	/**
	 * vacuum
	 * @param progressId
	 * @param para
	 * @param progressBar
	 */
	static void vacuumWithProgress (final int progressId, final String[] para, final ProgressBar progressBar) {
	
		// Any other id does nothing and returns at once.
		if (progressId == 1) {
				
			final String name = "vacuum";
		
			// get all parameters
			String reportPara = "";
			for (int i = 0; i < para.length; i++) {
				// Each parameter is followed by @@, with empty values written as null: parameters
				// a, empty, b give a@@null@@b@@, and the table name is appended last.
				reportPara += (para[i].length() == 0 ? "null" : para[i]) + "@@";
			}
			
			// Table name made unique per millisecond; it goes into the request and is polled for
			// below.
			final String gId = "d_tmp" + System.currentTimeMillis();
			VacuumProgressDialog.insertReport(name, reportPara + gId);
			
			// wait until the generated table exists
			long previousTime = System.currentTimeMillis();
			long currentTime = System.currentTimeMillis();
			int res = 0;
			int count = 0;
			// First phase checks once a second for up to about 10 seconds for the table to appear.
			while (currentTime - previousTime <= 10000) {
				
				// In integer math 10 * count / 10 equals count, so the bar steps 0, 1, 2 and so
				// on, one per check, reaching about 10 at most.
				progressBar.setSelection(10 * count++ / 10);
	
				if (DbUtil.tableExists(Bootstrap.getReportConnection(), gId)) {
					res = 1;
					break;
				
				} else {	
					try {
						Thread.sleep(1000);
					} catch (Exception e) {}
					currentTime = System.currentTimeMillis();			
				}
				
			}
	
			// The bar is set to 10 whether or not the table appeared.
			progressBar.setSelection(10);
			
			// poll progress from the generated table
			if (res == 1) {
									
				Statement stmt = null;
				try {
					
					stmt = Bootstrap.getReportConnection().createStatement();
	
					previousTime = System.currentTimeMillis();
					currentTime = System.currentTimeMillis();
	
					// Second phase reads the seq=0 row once a second for up to about two minutes,
					// stopping early when it reads end.
					while (currentTime - previousTime <= 120000) {
								
						String gvalue = "";
						final ResultSet rset = stmt.executeQuery("select * from " + gId + " where seq=0");
						if (rset.next()) {
							gvalue = rset.getString("gvalue");
						}
						
						rset.close();
						if (gvalue.equals("end")) {
							break;
						} else if (gvalue.startsWith("percent") && gvalue.replace("percent", "").length() > 0) {
							// Maps the percent suffix into 10 to 99: percent40 gives 10 + 89 * 40
							// / 100 = 10 + 35 = 45 in integer math; a suffix that is not a number
							// throws and the catch ends polling.
							progressBar.setSelection(10 + 89 * Integer.valueOf(gvalue.replace("percent", "")) / 100);
						}	
						
						try {
							Thread.sleep(1000);
						} catch (Exception e) {}
						currentTime = System.currentTimeMillis();
						
					}
							
				} catch (Exception e) {			
					// Errors end polling early; the table is still dropped below.
					System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
					
				} finally {
					try {
						stmt.close();
					} catch (Exception e) {
					}
				}
								
			}
			
			// drop the generated table
			try {
				final Statement s = Bootstrap.getReportConnection().createStatement();
				// IF EXISTS lets this run when the table never appeared; errors here are ignored.
				s.execute("drop table IF EXISTS " + gId);
			} catch (Exception e) {				
			}
				
		}
		
	}
	
	/**
	 * insert report requests
	 * @param name
	 * @param request
	 */
	private static void insertReport (final String name, final String request) {
	
		try {
			PreparedStatement prep;
			// One row with the current time, the report name and the request text; auto-commit is
			// off only around the batch, and a failure is printed and rolled back.
			prep = Bootstrap.getReportConnection().prepareStatement("insert into d_" + "report" + " (tran_time,"+ "id" + "," + "code" + ") values (?,?,?)");
			prep.setString(1, DataUtil.getDateTime());
			prep.setString(2, name);
			prep.setString(3, request);		
			prep.addBatch();
			Bootstrap.getReportConnection().setAutoCommit(false);
			prep.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);		
			prep.close();
			
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			DbUtil.rollback(Bootstrap.getReportConnection());
		}
	
	}

}
