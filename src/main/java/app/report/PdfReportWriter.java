/*
 * Turns a list of text commands into a PDF report, or hands the list to an Excel writer when the
 * target path ends in ".xls". exportReportWithFormat opens one document on a chosen page size and
 * then runs each "@@"-separated command in order, drawing paragraphs, tables, cells, images,
 * barcodes and positioned text. The open document, its writer and the table being filled are kept
 * in static fields, so a table command must come before the cell commands that fill it, and only
 * one export can run at a time. Separate SWT helpers show a timed progress window, write and open
 * an internet shortcut, and pick an output path.
 */
package app.report;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds only static state and helpers; instances are created solely as outer objects for the
 * non-static cell event classes.
 */
public final class PdfReportWriter {

	/**
	 * Document of the export in progress; set by the create methods and read by every command
	 * branch until it is closed.
	 */
	private static Document 	document;
	/**
	 * Writer bound to the last created document; barcode and chunk commands draw through its
	 * direct content, so it must belong to the current document.
	 */
	private static PdfWriter 	writer;
	/**
	 * Both paths are resolved once at class load; the font is only read from disk when a document
	 * is created or text is drawn.
	 */
	private static String 		kaiuFontPath;
	private static String 		mingLiuFontPath;
	/**
	 * Table that cell commands append to; replaced by each table_open, table_open_close or
	 * table_work command and never cleared after it is added.
	 */
	private static PdfPTable 	currentTable;
	/**
	 * Filled by loadFonts each time a document is created; createFont picks one of them per call.
	 */
	private static BaseFont 	primaryFont 	= null;
	private static BaseFont 	secondaryFont 	= null;
	/**
	 * Last font built by createFont, overwritten on every call.
	 */
	private static Font 		currentFont 	= null;


	static{
		// The system directory is normalised to "/" so the font suffix can be appended, then
		// turned back into the platform separator; if WINDIR is unset, getenv returns null and
		// class loading fails with an initializer error.
		kaiuFontPath 	= (System.getenv("WINDIR").replace(File.separator, "/")+"/Fonts/kaiu.ttf").replace("/", File.separator);
		// The ",0" suffix selects the first font in the collection file, as iText expects for TTC
		// paths.
		mingLiuFontPath = (System.getenv("WINDIR").replace(File.separator, "/")+"/Fonts/MINGLIU.TTC,0").replace("/", File.separator);
	}

	/**
	 * Uses the default format, which falls through to A4 portrait.
	 */
	public static void exportReport(String filePath, Vector command, ProgressBar pb, int first, int last) {
		exportReportWithFormat(filePath, command, pb, first, last, "");
	}

