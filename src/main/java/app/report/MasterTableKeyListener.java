/*
 * Measure handler for the invoice header table: each row is made tall enough for its cell text
 * plus 4 pixels, e.g. 15-pixel text gives a row of at least 19.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/* 發票主檔表格的列高：至少容納該格文字 */
final class MasterTableKeyListener implements Listener {

	MasterTableKeyListener(InvoiceMainFrame owner) {
	}

	public final void handleEvent(Event event) {
		Point textSize = event.gc.textExtent(((TableItem) event.item).getText(event.index));
		event.height = Math.max(event.height, textSize.y + 4);
	}
}
