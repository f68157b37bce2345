/*
 * Forwards each key press in a row-editor cell to the view's onKeyPressed. It passes along the
 * column settings and cell position fixed at construction, plus the view's shared detailTexts and
 * detailCombos arrays. Key releases are ignored.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class KeyPressListener implements KeyListener {

    /**
     * Only its view field is used; it gives access to the editor window and its cell arrays.
     */
    private RowEditorBuilder owner;

    private final String columnName;
    private final String columnType;
    private final int decimals;
    private final String lookupType;
    private final boolean rejectEmpty;
    private final String dialogCode;
    private final String code;
    private final String copyExpression;
    private final boolean required;
    private final String splitExpression;
    private final int row;
    private final int col;

    /**
     * The parameter order differs from the other listeners: lookupType comes before rejectEmpty,
     * and dialogCode after it.
     */
    KeyPressListener(RowEditorBuilder parent, String columnName, String columnType, int decimals, String lookupType, boolean rejectEmpty, String dialogCode, String code, String copyExpression, boolean required, String splitExpression, int rowIndex, int colIndex) {
      owner = parent;
      this.columnName = columnName;
      this.columnType = columnType;
      this.decimals = decimals;
      this.lookupType = lookupType;
      this.rejectEmpty = rejectEmpty;
      this.dialogCode = dialogCode;
      this.code = code;
      this.copyExpression = copyExpression;
      this.required = required;
      this.splitExpression = splitExpression;
      row = rowIndex;
      col = colIndex;
    }

    public final void keyPressed(KeyEvent e) {
      // Every decision about what a key does is made in onKeyPressed; this listener keeps no state
      // of its own between presses.
      owner.view.onKeyPressed(e, owner.view.detailTable, columnName, columnType, decimals, lookupType, rejectEmpty, dialogCode, code, copyExpression, required, splitExpression, row, col,
          owner.view.detailTexts, owner.view.detailCombos);
    }

    public final void keyReleased(KeyEvent e) {
    }
  }
