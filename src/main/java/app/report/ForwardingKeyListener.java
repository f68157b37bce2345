/*
 * Forwards key presses in one detail-table cell to the host's handleKeyPress, together with the
 * cell's definition values and position. Key releases are ignored. The detail table and both field
 * grids are fetched from owner.host at each key press, so replacing the host's grids needs no new
 * listener.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class ForwardingKeyListener implements KeyListener {

  private TableCellBuilder owner;
  private final String key;
  private final String fieldNature;
  private final int decimalPlaces;
  private final String phraseInSQL;
  private final boolean rejectEmpty;
  private final String jumpLookup;
  private final String phraseLookup;
  private final String copyExpression;
  private final boolean required;
  private final String splitExpression;
  private final int rowIndex;
  /**
   * rowIndex and itemIndex locate the cell in the host's textFields and comboFields grids.
   */
  private final int itemIndex;

  ForwardingKeyListener(
      TableCellBuilder owner,
      String key,
      String fieldNature,
      int decimalPlaces,
      String phraseInSQL,
      boolean rejectEmpty,
      String jumpLookup,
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
    this.phraseInSQL = phraseInSQL;
    this.rejectEmpty = rejectEmpty;
    this.jumpLookup = jumpLookup;
    this.phraseLookup = phraseLookup;
    this.copyExpression = copyExpression;
    this.required = required;
    this.splitExpression = splitExpression;
    this.rowIndex = rowIndex;
    this.itemIndex = itemIndex;
  }

  @Override
  public final void keyPressed(KeyEvent event) {
    // The order of arguments must match handleKeyPress exactly: copyExpression comes before
    // required, and splitExpression after it.
    owner.host.handleKeyPress(
        event,
        owner.host.detailTable,
        key,
        fieldNature,
        decimalPlaces,
        phraseInSQL,
        rejectEmpty,
        jumpLookup,
        phraseLookup,
        copyExpression,
        required,
        splitExpression,
        rowIndex,
        itemIndex,
        owner.host.textFields,
        owner.host.comboFields);
  }

  /**
   * Key releases are dropped, so only keyPressed reaches the host.
   */
  @Override
  public final void keyReleased(KeyEvent event) {}
}
