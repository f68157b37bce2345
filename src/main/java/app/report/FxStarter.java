/*
 * Runs on the Swing event thread: creating a JFXPanel starts the JavaFX runtime, then FxCreateTask
 * is queued to build the chart on the FX thread.
 */
package app.report;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

/**
 * 初始化 JavaFX 後開啟圖表視窗
 */
final class FxStarter implements Runnable {
	final PieChartWindow chartWindow;

	// 實體化
	FxStarter(PieChartWindow chartWindow) {
		this.chartWindow = chartWindow;
	}

	public final void run() {
		new JFXPanel();
		// Keeps the JavaFX runtime alive after the last chart window closes, so later charts can
		// still open.
		Platform.setImplicitExit(false);
		Platform.runLater(new FxCreateTask(this));
	}
}
