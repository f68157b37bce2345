/*
 * Writes two paragraph commands into a temporary PDF through PdfReportWriter.exportReport, then
 * reads page one back with iText's text extractor. The test passes only if both Chinese lines come
 * back out of the PDF as text.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/** The PDF reports' fonts: kaiu.ttf and MINGLIU.TTC under WINDIR/Fonts (stubs/windir, set by the pom). */
class PdfReportWriterHostTest {

    @Test
    void reportTextIsWrittenInBothChineseFonts() throws Exception {
        // The temporary file is deleted in the finally block, so a failed assertion or a throwing
        // export still removes it.
        File pdf = File.createTempFile("pdfhost", ".pdf");
        Vector<String> command = new Vector<String>();
        command.add("paragraph@@CENTER@@16@@1@@B@@加油站日報表");
        command.add("paragraph@@LEFT@@10@@2@@N@@油品銷售明細");
        try {
            PdfReportWriter.exportReport(pdf.getPath(), command, null, 0, 100);
            PdfReader reader = new PdfReader(pdf.getPath());
            String text = PdfTextExtractor.getTextFromPage(reader, 1);
            reader.close();
            // The extracted page text is the failure message, so a failure shows what actually
            // came out.
            assertTrue(text.contains("加油站日報表") && text.contains("油品銷售明細"), text);
        } finally {
            pdf.delete();
        }
    }
}
