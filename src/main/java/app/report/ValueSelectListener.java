/*
 * Opens a picker for one search dialog row and copies the result into that row's text field. Date,
 * month and shift types open a DateTimeDialog, and other types a QuickSelect on the given source;
 * each runs on a new thread and is handed the field's current text.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class ValueSelectListener
extends SelectionAdapter {

    private SearchDialog dialog;
    private final String type;
    private final Button button;
    private final int column;
    private final String source;

    ValueSelectListener(SearchDialog dialog, String type, Button button, int column, String source){
        this.dialog = dialog;
        this.type = type;
        this.button = button;
        this.column = column;
        this.source = source;
    }
    @Override
    public final void widgetSelected(SelectionEvent e){
        if(type.equals("date")||type.equals("date_tw")||type.equals("date_time")||type.equals("shift")||type.equals("month")||type.equals("month_tw")){
            // The date dialog is placed 250 pixels right of the picker button's bounds.
            Point p = new Point(button.getBounds().x,button.getBounds().y);
            new Thread(new DateTimeDialog(dialog.shell,p.x+250,p.y,type,dialog.texts[column].getText())).start();
            QueryState queryResults=Bootstrap.queryResults;
            // The picked value is read from queryResults.selectedLabel, and the string "null"
            // clears the field.
            String date=queryResults.selectedLabel;
            if(date.equals("null"))
                dialog.texts[column].setText("");
            else
                dialog.texts[column].setText(date);
        }else{
            new Thread(new QuickSelect(dialog.shell,source,type,dialog.texts[column].getText())).start();
            QueryState queryResults=Bootstrap.queryResults;
            // Only the first item is read: "null", as ClearAndCloseListener adds, empties the
            // field, an empty string keeps the old text, and any other value replaces it.
            Vector items = queryResults.items;
            if (items.size() > 0) {
                String value = (String) items.get(0);
                if (value.equals("null"))
                    dialog.texts[column].setText("");
                else if (value.length() > 0)
                    dialog.texts[column].setText(value);
            }
        }
        dialog.texts[column].pack();
    }
}
