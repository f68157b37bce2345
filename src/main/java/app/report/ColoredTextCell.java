/*
 * Table cell that shows its item's text, coloured by the first of 柴, 二, 五 or 八 it contains:
 * fuchsia, blue, green or red, else black.
 */
package app.report;

import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

final class ColoredTextCell extends TableCell {
	ColoredTextCell(ColorCellFactory colorCellFactory) {
	}

	/**
	 * A null item reads as empty text, which falls through to black.
	 */
	@SuppressWarnings("ConstantConditions")
	private String getString() {
		if (this.getItem() == null) {
			return "";
		}
		return this.getItem().toString();
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		setText(empty ? null : getString());
		setGraphic(null);
		if (getString().contains("柴")) {
			setTextFill(Color.FUCHSIA);
		} else if (getString().contains("二")) {
			setTextFill(Color.BLUE);
		} else if (getString().contains("五")) {
			setTextFill(Color.GREEN);
		} else if (getString().contains("八")) {
			setTextFill(Color.RED);
		} else {
			setTextFill(Color.BLACK);
		}
	}
}
