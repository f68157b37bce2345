/*
 * Blocks any single typed character other than a digit in RocDateDialog's date field by clearing
 * the event's doit flag.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class DigitsOnlyVerifyListener3 implements VerifyListener {

	private RocDateDialog dialog;

	DigitsOnlyVerifyListener3(final RocDateDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void verifyText(final VerifyEvent event) {
		final Text text = (Text) event.widget;

		// Only one-character insertions are checked; a multi-character paste or a deletion (empty
		// event text) passes unfiltered.
		if (event.text.length() == 1) {
			if (text == dialog.dateText) {
				if ("0123456789".indexOf(event.text) < 0) {
					event.doit = false;
					return;
				}
			}
		}
	}
}
