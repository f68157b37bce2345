/*
 * Owner-draws the table's selected row with a custom background. The hover flag is cleared, rows
 * without the selected flag are left to default drawing, and a selected row is filled across the
 * full client width.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

final class TableSelectionColorListener
implements Listener {

    private QuickSelect dialog;
    TableSelectionColorListener(QuickSelect dialog){
        this.dialog = dialog;
    }
    @Override
    public final void handleEvent(Event event){
        event.detail&=~SWT.HOT;
        if((event.detail&SWT.SELECTED)==0) return;
        Table table=(Table)event.widget;
        int clientWidth=table.getClientArea().width;
        GC gc=event.gc;
        Color oldForeground=gc.getForeground();
        Color oldBackground=gc.getBackground();
        String osName=DataUtil.getOsName();
        // paint the selected row with a custom highlight instead of the native one
        if((osName.contains("linux"))){
            gc.setBackground(new org.eclipse.swt.graphics.Color(dialog.display,new RGB(128,64,64)));
        }else
            gc.setBackground(new org.eclipse.swt.graphics.Color(dialog.display,new RGB(128,255,0)));
        gc.setForeground(new org.eclipse.swt.graphics.Color(dialog.display,new RGB(255,255,255)));
        gc.fillRectangle(0,event.y,clientWidth,event.height);
        // The GC colours are restored and SELECTED is cleared afterwards, so the native selection
        // is not drawn over the fill.
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
        event.detail&=~SWT.SELECTED;
    }
}
