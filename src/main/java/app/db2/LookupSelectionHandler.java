/*
 * Opens a value picker for a form row when its lookup control is selected, chosen by the field's
 * type and name. For "call_id", "address" opens KeypadDialog; the date, time, month and shift
 * names start DateTimePickerDialog; other names start QuickViewWindow, and the value is then read
 * from AppContext.sessionState. For "combo" and "mcombo" a ColumnPickerDialog is started instead.
 * Every path ends by rerunning ReportTemplates.fillAndValidate over the whole form and refocusing
 * the row's field.
 */
package app.db2;

import app.export.AppContext;
import app.dialog.KeypadDialog;
import app.picker.DateTimePickerDialog;
import app.picker.QuickViewWindow;
import app.report.ReportTemplates;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class LookupSelectionHandler
extends SelectionAdapter
{
	private RecordEditorThread	form;
	private final String		type;
	private final String		fieldName;
	private final Shell			shell;
	private final int			nRow;
	LookupSelectionHandler(final RecordEditorThread form, final String type, final String fieldName, final Shell shell, final int nRow)
	{
		this.form = form;
		this.type = type;
		this.fieldName = fieldName;
		this.shell = shell;
		this.nRow = nRow;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		if (type.equals("call_id"))
		{
			if (fieldName.equals("address"))
			{
				KeypadDialog.show(shell, form.mainShell, form.valueTexts[nRow]);
			}
			else if (fieldName.equals("date") || fieldName.equals("date_time") || fieldName.equals("time") || fieldName.equals("month") || fieldName.equals("month_tw") || fieldName.equals("shift"))
			{
				// Offsets the picker inside the main shell by (width - height/2)/2 across and a
				// quarter of the height down. For example, bounds 100,50 with size 1000x800 give x
				// = 100 + (1000-400)/2 = 400 and y = 50 + (800-400)/2 = 250.
				final int x = form.mainShell.getBounds().x + Math.max(0, (form.mainShell.getBounds().width - form.mainShell.getBounds().height / 2) / 2);
				final int y = form.mainShell.getBounds().y + Math.max(0, (form.mainShell.getBounds().height - form.mainShell.getBounds().height / 2) / 2);
				new Thread(new DateTimePickerDialog(form.mainShell, x, y, fieldName, form.valueTexts[nRow].getText())).start();
				String returnValue = AppContext.sessionState.getTitle();
				// The text "null" clears the field, an empty string leaves it unchanged, and any
				// other value replaces it.
				if (returnValue.equals("null"))
					form.valueTexts[nRow].setText("");
				else
					if (returnValue.length() > 0)
						form.valueTexts[nRow].setText(returnValue);
				form.valueTexts[nRow].setFocus();
			}
			else
			{
				new Thread(new QuickViewWindow(form.mainShell, "", fieldName, form.valueTexts[nRow].getText())).start();
				Vector returnValueSet = AppContext.sessionState.getItems();
				// Only the first returned item is used, with the same "null" and empty-string
				// rules; an empty list leaves the field unchanged.
				if (returnValueSet.size() > 0 )
				{
					String returnValue = (String)returnValueSet.get(0);
					if (returnValue.equals("null"))
						form.valueTexts[nRow].setText("");
					else
						if (returnValue.length() > 0)
							form.valueTexts[nRow].setText(returnValue);
				}
			}
		}
		else if ((type.equals("combo") || type.equals("mcombo")))
		{
			// "combo" asks the picker for a single value, while "mcombo" lets several be checked.
			final boolean bSingle = (type.equals("combo")) ? true : false;
			new Thread(new ColumnPickerDialog(form.mainShell, fieldName, form.valueTexts[nRow], bSingle)).start();
		}
		// Runs for every type, including ones that opened no picker, so the whole form is refilled
		// and validated after each lookup.
		ReportTemplates.fillAndValidate(form.mainShell, form.tableName, form.detailTableName, form.valueTexts, form.detailTexts, form.detailGrid, form.extraTexts, false, -99);
		form.valueTexts[nRow].setFocus();
	}
}
