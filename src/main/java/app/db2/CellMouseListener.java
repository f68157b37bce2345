package app.db2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A double click on an editable detail cell opens the column's lookup, as F1 does.
 */
final class CellMouseListener
extends MouseAdapter
{
	private final TableEditorBuilder builder;
	private final String columnLabel;
	private final int row;
	private final int column;

	CellMouseListener(TableEditorBuilder builder, String columnLabel, int row, int column, String referenceTable, String referenceColumn)
	{
		this.builder = builder;
		this.columnLabel = columnLabel;
		this.row = row;
		this.column = column;
	}

	@Override
	public final void mouseDoubleClick(MouseEvent event)
	{
		// The lookup uses the row and column fixed when the listener was built, not the cell under
		// the pointer.
		builder.owner.runLookup(builder.owner.detailTexts, columnLabel, row, column);
	}
}
