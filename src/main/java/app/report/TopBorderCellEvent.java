/*
 * Draws a solid 0.5-point line across the top edge of a PDF table cell once iText has laid it out;
 * the constructor argument is not stored.
 */
package app.report;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;

final class TopBorderCellEvent implements PdfPCellEvent
{
	TopBorderCellEvent(PdfReportWriter pdfPurchase)
	{
	}

	public final void cellLayout(PdfPCell cell, Rectangle position,
			PdfContentByte[] canvases)
	{
		// Canvas 2 is PdfPTable.LINECANVAS; the save and restore pair keeps the width change local
		// to this line.
		PdfContentByte canvas = canvases[2];
		canvas.saveState();

		canvas.setLineWidth(0.5F);
		canvas.moveTo(position.getLeft(), position.getTop());
		canvas.lineTo(position.getRight(), position.getTop());
		canvas.stroke();
		canvas.restoreState();
	}
}
