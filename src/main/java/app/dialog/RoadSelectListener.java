/*
 * Opens the road list popup from the keypad, then merges the chosen road into the shared input
 * text. Both shells are disabled while it runs. The AddressListDialog constructor blocks until the
 * popup closes and writes any pick into KeypadDialog.roadButton, so the text read after it is the
 * new choice. The road held before is replaced in the input if present; otherwise the new road is
 * appended. The result is copied into the target field.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class RoadSelectListener extends SelectionAdapter {
  private final Shell firstShell;
  private final Shell secondShell;
  private final Text targetText;

  RoadSelectListener(Shell firstShell, Shell secondShell, Text targetText) {
    super();
    this.firstShell = firstShell;
    this.secondShell = secondShell;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    firstShell.setEnabled(false);
    secondShell.setEnabled(false);

    String roadPrev = KeypadDialog.roadButton.getText();
    // The spaced label text means no road was chosen before, so it becomes empty and rules out the
    // replace branch.
    roadPrev = (roadPrev.equals("路 村 里") ? "" : roadPrev);

    // the list dialog runs its own event loop inside the constructor
    Thread listThread = new Thread(new AddressListDialog(KeypadDialog.shell,
        KeypadDialog.roadButton, "road", KeypadDialog.cityButton.getText(),
        KeypadDialog.districtButton.getText(), KeypadDialog.roadButton.getText()));
    listThread.start();

    String road = KeypadDialog.roadButton.getText();
    // Nothing changes when no road is chosen or the input already holds it. With a previous road A
    // in input "xA", picking B gives "xB". With no previous road, input "x" becomes "xB".
    if (!road.equals("路 村 里")
        && !KeypadDialog.inputText.getText().contains(road)) {
      if (roadPrev.length() > 0 && KeypadDialog.inputText.getText().contains(roadPrev))
        KeypadDialog.inputText
            .setText(KeypadDialog.inputText.getText().replace(roadPrev, road));
      else
        KeypadDialog.inputText
            .setText(String.valueOf(KeypadDialog.inputText.getText()) + road);
    }

    firstShell.setEnabled(true);
    secondShell.setEnabled(true);
    targetText.setText(KeypadDialog.inputText.getText());
    KeypadDialog.inputText.setFocus();
  }
}
