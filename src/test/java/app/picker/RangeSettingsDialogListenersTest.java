package app.picker;

import static org.junit.jupiter.api.Assertions.*;

import app.export.AppContext;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The range dialog: a row's two boxes take only the characters the row allows, and 確認 hands the
 * range back through AppContext.sessionState.
 */
class RangeSettingsDialogListenersTest {

	@Test
	void boxesTakeOnlyTheAllowedCharactersAndConfirmReturnsTheRange() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		// The row allows only the digits in its [6] field, and "y" marks it as checked.
		Vector rows = new Vector();
		// column, field, label, type, length, ., allowed characters, checked, start, end, and the
		// three answer slots
		rows.addElement(new String[] { "", "seq", "序號", "int4", "5", "", "0123456789", "y", "", "", "", "", "" });
		display.timerExec(500, () -> {
			Shell dialog = parent.getShells()[0];
			Text start = QuickViewWindowListenersTest.find(dialog, Text.class, null);
			// "a" is not an allowed character and is dropped, so only "7" stays in the start box.
			start.insert("a");
			start.insert("7");
			Text end = null;
			for (org.eclipse.swt.widgets.Control c : start.getParent().getChildren()) {
				// The end box is the other Text under the start box's parent.
				if (c instanceof Text && c != start) end = (Text) c;
			}
			end.insert("9");
			// "-" is rejected as well, so the end box keeps only "9".
			end.insert("-");
			QuickViewWindowListenersTest.find(dialog, Button.class, "確認").notifyListeners(SWT.Selection, new Event());
		});
		display.timerExec(15000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
		new RangeSettingsDialog(parent, "s_other", rows);
		assertTrue(AppContext.sessionState.isConfirmed());
		String[] range = (String[]) AppContext.sessionState.getSelections().get(0);
		// The checked flag comes back as upper-case "Y", although it was given as "y".
		assertEquals("Y", range[7]);
		assertEquals("7", range[8]);
		assertEquals("9", range[9]);
		parent.dispose();
	}
}
