/*
 * Shows a 500 by 60 progress window centred on the first monitor and starts a DataTransferThread
 * with the bar, the operation name and the data. The parent shell stays disabled while the window
 * is up. The constructor itself pumps the display's events until the window is disposed, so the
 * caller does not continue until the transfer window closes.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class ProgressDialog5 extends Thread implements Runnable
{
	Shell progressShell;
	Display display;
	String statusText = "";

	/**
	 * Displays a progress dialog and spawns a thread to do the data transfer.
	 */
	public ProgressDialog5(Shell shell, Vector data, String operation)
	{
		Monitor[] monitors;
		int dialogX;
		int dialogY;
		int dialogWidth;
		int dialogHeight;
		ProgressBar progressBar;
		shell.setEnabled(false);
		try
		{
			display = Display.getDefault();
			progressShell = new Shell(shell, SWT.ON_TOP | SWT.BORDER);
			monitors = display.getMonitors();
			dialogWidth = 500;
			dialogHeight = 60;
			progressShell.setSize(dialogWidth, dialogHeight);
			// Centres on the first monitor: a 1920-pixel-wide monitor at x 0 gives 0 + (1920 -
			// 500) / 2 = 710. A monitor narrower than the dialog puts it at the monitor's left
			// edge.
			dialogX = monitors[0].getBounds().x
				+ Math.max(0, ((monitors[0].getBounds().width) - dialogWidth) / 2);
			dialogY = monitors[0].getBounds().y
				+ Math.max(0, (monitors[0].getBounds().height - dialogHeight) / 2);
			progressShell.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);
			progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
			progressShell.addPaintListener(new ProgressBorderPainter7(this));
			progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, dialogWidth - 12, dialogHeight - 12);
			progressBar.addPaintListener(new ProgressTextPainter44(this, progressBar));
			// The transfer thread is started before the window opens and receives this dialog and
			// the bar.
			new DataTransferThread(this, progressBar, operation, data).start();
			progressShell.setActive();
			progressShell.open();
			while (!progressShell.isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
		}
		catch (Exception e)
		{
			// On any failure the window is closed and any error while closing is ignored, so the
			// parent shell below is still re-enabled.
			try
			{
				progressShell.close();
			}
			catch (Exception ex)
			{
			}
		}
		shell.setEnabled(true);
	}
}
