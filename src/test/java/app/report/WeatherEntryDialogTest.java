package app.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The weather dialogs: 確認 with a weather the database does not take (a read-only session) shows 提示訊息 and keeps the dialog open. */
class WeatherEntryDialogTest
{
	@Test
	void aFailedSaveKeepsTheDialogOpen() throws Throwable
	{
		assertTrue(staysOpenOnConfirm("天氣", parent -> new WeatherEntryDialog(parent, "天氣"), shell ->
				OpenedWindow.find(shell, Text.class).get(0).setText("1150101")));
	}

	@Test
	void aFailedShiftWeatherSaveKeepsTheDialogOpen() throws Throwable
	{
		final String code = Bootstrap.queryResults.code;
		Bootstrap.queryResults.code = "1150101_1";
		try
		{
			assertTrue(staysOpenOnConfirm("班別天氣", parent -> new WeatherInputDialog(parent, "班別天氣"), shell -> {}));
		}
		finally
		{
			Bootstrap.queryResults.code = code;
		}
	}

	/** Opens the dialog on a read-only report session, fills in the rest and 晴, presses 確認; whether the dialog is still open. */
	private static boolean staysOpenOnConfirm(String title, Consumer<Shell> open, Consumer<Shell> fill) throws Throwable
	{
		final Connection saved = Bootstrap.reportConnection;
		Bootstrap.reportConnection = OpenedWindow.connect("report_data");
		Bootstrap.reportConnection.createStatement().execute("set default_transaction_read_only = on");
		final Shell parent = new Shell(Display.getDefault());
		final boolean[] stillOpen = { false };
		try
		{
			OpenedWindow.drive(title, () -> open.accept(parent), shell ->
			{
				fill.accept(shell);
				OpenedWindow.find(shell, Text.class).get(1).setText("晴");
				shell.getDisplay().timerExec(1000, () -> OwnerWindowDriver.pressEscape(shell.getDisplay()));
				OpenedWindow.press(shell, "確認");
				stillOpen[0] = !shell.isDisposed();
			});
		}
		finally
		{
			Bootstrap.reportConnection.close();
			Bootstrap.reportConnection = saved;
			parent.dispose();
		}
		return stillOpen[0];
	}
}
