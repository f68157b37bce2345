/*
 * Builds a report file from a Vector of command strings. Paths ending in ".xls" go to
 * ExcelExporter, and any other path becomes a PDF written with iText. writeReport picks a page
 * shape from the paper type and creates the Document and PdfWriter, then walks the commands in
 * order. Text, paragraphs, images and barcodes go straight to the page, while tables are built in
 * the shared static table field, filled by cell commands and added to the document by a close
 * command. The page helpers, font loader, table builders and cell adders all read or write the
 * same static fields (writer, document, table, fonts), so one report must run from document
 * creation to close before the next starts, on one thread. showProgressWindow runs an SWT event
 * loop around a progress bar while a PdfReportWriter.ProgressThread2 runs with the file path, and
 * openFile starts an external program on a finished file while advancing a progress bar.
 */
package app.export;

import app.report.PdfReportWriter;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.ExcelExporter;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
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
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import app.report.DbUtil;
import app.report.BorderPainter;
import app.report.ProgressBarPainter;

/**
 * All methods and fields are static and share the fields below; the two inner listener classes are
 * non-static, so creating one needs an instance of this class.
 */
public final class PdfReport
{
  /**
   * Path handed to BaseFont.createFont for font index 1. On Windows the WINDIR value is turned to
   * "/" form and back to the platform separator, so "C:\Windows" gives
   * "C:\Windows\Fonts\kaiu.ttf". Elsewhere "fonts/kaiu.ttf" is appended to tempDir with no
   * separator added, so tempDir has to end with one.
   */
  private static String kaiuFontPath = DataUtil.getOsName().equals("windows") ? (System.getenv("WINDIR").replace(File.separator, "/") + "/Fonts/kaiu.ttf").replace("/", File.separator) : (AppContext.directories.tempDir + "fonts/kaiu.ttf");
  /**
   * Path of the face used for every font index other than 1; the ",0" suffix is how iText chooses
   * the first face inside a TrueType collection (.ttc) file.
   */
  private static String mingliuFontPath = DataUtil.getOsName().equals("windows") ? (System.getenv("WINDIR").replace(File.separator, "/") + "/Fonts/MINGLIU.TTC,0").replace("/", File.separator) : (AppContext.directories.tempDir + "fonts/mingliu.ttc,0");
  /**
   * Built with the same expression as kaiuFontPath, so writeText opens the same file whether or
   * not the chunk style is "B".
   */
  private static String boldFontPath = DataUtil.getOsName().equals("windows") ? (System.getenv("WINDIR").replace(File.separator, "/") + "/Fonts/kaiu.ttf").replace("/", File.separator) : (AppContext.directories.tempDir + "fonts/kaiu.ttf");
  /**
   * Set by every create*Document helper; writeText and the barcode branches draw through its
   * direct content, so they work only after a document has been created in the current run.
   */
  private static PdfWriter writer = null;
  /**
   * Table under construction: replaced by table_open, table_open_close and table_work, filled by
   * the cell commands and handed to the document by table_close. Until one of these runs in a
   * report it still holds whatever the previous report left, or null on the first run.
   */
  private static PdfPTable table = null;
  /**
   * Document of the report in progress; writeReport assigns it from a create*Document helper and
   * closes it after the last command.
   */
  private static Document document = null;
  /**
   * Face for font index 1, reloaded by loadBaseFonts whenever a document is created; it stays null
   * if loading fails on the first run.
   */
  private static BaseFont baseFont = null;
  /**
   * Face for every font index other than 1, loaded from mingliuFontPath right after baseFont.
   */
  private static BaseFont altBaseFont = null;
  /**
   * Last Font returned by createFont; every call overwrites it.
   */
  private static Font currentFont = null;

