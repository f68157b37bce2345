/*
 * Draws a red, bold text label centered over the report progress bar each time the bar repaints,
 * building the percentage from the bar's selection and range.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ProgressBar;

final class ProgressTextPainter40 implements PaintListener {
	private ReportProgressDialog6 owner;
    private final ProgressBar progressBar;

    ProgressTextPainter40(ReportProgressDialog6 parent, ProgressBar progressBar) {
		this.owner = parent;
		this.progressBar = progressBar;
	}

	@Override
	public final void paintControl(PaintEvent event) {
		// With the dialog's range of 0 to 100 and a selection of 54, this gives 54.0, so the label
		// ends in "54.0%".
		double percent = (double) progressBar.getSelection() /
			(progressBar.getMaximum() - progressBar.getMinimum()) * 100.0;
		String label = "產生報表中, 請稍待 " + percent + "%";
		Point size = progressBar.getSize();
		// A font is created for each paint and disposed at the end of the call, so no font handle
		// outlives it.
		Font font = new Font(owner.display, "Courier", 10, SWT.BOLD);
		event.gc.setFont(font);
		event.gc.setForeground(owner.display.getSystemColor(SWT.COLOR_RED));
		int labelWidth = 0, labelHeight = 0;
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Width is estimated as average character width times length, so centering is only
		// approximate when glyph widths differ.
		labelWidth = (fontMetrics.getAverageCharWidth() * label.length());
		labelHeight = fontMetrics.getHeight();
		event.gc.drawString(label, (size.x - labelWidth) / 2, (size.y - labelHeight) / 2, true);
		font.dispose();
	}
}
