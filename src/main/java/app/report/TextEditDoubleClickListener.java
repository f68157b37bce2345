/*
 * Works on the RowEditorBuilder's view and its detailTexts and detailCombos arrays. It follows the
 * same order as the table-cell choice listener: lookup, re-read the cell, save, advance focus. All
 * cell settings are fixed when the listener is created.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

/**
 * Double-click looks up the typed text via the stored lookup type, saves the cell and moves focus.
 */
final class TextEditDoubleClickListener implements MouseListener {

  private RowEditorBuilder owner;

  private final String lookupType;
  private final int row;
  private final int col;
  private final String columnName;
  private final String columnType;
  private final int decimals;
  private final boolean rejectEmpty;
  private final String code;
  private final String copyExpression;
  private final boolean required;
  private final String splitExpression;

  TextEditDoubleClickListener(RowEditorBuilder parent, String lookupType, int rowIndex, int colIndex, String columnName, String columnType, int decimals, boolean rejectEmpty, String code, String copyExpression, boolean required, String splitExpression) {
    owner = parent;

    this.lookupType = lookupType;
    row = rowIndex;
    col = colIndex;
    this.columnName = columnName;
    this.columnType = columnType;
    this.decimals = decimals;
    this.rejectEmpty = rejectEmpty;
    this.code = code;
    this.copyExpression = copyExpression;
    this.required = required;
    this.splitExpression = splitExpression;
  }

  public final void mouseDown(MouseEvent e) {
  }

  public final void mouseUp(MouseEvent e) {
  }

  public final void mouseDoubleClick(MouseEvent e) {
    Text text = (Text) e.widget;
    String txt = text.getText();
    // lookupValue gets the whole detailTexts array with the row and column, so it can replace this
    // cell's text; txt holds the value as typed before the lookup.
    owner.view.lookupValue(owner.view.detailTexts, lookupType, txt, row, col);
    String valStr = owner.view.detailTexts[row][col].getText();
    owner.view.detailTexts[row][col].setText(valStr);
    // saveCell runs after the lookup, so it sees the looked-up value, and focusNext follows
    // without checking anything saveCell does.
    owner.view.saveCell("Text", owner.view.detailTable, columnName,
        columnType, decimals, rejectEmpty,
        code, copyExpression, required, splitExpression, row, col,
        owner.view.detailTexts, owner.view.detailCombos);
    owner.view.focusNext(owner.view.detailTexts, owner.view.detailCombos, row, col);
  }
}
