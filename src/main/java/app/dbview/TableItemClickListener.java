/*
 * Hit-tests a mouse event against the owner's table cells, starting from the top visible row. A
 * hit in single-select mode writes that row's key to the target text and closes the shell;
 * otherwise it toggles the row's check mark.
 */
package app.dbview;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableItemClickListener implements Listener {
	private ComboTask owner;
	private final Text targetText;
	private final boolean singleSelect;

	TableItemClickListener(ComboTask owner, boolean singleSelect, Text targetText) {
		this.owner = owner;
		this.singleSelect = singleSelect;
		this.targetText = targetText;
	}

	public final void handleEvent(Event event) {
		Rectangle clientArea = owner.table.getClientArea();
		Point point = new Point(event.x, event.y);
		int i = owner.table.getTopIndex();
		while (i < owner.table.getItemCount()) {
			int j = 0;
			TableItem item = owner.table.getItem(i);
			for (int k = 0; k < owner.table.getColumnCount(); k++) {
				Rectangle bounds;
				if ((bounds = item.getBounds(k)).contains(point)) {
					if (singleSelect) {
						String text;
						// As with the confirm button, text with '=' is cut to the part before the
						// first '='.
						if ((text = item.getText(0)).contains("=")) {
							String[] parts;
							text = (parts = text.split("="))[0];
						}
						targetText.setText(text);
						owner.shell.close();
						return;
					}
					owner.table.getItems()[i].setChecked(!owner.table.getItems()[i].getChecked());
					return;
				}
				// j records whether any cell of this row overlaps the client area; a row with none
				// means later rows are off screen too.
				if ((j == 0) && (bounds.intersects(clientArea))) {
					j = 1;
				}
			}
			// stop once a row lies entirely outside the visible area
			if (j == 0)
				break;
			i++;
		}
	}
}
