/*
 * Moves focus among the parameter dialog's text boxes: Down or Enter goes to the next row, Up to
 * the previous, and Esc jumps to the cancel button.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * 參數欄功能按鍵
 */

final class SimpleKeyListener implements KeyListener {
    
    private final int index;
    private final Vector vector;
    private SimpleInputDialog owner;
    
    SimpleKeyListener(SimpleInputDialog parent, int index, Vector vector) {
        this.owner = parent;
        this.index = index;
        this.vector = vector;
    }
    
    public final void keyPressed(KeyEvent event) {
        
        if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.DOWN
                || event.keyCode == SWT.CR || event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
            
            // Moving down from the last row, for example index 4 of five, focuses confirm because
            // 4 is not below 5 - 1.
            if (index < vector.size() - 1)      // 設定焦點位置
                owner.textFields[index + 1].setFocus();
            else
                owner.confirmButton.setFocus();
        
        } else if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.UP) {
            
            // Up from the first row also lands on confirm, not on the last row.
            if (index > 0)                      // 設定焦點位置
                owner.textFields[index - 1].setFocus();
            else
                owner.confirmButton.setFocus();
            
        } else if (event.keyCode == SWT.ESC) {          // 文字欄按「Esc」時將焦點設回取消按鈕
            
            // Esc only moves focus; it does not close the dialog.
            owner.cancelButton.setFocus();
        }
    }
    
    public final void keyReleased(KeyEvent event) {
    }
    
}
