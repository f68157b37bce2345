/*
 * When the button is selected, shows the text from the window's currentPriceReport in a modal
 * information box with an OK button and an empty title. open blocks until the user closes the box.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class InfoDialogListener extends SelectionAdapter {
	private PriceScheduleWindow window;

	InfoDialogListener(PriceScheduleWindow priceScheduleWindow) {
		window = priceScheduleWindow;
	}

	public final void widgetSelected(SelectionEvent e) {
		String info = window.currentPriceReport();
		MessageBox mb = new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.OK);
		mb.setText("");
		mb.setMessage(info);
		mb.open();
	}
}
