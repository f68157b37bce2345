package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards one raw SWT event from a detail-table cell to the host window, together with the cell's
 * fixed settings captured when the editor was built.
 */
final class ForwardingEventListener implements Listener {

  private TableCellBuilder owner;
  private final String sheetName;
  private final String columnKey;
  private final int columnIndex;
  private final boolean rejectEmpty;
  private final String format;
  private final String hint;
  private final boolean required;
  private final String defaultValue;
  private final int rowIndex;
  private final int itemIndex;

  ForwardingEventListener(
      TableCellBuilder owner,
      String sheetName,
      String columnKey,
      int columnIndex,
      boolean rejectEmpty,
      String format,
      String hint,
      boolean required,
      String defaultValue,
      int rowIndex,
      int itemIndex) {
    this.owner = owner;
    this.sheetName = sheetName;
    this.columnKey = columnKey;
    this.columnIndex = columnIndex;
    this.rejectEmpty = rejectEmpty;
    this.format = format;
    this.hint = hint;
    this.required = required;
    this.defaultValue = defaultValue;
    this.rowIndex = rowIndex;
    this.itemIndex = itemIndex;
  }

  @Override
  public final void handleEvent(Event event) {
    // The table and the text and combo arrays are read from the host at event time, not captured,
    // so a rebuilt editor grid is picked up automatically.
    owner.host.handleFieldEvent(
        event,
        owner.host.detailTable,
        sheetName,
        columnKey,
        columnIndex,
        rejectEmpty,
        format,
        hint,
        required,
        defaultValue,
        rowIndex,
        itemIndex,
        owner.host.textFields,
        owner.host.comboFields);
  }
}
