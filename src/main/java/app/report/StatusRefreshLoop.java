/*
 * Background loop that waits 10 seconds, then queues a StageTitleUpdater on the JavaFX thread
 * every 20 seconds while Bootstrap.settings.checkCount remains 0.
 */
package app.report;

import javafx.application.Platform;

final class StatusRefreshLoop implements Runnable {
	final FuelDashboard owner;

	StatusRefreshLoop(FuelDashboard host) {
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
			Platform.runLater(new StageTitleUpdater(this));
			try {
				Thread.sleep(20000L);
			} catch (Exception exception) {
			}
		}
	}
}
