/*
 * Narrows the quick-select table to source rows whose value in one column contains the typed text,
 * case-sensitively, then redraws the table through fillTable with that filter and column.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

final class SearchTextFilter
extends SelectionAdapter {

    private QuickSelect dialog;
    private final Text text;
    private final int column;

    SearchTextFilter(QuickSelect dialog, Text text, int column){
        this.dialog = dialog;
        this.text = text;
        this.column = column;
    }
    @Override
    public final void widgetSelected(SelectionEvent event){
        String filter=text.getText();
        // An empty filter leaves the current rows and table unchanged; with filter "AB", a cell
        // "XABY" is kept and a cell "ab" is dropped.
        if(filter.length() > 0){
            Vector rows=new Vector();
            for(int i=0;i<dialog.sourceRows.size();i++){
                String[] sourceRow=(String[])dialog.sourceRows.get(i);
                String field=sourceRow[column];
                if(field.contains(filter))
                    rows.addElement(sourceRow);
            }
            dialog.rows = rows;
            dialog.fillTable(filter,column);
        }
    }
}
