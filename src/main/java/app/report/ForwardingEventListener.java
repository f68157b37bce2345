/*
 * Relays each event it is registered for on one detail-table cell to the host's handleFieldEvent,
 * adding the cell's fixed settings and position. The host's detail table and its text and combo
 * grids are fetched through owner on every event rather than stored. The call therefore always
 * sees the grids the host holds at that moment.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ForwardingEventListener implements Listener {

  /**
   * Only owner.host is used, to reach the handler and the host's tables.
   */
  private TableCellBuilder owner;
  private final String key;
  private final String fieldNature;
  private final int decimalPlaces;
  private final boolean rejectEmpty;
  private final String phraseLookup;
  private final String copyExpression;
  private final boolean required;
  private final String splitExpression;
  private final int rowIndex;
  private final int itemIndex;

  ForwardingEventListener(
      TableCellBuilder owner,
      String key,
      String fieldNature,
      int decimalPlaces,
      boolean rejectEmpty,
      String phraseLookup,
      String copyExpression,
      boolean required,
      String splitExpression,
      int rowIndex,
      int itemIndex) {
    this.owner = owner;
    this.key = key;
    this.fieldNature = fieldNature;
    this.decimalPlaces = decimalPlaces;
    this.rejectEmpty = rejectEmpty;
    this.phraseLookup = phraseLookup;
    this.copyExpression = copyExpression;
    this.required = required;
    this.splitExpression = splitExpression;
    this.rowIndex = rowIndex;
    this.itemIndex = itemIndex;
  }

  @Override
  public final void handleEvent(Event event) {
    owner.host.handleFieldEvent(
        event,
        owner.host.detailTable,
        key,
        fieldNature,
        decimalPlaces,
        rejectEmpty,
        phraseLookup,
        copyExpression,
        required,
        splitExpression,
        rowIndex,
        itemIndex,
        owner.host.textFields,
        owner.host.comboFields);
  }
}
