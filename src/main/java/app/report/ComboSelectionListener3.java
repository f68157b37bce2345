package app.report;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the chosen combo item into both the combo and its backing Text, then validates and moves
 * focus on success.
 */
final class ComboSelectionListener3 extends SelectionAdapter {

  private TableCellBuilder builder;

  private final int row;
  private final int col;
  private final String key;
  private final String label;
  private final int maxLength;
  private final boolean required;
  private final String pattern;
  private final String defaults;
  private final boolean flag;
  private final String options;

  ComboSelectionListener3(TableCellBuilder owner, int i, int j, String n, String t, int len, boolean req, String pat, String def, boolean f, String opt) {
    builder = owner;

    row = i;
    col = j;
    key = n;
    label = t;
    maxLength = len;
    required = req;
    pattern = pat;
    defaults = def;
    flag = f;
    options = opt;
  }

  public final void widgetSelected(SelectionEvent e) {
    CCombo cc = (CCombo)e.widget;

    String valStr = cc.getText();
    // For "code=label" items only the code is kept in both widgets.
    if (valStr.contains("=")) {
      String[] elements = valStr.split("=");

      if (elements.length > 0) {
        builder.host.textFields[row][col].setText(elements[0]);
        builder.host.comboFields[row][col].setText(elements[0]);
      }

    } else {
      builder.host.comboFields[row][col].setText(valStr);
      builder.host.textFields[row][col].setText(valStr);
    }
    
    boolean valid = builder.host.validateField("Text", builder.host.detailTable, key,
        label, maxLength, required,
        pattern, defaults,flag, options, row, col,
        builder.host.textFields, builder.host.comboFields);
    // Focus stays on the field when validation fails.
    if (valid) {
      builder.host.focusNext(builder.host.textFields, builder.host.comboFields, row, col);
    }
  }
}
