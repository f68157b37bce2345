/*
 * Queued onto the JavaFX application thread by FxStarter, and builds and shows the chart window
 * there.
 */
package app.report;

final class FxCreateTask implements Runnable {
	private FxStarter task;

	// 實體化該類別
	FxCreateTask(FxStarter task) {
		this.task = task;
	}

	public final void run() {
		this.task.chartWindow.create();
	}
}
