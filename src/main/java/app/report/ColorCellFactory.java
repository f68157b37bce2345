/*
 * Cell factory whose call ignores its argument and returns a new ColoredTextCell each time.
 */
package app.report;

import javafx.util.Callback;

final class ColorCellFactory implements Callback {

	ColorCellFactory(FuelDashboard fuelDashboard) {
	}

	@Override
	public final Object call(Object observable) {
		ColoredTextCell cell;
		return (cell = new ColoredTextCell(this));
	}
}
