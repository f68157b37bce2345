/*
 * Close-request handler that consumes the event, so JavaFX's default close handling does not run,
 * and closes the dashboard stage itself.
 */
package app.report;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class WindowCloseHandler implements EventHandler {
	private FuelDashboard owner;

	WindowCloseHandler(FuelDashboard host) {
		owner = host;
	}

	@Override
	public final void handle(Event event) {
		WindowEvent windowEvent;
		(windowEvent = (WindowEvent) event).consume();
		owner.stage.close();
	}
}
