/*
 * Reacts to check box toggles in the permission tree by copying a group's check state to all of
 * that group's children.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TreeCheckToggleListener implements Listener {
	// UI宣告==================================================================
	private PermissionDialog dialog;
	
	TreeCheckToggleListener(PermissionDialog dialog) {
	super();
	this.dialog=dialog;
	}
	
	// 按鈕事件-----------------------------------------------------------------------------------------
	public final void handleEvent(Event event) {
        if (event.detail == SWT.CHECK) {
            // The item's string form is stripped of the word TreeItem, the braces and all spaces,
            // which leaves its text packed together: a group titled "B. Menu" becomes "B.Menu".
            String item = event.item.toString();
            item = item.replace("TreeItem", "");
            item = item.replace("{", "");
            item = item.replace("}", "");
            item = item.replace(" ", "");
            // An empty result leaves nothing to match, so the event is ignored.
            if (item.length() == 0) return;
            boolean done = false;
            // the group whose index matches the leading letter (A = 0) passes its check state to its children
            String english = item.substring(0, 1);
            for (int i = 0; i < dialog.tree.getItemCount(); i++) {
                // (char)(i + 65) is the letter for index i, so a leading B selects group 1. That
                // group's checked state is read and set on each of its children. A child's toggle
                // goes through the same test using the child's own first character.
                if (english.equals((char) (i + 65) + "")) {
                    done = dialog.tree.getItems()[i].getChecked();
                    for (int j = 0; j < dialog.groupItems[i].getItemCount(); j++) {
                        dialog.groupItems[i].getItems()[j].setChecked(done);
                    }
                }
            }
        }

    }
	

}
