/*
 * Passes every event it is registered for to the view's onFocusEvent. It supplies the cell's
 * column settings, its row and column, and the view's table and cell arrays.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ValidateEventListener implements Listener {

    /**
     * Only its view is used, to reach the editor window.
     */
    private RowEditorBuilder owner;

    private final String columnName;
    private final String columnType;
    private final int decimals;
    private final boolean rejectEmpty;
    private final String code;
    private final String copyExpression;
    private final boolean required;
    private final String splitExpression;
    private final int row;
    private final int col;

    ValidateEventListener(RowEditorBuilder parent, String columnName, String columnType, int decimals, boolean rejectEmpty, String code, String copyExpression, boolean required, String splitExpression, int rowIndex, int colIndex) {
      owner = parent;
      this.columnName = columnName;
      this.columnType = columnType;
      this.decimals = decimals;
      this.rejectEmpty = rejectEmpty;
      this.code = code;
      this.copyExpression = copyExpression;
      this.required = required;
      this.splitExpression = splitExpression;
      row = rowIndex;
      col = colIndex;
    }

    /**
     * No event type is checked here; any distinction between event types is left to onFocusEvent,
     * which receives the raw Event.
     */
    public final void handleEvent(Event evt) {
      owner.view.onFocusEvent(evt, 
          owner.view.detailTable, columnName, columnType, decimals, rejectEmpty, code, copyExpression, required, splitExpression, row, col,
          owner.view.detailTexts, owner.view.detailCombos);
    }
  }
