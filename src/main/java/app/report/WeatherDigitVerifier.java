/*
 * Digit filter registered on both weather-dialog fields. It checks only single-character
 * insertions into the date field and cancels any non-digit there. The weather field, deletions and
 * pastes pass through.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

final class WeatherDigitVerifier implements VerifyListener { // 日期欄位逐字輸入時只接受數字

	private WeatherEntryDialog wed;

	WeatherDigitVerifier(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		Text currentText = (Text) e.widget;

		if (e.text.length() != 1) {
			return;
		}
		if (currentText == wed.dateText) {
			if ("0123456789".indexOf(e.text) < 0) {
				e.doit = false;
			}
		}
	}
}
