package app.report;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;

/**
 * Draws a dashed line along the bottom edge of a cell.
 */
final class DashedBottomCellEvent implements PdfPCellEvent
{
	DashedBottomCellEvent(PdfReportWriter pdfPurchase)
	{
	}

	public final void cellLayout(PdfPCell paramPdfPCell, Rectangle paramRectangle, 
			PdfContentByte[] paramArrayOfPdfContentByte)
	{
		// Index 2 is PdfPTable.LINECANVAS, the canvas for lines drawn above cell backgrounds.
		PdfContentByte localPdfContentByte = paramArrayOfPdfContentByte[2];
		localPdfContentByte.saveState();

		// Round caps (1); the dash pattern is 5 on, 5 off, starting at phase 3.
		localPdfContentByte.setLineCap(1);
		localPdfContentByte.setLineDash(3.0F, 5.0F, 5.0F);
		localPdfContentByte.moveTo(paramRectangle.getLeft(), paramRectangle
				.getBottom());
		localPdfContentByte.lineTo(paramRectangle.getRight(), paramRectangle
				.getBottom());
		localPdfContentByte.stroke();
		// Restoring keeps the dash and cap from leaking into later drawing on the shared canvas.
		localPdfContentByte.restoreState();
	}
}
