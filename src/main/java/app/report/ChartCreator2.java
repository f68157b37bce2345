/*
 * Runs on the JavaFX thread and builds the window through the owning BarChartWindow's create().
 */
package app.report;

final class ChartCreator2 implements Runnable {
  
  private JavaFxInitializer initializer;
    
  ChartCreator2(JavaFxInitializer j) {
    this.initializer = j;    
  }
  
  public final void run() {
    initializer.owner.create();
  }
}
