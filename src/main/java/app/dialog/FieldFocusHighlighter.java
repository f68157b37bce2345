/*
 * Highlights a focused text field in light green and moves its caret to the end, then restores a
 * white background when focus is lost. The colors are made on KeypadDialog.display, so show must
 * have set it first.
 */
package app.dialog;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

final class FieldFocusHighlighter implements FocusListener {
	@Override
	public final void focusGained(FocusEvent event) {
		Text t = (Text) event.widget;
		t.setSelection(t.getText().length());
		t.setBackground(new Color(KeypadDialog.display, new RGB(187, 255, 187)));
	}

	@Override
	public final void focusLost(FocusEvent event) {
		Text t = (Text) event.widget;
		t.setBackground(new Color(KeypadDialog.display, new RGB(255, 255, 255)));
	}
}
