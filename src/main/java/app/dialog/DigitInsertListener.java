/*
 * Handles a key from KeypadDialog.villageKeys: it applies the key text at index to the shared
 * input text, copies the result into the target field and puts focus back on the input.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class DigitInsertListener extends SelectionAdapter {
  private final int index;
  private final Text targetText;

  DigitInsertListener(int index, Text targetText) {
    super();
    this.index = index;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    String item = KeypadDialog.villageKeys[this.index];
    KeypadDialog.applyKey(KeypadDialog.inputText, item);
    targetText.setText(KeypadDialog.inputText.getText());
    KeypadDialog.inputText.setFocus();
  }
}
