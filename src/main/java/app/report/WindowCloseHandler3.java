/*
 * Handles the chart window's close request by consuming the event and closing the stage directly.
 */
package app.report;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * 圓盤圖視窗關閉處理
 */
final class WindowCloseHandler3 implements EventHandler {
	private PieChartWindow window;

	// 實體化
	WindowCloseHandler3(PieChartWindow window) {
		this.window = window;
	}

	public final void handle(Event event) {
		event.consume();
		this.window.stage.close();
	}
}
