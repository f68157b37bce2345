/*
 * Vetoes Escape traversal on the control it listens to, so Escape neither moves focus nor performs
 * a dialog's default close; other traversals pass unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DefaultActionSuppressor implements Listener 
{
  DefaultActionSuppressor(CancelInvoiceWindow w)
  {
  }
  
  public final void handleEvent(final Event event)
	{
		switch (event.detail)
		{
  	  case SWT.TRAVERSE_ESCAPE:
  	  {
      	event.detail = SWT.TRAVERSE_NONE;
        event.doit = false;
  	  }
  	}
	}
}
