package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * 印盤點表 of the stocktake window (menu F13) on a stocktake the test writes: ReportWindow4 writes
 * the sheet of the current stocktake to 盤點<單號>.pdf in the PDF folder, with its item rows, the
 * counted difference and the item count. PdfReportWriter takes its fonts from %WINDIR%\Fonts.
 */
class ReportWindow4Test {

	@Test
	void printsTheCurrentStocktakeSheet() throws Throwable {
		Connection conn = OwnerWindowDriver.connect(5432, "report_data");
		// connect turns autocommit off. It is turned back on so that each insert and cleanup
		// delete commits by itself.
		conn.setAutoCommit(true);
		Statement st = conn.createStatement();
		// Leftovers from an aborted run are removed first so that only one detail row exists.
		st.executeUpdate("delete from d_prd_ivt where shift='ZZT9001'");
		st.executeUpdate("delete from d_prd_ivt_detl where shift='ZZT9001'");
		st.executeUpdate("insert into d_prd_ivt (shift,mark,io_time,employee_name) values ('ZZT9001','測試盤點','2026/12/01 08:00:00','測試員')");
		st.executeUpdate("insert into d_prd_ivt_detl (shift,id,name,dot,barcode,qty_old,qty_new,qty_machine) values ('ZZT9001','T001','測試商品','','4710001',10,7,'M1')");
		Bootstrap.reportConnection = conn;
		File pdf = new File(Bootstrap.settings.pdfDir + "盤點ZZT9001.pdf");
		// Removing any earlier file means exists() proves this run wrote the PDF.
		pdf.delete();
		Shell main = new Shell();
		main.setBounds(0, 0, 1024, 768);
		main.open();
		// The driver must be made before runStationSetup, since that call returns only once the
		// window has closed.
		OwnerWindowDriver driver = new OwnerWindowDriver("商品盤點作業", shell -> OwnerWindowDriver.click(shell, "印盤點表"));
		DbHelper.runStationSetup(main, "F13", "商品盤點作業");
		// The rows are removed before check() so the cleanup also happens when the step failed.
		st.executeUpdate("delete from d_prd_ivt where shift='ZZT9001'");
		st.executeUpdate("delete from d_prd_ivt_detl where shift='ZZT9001'");
		conn.close();
		main.dispose();
		driver.check();
		assertTrue(pdf.exists(), pdf.toString());
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		pdf.delete();
		assertTrue(text.contains("盤點表"), text);
		assertTrue(text.contains("測試盤點"), text);
		// The difference is qty_new 7 - qty_old 10 = -3.
		assertTrue(text.contains("T001") && text.contains("測試商品") && text.contains("4710001") && text.contains("-3"), text);
		// The one detail row gives an item count of 1.
		assertTrue(text.contains("共 1 項"), text);
	}
}
