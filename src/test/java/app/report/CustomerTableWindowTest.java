/*
 * Opens the E14 setup window against the elin_data and pos_data connections and types a new value
 * into column 3 of customer TB34. The aux connection is set read-only, so the rows load but the
 * update is refused. The messages collected by OpenedWindow.firstMessage must then hold exactly
 * one entry, 更新失敗.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class CustomerTableWindowTest
{
	// E14: a points multiplier the database refuses to store is reported, not shown as saved
	@Test
	void aMultiplierThatIsNotSavedIsReported() throws Throwable
	{
		Connection aux = OpenedWindow.connect("elin_data");
		try (Statement st = aux.createStatement())
		{
			// Deleting before inserting keeps a TB34 row left by an earlier run from making the
			// insert fail.
			st.executeUpdate("delete from cust where id='TB34'");
			st.executeUpdate("insert into cust (id,mile,g_pnt,d_pnt) values ('TB34','N','1','1')");
		}
		Bootstrap.auxConnection = aux;
		Bootstrap.mainConnection = OpenedWindow.connect("pos_data");
		// a read-only session: the rows load, the update is refused
		aux.setReadOnly(true);
		final Display display = Display.getDefault();
		final Shell parent = new Shell(display);
		final List<String> boxes = OpenedWindow.firstMessage(parent);
		try
		{
			OpenedWindow.drive("簽帳客戶里程數", () -> DbHelper.runStationSetup(parent, "E14", "簽帳客戶里程數及點數設定※"), shell ->
			{
				Table table = OpenedWindow.table(shell, 0);
				for (int i = 0; i < table.getItemCount(); i++)
					if (table.getItem(i).getText(0).equals("TB34"))
					{
						table.setTopIndex(i);
						OpenedWindow.type(table, i, 3, "2");
					}
			});
			assertEquals("[更新失敗\n]", boxes.toString());
		}
		finally
		{
			parent.dispose();
			// Read-only is lifted before the cleanup delete, which a read-only session would
			// refuse.
			aux.setReadOnly(false);
			try (Statement st = aux.createStatement())
			{
				st.executeUpdate("delete from cust where id='TB34'");
			}
			aux.close();
			Bootstrap.mainConnection.close();
		}
	}
}
