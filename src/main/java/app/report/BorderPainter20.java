/*
 * Paints a blue border 5 pixels wide around the shell's client area on each repaint, reading the
 * client area again every time so the border follows resizes.
 */
package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class BorderPainter20 implements PaintListener {
/*
 * border
 */
private final Shell shell;
private final Display display;

BorderPainter20(BankAccountWindow bankAccountWindow,Shell shell2,Display display2) {
shell=shell2;
display=display2;
}

public void paintControl(PaintEvent event) {
Rectangle r=shell.getClientArea();
event.gc.setLineWidth(5);
// A new Color is created on every paint and disposed after drawing.
Color color=new Color(display,new RGB(0,0,255));
event.gc.setForeground(color);
// Drawn from the origin across the full client width and height, so the border follows the outer
// edge of the area.
event.gc.drawRectangle(0,0,r.width,r.height);
color.dispose();
}
}
