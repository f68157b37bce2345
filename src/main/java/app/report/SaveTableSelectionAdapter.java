/*
 * Copies every table row into a Vector of String arrays and hands it, with the sheet name, to
 * RecordStore.saveGunShiftRows. It then reports the saved count or a failure and closes the report
 * window.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;

final class SaveTableSelectionAdapter extends SelectionAdapter
{
    private final Table table;
    private final String sheetName;

    SaveTableSelectionAdapter(final FixReportWindow window, final Table table, final String sheetname)
    {
        this.table = table;
        this.sheetName = sheetname;
    }

    @Override
	public final void widgetSelected(final SelectionEvent e)
    {
        final int saved;
        final Vector v;
        (v = new Vector()).clear();
        for (int i = 0; i < this.table.getItems().length; i++)
        {
            // Sized from the current column count, so each array index matches its column.
            final String[] s = new String[this.table.getColumnCount()];
            for (int j = 0; j < this.table.getColumnCount(); j++)
            {
                s[j] = this.table.getItems()[i].getText(j);
            }
            v.addElement(s);
        }
        // A positive return is taken as the number of rows saved and shown in the message. Zero or
        // a negative value shows the error box instead.
        if ((saved = RecordStore.saveGunShiftRows(this.sheetName, v)) > 0)
        {
            MessageBox m;
            (m = new MessageBox(FixReportWindow.window, SWT.ICON_INFORMATION | SWT.OK)).setText("");
            m.setMessage(this.sheetName + " 槍號數值存檔完成共 " + saved + " 筆");
            m.open();
        }
        else
        {
            MessageBox m;
            (m = new MessageBox(FixReportWindow.window, SWT.ICON_ERROR | SWT.OK)).setText("");
            m.setMessage(this.sheetName + " 槍號數值存檔失敗");
            m.open();
        }
        // Runs after either message, so the report window closes whether or not the save
        // succeeded.
        FixReportWindow.window.close();
    }
}
