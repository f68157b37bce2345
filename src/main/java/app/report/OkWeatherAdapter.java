package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Saves the weather for a valid shift code and closes; a code that fails the check leaves the
 * dialog open with no message, a failed save with 存檔失敗.
 */
final class OkWeatherAdapter extends SelectionAdapter {

	private WeatherInputDialog owner;

	OkWeatherAdapter(WeatherInputDialog dialog) {

		owner = dialog;
	}

	public final void widgetSelected(SelectionEvent selectionEvent) {

		if ((owner.classText.getText().length() == 9) && (DataUtil.isValidDate(owner.classText.getText()))) {
			// Empty weather shows an error and keeps the dialog open.
			if (owner.weatherText.getText().length() > 0) {
				QueryState queryState = Bootstrap.queryResults;
				String queryString = owner.classText.getText();
				QueryState queryResults = queryState;
				// The code is stored before saving; a failed save keeps the dialog open.
				queryState.code = queryString;
				if (!WeatherInputDialog.saveWeather(owner.classText.getText(), owner.weatherText.getText())) {
					MessageBox messageBox;
					(messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
					messageBox.setMessage("存檔失敗");
					messageBox.open();
					return;
				}
				owner.shell.close();
			} else {
				MessageBox messageBox;
				(messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
				messageBox.setMessage("需輸入天氣狀況");
				messageBox.open();
			}
		}
	}
}
