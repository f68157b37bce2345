/*
 * Cancels any event whose detail is 2 by zeroing detail and clearing doit; events with other
 * detail values pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SuppressDefaultListener
  implements Listener
{
  SuppressDefaultListener(DataEntryWindow mainForm) {}
  
  public final void handleEvent(Event event)
  {
    // detail 為 2 時取消此事件
    switch (event.detail)
    {
    case 2: 
      event.detail = 0;
      event.doit = false;
    }
  }
}
