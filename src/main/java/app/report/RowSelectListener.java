/*
 * Reacts to a row selection in the StoredValueWindow table. It records the selected index as
 * topIndex, copies the selected row's values into slot 9 of each filter column (slot 8 names the
 * table column), then requeries and refills the detail table.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class RowSelectListener implements Listener {
    private StoredValueWindow model;

    RowSelectListener(StoredValueWindow model) {
        this.model=model;
    }

    public final void handleEvent(Event event) {
        // Check-box toggles are ignored and do not reload the details.
        if (event.detail==SWT.CHECK)
            return;
        TableItem[] selection=model.table.getSelection();
        if (selection.length<=0)
            return;
        model.topIndex=model.table.getSelectionIndex();
        for (int i=0;i<model.filterColumns.size();i++) {
            String[] array=(String[])model.filterColumns.get(i);
            // Slot 8 must hold a numeric column index or parsing fails.
            int index=Integer.valueOf(((String[])model.filterColumns.get(i))[8]).intValue();
            array[9]=selection[0].getText(index);
            model.filterColumns.set(i,array);
        }
        model.detailRows=model.queryDetailRows();
        model.fillDetailTable();
        return;
    }
}
