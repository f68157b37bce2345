/*
 * Answers the table's measure-item requests by raising each cell's reported height to at least the
 * height of that cell's text as measured by the event's graphics context.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class ItemMeasurer implements Listener {

	ItemMeasurer(VoidWindow owner) {
		 
	}	

  public final void handleEvent(Event event) {

	TableItem item = (TableItem)event.item ;

	String text = item.getText(event.index) ;

	Point size = event.gc.textExtent(text);

	event.height = Math.max(event.height, size.y) ;
		    
   }

}
