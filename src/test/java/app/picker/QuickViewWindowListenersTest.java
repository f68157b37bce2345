package app.picker;

import static org.junit.jupiter.api.Assertions.*;

import app.export.AppContext;
import app.report.DataUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.Test;

/**
 * The quick-view picker opens modal over its parent; its header sorts the rows by that column and
 * 確認 hands the chosen row back through AppContext.sessionState.
 */
class QuickViewWindowListenersTest {

	/**
	 * This searches the whole control tree depth-first and returns the first match of the given
	 * type. A non-null text casts the match to Button, so only pass a text when looking for
	 * buttons.
	 */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (text == null || ((Button) c).getText().equals(text))) {
				return type.cast(c);
			}
			if (c instanceof Composite) {
				T found = find((Composite) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when nothing in the tree matches.
		return null;
	}

	@Test
	void headerSortsBothWaysAndConfirmReturnsTheSelectedRow() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		String[] seen = new String[2];
		display.timerExec(500, () -> {
			Shell window = parent.getShells()[0];
			Table table = find(window, Table.class, null);
			TableColumn column = table.getColumn(0);
			// column 0 starts marked ascending, so the first click sorts descending
			column.notifyListeners(SWT.Selection, new Event());
			seen[0] = table.getItem(0).getText(0);
			column.notifyListeners(SWT.Selection, new Event());
			seen[1] = table.getItem(0).getText(0);
			table.setSelection(0);
			find(window, Button.class, "確認").notifyListeners(SWT.Selection, new Event());
		});
		// a failing step must not leave the modal loop running
		display.timerExec(15000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
		// The "inv_month" window lists year-months, and it blocks until it is closed.
		new QuickViewWindow(parent, "", "inv_month", "");
		// The list runs from February three years back to December next year. With a current year
		// of 2024, descending order puts 202512 first and ascending order puts 202102 first.
		int year = Integer.valueOf(DataUtil.getCurrentYear());
		assertEquals((year + 1) + "12", seen[0]);
		assertEquals((year - 3) + "02", seen[1]);
		// 確認 hands back exactly the one selected row.
		assertEquals(1, AppContext.sessionState.getItems().size());
		assertEquals((year - 3) + "02", AppContext.sessionState.getItems().get(0));
		// After the modal window closes, its parent is enabled again.
		assertTrue(parent.getEnabled());
		parent.dispose();
	}
}
