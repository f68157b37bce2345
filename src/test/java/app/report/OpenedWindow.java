package app.report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Runs a window whose constructor blocks in its own event loop: once a shell with the given title
 * shows, the test's steps run on it from that loop (one poll later, once the window has filled), then the shell is closed so the constructor
 * returns. A failure in the steps is thrown after the constructor returns.
 */
final class OpenedWindow
{
	static Connection connect(String database) throws Exception
	{
		// the POS server's databases stand on their own clusters (scripts/db.sh)
		int port = database.equals("rfid_data") ? 25432 : database.equals("pos_data") || database.equals("elin_data") ? 16888 : 5432;
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/" + database, "sa", "");
	}

	static void drive(final String title, Runnable open, final Consumer<Shell> steps) throws Throwable
	{
		final Display display = Display.getDefault();
		final Throwable[] failure = { null };
		final boolean[] ran = { false }, seen = { false };
		final long deadline = System.currentTimeMillis() + 60000;
		display.timerExec(200, new Runnable()
		{
			public void run()
			{
				Shell shell = null;
				for (Shell s : display.getShells())
					if (!s.isDisposed() && s.isVisible() && s.getText().contains(title))
						shell = s;
				// the steps run from a later turn of the window's own loop, after it has filled itself
				if (shell == null || !seen[0])
				{
					seen[0] = shell != null;
					if (System.currentTimeMillis() < deadline)
						display.timerExec(200, this);
					return;
				}
				ran[0] = true;
				try
				{
					steps.accept(shell);
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
				if (!shell.isDisposed())
					shell.dispose();
			}
		});
		open.run();
		if (failure[0] != null)
			throw failure[0];
		if (!ran[0])
			throw new AssertionError("the window " + title + " did not open");
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(find((Composite) c, type));
		}
		return found;
	}

	static Table table(Composite parent, int n)
	{
		return find(parent, Table.class).get(n);
	}

	static void press(Composite parent, String text)
	{
		for (Button b : find(parent, Button.class))
			if (b.getText().equals(text))
			{
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + text);
	}

	static void pressTool(Composite parent, String text)
	{
		for (ToolBar bar : find(parent, ToolBar.class))
			for (ToolItem item : bar.getItems())
				if (item.getText().equals(text))
				{
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
		throw new AssertionError("no tool " + text);
	}

	/** Types the value into a table cell as the window's cell editor opens it on a click, and presses Enter. */
	static void type(Table table, int row, int column, String value)
	{
		// the rows get their places once the table has laid them out
		while (table.getDisplay().readAndDispatch()) ;
		Rectangle cell = table.getItem(row).getBounds(column);
		Event down = new Event();
		down.x = cell.x + cell.width / 2;
		down.y = cell.y + cell.height / 2;
		table.notifyListeners(SWT.MouseDown, down);
		Text editor = find(table, Text.class).get(0);
		editor.setText(value);
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		editor.notifyListeners(SWT.Traverse, enter);
	}

	/** Answers the first message box that opens while the shell stands; its text is then in the list returned. */
	static List<String> firstMessage(final Shell shell)
	{
		final Display display = shell.getDisplay();
		final List<String> messages = new ArrayList<String>();
		display.timerExec(200, new Runnable()
		{
			public void run()
			{
				Object modal = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
				if (modal instanceof MessageBox && messages.isEmpty())
				{
					messages.add(((MessageBox) modal).getMessage());
					OwnerWindowDriver.answerYes(display, () -> false);
				}
				if (!shell.isDisposed())
					display.timerExec(200, this);
			}
		});
		return messages;
	}
}
