/*
 * Fixes every table row at 20 pixels by setting the height on each MeasureItem event.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener26 implements Listener {

  RowHeightListener26(ReportWindow report) {
  }

  @Override
  public final void handleEvent(Event event) {
    event.height = 20;
  }

}
