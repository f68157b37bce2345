package app.dialog;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The on-screen keyboard edits a copy of the caller's field: what is typed into it passes the
 * field's allowed characters and is written back to the field at once.
 */
class VirtualKeyboardInputTest {

	@Test
	void typedCharactersAreFilteredByTypeAndCopiedToTheField() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		parent.setBounds(0, 0, 1024, 700);
		Text field = new Text(parent, 0);
		field.setTextLimit(6);
		parent.open();
		String[] seen = new String[2];
		display.timerExec(500, () -> {
			VirtualKeyboard.tf0.setFocus();
			VirtualKeyboard.tf0.insert("4");
			VirtualKeyboard.tf0.insert("x");
			VirtualKeyboard.tf0.insert("2");
			seen[0] = VirtualKeyboard.tf0.getText();
			seen[1] = field.getText();
			VirtualKeyboard.shell.close();
		});
		display.timerExec(15000, () -> { if (!VirtualKeyboard.shell.isDisposed()) VirtualKeyboard.shell.dispose(); });
		VirtualKeyboard.show(parent, parent, new Text[] { field }, new String[] { "0123456789" }, 0, false);
		assertEquals("42", seen[0]);
		assertEquals("42", seen[1]);
		assertEquals("42", field.getText());
		parent.dispose();
	}
}
