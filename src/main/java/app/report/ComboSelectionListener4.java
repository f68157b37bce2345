/*
 * Handles a pick in a cell's drop-down list. The chosen entry is cut to its code and written into
 * both the combo and the hidden text field of the same cell in the host's grids. The cell is then
 * checked by validateField, and focus moves on only when that check passes. The cell position and
 * the validation settings are fixed when EditorHost builds the cell.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener4 extends SelectionAdapter {

  private EditorHost builder;
  private final int row;
  private final int column;
  private final String sheetName;
  private final String columnKey;
  /**
   * EditorHost passes the definition's digit count here, and validateField receives it in this
   * argument position.
   */
  private final int columnIndex;
  private final boolean rejectEmpty;
  private final String format;
  private final String hint;
  private final boolean required;
  private final String defaultValue;

  ComboSelectionListener4(
      EditorHost builder,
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
    super();
    this.builder = builder;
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
  public final void widgetSelected(SelectionEvent event) {
    CCombo combo = (CCombo) event.widget;
    String fieldVal = combo.getText();
    // Entries of the form code=label keep only the code, so "A=Active" writes "A". A lone "="
    // splits to an empty array, which the length check catches, so neither field changes.
    if (fieldVal.contains("=")) {
      String[] words = fieldVal.split("=");
      if (words.length > 0) {
        builder.editor.secondaryComboFields[row][column].setText(words[0]);
        builder.editor.secondaryTextFields[row][column].setText(words[0]);
      }
    } else {
      builder.editor.secondaryComboFields[row][column].setText(fieldVal);
      builder.editor.secondaryTextFields[row][column].setText(fieldVal);
    }
    boolean validated =
        builder.editor.validateField(
            "CCombo",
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
    if (validated) {
      builder.editor.focusNext(
          builder.editor.secondaryTextFields, builder.editor.secondaryComboFields, row, column);
    }
  }
}
