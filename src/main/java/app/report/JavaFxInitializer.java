/*
 * Runs on the Swing event thread, starts the JavaFX runtime and keeps it alive after windows
 * close, then queues ChartCreator2 to build the owner's window on the JavaFX thread.
 */
package app.report;

import javafx.embed.swing.JFXPanel;

final class JavaFxInitializer implements Runnable {

  final BarChartWindow owner;

        JavaFxInitializer(BarChartWindow o) {
          owner = o;
        }

  public final void run() {
        // creating a JFXPanel starts the JavaFX runtime
        final JFXPanel dummyPanel = new JFXPanel();
        javafx.application.Platform.setImplicitExit(false);
        javafx.application.Platform.runLater(new ChartCreator2(this));
        
  }
}
