/*
 * Vetoes events whose detail is SWT.SELECTED by clearing the detail and setting doit to false.
 * Events with any other detail pass through unchanged.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** 取消 detail 為 SWT.SELECTED 的事件 */
final class DetailSuppressListener implements Listener {

	DetailSuppressListener(OperatorTableWindow host) {
	}

    public final void handleEvent(Event event) {
      switch (event.detail) {
      case SWT.SELECTED:
        event.detail = SWT.NONE;
        event.doit = false;
        break;
      }
    }

  }
