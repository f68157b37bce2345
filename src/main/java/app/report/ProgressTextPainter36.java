/*
 * Draws the progress bar's percentage as red bold Courier text centered over the bar, creating the
 * font for each paint and disposing it afterwards.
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

final class ProgressTextPainter36 implements PaintListener {
  private final ProgressBar progressBar;
  private final Display display;
  
  ProgressTextPainter36( PointDataViewer owner, ProgressBar progressBar, Display display ) {
    this.progressBar = progressBar;
    this.display = display;
  }
  
  public final void paintControl( PaintEvent event ) {
    // Selection is divided by the range width without subtracting the minimum: selection 50 with
    // range 0 to 200 gives 25.0 and the text "25.0%".
    double percent = (double)progressBar.getSelection() / ( progressBar.getMaximum() - progressBar.getMinimum() ) * 100.0D;
    String textValue = percent + "%";
    Point clientArea = progressBar.getSize();
    
    Font font = new Font( display, "Courier", 10, SWT.BOLD );
    event.gc.setFont( font );
    event.gc.setForeground( display.getSystemColor( SWT.COLOR_RED ) );
    FontMetrics metrics = event.gc.getFontMetrics();
    // Width is estimated as average character width times text length, so centering is
    // approximate; the final true argument draws with a transparent background.
    int stringWidth = metrics.getAverageCharWidth() * textValue.length();
    int stringHeight = metrics.getHeight();
    event.gc.drawString( textValue, ( clientArea.x - stringWidth ) / 2, ( clientArea.y - stringHeight ) / 2, true );
    font.dispose();
  }
}
