/*
 * Gives each measured table item a fixed height of 20 pixels.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowHeightListener31 implements Listener {
    RowHeightListener31(TransferGrid view) { }

	public final void handleEvent(Event event) {
	    /*-- 每列表格的高度20 --*/ 
	  	event.height = 20;
  	} 
}
