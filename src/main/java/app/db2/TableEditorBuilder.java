/*
 * Builds a Text editor over every cell of the detail grid and stores it in owner.detailTexts by
 * row and column; all of this work happens in the constructor. Column settings come from
 * owner.detailDefs, starting at the "seq" definition for each row and advancing one definition per
 * non-key column. Key-index cells become fixed green display fields. Other cells are editable
 * yellow fields limited to the defined size, or green read-only ones. Editable cells get verify,
 * key and focus listeners, plus a mouse listener when details are shown, the label is non-empty
 * and the column is not flagged read-only.
 */
package app.db2;

import app.export.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableEditorBuilder
extends Thread
implements Runnable
{
	RecordEditorThread	owner;

	public TableEditorBuilder(final RecordEditorThread owner, int nextField)
	{
		super();
		this.owner = owner;
		/*
		 * Detail Table TableEditor
		 */
		owner.detailTexts = new Text[owner.detailGrid.getItemCount()][owner.detailGrid.getColumnCount()];
		// The nextField argument is overwritten here, and every row starts reading definitions at
		// the "seq" column's index.
		nextField = TableDataAccess.indexOfColumn(owner.detailDefs, "seq");
		// Key-index columns are matched against the whole numbers in the list, so column 1
		// does not match a list holding only 10 or 11.
		final String allRecs = TableDataAccess.buildKeyIndexList(owner.detailDefs);
		for (int i=0; i < owner.detailTexts.length; i++)
		{
			final int nOrdinalPosition = nextField;
			final int nItem = i;
			final TableItem item = owner.detailGrid.getItem(i);
			for (int j=0; j < owner.detailTexts[i].length; j++)
			{
				final int nColumn = j;
				TableEditor editor = new TableEditor(owner.detailGrid);
				final String columnLabel = owner.detailDefs.get(nextField)[0];
				final String columnType = owner.detailDefs.get(nextField)[3];
				final String columnFormat = owner.detailDefs.get(nextField)[6];
				final String columnReadOnly = owner.detailDefs.get(nextField)[9];
				final String referenceTable = owner.detailDefs.get(nextField)[13];
				final String referenceColumn = owner.detailDefs.get(nextField)[14];
				// An empty size field falls back to a limit of 1; otherwise it is parsed as an
				// integer, so a non-numeric size throws NumberFormatException.
				final int columnSize = owner.detailDefs.get(nextField)[4].length() >  0 ? Integer.valueOf(owner.detailDefs.get(nextField)[4]).intValue() : 1;
				if ((allRecs + ",").contains("," + j + ","))
				{
					// Key-index cells are display only and do not consume a definition, so
					// nextField is not advanced for them.
					owner.detailTexts[i][j] = new Text(owner.detailGrid, SWT.LEFT);
					owner.detailTexts[i][j].setFont(AppContext.fontFactory.getFont(11));
					owner.detailTexts[i][j].setText(item.getText(j));
					owner.detailTexts[i][j].setBackground(new Color(owner.display, new RGB(0, 255, 128)));
					owner.detailTexts[i][j].setForeground( new Color(owner.display, new RGB(0, 0, 255)));
					owner.detailTexts[i][j].setEditable(false);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					editor.setEditor(owner.detailTexts[i][j], item, j);
				}
				else
				{
					// A type containing "var" left-aligns the text; all other types are
					// right-aligned.
					owner.detailTexts[i][j] = new Text(owner.detailGrid, SWT.BORDER | (columnType.contains("var") ? SWT.LEFT : SWT.RIGHT));
					owner.detailTexts[i][j].setFont(AppContext.fontFactory.getFont(11));
					owner.detailTexts[i][j].setText(item.getText(j));
					// The read-only flag is compared case-insensitively, so both "x" and "X" lock
					// the cell.
					if (columnReadOnly.toLowerCase().equals("x"))
					{
						owner.detailTexts[i][j].setBackground(new Color(owner.display, new RGB(0, 255, 128)));
						owner.detailTexts[i][j].setEditable(false);
					}
					else
					{
						owner.detailTexts[i][j].setTextLimit(columnSize);
						owner.detailTexts[i][j].setBackground(new Color(owner.display, new RGB(255, 255, 0)));
					}
					// With details hidden, every non-key cell is non-editable whatever its flag
					// says.
					if (!RecordEditorThread.showDetails)
						owner.detailTexts[i][j].setEditable(false);
					if (!RecordEditorThread.showDetails || columnLabel.length() == 0 || columnReadOnly.toLowerCase().equals("x"))
					{
						// Column 0 and headers starting with "|" are also locked here, which
						// matters for the case where the cell came down this path only because its
						// label is empty.
						if (j == 0 || owner.detailGrid.getColumn(j).getText().startsWith("|"))
							owner.detailTexts[i][j].setEditable(false);
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.detailTexts[i][j], item, j);
					}
					else
					{
						owner.detailTexts[i][j].setEditable(true);
						owner.detailTexts[i][j].setVisible(true);
						owner.detailTexts[i][j].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.detailTexts[i][j], item, j);
						owner.detailTexts[i][j].addMouseListener(new CellMouseListener(this, columnLabel, nItem, nColumn, referenceTable, referenceColumn));
					}
					// Advances only for non-key columns, so each definition stays paired with the
					// data column that uses it.
					nextField++;
					final CellFocusListener focusListener = new CellFocusListener(this, nItem, nColumn);
					final CellVerifyListener verifyListener = new CellVerifyListener(this, columnFormat);
					final CellKeyListener keyListener = new CellKeyListener(this, columnLabel, nItem, nColumn, referenceTable, referenceColumn);
					// The listeners are built for every non-key cell but attached only when the
					// cell ended up editable.
					if (owner.detailTexts[i][j] != null && owner.detailTexts[i][j].getEditable())
					{
						owner.detailTexts[i][j].addVerifyListener(verifyListener);
						owner.detailTexts[i][j].addKeyListener(keyListener);
						owner.detailTexts[i][j].addFocusListener(focusListener);
					}
				}

			}
			// Resets to the "seq" index so the next row reads the same definitions again.
			nextField = nOrdinalPosition;
		}
	}
}