	/**
	 * first and last bound the range the progress bar is moved across while the commands run, so
	 * the caller can reserve other parts of the bar for work done before or after.
	 */
	public static void exportReportWithFormat(String filePath, Vector command, ProgressBar pb, int first, int last, String fmt) {
		// An empty command list creates no file at all, not even an empty PDF.
		if (command.size() == 0) return;
		// The Excel writer gets the same command list and progress range, and nothing else in this
		// method runs for that path.
		if (filePath.endsWith(".xls")) {
			ExcelExporter.writeFormattedXls(filePath, command, pb, first, last);
			return;
		}
		String pathName = filePath.replace("/", File.separator);
		document = null;
		String[] cdArr;
		// Only "H" is matched case-insensitively; "80" and "40" must match exactly, and any other
		// value, including the empty string, gives A4 portrait.
		if ((fmt.toUpperCase()).equals("H")) {
			document = createA4LandscapeDocument(pathName, "report", 5, 5, 10, 10);
		} else if (fmt.equals("80")) {
			document = createLetterDocument(pathName, "report", 0, 0, 0, 0);
		} else if (fmt.equals("40")) {
			document = createCardDocument(pathName, "report", 0, 0, 0, 0);
		} else {
			document = createA4Document(pathName, "report", 5, 5, 10, 10);
		}
		// A null document means the file could not be opened; the create methods have already
		// logged the cause.
		if (document != null) {
			for (int i=0, ni=command.size(); i<ni; i++) {
				// Progress is spread linearly over the command count, for example first 10, last
				// 90 and 4 commands give 30, 50, 70 and 90, so the bar reaches last on the final
				// command.
				if (pb!=null) pb.setSelection(first + (last - first) * (i+1) / ni);
				String cd = (String) command.get(i);
				// Commands without "@@" are skipped, so even argument-free commands such as
				// table_close and next_page must carry at least one "@@" separator.
				if (cd.indexOf("@@") < 0) continue;
				// The first field names the command and is compared lower-cased; the field count
				// then selects which form of the command is meant, and a count that matches no
				// form leaves the command ignored.
				cdArr = cd.split("@@");
				// Fields are alignment, font size, font id, style and text; numeric fields go
				// through Integer.valueOf, whose NumberFormatException is not caught in this loop
				// and ends the export before the document is closed.
				if (cdArr[0].toLowerCase().equals("paragraph") && cdArr.length == 6) {
					drawParagraph(cdArr[1].toUpperCase(), Integer.valueOf(cdArr[2]), Integer.valueOf(cdArr[3]), cdArr[4], cdArr[5], document); // t_align, t_height, t_id, t_style, text
					continue;
				}
				// The last field lists the header cells, each optionally "text&weight", and the
				// table is created but not added until a later table_close.
				if (cdArr[0].toLowerCase().equals("table_open") && cdArr.length == 7) {// table_open@@tablewidth@@align@@height@@id@@style@@null##null##null##null
					currentTable = createTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[3]), Integer.valueOf(cdArr[4]), cdArr[5], cdArr[6].split("##"));
					continue;
				}
				// Four fields: width percentage, alignment and column count give an empty table
				// with no header cells.
				if (cdArr[0].toLowerCase().equals("table_open") && cdArr.length == 4) {
					currentTable = createPdfTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[3]));
					continue;
				}
				// Builds a single header row and adds it to the document right away, so no
				// table_close is needed; the table stays current and later cell commands would
				// still append to it.
				if (cdArr[0].toLowerCase().equals("table_open_close") && cdArr.length == 7) {// table_open_close@@tablewidth@@align@@height@@id@@style@@null##null##null##null
					currentTable = createAlignedTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[3]), Integer.valueOf(cdArr[4]), cdArr[5], cdArr[6].split("##"),"null");
					addTableToDocument(document, currentTable);
					continue;
				}
				// The extra field holds per-column alignments such as "L##R##C" for the header
				// cells.
				if (cdArr[0].toLowerCase().equals("table_open_close") && cdArr.length == 8) {// table_open_close@@tablewidth@@align@@height@@id@@style@@null##null##null##null@@align##align..
					currentTable = createAlignedTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[3]), Integer.valueOf(cdArr[4]), cdArr[5], cdArr[6].split("##"), cdArr[7]);
					addTableToDocument(document, currentTable);
					continue;
				}
				// In the five-field form the column count is read from the fourth field, index 4,
				// and the field at index 3 is not used.
				if (cdArr[0].toLowerCase().equals("table_open") && cdArr.length == 5) {
					currentTable = createPdfTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[4]));
					continue;
				}
				// Each alignment entry may carry a column span after its first letter, for example
				// "L3" is left-aligned over three columns.
				if (cdArr[0].toLowerCase().equals("cell")&&cdArr.length==6) {// cell@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addCells(currentTable, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				// The suffix after "cellxx" is the starting border mode, for example "cellxx5"
				// starts boxed; the prefix is removed case-sensitively, so an upper-case "CELLXX5"
				// leaves a non-numeric suffix and the command adds nothing.
				if (cdArr[0].toLowerCase().startsWith("cellxx")&&cdArr.length==6) {
					String k = cdArr[0].replace("cellxx", "");
					if (DataUtil.isDigits(k)){
						addSpannedBorderedCells(currentTable, Integer.valueOf(k), Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"), 5);
					}
					continue;
				}
				// Here the border mode comes from the second field instead of the command name, so
				// any mode that addBorderedCells knows can be chosen.
				if (cdArr[0].toLowerCase().equals("cellx")&&cdArr.length==7) {// cellx@@present_style@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), Integer.valueOf(cdArr[3]), cdArr[4], cdArr[5].split("##"), cdArr[6].split("##"));
					continue;
				}
				// cell0 to cell5 are fixed shortcuts for the border modes of addBorderedCells with
				// the same number.
				if (cdArr[0].toLowerCase().equals("cell0")&&cdArr.length==6) {// cell0@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 0, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell1")&&cdArr.length==6) {// cell1@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 1, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell2")&&cdArr.length==6) {// cell2@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 2, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell3")&&cdArr.length==6) {// cell3@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 3, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell4")&&cdArr.length==6) {// cell4@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 4, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell5")&&cdArr.length==6) {// cell5@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addBorderedCells(currentTable, 5, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell_nowrap")&&cdArr.length==6) {// cell_nowrap@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addNoWrapCells(currentTable, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				if (cdArr[0].toLowerCase().equals("cell_top")&&cdArr.length==6) {// cell_top@@t_height@@t_id@@t_style@@data##data..@@align##align..
					addTopBorderCells(currentTable, Integer.valueOf(cdArr[1]), Integer.valueOf(cdArr[2]), cdArr[3], cdArr[4].split("##"), cdArr[5].split("##"));
					continue;
				}
				// Adds whatever table is current; if no table was opened yet the add fails inside
				// addTableToDocument and is only logged.
				if (cdArr[0].toLowerCase().equals("table_close")) {
					addTableToDocument(document, currentTable);
					continue;
				}
				// Starts a new page; iText ignores this when the current page is still empty.
				if (cdArr[0].toLowerCase().equals("next_page")) {
					document.newPage(); continue;
				}
				// The named SWT image is converted to AWT and then to an iText image; failures for
				// this one command are logged and the loop goes on.
				if (cdArr[0].toLowerCase().equals("image")&&cdArr.length==5) {
					String swtName = cdArr[1];
					int height = Integer.valueOf(cdArr[2]);
					int span = Integer.valueOf(cdArr[3]);
					int waveWidth = Integer.valueOf(cdArr[4]);
					try {
						Image img = Bootstrap.displayState.imageByName(swtName);
						com.itextpdf.text.Image jpg = com.itextpdf.text.Image.getInstance(toBufferedImage(img.getImageData()), null);
						// The two numbers are used as an absolute x and y; a negative value in
						// either leaves the image to flow with the text instead.
						if (height>=0 && span>=0) jpg.setAbsolutePosition(height, span);
						// The last field is a percentage, so 50 draws the image at half size.
						jpg.scalePercent(waveWidth);
						document.add(jpg);
					} catch (Exception exp) {
			        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+exp);
					}
					continue;
				}
				// Text is drawn straight onto the page at x and y and does not move the flow of
				// paragraphs or tables; errors are dropped here after drawText has logged them.
				if (cdArr[0].toLowerCase().equals("chunk")&&cdArr.length==5) {// chunk@@x@@y@@fontsize@@text
					int x = Integer.valueOf(cdArr[1]);
					int y = Integer.valueOf(cdArr[2]);
					int fontSize = Integer.valueOf(cdArr[3]);
					String text = cdArr[4];
					try {
						drawText(text, fontSize, x, y);
					} catch (Exception exp) {
					}
					continue;
				}
				// The barcode kind is found by substring tests on the command name, and the test
				// order matters because of overlaps.
				if (cdArr[0].toLowerCase().startsWith("barcode_")&&cdArr.length==5) {// barcode_<type>@@text@@x@@y@@scale
					String barcodeTxt = cdArr[1];
					int height = Integer.valueOf(cdArr[2]);
					int span = Integer.valueOf(cdArr[3]);
					int waveWidth = Integer.valueOf(cdArr[4]);
					try {
						String type = cdArr[0];
						// EAN-13 images are added at natural size; the scale field is read but not
						// applied to this kind.
						if (type.toLowerCase().indexOf("ean13")>=0) {
							PdfContentByte cb = writer.getDirectContent();
							com.itextpdf.text.pdf.BarcodeEAN code = new BarcodeEAN();
							code.setCode(barcodeTxt);
							code.setBaseline(-1f);
							code.setGuardBars(true);
							com.itextpdf.text.Image img = code.createImageWithBarcode(cb, null, null);
				        	if (height>=0 && span>=0) img.setAbsolutePosition(height, span);
							document.add(img);
							code.setBaseline(code.getSize());
						}
						else if (type.toLowerCase().indexOf("code39ext")>=0) {
							PdfContentByte cb = writer.getDirectContent();
							com.itextpdf.text.pdf.Barcode39 code39 = new Barcode39();
							code39.setCode(barcodeTxt);
							code39.setStartStopText(false);
							// Extended mode lets the full ASCII set be encoded, and the start/stop
							// asterisks are left out of the printed text.
							code39.setExtended(true);
							com.itextpdf.text.Image img = code39.createImageWithBarcode(cb, null, null);
				        	if (height>=0 && span>=0) img.setAbsolutePosition(height, span);
							document.add(img);
						}
						else if (type.toLowerCase().indexOf("code39")>=0) {
							PdfContentByte cb = writer.getDirectContent();
							com.itextpdf.text.pdf.Barcode39 code39 = new Barcode39();
							code39.setCode(barcodeTxt);
							com.itextpdf.text.Image img = code39.createImageWithBarcode(cb, null, null);
				        	if (height>=0 && span>=0) img.setAbsolutePosition(height, span);
							document.add(img);
						}
						else if (type.toLowerCase().indexOf("cod128")>=0) {
							PdfContentByte cb = writer.getDirectContent();
							com.itextpdf.text.pdf.Barcode128 code128 = new Barcode128();
							code128.setCode(barcodeTxt);
							code128.setCodeType(Barcode128.CODE128);
							com.itextpdf.text.Image img = code128.createImageWithBarcode(cb, null, null);
				        	if (height>=0 && span>=0) img.setAbsolutePosition(height, span);
				        	img.scalePercent(waveWidth);
							document.add(img);
						}
						
					} catch (Exception exp) {
			        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+exp);
					}
					continue;
				}
				// Fields are text, x, y and scale percentage, the same layout as the image
				// command.
				if (cdArr[0].toLowerCase().equals("qrcode")&&cdArr.length==5) {
					int height = Integer.valueOf(cdArr[2]);
					int span = Integer.valueOf(cdArr[3]);
					int waveWidth = Integer.valueOf(cdArr[4]);
					try {
						// Width and height of 1 are passed with no hints, so the image has its
						// natural module size before scalePercent is applied.
						BarcodeQRCode qrcode = new BarcodeQRCode(cdArr[1], 1, 1, null);
						com.itextpdf.text.Image img = qrcode.getImage();
						if (height>=0 && span>=0) img.setAbsolutePosition(height, span);
						img.scalePercent(waveWidth);
						document.add(img);
					} catch (Exception exp) {
			        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+exp);
					}
					continue;
				}
				// Creates an empty-cell table whose column widths come from matching header labels
				// and is not added until table_close.
				if (cdArr[0].toLowerCase().equals("table_work")&&cdArr.length==7) {// table_work@@tablewidth@@align@@height@@id@@style@@null##null##null##null
					currentTable = createBlankTable(Integer.valueOf(cdArr[1]), cdArr[2], Integer.valueOf(cdArr[3]), Integer.valueOf(cdArr[4]), cdArr[5], cdArr[6].split("##"));
					continue;
				}
			}
			// Closing the document finishes the PDF and closes the output stream; it only runs
			// when every command above returned normally.
			document.close();
		} else {
			System.err.println("pdf document is null");
		}
	}

	/**
	 * The first failure ends the method silently, so a missing first font leaves both fields
	 * holding whatever an earlier call loaded.
	 */
	private static void loadFonts(){
		try {
			primaryFont 	= com.itextpdf.text.pdf.BaseFont.createFont(kaiuFontPath, 	com.itextpdf.text.pdf.BaseFont.IDENTITY_H, com.itextpdf.text.pdf.BaseFont.NOT_EMBEDDED);
			secondaryFont 	= com.itextpdf.text.pdf.BaseFont.createFont(mingLiuFontPath, 	com.itextpdf.text.pdf.BaseFont.IDENTITY_H, com.itextpdf.text.pdf.BaseFont.NOT_EMBEDDED);
		}catch(Exception ee) {return;}
	}

	/**
	 * Font id 1 selects the first loaded font and any other id the second; style "N" in any case
	 * gives normal weight, every other style gives bold.
	 */
	private static Font createFont(int height, int id, String style){
		currentFont = new Font((id==1)?primaryFont:secondaryFont, height, (style.toUpperCase().equals("N"))?com.itextpdf.text.Font.NORMAL:com.itextpdf.text.Font.BOLD);
		if (currentFont == null){
			currentFont = new Font(   (id==1)?secondaryFont:primaryFont,     height, (style.toUpperCase().equals("N"))?com.itextpdf.text.Font.NORMAL:com.itextpdf.text.Font.BOLD);
		}
		return currentFont;
	}

	/**
	 * Non-static inner class, so an enclosing PdfReportWriter instance is needed to create it.
	 */
	public class TopBorderCellEvent implements PdfPCellEvent {
		public void cellLayout(PdfPCell cell, Rectangle position,PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
	        // Draws dashes two units long with two-unit gaps, starting with a phase of two, in a
	        // hairline width.
	        cb.setLineDash(2,2,2);
			cb.setLineWidth(0.01f);
			// The line sits two units above the cell top and starts two units left of it, so
			// neighbouring cells' lines join across any gap.
			cb.moveTo(position.getLeft()-2, position.getTop()+2);
			cb.lineTo(position.getRight(),  position.getTop()+2);
	        cb.stroke();
		}
	}

	/**
	 * Draws on the line canvas, which iText paints over the cell backgrounds.
	 */
	public class DashedBottomCellEvent implements PdfPCellEvent {
		public void cellLayout(PdfPCell cell, Rectangle position,PdfContentByte[] canvases) {
			PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
	        cb.setLineDash(2,2,2);
			cb.setLineWidth(0.01f);
			// Drawn right to left along the cell bottom, extended two units past the left edge
			// like the top line.
			cb.moveTo(position.getRight(),  position.getBottom());
			cb.lineTo(position.getLeft()-2, position.getBottom());
	        cb.stroke();
		}
	}

	/**
	 * The margin parameters are not read; every A4 portrait document uses margins 5, 5, 10 and 10.
	 */
	private static Document createA4Document(String filePath,String title,int top,int bottom,int left,int right) {
		Document document = null;
		try {
			loadFonts();
			String pathName = filePath.replace("/", File.separator);
			// Fonts are reloaded first so createFont works for this document even if an earlier
			// load failed.
			document = new Document(PageSize.A4,5,5,10,10);
	        // The writer must exist before open, and encryption must be set before open for iText
	        // to apply it.
	        writer = PdfWriter.getInstance(document, new FileOutputStream(pathName));
	        writer.setEncryption(null, null, 3900, false);
	    	document.open();
	    	document.addAuthor("Example Software Co. Report Team");
		    document.addCreator("Example Software Co. Report Team");
			document.addTitle(title);
			document.addSubject("");
			document.addCreationDate();
        	
        } catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			document = null;
        }
        
        return document;
	}
	
	/**
	 * Same steps as the A4 portrait method, with the page rotated to landscape.
	 */
	private static Document createA4LandscapeDocument(String filePath,String title,int top,int bottom,int left,int right) {
		Document document = null;
		try {
			loadFonts();
			String pathName = filePath.replace("/", File.separator);
			document = new Document(PageSize.A4.rotate(),5,5,10,10);
	        writer = PdfWriter.getInstance(document, new FileOutputStream(pathName));
	        writer.setEncryption(null, null, 3900, false);
	    	document.open();
	    	document.addAuthor("Example Software Co. Report Team");
		    document.addCreator("Example Software Co. Report Team");
			document.addTitle(title);
			document.addSubject("");
			document.addCreationDate();
        	
        } catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			document = null;
        }
        
        return document;
	}
	
	/**
	 * A fixed 637 by 405 point page with no margins, used for format "40".
	 */
	private static Document createCardDocument(String filePath,String title,int top,int bottom,int left,int right) {
		Document document = null;
		try {
			loadFonts();
			String pathName = filePath.replace("/", File.separator);
			// Width comes first, so this page is wider than it is tall.
			Rectangle pageSize = new Rectangle(637f, 405f);
			document = new Document(pageSize,0,0,0,0);
	        writer = PdfWriter.getInstance(document, new FileOutputStream(pathName));
	        writer.setEncryption(null, null, 3900, false);
	    	document.open();
	    	document.addAuthor("Example Software Co. Report Team");
		    document.addCreator("Example Software Co. Report Team");
			document.addTitle(title);
			document.addSubject("");
			document.addCreationDate();
        	
        } catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			document = null;
        }
        
        return document;
	}

	/**
	 * A 576 by 792 point page with no margins, used for format "80"; content may start at the very
	 * edge.
	 */
	private static Document createLetterDocument(String filePath,String title,int top,int bottom,int left,int right) {
		Document document = null;
		try {
			loadFonts();
			String pathName = filePath.replace("/", File.separator);
			Rectangle pageSize = new Rectangle(576f, 792f);
			document = new Document(pageSize,0,0,0,0);
	        writer = PdfWriter.getInstance(document, new FileOutputStream(pathName));
	        writer.setEncryption(null, null, 3900, false);
	    	document.open();
	    	document.addAuthor("Example Software Co. Report Team");
		    document.addCreator("Example Software Co. Report Team");
			document.addTitle(title);
			document.addSubject("");
			document.addCreationDate();
        	
        } catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			document = null;
        }
        
        return document;
	}
	
	/**
	 * The width is a percentage of the space between the page margins, and the column count fixes
	 * how many cells make up one row.
	 */
	private static PdfPTable createPdfTable(int width, String tableAlign, int columns) {
		PdfPTable pdfTable = null;
		try {
			pdfTable  = new PdfPTable(columns);
			pdfTable.setWidthPercentage(width);
			// Any alignment not starting with L or R, including the empty string, centres the
			// table; the constant is turned into a string and back only to reuse the variable.
			if (tableAlign.toUpperCase().startsWith("L")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_LEFT);
			else if (tableAlign.toUpperCase().startsWith("R")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_RIGHT);
			else tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_CENTER);
			pdfTable.setHorizontalAlignment(Integer.valueOf(tableAlign));
			pdfTable.setSpacingBefore(5.0f);
			pdfTable.setSpacingAfter(5.0f);
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
		return pdfTable;
	}

	/**
	 * Builds a table whose header row comes from dArr; a parse error in a width is only logged and
	 * a null or partly built table is returned.
	 */
	private static PdfPTable createTable(int width, String tableAlign, int height, int id, String style, String[] dArr) {
		PdfPTable pdfTable = null;
		try {
			float[] widths = new float[dArr.length];
			pdfTable = new PdfPTable(dArr.length);
			pdfTable.setWidthPercentage(width);
			if (tableAlign.toUpperCase().startsWith("L")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_LEFT);
			else if (tableAlign.toUpperCase().startsWith("R")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_RIGHT);
			else tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_CENTER);
			pdfTable.setHorizontalAlignment(Integer.valueOf(tableAlign));
			pdfTable.setSpacingBefore(5.0f);
			pdfTable.setSpacingAfter(5.0f);
			for (int i=0, ni=widths.length; i<ni; i++) {
				// For example "name&2" gives weight 2 and the header text "name", a plain "null"
				// entry gets weight 0.1, and other entries get 1.
				if (dArr[i].contains("&")) {
					// "name&width" sets a relative column width; malformed entries keep width 0
					String[] t = dArr[i].replace("&", "@").split("@");
					if (t.length != 2) continue;
					widths[i] = Float.valueOf(t[1]);
				} else {
					// With entries "name&2", "null" and "qty" the weights are 2, 0.1 and 1, so the
					// first column is about two thirds of the table.
					widths[i] = dArr[i].toLowerCase().equals("null")?0.1f:1f;
				}
			}
			pdfTable.setWidths(widths);
			
			// The cell event classes are inner classes, so a throwaway outer instance is created
			// just to build them.
			DashedBottomCellEvent cellDashedBottom = new PdfReportWriter().new DashedBottomCellEvent();
			TopBorderCellEvent cellTopBorder = new PdfReportWriter().new TopBorderCellEvent();
			for (int i=0,ni=dArr.length; i<ni; i++) {
				// Only the part before the first "&" is kept as cell text, which removes the width
				// suffix used above.
				if (dArr[i].contains("&")) dArr[i] = dArr[i].replace("&", "@").split("@")[0];
				// A "null" entry gives an empty, borderless cell so the column still takes its
				// slot in the row.
				if ((dArr[i].toLowerCase()).equals("null")) {
					PdfPCell cell  = new PdfPCell(new Phrase(""));
			        cell.setColspan(1);
			        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
			        pdfTable.addCell(cell);
				} else {
					PdfPCell cell  = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
			        cell.setColspan(1);
			        cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
			        cell.setCellEvent(cellTopBorder);
			        cell.setPadding(4.0f);
			        cell.setCellEvent(cellDashedBottom);
			        pdfTable.addCell(cell);
				}
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
		return pdfTable;
	}

	/**
	 * Every cell is empty, so the table lays down one blank header row whose only effect is the
	 * column proportions.
	 */
	private static PdfPTable createBlankTable(int width, String tableAlign, int height, int id, String style, String[] dArr) {
		PdfPTable pdfTable = null;
		try {
			float[] widths = new float[dArr.length];
			pdfTable = new PdfPTable(dArr.length);
			pdfTable.setWidthPercentage(width);
			if (tableAlign.toUpperCase().startsWith("L")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_LEFT);
			else if (tableAlign.toUpperCase().startsWith("R")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_RIGHT);
			else tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_CENTER);
			pdfTable.setHorizontalAlignment(Integer.valueOf(tableAlign));
			pdfTable.setSpacingBefore(5.0f);
			pdfTable.setSpacingAfter(5.0f);
			for (int i=0, ni=widths.length; i<ni; i++) {
				widths[i] = 1f;
				// Label matching is exact, except the first label which only has to end with the
				// given text; unmatched labels keep weight 1.
				if (dArr[i].endsWith("類別")) widths[i] = 0.5f;
				else if (dArr[i].equals("編號")) widths[i] = 1.6f;
				else if (dArr[i].equals("描述")) widths[i] = 4.0f;
				else if (dArr[i].equals("數量")) widths[i] = 0.5f;
				else if (dArr[i].equals("單價")) widths[i] = 1.1f;
				else if (dArr[i].equals("售價")) widths[i] = 1f;
				else if (dArr[i].equals("金額")) widths[i] = 1.2f;
			}
			pdfTable.setWidths(widths);
			for (int i=0,ni=dArr.length; i<ni; i++) {
				PdfPCell cell  = new PdfPCell(new Phrase("", createFont(height, id, style)));
		        cell.setColspan(1);
		        cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
		        pdfTable.addCell(cell);
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
		return pdfTable;
	}

	/**
	 * Like createTable, but each header cell gets only the top dashed line and its own alignment
	 * from the align string.
	 */
	private static PdfPTable createAlignedTable(int width, String tableAlign, int height, int id, String style, String[] dArr, String align) {
		PdfPTable pdfTable = null;
		try {
			float[] widths = new float[dArr.length];
			pdfTable = new PdfPTable(dArr.length);
			pdfTable.setWidthPercentage(width);
			if (tableAlign.toUpperCase().startsWith("L")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_LEFT);
			else if (tableAlign.toUpperCase().startsWith("R")) tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_RIGHT);
			else tableAlign = String.valueOf(com.itextpdf.text.Element.ALIGN_CENTER);
			pdfTable.setHorizontalAlignment(Integer.valueOf(tableAlign));
			pdfTable.setSpacingBefore(5.0f);
			pdfTable.setSpacingAfter(5.0f);
			for (int i=0, ni=widths.length; i<ni; i++) {
				// The default weight is set before the "&" check, so a malformed "a&b&c" entry
				// still keeps weight 1 or 0.1 instead of 0.
				widths[i] = dArr[i].toLowerCase().equals("null")?0.1f:1f;
				if (dArr[i].contains("&")) {
					String[] t = dArr[i].replace("&", "@").split("@");
					if (t.length == 2) widths[i] = Float.valueOf(t[1]);
				}
			}
			pdfTable.setWidths(widths);
			TopBorderCellEvent cellTopBorder = new PdfReportWriter().new TopBorderCellEvent();
			for (int i=0,ni=dArr.length; i<ni; i++) {
				if (dArr[i].contains("&")) dArr[i] = dArr[i].replace("&", "@").split("@")[0];
				PdfPCell cell;
				if ((dArr[i].toLowerCase()).equals("null")) {
					cell = new PdfPCell(new Phrase(""));
					cell.setColspan(1);
				} else {
					cell = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					cell.setColspan(1);
					// An empty or "null" align string centres every header cell.
					if (align.length()==0 || align.toLowerCase().equals("null")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
					} else {
						// Columns beyond the alignment list are centred, for example "L##R" with
						// four columns aligns the last two to the centre.
						String[] alignArr = align.split("##");
						if (i<alignArr.length) {
							if (alignArr[i].toUpperCase().equals("R")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
							else if (alignArr[i].toUpperCase().equals("L")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
				        	else cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
						} else {
				        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
						}
					}
				}
		        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
		        cell.setCellEvent(cellTopBorder);
		        pdfTable.addCell(cell);
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
		return pdfTable;
	}

	/**
	 * dArr and alignArr are paired by index; alignArr must have at least as many entries as dArr,
	 * otherwise the index error is caught and the rest of the row is skipped.
	 */
	private static void addCells(PdfPTable pdfTable, int height, int id, String style, String[] dArr, String[] alignArr) {
		try {
			for (int i=0, ni=dArr.length; i<ni; i++) {
				if ((dArr[i].toLowerCase()).equals("null")) {
					PdfPCell cell = new PdfPCell(new Phrase(""));
					// The first letter is the alignment and the rest the span, for example "R2"
					// right-aligns over two columns; a one-letter entry spans one column.
					if (alignArr[i].length()>=2) {
						cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					} else {
						cell.setColspan(1);
					}
		        	cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
		        	pdfTable.addCell(cell);
				} else {
					PdfPCell cell = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					if (alignArr[i].length()>=2) {
						cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					} else {
						cell.setColspan(1);
					}
		        	cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
			        if (alignArr[i].toUpperCase().startsWith("L")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			        } else if (alignArr[i].toUpperCase().startsWith("R")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			        } else {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			        }
		        	pdfTable.addCell(cell);
				}
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * Identical to addCells except that text cells are set not to wrap, so long text is not broken
	 * onto a second line.
	 */
	private static void addNoWrapCells(PdfPTable pdfTable, int height, int id, String style, String[] dArr, String[] alignArr) {
		try {
			for (int i=0, ni=dArr.length; i<ni; i++) {
				if ((dArr[i].toLowerCase()).equals("null")) {
					PdfPCell cell = new PdfPCell(new Phrase(""));
					if (alignArr[i].length()>=2) {
						cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					} else {
						cell.setColspan(1);
					}
		        	cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
		        	pdfTable.addCell(cell);
				} else {
					PdfPCell cell = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					if (alignArr[i].length()>=2) {
						cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					} else {
						cell.setColspan(1);
					}
		        	cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
			        if (alignArr[i].toUpperCase().startsWith("L")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			        } else if (alignArr[i].toUpperCase().startsWith("R")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			        } else {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			        }
		        	// Only text cells get no-wrap; empty "null" cells are added as in addCells.
		        	cell.setNoWrap(true);
		        	pdfTable.addCell(cell);
				}
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * Every cell gets a solid top border; spans in alignArr are ignored, and only the first letter
	 * picks the alignment.
	 */
	private static void addTopBorderCells(PdfPTable pdfTable, int height, int id, String style, String[] dArr, String[] alignArr) {
		try {
			TopBorderCellEvent cellTopBorder = new PdfReportWriter().new TopBorderCellEvent();
			for (int i=0, ni=dArr.length; i<ni; i++) {
				PdfPCell cell;
				if ((dArr[i].toLowerCase()).equals("null")) {
					cell = new PdfPCell(new Phrase(""));
					cell.setColspan(1);
					// Empty cells keep the top border too, so the line runs unbroken across the
					// row.
					cell.setBorder(com.itextpdf.text.Rectangle.TOP);
				} else {
					cell = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					cell.setColspan(1);
					cell.setBorder(com.itextpdf.text.Rectangle.TOP);
			        if (alignArr[i].toUpperCase().startsWith("L")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
			        } else if (alignArr[i].toUpperCase().startsWith("R")) {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
			        } else {
			        	cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			        }
				}
		        pdfTable.addCell(cell);
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * A failed add is only logged, so the export goes on with the next command.
	 */
	private static void addTableToDocument(Document pdfDoc, PdfPTable pdfTable) {
		try {
			pdfDoc.add(pdfTable);
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * Border modes 0 to 5 mean none, top, bottom, left, right and box; any other value makes no
	 * border call and the cell keeps its default border.
	 */
	private static void addBorderedCells(PdfPTable pdfTable, int borderMode, int height, int id, String style, String[] dArr, String[] alignArr) {
		try {
			for (int i=0, ni=dArr.length; i<ni; i++) {
				PdfPCell cell;
				if ((dArr[i].toLowerCase()).equals("null")) {
					cell  = new PdfPCell(new Phrase(""));
					if (alignArr[i].length()>=2) cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					else cell.setColspan(1);
					// The same border choice is made for empty and text cells, so a bordered grid
					// keeps its lines where data is missing.
					if (borderMode == 0)		cell.setBorder(Rectangle.NO_BORDER);
					else if (borderMode == 1)	cell.setBorder(Rectangle.TOP);
					else if (borderMode == 2)	cell.setBorder(Rectangle.BOTTOM);
					else if (borderMode == 3)	cell.setBorder(Rectangle.LEFT); // left
					else if (borderMode == 4)	cell.setBorder(Rectangle.RIGHT); // right
					else if (borderMode == 5)	cell.setBorder(Rectangle.BOX);
					pdfTable.addCell(cell);
				} else {
					cell  = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					if (alignArr[i].length()>=2) cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
					else cell.setColspan(1);
					if (borderMode == 0)		cell.setBorder(Rectangle.NO_BORDER);
					else if (borderMode == 1)	cell.setBorder(Rectangle.TOP);
					else if (borderMode == 2)	cell.setBorder(Rectangle.BOTTOM);
					else if (borderMode == 3)	cell.setBorder(Rectangle.LEFT); // left
					else if (borderMode == 4)	cell.setBorder(Rectangle.RIGHT); // right
					else if (borderMode == 5)	cell.setBorder(Rectangle.BOX);
					if (alignArr[i].toUpperCase().startsWith("L")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
					else if (alignArr[i].toUpperCase().startsWith("R")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
					else cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
					pdfTable.addCell(cell);
				}
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * The border mode is a running value: a suffix letter on one entry changes it for that cell
	 * and every later cell in the same command; the last parameter is not read.
	 */
	private static void addSpannedBorderedCells(PdfPTable pdfTable, int borderMode, int height, int id, String style, String[] dArr, String[] alignArr, int align) {
		try {
			for (int i=0, ni=dArr.length; i<ni; i++) {
				PdfPCell cell;
				if ((dArr[i].toLowerCase()).equals("null")) {
					cell  = new PdfPCell(new Phrase(""));
					// Only X, Y, Z and W are recognised for empty cells, so an empty cell tagged
					// with Q or P keeps that letter, fails the span parse and ends the row there.
					if (alignArr[i].length()>=2){
						// a trailing letter selects the border mode for this and the following cells
						if (alignArr[i].endsWith("X"))		borderMode = 6;
						else if (alignArr[i].endsWith("Y"))	borderMode = 7;
						else if (alignArr[i].endsWith("Z"))	borderMode = 8;
						else if (alignArr[i].endsWith("W"))	borderMode = 9;
						// The letters are stripped anywhere in the entry before the span is read,
						// for example "L2X" becomes "L2" with mode 6, left and right borders, over
						// two columns.
						alignArr[i] = alignArr[i].replace("X", "").replace("Y", "").replace("Z", "").replace("W", "");
						if (alignArr[i].length()>=2){
							cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
						} else {
							cell.setColspan(1);
						}
					} else {
						cell.setColspan(1);
					}
					// Modes 6 to 9 combine sides: left and right; bottom, left and right; top,
					// bottom and left; top, bottom and right.
					if (borderMode == 0)		cell.setBorder(Rectangle.NO_BORDER);
					else if (borderMode == 1)	cell.setBorder(Rectangle.TOP);
					else if (borderMode == 2)	cell.setBorder(Rectangle.BOTTOM);
					else if (borderMode == 3)	cell.setBorder(Rectangle.LEFT); // left
					else if (borderMode == 4)	cell.setBorder(Rectangle.RIGHT); // right
					else if (borderMode == 5)	cell.setBorder(Rectangle.BOX);
					else if (borderMode == 6)	cell.setBorder(Rectangle.LEFT|Rectangle.RIGHT);
					else if (borderMode == 7)	cell.setBorder(Rectangle.BOTTOM|Rectangle.LEFT|Rectangle.RIGHT);
					else if (borderMode == 8)	cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM|Rectangle.LEFT);
					else if (borderMode == 9)	cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM|Rectangle.RIGHT);
					cell.setPaddingTop(5f);
					cell.setPaddingBottom(5f);
					pdfTable.addCell(cell);
				} else {
					cell = new PdfPCell(new Phrase(dArr[i], createFont(height, id, style)));
					if (alignArr[i].length()>=2){
						// Text cells also accept Q, which goes back to a full box, and P, which
						// gives mode 10, top, left and right.
						if (alignArr[i].endsWith("X"))		borderMode = 6;
						else if (alignArr[i].endsWith("Y"))	borderMode = 7;
						else if (alignArr[i].endsWith("Z"))	borderMode = 8;
						else if (alignArr[i].endsWith("W"))	borderMode = 9;
						else if (alignArr[i].endsWith("Q"))	borderMode = 5;
						else if (alignArr[i].endsWith("P"))	borderMode = 10;
						// After stripping, "C" alone spans one column and "R3" spans three.
						alignArr[i] = alignArr[i].replace("X", "").replace("Y", "").replace("Z", "").replace("W", "").replace("Q", "").replace("P", "");
						if (alignArr[i].length()>=2){
							cell.setColspan(Integer.valueOf(alignArr[i].substring(1)));
						} else {
							cell.setColspan(1);
						}
					} else {
						cell.setColspan(1);
					}
					if (borderMode == 0)		cell.setBorder(Rectangle.NO_BORDER);
					else if (borderMode == 1)	cell.setBorder(Rectangle.TOP);
					else if (borderMode == 2)	cell.setBorder(Rectangle.BOTTOM);
					else if (borderMode == 3)	cell.setBorder(Rectangle.LEFT); // left
					else if (borderMode == 4)	cell.setBorder(Rectangle.RIGHT); // right
					else if (borderMode == 5)	cell.setBorder(Rectangle.BOX);
					else if (borderMode == 6)	cell.setBorder(Rectangle.LEFT|Rectangle.RIGHT);
					else if (borderMode == 7)	cell.setBorder(Rectangle.BOTTOM|Rectangle.LEFT|Rectangle.RIGHT);
					else if (borderMode == 8)	cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM|Rectangle.LEFT);
					else if (borderMode == 9)	cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM|Rectangle.RIGHT);
					else if (borderMode == 10)	cell.setBorder(Rectangle.TOP|Rectangle.LEFT|Rectangle.RIGHT);
					if (alignArr[i].toUpperCase().startsWith("L")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
					else if (alignArr[i].toUpperCase().startsWith("R")) cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
					else cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
					cell.setPaddingTop(5f);
					cell.setPaddingBottom(5f);
					pdfTable.addCell(cell);
				}
			}
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        }
	}

	/**
	 * Any failure, such as a null document, is swallowed without logging and the command adds
	 * nothing.
	 */
	private static void drawParagraph(String align, int height, int id, String style, String text, Document doc) {
		try {
		    Paragraph paragraph = new Paragraph(text, PdfReportWriter.createFont(height, id, style));
		    if (align.toUpperCase().startsWith("L"))
	    		paragraph.setAlignment(Paragraph.ALIGN_LEFT);
		    else if (align.toUpperCase().startsWith("R"))
	    		paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
			else
	    		paragraph.setAlignment(Paragraph.ALIGN_CENTER);
		    doc.add(paragraph);
		} catch (Exception e) {
		}
	}

	/**
	 * Blocks the calling UI thread in its own event loop until the worker thread disposes the
	 * shell, about three seconds later; filePath is only handed to the thread.
	 */
	public static void showProgressWindow(String filePath) {
		try {
			Display displayObj = Display.getDefault();
			Shell waitShell = new Shell(SWT.BORDER);
			Monitor[] monitors = displayObj.getMonitors();
			int w = 500;
			int h = 60;
			waitShell.setSize(w,h);
			// Centres the window on the first monitor, for example a width of 1920 and w of 500
			// give an offset of 710; Math.max keeps it at the monitor edge on smaller screens.
			int mx = monitors[0].getBounds().x+(int)Math.max((double)0,(double)(monitors[0].getBounds().width -w)/(double)2);
			int my = monitors[0].getBounds().y+(int)Math.max((double)0,(double)(monitors[0].getBounds().height-h)/(double)2);
			waitShell.setBounds(mx,my,w,h);
			waitShell.setBackground(new Color(displayObj,new RGB(64, 128, 128)));
			
			waitShell.addPaintListener(new BorderPaintListener3(displayObj));
			
			final ProgressBar progressBar = new ProgressBar(waitShell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6,6,w-12,h-12);
			
			progressBar.addPaintListener(new ProgressTextPaintListener(progressBar, displayObj));
			
			// The worker is started before the shell opens; its updates are queued through
			// asyncExec and run once the loop below dispatches them.
			new ProgressThread2(displayObj, progressBar, waitShell, filePath).start();

			waitShell.setActive();
			waitShell.open();
			// Standard SWT loop: process pending events, sleep when there are none, and stop once
			// the shell is disposed.
			while (!waitShell.isDisposed()) {
				if (!displayObj.readAndDispatch()) displayObj.sleep();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes an internet shortcut file next to the given path, opens it through the Windows
	 * command shell, and moves the bar in fixed steps with short pauses so each step is visible.
	 */
	public static void createInternetShortcut(String urlStr, ProgressBar progressBar) {
		try {
			progressBar.setSelection(10); Thread.sleep(300);
			String fileStr = new File(urlStr).getParent();
			// Splits on every dot to find the last extension, for example "C:/r/a.pdf" gives
			// "pdf"; a name with no dot leaves the type empty.
			String[] urlArr = urlStr.replace(".", "@@").split("@@");
			String fileType = "";
			if (urlArr.length >= 2) fileType = urlArr[urlArr.length-1];
			// String.replace changes every occurrence, so "pdf.pdf" would become "url.url"; with
			// an empty type, replace inserts "url" between every character of the name.
			String wholeName = (new File(urlStr).getName()).replace(fileType, "url");
			String fileName = (fileStr+"/"+wholeName).replace("/", File.separator);
			FileWriter fw = new FileWriter(fileName);
			fw.write("[InternetShortcut]\n");
			fw.write("URL="+urlStr+"\n");
			fw.flush();
			fw.close();
			progressBar.setSelection(20); Thread.sleep(300);
			Runtime runtime = Runtime.getRuntime();
			progressBar.setSelection(30);
			// The quotes keep paths with spaces as one argument; the call returns without waiting
			// for the opened program.
			runtime.exec("cmd /c \""+fileName+'"');
			progressBar.setSelection(99);
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
	}

	
	/**
	 * Draws the current percentage as text over the progress bar each time it is painted.
	 */
	public static class ProgressTextPaintListener implements org.eclipse.swt.events.PaintListener {
		private ProgressBar progressBar;
		private Display displayObj;

		public ProgressTextPaintListener(ProgressBar progressBar,Display displayObj) {
			super();
			this.progressBar = progressBar;
			this.displayObj  = displayObj;
		}

		@Override
		public void paintControl(PaintEvent e) {
			int x = 0;
			int y = 0;
			// With a 0 to 100 range and selection 50 this gives 50; Math.max avoids a division by
			// zero when minimum equals maximum.
			int selectionPercent = progressBar.getSelection()*100/Math.max(1, progressBar.getMaximum()-progressBar.getMinimum());
			if ((selectionPercent/Math.max(1, progressBar.getMaximum()-progressBar.getMinimum())) >= 100) {
				x = (progressBar.getBounds().width -e.width)/2;
				y = progressBar.getBounds().height-e.height;
			} else {
				// The text is centred on the filled part of the bar, for example half of a
				// 488-pixel bar puts it near 122 minus half the paint area.
				x = (progressBar.getBounds().width *selectionPercent/100-e.width)/2;
				y = (progressBar.getBounds().height-e.height)/2;
			}
			
			e.gc.setForeground(new Color(displayObj, new RGB(0,0,0)));
			e.gc.setFont(new org.eclipse.swt.graphics.Font(displayObj, "Dialog", 14, SWT.BOLD));
			e.gc.drawText(selectionPercent+"%", x, y, true);
		}
		
	}

	/**
	 * Paints a light one-pixel frame inside the shell edge.
	 */
	public static class BorderPaintListener3 implements org.eclipse.swt.events.PaintListener {
		private Display displayObj;
		public BorderPaintListener3(Display displayObj) {
			super();
			this.displayObj  = displayObj;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			if (e.widget == null) return;
			e.gc.setForeground(new Color(displayObj, new RGB(232,240,240)));
			e.gc.setLineWidth(1);
			// The frame is inset four pixels; with width 500 it runs from x 4 to x 495, leaving
			// the same margin on both sides.
			e.gc.drawRectangle(4, 4, e.width-9, e.height-9);
		}
		
	}

	/**
	 * Fakes progress by stepping the bar from 10 to 100 over about three seconds and then disposes
	 * the window, which ends the event loop in showProgressWindow.
	 */
	public static class ProgressThread2 extends Thread {
		private ProgressBar progressBar;
		private Display displayObj;
		private Shell waitShell;
		
		public ProgressThread2(Display displayObj, ProgressBar progressBar, Shell waitShell, String filePath){
			this.progressBar = progressBar;
			this.displayObj  = displayObj;
			this.waitShell  = waitShell;
		}
		public void run() {
			try {
				try {
					// Ten steps of 300 ms each, so the bar shows 10, 20 and so on up to 100.
					for (int i = 1; i <= 10; i++) {
						sleep(300);
						final int selection = i*10;
						// SWT widgets may only be touched on the UI thread, so each update is
						// queued with asyncExec; the disposed check covers a window closed early.
						displayObj.asyncExec(new Runnable() {
							public void run() {
								try {if (!progressBar.isDisposed()) progressBar.setSelection(selection);} catch (Exception e) {;}
							}
						});
					}
				} catch(Exception ee) {
		        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ee);
				}
				// Disposal is queued after all the bar updates, so it runs only after they have
				// been applied.
				displayObj.asyncExec(new Runnable() {
					public void run() {
						try {waitShell.dispose();} catch (Exception e) {;}
					}
				});
			} catch(Exception eee) {
	        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+eee);
			}
			return;
		}
		
	}

	/**
	 * Draws one line of text at absolute page coordinates through the current writer; fontSize is
	 * in points.
	 */
	private static void drawText(String content, int fontSize, int x, int y){
		try	{
			PdfContentByte cb = writer.getDirectContent();
			// The font is read from disk on every call instead of using the loaded field.
			BaseFont bf = BaseFont.createFont(kaiuFontPath,  BaseFont.IDENTITY_H,  BaseFont.NOT_EMBEDDED);
			// saveState and restoreState keep the font and text settings from reaching later
			// drawing on the same content layer.
			cb.saveState();
			cb.beginText();
			cb.moveText(x, y);
			cb.setFontAndSize(bf, fontSize);
			cb.showText(content);
			cb.endText();
			cb.restoreState();
		} catch (Exception e) {
        	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
	}
	
	/**
	 * Converts SWT image data to an AWT image so iText can embed it; direct palettes copy colours
	 * per pixel, indexed palettes copy pixel indexes.
	 */
	private static BufferedImage toBufferedImage(ImageData imageData) {
		BufferedImage bufferedImage = null;
		PaletteData paletteData = imageData.palette;
		// Direct palettes keep colours in the pixel value, described by red, green and blue masks.
		if (paletteData.isDirect) {
			ColorModel colorModel = new DirectColorModel(imageData.depth,
					paletteData.redMask,paletteData.greenMask,paletteData.blueMask);
			bufferedImage =	new BufferedImage(colorModel,
					colorModel.createCompatibleWritableRaster(imageData.width,imageData.height),false, null);
			for (int y=0; y<imageData.height; y++) {
				for (int x=0; x<imageData.width; x++) {
					int pixel = imageData.getPixel(x, y);
					RGB rgb = paletteData.getRGB(pixel);
					// Colours are packed as 0xRRGGBB, for example red 255, green 128, blue 0 gives
					// 0xFF8000.
					bufferedImage.setRGB(x, y, rgb.red<<16|rgb.green<<8|rgb.blue);
				}
			}
		} else {
			RGB[] colors = paletteData.getRGBs();
			byte[] red = new byte[colors.length];
			byte[] green = new byte[colors.length];
			byte[] blue = new byte[colors.length];
			for (int i=0; i<colors.length; i++) {
				RGB color = colors[i];
				red[i] = (byte)color.red;
				green[i] = (byte)color.green;
				blue[i] = (byte)color.blue;
			}
			ColorModel colorModel;
			// A transparent index of -1 means none; otherwise that palette entry becomes fully
			// transparent in the AWT model.
			if (imageData.transparentPixel!=-1) {
				colorModel = new IndexColorModel(imageData.depth,colors.length,red,green,blue,imageData.transparentPixel);
			} else {
				colorModel = new IndexColorModel(imageData.depth,colors.length,red,green,blue);
			}
			bufferedImage =	new BufferedImage(colorModel,
					colorModel.createCompatibleWritableRaster(imageData.width,imageData.height),false, null);
			WritableRaster raster = bufferedImage.getRaster();
			int[] pixelArray = new int[1];
			for (int y=0; y<imageData.height; y++) {
				for (int x=0; x<imageData.width; x++) {
					int pixel = imageData.getPixel(x, y);
					pixelArray[0] = pixel;
					// The raster stores the palette index itself, so the colour comes from the
					// index model built above.
					raster.setPixel(x, y, pixelArray);
				}
			}
		}
		return bufferedImage;
	}

	/**
	 * Returns the path to write the report to, switched to ".xls" for Excel, or an empty string
	 * when no format was chosen or an existing file could not be removed.
	 */
	public static String confirmOutputPath(Shell pptShell, String filePathName) {
		String formatName = Bootstrap.settings.exportFormat;
		// In "auto" mode a picker thread is started and the chosen format is read from the shared
		// query results.
		if (formatName.equals("auto")) {
			Vector fileItemList = new Vector();
			fileItemList.addElement(new String[]{"pdf",  "pdf格式檔 副檔名(.pdf)"});
			fileItemList.addElement(new String[]{"excel","excel格式檔 副檔名(.xls)"});
			new Thread(new ItemPickerDialog(pptShell, "選擇報表格式", fileItemList)).start();
			formatName = Bootstrap.queryResults.filterEnd;
		}
		// An empty format string means the choice was cancelled or never set, and the caller gets
		// "" to stop the export.
		if (formatName.length() == 0) return "";
		String resultPathName = filePathName;
		// Every ".pdf" in the path is replaced, not only the extension, for example a folder named
		// "x.pdf" would change too.
		if (formatName.equals("excel")) resultPathName = filePathName.replace(".pdf", ".xls");
		// An old file is deleted up front; if that fails, usually because another program holds it
		// open, an error dialog is shown and "" is returned.
		if ((new File(resultPathName)).getAbsoluteFile().exists()) {
			if (!new File(resultPathName).delete()) {
				MessageBox messageBox = new MessageBox(pptShell, SWT.OK | SWT.ICON_ERROR);
				messageBox.setText("提示訊息");
				messageBox.setMessage((new File(resultPathName)).getName()+" 開啟中\n\n無法產生報表\n\n請先關閉檔案");
				messageBox.open();
				return "";
			}
		}
		return resultPathName;
	}

}
