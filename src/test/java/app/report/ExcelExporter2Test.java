package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** 轉檔(xls) of the checked rows of an EntryWindow, under its progress window. */
class ExcelExporter2Test
{
	// a query that fails (here on a lost connection) is an export that failed, not a sheet of captions
	@Test
	void aFailedQueryIsNoExport() throws Exception
	{
		File xls = File.createTempFile("export", ".xls");
		Shell parent = new Shell(Display.getDefault());
		try
		{
			Connection lost = OpenedWindow.connect("report_data");
			lost.close();
			Vector<String[]> cols = new Vector<>();
			cols.add(new String[] { "", "id", "代號", "varchar", "", "", "", "Y", "", "", "", "", "", "" });
			Table table = new Table(parent, SWT.CHECK);
			new TableItem(table, SWT.NONE).setText("A1");
			table.getItem(0).setChecked(true);
			Method run = ExcelExporter2.class.getDeclaredMethod("runExportWithProgress", Shell.class, String.class, Connection.class,
					String.class, String.class, Vector.class, Vector.class, Table.class);
			run.setAccessible(true);
			assertEquals(false, run.invoke(null, parent, xls.getPath(), lost, "t_head", "t_detl", cols, cols, table));
		}
		finally
		{
			parent.dispose();
			xls.delete();
		}
	}
}
