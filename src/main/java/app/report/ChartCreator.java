/*
 * Runs on the JavaFX thread and builds the launcher's chart window.
 */
package app.report;

final class ChartCreator implements Runnable {

  private ChartLauncher owner;

  ChartCreator(ChartLauncher fx) {
    this.owner = fx;
  }

  @Override
  public final void run() {
    owner.chart.create();
  }
}
