/*
 * Cancels any event whose detail is 2 by zeroing detail and setting doit to false; events with
 * other detail values pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DetailSuppressListener6 implements Listener {
  DetailSuppressListener6( PointDataViewer owner ) {
  }
  
  public final void handleEvent( Event event ) {
    switch( event.detail ) {
    case 2 :
      event.detail = 0;
      event.doit = false;
      break;
    }
  }
}
