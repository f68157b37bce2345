package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * One instance serves several event types; every event goes to onFocusEvent together with the
 * cell's settings.
 */
final class ValidateEventListener implements Listener {

    private RowEditorBuilder owner;

    private final String key;
    private final String label;
    private final int maxLength;
    private final boolean required;
    private final String pattern;
    private final String defaults;
    private final boolean flag;
    private final String options;
    private final int row;
    private final int col;

    ValidateEventListener(RowEditorBuilder parent, String keyName, String title, int maxLengthValue, boolean requiredFlag, String patternValue, String defaultValue, boolean flagValue, String optionsValue, int rowIndex, int colIndex) {
      owner = parent;
      key = keyName;
      label = title;
      maxLength = maxLengthValue;
      required = requiredFlag;
      pattern = patternValue;
      defaults = defaultValue;
      flag = flagValue;
      options = optionsValue;
      row = rowIndex;
      col = colIndex;
    }

    /**
     * The event type is not checked here, so the view decides what to do for each type.
     */
    public final void handleEvent(Event evt) {
      owner.view.onFocusEvent(evt, 
          owner.view.detailTable, key,label, maxLength, required, pattern, defaults,flag,options, row, col,
          owner.view.detailTexts, owner.view.detailCombos);
    }
  }
