/*
 * On every text change, rewrites the edit group's caption with the save prompt, the cell's length
 * limit and its current content, then marks the view as modified.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class EditStatusModifyListener implements ModifyListener {

    private RowEditorBuilder owner;

    private final int maxLength;
    private final int row;
    private final int col;

    EditStatusModifyListener(RowEditorBuilder parent, int maxLengthValue, int rowIndex, int colIndex) {
      owner = parent;
      maxLength = maxLengthValue;
      row = rowIndex;
      col = colIndex;
    }

    public final void modifyText(ModifyEvent evt) {
      String control = evt.widget.toString();
      // The widget kind is read from toString() and the Text test runs first; a text cell uses
      // single "|" separators, while a combo cell uses "||".
      if (control.contains("Text")) {
        owner.view.editGroup.setText("按<Esc>存檔並結束編輯"
            + "|字串長度限制" + maxLength + "|"
            + owner.view.detailTexts[row][col].getText());
      } else 
        if (control.contains("CCombo")) {
          owner.view.editGroup.setText("按<Esc>存檔並結束編輯"
              + "||字串長度限制" + maxLength + "||"
              + owner.view.detailCombos[row][col].getText());
      }
      owner.view.modified = true;
    }
  }
