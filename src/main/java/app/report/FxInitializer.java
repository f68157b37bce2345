/*
 * Runs on the Swing event thread to start the JavaFX toolkit, keep it running after windows close,
 * then queue WindowCreator on it.
 */
package app.report;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

final class FxInitializer implements Runnable {
	final LineChartWindow window;

	FxInitializer(LineChartWindow window) {
		this.window = window;
	}

	@Override
	public final void run() {
		// 設定JavaFX執行緒
		new JFXPanel();
		// 即使所有窗口已關閉，也不調用Platform.exit()，應用程序將繼續運行
		Platform.setImplicitExit(false);
		Platform.runLater(
			new WindowCreator(this)
		);
	}
}
