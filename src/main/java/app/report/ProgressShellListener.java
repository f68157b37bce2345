/*
 * On an event, disables the owner's window and shows a 500×60 bordered progress window. It then
 * starts a SortColumnThread with the bar, window, event and mode. A nested event loop runs until
 * the progress window is disposed. After that the owner window is re-enabled, its selected index
 * is reset to 0 and its table is refreshed.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ProgressShellListener implements Listener
{
    /**
     * This field is package-visible so ProgressTextPainter3 can read the owner's sort direction.
     */
    RecordWindowThread owner;
    private final int mode;

    ProgressShellListener(RecordWindowThread hist, int m)
    {
        owner = hist;
        mode = m;
    }

    public final void handleEvent(Event event)
    {
        // Disabling the owner keeps input away from the table while the sort runs.
        owner.shell.setEnabled(false);
        Display display = Display.getDefault();
        Shell progressShell = new Shell(owner.shell, SWT.BORDER);
        Monitor monitors[] = display.getMonitors();
        progressShell.setSize(500, 60);
        // Centres the window on the first monitor, clamped at its left and top edges; for example,
        // a 1920-pixel-wide monitor gives x = (1920 − 500) / 2 = 710.
        progressShell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2)
                , monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2)
                , 500, 60);
        progressShell.setBackground(new Color(display, new RGB(64, 128, 128)));
        progressShell.addPaintListener(new BorderPainter3(this, progressShell, display));
        ProgressBar progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL);
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setSelection(0);
        // A 6-pixel inset on every side (488 + 12 = 500, 48 + 12 = 60) leaves room for the 5-pixel
        // border that BorderPainter3 draws.
        progressBar.setBounds(6, 6, 488, 48);
        progressBar.addPaintListener(new ProgressTextPainter3(this, progressBar, display));
        (new SortColumnThread(this, display, progressBar, progressShell, event, mode)).start();
        progressShell.setActive();
        progressShell.open();

        // This blocks until the progress window is disposed, so the refresh below runs only after
        // that.
        while(progressShell.isDisposed() != true)
            if(!display.readAndDispatch())
                display.sleep();
        owner.shell.setEnabled(true);
        owner.selectedIndex = 0;
        owner.refreshTable();
    }
}
