package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

//確認
final class WeatherConfirmListener extends SelectionAdapter {

	private WeatherEntryDialog wed;

	WeatherConfirmListener(WeatherEntryDialog wed) {
		this.wed = wed;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {

		// Incomplete or invalid dates are silently ignored and the dialog stays open.
		if (wed.dateText.getText().length() != 7) {
			return;
		}
		if (!DataUtil.isValidDate(wed.dateText.getText())) {
			return;
		}

		// The chosen date is stored for the caller before the save; the weather must not be empty.
		// A failed save keeps the dialog open.
		if (wed.weatherText.getText().length() > 0) {
			Bootstrap.queryResults.category = wed.dateText.getText();
			if (!WeatherEntryDialog.saveWeather(wed.dateText.getText(), wed.weatherText.getText())) {
				MessageBox mb = new MessageBox(wed.shell, SWT.OK | SWT.ICON_ERROR);
				mb.setText("提示訊息");
				mb.setMessage("存檔失敗");
				mb.open();
				return;
			}
			wed.shell.close();
			return;
		}

		// Reached only when the weather is empty.
		MessageBox mb = new MessageBox(wed.shell, SWT.OK | SWT.ICON_ERROR);
		mb.setText("提示訊息");
		mb.setMessage("需輸入天氣狀況");
		mb.open();

	}
}
