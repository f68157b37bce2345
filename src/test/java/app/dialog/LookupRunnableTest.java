package app.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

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
import app.report.Bootstrap;

/**
 * The keyboard's 百家姓 key (row 4, last) (in 注音 mode, the 注音 key of row 5 pressed first) opens the surname list (LookupRunnable) on the names of
 * s_family_name; a click on a name appends it to the typed text and the keyboard copies it into
 * the caller's field.
 */
class LookupRunnableTest {

	/** The keyboard's keys in the order it lays them out: 6 candidates, then the five key rows. */
	static Button key(int index) {
		// Six candidate buttons come first, then rows of 11 keys. Index 6 + 11 × r + c is row r
		// (counted from 0), key c.
		java.util.List<Button> keys = new java.util.ArrayList<Button>();
		for (Control c : ((Composite) VirtualKeyboard.shell.getChildren()[0]).getChildren())
			if (c instanceof Button) keys.add((Button) c);
		return keys.get(index);
	}

	@Test
	void aClickedSurnameIsAppendedToTheField() throws Exception {
		// Uses the shared report_data database rather than a scratch one, so the test rows are
		// removed before and after.
		Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/report_data", "sa", "");
		Statement st = conn.createStatement();
		st.executeUpdate("delete from s_family_name where name in ('測甲','測乙')");
		// Negative seq values put the test names ahead of the real ones in row 0 of the list, as
		// the assertion on row 0 expects.
		st.executeUpdate("insert into s_family_name (seq,name) values (-2,'測甲'),(-1,'測乙')");
		java.lang.reflect.Field report = Bootstrap.class.getDeclaredField("reportConnection");
		report.setAccessible(true);
		report.set(null, conn);
		AppContext.shared.init();
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		parent.setBounds(0, 0, 1024, 700);
		Text field = new Text(parent, 0);
		field.setTextLimit(6);
		field.setText("王");
		parent.open();
		String[] shown = new String[2];
		display.timerExec(500, () -> {
			// 6 + 11 × 4 + 7 = 57, key 8 of the fifth row: the 注音 key.
			key(6 + 11 * 4 + 7).notifyListeners(SWT.Selection, new Event());
			// Queued before the 百家姓 press, because that press returns only after the surname list
			// closes. The click happens while the press is still running.
			display.timerExec(500, () -> {
				for (Shell s : display.getShells())
					if (!s.isDisposed() && s.getText().equals("百家姓")) {
						Table table = (Table) s.getChildren()[0];
						shown[0] = table.getItem(0).getText(0) + table.getItem(0).getText(1);
						// The centre of column 1 in row 0 picks 測乙.
						Rectangle cell = table.getItem(0).getBounds(1);
						Event down = new Event();
						down.x = cell.x + cell.width / 2;
						down.y = cell.y + cell.height / 2;
						table.notifyListeners(SWT.MouseDown, down);
					}
			});
			// 6 + 11 × 3 + 10 = 49, the last key of the fourth row: 百家姓.
			key(6 + 11 * 3 + 10).notifyListeners(SWT.Selection, new Event());
			shown[1] = VirtualKeyboard.inputText.getText();
			VirtualKeyboard.shell.close();
		});
		// Disposes every shell except parent, so a list or keyboard left open cannot hang the run.
		display.timerExec(20000, () -> { for (Shell s : display.getShells()) if (s != parent) s.dispose(); });
		VirtualKeyboard.show(parent, parent, new Text[] { field }, new String[] { "" }, 0, false);
		st.executeUpdate("delete from s_family_name where name in ('測甲','測乙')");
		conn.close();
		assertEquals("測甲測乙", shown[0]);
		assertEquals("王測乙", shown[1]);
		assertEquals("王測乙", field.getText());
		parent.dispose();
	}
}
