/*
 * Draws a dashed line along the bottom edge of a PDF table cell once iText has laid it out; the
 * PdfReportWriter passed to the constructor is not stored.
 */
package app.report;

import org.eclipse.swt.SWT;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;

final class DashedBottomCellEvent implements PdfPCellEvent
{
	DashedBottomCellEvent(PdfReportWriter writer)
	{
	}

	public final void cellLayout(PdfPCell cell, Rectangle position, 
			PdfContentByte[] canvases)
	{
		// Index 2 is PdfPTable.LINECANVAS, the layer for cell lines; saveState and restoreState
		// keep the cap and dash settings from affecting later drawing.
		PdfContentByte canvas = canvases[2];
		canvas.saveState();

		canvas.setLineCap(SWT.CAP_FLAT);
		// The pattern is 3 units drawn and 5 units blank, with the pattern starting 5 units in.
		canvas.setLineDash(3.0F, 5.0F, 5.0F);
		canvas.moveTo(position.getLeft(), position
				.getBottom());
		canvas.lineTo(position.getRight(), position
				.getBottom());
		canvas.stroke();
		canvas.restoreState();
	}
}
