/*
 * Gives a form value field focus feedback. On gain it moves the caret to the end, selects all
 * text, tints the field light green and records its row in form.pendingIndex. On loss it resets
 * the field to white. For row 2 only, leaving the field runs ReportTemplates.fillAndValidate, and
 * a false result puts the focus back on that field.
 */
package app.db2;

import app.report.ReportTemplates;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;

final class FieldFocusListener
implements FocusListener
{
	private RecordEditorThread	form;
	private final int	nRow;
	FieldFocusListener(final RecordEditorThread form, final int nRow)
	{
		this.form = form;
		this.nRow = nRow;
	}

	public final void focusGained(final FocusEvent event)
	{
		final Text current = (Text)event.widget;
		current.setSelection(current.getText().length());
		current.selectAll();
		current.setBackground(new Color(form.display, new RGB(187, 255, 187)));
		form.pendingIndex = nRow;
	}

	public final void focusLost(final FocusEvent event)
	{
		final Text current = (Text)event.widget;
		current.setBackground(new Color(form.display, new RGB(255, 255, 255)));
		// Only row 2 triggers validation; other rows just lose the tint.
		if (nRow == 2)
			if (!ReportTemplates.fillAndValidate(form.mainShell, form.tableName, form.detailTableName, form.valueTexts, form.detailTexts, form.detailGrid, form.extraTexts, false, -99))
				form.valueTexts[2].setFocus();
	}
}
