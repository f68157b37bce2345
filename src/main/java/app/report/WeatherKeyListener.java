/*
 * Enter-key handling for the weather dialog's two text fields; other keys and all key releases do
 * nothing. In the date field, Enter stays put until seven characters are present, then loads the
 * stored weather for that date through queryWeather and moves focus to confirm. In the weather
 * field, Enter with no text stays put; otherwise focus goes to confirm.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

final class WeatherKeyListener implements KeyListener {

	private WeatherEntryDialog wed;

	WeatherKeyListener(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		Text currentText = (Text) e.widget;
		if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
			return;
		}
		if (currentText == wed.dateText && currentText.getText().length() != 7) {
			wed.dateText.setFocus();
			return;
		} else if (currentText == wed.dateText && currentText.getText().length() == 7) {
			// The weather field and its picker follow the second element returned by queryWeather,
			// so weather stored under the exact date is shown read-only.
			String[] result = WeatherEntryDialog.queryWeather(wed.dateText.getText());
			String weather = result[0];
			boolean editable = result[1].equals("true") ? true
					: false;
			wed.weatherText.setText(weather);
			wed.weatherText.setFocus();
			wed.weatherText.setEditable(editable);
			wed.weatherButton.setEnabled(editable);
			wed.confirmButton.setFocus();
			return;
		} else if (currentText == wed.weatherText && currentText.getText().length() == 0) {
			wed.weatherText.setFocus();
			return;
		} else {
			wed.confirmButton.setFocus();
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
