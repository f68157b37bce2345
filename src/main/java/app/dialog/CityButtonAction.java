/*
 * Lets the user pick a city from a list dialog and merges the result into the keypad input and the
 * caller's field. Both shells are disabled while the pick runs, and the list dialog is started on
 * its own thread. Afterwards the city text is kept if the input already has it, swapped in for the
 * previous city, or prepended.
 */
package app.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class CityButtonAction extends SelectionAdapter {
	private final Shell ownerShell;
	private final Shell dialogShell;
	private final Text textField;

    CityButtonAction(final Shell ownerShell, final Shell dialogShell, final Text textField) {
        this.ownerShell = ownerShell;
        this.dialogShell = dialogShell;
        this.textField = textField;
	}

	@Override
	public final void widgetSelected(SelectionEvent _ae) {
		ownerShell.setEnabled(false);
		dialogShell.setEnabled(false);

		String pre = KeypadDialog.cityButton.getText();
		// The placeholder label means no city was chosen before, so the previous value counts as
		// empty and no replacement is tried.
		pre = pre.equals("縣 市") ? "" : pre;

		final AddressListDialog dialogL = new AddressListDialog(KeypadDialog.shell, KeypadDialog.cityButton, "city",
				KeypadDialog.cityButton.getText(), KeypadDialog.districtButton.getText(),
				KeypadDialog.roadButton.getText());

		Thread dialogThread = new Thread(dialogL);
		dialogThread.start();

		String city = KeypadDialog.cityButton.getText();

		// Example: with no previous city, input "中正路" and city "B" becomes "B中正路"; with previous
		// city "A", input "A路" and city "B", it becomes "B路".
		if (!city.equals("縣 市")) {
			if (KeypadDialog.inputText.getText().contains(city)) {
				// 無須做任何事
			} else if (pre.length() > 0 && KeypadDialog.inputText.getText().contains(pre)) {
				KeypadDialog.inputText.setText(KeypadDialog.inputText.getText().replace(pre, city)); // 置換舊區域字串
			} else {
				KeypadDialog.inputText.setText(city + KeypadDialog.inputText.getText()); // 附加至前頭
			}
		}

		ownerShell.setEnabled(true);
		dialogShell.setEnabled(true);

		textField.setText(KeypadDialog.inputText.getText());

		KeypadDialog.inputText.setFocus();
	}
}
