/*
 * Background loop that waits 10 seconds, then queues a ChartDataUpdater on the JavaFX thread every
 * 20 seconds while Bootstrap.settings.checkCount stays 0.
 */
package app.report;

import javafx.application.Platform;

final class ChartRefreshLoop implements Runnable {
	final FuelDashboard owner;

	ChartRefreshLoop(FuelDashboard host) {
		owner = host;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10000L);
		} catch (Exception exception) {
		}
		SystemSettings settings;
		while ((settings = Bootstrap.settings).checkCount == 0) {
			Platform.runLater(new ChartDataUpdater(this));
			try {
				Thread.sleep(20000L);
			} catch (Exception exception) {
			}
		}
	}
}
