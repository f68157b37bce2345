/*
 * Runs on the UI thread to load the main detail rows while a progress bar is shown, then closes
 * the progress shell. If the bar is already disposed, it only closes the shell. After loading,
 * each of the owner's selection keys (shift, island, gun, time, customer, car, mileage) keeps its
 * current non-empty value or falls back to the matching column 0 to 6 of the first loaded row.
 */
package app.report;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

//明細表整理執行緒
final class LoadTask8 implements Runnable {

	private LoadThread9 loadThread;

	private final ProgressBar progressBar;

	private final Shell shell;

	LoadTask8(LoadThread9 loadThread, ProgressBar progressBar,
			Shell shell) {
		this.loadThread = loadThread;
		this.progressBar = progressBar;
		this.shell = shell;
	}

	public final void run() {
		
		if (progressBar.isDisposed()) {
			shell.close();
			return;
		}

		progressBar.setSelection(0);

		//查詢簽帳明細資料
		loadThread.owner.mainRows = loadThread.owner.queryMainRows(progressBar);
		
		// An empty result leaves every key unchanged, so row 0 is read only when at least one row
		// exists.
		if (loadThread.owner.mainRows.size() > 0) {
			// Example: if shift is empty and the first row starts with A, shift becomes A, while a
			// non-empty shift is kept.
			loadThread.owner.shift =
				loadThread.owner.shift.length() > 0 ? loadThread.owner.shift :
					loadThread.owner.mainRows.get(0)[0];
			loadThread.owner.island =
				loadThread.owner.island.length() > 0 ? loadThread.owner.island :
					loadThread.owner.mainRows.get(0)[1];
			loadThread.owner.gunNo =
				loadThread.owner.gunNo.length() > 0 ? loadThread.owner.gunNo :
					loadThread.owner.mainRows.get(0)[2];
			loadThread.owner.tranTime =
				loadThread.owner.tranTime.length() > 0 ? loadThread.owner.tranTime :
					loadThread.owner.mainRows.get(0)[3];
			loadThread.owner.customerId =
				loadThread.owner.customerId.length() > 0 ? loadThread.owner.customerId :
					loadThread.owner.mainRows.get(0)[4];
			loadThread.owner.carNo =
				loadThread.owner.carNo.length() > 0 ? loadThread.owner.carNo :
					loadThread.owner.mainRows.get(0)[5];
			loadThread.owner.mileage =
				loadThread.owner.mileage.length() > 0 ? loadThread.owner.mileage :
					loadThread.owner.mainRows.get(0)[6];
		}

		progressBar.setSelection(100);
		progressBar.dispose();
		shell.close();
	}
}
