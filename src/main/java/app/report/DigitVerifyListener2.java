/*
 * Vetoes single-character edits to the shift field unless the character is a digit or underscore.
 * Deletions, multi-character pastes and every edit to the weather field pass.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class DigitVerifyListener2 implements VerifyListener {

	private WeatherInputDialog owner;

	DigitVerifyListener2(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void verifyText(VerifyEvent verifyEvent) {

		Text textComponent = (Text) verifyEvent.widget;
		if ((verifyEvent.text.length() == 1) && (textComponent == owner.classText)
				&& ("0123456789_".indexOf(verifyEvent.text) < 0)) {
			verifyEvent.doit = false;
		}
	}
}
