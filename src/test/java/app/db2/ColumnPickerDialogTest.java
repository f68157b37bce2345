package app.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import app.export.AppContext;

/**
 * The column-value picker LookupSelectionHandler opens on a combo / mcombo field: a click on a row of a
 * single pick writes its code into the field; a multi pick starts with the field's items checked,
 * a click toggles a row and 確定 writes the checked items joined by "|".
 */
class ColumnPickerDialogTest {

	/** Runs the step on the picker's table once the picker (title 單選 / 複選) shows. */
	static void whenOpen(Display display, String title, Consumer<Table> step) {
		// Checks every 300 ms and re-arms itself until a visible shell with the title exists. It
		// never gives up on its own; the 20 s dispose timer ends a stuck test.
		display.timerExec(300, () -> {
			for (Shell s : display.getShells())
				if (!s.isDisposed() && s.isVisible() && s.getText().equals(title)) {
					// The picker's table must be the shell's first child.
					step.accept((Table) s.getChildren()[0]);
					return;
				}
			whenOpen(display, title, step);
		});
	}

	static void click(Table table, int row) {
		// The picker is driven by a MouseDown at a point inside the row, 2 px into column 0 and
		// halfway down, not by a Selection event.
		Rectangle cell = table.getItem(row).getBounds(0);
		Event down = new Event();
		down.x = cell.x + 2;
		down.y = cell.y + cell.height / 2;
		table.notifyListeners(SWT.MouseDown, down);
	}

	static void press(Shell shell, String text) {
		// Searches only the shell's second child, and every control in it must be a Button.
		for (Control c : ((Composite) shell.getChildren()[1]).getChildren())
			if (((Button) c).getText().equals(text)) {
				c.notifyListeners(SWT.Selection, new Event());
				return;
			}
	}

	@Test
	void singlePickWritesTheCodeAndMultiPickTheCheckedItems() {
		Display display = Display.getDefault();
		AppContext.shared.init();
		Shell parent = new Shell(display);
		parent.setBounds(0, 0, 800, 600);
		Text field = new Text(parent, SWT.BORDER);
		parent.open();
		// Choices are code=label pairs separated by commas.
		String choices = "1=現金,2=信用卡,3=簽帳";
		display.timerExec(20000, () -> { for (Shell s : parent.getShells()) s.dispose(); });

		field.setText("1");
		whenOpen(display, "單選", table -> click(table, 1));
		new ColumnPickerDialog(parent, choices, field, true);
		assertEquals("2", field.getText());

		// A full "1=現金" and a bare "3" both count as checked, so items match by code. Before the
		// clicks, the checks read true,false,true. Clicking row 0 unchecks 1 and clicking row 1
		// checks 2, which leaves 2 and 3, written with their labels.
		field.setText("1=現金|3");
		String[] checked = new String[3];
		whenOpen(display, "複選", table -> {
			for (int i = 0; i < 3; i++) checked[i] = String.valueOf(table.getItem(i).getChecked());
			click(table, 0);
			click(table, 1);
			press(table.getShell(), "確定");
		});
		new ColumnPickerDialog(parent, choices, field, false);
		assertEquals("true,false,true", String.join(",", checked));
		assertEquals("2=信用卡|3=簽帳", field.getText());
		// The parent must be enabled again once the picker is gone.
		assertEquals(true, parent.isEnabled());
		parent.dispose();
	}
}
