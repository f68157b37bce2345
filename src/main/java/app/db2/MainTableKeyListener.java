/*
 * Paints the selected master row itself. It clears the hot flag, fills the row across the full
 * client width in a colour chosen by operating system, then clears the selected flag. Clearing
 * that flag keeps the native highlight from being drawn over the fill.
 */
package app.db2;

import app.report.DataUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the selected master row with its own highlight instead of the native one.
 */
final class MainTableKeyListener
implements Listener
{
	private RecordEditorThread form;

	MainTableKeyListener(RecordEditorThread form)
	{
		this.form = form;
	}

	@Override
	public final void handleEvent(Event event)
	{
		// Cleared for every row, selected or not, so no hover highlight is drawn.
		event.detail &= ~SWT.HOT;
		if ((event.detail & SWT.SELECTED) == 0)
		{
			return;
		}
		// Client width rather than the cell bounds, so the fill spans all columns of the row.
		int clientWidth = this.form.mainTable.getClientArea().width;
		GC gc = event.gc;
		Color oldForeground = gc.getForeground();
		Color oldBackground = gc.getBackground();
		// Dark red when the OS name contains "linux", bright green otherwise; the text colour is
		// white.
		Color rowBackground = new Color(this.form.display, DataUtil.getOsName().contains("linux") ? new RGB(128, 64, 64) : new RGB(128, 255, 0));
		Color rowForeground = new Color(this.form.display, new RGB(255, 255, 255));
		gc.setBackground(rowBackground);
		gc.setForeground(rowForeground);
		gc.fillRectangle(0, event.y, clientWidth, event.height);
		// The previous colours are restored so later drawing of this row uses the table's own
		// colours.
		gc.setForeground(oldForeground);
		gc.setBackground(oldBackground);
		// Both colours are created for each paint event and freed here after the fill.
		rowBackground.dispose();
		rowForeground.dispose();
		event.detail &= ~SWT.SELECTED;
	}
}
