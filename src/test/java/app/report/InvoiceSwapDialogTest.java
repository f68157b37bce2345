package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class InvoiceSwapDialogTest
{
	@Test
	void cancelClearsTheSwapValuesAndCloses() throws Throwable
	{
		final Shell parent = new Shell(Display.getDefault());
		final Shell[] dialog = { null };
		OpenedWindow.drive("快速異動發票號碼", () -> new InvoiceSwapDialog(parent), shell ->
		{
			dialog[0] = shell;
			InvoiceEditorWindow.setCompanyCode("AB");
			InvoiceEditorWindow.setDeviceSecret("12345678");
			OpenedWindow.press(shell, "取消");
		});
		assertTrue(dialog[0].isDisposed());
		assertTrue(parent.isEnabled());
		assertEquals("", InvoiceEditorWindow.getCompanyCode());
		assertEquals("", InvoiceEditorWindow.getDeviceSecret());
		parent.dispose();
	}
}
