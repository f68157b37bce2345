/*
 * Prints a Text widget's contents on its own thread. The constructor reads the text, font and
 * colours and computes margins from the printer's DPI and trim; run() opens one print job and lays
 * out each non-blank "<<->>" section word by word, wrapping at the right margin and breaking pages
 * near the bottom margin.
 */
package app.report;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Text;

public final class TextPrintJob extends Thread implements Runnable {
	private Text text;
	private Printer printer;
	private GC gc;
	private FontData fonts[];
	private RGB foreground;
	private RGB background;
	private int lineHeight = 0;
	private int tabWidth = 0;

	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;

	private int x;
	private int y;
	private int index;

	private int end;

	private String content;
	private String indent;
	private StringBuffer lineBuffer;

	public TextPrintJob(String jobName, Text text, Printer printer) {
		super(jobName);
		this.text = text;
		this.printer = printer;
		// Widget state is read here on the creating thread, because SWT rejects widget access from
		// other threads such as the one executing run().
		init();
	}

	private void init() {
		content = text.getText();
		fonts = text.getFont().getFontData();
		foreground = text.getForeground().getRGB();
		background = text.getBackground().getRGB();

		StringBuffer buf = new StringBuffer(4);
		for (int i = 0; i < 4; i++)
			buf.append(" ");
		indent = buf.toString();

		Rectangle clientArea = printer.getClientArea();
		Rectangle trim = printer.computeTrim(0, 0, 0, 0);
		Point dpi = printer.getDPI();

		leftMargin = dpi.x + trim.x;
		// With zero trim the margins sit one inch in: at 600 dpi and a 5100 px client width,
		// rightMargin is 4500 and topMargin 600.
		rightMargin = clientArea.width - dpi.x + trim.x + trim.width;
		topMargin = dpi.y + trim.y;
		bottomMargin = clientArea.height - dpi.y + trim.y + trim.height;
		leftMargin = 0;
	}

	public final void run() {
		if (printer.startJob("Text Print")) {
			gc = new GC(printer);
			Font font = new Font(printer, fonts);
			Color foregroundColor = new Color(printer, foreground);
			Color backgroundColor = new Color(printer, background);

			gc.setFont(font);
			gc.setForeground(foregroundColor);
			gc.setBackground(backgroundColor);

			tabWidth = gc.stringExtent(indent).x;
			lineHeight = gc.getFontMetrics().getHeight();

			// each "<<->>"-separated section starts on a new page
			String[] pages = content.split("<<->>");

			for (int j = 0; j < pages.length; j++) {
				// Sections holding only whitespace are skipped, so they produce no blank pages.
				if (pages[j].trim().replace(" ", "").length() > 0)
					printText(pages[j]);
			}
			printer.endJob();
			font.dispose();
			foregroundColor.dispose();
			backgroundColor.dispose();
			gc.dispose();
		}
	}

	private void printText(String line) {
		printer.startPage();
		lineBuffer = new StringBuffer();
		x = leftMargin;
		y = topMargin;
		index = 0;
		end = line.length();
		while (index < end) {
			char c = line.charAt(index);
			index++;
			if (c == 0)
				continue;
			switch (c) {
			// No break: \r swallows a following \n and then falls through, so \r\n counts as a
			// single line break.
			case '\r':
				if (index < end && line.charAt(index) == '\n')
					index++;
			case '\n':
				flushWord();
				newLine();
				break;
			case '\t':
				flushWord();
				x += tabWidth;
				break;
			default:
				lineBuffer.append(c);
				// Whitespace closes a word and is flushed along with it.
				if (Character.isWhitespace(c))
					flushWord();
			}
		}
		flushWord();
		// When the last line overflowed, newLine already ended the page, so endPage runs here only
		// if there is still room.
		if (y + lineHeight <= bottomMargin)
			printer.endPage();
	}

	private void flushWord() {
		if (lineBuffer.length() > 0) {
			String word = lineBuffer.toString();
			int wordWidth = gc.stringExtent(word).x;
			// A word that would cross rightMargin moves to a new line first; a word wider than the
			// whole line is still drawn there.
			if (x + wordWidth > rightMargin)
				newLine();
			gc.drawString(word, x, y, false);
			x += wordWidth;
			lineBuffer = new StringBuffer();
		}
	}

	private void newLine() {
		x = leftMargin;
		y += lineHeight;
		if (y + lineHeight > bottomMargin) {
			printer.endPage();
			if (index + 1 < end) {
				y = topMargin;
				printer.startPage();
			}
		}
	}
}
