package app.report;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;

/**
 * Draws a thin 0.5-point line along the top edge of a cell.
 */
final class TopBorderCellEvent implements PdfPCellEvent
{
	TopBorderCellEvent(PdfReportWriter pdfPurchase)
	{
	}

	public final void cellLayout(PdfPCell paramPdfPCell, Rectangle paramRectangle,
			PdfContentByte[] paramArrayOfPdfContentByte)
	{
		// Index 2 is the line canvas, shared by every cell of the table.
		PdfContentByte localPdfContentByte = paramArrayOfPdfContentByte[2];
		localPdfContentByte.saveState();

		localPdfContentByte.setLineWidth(0.5F);
		localPdfContentByte.moveTo(paramRectangle.getLeft(), paramRectangle.getTop());
		localPdfContentByte.lineTo(paramRectangle.getRight(), paramRectangle.getTop());
		localPdfContentByte.stroke();
		// Paired with saveState so the line width does not carry over to other cells.
		localPdfContentByte.restoreState();
	}
}
