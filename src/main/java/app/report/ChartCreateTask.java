/*
 * Queued on the JavaFX thread by ChartStarter, and calls create on the starter's FuelDashboard
 * host.
 */
package app.report;

final class ChartCreateTask implements Runnable {
	private ChartStarter starter;

	ChartCreateTask(ChartStarter starterReference) {
		starter = starterReference;
	}

	@Override
	public final void run() {
		ChartStarter current;
		current = starter;
		current.chartHost.create();
	}
}
