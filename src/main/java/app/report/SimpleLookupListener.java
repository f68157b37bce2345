/*
 * Handles a parameter row's lookup button: it opens a DateTimeDialog for date-like conditions or a
 * QuickSelect for anything else, each on its own thread. It then copies the answer from the shared
 * Bootstrap.queryResults into that row's text box and packs the box.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

/**
 * 參數欄輔助查詢
 */

final class SimpleLookupListener extends SelectionAdapter {
    
    private final String condition;
    private final Button button;
    private final int index;
    private final String title;
    private SimpleInputDialog owner;
    
    SimpleLookupListener(SimpleInputDialog parent, String condition, Button button, int index, String title) {
        this.owner = parent;
        this.condition = condition;
        this.button = button;
        this.index = index;
        this.title = title;
    }
    
    public final void widgetSelected(SelectionEvent se) {
        
        // Only these five names use the date picker here; time and shift, which the condition
        // dialog sends to the picker, go to QuickSelect with the condition string.
        if (condition.equals("date") || condition.equals("date_tw") || condition.equals("date_time")
                || condition.equals("month") || condition.equals("month_tw")) {
            Point xy = new Point(button.getBounds().x, button.getBounds().y);
            new Thread(new DateTimeDialog(owner.shell, xy.x + 250, xy.y, condition, owner.textFields[index].getText())).start();
        } else
            new Thread(new QuickSelect(owner.shell, title, condition, owner.textFields[index].getText())).start();
        
        // Date kinds take selectedLabel and all others the first of items; "null" clears the box,
        // while no items or an empty first item leave it unchanged.
        if (condition.equals("date") || condition.equals("date_tw") || condition.equals("date_time")
                || condition.equals("month") || condition.equals("month_tw"))
            if (Bootstrap.queryResults.selectedLabel.equals("null"))
                owner.textFields[index].setText("");
            else
                owner.textFields[index].setText(Bootstrap.queryResults.selectedLabel);
        else if (Bootstrap.queryResults.items.size() > 0) {
            String selected = Bootstrap.queryResults.items.get(0);
            if (selected.equals("null"))
                owner.textFields[index].setText("");
            else if (selected.length() > 0)
                owner.textFields[index].setText(selected);
        }
        
        // Resizes the text box to its preferred size for the new text.
        owner.textFields[index].pack();
        
    }
}
