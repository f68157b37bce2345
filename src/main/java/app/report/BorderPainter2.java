/*
 * Paints a five-pixel blue frame around a shell's client area each time the control it is
 * registered on repaints. The shell and display come in through the constructor, and the frame is
 * sized from the client area read at paint time, so it follows resizes.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter2 implements PaintListener {
	// UI宣告==================================================================
	private final Shell shell;
    private final Display display;
 
	 
	BorderPainter2(ShiftEntryWindow owner, Shell shell, Display display) {
		super();
	    this.shell=shell;
	    this.display=display;
	  
	}
	
	// 繪圖-----------------------------------------------------------------------------------------
	public final void paintControl(PaintEvent e) {	    
		 Rectangle b = shell.getClientArea();
		 int width = 5;
		 e.gc.setLineWidth(width);
		 // The colour is created for each paint and disposed right after drawing, so no colour
		 // lives longer than one paint event.
		 Color blue = new Color (display, new RGB (0,0,255));
		 e.gc.setForeground(blue);
		 e.gc.drawRectangle(0, 0, b.width , b.height );
		 blue.dispose();
	}

}
