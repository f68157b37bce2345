/*
 * On Enter in the invoice field, checks the typed invoice number, runs the lookup and refresh for
 * valid input, and shows an error box otherwise.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

final class InvoiceNumberKeyListener implements KeyListener {

	private VoidWindow window;

	InvoiceNumberKeyListener(VoidWindow window) {
		this.window = window;

	}

	public final void keyPressed(KeyEvent e) {
		Text field = (Text) e.widget;

		if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
			return;
		}

		String invoice = field.getText();
		// Longer input is cut to 21 characters, so a 25-character entry is handled as a
		// 21-character one.
		if (invoice.length() >= 21) {
			invoice = invoice.substring(0, 21);
		}

		// Accepted lengths are 0, 10, 15, 19 and 21; an empty entry passes the check but triggers
		// no lookup.
		if (invoice.length() == 0 || invoice.length() == 21 || invoice.length() == 19 || invoice.length() == 15
				|| invoice.length() == 10) {

			// Numbers of 15 or more characters must contain the first three characters of the
			// window's period.
			if (invoice.length() >= 15 && !invoice.contains(window.rocPeriod.substring(0, 3))) { // 年
				MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
				dialog.setText("");
				dialog.setMessage(invoice + "\n\n年度錯誤 必須有年度碼 " + window.rocPeriod.substring(0, 3));
				dialog.open();
			}

			else {

				if (invoice.length() > 0) {

					/**
					 * 查詢發票 *
					 **/
					window.lookupInvoice(invoice);

					/**
					 * 畫面更新 *
					 **/
					window.refresh();
				}
			}

		} else {
			MessageBox dialog = new MessageBox(window.shell, SWT.ICON_ERROR | SWT.OK);
			dialog.setText("");
			dialog.setMessage("發票號碼 " + invoice + " 長度不正確");
			dialog.open();
		}

		// Reset the field for the next input
		window.invoiceField.setText("");
		// Every Enter press ends with the field emptied and focused, whether the input was
		// accepted or rejected.
		window.invoiceField.setFocus();

	}

	public final void keyReleased(KeyEvent e) {
	}
}
