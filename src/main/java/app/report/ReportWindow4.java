package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 印盤點表: writes the stocktake sheet of InventoryView (the stocktake's {label, value} detail rows,
 * then the item rows 商品編號, 名稱, 商品碼, 原始數量, 盤點數量, 差異量, 盤點機) to a PDF file. The
 * constructor shows a progress shell and returns once the file is written, so the caller can open
 * it right after.
 */
public final class ReportWindow4 extends Thread implements Runnable {
	Shell shell;
	Display display;

	public ReportWindow4(Shell parent, String fileName, Vector detailRows, Vector itemRows) {
		// The parent stays disabled while the progress shell is up and is re-enabled below, after
		// either the event loop or the catch.
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.APPLICATION_MODAL);
			Monitor[] monitors = display.getMonitors();
			// Centres the 500x60 shell on the first monitor; Math.max keeps it at the monitor
			// origin when the screen is smaller than the shell.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2);
			shell.setBounds(x, y, 500, 60);
			shell.setBackground(new Color(display, new RGB(64, 128, 128)));
			final ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 488, 48);
			// The sheet is written on the UI thread once the shell is showing; it closes the shell.
			new Thread(() -> display.syncExec(() -> {
				writeSheet(fileName, detailRows, itemRows, bar);
				shell.close();
			})).start();
			shell.open();
			// The constructor returns only after the writer has closed the shell, so the file is
			// complete when the caller gets control back.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
			try { shell.close(); } catch (Exception e0) {}
			// A partly written sheet is removed, so the caller reports that no file was made.
			new File(fileName).delete();
		}
		parent.setEnabled(true);
	}

	/** Builds the PdfReportWriter lines of the sheet and exports them; an old file is removed first. */
	static void writeSheet(String fileName, Vector detailRows, Vector itemRows, ProgressBar bar) {
		if (new File(fileName).getAbsoluteFile().exists()) new File(fileName).delete();
		Vector lines = new Vector();
		lines.addElement("paragraph@@C@@13@@1@@b@@" + Bootstrap.settings.stationName + " 盤點表");
		String header = "";
		for (int i = 0; i < detailRows.size(); i++) {
			String[] row = (String[]) detailRows.get(i);
			// Each detail row becomes one "label : value" line; a null value is written as empty
			// text.
			header += (header.length() > 0 ? "\n" : "") + row[0] + " : " + (row[1] == null ? "" : row[1]);
		}
		lines.addElement("paragraph@@L@@11@@1@@b@@" + header + "\n(製表 : " + DataUtil.getDateTime() + ")");
		lines.addElement("table_open@@100@@L@@11@@1@@B@@商品編號##名稱##商品碼##原始數量##盤點數量##差異量##盤點機");
		for (int i = 0; i < itemRows.size(); i++) {
			String[] row = (String[]) itemRows.get(i);
			String cells = "";
			// Every row always gets exactly seven cells to match the seven header columns, so
			// short rows are padded with blanks.
			for (int j = 0; j < 7; j++) {
				// An empty cell is written as a blank, since split drops trailing empty fields.
				String value = (j < row.length && row[j] != null && row[j].length() > 0) ? row[j] : " ";
				cells += (j > 0 ? "##" : "") + value;
			}
			lines.addElement("cell@@10@@1@@n@@" + cells + "@@L##L##L##R##R##R##R");
			// Item rows fill the bar from 0 to 50 and the export fills 51 to 100; with 10 items,
			// the bar is at 25 after item 5. An empty list skips the loop, so there is no division
			// by zero.
			bar.setSelection((i + 1) * 50 / itemRows.size());
		}
		lines.addElement("table_close@@");
		lines.addElement("paragraph@@L@@11@@1@@b@@共 " + itemRows.size() + " 項");
		PdfReportWriter.exportReport(fileName, lines, bar, 51, 100);
	}
}
