package app.db2;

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

	CellFocusListener(TableEditorBuilder builder, int row, int column)
	{
		this.builder = builder;
		this.row = row;
		this.column = column;
	}

	@Override
	public final void focusGained(FocusEvent event)
	{
		builder.owner.lastCell = new int[] { row, column };
		Text text = (Text) event.widget;
		text.setBackground(new Color(builder.owner.display, new RGB(255, 128, 0)));
		text.selectAll();
	}

	@Override
	public final void focusLost(FocusEvent event)
	{
		((Text) event.widget).setBackground(new Color(builder.owner.display, new RGB(255, 255, 0)));
	}
}
