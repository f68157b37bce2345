/*
 * Lets Enter or keypad Enter in the quick-select table pick the selected row: its cells go to
 * queryResults.addItem in column order and the dialog closes.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

final class TableEnterKeyListener
implements KeyListener {

    private QuickSelect dialog;
    TableEnterKeyListener(QuickSelect dialog){
        this.dialog = dialog;
    }
    @Override
    public final void keyPressed(KeyEvent event){
        if(event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR){
            TableItem[] items=dialog.table.getSelection();
            // With no selection the key does nothing; with several rows selected, only the one
            // reported by getSelectionIndex is used.
            if(items.length > 0){
                int index=dialog.table.getSelectionIndex();
                TableItem item=dialog.table.getItem(index);
                for(int i=0;i<dialog.table.getColumnCount();i++){
                    String text=item.getText(i);
                    Bootstrap.queryResults.addItem(text);
                }
                dialog.shell.close();
            }
        }
    }
    @Override
    public final void keyReleased(KeyEvent event) {}
}
