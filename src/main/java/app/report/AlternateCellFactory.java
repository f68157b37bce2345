/*
 * Cell factory whose call ignores its argument and returns a new NumberCell each time.
 */
package app.report;

import javafx.util.Callback;

final class AlternateCellFactory implements Callback {
	AlternateCellFactory(FuelDashboard fuelDashboard) {
	}

	@Override
	public final Object call(Object observable) {
		NumberCell cell;
		return (cell = new NumberCell(this));
	}
}
