/*
 * Fills the painted control with a vertical gradient, white at the top to cyan at the bottom. It
 * draws with Java2D into the permission dialog's shared image buffer and then hands the result to
 * the paint event's SWT GC with drawTo.
 */
package app.report;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class ButtonGroupPainter implements PaintListener {
	// UI宣告==================================================================
	private PermissionDialog dialog;	
	ButtonGroupPainter(PermissionDialog dialog) {
	super();
	this.dialog=dialog;
	}
	
	// 繪圖-----------------------------------------------------------------------------------------
	public final void paintControl(PaintEvent e) {
		Point p = ((Control)e.getSource()).getSize();
		GC gc = e.gc;
		// The buffer is prepared from this event's GC before its Graphics2D is fetched, and drawTo
		// at the end uses the same GC. ToolBarGroupPainter uses the same buffer.
		dialog.painter.prepareBuffer(gc);
    	Graphics2D g = dialog.painter.getGraphics();
		// Both gradient points share x = width / 2, so the colour changes only with y, from white
		// at the top row to cyan at the bottom.
		Paint paint = new GradientPaint(p.x / 2.0F, 0.0F, Color.WHITE, p.x / 2.0F, p.y, Color.CYAN);
		g.setPaint(paint);
        g.fillRect(0, 0, p.x, p.y);
        dialog.painter.drawTo(gc);
	} 
	

}
