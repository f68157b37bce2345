package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;

/**
 * Keys on an entry field. On a master field, Enter moves to the next enabled field (after the last
 * one, to the first detail cell) and F1 opens the field's lookup. On a detail cell, Enter commits
 * the cell and moves right, and F1 opens the column's lookup.
 */
final class CellKeyListener
implements KeyListener
{
	private final RecordEditorThread form;
	private final String columnLabel;
	private final int row;
	private final int column;
	private final String referenceTable;
	private final String referenceColumn;

	CellKeyListener(RecordEditorThread form, int field)
	{
		// A column of -1 marks a master field; row is then the field's index.
		this(form, null, field, -1, "", "");
	}

	CellKeyListener(TableEditorBuilder builder, String columnLabel, int row, int column, String referenceTable, String referenceColumn)
	{
		this(builder.owner, columnLabel, row, column, referenceTable, referenceColumn);
	}

	private CellKeyListener(RecordEditorThread form, String columnLabel, int row, int column, String referenceTable, String referenceColumn)
	{
		this.form = form;
		this.columnLabel = columnLabel;
		this.row = row;
		this.column = column;
		this.referenceTable = referenceTable;
		this.referenceColumn = referenceColumn;
	}

	@Override
	public final void keyPressed(KeyEvent event)
	{
		boolean enter = event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR;
		if (column < 0)
		{
			// master field number row
			if (event.keyCode == SWT.F1 && form.lookupButtons[row].getVisible())
			{
				// F1 opens the lookup only while its button is visible.
				form.lookupButtons[row].notifyListeners(SWT.Selection, new Event());
			}
			else if (enter)
			{
				// Disabled or read-only fields are skipped.
				for (int i = row + 1; i < form.valueTexts.length; i++)
				{
					if (form.valueTexts[i].getEnabled() && form.valueTexts[i].getEditable())
					{
						form.valueTexts[i].setFocus();
						return;
					}
				}
				// After the last field, focus moves to the first detail cell; with no detail cells
				// it stays where it is.
				if (form.detailTexts != null && form.detailTexts.length > 0)
				{
					RecordEditorThread.focusNext(form.detailTexts, 0, -1);
				}
			}
		}
		else if (event.keyCode == SWT.F1 && columnLabel.length() > 0)
		{
			// F1 on a detail cell does nothing when the column has no label.
			form.runLookup(form.detailTexts, columnLabel, row, column);
		}
		else if (enter && form.commitCell(form.detailGrid, referenceTable, referenceColumn, row, column, form.detailTexts))
		{
			// Focus moves on only when commitCell accepts the value; a rejected value keeps focus
			// in the cell.
			RecordEditorThread.focusNext(form.detailTexts, row, column);
		}
	}

	@Override
	public final void keyReleased(KeyEvent event)
	{
	}
}
