/*
 * Opens a yellow Text over one table cell through a TableEditor and filters typed input by an
 * allowed-character list and optional upper-casing. Enter or focus loss writes the text into the
 * cell and runs the follow-up. Escape only disposes the field, leaving the cell text as it was.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * In-place text editor for one cell of the invoice tables: Enter or leaving the field stores the
 * text and runs the given follow-up (a recalculation), Escape restores the old text.
 */
final class CellTextEditor implements Listener, VerifyListener {
	private final Text text;
	private final TableItem item;
	private final int column;
	private final String allowed;
	private final boolean upper;
	private final Runnable after;

	CellTextEditor(Table table, TableItem item, int column, int limit, String allowed, boolean upper, Runnable after) {
		this.item = item;
		this.column = column;
		this.allowed = allowed;
		this.upper = upper;
		this.after = after;
		TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		text = new Text(table, SWT.NONE);
		text.setFont(Bootstrap.userSession.getFont(12));
		text.setText(item.getText(column));
		// A limit of zero or less leaves the field unlimited.
		if (limit > 0)
			text.setTextLimit(limit);
		text.setBackground(new Color(table.getDisplay(), new RGB(255, 255, 0)));
		text.addVerifyListener(this);
		text.addListener(SWT.FocusOut, this);
		text.addListener(SWT.Traverse, this);
		editor.setEditor(text, item, column);
		text.selectAll();
		text.setFocus();
	}

	public final void verifyText(VerifyEvent event) {
		if (upper)
			event.text = event.text.toUpperCase();
		// An empty allowed string accepts every character; otherwise one disallowed character
		// rejects the whole insertion, so pasting "12a" into a digits-only field inserts nothing.
		for (int i = 0; allowed.length() > 0 && i < event.text.length(); i++) {
			if (allowed.indexOf(event.text.charAt(i)) < 0) {
				event.doit = false;
				return;
			}
		}
	}

	public final void handleEvent(Event event) {
		// Once an earlier event has disposed the field, later events are ignored, so the cell is
		// written and the follow-up run at most once.
		if (text.isDisposed())
			return;
		if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
			text.dispose();
			event.doit = false;
		} else if (event.type == SWT.FocusOut || event.detail == SWT.TRAVERSE_RETURN) {
			String value = text.getText();
			text.dispose();
			item.setText(column, value);
			if (after != null)
				after.run();
			event.doit = false;
		}
	}
}
