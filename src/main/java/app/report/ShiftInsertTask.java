/*
 * Runs on the display thread through ShiftUpdateThread. It adds the missing m_salary_shift rows
 * for the owner's station for every shift of a period, reloads the owner's rows with queryShifts,
 * and then closes the progress shell. The progress bar shows 10 before the inserts, 20 before the
 * query and 100 at the end, and is then disposed.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ShiftInsertTask implements Runnable {
	// UI宣告==================================================================
	private ShiftUpdateThread thread;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final String period;

	ShiftInsertTask(ShiftUpdateThread thread, ProgressBar progressBar, Shell shell, String period) {
		super();
		this.thread = thread;
		this.progressBar = progressBar;
		this.shell=shell;		
		this.period=period;
	}
	
	// run事件-----------------------------------------------------------------------------------------
	@Override
	public final void run() {
		// If the progress bar is already disposed, the shell is closed and no database work is
		// done.
		if(progressBar.isDisposed()) {
			shell.close();	
			return;
		}
		progressBar.setSelection(10);
		// m_salary_shift Insert-----------------------------------------------------------------------
		ShiftEntryWindow owner = thread.owner;
		PreparedStatement employeeStmt = null;
		PreparedStatement shiftStmt = null;
		try {
			employeeStmt = owner.conn.prepareStatement("SELECT * FROM m_employee_l where station_id=? and length(id)>0 and length(name)>0 and  (wshift='0' or wshift=?) order by id");
			shiftStmt = owner.conn.prepareStatement("SELECT * FROM m_salary_shift where station_id=? and shift=? and id=?");
			PreparedStatement insertStmt = Bootstrap.getArchiveConnection().prepareStatement("insert into m_salary_shift (station_id,shift,id) values (?,?,?)");
			// the number after the period raises the configured shift count
			int shiftCount = Bootstrap.settings.shiftCount;
			int intValue;
			// The text from index 8 onward must be numeric, and the period needs at least 8
			// characters for substring(8). A value of 4 with a configured count of 3 makes the
			// loop run shifts 1 to 4; a smaller value keeps the configured count.
			if (DataUtil.isNumeric(period.substring(8)) && (intValue = Integer.valueOf(period.substring(8))) > shiftCount) {
				shiftCount = intValue;
			}
			for (int i = 1; i <= shiftCount; i++) {
				// The shift key is the period's first seven characters, then "_", then the shift
				// number.
				String shift = period.substring(0, 7) + "_" + i;
				employeeStmt.setString(1, owner.stationId);
				// Employees with wshift 0 match every shift; all others match only the shift equal
				// to their wshift.
				employeeStmt.setString(2, String.valueOf(i));
				ResultSet rs = employeeStmt.executeQuery();
				while (rs.next()) {
					String id = rs.getString("id");
					shiftStmt.setString(1, owner.stationId);
					shiftStmt.setString(2, shift);
					shiftStmt.setString(3, id);
					ResultSet existing = shiftStmt.executeQuery();
					// Only employee ids that have no row yet for this station and shift are added
					// to the batch.
					if (!existing.next()) {
						insertStmt.setString(1, owner.stationId);
						insertStmt.setString(2, shift);
						insertStmt.setString(3, id);
						insertStmt.addBatch();
					}
					existing.close();
				}
				rs.close();
			}
			// The batch runs with autocommit off; it is turned on again afterwards, which commits
			// it; if executeBatch throws, the catch rolls back and turns it on again.
			owner.conn.setAutoCommit(false);
			insertStmt.executeBatch();
			owner.conn.setAutoCommit(true);
			insertStmt.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." +
					Thread.currentThread().getStackTrace()[1].getMethodName() +
					" : " + e);
			DbUtil.rollback(owner.conn);
		} finally {
			try {
				employeeStmt.close();
				shiftStmt.close();
			} catch (Exception err) {}
		}
		 	progressBar.setSelection(20);
	 	// rows Query-------------------------------------------------------------------------------------------------
		 thread.owner.rows = thread.owner.queryShifts(period, progressBar);
		 progressBar.setSelection(100);
		 progressBar.dispose();
		 shell.close();		    
	}
	

	
	
}
