/*
 * Table cell that shows a string item and colours it by whether it contains a hyphen.
 */
package app.report;

import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

/**
 * Table cell that shows values containing a minus sign in dark red.
 */
final class DashCell extends TableCell {
  @Override
  public final void updateItem(Object item, boolean empty) {
    super.updateItem((String) item, empty);
    // An empty cell shows no text.
    this.setText(empty ? null : this.getString());
    this.setGraphic(null);
    // The colour is still chosen when the cell is empty, and a null item reads as "", so it turns
    // black. For example, "-12" turns dark red and "12" turns black.
    if (this.getString().contains("-")) {
      this.setTextFill(Color.DARKRED);
    } else {
      this.setTextFill(Color.BLACK);
    }
  }

  private String getString() {
    return this.getItem() == null ? "" : ((String) this.getItem()).toString();
  }

  DashCell(CellFactory factory) {
  }
}
