/*
 * Draws a blue frame, five pixels wide, around the shell's whole client area on each repaint, then
 * restores the GC's previous foreground colour so later drawing on the same GC keeps its colour.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPaintListener2 implements PaintListener {
	
	private final Shell shell;
	private final Display display;
	
	BorderPaintListener2(RecordWindowThread th, Shell s, Display d) {
		shell = s;
		display = d;
	}
	
	public final void paintControl(PaintEvent e) {
		Rectangle client = shell.getClientArea();
		e.gc.setLineWidth(5);
		Color old = e.gc.getForeground();
		e.gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		e.gc.drawRectangle(0, 0, client.width, client.height);
		e.gc.setForeground(old);
	}
}
