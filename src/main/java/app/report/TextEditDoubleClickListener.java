package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

/**
 * Double-click looks up the typed text via the stored choices, saves the cell and moves focus.
 */
final class TextEditDoubleClickListener implements MouseListener {

  private RowEditorBuilder owner;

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

  TextEditDoubleClickListener(RowEditorBuilder parent, String strChoices, int rowIndex, int colIndex, String keyName, String labelText, int len, boolean req, String pat, String def, boolean f, String opt) {
    owner = parent;

    choices = strChoices;
    row = rowIndex;
    col = colIndex;
    key = keyName;
    label = labelText;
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
    Text text = (Text) e.widget;
    String txt = text.getText();
    owner.view.lookupValue(owner.view.detailTexts, choices, txt, row, col);
    String valStr = owner.view.detailTexts[row][col].getText();
    // Writing the same text back still fires modify listeners.
    owner.view.detailTexts[row][col].setText(valStr);
    owner.view.saveCell("Text", owner.view.detailTable, key,
        label, maxLength, required,
        pattern, defaults,flag, options, row, col,
        owner.view.detailTexts, owner.view.detailCombos);
    // Focus moves on whatever saveCell does.
    owner.view.focusNext(owner.view.detailTexts, owner.view.detailCombos, row, col);
  }
}
