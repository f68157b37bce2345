/*
 * Draws the progress bar's percentage as centred red text on every repaint.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressPainter implements PaintListener {
  
  /** 呈現此事件元件物件 */
  private final ProgressBar progressBar;

  private final Shell shell;

  ProgressPainter(ProgressBar progressBar, Shell shell) {

    this.progressBar = progressBar;
    this.shell = shell;
  }

  public final void paintControl(PaintEvent event) {

    /** 取得百分比 */
    String percentage = (double) progressBar.getSelection() / ((progressBar.getMaximum() - progressBar.getMinimum())) * 100 + "%";

    /** 取主要進度條元件大小屬性 */
    Point progressBarSize = progressBar.getSize();

    /** 設定文字顯示型態 */
    Font cfont = new Font(shell.getDisplay(), "Courier", 10, SWT.BOLD);

    /** 依實際解析度處理顯示文字外觀 */
    event.gc.setFont(cfont);
    event.gc.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
    FontMetrics fontMetrics = event.gc.getFontMetrics();
    // The text width is estimated as the average character width times the text length, and the
    // text is centred using that estimate.
    int fontWidth = fontMetrics.getAverageCharWidth() * percentage.length();
    int textHeight = fontMetrics.getHeight();
    event.gc.drawString(percentage, (progressBarSize.x - fontWidth) / 2, (progressBarSize.y - textHeight) / 2, true);
    // The font is created again on every paint, so it is disposed on every paint as well.
    cfont.dispose();
  }
}
