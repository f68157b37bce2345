/*
 * Handles a key from KeypadDialog.alleyKeys. The Enter key copies the input text into the target
 * field, focuses that field, sends a synthetic Enter press and release through java.awt.Robot,
 * then closes the keypad. Other keys are applied to the input and copied to the target field.
 */
package app.dialog;

import java.awt.Robot;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class KeypadListener extends SelectionAdapter {
  private final int index;
  private final Text targetText;

  KeypadListener(int index, Text targetText) {
    super();
    this.index = index;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    String item = KeypadDialog.alleyKeys[this.index];
    if (item.equals("Enter")) {
      targetText.setText(KeypadDialog.inputText.getText());
      targetText.setFocus();
      Robot robot;
      try {
        // simulate the Enter key on the focused target field
        robot = new Robot();
        // 10 is the AWT key code VK_ENTER.
        robot.keyPress(10);
        robot.keyRelease(10);
      } catch (Exception e) {
        // A Robot failure, for example in a headless environment, is only logged, and the keypad
        // still closes.
        System.err.println("robot : " + e);
      }
      KeypadDialog.shell.close();
    } else {
      KeypadDialog.applyKey(KeypadDialog.inputText, item);
      targetText.setText(KeypadDialog.inputText.getText());
      KeypadDialog.inputText.setFocus();
    }
  }
}
