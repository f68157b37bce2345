package app.dbview;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Tints the focused field green with its text selected, and turns it white again when focus leaves.
 */
final class VoucherFocusListener implements FocusListener {
	private final Display display;

	/**
	 * owner is not kept; only the display is needed to create the colors.
	 */
	VoucherFocusListener(VoucherEntryWindow owner, Display display) {
		this.display = display;
	}

	public final void focusGained(FocusEvent event) {
		// Attach only to Text widgets; the cast fails for any other widget.
		Text text = (Text) event.widget;
		text.setBackground(new Color(this.display, new RGB(187, 255, 187)));
		text.selectAll();
	}

	public final void focusLost(FocusEvent event) {
		((Text) event.widget).setBackground(new Color(this.display, new RGB(255, 255, 255)));
	}
}
