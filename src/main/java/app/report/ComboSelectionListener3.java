/*
 * Reacts to a choice picked in a column-2 read-only combo. It copies the part before the first "="
 * into both the hidden text field and the combo, validates the cell with the stored column
 * settings, and advances focus only if validation passes.
 */
package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ComboSelectionListener3 extends SelectionAdapter {

  private TableCellBuilder builder;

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

  ComboSelectionListener3(TableCellBuilder owner, int row, int col, String key, String fieldNature, int decimalPlaces, boolean rejectEmpty, String phraseLookup, String copyExpression, boolean isRequired, String splitExpression) {
    builder = owner;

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

  public final void widgetSelected(SelectionEvent e) {
    CCombo cc = (CCombo)e.widget;

    String valStr = cc.getText();
    // For example, "B=Banana" writes "B" into both widgets, while "=Apple" splits into an empty
    // first element and writes "".
    if (valStr.contains("=")) {
      String[] elements = valStr.split("=");

      // A value of just "=" splits into an empty array, so neither widget changes.
      if (elements.length > 0) {
        builder.host.textFields[row][col].setText(elements[0]);
        builder.host.comboFields[row][col].setText(elements[0]);
      }

    } else {
      builder.host.comboFields[row][col].setText(valStr);
      builder.host.textFields[row][col].setText(valStr);
    }
    
    // The same "Text" kind string is passed as in the text listeners; the boolean result decides
    // whether focus moves below.
    boolean valid = builder.host.validateField("Text", builder.host.detailTable, key,
        fieldNature, decimalPlaces, rejectEmpty,
        phraseLookup, copyExpression,isRequired, splitExpression, row, col,
        builder.host.textFields, builder.host.comboFields);
    if (valid) {
      builder.host.focusNext(builder.host.textFields, builder.host.comboFields, row, col);
    }
  }
}
