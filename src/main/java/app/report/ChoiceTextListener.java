package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

/**
 * Double-click looks up the typed text against the query and then validates and advances focus.
 */
final class ChoiceTextListener implements MouseListener {

  private TableCellBuilder owner;

  private final String choices;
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

  ChoiceTextListener(TableCellBuilder parent, String strChoices, int i, int j, String n, String t, int len, boolean req, String pat, String def, boolean f, String opt) {
    owner = parent;

    choices = strChoices;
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

  public final void mouseDown(MouseEvent e) {
  }

  public final void mouseUp(MouseEvent e) {
  }

  public final void mouseDoubleClick(MouseEvent e) {
    Text t = (Text) e.widget;
    String txt = t.getText();
    owner.host.lookupValue(owner.host.textFields, choices, txt, row, col);
    String valStr = owner.host.textFields[row][col].getText();
    // Writing the text back fires modify listeners again even when it is unchanged.
    owner.host.textFields[row][col].setText(valStr);
    owner.host.validateField("Text", owner.host.detailTable, key,
        label, maxLength, required,
        pattern, defaults,flag, options, row, col,
        owner.host.textFields, owner.host.comboFields);
    // Focus moves on whatever the validation result.
    owner.host.focusNext(owner.host.textFields, owner.host.comboFields, row, col);
  }
}
