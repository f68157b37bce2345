package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

final class SortColumnTask5 implements Runnable {
	private SortWorker owner;
	private final ProgressBar progressBar;
	private final Shell shell;
	private final Event event;
	private final int columnIndex;

	SortColumnTask5(SortWorker owner, ProgressBar progressBar, Shell shell, Event event, int columnIndex) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.shell = shell;
		this.event = event;
		this.columnIndex = columnIndex;
	}

	public final void run() {
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}
		progressBar.setSelection(0);
		ShiftReport report = owner.owner.report;
		TableColumn currentSortColumn = report.table.getSortColumn();
		TableColumn clickedColumn = (TableColumn) event.widget;
		report.dir = report.table.getSortDirection();
		if (currentSortColumn == clickedColumn) {
			report.dir = report.dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			report.table.setSortColumn(clickedColumn);
			report.dir = SWT.UP;
		}
		// the totals row stays last
		Object totals = report.records.size() > 0 ? report.records.remove(report.records.size() - 1) : null;
		report.records = DbUtil.sortRows(report.records, columnIndex, report.dir, progressBar);
		if (totals != null)
			report.records.addElement(totals);
		report.table.setSortDirection(report.dir);
		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}
