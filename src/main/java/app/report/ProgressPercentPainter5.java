/*
 * Draws the progress bar's percentage as bold red text centred over the bar on each repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressPercentPainter5 implements PaintListener {
/*
 * progress percent
 */
private final ProgressBar progressBar;
private final Display display;

ProgressPercentPainter5(TransactionReportWindow transactionReportWindow,ProgressBar progressBar2,Display display2) {
progressBar=progressBar2;
display=display2;
}

public void paintControl(PaintEvent event) {
// Selection is divided by the range and multiplied by 100 as a double, so a selection of 50 on
// 0..100 gives 50.0, which is drawn as "50.0%".
double progress=((double)progressBar.getSelection())/(progressBar.getMaximum()-progressBar.getMinimum())*100;
String text=String.valueOf(progress)+"%";
Point point=progressBar.getSize();
Font font=new Font(display,"Courier",10,SWT.BOLD);
event.gc.setFont(font);
event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
FontMetrics fontMetrics=event.gc.getFontMetrics();
// Width is estimated as the average character width times the character count, not measured from
// the string itself.
int textWidth=fontMetrics.getAverageCharWidth()*text.length();
int textHeight=fontMetrics.getHeight();
// The true flag keeps the text background transparent, so the bar shows through behind the text.
event.gc.drawString(text,(point.x-textWidth)/2,(point.y-textHeight)/2,true);
font.dispose();
}
}
