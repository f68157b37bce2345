package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Only key presses are handled; all cell settings go to onKeyPressed.
 */
final class KeyPressListener implements KeyListener {

    private RowEditorBuilder owner;

    private final String key;
    private final String label;
    private final int maxLength;
    private final String choices;
    private final boolean required;
    private final String query;
    private final String pattern;
    private final String defaults;
    private final boolean flag;
    private final String options;
    private final int row;
    private final int col;

    /**
     * The parameter order differs from the other listeners: choices comes before required, and
     * query after it.
     */
    KeyPressListener(RowEditorBuilder parent, String keyName, String title, int maxLengthValue, String choicesValue, boolean requiredFlag, String queryValue, String patternValue, String defaultValue, boolean flagValue, String optionsValue, int rowIndex, int colIndex) {
      owner = parent;
      key = keyName;
      label = title;
      maxLength = maxLengthValue;
      choices = choicesValue;
      required = requiredFlag;
      query = queryValue;
      pattern = patternValue;
      defaults = defaultValue;
      flag = flagValue;
      options = optionsValue;
      row = rowIndex;
      col = colIndex;
    }

    public final void keyPressed(KeyEvent e) {
      owner.view.onKeyPressed(e, owner.view.detailTable, key, label, maxLength, choices,required, query, pattern, defaults,flag,options, row, col,
          owner.view.detailTexts, owner.view.detailCombos);
    }

    public final void keyReleased(KeyEvent e) {
    }
  }
