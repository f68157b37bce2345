/*
 * Focus listener for one detail cell editor. On focus it records its row and column in
 * owner.lastCell, turns orange and selects its text; on losing focus it turns yellow. Both colors
 * are created on first use and freed when the editor is disposed.
 */
package app.db2;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

/**
 * Remembers the focused detail cell for the 上/下 buttons and tints it orange while it has focus.
 */
final class CellFocusListener
implements FocusListener
{
	private final TableEditorBuilder builder;
	private final int row;
	private final int column;
	private Color focusColor;
	private Color blurColor;

	CellFocusListener(TableEditorBuilder builder, int row, int column)
	{
		this.builder = builder;
		this.row = row;
		this.column = column;
	}

	private void ensureColors(Text text)
	{
		// The colors are made once per listener; later calls reuse them.
		if (focusColor != null)
			return;
		focusColor = new Color(builder.owner.display, new RGB(255, 128, 0));
		blurColor = new Color(builder.owner.display, new RGB(255, 255, 0));
		text.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				focusColor.dispose();
				blurColor.dispose();
				// After disposal the fields are cleared, so a later call creates new colors rather
				// than reusing disposed ones.
				focusColor = null;
				blurColor = null;
			}
		});
	}

	@Override
	public final void focusGained(FocusEvent event)
	{
		builder.owner.lastCell = new int[] { row, column };
		Text text = (Text) event.widget;
		ensureColors(text);
		text.setBackground(focusColor);
		// Selecting all the text lets typing replace the whole value.
		text.selectAll();
	}

	@Override
	public final void focusLost(FocusEvent event)
	{
		Text text = (Text) event.widget;
		ensureColors(text);
		text.setBackground(blurColor);
	}
}
