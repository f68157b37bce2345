/*
 * Paints a solid blue frame around a shell's client area whenever the shell is repainted, using
 * the shell for the size and the display to create the colour.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter42 implements PaintListener {
	private final Shell shell ;
	private final Display display ;

	BorderPainter42(Shell shell,Display display) {
		this.shell = shell ;
		this.display = display ;
	}

	public final void paintControl(PaintEvent event) {
		final Rectangle area = this.shell.getClientArea();
		int borderWidth = 5;
		event.gc.setLineWidth(borderWidth);
		// A new Color is made on every paint and disposed once drawing is done.
		final Color blue = new Color(this.display,new RGB(0x00, 0x00, 0xFF));
		event.gc.setForeground(blue);
		// The rectangle spans the current client area, so after a resize the frame follows the new
		// size on the next paint.
		event.gc.drawRectangle(0, 0, area.width , area.height );
		blue.dispose();
	}
}
