/*
 * Pressing the button passes VirtualKeyboard.show a one-element field array holding only
 * startTexts[index] of the owning range dialog, a matching empty type string and focus index 0,
 * with the dialog's shell and parentShell as the windows.
 */
package app.picker;

import app.dialog.VirtualKeyboard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 鍵盤按鈕: 以螢幕鍵盤輸入這一列的起始值
 */
final class BarTextPainter extends SelectionAdapter {

    private RangeSettingsDialog owner;
    private final int index;
    private final Shell parentShell;

    //-------------------------------------------------------------------------
    BarTextPainter (RangeSettingsDialog owner, final int index, final Shell parentShell) {
        this.owner = owner;
        this.index = index;
        this.parentShell = parentShell;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      VirtualKeyboard.show(owner.shell, parentShell, new Text[] { owner.startTexts[index] }, new String[] { "" }, 0, false);
      // Afterwards the focus returns to that start field.
      owner.startTexts[index].setFocus();
    }

}
