/*
 * Constructing a JFXPanel starts the JavaFX runtime, and implicit exit is disabled so closing
 * windows does not stop it. ChartCreateTask is then queued.
 */
package app.report;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

final class ChartStarter implements Runnable {
	final FuelDashboard chartHost;

	ChartStarter(FuelDashboard host) {
		chartHost = host;
	}

	@Override
	public final void run() {
		new JFXPanel();
		Platform.setImplicitExit(false);
		Platform.runLater(new ChartCreateTask(this));
	}
}
