/*
 * Checks that a roll count typed on the real keyboard into the first roll input of "電子發票配號系統"
 * shows in the "差異捲數" label right away. A java.awt.Robot click gives the input the focus, and
 * Display.post sends the keystroke. Events are then pumped for 3 seconds before the input and the
 * label are read, and the label text is carried out of the steps in a one-element array.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class InvoiceRangeEditorTest
{
	@Test
	void aTypedRollCountIsInTheTotalsAtOnce() throws Throwable
	{
		// stringtype=unspecified makes the PostgreSQL driver send string parameters untyped, so
		// the server infers their types.
		Bootstrap.mainConnection = MenuDispatchTest.connect(16888, "pos_data?stringtype=unspecified");
		// island 98 shows the first roll input
		Bootstrap.fileStore.codes[0] = "98";
		final Display display = Display.getDefault();
		final Shell parent = new Shell(display);
		final String[] difference = { "" };
		OpenedWindow.drive("電子發票配號系統", () -> new InvoiceRangeEditor(parent, "209912", "2099-12-01 08:00:00"), shell ->
		{
			// the user empties the first roll input and types 3 on the keyboard
			Text roll = OpenedWindow.find(shell, Text.class).get(0);
			roll.setText("");
			try
			{
				// a click through the X server puts the keyboard on the input
				Robot robot = new Robot();
				// toDisplay(2, 2) turns a point 2 pixels inside the input's corner into screen
				// coordinates for the robot.
				robot.mouseMove(roll.toDisplay(2, 2).x, roll.toDisplay(2, 2).y);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
			catch (AWTException e)
			{
				throw new AssertionError(e);
			}
			// Posts a key down and then a key up of '3', each setting both character and keyCode.
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
			{
				Event key = new Event();
				key.type = type;
				key.character = '3';
				key.keyCode = '3';
				display.post(key);
			}
			long until = System.currentTimeMillis() + 3000;
			// Pumps events for 3000 ms, yielding whenever readAndDispatch finds nothing to do, so
			// the posted keys and the resulting updates get handled.
			while (System.currentTimeMillis() < until)
				if (!display.readAndDispatch())
					Thread.yield();
			assertEquals("3", roll.getText());
			for (Label l : OpenedWindow.find(shell, Label.class))
				if (l.getText().startsWith("差異捲數"))
					difference[0] = l.getText();
		});
		parent.dispose();
		// After the input is emptied and 3 is typed, the label is expected to read exactly "差異捲數
		// -3".
		assertEquals("差異捲數 -3", difference[0]);
	}
}
