/*
 * Keeps one form row's yes/no radio pair exclusive and writes the matching code into that row's
 * value field. nType 0 selects the first button and 1 selects the second; any other value does
 * nothing. When columnNameList contains "0=否,1=是" the codes written are "0" and "1"; otherwise
 * they are "N" and "Y".
 */
package app.db2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class YesNoRadioHandler
extends SelectionAdapter
{
	private RecordEditorThread	form;
	private final int	nType;
	private final int nRow;
	private final String columnNameList;
	YesNoRadioHandler(final RecordEditorThread form, final int nType, final int nRow, final String columnNameList)
	{
		super();
		this.form = form;
		this.nType = nType;
		this.nRow = nRow;
		this.columnNameList = columnNameList;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		if (nType == 0)
		{
			// Sets both buttons explicitly instead of relying on the toolkit to clear the other
			// one.
			form.yesNoButtons[nRow][0].setSelection(true);
			form.yesNoButtons[nRow][1].setSelection(false);
			if (columnNameList.contains("0=否,1=是"))
				form.valueTexts[nRow].setText("0");
			else
				form.valueTexts[nRow].setText("N");
		}
		else if (nType == 1)
		{
			form.yesNoButtons[nRow][1].setSelection(true);
			form.yesNoButtons[nRow][0].setSelection(false);
			if (columnNameList.contains("0=否,1=是"))
				form.valueTexts[nRow].setText("1");
			else
				form.valueTexts[nRow].setText("Y");
		}
	}
}
