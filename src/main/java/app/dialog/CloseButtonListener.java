/*
 * Handles a key from KeypadDialog.digitKeys. The close key moves focus to the target field and
 * closes the shared keypad shell. Any other key is applied to the shared input text, copied to the
 * target field, and focus returns to the input.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class CloseButtonListener extends SelectionAdapter {
  private final int index;
  private final Text targetText;

  CloseButtonListener(int index, Text targetText) {
    super();
    this.index = index;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    String item = KeypadDialog.digitKeys[this.index];
    if (item.equals("關閉")) {
      targetText.setFocus();
      KeypadDialog.shell.close();
    } else {
      KeypadDialog.applyKey(KeypadDialog.inputText, item);
      targetText.setText(KeypadDialog.inputText.getText());
      KeypadDialog.inputText.setFocus();
    }
  }
}
