/*
 * Handles a press on a suffix key: it takes the key text at index from KeypadDialog.suffixKeys,
 * applies it to the shared KeypadDialog.inputText, copies the result into the target field and
 * puts focus back on the input.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class CharInsertListener extends SelectionAdapter {
  private final int index;
  private final Text targetText;

  CharInsertListener(int index, Text targetText) {
    super();
    this.index = index;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    String item = KeypadDialog.suffixKeys[this.index];
    KeypadDialog.applyKey(KeypadDialog.inputText, item);
    targetText.setText(KeypadDialog.inputText.getText());
    KeypadDialog.inputText.setFocus();
  }
}
