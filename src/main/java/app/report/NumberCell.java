/*
 * Table cell that shows an integer string and colours it by its value.
 */
package app.report;

import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

/**
 * Table cell that shows numbers of 5000 or less in dark red.
 */
final class NumberCell extends TableCell {
  @Override
  public final void updateItem(Object item, boolean empty) {
    super.updateItem((String) item, empty);
    this.setText(empty ? null : this.getString());
    this.setGraphic(null);
    String text;
    // An empty string skips the colour step, so the fill keeps whatever it was last set to.
    if ((text = this.getString()).length() > 0) {
      // For example, "5000" turns dark red and "5001" turns black; text that is not an integer
      // makes Integer.valueOf throw NumberFormatException.
      if (Integer.valueOf(text).intValue() <= 5000) {
        this.setTextFill(Color.DARKRED);
      } else {
        this.setTextFill(Color.BLACK);
      }
    }
  }

  private String getString() {
    return this.getItem() == null ? "" : ((String) this.getItem()).toString();
  }

  NumberCell(AlternateCellFactory factory) {
  }
}
