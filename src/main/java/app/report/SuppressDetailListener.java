/*
 * Cancels events whose detail is exactly SWT.SELECTED and clears that detail.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SuppressDetailListener implements Listener
{
    SuppressDetailListener(final SummaryPanel win)
    {
    }

    @Override
	public final void handleEvent(final Event e)
    {
    	switch (e.detail)
        {
            // The switch matches only that exact value, so a detail that combines SELECTED with
            // other bits passes through unchanged.
            case SWT.SELECTED:
                e.detail = 0;
                e.doit = false;
        }
    }
}
