package app.report;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Test support for the report windows, whose constructors run their own event loop until the
 * window closes: the step runs on the UI thread, from a timer, once a shell whose title holds the
 * given text is open; then that shell is closed so the constructor returns. After a minute
 * without such a shell every shell is disposed; a step still waiting after twenty seconds (on a
 * message box the window opened) gets Escape key presses until it returns.
 */
public final class OwnerWindowDriver {
	final Display display = Display.getDefault();
	private final String title;
	private final Consumer<Shell> step;
	/**
	 * The one-minute limit counts from when the driver is made, not from when the window opens, so
	 * it also covers the time the window takes to start.
	 */
	private final long deadline = System.currentTimeMillis() + 60000;
	private Throwable failure;
	private boolean ran;
	private boolean done;
	private long stepStart;

	OwnerWindowDriver(String title, Consumer<Shell> step) {
		this.title = title;
		this.step = step;
		// These timers fire only while some event loop is running, which here is the loop inside
		// the window's constructor.
		display.timerExec(300, this::poll);
		display.timerExec(1000, this::watch);
	}

	private void watch() {
		if (done)
			return;
		// This counts only once the step has started. Escape is posted every second after twenty
		// seconds, until the step returns and sets done.
		if (ran && System.currentTimeMillis() - stepStart > 20000) {
			pressEscape(display);
		}
		display.timerExec(1000, this::watch);
	}

	private void poll() {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(title)) {
				// ran and stepStart are set before the step runs because the step may open a
				// message box with its own loop, during which watch keeps firing.
				ran = true;
				stepStart = System.currentTimeMillis();
				try {
					step.accept(shell);
				} catch (Throwable t) {
					failure = t;
				}
				done = true;
				// The step may already have closed or disposed the shell.
				if (!shell.isDisposed())
					shell.close();
				return;
			}
		}
		// When no shell has matched by the deadline, disposing every shell ends the window's loop.
		// check() then fails because ran is still false.
		if (System.currentTimeMillis() > deadline) {
			done = true;
			for (Shell shell : display.getShells())
				shell.dispose();
			return;
		}
		// The timer is set again only while no shell has matched, so the step runs at most once.
		display.timerExec(300, this::poll);
	}

	/** Throws what the step threw, or fails when the window never opened. */
	void check() throws Throwable {
		if (failure != null)
			throw failure;
		if (!ran)
			throw new AssertionError("window \"" + title + "\" did not open");
	}

	static Connection connect(int port, String database) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + port + "/" + database, "sa", "");
		conn.setAutoCommit(false);
		return conn;
	}

	static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	static void click(Shell shell, String text) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().equals(text)) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		for (ToolBar bar : find(shell, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (item.getText().equals(text)) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Answers every shown native message box (GtkMessageDialog) Yes, every half second while {@code on} holds. */
	public static void answerYes(Display display, BooleanSupplier on) {
		display.timerExec(500, new Runnable() {
			public void run() {
				long list = GTK.gtk_window_list_toplevels();
				// This walks the native GList of toplevel windows. Only the list is freed
				// afterwards, never the windows.
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long w = OS.g_list_data(l);
					if (Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false).equals("GtkMessageDialog") && GTK.gtk_widget_get_visible(w))
						OS.g_signal_emit_by_name(w, Converter.javaStringToCString("response"), SWT.YES);
				}
				OS.g_list_free(list);
				// on is checked after answering, so one pass always runs even when on is already
				// false.
				if (on.getAsBoolean()) display.timerExec(500, this);
			}
		});
	}

	/** Posts an Escape key press and release, as the user's key would come. */
	public static void pressEscape(Display display) {
		// The press is posted before the release, as a real key would send them.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event key = new Event();
			key.type = type;
			key.character = SWT.ESC;
			key.keyCode = SWT.ESC;
			display.post(key);
		}
	}
}
