/*
 * Overlays the progress bar with a bold red label showing its completion percentage, recomputing
 * the text and its centred position on every paint.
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

final class ProgressTextPainter28 implements PaintListener {
    private final ProgressBar progressBar;
    private final Display display;

    ProgressTextPainter28(PosForm posForm, ProgressBar bar, Display display) {
        this.progressBar = bar;
        this.display = display;
    }

    public final void paintControl(PaintEvent event) {
        // The fraction is the selection over the bar's range as a double, so a selection of 50 on
        // a 0 to 100 bar prints as "50.0%".
        String text = "讀取交易明細中 " + (((double) progressBar.getSelection()) / ((double) (progressBar.getMaximum() - progressBar.getMinimum()))) * 100.0d + "%";
        Point size = progressBar.getSize();
        // A new font is created for each paint and disposed once the text is drawn, so no font
        // outlives the paint call.
        Font font = new Font(this.display, "Courier", 10, SWT.BOLD);
        event.gc.setFont(font);
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_RED));

        // Center the percentage text on the bar
        FontMetrics fontMetrics = event.gc.getFontMetrics();
        // Text width is estimated as average character width times length. A 400-pixel bar with
        // 8-pixel characters and 12 characters gives (400 - 96) / 2 = 152.
        int textX = (size.x - (fontMetrics.getAverageCharWidth() * text.length())) / 2;
        int textY = (size.y - fontMetrics.getHeight()) / 2;

        event.gc.drawString(text, textX, textY, true);
        font.dispose();
    }
}
