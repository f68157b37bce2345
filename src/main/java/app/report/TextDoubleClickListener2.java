/*
 * Runs a value lookup when a summary-table text cell is double-clicked, then validates the cell
 * and moves focus on. The cell's current text and the lookup method name go to lookupValue along
 * with the host's text grid and this position. The cell is then checked by validateField as a
 * "Text" field.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

final class TextDoubleClickListener2 implements MouseListener {

  private EditorHost builder;
  private final String selectionMethod;
  private final int row;
  private final int column;
  private final String sheetName;
  private final String columnKey;
  private final int columnIndex;
  private final boolean rejectEmpty;
  private final String format;
  private final String hint;
  private final boolean required;
  private final String defaultValue;

  TextDoubleClickListener2(
      EditorHost builder,
      String selectionMethod,
      int row,
      int column,
      String sheetName,
      String columnKey,
      int columnIndex,
      boolean rejectEmpty,
      String format,
      String hint,
      boolean required,
      String defaultValue) {
    this.builder = builder;
    this.selectionMethod = selectionMethod;
    this.row = row;
    this.column = column;
    this.sheetName = sheetName;
    this.columnKey = columnKey;
    this.columnIndex = columnIndex;
    this.rejectEmpty = rejectEmpty;
    this.format = format;
    this.hint = hint;
    this.required = required;
    this.defaultValue = defaultValue;
  }

  @Override
  public final void mouseDown(MouseEvent e) {}

  @Override
  public final void mouseUp(MouseEvent e) {}

  @Override
  public final void mouseDoubleClick(MouseEvent e) {
    Text textField = (Text) e.widget;
    String fieldVal = textField.getText();
    builder.editor.lookupValue(
        builder.editor.secondaryTextFields,
        selectionMethod,
        fieldVal,
        row,
        column);
    // The text is read back from the grid after lookupValue, so it reflects whatever the lookup
    // left there, and is then set on the same field again.
    String s = builder.editor.secondaryTextFields[row][column].getText();
    builder.editor.secondaryTextFields[row][column].setText(s);
    builder.editor.validateField(
        "Text",
        builder.editor.summaryTable,
        sheetName,
        columnKey,
        columnIndex,
        rejectEmpty,
        format,
        hint,
        required,
        defaultValue,
        row,
        column,
        builder.editor.secondaryTextFields,
        builder.editor.secondaryComboFields);
    // Unlike the drop-down listener, this moves focus on whatever validateField returns, since its
    // result is never read.
    builder.editor.focusNext(
        builder.editor.secondaryTextFields, builder.editor.secondaryComboFields, row, column);
  }
}
