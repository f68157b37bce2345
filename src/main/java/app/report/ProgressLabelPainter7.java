/*
 * Paint listener on a progress bar. It writes the report's sort direction and the bar's percentage
 * over the bar in red bold Courier, centred on the bar. The direction comes from the report's dir
 * field, which SortTask10 sets before it sorts.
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

final 
class
ProgressLabelPainter7 implements PaintListener	
{
	private SortColumnListener6 sl;
	
	private final ProgressBar bar;
	private final Display display;
	
	ProgressLabelPainter7(SortColumnListener6 listener, ProgressBar bar, Display display)
	{
		this.sl = listener;
		this.bar = bar;
		this.display = display;
	}
	
	// draws the sort direction and percentage centred on the progress bar
	public final 
	void
	paintControl (final PaintEvent event) 
	{
		// Selection over the bar's range, times 100, as a double: selection 50 on a 0 to 100 bar
		// prints 50.0%; SWT.UP picks the first label and any other value picks the second.
		String text = (sl.owner.dir == SWT.UP ? "順向" : "逆向") + "排序執行中 " + (double) bar.getSelection() / (bar.getMaximum() - bar.getMinimum()) * 100 + "%";

        Point pt = bar.getSize();

        // A new font is made on each paint and disposed at the end, because SWT fonts hold native
        // resources that garbage collection does not free.
        Font font = new Font(display, "Courier", 10, SWT.BOLD);

        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

        FontMetrics fontMetrics = event.gc.getFontMetrics();

        // Width is estimated as average character width times character count, so the centring is
        // approximate.
        final int
        textWidth  = fontMetrics.getAverageCharWidth() * text.length(),
        textHeight = fontMetrics.getHeight();

        // A bar 488 wide with text estimated at 200 pixels puts the text at x = (488 - 200) / 2 =
        // 144.
        event.gc.drawString(text, (pt.x - textWidth) / 2, (pt.y - textHeight) / 2, true);

        font.dispose();
	}

}
