/*
 * Paints the selected row itself. It drops the hot flag, fills the row across the full client
 * width in an OS-dependent colour, and clears the selected flag so the native highlight does not
 * cover the fill.
 */
package app.dbview;

import app.report.DataUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the selected row with its own highlight instead of the native one.
 */
final class EditorPanel implements Listener {
	private TableEditorThread owner;

	EditorPanel(TableEditorThread owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		// Cleared on every row, so hovering never draws a highlight.
		event.detail &= ~SWT.HOT;
		if ((event.detail & SWT.SELECTED) == 0) {
			return;
		}
		// The full client width, so the fill spans every column of the row.
		int clientWidth = this.owner.table.getClientArea().width;
		GC gc = event.gc;
		Color oldForeground = gc.getForeground();
		Color oldBackground = gc.getBackground();
		// Dark red when the OS name contains "linux", otherwise bright green; the foreground is
		// white.
		Color background = new Color(this.owner.display, DataUtil.getOsName().contains("linux") ? new RGB(128, 64, 64) : new RGB(128, 255, 0));
		Color foreground = new Color(this.owner.display, new RGB(255, 255, 255));
		gc.setBackground(background);
		gc.setForeground(foreground);
		gc.fillRectangle(0, event.y, clientWidth, event.height);
		// Restoring the old colours lets the row text be drawn in the table's own colours.
		gc.setForeground(oldForeground);
		gc.setBackground(oldBackground);
		// Created for each paint event and freed right after the fill.
		background.dispose();
		foreground.dispose();
		event.detail &= ~SWT.SELECTED;
	}
}
