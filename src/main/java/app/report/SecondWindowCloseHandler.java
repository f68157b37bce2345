/*
 * Handles the close request set in buildChartData: it consumes the event, then closes the window's
 * shared stage directly.
 */
package app.report;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class SecondWindowCloseHandler implements EventHandler {
	private LineChartWindow window;

	SecondWindowCloseHandler(LineChartWindow window) {
		this.window = window;
	}

	@Override
	public final void handle(Event event) {
		WindowEvent close = (WindowEvent) event;
		close.consume();
		window.stage.close();
	}
}
