/*
 * Runs on the Swing event thread. It starts the JavaFX toolkit, then queues the chart's creation
 * on the JavaFX application thread.
 */
package app.report;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

final class ChartLauncher implements Runnable {

  final AreaChartWindow chart;

  ChartLauncher(AreaChartWindow chart) {
    this.chart = chart;
  }

  @Override
  public final void run() {
    // Creating a JFXPanel starts the JavaFX toolkit
    JFXPanel fxPanel = new JFXPanel();
    Platform.setImplicitExit(false);
    Platform.runLater(new ChartCreator(this));
  }
}
