/*
 * Cancels any event whose detail is 2 by zeroing detail and clearing doit; other events pass
 * untouched.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShellResizeListener3 implements Listener
{

  ShellResizeListener3(ReportForm discountwindow)
  {
  }

  public final void handleEvent(Event event)
  {
    switch (event.detail)
    {
    case 2:
      event.detail = 0;
      event.doit = false;
      break;
    }
  }
}
