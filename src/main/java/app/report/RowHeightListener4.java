/*
 * Answers every MeasureItem event with a fixed row height of 20 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener4 implements Listener {
  RowHeightListener4(ShiftEntryWindow owner) {
  
  }

  public final void handleEvent(Event e) {
    e.height = 20;
  }
}
