/*
 * Handles a click on one of a row of buttons for the current shift. It first ensures a weather
 * value exists, prompting when it is empty, and stops if the value is still empty afterwards. It
 * then opens the summary panel or a form.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

final class WeatherButtonListener extends SelectionAdapter {

	private ShiftReportWindow2 panel;

	private final Button[] buttons;
	private final int rowIndex;

	WeatherButtonListener(ShiftReportWindow2 panel, Button[] buttons, int rowIndex) {

		this.panel = panel;

		this.buttons = buttons;
		this.rowIndex = rowIndex;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {

			Vector items;

			String weather = "";

			// The picker's first item, when non-empty, becomes the weather. The weather is saved
			// for the shift even when that item was empty, and networkFlag picks whether the
			// button label or the status group shows it.
			if (panel.weather.length() == 0) {

				new Thread(new QuickSelect(panel.mainShell, "", "weather", panel.weather)).start();

				items = Bootstrap.queryResults.items;

				if (items.size() > 0) {

					weather = (String)items.get(0);

					if (weather.length() > 0) {
						panel.weather = weather;
					}

					ShiftReportWindow2.saveWeather(panel.shift, panel.weather);

					if (!Bootstrap.settings.networkFlag) {
						panel.weatherButton.setText("天氣 " + panel.weather);
					} else {
						panel.statusGroup.setText(panel.shift + " 班報狀態 : " + (panel.shiftLocked ? "鎖定" : "未鎖定") + " |天氣 " + panel.weather);
					}
				}

				if (panel.weather.length() == 0) {
					return;
				}
			}


			// A button labelled "油槍錶" opens the summary panel for group "01". Any other label
			// opens a form filtered by that label.
			if (buttons[rowIndex].getText().equals("油槍錶")) {

				new Thread(new SummaryPanel(panel.mainShell, panel.shift, panel.islandCount, "01")).start();
			}
			else {

				new Thread(new PosForm(panel.mainShell, panel.shift, buttons[rowIndex].getText(), "")).start();
			}

			// The flag is checked right after the thread starts. When it is set, the summary is
			// reloaded with loadSummary(true) and the flag cleared.
			if (ShiftReportWindow2.getFlagState()) {

				// 重新查詢
				panel.summaryRows = panel.loadSummary(true);

				panel.refreshSummaryTable();

				ShiftReportWindow2.setFlagState(false);
			}
	}
}
