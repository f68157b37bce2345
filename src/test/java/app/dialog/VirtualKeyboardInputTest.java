package app.dialog;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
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
			VirtualKeyboard.inputText.setFocus();
			VirtualKeyboard.inputText.insert("4");
			// "x" is outside the allowed "0123456789" and is dropped, which leaves "42".
			VirtualKeyboard.inputText.insert("x");
			VirtualKeyboard.inputText.insert("2");
			seen[0] = VirtualKeyboard.inputText.getText();
			// Read before the keyboard closes, to show the field is updated at once.
			seen[1] = field.getText();
			VirtualKeyboard.shell.close();
		});
		display.timerExec(15000, () -> { if (!VirtualKeyboard.shell.isDisposed()) VirtualKeyboard.shell.dispose(); });
		// The fourth argument gives each field its allowed characters.
		VirtualKeyboard.show(parent, parent, new Text[] { field }, new String[] { "0123456789" }, 0, false);
		assertEquals("42", seen[0]);
		assertEquals("42", seen[1]);
		assertEquals("42", field.getText());
		parent.dispose();
	}

	/** Lets the timers of an earlier keyboard (its position task closes the open one) run out. */
	static void settle(Display display) {
		// Pumps events for 300 ms so that timers left by an earlier keyboard run before a new one
		// opens.
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end;) display.readAndDispatch();
	}

	@Test
	void spaceIsAddedToAFieldThatAllowsEveryKey() {
		Display display = Display.getDefault();
		settle(display);
		Shell parent = new Shell(display);
		parent.setBounds(0, 0, 1024, 700);
		Text field = new Text(parent, 0);
		field.setTextLimit(6);
		field.setText("AB");
		parent.open();
		display.timerExec(500, () -> {
			// 6 + 11 × 4 + 4 = 54, key 5 of the fifth row: the space key.
			LookupRunnableTest.key(6 + 11 * 4 + 4).notifyListeners(SWT.Selection, new Event());
			VirtualKeyboard.shell.close();
		});
		display.timerExec(15000, () -> { if (!VirtualKeyboard.shell.isDisposed()) VirtualKeyboard.shell.dispose(); });
		// An empty allowed string lets every key through, so "AB" becomes "AB ".
		VirtualKeyboard.show(parent, parent, new Text[] { field }, new String[] { "" }, 0, false);
		assertEquals("AB ", field.getText());
		parent.dispose();
	}

	/** MessageBox2.confirm, as the program's questions open it: Escape (a close) after an earlier 是 answers no. */
	@Test
	void aQuestionClosedWithoutAnAnswerIsNotConfirmed() {
		Display display = Display.getDefault();
		settle(display);
		Shell parent = new Shell(display);
		parent.setBounds(0, 0, 1024, 700);
		parent.open();
		// Child 3 of the dialog's first composite is the 是 button.
		display.timerExec(500, () -> ((Button) ((Composite) MessageBox2.dialogShell.getChildren()[0]).getChildren()[3])
			.notifyListeners(SWT.Selection, new Event()));
		assertTrue(MessageBox2.confirm(parent, "確認甲"));
		display.timerExec(500, () -> MessageBox2.dialogShell.close());
		// A close after an earlier 是 must answer false, so no answer carries over between calls.
		assertFalse(MessageBox2.confirm(parent, "確認乙"));
		parent.dispose();
	}
}
