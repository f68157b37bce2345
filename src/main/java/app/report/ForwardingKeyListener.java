package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Forwards key presses from a detail cell to the host along with the column's settings. Key
 * releases are ignored.
 */
final class ForwardingKeyListener implements KeyListener {

  private TableCellBuilder owner;
  private final String sheetName;
  private final String columnKey;
  private final int columnIndex;
  private final String inputType;
  private final boolean editable;
  private final String format;
  private final String hint;
  private final String defaultValue;
  private final boolean required;
  private final String defaultValue2;
  private final int rowIndex;
  private final int itemIndex;

  ForwardingKeyListener(
      TableCellBuilder owner,
      String sheetName,
      String columnKey,
      int columnIndex,
      String inputType,
      boolean editable,
      String format,
      String hint,
      String defaultValue,
      boolean required,
      String defaultValue2,
      int rowIndex,
      int itemIndex) {
    this.owner = owner;
    this.sheetName = sheetName;
    this.columnKey = columnKey;
    this.columnIndex = columnIndex;
    this.inputType = inputType;
    this.editable = editable;
    this.format = format;
    this.hint = hint;
    this.defaultValue = defaultValue;
    this.required = required;
    this.defaultValue2 = defaultValue2;
    this.rowIndex = rowIndex;
    this.itemIndex = itemIndex;
  }

  @Override
  public final void keyPressed(KeyEvent event) {
    // The order of arguments must match handleKeyPress exactly: defaultValue comes before
    // required, and defaultValue2 after it.
    owner.host.handleKeyPress(
        event,
        owner.host.detailTable,
        sheetName,
        columnKey,
        columnIndex,
        inputType,
        editable,
        format,
        hint,
        defaultValue,
        required,
        defaultValue2,
        rowIndex,
        itemIndex,
        owner.host.textFields,
        owner.host.comboFields);
  }

  @Override
  public final void keyReleased(KeyEvent event) {}
}