  /**
   * 產生指定類型的 xls 或 pdf 
   *
   * @param String filePath
   * @param Vector vec
   * @param ProgressBar bar
   * @param int posX
   * @param int posY
   * @param String receiptPaperType
   * @return void
   */
  public static void writeReport(String filePath, Vector vec, ProgressBar bar, int posX, int posY, String receiptPaperType)
  {
    // An empty command list writes nothing at all, not even an empty file, and the paper type is
    // never examined.
    if (vec.size() == 0)
    {
      return;
    }
    
    // The suffix test is case-sensitive, so "report.XLS" is built as a PDF. For ".xls" the whole
    // vector goes to ExcelExporter, and none of the command parsing below runs.
    if (filePath.endsWith(".xls"))
    {
      ExcelExporter.writeFormattedXls(filePath, vec, null, 91, 99);
      return;
    }
    
    document = null;
   
    // Only "H" is matched regardless of case; "80", "40" and "A5" must match exactly, so "a5"
    // falls through to the A4 portrait default.
    if (receiptPaperType.toUpperCase().equals("H"))
    {
      document = createA4LandscapeDocument(filePath.replace("/", File.separator), "report", 5, 5, 10, 10);
    }
    else if (receiptPaperType.equals("80"))
    {
      // "80" gives a 576 by 792 point page with zero margins, so absolute coordinates reach the
      // paper edge.
      document = create80Document(filePath.replace("/", File.separator), "report", 0, 0, 0, 0);      
    }
    else if (receiptPaperType.equals("40"))
    {
      // "40" gives a 637 by 405 point page, also with zero margins.
      document = create40Document(filePath.replace("/", File.separator), "report", 0, 0, 0, 0);      
    }
    else if (receiptPaperType.equals("A5"))
    {
      document = createA5LandscapeDocument(filePath.replace("/", File.separator), "report", 5, 5, 10, 10);
    }
    else
    {
      document = createA4Document(filePath.replace("/", File.separator), "report", 5, 5, 10, 10);      
    }
    
    // A helper returns null after printing the exception it caught, for example when the output
    // file cannot be opened; then no command runs.
    if (document != null)
    {
      // Commands run strictly in vector order, so a table_open line must come before its cell
      // lines and table_close after them. Each element is cast to String. Integer.valueOf runs
      // outside any try in every branch, so a non-numeric field ends writeReport with a
      // NumberFormatException before document.close is reached.
      for (int i = 0; i < vec.size(); i++)
      {
        String line = (String) vec.get(i);
        // Lines without "@@" are skipped. split drops trailing empty fields, so "table_close@@"
        // yields a single word, which is why the close and page branches check no length. A known
        // name with the wrong field count matches no branch and is ignored.
        if (line.indexOf("@@") >= 0)
        {
          String[] word = line.split("@@");
          // Chunk text is placed at an absolute position on the current page, outside the flowing
          // layout that paragraphs and tables use.
          if (word[0].toLowerCase().equals("chunk") && word.length == 5)
          {
            //chunk@@<X>@@<Y>@@<字型大小(B 為粗體)>@@<列印文字>
            int writeX = Integer.valueOf(word[1]);
            int writeY = Integer.valueOf(word[2]);
            // The letters B and b are removed before parsing: "12B" gives size 12 with style "B",
            // while "12" gives style "".
            int fontSize = Integer.valueOf(word[3].replace("B", "").replace("b", ""));
            String fontStyle = word[3].toUpperCase().contains("B") ? "B" : "";
            String result = word[4];
            try
            {
              // writeText draws through the writer's direct content; a failure is swallowed here,
              // so that chunk simply does not appear.
              writeText(result, fontSize, fontStyle, writeX, writeY);
            }
            catch(Exception e)
            {
              //
            }
          }
          else if (word[0].toLowerCase().equals("paragraph") && word.length == 6)
          {
            //paragraph@@<靠左,靠中,靠右>@@<字型大小>@@<字型編號>@@<字型粗細>@@<列印文字>
            String align = word[1].toUpperCase();
            int fontSize = Integer.valueOf(word[2]);
            int fontType = Integer.valueOf(word[3]);
            String fontStyle = word[4];
            String text = word[5];
            Document dd = document;
            try
            {
              // Font number 1 selects the kaiu face and any other number the mingliu face; style
              // "N" in any case gives normal weight, any other value bold.
              Paragraph p = new Paragraph(text, createFont(fontSize, fontType, fontStyle.toUpperCase()));
              // An alignment starting with neither L nor R, such as "C", centres the paragraph.
              if (align.toUpperCase().startsWith("L"))
              {
                p.setAlignment(Element.ALIGN_LEFT);
              }
              else if (align.toUpperCase().startsWith("R"))
              {
                p.setAlignment(Element.ALIGN_RIGHT);
              }
              else
              {
                p.setAlignment(Element.ALIGN_CENTER);
              }
              dd.add(p);
            }
            catch(Exception e)
            {
              //
            }
          }
          else if (word[0].toLowerCase().equals("table_open") && word.length == 7)
          {
            //table_open@@<欄位百分比%整數>@@<靠左,靠中,靠右>@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄位寬度比例>
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int fontSize = Integer.valueOf(word[3]);
            int fontType = Integer.valueOf(word[4]);
            String fontStyle = word[5];
            String cellWidth = word[6];
            table = createTableWithWidths(writePercentage, align, fontSize, fontType, fontStyle, cellWidth.split("##"));
          }
          else if (word[0].toLowerCase().equals("table_open") && word.length == 4)
          {
            //table_open@@<欄位百分比%整數>@@<靠左,靠中,靠右>@@<欄位個數>
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int cols = Integer.valueOf(word[3]);
            table = createTable(writePercentage, align, cols);
          }
          else if (word[0].toLowerCase().equals("table_open_close") && word.length == 7)
          {
            //table_open_close@@<欄位百分比%整數>@@<靠左,靠中,靠右>@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄位寬度比例>
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int fontSize = Integer.valueOf(word[3]);
            int fontType = Integer.valueOf(word[4]);
            String fontStyle = word[5];
            String cellWidth = word[6];
            table = createAlignedTable(writePercentage, align, fontSize, fontType, fontStyle, cellWidth.split("##"), "null");
            addTable(document, table);
          }
          else if (word[0].toLowerCase().equals("table_open_close") && word.length == 8)
          {
            //table_open_close@@<欄位百分比%整數>@@<靠左,靠中,靠右>@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄位寬度比例>@@<欄位靠左,靠中,靠右>
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int fontSize = Integer.valueOf(word[3]);
            int fontType = Integer.valueOf(word[4]);
            String fontStyle = word[5];
            String cellWidth = word[6];
            String fontAlign = word[7];
            table = createAlignedTable(writePercentage, align, fontSize, fontType, fontStyle, cellWidth.split("##"), fontAlign);
            addTable(document, table);
          }
          else if (word[0].toLowerCase().equals("table_open") && word.length == 5)
          {
            //table_open@@<欄位百分比%整數>@@<靠左,靠中,靠右>@@<未使用>@@<欄位個數>
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int cols = Integer.valueOf(word[4]);
            table = createTable(writePercentage, align, cols);
          }
          else if (word[0].toLowerCase().equals("cell") && word.length == 6)
          {
            //cell@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addCells(table, fontSize, fontType, fontStyle, cells, alignSpan);
          }
          else if (word[0].toLowerCase().startsWith("cellxx") && word.length == 6)
          {
            //cellxx<框線0-5>@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            //欄位寬度說明結尾 X->6, Y->7, Z->8, W->9, Q->5, P->10 改變框線
            String border = word[0].replace("cellxx", "");
            if (DataUtil.isDigits(border))
            {
              int fontSize = Integer.valueOf(word[1]);
              int fontType = Integer.valueOf(word[2]);
              String fontStyle = word[3];
              String cellText = word[4];
              String cellSpan = word[5];
              String[] cells = cellText.split("##");
              String[] alignSpan = cellSpan.split("##");
              addCellsWithPadding(table, Integer.valueOf(border), fontSize, fontType, fontStyle, cells, alignSpan, 5);
            }
          }
          else if (word[0].toLowerCase().startsWith("cellx") && word.length == 6)
          {
            //cellx<框線0-5>@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            //欄位寬度說明結尾 X->6, Y->7, Z->8, W->9, Q->5, P->10 改變框線
            String border = word[0].replace("cellx", "");
            if (DataUtil.isDigits(border))
            {
              int fontSize = Integer.valueOf(word[1]);
              int fontType = Integer.valueOf(word[2]);
              String fontStyle = word[3];
              String cellText = word[4];
              String cellSpan = word[5];
              String[] cells = cellText.split("##");
              String[] alignSpan = cellSpan.split("##");
              addCellsWithPadding(table, Integer.valueOf(border), fontSize, fontType, fontStyle, cells, alignSpan, 6);
            }
          }
          else if (word[0].toLowerCase().equals("cell0") && word.length == 6)
          {
            //cell0@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 0, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell1") && word.length == 6)
          {
            //cell1@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 1, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell2") && word.length == 6)
          {
            //cell2@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 2, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell3") && word.length == 6)
          {
            //cell3@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 3, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell4") && word.length == 6)
          {
            //cell4@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 4, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell5") && word.length == 6)
          {
            //cell5@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addBorderedCells(table, 5, fontSize, fontType, fontStyle, cells, alignSpan);      
          }
          else if (word[0].toLowerCase().equals("cell_nowrap") && word.length == 6)
          {
            //cell_nowrap@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addNoWrapCells(table, fontSize, fontType, fontStyle, cells, alignSpan);
          }
          else if (word[0].toLowerCase().equals("cell_top") && word.length == 6)
          {
            //cell_top@@<字型大小>@@<字型編號>@@<字型粗細>@@<欄內容分隔##>@@<欄位寬度說明分隔##>
            int fontSize = Integer.valueOf(word[1]);
            int fontType = Integer.valueOf(word[2]);
            String fontStyle = word[3];
            String cellText = word[4];
            String cellSpan = word[5];
            String[] cells = cellText.split("##");
            String[] alignSpan = cellSpan.split("##");
            addTopBorderCells(table, fontSize, fontType, fontStyle, cells, alignSpan);
          }
          else if (word[0].toLowerCase().equals("table_close"))
          {
            //table_close@@
            addTable(document, table);
          }
          else if (word[0].toLowerCase().equals("next_page"))
          {
            //next_page@@
            Document dd = document;
            dd.newPage();
          }
          else if (word[0].toLowerCase().equals("image") && word.length == 5)
          {
            //image@@<imageKey>@@<writeX>@@<writeY>@@<percent>
            String imageKey = word[1];
            int writeX = Integer.valueOf(word[2]);
            int writeY = Integer.valueOf(word[3]);
            int percent = Integer.valueOf(word[4]);
            Document dd = document;
            try
            {
              Image im = AppContext.imageProvider.getImage(imageKey);
              BufferedImage buffImage = toBufferedImage(im.getImageData());

              com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(buffImage, null);              
              if (writeX >= 0 && writeY >= 0)
              {
                image.setAbsolutePosition(writeX, writeY);
              }
              image.scalePercent(percent);
              dd.add(image);
            }
            catch(Exception e)
            {
              System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            }
          }
          else if (word[0].toLowerCase().startsWith("barcode_") && word.length == 5)
          {
            //barcode_ean13 @@<code>@@<writeX>@@<writeY>@@<percent>
            //barcode_cod128 @@<code>@@<writeX>@@<writeY>@@<percent>
            //barcode_ean13e @@<code>@@<writeX>@@<writeY>@@<percent>
            String txt = word[1];
            int writeX = Integer.valueOf(word[2]);
            int writeY = Integer.valueOf(word[3]);
            int percent = Integer.valueOf(word[4]);
            Document dd = document;
            String barcodeType = word[0];
            try
            {
              if (barcodeType.toLowerCase().indexOf("ean13") >= 0)
              {
                // Barcode images are drawn through the writer's direct content, which belongs to
                // the document created for this run.
                PdfContentByte cb = writer.getDirectContent();
                BarcodeEAN codeEAN = new BarcodeEAN();
                codeEAN.setCode(txt);
                // In iText a negative baseline places the human-readable digits above the bars
                // instead of below them.
                codeEAN.setBaseline(-1);
                codeEAN.setGuardBars(true);
                com.itextpdf.text.Image image;
                image = codeEAN.createImageWithBarcode(cb, null, null);
                if (writeX >= 0 && writeY >= 0)
                {
                  image.setAbsolutePosition(writeX, writeY);
                }
                dd.add(image);
                codeEAN.setBaseline(codeEAN.getSize());
              }
              else if (barcodeType.toLowerCase().indexOf("code39ext") >= 0)
              {
                PdfContentByte cb = writer.getDirectContent();
                Barcode39 code39 = new Barcode39();
                code39.setCode(txt);
                // Full-ASCII (extended) Code 39 is enabled, and the start/stop characters are left
                // out of the printed text.
                code39.setStartStopText(false);
                code39.setExtended(true);
                com.itextpdf.text.Image image;
                image = code39.createImageWithBarcode(cb, null, null);
                if (writeX >= 0 && writeY >= 0)
                {
                  image.setAbsolutePosition(writeX, writeY);
                }
                dd.add(image);
              }
              else if (barcodeType.toLowerCase().indexOf("code39") >= 0)
              {
                PdfContentByte cb = writer.getDirectContent();
                Barcode39 code39 = new Barcode39();
                code39.setCode(txt);
                com.itextpdf.text.Image image;
                image = code39.createImageWithBarcode(cb, null, null);
                if (writeX >= 0 && writeY >= 0)
                {
                  image.setAbsolutePosition(writeX, writeY);
                }
                dd.add(image);
              }
              else if (barcodeType.toLowerCase().indexOf("cod128") >= 0)
              {
                PdfContentByte cb = writer.getDirectContent();
                Barcode128 code128 = new Barcode128();
                code128.setCode(txt);
                code128.setCodeType(Barcode128.CODE128);
                com.itextpdf.text.Image image;
                image = code128.createImageWithBarcode(cb, null, null);
                if (writeX >= 0 && writeY >= 0)
                {
                  image.setAbsolutePosition(writeX, writeY);
                }
                // In this branch the percent field scales the barcode image.
                image.scalePercent(percent);
                dd.add(image);
              }
            }
            catch(Exception e)
            {
              System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            }
          }
          else if (word[0].toLowerCase().equals("qrcode") && word.length == 5)
          {
            //qrcode @@<code>@@<writeX>@@<writeY>@@<percent>
            String txt = word[1];
            int writeX = Integer.valueOf(word[2]);
            int writeY = Integer.valueOf(word[3]);
            int percent = Integer.valueOf(word[4]);            
            Document dd = document;
            try
            {
              // Built from the text with a requested size of 1 by 1 and no encoding hints; the
              // printed size then comes from scalePercent.
              BarcodeQRCode qrcode = new BarcodeQRCode(txt, 1, 1, null);
              com.itextpdf.text.Image image = qrcode.getImage();
              if (writeX >= 0 && writeY >= 0)
              {
                image.setAbsolutePosition(writeX, writeY);
              }
              image.scalePercent(percent);
              dd.add(image);
            }
            catch(Exception e)
            {
              System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            }
          }
          else if (word[0].toLowerCase().equals("table_work") && word.length == 7)
          {
            // table_work@@<percent>@@<align>@@<size>@@<font>@@<style>@@<widths##> stores a table
            // that starts with one row of empty cells, which later cell lines extend; table_close
            // adds it.
            int writePercentage = Integer.valueOf(word[1]);
            String align = word[2];
            int fontSize = Integer.valueOf(word[3]);
            int fontType = Integer.valueOf(word[4]);
            String fontStyle = word[5];
            String cellWidthStyle = word[6];
            table = createBlankTable(writePercentage, align, fontSize, fontType, fontStyle, cellWidthStyle.split("##"));
          }
        }
      }
      // Closing writes out the PDF; a table still waiting for table_close is not included.
      document.close();
    }
    else
    {
      System.err.println("pdf document is null");
    }
  }

  /**
   * 套印A4格式的PDF文件頭尾
   *
   * @param String filePath
   * @param String title
   * @param int marginLeft
   * @param int marginTop
   * @param int marginRight
   * @param int marginBottom
   * @return Document
   */
  private static Document createA4Document(String filePath, String title, int marginLeft, int marginTop, int marginRight, int marginBottom)
  {
    Document returnObj;
    try
    { 
      // Fonts are reloaded for each new document, so createFont during this report uses faces read
      // in this run.
      loadBaseFonts();
      filePath = filePath.replace("/", File.separator);
      // Page margins are 5 points left and right and 10 points top and bottom.
      Document document = new Document(PageSize.A4, 5f, 5f, 10f, 10f);
      // The writer goes into the shared field for writeText and the barcode branches; getInstance
      // has to run before open so the writer receives the pages.
      writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));

      // Called before open because iText accepts encryption settings only before the document is
      // opened; both passwords are null.
      writer.setEncryption(null, null, 3900, false);

      // Once open, content can be added; the document stays open until writeReport closes it after
      // the last command.
      document.open();

      document.addAuthor("Example Software Ltd. Designer");
      document.addCreator("Example Software Ltd. Designer");
      document.addTitle(title);
      document.addSubject("");

      document.addCreationDate();
      
      returnObj = document;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      // Any failure, such as an unwritable path, yields null, and writeReport then prints a
      // message and runs no command.
      returnObj = null;
    }
    return returnObj;
  }
  
  private static Document createA4LandscapeDocument(String filePath, String title, int marginLeft, int marginTop, int marginRight, int marginBottom)
  {
    Document returnObj;
    try
    {
      loadBaseFonts();
      filePath = filePath.replace("/", File.separator);
      // A4.rotate() swaps width and height, giving a landscape page of 842 by 595 points.
      Document document = new Document(PageSize.A4.rotate(), 5f, 5f, 10f, 10f);
      writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));

      writer.setEncryption(null, null, 3900, false);

      document.open();

      document.addAuthor("Example Software Ltd. Designer");
      document.addCreator("Example Software Ltd. Designer");
      document.addTitle(title);
      document.addSubject("");

      document.addCreationDate();
      
      returnObj = document;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      returnObj = null;
    }
    return returnObj;
  }

  private static Document createA5LandscapeDocument(String filePath, String title, int marginLeft, int marginTop, int marginRight, int marginBottom)
  {
    Document returnObj;
    try
    {
      loadBaseFonts();
      filePath = filePath.replace("/", File.separator);
      // A5.rotate() gives a landscape page of 595 by 420 points.
      Document document = new Document(PageSize.A5.rotate(), 5f, 5f, 10f, 10f);
      writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));

      // This page uses the setEncryption overload whose last argument is an int encryption type
      // rather than a boolean.
      writer.setEncryption(null, null, 2068, 2);

      document.open();

      document.addAuthor("Example Software Ltd. Designer");
      document.addCreator("Example Software Ltd. Designer");
      document.addTitle(title);
      document.addSubject("");

      document.addCreationDate();
      
      returnObj = document;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      returnObj = null;
    }
    return returnObj;
  }
  
  /**
  * 套印 637x405 points 格式的PDF文件頭尾
  *
  * @param String filePath
  * @param String title
  * @param int marginLeft
  * @param int marginTop
  * @param int marginRight
  * @param int marginBottom
  * @return Document
  */
  private static Document create40Document(String filePath, String title, int marginLeft, int marginTop, int marginRight, int marginBottom)
  {
    Document returnObj;
    try
    {
      loadBaseFonts();
      filePath = filePath.replace("/", File.separator);
      // Width 637 exceeds height 405, so the page is landscape-shaped; zero margins let absolute
      // coordinates reach every edge.
      Rectangle rec = new Rectangle(637f, 405f);
      Document document = new Document(rec, 0f, 0f, 0f, 0f);

      writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));

      writer.setEncryption(null, null, 3900, false);

      document.open();

      document.addAuthor("Example Software Ltd. Designer");
      document.addCreator("Example Software Ltd. Designer");
      document.addTitle(title);
      document.addSubject("");

      document.addCreationDate();
      
      returnObj = document;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      returnObj = null;
    }
    return returnObj;
  }

  /**
   * 套印 8x11 英吋格式的PDF文件頭尾
   *
   * @param String filePath
   * @param String title
   * @param int marginLeft
   * @param int marginTop
   * @param int marginRight
   * @param int marginBottom
   * @return Document
   */
  private static Document create80Document(String filePath, String title, int marginLeft, int marginTop, int marginRight, int marginBottom)
  {    
    Document returnObj;
    try
    {
      loadBaseFonts();
      filePath = filePath.replace("/", File.separator);
      //8inch x 11inch ( 1inch = 72 points )
      Rectangle rec = new Rectangle(576f, 792f);
      // Zero margins, so chunk and image coordinates map directly onto the 8 by 11 inch sheet.
      Document document = new Document(rec, 0f, 0f, 0f, 0f);

      writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));

      writer.setEncryption(null, null, 3900, false);

      document.open();

      document.addAuthor("Example Software Ltd. Designer");
      document.addCreator("Example Software Ltd. Designer");
      document.addTitle(title);
      document.addSubject("");

      document.addCreationDate();
      
      returnObj = document;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
      returnObj = null;
    }
    return returnObj;
  }

  /**
   * @param int percentage
   * @param String align
   * @param int columnCount
   * @return PdfPTable
   */
  private static PdfPTable createTable(int percentage, String align, int columnCount)
  {
    PdfPTable returnObj = null;
    try
    {
      // Columns get equal widths and no header row is added; cells come from later cell lines.
      PdfPTable table = new PdfPTable(columnCount);
      // Percentage of the width between the page margins, so 100 fills it.
      table.setWidthPercentage(percentage);
      if (align.toUpperCase().startsWith("L"))
      {
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
      }
      else
      if (align.toUpperCase().startsWith("R"))
      {
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
      }
      else
      {
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
      }
      // 5 points of spacing separate the table from the content above and below it.
      table.setSpacingBefore(5f);
      table.setSpacingAfter(5f);
      returnObj = table;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    return returnObj;
  }

  /**
   * @param int percentage
   * @param String align
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cellWidth
   * @return PdfPTable
   */
  private static PdfPTable createTableWithWidths(int percentage, String align, int fontSize, int fontType, String fontStyle, String[] cellWidth)
  {
    PdfPTable returnObj = null;
    try
    {
      // Two loops read the same specs: the first sets relative widths, the second adds a header
      // row of labels. A spec is a plain label, "null" for a spacer, or "label&width".
      float[] widths = new float[cellWidth.length];
      PdfPTable table = new PdfPTable(cellWidth.length);
      table.setWidthPercentage(percentage);
      if (align.toUpperCase().startsWith("L"))
      {
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
      }
      else
      if (align.toUpperCase().startsWith("R"))
      {
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
      }
      else
      {
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
      }
      // Zero spacing, unlike the other builders, so this header table sits directly against the
      // content around it.
      table.setSpacingBefore(0f);
      table.setSpacingAfter(0f);
      for (int i = 0; i < widths.length; i++)
      {
        if (cellWidth[i].contains("&"))
        {
          // "Qty&30" becomes "Qty@30" and splits into two parts, giving width 30. A spec with more
          // than one "&" splits into more parts, and its width stays at the array default of 0.
          String[] cellWidthWithPercent = cellWidth[i].replace("&", "@").split("@");
          if (cellWidthWithPercent.length == 2)
          {
            widths[i] = Float.valueOf(cellWidthWithPercent[1]);
          }
        }
        else
        {
          // "null" gives a narrow 0.1 spacer column and any other plain label weighs 1, so
          // "A&3##null##B" yields widths 3, 0.1 and 1.
          if (cellWidth[i].toLowerCase().equals("null"))
          {
            widths[i] = 0.1f;
          }
          else
          {
            widths[i] = 1f;
          }
        }
      }
      // The array length matches the column count because both come from cellWidth.length.
      table.setWidths(widths);

      // These cell events are inner classes of PdfReportWriter, so each needs a PdfReportWriter
      // instance to be created.
      PdfReportWriter.DashedBottomCellEvent summonsExportListener = new PdfReportWriter(). new DashedBottomCellEvent();
      PdfReportWriter.TopBorderCellEvent upgradeOrShortcutListener = new PdfReportWriter(). new TopBorderCellEvent();
      for (int i = 0; i < cellWidth.length; i++)
      {
        if (cellWidth[i].contains("&"))
        {
          // Keeps only the text before "&", so the width number never appears in the cell.
          cellWidth[i] = cellWidth[i].replace("&", "@").split("@")[0];
        }
        if (cellWidth[i].toLowerCase().equals("null"))
        {
          // Spacer column: empty, borderless and with no events, so no dashed line is drawn over
          // it.
          PdfPCell cell = new PdfPCell(new Phrase(""));
          cell.setColspan(1);
          cell.setBorder(Rectangle.NO_BORDER);
          table.addCell(cell);
        }
        else
        {
          // Label cell: centred, 4 points of padding and no rectangle border, with both
          // PdfReportWriter events set for its lines.
          PdfPCell cell = new PdfPCell(new Phrase(cellWidth[i], createFont(fontSize, fontType, fontStyle)));
          cell.setColspan(1);
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          cell.setBorder(Rectangle.NO_BORDER);          
          cell.setCellEvent(upgradeOrShortcutListener);
          cell.setPadding(4f);
          cell.setCellEvent(summonsExportListener);
          table.addCell(cell);
        }
      }
      returnObj = table;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    return returnObj;
  }

  /**
  * @param int percentage
  * @param String align
  * @param int fontSize
  * @param int fontType
  * @param String fontStyle
  * @param String[] cellWidth
  * @return PdfPTable
  */
  private static PdfPTable createBlankTable(int percentage, String align, int fontSize, int fontType, String fontStyle, String[] cellWidth)
  {
    PdfPTable returnObj = null;
    try
    {
      float[] widths = new float[cellWidth.length];
      PdfPTable table = new PdfPTable(cellWidth.length);
      table.setWidthPercentage(percentage);
      if (align.toUpperCase().startsWith("L"))
      {
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
      }
      else
      if (align.toUpperCase().startsWith("R"))
      {
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
      }
      else
      {
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
      }
      table.setSpacingBefore(5f);
      table.setSpacingAfter(5f);
      // fillWidths applies the same width rules as the header-building tables.
      fillWidths(widths, cellWidth);

      table.setWidths(widths);
      
      // One empty borderless cell per column, so the table begins with a blank row and the label
      // part of each spec is never shown.
      for (int i = 0; i < cellWidth.length; i++)
      {
        PdfPCell cell = new PdfPCell(new Phrase("", createFont(fontSize, fontType, fontStyle)));
        cell.setColspan(1);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);          
        table.addCell(cell);
      }
      returnObj = table;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    return returnObj;
  }
  
  /**
   * The border that the suffix letter of a span spec sets (X 6, Y 7, Z 8, W 9, Q 5, P 10), or the
   * given border when it has none. The suffix letters are removed from cellSpan[i] wherever they
   * appear, so that substring(1) reads only the span digits. For example, "L3X" becomes "L3",
   * which gives colspan 3 and border 6.
   */
  private static int spanBorder(String[] cellSpan, int i, int border)
  {
    if (cellSpan[i].endsWith("X"))
    {
      border = 6;
    }
    else
    if (cellSpan[i].endsWith("Y"))
    {
      border = 7;
    }
    else
    if (cellSpan[i].endsWith("Z"))
    {
      border = 8;
    }
    else
    if (cellSpan[i].endsWith("W"))
    {
      border = 9;
    }
    else
    if (cellSpan[i].endsWith("Q"))
    {
      border = 5;
    }
    else
    if (cellSpan[i].endsWith("P"))
    {
      border = 10;
    }
    // replace is case-sensitive: a lower-case suffix as in "L3x" is neither read nor removed,
    // substring(1) becomes "3x", and Integer.valueOf throws, which ends the rest of the line in
    // addCellsWithPadding.
    cellSpan[i] = cellSpan[i].replace("X", "");
    cellSpan[i] = cellSpan[i].replace("Y", "");
    cellSpan[i] = cellSpan[i].replace("Z", "");
    cellSpan[i] = cellSpan[i].replace("W", "");
    cellSpan[i] = cellSpan[i].replace("Q", "");
    cellSpan[i] = cellSpan[i].replace("P", "");
    return border;
  }

  /** The relative column widths of createBlankTable and createAlignedTable: 0.1 for "null", else 1. */
  private static void fillWidths(float[] widths, String[] cellWidth)
  {
    for (int i = 0; i < widths.length; i++)
    {
      if (cellWidth[i].toLowerCase().equals("null"))
      {
        widths[i] = 0.1f;
      }
      else
      {
        widths[i] = 1f;
      }

      // After the "null" test, a "label&width" spec with exactly one "&" takes its number, so
      // "null&5" gives 5; unlike createTableWithWidths, a spec with several "&" keeps width 1.
      if (cellWidth[i].contains("&"))
      {
        String[] cellWidthWithPercent = cellWidth[i].replace("&", "@").split("@");
        if (cellWidthWithPercent.length == 2)
        {
          widths[i] = Float.valueOf(cellWidthWithPercent[1]);
        }
      }
    }
  }

  /**
   * @param int percentage
   * @param String align
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cellWidth
   * @param String aligns
   * @return PdfPTable
   */
  private static PdfPTable createAlignedTable(int percentage, String align, int fontSize, int fontType, String fontStyle, String[] cellWidth, String aligns)
  {
    PdfPTable returnObj = null;
    try
    {
      float[] widths = new float[cellWidth.length];
      PdfPTable table = new PdfPTable(cellWidth.length);
      table.setWidthPercentage(percentage);
      if (align.toUpperCase().startsWith("L"))
      {
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
      }
      else
      if (align.toUpperCase().startsWith("R"))
      {
        table.setHorizontalAlignment(Element.ALIGN_RIGHT);
      }
      else
      {
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
      }
      table.setSpacingBefore(5f);
      table.setSpacingAfter(5f);
      fillWidths(widths, cellWidth);
      table.setWidths(widths);
      // One top-border event instance is shared by every header cell, spacers included.
      PdfReportWriter.TopBorderCellEvent upgradeOrShortcutListener = new PdfReportWriter(). new TopBorderCellEvent();
      for (int i = 0; i < cellWidth.length; i++)
      {
        if (cellWidth[i].contains("&"))
        {
          // Strips the width part so the label alone is printed.
          cellWidth[i] = cellWidth[i].replace("&", "@").split("@")[0];
        }
        PdfPCell cell;
        if (cellWidth[i].toLowerCase().equals("null"))
        {
          // Spacer cells get no text and no alignment but still receive the border setting and the
          // event below.
          cell = new PdfPCell(new Phrase(""));
          cell.setColspan(1);
        }
        else
        {
          cell = new PdfPCell(new Phrase(cellWidth[i], createFont(fontSize, fontType, fontStyle)));                    
          cell.setColspan(1);
          // An empty or "null" list centres every label. Otherwise entries are matched by column
          // and only "R" and "L", in any case, count: with "R##L" and three columns the labels are
          // right, left and centred, and "right" also centres.
          if (aligns.length() == 0 || aligns.toLowerCase().equals("null"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }
          else
          {
            String[] fontAlign = aligns.split("##");
            if (i < fontAlign.length)
            {
              if (fontAlign[i].toUpperCase().equals("R"))
              {
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
              }
              else
                if (fontAlign[i].toUpperCase().equals("L"))
                {
                  cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                }
                else
                {
                  cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                }
            }
            else
            {
              cell.setHorizontalAlignment(Element.ALIGN_CENTER);                      
            }
          }
        }
        // No rectangle border on any header cell; the only line drawn comes from the shared event.
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(upgradeOrShortcutListener);
        table.addCell(cell);
      }
      returnObj = table;
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    return returnObj;
  }
  
  /**
   * 加入無框線的表格 
   * 用於前面仍有字串無法由此表格完成的被加入
   *
   * @param PdfPTable table
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cells
   * @param String[] cellSpan
   * @return void
   */
  private static void addCells(PdfPTable table, int fontSize, int fontType, String fontStyle, String[] cells, String[] cellSpan)
  {
    try
    {
      // cellSpan needs an entry for each text; a shorter array throws inside the try, the error is
      // printed, and cells added before it stay in the table. Cells fill table rows left to right,
      // so a line's spans continue any row the previous line left unfinished.
      for (int i = 0; i < cells.length; i++)
      {
        PdfPCell cell;
        // "null" in any case makes an empty borderless spacer that still takes its span.
        if (cells[i].toLowerCase().equals("null"))
        {
          cell = new PdfPCell(new Phrase(""));
          // A span spec is one alignment letter followed by the column count: "R3" gives colspan
          // 3, "R" alone gives 1, and "12" reads as colspan 2, centred, since its first character
          // is taken as the letter.
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          cell.setBorder(Rectangle.NO_BORDER);
        }              
        else
        {
          cell = new PdfPCell(new Phrase(cells[i], createFont(fontSize, fontType, fontStyle)));
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          cell.setBorder(Rectangle.NO_BORDER);
          if (cellSpan[i].toUpperCase().startsWith("L"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          else
          if (cellSpan[i].toUpperCase().startsWith("R"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
          }
          else
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }
        }
        table.addCell(cell);
      }
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);    
    }
  }

  /**
   * 加入有框線的表格 
   * 用於前面仍有字串無法由此表格完成的被加入
   *
   * @param PdfPTable table
   * @param int border  
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cells
   * @param String[] cellSpan
   * @return void
   */
  private static void addBorderedCells(PdfPTable table, int border, int fontSize, int fontType, String fontStyle, String[] cells, String[] cellSpan)
  {
    try
    {
      for (int i = 0; i < cells.length; i++)
      {
        if (cells[i].toLowerCase().equals("null"))
        {
          PdfPCell cell = new PdfPCell(new Phrase(""));
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          // Codes outside 0 to 5 set no border, so the cell keeps the default border of a new
          // PdfPCell.
          if (border == 0)
          {
            cell.setBorder(Rectangle.NO_BORDER);
          }
          else
          if (border == 1)
          {
            cell.setBorder(Rectangle.TOP);
          }
          else
          if (border == 2)
          {
            cell.setBorder(Rectangle.BOTTOM);
          }
          else
          if (border == 3)
          {
            cell.setBorder(Rectangle.LEFT);
          }
          else
          if (border == 4)
          {
            cell.setBorder(Rectangle.RIGHT);
          }
          else
          if (border == 5)
          {
            cell.setBorder(Rectangle.BOX);
          }
          table.addCell(cell);
        }
        else
        {
          PdfPCell cell = new PdfPCell(new Phrase(cells[i], createFont(fontSize, fontType, fontStyle)));
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          if (border == 0)
          {
            cell.setBorder(Rectangle.NO_BORDER);
          }
          else
          if (border == 1)
          {
            cell.setBorder(Rectangle.TOP);
          }
          else
          if (border == 2)
          {
            cell.setBorder(Rectangle.BOTTOM);
          }
          else
          if (border == 3)
          {
            cell.setBorder(Rectangle.LEFT);
          }
          else
          if (border == 4)
          {
            cell.setBorder(Rectangle.RIGHT);
          }
          else
          if (border == 5)
          {
            cell.setBorder(Rectangle.BOX);
          }
          if (cellSpan[i].toUpperCase().startsWith("L"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          else
          if (cellSpan[i].toUpperCase().startsWith("R"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
          }
          else
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }
          table.addCell(cell);
        }
      }
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
  }


  /**
   * 加入有框線(特殊間距)的表格 
   * 用於前面仍有字串無法由此表格完成的被加入
   *
   * @param PdfPTable table
   * @param int border  
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cells
   * @param String[] cellSpan
   * @param int margin 上下間距
   * @return void
   */
  private static void addCellsWithPadding(PdfPTable table, int border, int fontSize, int fontType, String fontStyle, String[] cells, String[] cellSpan, int margin)
  {
    try
    {
      for (int i = 0; i < cells.length; i++)
      {
        if (cells[i].toLowerCase().equals("null"))
        {
          PdfPCell cell = new PdfPCell(new Phrase(""));
          if (cellSpan[i].length() >= 2)
          {
            // spanBorder reads and removes a trailing X, Y, Z, W, Q or P; the returned code is
            // kept for every later cell of this line, not just this one.
            border = spanBorder(cellSpan, i, border);
            // Length is checked again because the suffix was just removed: "LX" becomes "L",
            // giving colspan 1 with border 6.
            if (cellSpan[i].length() >= 2)
            {
              cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
            }
            else
            {
              cell.setColspan(1);
            }
          }
          else
          {
            cell.setColspan(1);
          }
          // Codes outside 0 to 10 set no border, leaving the PdfPCell default.
          if (border == 0)
          {
            cell.setBorder(Rectangle.NO_BORDER);
          }
          else
          if (border == 1)
          {
            cell.setBorder(Rectangle.TOP);
          }
          else
          if (border == 2)
          {
            cell.setBorder(Rectangle.BOTTOM);
          }
          else
          if (border == 3)
          {
            cell.setBorder(Rectangle.LEFT);
          }
          else
          if (border == 4)
          {
            cell.setBorder(Rectangle.RIGHT);
          }
          else
          if (border == 5)
          {
            cell.setBorder(Rectangle.BOX);
          }
          else
          if (border == 6)
          {
            // Rectangle side flags are separate bits, so sums combine sides: 6 draws only left and
            // right, 7 leaves the top open, 8 the right, 9 the left, and 10 the bottom.
            cell.setBorder(Rectangle.LEFT + Rectangle.RIGHT);
          }
          else
          if (border == 7)
          {
            cell.setBorder(Rectangle.BOTTOM + Rectangle.LEFT + Rectangle.RIGHT);
          }
          else
          if (border == 8)
          {
            cell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.LEFT);
          }
          else
          if (border == 9)
          {
            cell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.RIGHT);
          }
          else
          if (border == 10)
          {
            cell.setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
          }
          // margin is 5 for cellxx lines and 6 for cellx lines; left and right padding keep
          // iText's default.
          cell.setPaddingTop(margin);
          cell.setPaddingBottom(margin);            
          table.addCell(cell);
        }
        else
        {
          PdfPCell cell = new PdfPCell(new Phrase(cells[i], createFont(fontSize, fontType, fontStyle)));
          if (cellSpan[i].length() >= 2)
          {
            // Same override as the empty-cell branch. The new border also applies to the rest of
            // the row.
            border = spanBorder(cellSpan, i, border);
            if (cellSpan[i].length() >= 2)
            {
              cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
            }
            else
            {
              cell.setColspan(1);
            }
          }
          else
          {
            cell.setColspan(1);
          }
          if (border == 0)
          {
            cell.setBorder(Rectangle.NO_BORDER);
          }
          else
          if (border == 1)
          {
            cell.setBorder(Rectangle.TOP);
          }
          else
          if (border == 2)
          {
            cell.setBorder(Rectangle.BOTTOM);
          }
          else
          if (border == 3)
          {
            cell.setBorder(Rectangle.LEFT);
          }
          else
          if (border == 4)
          {
            cell.setBorder(Rectangle.RIGHT);
          }
          else
          if (border == 5)
          {
            cell.setBorder(Rectangle.BOX);
          }
          else
          if (border == 6)
          {
            cell.setBorder(Rectangle.LEFT + Rectangle.RIGHT);
          }
          else
          if (border == 7)
          {
            cell.setBorder(Rectangle.BOTTOM + Rectangle.LEFT + Rectangle.RIGHT);
          }
          else
          if (border == 8)
          {
            cell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.LEFT);
          }
          else
          if (border == 9)
          {
            cell.setBorder(Rectangle.TOP + Rectangle.BOTTOM + Rectangle.RIGHT);
          }
          else
            if (border == 10)
            {
              cell.setBorder(Rectangle.TOP + Rectangle.LEFT + Rectangle.RIGHT);
            }
          if (cellSpan[i].toUpperCase().startsWith("L"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          else
          if (cellSpan[i].toUpperCase().startsWith("R"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
          }
          else
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }
          cell.setPaddingTop(margin);
          cell.setPaddingBottom(margin);            
          table.addCell(cell);
        }
      }
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
  }

  /**
   * 加入無自動換行的表格 
   * 用於前面仍有字串無法由此表格完成的被加入
   *
   * @param PdfPTable table
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cells
   * @param String[] cellSpan
   * @return void
   */
  private static void addNoWrapCells(PdfPTable table, int fontSize, int fontType, String fontStyle, String[] cells, String[] cellSpan)
  {
    try
    {
      for (int i = 0; i < cells.length; i++)
      {
        PdfPCell cell;
        if (cells[i].toLowerCase().equals("null"))
        {
          cell = new PdfPCell(new Phrase(""));
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          cell.setBorder(Rectangle.NO_BORDER);
          table.addCell(cell);
        }              
        else
        {
          cell = new PdfPCell(new Phrase(cells[i], createFont(fontSize, fontType, fontStyle)));
          if (cellSpan[i].length() >= 2)
          {
            cell.setColspan(Integer.valueOf(cellSpan[i].substring(1))); 
          }
          else
          {
            cell.setColspan(1);
          }
          cell.setBorder(Rectangle.NO_BORDER);
          if (cellSpan[i].toUpperCase().startsWith("L"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          else
          if (cellSpan[i].toUpperCase().startsWith("R"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
          }
          else
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }

          // With no wrapping, text wider than its column runs past the cell edge instead of adding
          // lines; spacer cells do not get this setting.
          cell.setNoWrap(true);
          table.addCell(cell);
        }
      }
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);    
    }
  }

  /**
   * 加入上框線的表格 
   * 用於前面仍有字串無法由此表格完成的被加入
   *
   * @param PdfPTable table
   * @param int fontSize
   * @param int fontType
   * @param String fontStyle
   * @param String[] cells
   * @param String[] cellSpan
   * @return void
   */
  private static void addTopBorderCells(PdfPTable table, int fontSize, int fontType, String fontStyle, String[] cells, String[] cellSpan)
  {
    try
    {
      PdfReport pr = new PdfReport(); 

      for (int i = 0; i < cells.length; i++)
      {
        PdfPCell cell;
        if (cells[i].toLowerCase().equals("null"))
        {
          cell = new PdfPCell(new Phrase(""));
          // Every cell spans one column and gets a top border; of each text cell's span spec only
          // the first letter is read, for alignment.
          cell.setColspan(1);
          cell.setBorder(Rectangle.TOP);
        }
        else
        {
          cell = new PdfPCell(new Phrase(cells[i], createFont(fontSize, fontType, fontStyle)));
          cell.setColspan(1);
          cell.setBorder(Rectangle.TOP);
          if (cellSpan[i].toUpperCase().startsWith("L"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          }
          else
          if (cellSpan[i].toUpperCase().startsWith("R"))
          {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
          }
          else
          {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          }
        }
        table.addCell(cell);
      }
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
  }

  /**
   * addTable 
   *
   * @param Document document
   * @param PdfPTable table
   * @return void
   */
  private static void addTable(Document document, PdfPTable table)
  {
    try
    {
      // A failed add, for example with a null table, is printed and the report goes on without
      // that table.
      document.add(table);
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);    
    }
  }

  private static void loadBaseFonts()
  {
    try
    {
      // IDENTITY_H addresses glyphs by ID so CJK text can be encoded, and NOT_EMBEDDED leaves the
      // font out of the PDF, so the machine showing it needs the font installed.
      baseFont = BaseFont.createFont(kaiuFontPath, BaseFont.IDENTITY_H, BaseFont.NOT_EMBEDDED);
      // If the first load throws, this line is skipped and the error is swallowed, so both fields
      // keep their previous values.
      altBaseFont = BaseFont.createFont(mingliuFontPath, BaseFont.IDENTITY_H, BaseFont.NOT_EMBEDDED);
    }
    catch(Exception e)
    {
    }
    
  }
  /**
   * createFont 
   *
   * @param int size
   * @param int fontIndex
   * @param String style
   * @return Font
   */
  private static Font createFont(int size, int fontIndex, String style)
  {
    // Font index 1 picks baseFont and every other index altBaseFont; "N" in any case gives normal
    // weight and anything else, "" included, bold. For example (12, 2, "b") gives the mingliu face
    // at 12 points, bold.
    currentFont = new Font(fontIndex == 1 ? baseFont : altBaseFont, size, style.toUpperCase().equals("N") ? Font.NORMAL : Font.BOLD);
    if (currentFont == null)
    {
      currentFont = new Font(fontIndex == 1 ? altBaseFont : baseFont, size, style.toUpperCase().equals("N") ? Font.NORMAL : Font.BOLD);
    }
    return currentFont;
  }

  /**
   * 顯示進度視窗並於背景執行緒處理指定檔案
   *
   * @param String filePath
   * @return void
   */
  public static void showProgressWindow(String filePath)
  {
    try
    {
      final Display display = Display.getDefault();
      final Shell shell = new Shell(SWT.BORDER);
      final Monitor[] monitors = display.getMonitors();
      final int windowWidth = 500;
      final int windowHeight = 60;
      shell.setSize(windowWidth, windowHeight);
      // Centres the window on the first monitor: on a 1920 by 1080 monitor at 0,0 it lands at 710,
      // 510. Math.max keeps the offset from going negative on a monitor smaller than the window.
      shell.setBounds(
        monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - windowWidth) / 2), 
        monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - windowHeight) / 2),
        windowWidth,
        windowHeight);
      Color shellBackground = new Color(display, new RGB(64, 128, 128));
      shell.setBackground(shellBackground);
  
      shell.addPaintListener(new BorderPainter(shell, display));
  
      // The bar runs from 0 to 100, the range the 10, 30 and 99 set by openFile are measured
      // against.
      final int maxTimes = 100;
      ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(maxTimes);
      progressBar.setSelection(0);
      // 6 + 488 + 6 = 500 and 6 + 48 + 6 = 60, so the bar leaves a 6-pixel frame inside the 500 by
      // 60 shell.
      progressBar.setBounds(6, 6, 488, 48);
      progressBar.addPaintListener(new ProgressBarPainter(progressBar, display));
  
      // The worker thread starts before the shell opens and gets the same display, progress bar
      // and shell this loop serves.
      new PdfReportWriter.ProgressThread2(display, progressBar, shell, filePath).start();          
      
      shell.setActive();
      shell.open();
  
      // Standard SWT loop: dispatch pending events and sleep when none wait. This method never
      // disposes the shell itself, so it returns only once something else does; exceptions are
      // ignored.
      while (!shell.isDisposed())
      {
        if (!display.readAndDispatch())
        {
          display.sleep();
        }
      }
    }
    catch(Exception e)
    {
      //do nothing
    }
  }

  /**
   * 顯示 xls 檔案 或 pdf
   *
   * @param final String filePath
   * @param ProgressBar progressBar
   * @return void
   */
  public static void openFile(final String filePath, ProgressBar progressBar)
  {
    try
    {
      progressBar.setSelection(10);
      // Linux picks the program by extension, evince for ".pdf" and gnumeric for anything else.
      // Every other system runs the path through cmd /c, which opens it with the program tied to
      // its type; the quotes keep a path with spaces as one name.
      if (DataUtil.getOsName().contains("linux"))
      {
        Runtime rt = Runtime.getRuntime();
        if (filePath.endsWith(".pdf"))
        {
          rt.exec("evince " + filePath);
        }
        else
        {
          rt.exec("gnumeric " + filePath);              
        }
      }
      else
      {
        Runtime rt = Runtime.getRuntime();
        progressBar.setSelection(30);
        rt.exec("cmd /c \"" + filePath + '"');
      }
      // exec returns without waiting for the program to exit, so the bar reaches 99 as soon as the
      // program has started.
      progressBar.setSelection(99);
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
  }

  /**
   * 於 PDF 上的任一座標列印文字
   * @param text
   * @param fontSize
   * @param style
   * @param posX
   * @param posY
   */
  private static void writeText(String text, int fontSize, String style, int posX, int posY) {
    try
    {
      PdfContentByte cb = writer.getDirectContent();
      // A BaseFont is read from disk for each chunk; style "B" chooses boldFontPath and any other
      // style kaiuFontPath.
      BaseFont bf = BaseFont.createFont(style.equals("B") ? boldFontPath : kaiuFontPath, BaseFont.IDENTITY_H, BaseFont.NOT_EMBEDDED);

      // saveState and restoreState keep this text's font and state from affecting later
      // direct-content drawing such as barcodes.
      cb.saveState();
      cb.beginText();
      // beginText resets the text matrix, so this move is absolute: posX and posY are points from
      // the page's lower-left corner.
      cb.moveText(posX, posY);
      cb.setFontAndSize(bf, fontSize);
      cb.showText(text);
      cb.endText();
      cb.restoreState();  
    }
    catch(Exception e)
    {
      System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
  }
  
  private static BufferedImage toBufferedImage(ImageData imageData)
  {
    BufferedImage image = null;
    PaletteData palette = imageData.palette;
    // Direct palettes describe colours by bit masks and indexed palettes by a colour table; each
    // gets the matching AWT colour model.
    if (palette.isDirect)
    {
      ColorModel colorModel = new DirectColorModel(imageData.depth, palette.redMask, palette.greenMask, palette.blueMask);
      WritableRaster raster = colorModel.createCompatibleWritableRaster(imageData.width, imageData.height);
      image = new BufferedImage(colorModel, raster, false, null);
      for (int y = 0; y < imageData.height; y++)
      {
        for (int x = 0; x < imageData.width; x++)
        {
          int pixel = imageData.getPixel(x, y);
          RGB rgb = palette.getRGB(pixel);
          // Each pixel is mapped through the SWT palette and packed as 0xRRGGBB: red 255, green
          // 128, blue 0 gives 0xFF8000, which setRGB then converts into the mask layout of the
          // colour model.
          image.setRGB(x, y, rgb.red << 16 | rgb.green << 8 | rgb.blue);
        }
      }
    }
    else
    {
      RGB[] rgbs = palette.getRGBs();
      byte[] red = new byte[rgbs.length];
      byte[] green = new byte[rgbs.length];
      byte[] blue = new byte[rgbs.length];
      for (int i = 0; i < rgbs.length; i++)
      {
        RGB rgb = rgbs[i];
        red[i] = (byte) rgb.red;
        green[i] = (byte) rgb.green;
        blue[i] = (byte) rgb.blue;
      }
      ColorModel colorModel;
      // SWT uses -1 for no transparent pixel; otherwise that palette index becomes transparent in
      // the IndexColorModel.
      if (imageData.transparentPixel != -1)
      {
        colorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue, imageData.transparentPixel);
      }
      else
      {
        colorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue);
      }
      WritableRaster raster = colorModel.createCompatibleWritableRaster(imageData.width, imageData.height);
      image = new BufferedImage(colorModel, raster, false, null);
      WritableRaster rasterLocal = image.getRaster();
      int[] pixelArray = new int[1];
      for (int y = 0; y < imageData.height; y++)
      {
        for (int x = 0; x < imageData.width; x++)
        {
          int pixel = imageData.getPixel(x, y);
          pixelArray[0] = pixel;
          // Indexed pixels are copied as palette indices, one sample per pixel, so no colour
          // conversion happens in this branch.
          rasterLocal.setPixel(x, y, pixelArray);
        }
      }
    }
    return image;
  }

  /**
   * 在儲存格上緣畫一條虛線細線, 自左緣外 2 點到右緣
   */
  private class UpgradeOrShortcutListener implements PdfPCellEvent
  {
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases)
    {
      // Drawn on the table's line canvas with a dash of 2 on, 2 off and phase 2, 0.01 points wide;
      // the line sits 2 points above the cell's top edge.
      PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
      cb.setLineDash(2, 2, 2);
      cb.setLineWidth(0.01f);
      cb.moveTo(position.getLeft() - 2, position.getTop() + 2);
      cb.lineTo(position.getRight(), position.getTop() + 2);
      cb.stroke();
    }
  }

  /**
   * 在儲存格下緣畫一條虛線細線, 自右緣到左緣外 2 點
   */
  private class SummonsExportListener implements PdfPCellEvent
  {
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases)
    {
      PdfContentByte cb = canvases[PdfPTable.LINECANVAS];
      cb.setLineDash(2, 2, 2);
      cb.setLineWidth(0.01f);
      // Same dash pattern and width as the top line, drawn exactly on the bottom edge rather than
      // offset from it.
      cb.moveTo(position.getRight(), position.getBottom());
      cb.lineTo(position.getLeft() - 2, position.getBottom());
      cb.stroke();
    }
  }

}
