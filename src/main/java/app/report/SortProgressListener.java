/*
 * Handles a click on one column header of OperatorTableWindow by showing a centered progress shell
 * while SortThread3 runs, then refreshing the table from the top. The handler disables the owner
 * window and starts the thread with the event and column index. It runs a nested event loop until
 * the progress shell is disposed, and only then re-enables the window, resets topIndex and calls
 * refreshTable.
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

final class SortProgressListener implements Listener
{
    /**
     * The index of the header this listener was attached to; it is passed to SortThread3 together
     * with the event.
     */
    private final int columnIndex;
    OperatorTableWindow owner;

    /**
     * Method Summary SortProgressListener constructor
     * 
     * @param owner
     *            the owning window
     * @param i
     *            the index of the column to sort by
     */
    SortProgressListener(OperatorTableWindow owner, final int i)
    {
        columnIndex = i;
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public final void handleEvent(Event event)
    {
        Monitor[] monitor;
        owner.window.setEnabled(false);
        Display display = Display.getDefault();
        // A child of the owner window, 500x60 and centered on the primary monitor, e.g. x offset
        // (1920-500)/2 = 710; the bar fills it less 6 pixels on each side.
        Shell tmpShell = new Shell(owner.window, SWT.BORDER);
        monitor = display.getMonitors();
        {
            tmpShell.setSize(500, 60);
            // Calculate location of window
            tmpShell.setBounds(monitor[0].getBounds().x
                    + Math.max(0, (monitor[0].getBounds().width - 500) / 2),
                    monitor[0].getBounds().y
                            + Math.max(0, (monitor[0].getBounds().height - 60) / 2),
                    500, 60);
            tmpShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            tmpShell.addPaintListener(new BorderPainter5(this, tmpShell, display));
            ProgressBar bar = new ProgressBar(tmpShell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new SortProgressPainter2(this, bar, display));
            SortThread3 uii = new SortThread3(this, display, bar, tmpShell, event, columnIndex);
            uii.start();
            tmpShell.setActive();
            tmpShell.open();
            while (!tmpShell.isDisposed())
            {
                if (!display.readAndDispatch())
                    display.sleep();
            }
        }
        owner.window.setEnabled(true);
        // The reset and refresh run only after the loop ends, so the table is rebuilt from rows at
        // its top once the progress shell is gone.
        owner.topIndex = 0;
        owner.refreshTable();
    }
}
