package app.report;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Draws a blue border 5 pixels wide around the shell's client area. The Color created on each
 * paint is disposed once the border is drawn.
 */
final class FrameBorderPainter2 implements PaintListener {

private final Shell shell;
private final Display display;

FrameBorderPainter2(TransactionReportWindow transactionWindow,Shell shell,Display display) {
this.shell=shell;
this.display=display;
}

public void paintControl(PaintEvent e) {
Rectangle r=shell.getClientArea();
e.gc.setLineWidth(5);
Color color=new Color(display,new RGB(0,0,255));
e.gc.setForeground(color);
e.gc.drawRectangle(0,0,r.width,r.height);
color.dispose();
}
}
