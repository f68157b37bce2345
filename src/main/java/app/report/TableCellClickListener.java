/*
 * Turns a click in the quick-select table into a choice: it finds the row under the click point,
 * passes every cell of that row to queryResults.addItem in column order and closes the dialog.
 */
package app.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class TableCellClickListener
implements Listener {

    private QuickSelect dialog;

    TableCellClickListener(QuickSelect dialog){
        this.dialog = dialog;
    }
    @Override
    public final void handleEvent(Event event) {
        Rectangle clientArea=dialog.table.getClientArea();
        Point pt=new Point(event.x,event.y);
        int index=dialog.table.getTopIndex();
        // Scanning starts at the top visible row and stops at the first row with no column inside
        // the client area, so rows scrolled out below are never tested.
        while(index < dialog.table.getItemCount()){
            boolean visible=false;
            final TableItem item=dialog.table.getItem(index);
            for(int i=0;i<dialog.table.getColumnCount();i++){
                Rectangle rect=item.getBounds(i);
                if(rect.contains(pt)){
                    for(int j=0;j<dialog.table.getColumnCount();j++){
                        String text=item.getText(j);
                        Bootstrap.queryResults.addItem(text);
                    }
                    dialog.shell.close();
                    return;
                }
                if(!visible&&rect.intersects(clientArea))
                    visible=true;
            }
            // A click on empty space below the last visible row therefore returns without a
            // choice.
            if(!visible)
                return;
            index++;
        }
    }
}
