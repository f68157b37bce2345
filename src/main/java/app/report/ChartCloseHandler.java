/*
 * Consumes the window's close request and closes the chart's stage itself, so closing always goes
 * through this handler.
 */
package app.report;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class ChartCloseHandler implements EventHandler<WindowEvent> {

  private AreaChartWindow chart;

  ChartCloseHandler(AreaChartWindow chart) {
    this.chart = chart;
  }

  @Override
  public final void handle(WindowEvent t) {
    WindowEvent we = t;
    we.consume();
    chart.stage.close();
  }
}
