/*
 * Opens DateTimePickerDialog over a new parent shell and works it from a display timer, reading
 * results after the constructor returns. The first test picks a day in the year-month field, reads
 * the value label, presses 空白 and checks the shared answer in AppContext; the second checks that
 * "Time" mode shows the time field. A 15-second timer disposes any shell left open.
 */
package app.picker;

import static org.junit.jupiter.api.Assertions.*;

import app.export.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The date-time picker: choosing a day in the year-month field shows that date, and 空白 answers an
 * empty value (取消 answers "0" with the title "null", which callers read as nothing chosen).
 */
class DateTimePickerListenersTest {

	@Test
	void yearMonthFieldShowsTheDateAndBlankAnswersEmpty() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		// Seeded non-empty so the empty value asserted later shows that 空白 overwrote it.
		AppContext.dateValues.date = "2020/01/01";
		String[] shown = new String[1];
		display.timerExec(500, () -> {
			Shell dialog = parent.getShells()[0];
			Label value = null;
			DateTime yearMonth = null;
			Button blank = null;
			for (Control c : dialog.getChildren()) {
				// The value label is the first Label among the dialog's direct children.
				if (value == null && c instanceof Label) value = (Label) c;
				if (c instanceof DateTime && (c.getStyle() & SWT.DATE) != 0) yearMonth = (DateTime) c;
				if (c instanceof Button && ((Button) c).getText().equals("空白")) blank = (Button) c;
			}
			// SWT DateTime months count from zero, so month 6 is July and the label should read
			// 2024/07/09.
			yearMonth.setDate(2024, 6, 9);
			yearMonth.notifyListeners(SWT.Selection, new Event());
			shown[0] = value.getText();
			blank.notifyListeners(SWT.Selection, new Event());
		});
		display.timerExec(15000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
		new DateTimePickerDialog(parent, 0, 0, "date", "2024/03/05");
		assertEquals("2024/07/09", shown[0]);
		assertEquals("", AppContext.dateValues.date);
		assertEquals("", AppContext.sessionState.getTitle());
		parent.dispose();
	}

	@Test
	void compactTimeModeShowsTheTimeField() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		boolean[] shown = new boolean[1];
		display.timerExec(500, () -> {
			Shell dialog = parent.getShells()[0];
			for (Control c : dialog.getChildren()) {
				if (c instanceof DateTime && (c.getStyle() & SWT.TIME) != 0) shown[0] = c.isVisible();
			}
			// The time field's visibility is read before close disposes the dialog.
			dialog.close();
		});
		display.timerExec(15000, () -> { for (Shell s : parent.getShells()) s.dispose(); });
		new DateTimePickerDialog(parent, 0, 0, "Time", "093015");
		assertTrue(shown[0]);
		parent.dispose();
	}
}
