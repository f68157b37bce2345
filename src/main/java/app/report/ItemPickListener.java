/*
 * Handles a click on one submenu button in a GroupSelectDialog. It writes the menu code ('A' plus
 * the group index, then the two-character suffix) and the item's full name into the order store
 * slot the dialog was opened for, then closes that dialog.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class ItemPickListener
        extends SelectionAdapter
{
    private GroupSelectDialog dialog;

    private final int groupIndex;
    private final String suffix;
    private final int slot;
    private final int row;
    private final Shell shell;

    ItemPickListener(GroupSelectDialog dlg, int grp, String s, int i, int j, Shell shl)
    {
        dialog = dlg;
        groupIndex = grp;
        suffix = s;
        slot = i;
        row = j;
        shell = shl;
    }

    public final void widgetSelected(SelectionEvent e)
    {
        Bootstrap.orderStore.menuCodes[slot] = (char)(65 + groupIndex) + suffix;
        // This is the whole name, including the first character that the button label leaves out.
        Bootstrap.orderStore.menuGrades[slot] = dialog.menuItems[groupIndex][row];
        shell.close();
    }
}
