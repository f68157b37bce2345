/*
 * Opens the town list popup from the keypad, then merges the chosen district into the shared input
 * text. Both shells are disabled meanwhile. The AddressListDialog constructor blocks until the
 * popup closes and writes any pick into KeypadDialog.districtButton, so the text read after it is
 * the new choice. The district held before is replaced in the input if present; otherwise the new
 * district is appended. The result is copied into the target field.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class TownSelectListener extends SelectionAdapter {
  private final Shell firstShell;
  private final Shell secondShell;
  private final Text targetText;

  TownSelectListener(Shell firstShell, Shell secondShell, Text targetText) {
    super();
    this.firstShell = firstShell;
    this.secondShell = secondShell;
    this.targetText = targetText;
  }

  @Override
  public final void widgetSelected(SelectionEvent event) {
    firstShell.setEnabled(false);
    secondShell.setEnabled(false);

    String districtPrev = KeypadDialog.districtButton.getText();
    // The spaced label text means no district was chosen before, so it becomes empty and rules out
    // the replace branch.
    districtPrev = (districtPrev.equals("鄉 鎮 市 區") ? "" : districtPrev);

    // the list dialog runs its own event loop inside the constructor
    Thread listThread = new Thread(new AddressListDialog(KeypadDialog.shell,
        KeypadDialog.districtButton, "town", KeypadDialog.cityButton.getText(),
        KeypadDialog.districtButton.getText(), KeypadDialog.roadButton.getText()));
    listThread.start();

    String district = KeypadDialog.districtButton.getText();
    // Nothing changes when no district is chosen or the input already holds it. With a previous
    // district A in input "xA", picking B gives "xB". With no previous district, input "x" becomes
    // "xB".
    if (!district.equals("鄉 鎮 市 區")
        && !KeypadDialog.inputText.getText().contains(district)) {
      if (districtPrev.length() > 0 && KeypadDialog.inputText.getText().contains(districtPrev))
        KeypadDialog.inputText
            .setText(KeypadDialog.inputText.getText().replace(districtPrev, district));
      else
        KeypadDialog.inputText
            .setText(String.valueOf(KeypadDialog.inputText.getText()) + district);
    }

    firstShell.setEnabled(true);
    secondShell.setEnabled(true);
    targetText.setText(KeypadDialog.inputText.getText());
    KeypadDialog.inputText.setFocus();
  }
}
