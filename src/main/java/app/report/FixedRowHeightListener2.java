/*
 * Sets the height of every event it handles to 20 pixels, whatever height was proposed. The window
 * argument is not kept.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class FixedRowHeightListener2 implements Listener
{
  FixedRowHeightListener2(ShiftTableWindow shiftTableWindow)
  {
  }

  public final void handleEvent(Event event)
  {
    event.height = 20;
  }
}
