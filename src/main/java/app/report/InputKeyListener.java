/*
 * Moves focus through the weather dialog when Enter is pressed in either text field. A shift code
 * shorter than 9 characters keeps focus in place, and so does an empty weather field. A
 * 9-character code triggers the weather lookup, whose result fills the weather field.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class InputKeyListener implements KeyListener {

	private WeatherInputDialog owner;

	InputKeyListener(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void keyPressed(KeyEvent keyEvent) {
		Text textComponent = (Text) keyEvent.widget;
		// react only to Enter and keypad Enter
		if (keyEvent.keyCode != SWT.CR && keyEvent.keyCode != SWT.KEYPAD_CR) {
			return;
		}
		String shiftValue;
		// The first two branches apply only to the shift field. When weather is found, focus
		// passes through the weather field to OK. Anything not matched, including a filled weather
		// field, moves focus to OK.
		if ((textComponent == owner.classText) && ((shiftValue = textComponent.getText()).length() != 9)) {
			owner.classText.setFocus();
		} else if ((textComponent == owner.classText) && ((shiftValue = textComponent.getText()).length() == 9)) {
			String shiftDate = WeatherInputDialog.queryWeather(owner.classText.getText());
			owner.weatherText.setText(shiftDate);
			owner.weatherText.setFocus();
			if (shiftDate.length() > 0) {
				owner.weatherText.setEditable(false);
				owner.weatherCalendarButton.setEnabled(false);
				owner.okButton.setFocus();
			} else {
				owner.weatherText.setEditable(true);
				owner.weatherCalendarButton.setEnabled(true);
			}
		} else if ((textComponent == owner.weatherText) && ((shiftValue = textComponent.getText()).length() == 0)) {
			owner.weatherText.setFocus();
		} else {
			owner.okButton.setFocus();
		}
	}

	public final void keyReleased(KeyEvent event) {
	}
}
