/*
 * Sets the height of every event it handles to 24, whatever the content.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener28 implements Listener {
  RowHeightListener28( PointDataViewer owner ) {
  }
  
  public final void handleEvent( Event event ) {
    event.height = 24;
  }
}
