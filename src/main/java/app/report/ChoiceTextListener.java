/*
 * Handles double-clicks on a column-2 text cell that has a choice query. It resolves the typed
 * text against that query, validates the cell with the column settings captured at construction,
 * then moves focus on. Single presses and releases are ignored.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

final class ChoiceTextListener implements MouseListener {

  /**
   * Gives access to the host window whose textFields, comboFields and detailTable this listener
   * reads and updates.
   */
  private TableCellBuilder owner;

  private final String choices;
  private final int row;
  private final int col;
  private final String key;
  private final String fieldNature;
  private final int decimalPlaces;
  private final boolean rejectEmpty;
  private final String phraseLookup;
  private final String copyExpression;
  private final boolean isRequired;
  private final String splitExpression;

  ChoiceTextListener(TableCellBuilder parent, String choices, int row, int col, String key, String fieldNature, int decimalPlaces, boolean rejectEmpty, String phraseLookup, String copyExpression, boolean isRequired, String splitExpression) {
    owner = parent;

    this.choices = choices;
    this.row = row;
    this.col = col;
    this.key = key;
    this.fieldNature = fieldNature;
    this.decimalPlaces = decimalPlaces;
    this.rejectEmpty = rejectEmpty;
    this.phraseLookup = phraseLookup;
    this.copyExpression = copyExpression;
    this.isRequired = isRequired;
    this.splitExpression = splitExpression;
  }

  public final void mouseDown(MouseEvent e) {
  }

  public final void mouseUp(MouseEvent e) {
  }

  public final void mouseDoubleClick(MouseEvent e) {
    Text t = (Text) e.widget;
    String txt = t.getText();
    // lookupValue receives the whole textFields array plus the row and column, so it can rewrite
    // this cell. That is why the cell is read again afterwards instead of reusing txt.
    owner.host.lookupValue(owner.host.textFields, choices, txt, row, col);
    String valStr = owner.host.textFields[row][col].getText();
    owner.host.textFields[row][col].setText(valStr);
    owner.host.validateField("Text", owner.host.detailTable, key,
        fieldNature, decimalPlaces, rejectEmpty,
        phraseLookup, copyExpression,isRequired, splitExpression, row, col,
        owner.host.textFields, owner.host.comboFields);
    // Focus moves on whatever validateField returned, unlike the combo listener, which advances
    // only on success.
    owner.host.focusNext(owner.host.textFields, owner.host.comboFields, row, col);
  }
}
