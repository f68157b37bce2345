package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class WeatherInputDialogTest
{
	// 確認 with a weather the database does not take (a read-only session) shows 提示訊息 and keeps the dialog open
	@Test
	void aFailedSaveKeepsTheDialogOpen() throws Throwable
	{
		final Connection saved = Bootstrap.reportConnection;
		final String code = Bootstrap.queryResults.code;
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		Bootstrap.reportConnection.createStatement().execute("set default_transaction_read_only = on");
		Bootstrap.queryResults.code = "1150101_1";
		final Shell parent = new Shell(Display.getDefault());
		final boolean[] open = { false };
		try
		{
			OpenedWindow.drive("班別天氣", () -> new WeatherInputDialog(parent, "班別天氣"), shell ->
			{
				OpenedWindow.find(shell, Text.class).get(1).setText("晴");
				shell.getDisplay().timerExec(1000, () -> OwnerWindowDriver.pressEscape(shell.getDisplay()));
				OpenedWindow.press(shell, "確認");
				open[0] = !shell.isDisposed();
			});
		}
		finally
		{
			Bootstrap.reportConnection.close();
			Bootstrap.reportConnection = saved;
			Bootstrap.queryResults.code = code;
			parent.dispose();
		}
		assertTrue(open[0]);
	}
}
