/*
 * Handles a chart window's close request by consuming the event and closing the stage held by its
 * BarChartWindow.
 */
package app.report;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class WindowCloseHandler2 implements EventHandler<WindowEvent> {

  private BarChartWindow chart;

  WindowCloseHandler2(BarChartWindow b) {
    chart = b;
  }

  @Override
  public final void handle(final WindowEvent e) {
    e.consume();
    chart.stage.close();
  }
}
