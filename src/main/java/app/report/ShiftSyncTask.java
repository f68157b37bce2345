/*
 * Runnable run on the UI thread that moves each detail row of one shift to the shift recorded for
 * the same island, gun and time in the matching transaction table. It counts the shift's rows to
 * scale the progress bar, then walks them in island, gun, time order. For each row whose
 * transaction shift differs, it queues a delete if a row with the target shift already exists, and
 * an update otherwise. Both batches run in one transaction, then the bar is disposed and the shell
 * closed.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ShiftSyncTask implements Runnable {
	private ReloadThread2 context;
	private final Shell shell;
	private final ProgressBar bar;
	private final String shift;

	ShiftSyncTask(ReloadThread2 reloadThread, ProgressBar bar, Shell shell,
			String shift) {
		this.context = reloadThread;
		this.bar = bar;
		this.shell = shell;
		this.shift = shift;
	}

	@Override
	public final void run() {
		if (this.bar.isDisposed()) {
			this.shell.close();
			return;
		}
		this.bar.setSelection(0);
		DetailQueryWindow owner = this.context.owner;

		PreparedStatement stmtA = null;
		PreparedStatement stmtB = null;
		PreparedStatement stmtC = null;
		int visited = 0;

		try {
			// The transaction table name uses the first five characters of the shift; a shorter
			// shift throws here and falls into the catch.
			String tranTable = "d_tran_" + shift.substring(0, 5);
			stmtA = Bootstrap.getReportConnection().prepareStatement(
					"SELECT count(*) FROM " + DetailQueryWindow.tableName
							+ " where shift=?");
			stmtB = Bootstrap.getReportConnection().prepareStatement(
					"select shift from" + " " + tranTable + " "
							+ "where island=? and gun_no=? and tran_time=?");
			stmtC = Bootstrap.getReportConnection().prepareStatement(
					"select * from " + DetailQueryWindow.tableName
							+ " where shift=? and island=? and gun_no=? and tran_time=?");
			PreparedStatement upd = Bootstrap.getReportConnection()
					.prepareStatement(
							"update " + DetailQueryWindow.tableName
									+ " set shift=? "
									+ "where island=? and gun_no=? and tran_time=?");
			PreparedStatement del = Bootstrap.getReportConnection()
					.prepareStatement(
							"delete from " + DetailQueryWindow.tableName
									+ " " + "where shift=? and island=? and gun_no=? and tran_time=?");

			// The count is only the progress denominator; with zero rows the bar stays at 0 until
			// the final 100.
			int n = 0;
			stmtA.setString(1, shift);
			ResultSet rs = stmtA.executeQuery();
			if (rs.next()) {
				n = rs.getInt(1);
			}

			rs.close();
			stmtA.close();
			stmtA = Bootstrap.getReportConnection().prepareStatement(
					"select * from " + DetailQueryWindow.tableName
							+ " where shift=? order by island,gun_no,tran_time");
			stmtA.setString(1, shift);
			rs = stmtA.executeQuery();
			while (rs.next()) {
				if (n > 0) {
					// For example, with n = 200 the 51st row sets 100 * 50 / 200 = 25.
					bar.setSelection(100 * visited++ / n);
				}

				String rowShift = rs.getString("shift");
				String island = rs.getString("island");
				String gunNo = rs.getString("gun_no");
				String tranTime = rs.getString("tran_time");
				stmtB.setString(1, island);
				stmtB.setString(2, gunNo);
				stmtB.setString(3, tranTime);
				ResultSet tranRs = stmtB.executeQuery();
				if (tranRs.next()) {
					String tranShift = tranRs.getString(1);
					if (!rowShift.equals(tranShift)) {
						stmtC.setString(1, tranShift);
						stmtC.setString(2, island);
						stmtC.setString(3, gunNo);
						stmtC.setString(4, tranTime);
						ResultSet targetRs = stmtC.executeQuery();
						// An existing row already holds the target shift, so the current row is
						// deleted instead of moved.
						if (targetRs.next()) {
							del.setString(1, rowShift);
							del.setString(2, island);
							del.setString(3, gunNo);
							del.setString(4, tranTime);
							del.addBatch();
						} else {
							upd.setString(1, tranShift);
							upd.setString(2, island);
							upd.setString(3, gunNo);
							upd.setString(4, tranTime);
							upd.addBatch();
						}

						targetRs.close();
						// Counts rows that were queued for change on the owning window.
						owner.progress++;
					}
				}

				tranRs.close();
			}

			rs.close();
			// Updates run before deletes; re-enabling auto-commit commits both batches together.
			Bootstrap.getReportConnection().setAutoCommit(false);
			upd.executeBatch();
			del.executeBatch();
			Bootstrap.getReportConnection().setAutoCommit(true);

			upd.close();
			del.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
			// A failure is logged, the connection is rolled back, and the bar still completes
			// below.
			DbUtil.rollback(Bootstrap.getReportConnection());
		} finally {
			try {
				stmtA.close();
				stmtB.close();
				stmtC.close();
			} catch (Exception ignored) {
			}
		}

		this.bar.setSelection(100);
		this.bar.dispose();
		this.shell.close();
	}
}
